/*
 * Holds one received chat message and is bound both to the ORMLite table "message" and to
 * fastjson. This lets a parsed payload be stored as a row. fastjson goes through the getters and
 * setters, where the keys from and to are renamed onto fromid and toid. ORMLite fills the private
 * fields directly. The constants give names to the codes stored in chat_type, type and ifRead.
 */
package com.welvator.hcc.bean2;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 收到消息的实体类
 */
@DatabaseTable(tableName = "message")
public class ReceiveMsgBean implements Serializable {

    private static final long serialVersionUID = -2235488694617295878L;
    @DatabaseField
    private String filename;
    @DatabaseField
    private String sequence;
    @DatabaseField
    private String fromid;
    @DatabaseField
    private String toid;
    /**
     * Compare with CHATTYPE_SINGLE (1) and CHATTYPE_GROUP (2).
     */
    @DatabaseField
    private int chat_type;
    @DatabaseField
    private String msg;
    /**
     * Compare with TXT and IMAGE. The values are plain strings, so case must match exactly.
     */
    @DatabaseField
    private String type; // txt img
    @DatabaseField
    private String filepath;
    @DatabaseField
    private String sendtime;
    /**
     * 已读状态 0 已读 1 未读 {@link #READ} {@link #UNREAD}
     */
    @DatabaseField(defaultValue = 0 + "")
    private int ifRead;
    /**
     * ORMLite fills _id when the row is created, so it is 0 on a bean that has not yet been
     * inserted.
     */
    @DatabaseField(generatedId = true, canBeNull = false)
    private int _id;

    /**
     * For ifRead, 1 means unread and 0 means read. The column default declared on ifRead is 0,
     * which is READ.
     */
    public static final int UNREAD = 1;
    public static final int READ = 0;

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    public static final String IMAGE = "img";
    public static final String TXT = "txt";

    public int getIfRead() {
        return ifRead;
    }

    public void setIfRead(int ifRead) {
        this.ifRead = ifRead;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    /**
     * fastjson reads and writes fromid under the JSON key "from". The getter and setter carry the
     * same name, so parsing and output agree.
     */
    @JSONField(name = "from")
    public String getFromid() {
        return fromid;
    }

    @JSONField(name = "from")
    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    /**
     * Uses the JSON key "to" in the same way for toid.
     */
    @JSONField(name = "to")
    public String getToid() {
        return toid;
    }

    @JSONField(name = "to")
    public void setToid(String toid) {
        this.toid = toid;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }


}
