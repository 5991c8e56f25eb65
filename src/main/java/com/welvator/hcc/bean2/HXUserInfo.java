/*
 * Maps one row of the ORMLite table "hxuserinfo", which pairs a messaging user name with a local
 * user id, type codes and display data. The class is marked deprecated. The columns declared
 * non-null must be set before an insert. The icon field is stored under the column name avatar.
 */
package com.welvator.hcc.bean2;

import com.easemob.chat.EMConversation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 环信用户表
 *
 */
@DatabaseTable(tableName = "hxuserinfo")
@Deprecated
public class HXUserInfo implements Serializable {
    private static final long serialVersionUID = 717212286036105946L;
    @DatabaseField(canBeNull = false, generatedId = true)
    public long _id;
    /**
     * 环信用户名
     */
    @DatabaseField(canBeNull = false, columnName = "imname")
    public String imname;
    /**
     * 用户id
     */
    @DatabaseField(canBeNull = false, columnName = "userid")
    public String userid;
    /**
     * 用户类型 1 好有 2云组
     */
    @DatabaseField(canBeNull = false, columnName = "usertype")
    public int usertype;
    /**
     * 附加信息
     */
    @DatabaseField(canBeNull = false, columnName = "attchto")
    public String attchto;
    /**
     * 头像
     */
    @DatabaseField(columnName = "avatar")
    public String icon;
    /**
     * 备注 名称
     */
    @DatabaseField(canBeNull = false, columnName = "localname")
    public String localname;

    /**
     * Holds the kind code listed above TYPE_DOCTOR. Only the value 3 has a named constant.
     */
    @DatabaseField(columnName = "type")
    public int type;

    /**
     * 环信会话
     */
    public EMConversation conversation;
    /**
     * 用户类型 1 用户分组 2 云组 3 好友列表或者关注列表
     */
    public static int USERTYPE_FRIEND = 1, USERTYPE_GROUP = 2, USERTYPE_OTHER = 3;
    /**
     * 1 个人 2 群组 3 医生
     */
    public static int TYPE_DOCTOR = 3;
}
