/*
 * Groups a comment with its replies as the reply-list endpoint returns them: status and message, a
 * MatchUser, the BookComment, the ReplyComment list and the total and size counts.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;
import java.util.List;

/**
 * 评论回复列表实体
 */
public class CommentReplyList implements Serializable {

    private static final long serialVersionUID = 8599433470753011762L;

    @Expose
    public int status;
    @Expose
    public String message;
    @Expose
    public MatchUser userVo;
    @Expose
    public BookComment commentVo;
    @Expose
    public List<ReplyComment> datas;
    @Expose
    public int total;
    @Expose
    public int size;

    /**
     * Ends with a slash so the caller appends the next path segment, and it is fixed when the
     * class first loads.
     */
    public static final String commentListUrl = App.getInstance().getBaseUrl() + "/exchangebook/infoCommentReply/list/";
}
