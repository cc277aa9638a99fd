/*
 * A single reply under a book comment: the reply text, its time, the replier's account and icon.
 * Each is parsed from JSON and read through getters, with no setters.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 书籍详情评论回复评论实体
 */
public class CommentReply implements Serializable {

    private static final long serialVersionUID = 6201787336674082735L;
    @Expose
    public String replyContent;
    @Expose
    public String createTime;
    @Expose
    public String account;
    @Expose
    public String userIcon;

    public String getReplyContent() {
        return replyContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getAccount() {
        return account;
    }

}
