/*
 * Holds the JSON reply describing the state of an access token: a status code, an inner code, a
 * message, the token state and its expiry time, all kept as strings. Gson fills the fields
 * directly from JSON keys that match the field names, such as access_token_state, while the
 * getters and setters use camel-case names.
 */
package com.quavivex.android.LYReader.data.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * access_token状态信息
 * 
 */
public class AccessStateResponse implements Serializable {
    /**
     * Must stay fixed so that previously serialized instances can still be read back.
     */
    private static final long serialVersionUID = 6799492732731690618L;
    public static final int CODE_CONFLICT = 1002;

    public static final int STATUS_NORMAL = 1;

    @Expose
    private String code;
    @Expose
    private String innercode;
    @Expose
    private String message;
    @Expose
    private String access_token_state;
    @Expose
    private String expire_time;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInnercode() {
        return innercode;
    }

    public void setInnercode(String innercode) {
        this.innercode = innercode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAccessTokenState() {
        return access_token_state;
    }

    public void setAccessTokenState(String access_token_state) {
        this.access_token_state = access_token_state;
    }

    public String getExpireTime() {
        return expire_time;
    }

    public void setExpireTime(String expire_time) {
        this.expire_time = expire_time;
    }

}
