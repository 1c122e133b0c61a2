/*
 * Declares a closeable helper that names a database, returns a writable SupportDatabase and
 * switches write-ahead logging.
 */
package app.db;

import java.io.Closeable;

public abstract interface OpenHelper
  extends Closeable
{
  public abstract String getDatabaseName();

  public abstract SupportDatabase getWritableDatabase();

  public abstract void setWriteAheadLoggingEnabled(boolean enabled);
}
