/*
 * Creates the app's SQLite database from a script in assets and lets DAOs share one open
 * connection by counting them. Each openDatabase adds one to the count, and a matching
 * closeDatabase must follow; the close that brings the count to zero closes the database. Both
 * methods synchronize on the instance so the count stays consistent across threads. When the
 * database is first created, onCreate runs the script and then stores the demo staff member's
 * password, encrypted the same way as login passwords.
 */
package com.cynonex.newktvorder.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.newktvorder.utils.CryptUtil;

import java.io.IOException;
import java.util.Scanner;

/**
 * 数据库帮助类：全应用共用一个实例，按DAO的使用计数打开与关闭数据库
 */
public class DBHelper extends SQLiteOpenHelper {
	// Category log TAG
	private static final String TAG = DBHelper.class.getSimpleName();

	// 建表与演示数据脚本(assets)
	private static final String SCRIPT = "ktvorder.sql";

	// 演示用户的员工ID与登录密码
	private static final String DEMO_STAFFID = "-1";
	private static final String DEMO_PSW = "123456";

	private static DBHelper instance;

	private final Context context;

	// 正在使用数据库的DAO个数
	private int openCount;

	private DBHelper(Context context) {
		super(context, DBConfig.DB_NAME, null, DBConfig.DB_VERSION);
		this.context = context;
	}

	/** 获取应用共用的帮助类，应用重新创建时(如测试)换用新的实例 */
	public static synchronized DBHelper getInstance(Context context) {
		// Keeping the application context stops the helper from holding an activity for as long as
		// it lives.
		Context appContext = context.getApplicationContext();
		// Compares contexts by identity, so a different application context replaces the helper.
		if (instance == null || instance.context != appContext) {
			instance = new DBHelper(appContext);
		}
		return instance;
	}

	/** 打开数据库，使用计数加一 */
	public synchronized SQLiteDatabase openDatabase() {
		SQLiteDatabase db = getWritableDatabase();
		openCount++;
		return db;
	}

	/** 使用计数减一，没有DAO再使用时关闭数据库 */
	public synchronized void closeDatabase() {
		openCount--;
		if (openCount == 0) {
			close();
		}
	}

	/** 建表并写入演示数据 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Scanner scanner;
		try {
			// Each ";" in the script ends a statement, so the script must not use it for anything
			// else; empty pieces, such as the one after the last statement, are skipped.
			scanner = new Scanner(context.getAssets().open(SCRIPT), "UTF-8").useDelimiter(";");
		} catch (IOException e) {
			// Wrapping the IOException in DBException lets onCreate keep its signature, which
			// declares no checked exceptions.
			throw new DBException("数据库脚本读取失败:" + SCRIPT);
		}
		try {
			while (scanner.hasNext()) {
				String sql = scanner.next().trim();
				if (sql.length() > 0) {
					db.execSQL(sql);
				}
			}
		} finally {
			scanner.close();
		}

		// 演示用户的登录密码与登录时一样加密保存
		String psw = "";
		// If encryption fails, the error is only logged and psw keeps its initial value.
		try {
			psw = CryptUtil.bytesToHex(new CryptUtil().encrypt(DEMO_PSW));
		} catch (Exception e) {
			EvLog.e(TAG, "演示用户密码加密失败");
		}
		ContentValues values = new ContentValues();
		values.put("LoginPsw", psw);
		// Updates only the row whose StaffID equals DEMO_STAFFID and whose SignType is 0; if the
		// script inserted no such row, nothing changes.
		db.update("TBL_Staff", values, "StaffID = ? AND SignType = 0", new String[]{DEMO_STAFFID});
	}

	/** 目前只有第1版，无需升级 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
