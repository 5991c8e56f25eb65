/*
 * Column and table names used by DatabaseHelper to create the desc table, which onUpgrade also
 * creates for version 1 databases.
 */
package com.welvator.hcc.database.table;

public class DescTable {
    public static final String TABLE_NAME = "desc_table";

    public static final String _ID = "_id";
    public static final String USERID = "userId";
    public static final String HOSPITALINTRODUCED = "hospitalIntroduced";
    public static final String LOGOIMGPATH = "logoImgPath";
    public static final String SERVICEINTRODUCTION = "serviceIntroduction";
    public static final String VERSIONCODE = "versionCode";
    public static final String VERSIONUPLOGOIMGPATH = "versionUpLogoImgPath";
    public static final String WELCOMEIMGPATH = "welcomeImgPath";
}
