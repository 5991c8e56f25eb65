/*
 * Column and table names used by DatabaseHelper to build the news table's CREATE statement.
 */
package com.welvator.hcc.database.table;

public class NewsTable {
	/**
	 * These fields are not final, so the CREATE statement uses whatever values they hold when
	 * DatabaseHelper is initialized.
	 */
	public static String TABLE_NAME = "newstable";

    public static String _ID = "_id";
    public static String USERID = "userid";
    public static String ORGID = "orgid";
    public static String REQDATE = "reqdate";
    public static String TITLE = "title";
    public static String LOGO = "logo";
    public static String CHANNEL_NAME = "channel_name";
    public static String CHANNEL_ID = "channel_id";
    public static String DATE = "date";
    public static String FLAG = "flag";
}
