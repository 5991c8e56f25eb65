/*
 * Defines and maintains the schema of the app's local SQLite database "health.db" on top of
 * Android's SQLiteOpenHelper. Each CREATE statement is assembled from the column-name constants in
 * the table classes, so those classes and the SQL must change together. The framework calls
 * onCreate when no database file exists and onUpgrade when the stored version is lower than
 * DATABASE_VERSION, both on the first getReadableDatabase or getWritableDatabase call. getInstance
 * lazily builds one shared helper from the application object, and callers open databases through
 * that instance.
 */
package com.welvator.hcc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvator.hcc.HCCApplication;
import com.welvator.hcc.database.table.AccountTable;
import com.welvator.hcc.database.table.ChannelTable;
import com.welvator.hcc.database.table.DescTable;
import com.welvator.hcc.database.table.NewsDetailTable;
import com.welvator.hcc.database.table.NewsTable;
import com.welvator.hcc.database.table.StepInfoTable;
import com.welvator.hcc.util.debug.LogUtil;

public class DatabaseHelper extends SQLiteOpenHelper{
    /**
     * _id here is a plain integer column with no primary key, so SQLite keeps its own hidden rowid
     * and accepts repeated _id values.
     */
    static final String CREATE_CHANNELINFO_SQL = "create table "+ChannelTable.TABLE_NAME+"("+ChannelTable._ID+" integer, "+ChannelTable.NAME+" text,"+
            ChannelTable.FLAG+" integer,"+ChannelTable.LOGO+" text,"+ChannelTable.NOT_READING+" integer,"
            +ChannelTable.ORGID+" integer,"+ChannelTable.TYPE+" integer,"+ChannelTable.USERID+" text)";

    /**
     * The date column is declared with type date, which SQLite maps to numeric affinity, so values
     * are stored in whatever form the caller supplies.
     */
    static final String CREATE_NEWSLINFO_SQL = "create table "+NewsTable.TABLE_NAME+"("+NewsTable._ID+" integer, "+NewsTable.USERID+" text,"+
    		NewsTable.ORGID+" text,"+NewsTable.REQDATE+" text,"+NewsTable.TITLE+" text,"+NewsTable.CHANNEL_NAME+" text,"+NewsTable.CHANNEL_ID
    		+" integer,"+NewsTable.LOGO+" text,"+NewsTable.DATE+" date,"+NewsTable.FLAG+" integer"+");";
    
    /**
     * Like the channel and news tables, this table has no primary key or constraints, so rows with
     * the same _id can coexist.
     */
    static final String CREATE_NEWSDETAIL_SQL = "create table "+NewsDetailTable.TABLE_NAME+"("+NewsDetailTable._ID+" integer, "+NewsDetailTable.AUTHOR+" text,"+
    		NewsDetailTable.CHANNEL_NAME+" text,"+NewsDetailTable.COLLECTS+" integer,"+NewsDetailTable.COMMENTS+" text,"+NewsDetailTable.CONTENT+" text,"
    		+NewsDetailTable.DATE+" date,"+NewsDetailTable.GOODS+" integer,"+NewsDetailTable.SHARES+" integer,"
            +NewsDetailTable.SUBTITLE+" text,"+NewsDetailTable.TITLE+" text"+")";
    
    /**
     * SQLite does not enforce varchar lengths, so the (100) and (200) sizes do not limit stored
     * text; departmentId and versionCode are varchar(200) here but varchar(100) when onUpgrade
     * adds them, with the same storage result.
     */
    static final String CREATE_ACCOUNT_TABLE_SQL = "create table "+AccountTable.TABLE_NAME+"("+AccountTable._ID+" integer primary key autoincrement,"
            +AccountTable.AGE+" integer,"+AccountTable.ALARMBLOODGLUCOSECOUNT+" integer,"+AccountTable.ALARMBLOODPRESSURECOUNT+" integer,"
            +AccountTable.ALARMWEIGHTCOUNT+" integer,"+AccountTable.BIRTHDATESTR+" varchar(100),"+AccountTable.CONTACTPHONE+" varchar(100),"
            +AccountTable.DEPARTMENTNAME+" varchar(100),"+AccountTable.DOCTORDES+" varchar(100),"+AccountTable.DOCTORSPECIALTY+" varchar(100),"
            +AccountTable.EMAIL+" varchar(100),"+AccountTable.HEIGHT+" varchar(100),"+AccountTable.IMGPATH+" varchar(100),"
            +AccountTable.JIUAN_CLIENTID+" varchar(100),"+AccountTable.JIUAN_CLIENTSECRET+" varchar(100),"
            +AccountTable.JIUAN_USEROPENID+" varchar(100),"+AccountTable.NOAFFIRMOUTPATIENTCOUNT+" varchar(100),"
            +AccountTable.NOREPLYCOUNT+" integer,"+AccountTable.ORGANIZATIONNAME+" varchar(100),"+AccountTable.OUTPATIENTCOUNTBYDAY+" varchar(100),"
            +AccountTable.POSITION+" varchar(100),"+AccountTable.SEX+" integer,"+AccountTable.TELEPHONENUMBER+" varchar(100),"
            +AccountTable.THISMONTHCONSULTCOUNT+" varchar(100),"+AccountTable.TODAYOUTPATIENTCOUNT+" varchar(100),"+AccountTable.USERID+" varchar(100),"
            +AccountTable.USERISATHLETE+" varchar(100),"+AccountTable.USERNAME+" varchar(100),"+AccountTable.USERSTATE+" integer,"
            +AccountTable.WAITANSWER+" varchar(100),"+AccountTable.WEIGHT+" varchar(100),"+AccountTable.DEPARTMENTID+" varchar(200),"
            +AccountTable.VERSIONCODE+" varchar(200)"+");";

