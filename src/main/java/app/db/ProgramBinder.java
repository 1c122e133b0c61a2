/*
 * Declares a closeable binder that sets blob, double, long, null or string values at a parameter
 * index.
 */
package app.db;

import java.io.Closeable;

public abstract interface ProgramBinder
  extends Closeable
{
  public abstract void bindBlob(int index, byte[] value);

  public abstract void bindDouble(int index, double value);

  public abstract void bindLong(int index, long value);

  public abstract void bindNull(int index);

  /**
   * Unlike the other bind methods, the string value comes before the index.
   */
  public abstract void bindString(String value, int index);
}
