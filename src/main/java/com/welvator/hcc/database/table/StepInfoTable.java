/*
 * Column and table names for the step table, which both fresh installs and upgrades from versions
 * 1 and 2 create.
 */
package com.welvator.hcc.database.table;

public class StepInfoTable {
    public static final String TABLE_NAME = "step_table";

    public static final String _ID = "_id";
    public static final String UID = "uid";
    public static final String STEPCOUNT = "stepcount";
    public static final String DATE = "date";
    public static final String EXERCISE_AIM = "exercise_aim";
}
