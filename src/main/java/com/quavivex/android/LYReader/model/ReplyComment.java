/*
 * One reply in a comment thread: its own id, a comment id and a parent id, the replying user and
 * the parent user (each both as an id and as a UserInfo3 object), plus the text and creation time.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 书籍详情评论回复评论实体
 *
 */
public class ReplyComment implements Serializable {

    private static final long serialVersionUID = -8027138535740616345L;
    @Expose
    public int id;
    @Expose
    public int commentId;
    @Expose
    public int parentId;
    @Expose
    public UserInfo3 parentUser;
    @Expose
    public int parentUserId;
    @Expose
    public int userId;
    @Expose
    public UserInfo3 user;
    @Expose
    public String content;
    @Expose
    public String createTime;
}
