// Stand-in for xUtils 2's com.lidroid.xutils.DbUtils: keeps objects in an SQLite table named by the
// class's @Table, keyed by its @Id field (stored in the @Id column), with every public non-static
// field a column. save of an existing key replaces that row.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();

	private final SQLiteDatabase mDb;

	private DbUtils(SQLiteDatabase db) {
		mDb = db;
	}

	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		DbUtils utils = OPEN.get(path);
		if (utils == null || !utils.mDb.isOpen()) {
			utils = new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
			OPEN.put(path, utils);
		}
		return utils;
	}

	public void createTableIfNotExist(Class<?> type) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type)).append("\" (");
		List<Field> fields = fields(type);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			boolean integer = f.getType() == int.class || f.getType() == long.class;
			sql.append(i > 0 ? ", \"" : "\"").append(column(f)).append(integer ? "\" INTEGER" : "\" TEXT");
			if (f.isAnnotationPresent(Id.class)) {
				sql.append(" PRIMARY KEY");
			}
		}
		exec(sql.append(")").toString());
	}

	/**
	 * A missing table is created here and an empty list is returned, whereas xUtils 2's findAll
	 * returns null when the table does not exist.
	 */
	public <T> List<T> findAll(Class<T> type) throws DbException {
		createTableIfNotExist(type);
		List<T> list = new ArrayList<T>();
		List<Field> fields = fields(type);
		try (Cursor c = mDb.query("\"" + table(type) + "\"", null, null, null, null, null, "rowid")) {
			while (c.moveToNext()) {
				T item = type.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndexOrThrow(column(f));
					if (c.isNull(i)) {
						continue;
					}
					if (f.getType() == int.class) {
						f.setInt(item, c.getInt(i));
					} else if (f.getType() == long.class) {
						f.setLong(item, c.getLong(i));
					} else {
						f.set(item, c.getString(i));
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException | SQLException e) {
			throw new DbException(e);
		}
		return list;
	}

	/**
	 * When a key is already stored, this stub replaces its row, whereas xUtils 2's save issues a
	 * plain INSERT, so a duplicate key fails with DbException.
	 */
	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				Object value = f.get(entity);
				if (value == null) {
					values.putNull(column(f));
				} else if (value instanceof Number) {
					values.put(column(f), ((Number) value).longValue());
				} else {
					values.put(column(f), value.toString());
				}
			}
			mDb.insertWithOnConflict("\"" + table(entity.getClass()) + "\"", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (IllegalAccessException | SQLException e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		mDb.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	/** Deletes the row with the entity's key. */
	public void delete(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		createTableIfNotExist(type);
		for (Field f : fields(type)) {
			if (f.isAnnotationPresent(Id.class)) {
				try {
					mDb.delete("\"" + table(type) + "\"", "\"" + column(f) + "\" = ?",
							new String[] { String.valueOf(f.get(entity)) });
				} catch (IllegalAccessException | SQLException e) {
					throw new DbException(e);
				}
			}
		}
	}

	public void deleteAll(Class<?> type) throws DbException {
		createTableIfNotExist(type);
		try {
			mDb.delete("\"" + table(type) + "\"", null, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void exec(String sql) throws DbException {
		try {
			mDb.execSQL(sql);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private static String table(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	private static String column(Field f) {
		Id id = f.getAnnotation(Id.class);
		return id != null ? id.column() : f.getName();
	}

	/**
	 * Only public non-static fields become columns here, and only int and long fields are read
	 * back as numbers, whereas xUtils 2 maps declared fields of any access and converts many more
	 * types.
	 */
	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				list.add(f);
			}
		}
		return list;
	}
}
