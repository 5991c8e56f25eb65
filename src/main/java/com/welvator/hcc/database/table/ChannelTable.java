/*
 * Column and table names used by DatabaseHelper to create the channel table; each value is the
 * exact column name in SQLite.
 */
package com.welvator.hcc.database.table;

public class ChannelTable {
    public static final String TABLE_NAME = "channeltable";

    public static final String _ID = "_id";
    public static final String NAME = "name";
    public static final String FLAG = "flag";
    public static final String LOGO = "logo";
    public static final String NOT_READING = "not_reading";
    public static final String ORGID = "orgid";
    public static final String TYPE = "type";
    /**
     * Declared text, while the news table also stores a userid column as text.
     */
    public static final String USERID = "userid";
}
