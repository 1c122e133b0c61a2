package db.migration;

/**
 * Single-method callback that is handed a SupportSQLiteDatabase.
 */
public interface DbCallback {
    public void onDatabase(androidx.sqlite.db.SupportSQLiteDatabase db);
}
