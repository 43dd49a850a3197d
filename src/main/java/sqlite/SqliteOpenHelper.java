/*
 * Wraps the framework open helper created by androidx. The constructor turns its four arguments
 * into a Configuration, and each interface method forwards to that delegate unchanged, so opening,
 * versioning and callbacks behave exactly as in FrameworkSQLiteOpenHelperFactory.
 */
package sqlite;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

/**
 * The open helper SqliteOpenHelperFactory hands out: androidx's framework helper
 * (sqlite-framework) opened with the same four settings, to which every call is passed on.
 */
public final class SqliteOpenHelper implements SupportSQLiteOpenHelper {

    private final SupportSQLiteOpenHelper delegate;

    public SqliteOpenHelper(Context context, String name, SupportSQLiteOpenHelper.Callback callback,
                            boolean useNoBackupDirectory) {
        // Creating the delegate opens no file. The database is opened or created, and the
        // callback's onCreate or onUpgrade runs, on the first getWritableDatabase or
        // getReadableDatabase call.
        delegate = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context)
                        .name(name)
                        .callback(callback)
                        .noBackupDirectory(useNoBackupDirectory)
                        .build());
    }

    @Override
    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        delegate.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return delegate.getWritableDatabase();
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return delegate.getReadableDatabase();
    }

    @Override
    public void close() {
        // Closes any open database; a later get call opens it again.
        delegate.close();
    }
}
