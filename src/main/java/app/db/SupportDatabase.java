/*
 * Declares a closeable database handle covering transactions, raw and argument-based SQL
 * execution, statement compilation, cursor queries, row updates and write-ahead logging control.
 * Callers see only this contract, so each implementation decides how these calls reach the
 * underlying database and what happens when a transaction is left open.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.io.Closeable;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract interface SupportDatabase
  extends Closeable
{
  public abstract void beginTransaction();

  public abstract void beginTransactionNonExclusive();

  public abstract SupportSQLiteStatement compileStatement(String sql);

  public abstract void disableWriteAheadLogging();

  public abstract void endTransaction();

  public abstract void execSql(String sql);

  public abstract void executeWithArgs(Object[] args);

  public abstract boolean inTransaction();

  public abstract boolean isOpen();

  public abstract boolean isReadOnly();

  public abstract Cursor query(SupportSQLiteQuery query);

  public abstract void setTransactionSuccessful();

  public abstract int updateRows(ContentValues values, Object[] whereArgs);
}
