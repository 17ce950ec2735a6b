/*
 * Reads and updates staff login records in TBL_Staff, most of them keyed by StaffID together with
 * SignType. Some overloads look rows up by LoginName alone instead. Every string value placed into
 * the concatenated SQL first goes through escapeSql, and integers are appended as they are.
 * Lookups return null, an empty string, 0 or false when no row matches. Updates return false only
 * when execute throws, and addUser returns false when the inherited insert reports -1 or throws
 * SQLException.
 */
package com.cynonex.newktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.newktvorder.bean.User;
import com.cynonex.newktvorder.db.databasebuilder.UserDatabaseBuilder;

/**
 * 
 * 类描述：用户数据操作类
 */
public class UserDao extends BaseDao<User> {

	private static final String TAG = UserDao.class.getSimpleName();
	private static final String TABLE = "TBL_Staff";

	public UserDao(Context context) {
		super(context);
	}

	/**
	 * 转义SQL字符串字面量中的单引号，null按"null"处理
	 */
	private static String escapeSql(String value) {
		// Doubling each quote keeps a value inside its quoted literal: "O'Neil" becomes "O''Neil".
		// A null value becomes the four letters "null", so the query compares against that text
		// rather than SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 查询用户是否存在
	 * 
	 * @param aStaffID
	 * @param SignType
	 * @return boolean
	 */
	public boolean isExistUser(String aStaffID, int SignType) {
		boolean isExist = false;
		String SELECT = " SELECT COUNT(*) AS COUNT ";
		String CONDITION = " StaffID = '" + escapeSql(aStaffID)
				+ "' AND SignType = " + SignType;
		String exeSQL = SELECT + " FROM " + TABLE + " WHERE " + CONDITION;

		// COUNT(*) yields exactly one row even when nothing matches, so the result rests on the
		// count value and not on the row count.
		Cursor cursor = rawQuery(exeSQL, null);
		if (null != cursor) {
			try {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						isExist = true;
					}
				}
			} catch (Exception e) {
				// A failure while reading is only printed, and the method then reports the user as
				// absent.
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		return isExist;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param LoginName //用户名(账号)
	 * @param LoginPsw //密码
	 * @param StaffName //员工姓名
	 * @param StaffCode //员工工号
	 * @param Department //员工所属部门
	 * @param PostName //员工职务
	 * @param StaffID //员工编号
	 * @param SignType //用户类型
	 * @return 操作是否成功
	 */
	public boolean updateUser(String LoginName, String LoginPsw,
			String StaffName, String StaffCode, String Department,
			String PostName, String StaffID, int SignType) {
		boolean isSuccess = true;

		// 拼写SQL
		String exeSQL = " UPDATE " + TABLE;
		exeSQL += " SET LoginName = '" + escapeSql(LoginName) + "', LoginPsw ='"
				+ escapeSql(LoginPsw) + "', StaffName ='" + escapeSql(StaffName)
				+ "', StaffCode = '" + escapeSql(StaffCode) + "', Department ='"
				+ escapeSql(Department) + "', PostName ='" + escapeSql(PostName)
				+ "' ";
		exeSQL += " WHERE StaffID = '" + escapeSql(StaffID)
				+ "' AND SignType = " + SignType;

		try {
			// Success means only that execute threw nothing; the code never checks how many rows
			// matched StaffID and SignType.
			execute(exeSQL);
		} catch (Exception e) {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * 查询用户是否开启手势功能
	 * 
	 * @param aStaffID
	 * @param SignType
	 * @return int, 1代表开启， 0代表未开启
	 */
	public int isUseGesture(String aStaffID, int SignType) {
		String SELECT = " SELECT isUseGesture ";
		String CONDITION = " StaffID = '" + escapeSql(aStaffID)
				+ "' AND SignType = " + SignType;
		String exeSQL = SELECT + " FROM " + TABLE + " WHERE " + CONDITION;
		int isUseGesture = 0;
		// 执行查询SQL
		Cursor cursor = rawQuery(exeSQL, null);
		// When no row matches, the method returns 0, the same as a user who has not enabled
		// gestures.
		if (null != cursor && cursor.moveToFirst()) {
			isUseGesture = cursor.getInt(cursor.getColumnIndex("isUseGesture"));
		}
		if (null != cursor) {
			cursor.close();
		}
		return isUseGesture;
	}

	public Boolean isUseGestureWithLoginName(String loginName) {
		String SELECT = " SELECT isUseGesture ";
		// This lookup has no SignType filter, so when several rows share a LoginName only the
		// first row returned is read.
		String CONDITION = " LoginName = '" + escapeSql(loginName) + "'";
		String exeSQL = SELECT + " FROM " + TABLE + " WHERE " + CONDITION;
		int isUseGesture = 0;
		// 执行查询SQL
		Cursor cursor = rawQuery(exeSQL, null);
		if (null != cursor && cursor.moveToFirst()) {
			isUseGesture = cursor.getInt(cursor.getColumnIndex("isUseGesture"));
		}
		if (null != cursor) {
			cursor.close();
		}
		// Any nonzero stored value, not just 1, maps to true.
		return isUseGesture == 0 ? false : true;
	}

	/**
	 * 更新用户手势开启状态
	 * 
	 * @param isUseGesture
	 * @param StaffID
	 * @param SignType
	 * @return boolean
	 */
	public boolean updateUseGesture(int isUseGesture, String StaffID,
			int SignType) {
		boolean isSuccess = true;

		// 拼写SQL
		String exeSQL = " UPDATE " + TABLE;
		// isUseGesture is appended as a raw integer, so the column receives whatever number the
		// caller passes; the Javadoc on isUseGesture describes 1 as enabled and 0 as disabled.
		exeSQL += " SET isUseGesture = " + isUseGesture;
		exeSQL += " WHERE StaffID = '" + escapeSql(StaffID)
				+ "' AND SignType = " + SignType;

		try {
			execute(exeSQL);
		} catch (Exception e) {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * 更新用户登录密码
	 * 
	 * @param LoginPsw
	 * @param StaffID
	 * @param SignType
	 * @return 操作是否成功
	 */
	public boolean updateUserPsw(String LoginPsw, String StaffID, int SignType) {
		boolean isSuccess = true;

		// 拼写SQL
		String exeSQL = " UPDATE " + TABLE;
		// Only LoginPsw changes; the rest of the row for that StaffID and SignType keeps its
		// values.
		exeSQL += " SET LoginPsw ='" + escapeSql(LoginPsw) + "' ";
		exeSQL += " WHERE StaffID = '" + escapeSql(StaffID)
				+ "' AND SignType = " + SignType;

		try {
			execute(exeSQL);
		} catch (Exception e) {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * 添加用户
	 * 
	 * @param aUser //用户信息
	 * @param SignType //用户类型
	 * @return 是否成功
	 */
	public boolean addUser(User aUser, int SignType) {
		boolean isSuccess = true;
		try {
			// Unlike the other DAOs, this call uses the three-argument insert; a -1 result or an
			// SQLException both give false.
			long ret = insert(TABLE, "",
					new UserDatabaseBuilder().deconstruct(aUser, SignType));
			if (-1 != ret) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (SQLException e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 查询用户
	 * 
	 * @param StaffID 员工编号
	 * @param SignType 用户类型
	 * @return 用户信息
	 */
	public User selectUser(String StaffID, int SignType) {
		User user = null;
		// 拼写SQL
		String SELECT = "SELECT LoginName, LoginPsw, StaffID, StaffName, StaffCode, ";
		SELECT += "Department, PostName, isUseGesture, GesturePsw, URL ";
		String sql = SELECT + " FROM " + TABLE + " WHERE StaffID = '"
				+ escapeSql(StaffID) + "' AND SignType = " + SignType;

		// 执行查询SQL
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			// Returns null rather than an empty User, so callers must check for null before
			// reading fields.
			if (null == cursor || cursor.getCount() <= 0
					|| !cursor.moveToFirst()) {
				return user;
			}

			user = new User();
			user.setLoginName(cursor.getString(cursor
					.getColumnIndex("LoginName")));
			user.setLoginPsw(cursor.getString(cursor
					.getColumnIndex("LoginPsw")));
			user.setStaffID(cursor.getString(cursor.getColumnIndex("StaffID")));
			user.setStaffName(cursor.getString(cursor
					.getColumnIndex("StaffName")));
			user.setStaffCode(cursor.getString(cursor
					.getColumnIndex("StaffCode")));
			user.setDepartment(cursor.getString(cursor
					.getColumnIndex("Department")));
			user.setPostName(cursor.getString(cursor
					.getColumnIndex("PostName")));
			user.setIsUseGesture(cursor.getInt(cursor
					.getColumnIndex("isUseGesture")));
			user.setGesturePsw(cursor.getString(cursor
					.getColumnIndex("GesturePsw")));
			// All ten selected columns are copied. isUseGesture is the only one read as an int;
			// the rest are read as strings.
			user.setURL(cursor.getString(cursor.getColumnIndex("URL")));
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return user;
	}

	public User selectUser(String loginName) {
		User user = null;
		// 拼写SQL
		String SELECT = "SELECT LoginName, LoginPsw, StaffID, StaffName, StaffCode, ";
		SELECT += "Department, PostName, isUseGesture, GesturePsw, URL ";
		// Lookup by LoginName, with no SignType filter.
		String sql = SELECT + " FROM " + TABLE + " WHERE LoginName = '"
				+ escapeSql(loginName) + "'";

		// 执行查询SQL
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			if (null == cursor || cursor.getCount() <= 0
					|| !cursor.moveToFirst()) {
				return user;
			}

			user = new User();
			user.setLoginName(cursor.getString(cursor
					.getColumnIndex("LoginName")));
			user.setLoginPsw(cursor.getString(cursor
					.getColumnIndex("LoginPsw")));
			user.setStaffID(cursor.getString(cursor.getColumnIndex("StaffID")));
			user.setStaffName(cursor.getString(cursor
					.getColumnIndex("StaffName")));
			user.setStaffCode(cursor.getString(cursor
					.getColumnIndex("StaffCode")));
			user.setDepartment(cursor.getString(cursor
					.getColumnIndex("Department")));
			user.setPostName(cursor.getString(cursor
					.getColumnIndex("PostName")));
			user.setIsUseGesture(cursor.getInt(cursor
					.getColumnIndex("isUseGesture")));
			user.setGesturePsw(cursor.getString(cursor
					.getColumnIndex("GesturePsw")));
			user.setURL(cursor.getString(cursor.getColumnIndex("URL")));
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return user;
	}

	/**
	 * 查询用户手势密码
	 * 
	 * @param StaffID 员工编号
	 * @param SignType
	 * @return 用户手势密码
	 */
	public String selectGesturePsw(String StaffID, int SignType) {
		String gesturePsw = "";
		// 拼写SQL
		String SELECT = "SELECT GesturePsw ";
		String sql = SELECT + " FROM " + TABLE + " WHERE StaffID = '"
				+ escapeSql(StaffID) + "' AND SignType = " + SignType;

		// 执行查询SQL
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			// With no matching row the result is an empty string, which callers see the same way
			// as a stored empty gesture password.
			if (null == cursor || cursor.getCount() <= 0
					|| !cursor.moveToFirst()) {
				return gesturePsw;
			}

			gesturePsw = cursor.getString(cursor
					.getColumnIndex("GesturePsw"));
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return gesturePsw;

	}

	public String selectGesturePsw(String loginName) {
		String gesturePsw = "";
		// 拼写SQL
		String SELECT = "SELECT GesturePsw ";
		// As with the LoginName overload of selectUser, no SignType filter applies, and the first
		// matching row supplies the value.
		String sql = SELECT + " FROM " + TABLE + " WHERE LoginName = '"
				+ escapeSql(loginName) + "'";

		// 执行查询SQL
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			if (null == cursor || cursor.getCount() <= 0
					|| !cursor.moveToFirst()) {
				return gesturePsw;
			}

			gesturePsw = cursor.getString(cursor
					.getColumnIndex("GesturePsw"));
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return gesturePsw;
	}

	/**
	 * 更新用户手势密码
	 * 
	 * @param GesturePsw //用户手势密码
	 * @param StaffID //员工编号
	 * @return 操作是否成功
	 */
	public boolean updateGesturePsw(String GesturePsw, String StaffID) {
		boolean isSuccess = true;
		// 拼写SQL
		String exeSQL = " UPDATE " + TABLE;
		exeSQL += " SET GesturePsw ='" + escapeSql(GesturePsw) + "' ";
		// The condition has no SignType term, so every row with this StaffID gets the new gesture
		// password, whatever its type.
		exeSQL += " WHERE StaffID = '" + escapeSql(StaffID) + "'";
		try {
			execute(exeSQL);
		} catch (Exception e) {
			isSuccess = false;
		}

		return isSuccess;
	}
}