    /**
     * The long introduction columns are declared varchar(2000), but as with every varchar here the
     * size is not enforced.
     */
    static final String CREATE_DESC_TABLE_SQL = "create table "+DescTable.TABLE_NAME+"("+DescTable._ID+" integer primary key autoincrement,"
            +DescTable.USERID+" varchar(200),"+DescTable.HOSPITALINTRODUCED+" varchar(2000),"+DescTable.LOGOIMGPATH+" varchar(200),"
            +DescTable.SERVICEINTRODUCTION+" varchar(2000),"+DescTable.VERSIONCODE+" varchar(200),"
            +DescTable.VERSIONUPLOGOIMGPATH+" varchar(200),"+DescTable.WELCOMEIMGPATH+" varchar(200)"+");";

    /**
     * _id is autoincrement, so SQLite assigns increasing ids and does not reuse those of deleted
     * rows.
     */
    static final String CREATE_STEPINFO_SQL = "create table "+StepInfoTable.TABLE_NAME+"("+StepInfoTable._ID+" integer primary key autoincrement,"
            +StepInfoTable.UID+" text,"+StepInfoTable.STEPCOUNT+" integer,"+StepInfoTable.DATE+" date,"
            +StepInfoTable.EXERCISE_AIM+" integer"+");";


    /**
     * This and the next two statements use literal table and column names rather than the table
     * classes.
     */
    private static final String INIVTE_MESSAGE_TABLE_CREATE =
            "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ";

    /**
     * username is the primary key, so inserting a second row with the same username fails unless
     * the insert uses a replacing conflict strategy.
     */
    private static final String USERNAME_TABLE_CREATE =
            "CREATE TABLE uers (nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);";
    /**
     * Raising this value makes the framework call onUpgrade with the old number, and onUpgrade has
     * branches only for 1 and 2.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "health.db";
    private static final String CREATE_PREF_TABLE =
            "CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);";
    
    
    /**
     * Written and read only inside the synchronized getInstance.
     */
    private static DatabaseHelper singleton = null;
	
	/**
	 * Package-private, so code outside this package obtains the helper through getInstance.
	 */
	DatabaseHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No foreign keys link these tables, so the order of creation only affects the order of
		// failure if one statement throws.
		db.execSQL(CREATE_ACCOUNT_TABLE_SQL);
        db.execSQL(CREATE_DESC_TABLE_SQL);
        db.execSQL(CREATE_STEPINFO_SQL);

        db.execSQL(CREATE_CHANNELINFO_SQL);
        db.execSQL(CREATE_NEWSLINFO_SQL);
        db.execSQL(CREATE_NEWSDETAIL_SQL);

		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
		db.execSQL(CREATE_PREF_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = null;
		if(1 == oldVersion){
			// ALTER TABLE ADD leaves existing rows with NULL in the new column.
			sql = "ALTER TABLE " + AccountTable.TABLE_NAME +" ADD "+ AccountTable.DEPARTMENTID + " varchar(100);";
			LogUtil.e("DatabaseHelper", "sql:" + sql);
			db.execSQL(sql);

            sql = "ALTER TABLE " + AccountTable.TABLE_NAME +" ADD "+ AccountTable.VERSIONCODE + " varchar(100);";
            db.execSQL(sql);

            // These tables were created alongside the new columns, so a version 1 database gains
            // all of them in one pass.
            db.execSQL(CREATE_DESC_TABLE_SQL);
            db.execSQL(CREATE_STEPINFO_SQL);

		}else if(2 == oldVersion){
            // A version 2 database already has the desc table and the two account columns, so only
            // the step table is created.
            db.execSQL(CREATE_STEPINFO_SQL);
        }
	}

	/**
	 * Synchronized so that concurrent first calls build a single helper; it uses the application
	 * object as the context, so the helper does not hold a shorter-lived context.
	 */
	public static synchronized DatabaseHelper getInstance(){
		if(singleton == null){
			singleton = new DatabaseHelper(HCCApplication.getInstance());
		}
		return singleton;
	}
}
