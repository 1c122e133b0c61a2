package app.db;

import com.google.android.gms.internal.ads.rv;

public abstract interface OpenHelperFactory
{
  /**
   * Builds one OpenHelper from the given rv configuration.
   */
  public abstract OpenHelper createOpenHelper(rv configuration);
}
