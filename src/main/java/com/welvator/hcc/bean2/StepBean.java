/*
 * Maps one row of the ORMLite table "stepinfo", recording a step count with its owner, a date
 * string and an exercise target. Every column is declared non-null, and _id is generated on
 * insert.
 */
package com.welvator.hcc.bean2;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 步数信息
 */
@DatabaseTable(tableName = "stepinfo")
public class StepBean implements Serializable {
    private static final long serialVersionUID = -6729439038625884349L;
    @DatabaseField(canBeNull = false, generatedId = true)
    public long _id;
    /**
     * 用户id
     */
    @DatabaseField(canBeNull = false)
    public String uid;
    /**
     * 步数
     */
    @DatabaseField(canBeNull = false)
    public int steps;
    /**
     * 保存时间戳
     */
    @DatabaseField(canBeNull = false)
    public String date;
    /**
     * 锻炼目标
     */
    @DatabaseField(canBeNull = false)
    public int exercise_aim;
}
