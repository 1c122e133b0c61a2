package db.migration;

/**
 * Single-method callback that is handed a w0.a_2 database object.
 */
public interface DbCallback {
    public void onDatabase(androidx.sqlite.db.SupportSQLiteDatabase db);
}
