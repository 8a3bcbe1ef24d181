/*
 * Wraps an SQLite database opened through SQLiteOpenHelper and offers insert, update, delete, save
 * and query helpers that take rows as JSONObject, Map or ContentValues and return results as JSON,
 * scalars, cursors or a DataTable. Every data method works on the sqliteDatabase field, which only
 * open assigns, so open (instance or static) must run first. onCreate and onUpgrade only print and
 * create no schema. The save methods count matching rows to choose between update and insert, then
 * stamp audit columns from ASFApplication.USER_ID and the current time. Helpers that convert
 * results close their cursors; the query methods that return a Cursor leave closing to the caller.
 */
package com.ue.asf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ue.asf.ID;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.data.simple.DataTable;
import com.ue.asf.util.ContentValuesHelper;
import com.ue.asf.util.CursorHelper;
import com.ue.asf.util.JSONHelper;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.DateHelper;
import xsf.util.StringHelper;

/**
 * sqlite数据库帮助类.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * File name used by the static open(Context).
	 */
	public final static String DEFAULT_DATA_BASE_NAME = "database.sqlite";

	// 数据库操作对象
	protected SQLiteDatabase sqliteDatabase = null;
	protected Context context;

	/**
	 * 构造函数.
	 * @param context AppContext 应用上下文
	 * @param dataBaseName String 数据库名字
	 * @param version int 当前数据库版本
	 */
	public DatabaseHelper(Context context, String dataBaseName,
			SQLiteDatabase.CursorFactory factory, int version) {
		// SQLiteOpenHelper does not open the file here; that happens on the first
		// getReadableDatabase or getWritableDatabase call, made by open or createDataBase.
		super(context, dataBaseName, factory, version);
		this.context = context;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            AppContext 应用上下文
	 * @param dataBaseName
	 *            String 数据库名字
	 */
	public DatabaseHelper(Context context, String dataBaseName, int version) {
		this(context, dataBaseName, null, version);
	}

	/**
	 * 构造函数，传入一个名字，使用版本2
	 * 
	 * @param dataBaseName
	 */
	public DatabaseHelper(Context context, String dataBaseName) {
		// The version is fixed at 2; for example, a file stored at version 1 triggers onUpgrade,
		// which only prints.
		this(context, dataBaseName, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase SQLiteDatabase) {
		// Creates no tables, so a newly created file has none until SQL is run against it.
		System.out.println("create a database");
	}

	@Override
	public void onUpgrade(SQLiteDatabase SQLiteDatabase, int oldVersion,
			int newVersion) {
		System.out.println("upgrade a database");
	}

	/**
	 * 获取数据访问对象
	 * 
	 * @return
	 */
	public SQLiteDatabase createDataBase() {
		// The database returned is not stored in sqliteDatabase, so the instance data methods
		// still depend on open.
		return getReadableDatabase();
	}

	/**
	 * 打开数据库,允许写入
	 * 
	 * @return
	 */
	public SQLiteDatabase open() {
		return open(false);
	}

	/**
	 * 根据需要获取只读权限.
	 * 
	 * @param readOnly
	 *            boolean
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase open(boolean readOnly) {
		if (readOnly) {
			sqliteDatabase = getReadableDatabase();
		} else {
			sqliteDatabase = getWritableDatabase();
		}
		// A later open call replaces the field, and all data methods use the most recent database.
		return sqliteDatabase;
	}

	/**
	 * 关闭数据库的连接（不做任何处理，连接保持打开）
	 */
	@Override
	public void close() {
	}

	/**
	 * 插入Map对象到表中
	 * @param table String 表名
	 * @param values Map Map对象值
	 * @return boolean true为成功，false为失败
	 */
	public boolean insert(String table, Map<String, Object> values) {
		// The Map is converted to ContentValues and goes through the same insert path as JSON.
		return insert(table, ContentValuesHelper.getContentValues(values));
	}

	/**
	 * 插入JSON对象到表中
	 * @param table String 表名
	 * @param values JSONObject Json对象值
	 * @return boolean true为成功，false为失败
	 */
	public boolean insert(String table, JSONObject values) {
		return insert(table, ContentValuesHelper.getContentValues(values));
	}

	/**
	 * 插入数据到表中
	 * @param table String 表名
	 * @param values ContentValues 内容对象值
	 * @return boolean true为成功，false为失败
	 */
	public boolean insert(String table, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 on error, so true means a row was
		// written; the null column hack means empty values cannot be inserted.
		long ir = sqliteDatabase.insert(table, null, values);

		return ir >= 0;
	}

	/**
	 * 更新多列值
	 * @param table String 表名
	 * @param key String 主键
	 * @param values Map 值对象
	 * @return boolean true为成功，false为失败
	 */
	public boolean update(String table, String key, Map<String, Object> values) {

		// The key is matched against the column named "ID".
		return update(table, "ID", key, ContentValuesHelper.getContentValues(values));
	}

	/**
	 * 更新多列值 
	 * @param table String 表名
	 * @param key String 主键
	 * @param values JSONObject Json对象
	 * @return boolean true为成功，false为失败
	 */
	public boolean update(String table, String key, JSONObject values) {
		return update(table, "ID", key, ContentValuesHelper.getContentValues(values));
	}

	/**
	 * 组装SQL-WHERE条件语句，替换字符?
	 * @param table String 表名
	 * @param field String 字段名
	 * @param key String 值
	 * @param values JSONObject Json对象
	 * @return boolean true为成功，false为失败
	 */
	public boolean update(String table, String field, String key,
			JSONObject values) {
		ContentValues initialValues = ContentValuesHelper.getContentValues(values);
		// field is placed into the SQL text as is, and only key is bound; for example, field
		// "CODE" and key "A1" give "CODE=?" with {"A1"}.
		int ir = sqliteDatabase.update(table, initialValues, field + "=?",
				new String[] { key });

		return ir >= 0;
	}

	/**
	 * 按条件更新多列值
	 * @param table String 表名
	 * @param whereClause String 更新条件
	 * @param whereArgs String[] 更新参数列表
	 * @param values JSONObject Json对象
	 * @return boolean true为成功，false为失败
	 */
	public boolean update(String table, String whereClause, String[] whereArgs,
			JSONObject values) {
		return update(table, whereClause, whereArgs, ContentValuesHelper.getContentValues(values));
	}

	/**
	 * 更新多列值或者单列值
	 * @param table String 表名
	 * @param field String 字段名
	 * @param key String 值
	 * @param values ContentValues 值列表
	 * @return boolean true为成功，false为失败
	 */
	public boolean update(String table, String field, String key,
			ContentValues values) {
		int ir = sqliteDatabase.update(table, values, field + "=?",
				new String[] { key });

		return ir >= 0;
	}

	/**
	 * 更新多列值或者全部更新
	 * @param table String 表名
	 * @param whereClause String 更新条件
	 * @param whereArgs String[] 更新参数列表
	 * @param values ContentValues 值列表
	 * @return boolean true为成功，false为失败
	 */
	public boolean update(String table, String whereClause,
			String[] whereArgs, ContentValues values) {
		
		// A null whereClause lets SQLiteDatabase.update change every row in the table.
		int ir = sqliteDatabase.update(table, values, whereClause,
				whereArgs);

		return ir >= 0;
	}

	/**
	 * 更新单列值
	 * @param table String 表名
	 * @param field String 字段名
	 * @param key String 值
	 * @param column String 列名
	 * @param value Object 值
	 * @return boolean true为成功，false为失败
	 */
	public boolean update(String table, String field, String key,
			String column, Object value) {
		JSONObject values;
		try {
			// Wraps the single column in a JSON object; an exception from put is printed, and
			// false is returned.
			values = new JSONObject();
			values.put(column, value);
			return update(table, field, key, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 保存值（自动判断该值是否新增）:如果Table中有field字段,则识别为更新,并且不产生ID
	 * @param table String 表名
	 * @param field String 标识字段名（确保值是唯一的）
	 * @param key String 值
	 * @param column String 列名
	 * @param value Object 值
	 * @return boolean true为成功，false为失败
	 */
	public boolean save(String table, String field, String key, String column,
			Object value) {
		// Unlike save(table, field, JSONObject), this path skips audit stamping.
		return save(table, field, key, column, value, false);
	}

	/**
	 * 保存值
	 * @param table String 表名
	 * @param field String 字段名
	 * @param key String 值
	 * @param column String 列名
	 * @param value Object 值
	 * @param stampAudit boolean 是否自动写入创建/更新时间和用户
	 * @return boolean true为成功，false为失败
	 */
	public boolean save(String table, String field, String key, String column,
			Object value, boolean stampAudit) {

		try {
			JSONObject values = new JSONObject();
			values.put(column, value);
			// Put after column, so when column equals field the key wins; for example, column "ID"
			// with value "x" and field "ID" with key "y" saves ID="y".
			values.put(field, key);
			return save(table, field, values, stampAudit);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 保存JSON数组
	 * @param table String 表名
	 * @param field String 字段名
	 * @param dataArray JSONArray Json数组
	 * @return boolean true为成功，false为失败
	 */
	public boolean save(String table, String field, JSONArray dataArray) {
		// Stops at the first failing row; rows saved before it stay written because the loop runs
		// no transaction.
		boolean resultFlag = true;
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject rowData = JSONHelper.getJSONObject(dataArray, i);
			resultFlag = save(table, field, rowData);
			if(!resultFlag)
				return false;
		}

		return resultFlag;
	}

	/**
	 * 以Json的格式保存值（自动判断该值是否新增）:如果Table中有field字段,则识别为更新,并且不产生ID
	 * @param table String 表名
	 * @param field String 字段
	 * @param values JSONObject 值
	 * @return boolean true为成功，false为失败
	 */
	public boolean save(String table, String field, JSONObject values) {
		// JSON saves stamp audit columns by default.
		return save(table, field, values, true);
	}

	/**
	 * 保存值
	 * @param table String 表名
	 * @param field String 字段
	 * @param values JSONObject 值
	 * @param stampAudit boolean 是否自动写入创建/更新时间和用户
	 * @return boolean true为成功，false为失败
	 */
	public boolean save(String table, String field, JSONObject values,
			boolean stampAudit) {
		boolean isNew = true;

		try {
			String fieldVal = null;
			// An existing field value makes exist decide between update and insert; otherwise a
			// new row is assumed.
			if (values.has(field)) {
				fieldVal = values.getString(field);
				
				// 如果存在.则进行更新
				isNew = !exist(table, field, fieldVal);
			} else {
				// 生成编号（新增）
				fieldVal = ID.getID();
				// The generated id is written into the caller's object, so the caller can read it
				// after the save.
				values.put(field, fieldVal);
			}

			// 自动赋值创建/更新信息
			if (stampAudit) {
				// isUpdate is the opposite of isNew, so only new rows get CREATETIME and
				// CREATEUSERID.
				fillAuditFields(values, !isNew);
			}

			// 如果存在.则进行更新
			if (!isNew) {
				// Updates the rows whose field equals fieldVal with all values, including the
				// field itself.
				return update(table, field, fieldVal, values);
			} else {
				return insert(table, values);
			}
		} catch (Exception e) {
			// JSON and SQLite exceptions alike are printed, and false is returned.
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 保存值（自动判断该值是否新增）:如果Table中有field字段,则识别为更新,并且不产生ID
	 * @param table String 表名
	 * @param field String[] 字段列表
	 * @param values JSONObject 值
	 * @return boolean true为成功，false为失败
	 */
	public boolean save(String table, String field[], JSONObject values) {
		// Without key columns no existence check is possible, so nothing is written.
		if (field == null) {
			return false;
		}

		boolean isNew = true;

		try {
			// 检查是否存在
			String whereClause = "";
			// Holds one bound value per key column, in the same order as the placeholders.
			String selectionArgs[] = new String[field.length];
			for (int i = 0; i < field.length; i++) {

				// 数据不存在的话，则就直接返回
				if (!values.has(field[i]))
					return false;

				// sql中的where
				if (whereClause != "") {
					whereClause += " AND ";
				}

				selectionArgs[i] = values.getString(field[i]);
				// For example, fields {"A","B"} build "A=? AND B=?" with their values from values
				// as arguments.
				whereClause += field[i];
				whereClause += "=?";
			}

			// 查询记录是否存在
			if (StringHelper.isNotNullAndEmpty(whereClause)) {
				StringBuilder sbSql = new StringBuilder();
				sbSql.append("select count(*) from ");
				sbSql.append(table);
				sbSql.append(" where ");
				sbSql.append(whereClause);

				// Counts rows matching every key column at once.
				Cursor cursor = query(sbSql.toString(), selectionArgs);

				int count = 0;
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				// Closed before the write so the cursor is not left open.
				cursor.close();

				// Audit stamping here always runs; this overload has no stampAudit flag.
				if (count > 0) {
					isNew = false;
				}
			}

			// 自动赋值创建/更新信息
			fillAuditFields(values, !isNew);

			// 如果存在.则进行更新
			if (!isNew) {
				// Reuses the same composite clause and arguments, so every row matching all key
				// columns is updated.
				return update(table, whereClause, selectionArgs, values);
			} else {
				return insert(table, values);
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 写入更新时间和用户；新增时同时写入创建时间和用户
	 * @param values JSONObject 值
	 * @param isUpdate boolean 是否为更新
	 */
	private static void fillAuditFields(JSONObject values, boolean isUpdate) {
		// An update sets only the UPDATE columns, so the stored CREATETIME and CREATEUSERID stay
		// unchanged; a new row gets all four.
		try {
			if (isUpdate) {
				values.put("UPDATETIME", DateHelper.getToDayLongString());
				// org.json drops the key when put receives null, so a null USER_ID leaves the user
				// column out of the write.
				values.put("UPDATEUSERID", ASFApplication.USER_ID);
				return;
			}
			values.put("CREATETIME", DateHelper.getToDayLongString());
			values.put("CREATEUSERID", ASFApplication.USER_ID);
			values.put("UPDATETIME", DateHelper.getToDayLongString());
			values.put("UPDATEUSERID", ASFApplication.USER_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除数据
	 * @param table String 表名
	 * @param key String 值
	 * @return boolean true为成功，false为失败
	 */
	public boolean delete(String table, String key) {
		// Deletes by the column named "ID".
		return delete(table, "ID", key);
	}

	/**
	 * 逻辑删除数据 field:删除字段名 key:删除值
	 * 
	 * @param table
	 * @param key
	 * @return
	 */
	public boolean logicDelete(String table, String field, String key) {

		JSONObject values = new JSONObject();
		// Marks the row with DELETED = -1 instead of removing it, and the update audit columns are
		// stamped as for any update.
		JSONHelper.put(values, "DELETED", -1);

		fillAuditFields(values, true);

		return update(table, field, key, values);
	}

	/**
	 * 删除数据
	 * @param table String 表名
	 * @param field String 字段名
	 * @param key String 值
	 * @return boolean true为成功，false为失败
	 */
	public boolean delete(String table, String field, String key) {
		// The column name goes into the SQL text, and only key is bound as a parameter.
		String whereClause = field + "=?";
		String[] whereArgs = new String[] { key };
		return delete(table, whereClause, whereArgs);
	}

	/**
	 * 删除SQL语句
	 * @param table String 表名
	 * @param whereClause String SQL的where
	 * @param whereArgs String[] 参数数组
	 * @return boolean true为成功，false为失败
	 */
	public boolean delete(String table, String whereClause,
			String[] whereArgs) {
		sqliteDatabase.delete(table,  whereClause,
				 whereArgs);
		return true;
	}

	/**
	 * 判定是否存在该值
	 * @param table String 表名
	 * @param keyName String 列名
	 * @param keyValue String 值
	 * @return boolean true为成功，false为失败
	 */
	public boolean exist(String table, String keyName, String keyValue) {

		// 数据不存在的话，则就直接返回
		if (StringHelper.isNotNullAndEmpty(keyValue)) {

			// Runs only when StringHelper.isNotNullAndEmpty accepts keyValue; otherwise exist
			// returns false, so save inserts.
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select count(*) from ");
			sbSql.append(table);
			sbSql.append(" where ");
			sbSql.append(keyName);
			sbSql.append("=?");

			// The table and column names are concatenated into the SQL, and only the value is
			// bound.
			Cursor cursor = query(sbSql.toString(), new String[] { keyValue });

			int count = 0;
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}

			cursor.close();

			if (count > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 提取内容
	 * @param table String 表名
	 * @param cols String 显示的列名
	 * @param key String 值
	 * @return JSONObject JSON对象
	 */
	public JSONObject queryJSONObject(String table, String cols, String key) {
		// Looks up by the column named "ID".
		return queryJSONObject(table, cols, "ID", key);
	}

	/**
	 * 提取内容
	 * @param table String 表名
	 * @param cols String 显示的列名
	 * @param field String 字段名
	 * @param key String 值
	 * @return JSONObject JSON对象
	 */
	public JSONObject queryJSONObject(String table, String cols, String field,
			String key) {
		JSONObject result = null;
		String whereSql = field + "=?";
		String[] whereArgs = new String[] { key };
		// cols is a comma-separated list; for example, "ID,NAME" becomes {"ID","NAME"}.
		JSONArray results = queryJSONArray(table, cols.split(","), whereSql,
				whereArgs);
		try {
			// Only the first matching row is returned, and the result stays null when none match.
			if (results.length() > 0) {
				result = (JSONObject) results.get(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 提取内容
	 * @param table 表名
	 * @param cols 显示的列名
	 * @param whereSql 查询的条件
	 * @param whereArgs
	 * @return
	 */
	public JSONArray queryJSONArray(String table, String[] cols,
			String whereSql, String[] whereArgs) {
		// groupBy, having and orderBy are null, so SQLite sets the row order.
		Cursor cursor = query(table, cols, whereSql, whereArgs, null, null, null);

		try {
			return CursorHelper.toJSONArray(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// finally closes the cursor even after a successful return.
			cursor.close();
		}

		return null;
	}

	/**
	 * 提取内容
	 * @param table String 表名
	 * @param cols String[] 显示的列名
	 * @param whereSql String 查询的条件
	 * @param whereArgs String[] 列名数组
	 * @param parentVal String 父键值
	 * @return JSONArray JSON数组
	 */
	public JSONArray queryJSONArray(String table, String[] cols,
			String whereSql, String[] whereArgs, JSONArray parentVal) {
		Cursor cursor = query(table, cols, whereSql, whereArgs, null, null, null);

		try {
			return CursorHelper.toJSONArray(cursor, parentVal);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}

		return null;
	}

	/**
	 * 提取内容
	 * @param table String 表名
	 * @param cols String[] 显示的列名
	 * @param whereSql String 查询的条件
	 * @param whereArgs String[] 列名数组
	 * @param startNum int 开始数字
	 * @param rowNum int 结束数字
	 * @return DataTable 数据表
	 */
	public DataTable query(String table, String viewColNames[],
			String whereSql, String[] whereArgs, int startNum, int rowNum) {
		Cursor cursor = query(table, viewColNames, whereSql, whereArgs, null,
				null, null);
		try {
			// The whole result set is queried; choosing rows by startNum and rowNum is left to
			// CursorHelper.toDataTable.
			return CursorHelper.toDataTable(cursor, viewColNames, startNum,
					rowNum);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
		
	}

	/********************************* 扩展层 *********************************/

	/**
	 * 提取内容查询方法.
	 * @param sql String 查询的sql语句
	 * @return String 查询String值
	 */
	public String queryStringValue(String sql) {
		// A null argument array suits SQL without placeholders.
		return queryStringValue(sql, null);
	}

	/**
	 * 提取内容查询方法.
	 * @param sql 查询的sql语句和where占位符
	 * @param whereArgs where占位符对应的参数
	 * @return String
	 */
	public String queryStringValue(String sql, String[] whereArgs) {
		// 执行查询
		Cursor cursor = query(sql, whereArgs);

		// 解析数量值
		String result = null;
		// Reads the first column of the first row; the result is null only when the query returns
		// no rows.
		if (cursor.moveToNext()) {
			result = cursor.getString(0);
		}
		cursor.close();

		return result;
	}

	public Long queryLongValue(String sql) {
		return queryLongValue(sql, null);
	}

	public Long queryLongValue(String sql, String[] whereArgs) {
		// 执行查询
		Cursor cursor = query(sql, whereArgs);

		// 解析数量值
		Long result = null;
		if (cursor.moveToNext()) {
			// Like queryStringValue, but reads the first column as a long.
			result = cursor.getLong(0);
		}
		cursor.close();

		return result;
	}

	public Double queryDoubleValue(String sql, String[] whereArgs) {
		// 执行查询
		Cursor cursor = query(sql, whereArgs);

		// 解析数量值
		Double result = null;
		if (cursor.moveToNext()) {
			// Like queryStringValue, but reads the first column as a double.
			result = cursor.getDouble(0);
		}
		cursor.close();

		return result;
	}

	public Double queryDoubleValue(String sql) {
		return queryDoubleValue(sql, null);
	}

	public Date queryDateValue(String sql) {
		return queryDateValue(sql, null);
	}

	/**
	 * 提取第一行第一列的日期值.
	 * @param sql String 查询的sql语句
	 * @param whereArgs 查询参数
	 * @return Date
	 */
	public Date queryDateValue(String sql, String[] whereArgs) {

		// 执行查询
		Cursor cursor = query(sql, whereArgs);

		// 解析数量值
		Date result = null;
		if (cursor.moveToNext()) {
			// The first column is read as text and parsed by DateHelper.parseDateTime.
			result = DateHelper.parseDateTime(cursor.getString(0));
		}
		cursor.close();

		return result;
	}

	/********************************* 扩展层 *********************************/

	public JSONObject queryObject(String sql) {
		return queryObject(sql, null);
	}

	/**
	 * 提取单行数据,针对ID
	 * @param sql String 查询的SQL语句
	 * @param whereArgs String[] 查询的参数质量
	 * @return JSONObject json对象
	 */
	public JSONObject queryObject(String sql, String[] whereArgs) {
		Cursor cursor = query(sql, whereArgs);
		// The cursor is closed right after conversion, so the returned object must already hold
		// all its data.
		JSONObject result = CursorHelper.toJSONObject(cursor, true);
		cursor.close();
		return result;
	}

	public JSONArray queryJSONArray(String sql, String[] whereArgs) {
		Cursor cursor = query(sql, whereArgs);
		JSONArray result = CursorHelper.toJSONArray(cursor);
		cursor.close();
		return result;
	}

	public JSONArray queryJSONArray(String sql) {
		return queryJSONArray(sql, null);
	}

	public Cursor query(String table, String[] columns, String whereClause,
			String[] whereArgs, String groupBy, String having, String orderBy) {
		// Passed straight through; the caller owns the returned cursor and must close it.
		return sqliteDatabase.query(table, columns, whereClause, whereArgs,
				groupBy, having, orderBy);
	}

	public Cursor query(String sql, String[] whereArgs) {
		// whereArgs supplies the values for ? placeholders and may be null when there are none.
		return sqliteDatabase.rawQuery(sql, whereArgs);
	}

	public Cursor query(String sql) {
		return query(sql, null);
	}

	/**
	 * 打开数据库引擎
	 * 
	 * @param context
	 *            Context 应用程序上下文
	 * @param dataBasePath
	 *            String 数据库的路径
	 * @return
	 */
	public static DatabaseHelper open(Context context, String dataBasePath){
		
		
		// Goes through the two-argument constructor, so the version is 2.
		DatabaseHelper dataBaseHelper = new DatabaseHelper(context, dataBasePath);
		
		// Opens the database for writing right away, so the helper returned here is ready for the
		// data methods.
		dataBaseHelper.open();

		return dataBaseHelper;
	}

	/**
	 * 打开系统默认的数据库
	 * 
	 * @param context
	 * @return
	 */
	public static DatabaseHelper open(Context context){
		
		// Uses DEFAULT_DATA_BASE_NAME.
		return open(context, DEFAULT_DATA_BASE_NAME);
	}
}
