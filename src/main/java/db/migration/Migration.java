package db.migration;

import S3.e_2;

import g4.g;

/**
 * One schema step from startVersion to endVersion. Subclasses must override the migrate overload
 * their setup calls, because both defaults throw.
 */
public abstract class Migration {
    public final int endVersion;
    public final int startVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public void migrate(v0.a_2 connection) {
        g.e(connection, "connection");
        // Only a q0.a_2 connection can fall back to the w0.a_2 overload. Any other connection type
        // throws.
        if (!(connection instanceof q0.a_2)) {
            throw new e_2("Migration functionality with a provided SQLiteDriver requires overriding the migrate(SQLiteConnection) function.");
        }
        migrate(((q0.a_2) connection).i);
    }

    /**
     * The default always throws, so a migration without a driver must override this.
     */
    public void migrate(w0.a_2 db) {
        g.e(db, "db");
        throw new e_2("Migration functionality with a SupportSQLiteDatabase (without a provided SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase) function.");
    }
}
