/*
 * Adapts an Android SQLiteProgram to the androidx SupportSQLiteProgram interface by forwarding
 * each bind, clear and close call unchanged to the wrapped program. Parameter indexes pass
 * straight through, so they follow SQLite's 1-based numbering.
 */
package sqlite;

import android.database.sqlite.SQLiteProgram;

class SqliteProgramBinder
    implements androidx.sqlite.db.SupportSQLiteProgram
{

    /**
     * close() closes this program, so the binder must not be used after it is closed.
     */
    private final SQLiteProgram program;

    SqliteProgramBinder(SQLiteProgram program)
    {
        this.program = program;
    }

    @Override
    public void bindBlob(int i, byte value[])
    {
        program.bindBlob(i, value);
    }

    @Override
    public void bindDouble(int i, double d)
    {
        program.bindDouble(i, d);
    }

    @Override
    public void bindLong(int i, long l)
    {
        program.bindLong(i, l);
    }

    @Override
    public void bindNull(int i)
    {
        program.bindNull(i);
    }

    @Override
    public void bindString(int i, String s)
    {
        program.bindString(i, s);
    }

    @Override
    public void clearBindings()
    {
        program.clearBindings();
    }

    @Override
    public void close()
    {
        program.close();
    }
}
