/*
 * Holds the server's reply after a comment is posted (a success flag, a message and an id) and
 * carries the address the post is sent to.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * 添加评论返回的实体
 */
public class AddCommentResult implements Serializable {

    private static final long serialVersionUID = -6093698833591406340L;

    @Expose
    public int id;
    @Expose
    private boolean result;
    @Expose
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Built once when the class is first loaded, so it keeps whatever base URL App reports at that
     * moment and ignores later changes.
     */
    public static final String addCommentUrl = App.getInstance().getBaseUrl() + "/book/comment/add";
}
