package sqlite;

import android.database.sqlite.SQLiteProgram;

/**
 * Forwards each bind call to the wrapped SQLiteProgram. SQLite bind indexes start at 1, not 0.
 */
class SqliteProgramBinder
    implements y0.d_2
{

    private final SQLiteProgram program;

    SqliteProgramBinder(SQLiteProgram program)
    {
        this.program = program;
    }

    @Override
    public void M(int i, byte value[])
    {
        program.bindBlob(i, value);
    }

    @Override
    public void v(int i, double d)
    {
        program.bindDouble(i, d);
    }

    @Override
    public void H(int i, long l)
    {
        program.bindLong(i, l);
    }

    @Override
    public void h0(int i)
    {
        program.bindNull(i);
    }

    @Override
    public void o(int i, String s)
    {
        program.bindString(i, s);
    }

    @Override
    public void close()
    {
        // Closing releases the program, so no bind may follow.
        program.close();
    }
}
