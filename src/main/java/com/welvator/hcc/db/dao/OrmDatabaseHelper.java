package com.welvator.hcc.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * The ORMLite database of the app's entities (account, steps, messages, friends). Each table is
 * made by the first DAO that uses it (CommonDaoImpl.init).
 */
public class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String NAME = "hcc_orm.db";
	private static final int VERSION = 1;
	private static OrmDatabaseHelper instance;

	private OrmDatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	public static synchronized OrmDatabaseHelper getHelper(Context context) {
		if (instance == null) {
			instance = new OrmDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
