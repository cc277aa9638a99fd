/*
 * Holds one book topic entry from the topic list endpoint, with its name, intro, picture, type,
 * memo, book count, order, status and timestamps. Every mapped field is a String, including the
 * numeric-looking ones, so callers parse them before arithmetic or numeric sorting. The list URL
 * fixes module 11 in both the path and the query and asks for one page starting at offset 0 with
 * count 99.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class BookSubject implements Serializable{
    private static final long serialVersionUID = 2373971868365804613L;
    /** 图书专题列表接口url*/
    public static final String subjectListUrl = App.getInstance().getBaseUrl()+"/bookSubject/list/module/11?moduleId=11&start=0&count=99";
    @Expose
    private String subjectId;
    @Expose
    private String subjectName;
    @Expose
    private String subjectIntro;
    @Expose
    private String type;
    @Expose
    private String memo;
    @Expose
    private String subjectPic;
    /**
     * A count held as text; for example "12" must go through Integer.parseInt before it can be
     * added to.
     */
    @Expose
    private String bookNum;
    /**
     * Stored as text, so a plain string sort puts "10" before "9"; parse it first to order topics
     * by position.
     */
    @Expose
    private String sequence;
    @Expose
    private String status;
    /**
     * Both timestamps stay as the raw strings the server sends.
     */
    @Expose
    private String createTime;
    @Expose
    private String updateTime;
    public String getSubjectId() {
        return subjectId;
    }
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
    public String getSubjectName() {
        return subjectName;
    }
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
    public String getSubjectIntro() {
        return subjectIntro;
    }
    public void setSubjectIntro(String subjectIntro) {
        this.subjectIntro = subjectIntro;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getMemo() {
        return memo;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public String getSubjectPic() {
        return subjectPic;
    }
    public void setSubjectPic(String subjectPic) {
        this.subjectPic = subjectPic;
    }
    public String getBookNum() {
        return bookNum;
    }
    public void setBookNum(String bookNum) {
        this.bookNum = bookNum;
    }
    public String getSequence() {
        return sequence;
    }
    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
