/*
 * Describes one comment on a book as parsed from JSON: its ids, text, creation time, reply count,
 * like count and whether the current user liked it. Only the like count and the like flag have
 * setters, so they are the two values a caller can change after parsing.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 书籍详情评论实体
 */
public class BookComment implements Serializable {
    @Expose
    public int likeNum;//点赞的数量

    @Expose
    public int replyNum;

    /**
     * Fixes the Java serialization version, so instances written earlier can still be read as long
     * as this number and the field layout stay compatible.
     */
    private static final long serialVersionUID = 4119759813541091496L;
    @Expose
    public int id;
    @Expose
    public int bookId;
    @Expose
    public int userId;
    @Expose
    public String content;
    @Expose
    public String createTime;
    @Expose
    public boolean likeFlg;//是否点赞


    public int getId() {
        return id;
    }

    public int getBookId() {
        return bookId;
    }

    public int getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isLikeFlg() {
        return likeFlg;
    }

    public void setLikeFlg(boolean likeFlg) {
        this.likeFlg = likeFlg;
    }

}
