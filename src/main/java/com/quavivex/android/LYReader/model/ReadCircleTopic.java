/*
 * Holds a reading circle topic: its id, circle id, author, title, content and picture. The key
 * constants hold field names as strings; the last six match fields of the nested author object
 * rather than fields of this class.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @ClassName: ReadCircleTopic
 */
public class ReadCircleTopic implements Serializable{
    @Expose
    public int id;
    @Expose
    public int readcircleId;
    @Expose
    public UserInfo3 user;
    @Expose
    public String title;
    @Expose
    public String content;
    @Expose
    public String topicPic;
    public static final String idKey = "id";
    public static final String readcircleIdKey = "readcircleId";
    public static final String titleKey = "title";
    public static final String contentKey = "content";
    public static final String topicPicKey = "topicPic";
    public static final String userIdKey = "userId";
    public static final String userNameKey = "userName";
    public static final String userPhotoUrlKey = "userPhotoUrl";
    public static final String userSexKey = "userSex";
    public static final String introduceKey = "introduce";
    public static final String signatureKey = "signature";
}
