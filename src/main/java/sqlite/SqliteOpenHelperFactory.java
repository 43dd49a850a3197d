/*
 * Implements the androidx SupportSQLiteOpenHelper.Factory by passing each configuration's context,
 * name, callback and no-backup flag to a new SqliteOpenHelper.
 */
package sqlite;

public final class SqliteOpenHelperFactory implements androidx.sqlite.db.SupportSQLiteOpenHelper.Factory
{

    public SqliteOpenHelperFactory()
    {
    }

    @Override
    public androidx.sqlite.db.SupportSQLiteOpenHelper create(androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration configuration)
    {
        return new SqliteOpenHelper(configuration.context, configuration.name, configuration.callback, configuration.useNoBackupDirectory);
    }
}
