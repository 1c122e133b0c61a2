package db.migration;

import kotlin.NotImplementedError;

import kotlin.jvm.internal.Intrinsics;

/**
 * One schema step from startVersion to endVersion. Subclasses must override migrate, because the
 * default throws.
 */
public abstract class Migration {
    public final int endVersion;
    public final int startVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    /**
     * The default always throws, so a migration without a driver must override this.
     */
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        throw new NotImplementedError("Migration functionality with a SupportSQLiteDatabase (without a provided SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase) function.");
    }
}
