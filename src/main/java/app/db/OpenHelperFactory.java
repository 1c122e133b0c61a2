package app.db;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public abstract interface OpenHelperFactory
{
  /**
   * Builds one OpenHelper from the given SupportSQLiteOpenHelper configuration.
   */
  public abstract OpenHelper createOpenHelper(SupportSQLiteOpenHelper.Configuration configuration);
}
