package com.welvator.hcc.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.table.TableUtils;
import com.welvator.hcc.util.debug.LogUtil;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the app's DAOs: an ORMLite Dao for the entity type that the subclass names, with
 * the inserts, updates, deletes and column queries they share. A failed statement is logged and
 * gives 0, null or an empty list.
 */
@SuppressWarnings("unchecked")
public class CommonDaoImpl<T> {
	private static final String TAG = "CommonDaoImpl";
	protected Dao<T, Serializable> dao;

	public void init(Context context) {
		Class<T> clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		try {
			OrmDatabaseHelper helper = OrmDatabaseHelper.getHelper(context);
			TableUtils.createTableIfNotExists(helper.getConnectionSource(), clazz);
			dao = helper.getDao(clazz);
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString());
		}
	}

	public Dao<T, Serializable> getDao() {
		return dao;
	}

	public int insert(T t) {
		try {
			return dao.create(t);
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString());
			return 0;
		}
	}

	public int update(T t) {
		try {
			return dao.update(t);
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString());
			return 0;
		}
	}

	public int delete(Collection<T> list) {
		try {
			return list == null || list.isEmpty() ? 0 : dao.delete(list);
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString());
			return 0;
		}
	}

	public int deleteAll() {
		try {
			return dao.deleteBuilder().delete();
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString());
			return 0;
		}
	}

	public List<T> queryAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString());
			return new ArrayList<T>();
		}
	}

	/** The rows whose column equals value. */
	public List<T> query(String column, Object value) {
		try {
			return dao.queryForEq(column, value);
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString());
			return new ArrayList<T>();
		}
	}

	/** The first row whose column equals value, or null. */
	public T queryObject(String column, Object value) {
		List<T> list = query(column, value);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The rows whose columns all equal the matching values. */
	public List<T> queryObject(String[] columns, Object[] values) {
		Map<String, Object> match = new HashMap<String, Object>();
		for (int i = 0; i < columns.length; i++) {
			match.put(columns[i], values[i]);
		}
		try {
			return dao.queryForFieldValuesArgs(match);
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString());
			return new ArrayList<T>();
		}
	}

	/** The rows of a raw select, each as its columns' text. */
	public List<String[]> query(String sql) {
		try {
			GenericRawResults<String[]> results = dao.queryRaw(sql);
			return results.getResults();
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString());
			return new ArrayList<String[]>();
		}
	}
}
