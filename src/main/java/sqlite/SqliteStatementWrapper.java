/*
 * Turns the bind-forwarding adapter into a full SupportSQLiteStatement. Binding goes through the
 * superclass, and execution goes to the same SQLiteStatement held here. Row IDs and affected-row
 * counts are returned exactly as SQLite reports them.
 */
package sqlite;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class SqliteStatementWrapper extends SqliteProgramBinder
    implements SupportSQLiteStatement
{

    /**
     * This is the same object as the superclass's program, kept with its concrete type so the
     * execute and query methods can reach it.
     */
    private final SQLiteStatement statement;

    SqliteStatementWrapper(SQLiteStatement statement)
    {
        super(statement);
        this.statement = statement;
    }

    @Override
    public void execute()
    {
        statement.execute();
    }

    @Override
    public int executeUpdateDelete()
    {
        return statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert()
    {
        return statement.executeInsert();
    }

    @Override
    public long simpleQueryForLong()
    {
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString()
    {
        return statement.simpleQueryForString();
    }
}
