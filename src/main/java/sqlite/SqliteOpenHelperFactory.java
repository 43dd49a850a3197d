package sqlite;

public final class SqliteOpenHelperFactory implements y0.c_2.c_3
{

    public SqliteOpenHelperFactory()
    {
    }

    @Override
    public y0.c_2 a(y0.c_2.b_2 configuration)
    {
        // Passes the four configuration fields through unchanged, in declared order.
        return new SqliteOpenHelper(configuration.a, configuration.b, configuration.c, configuration.d);
    }
}
