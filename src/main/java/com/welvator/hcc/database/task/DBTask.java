/*
 * Base class for the table tasks: it holds one DatabaseHelper, fetched once when the class loads,
 * and hands subclasses its writable or readable database.
 */
package com.welvator.hcc.database.task;

import android.database.sqlite.SQLiteDatabase;

import com.welvator.hcc.database.DatabaseHelper;

public class DBTask {
		private static DatabaseHelper databaseHelper;
		static {
			databaseHelper = DatabaseHelper.getInstance();
		}
		
		
		protected static SQLiteDatabase getWsd(){
			return databaseHelper.getWritableDatabase();
		}
		protected static SQLiteDatabase getRsd(){
			return databaseHelper.getReadableDatabase();
		}
		
}
