/*
 * Wraps a database handle taken from the shared DBHelper singleton and forwards queries, plain
 * statements, inserts and transaction calls to it. The handle is opened in the constructor and
 * released in close. After close, getDatabase finds null, so every forwarding method throws
 * DBException. Whether the database itself really closes is decided by DBHelper.closeDatabase, not
 * here.
 */
package com.cynonex.newktvorder.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cynonex.newktvorder.db.DBException;
import com.cynonex.newktvorder.db.DBHelper;

/**
 * 数据访问基类：所有DAO共用一个数据库连接，关闭DAO只释放它自己的使用
 */
public class BaseDao<T> {
	private final DBHelper mHelper;

	// 本DAO使用的数据库，关闭后为null
	private SQLiteDatabase mDb;

	/** 打开(必要时创建)数据库 */
	public BaseDao(Context context) {
		mHelper = DBHelper.getInstance(context);
		// Opened eagerly, so merely constructing a DAO already opens the database.
		mDb = mHelper.openDatabase();
	}

	/** 获取数据库，DAO已关闭时抛出DBException */
	private synchronized SQLiteDatabase getDatabase() {
		if (mDb == null) {
			throw new DBException("数据库已关闭");
		}
		return mDb;
	}

	/** 执行查询 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getDatabase().rawQuery(sql, selectionArgs);
	}

	/** 执行无返回结果的SQL */
	public void execute(String sql) throws SQLException {
		getDatabase().execSQL(sql);
	}

	/** 插入一行，失败返回-1 */
	public long insert(String table, ContentValues values) {
		return getDatabase().insert(table, null, values);
	}

	/** 插入一行，失败返回-1 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getDatabase().insert(table, nullColumnHack, values);
	}

	/** 开始事务 */
	public void beginTransaction() {
		// Pair every beginTransaction with endTransaction in a finally block. Call commit before
		// endTransaction, or SQLite rolls the work back.
		getDatabase().beginTransaction();
	}

	/** 标记事务成功，endTransaction时提交 */
	public void commit() {
		getDatabase().setTransactionSuccessful();
	}

	/** 结束事务 */
	public void endTransaction() {
		getDatabase().endTransaction();
	}

	/** 关闭DAO，其他DAO仍在使用时数据库保持打开 */
	public synchronized void close() {
		if (mDb != null) {
			// Cleared before calling the helper, so a second close does nothing and the helper
			// hears from this DAO only once.
			mDb = null;
			mHelper.closeDatabase();
		}
	}
}
