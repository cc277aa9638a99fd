/*
 * Extends the topic with a zanNum count, a comment count, the creation time as two strings, a
 * zanFlg flag and the circle name, plus a selected flag without @Expose. The added key constants
 * repeat these field names as strings.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

/**
 * @ClassName: ReadCircleTopicDetail
 */
public class ReadCircleTopicDetail extends ReadCircleTopic{
    @Expose
    public int zanNum;
    @Expose
    public int commentNum;
    @Expose
    public String createTime;
    @Expose
    public boolean zanFlg;
    @Expose
    public String readcircleName;
    @Expose
    public String createTimeStr;
    public boolean selected;
    public static final String zanNumKey = "zanNum";
    public static final String commentNumKey = "commentNum";
    public static final String createTimeKey = "createTime";
    public static final String zanFlgKey = "zanFlg";
    public static final String readcircleNameKey = "readcircleName";
    public static final String createTimeStrKey = "createTimeStr";
}
