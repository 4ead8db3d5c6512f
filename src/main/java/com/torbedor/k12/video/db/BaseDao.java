/*
 * Wraps an SQLiteDatabase kept in the protected database field, which subclasses fill in their
 * open or init methods, and forwards queries, inserts, updates, deletes and transactions to it.
 * Some wrappers catch exceptions, print the stack trace and return a default such as false, null
 * or 0. Others only check that database is non-null and let SQLite exceptions reach the caller.
 * The static helper builds create-table statements from column name and type pairs for subclasses.
 * Transactions follow the SQLite order of beginTransaction, then setTransactionSuccessful, then
 * endTransaction, so that the work is committed rather than rolled back.
 */
package com.torbedor.k12.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.video.StringPair;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter.PresenterUtils;

import java.util.List;

public abstract class BaseDao {
    /**
     * Null until a subclass opens it; the helpers below either test it for null or catch the
     * exception that using it raises.
     */
    protected SQLiteDatabase database;

    public BaseDao() {

    }

    public void init() {
    }

    public abstract void open();

    public abstract void close();


    /**
     * Returns true only if execSQL completed without throwing; any failure, including a null
     * database, is printed and reported as false.
     */
    public boolean execSQL(String sql) {
        boolean result = false;
        try {
            database.execSQL(sql);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the single-argument form, this bound-argument form reports no result, so callers
     * cannot tell whether the statement ran.
     */
    public void execSQL(String sql, Object[] arg) {
        try {
            database.execSQL(sql, arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when the query throws or the database is null; callers must check for null and
     * close any cursor they get.
     */
    public Cursor execRawQuery(String sql) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }


    /**
     * Returns the number of rows deleted, or 0 when the database is null or the delete throws.
     */
    public int delete(String tableName, String whereClause,
                      String[] whereArgs) {
        int result = 0;
        if (null != database) {
            try {
                result = database.delete(tableName, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Returns null only when the database is null; SQLite errors are not caught here and reach the
     * caller.
     */
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        Cursor cursor = null;
        if (null != database) {
            cursor = database.query(table, columns, selection, selectionArgs,
                    groupBy, having, orderBy);
        }
        return cursor;
    }


    public long insert(String table, String nullColumnHack, ContentValues values) {
        // -1 matches SQLite's own failure value from insert, so callers test a single value for
        // both a missing database and a failed insert.
        long result = -1;
        if (null != database) {
            result = database.insert(table, nullColumnHack, values);
        }
        return result;

    }


    public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        int result = 0;
        if (null != database) {
            result = database.update(table, values, whereClause, whereArgs);
        }
        return result;
    }


    public SQLiteStatement compileStatement(String sql) throws SQLException {
        if (null != database) {
            return database.compileStatement(sql);
        }
        return null;
    }

    /**
     * execute sql
     */
    public Cursor rawQuery(String sql, String[] args) {
        if (database != null) {
            return database.rawQuery(sql, args);
        }
        return null;
    }

    /**
     * begin a transaction
     */
    public void beginTransaction() {
        // endTransaction must follow in every case; without setTransactionSuccessful in between,
        // SQLite rolls the work back.
        try {
            database.beginTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * mark the current transaction as successful
     */
    public void setTransactionSuccessful() {
        try {
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * end a transaction
     */
    public void endTransaction() {
        try {
            database.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * Counts sqlite_master rows of type table with the given name and returns true when the count
     * is above zero; if the query fails, num stays -1 and the result is false.
     */
    public boolean isTBExist(String tbName) {
        int num = -1;
        Cursor cursor = null;
        try {
            cursor = rawQuery("select count(*) from sqlite_master where type == ? and name == ?", new String[]{"table", tbName});
            // count(*) yields exactly one row, so only the first is read.
            while (cursor.moveToNext()) {
                num = cursor.getInt(0);
                break;
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                LOG.E("SQL", e.getMessage());
            }
        } finally {
            PresenterUtils.close(cursor);
        }
        return num > 0;
    }

    /**
     * For columns (courseId, integer) and (programId, text) with primary key courseId this yields:
     * create table if not exists video_progress (courseId integer,programId text,primary key
     * (courseId));
     */
    protected static String buildCreateTableSql(String tableName, List<StringPair> columnInfo, String... primaries) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(tableName);
        sb.append(" (");
        int length = columnInfo.size();
        for (int i = 0; i < length; i++) {
            StringPair pair = columnInfo.get(i);
            // Null entries are skipped, while the comma check still uses the list position.
            if (pair == null) {
                continue;
            }
            sb.append(pair.first);
            sb.append(" ");
            sb.append(pair.second);
            if (i != length - 1) {
                sb.append(",");
            }
        }
        sb.append(",primary key (");
        for (int i = 0, count = primaries.length; i < count; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(primaries[i]);
        }
        sb.append(")");
        sb.append(");");
        return sb.toString();
    }
}
