/*
 * Column and table names used by DatabaseHelper to create the news detail table; each value is the
 * exact column name stored.
 */
package com.welvator.hcc.database.table;

public class NewsDetailTable {
	public static final String TABLE_NAME = "newsdetailtable";

    public static final String _ID = "_id";
    public static final String AUTHOR = "author";
    public static final String CHANNEL_NAME = "channel_name";
    /**
     * collects, goods and shares are integer columns, while comments is declared text.
     */
    public static final String COLLECTS = "collects";
    public static final String COMMENTS = "comments";
    public static final String CONTENT = "content";
    public static final String DATE = "date";
    public static final String GOODS = "goods";
    public static final String SHARES = "shares";
    public static final String SUBTITLE = "subtitle";
    public static final String TITLE = "title";
}
