/*
 * Describes one prize record for a user: the prize id, name, type and description, a money amount,
 * an exchange code, a provide status and an update time. The query URL ends in a question mark so
 * a query string can follow it directly, and the four key constants at the bottom give the
 * parameter names for that query.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class LuckyRecord implements Serializable{
    private static final long serialVersionUID = -5153011354923196708L;

    /** 查询中奖记录*/
    public static final String luckyRecordsUrl = App.getInstance().getBaseUrl()+"/exchangebook/luckyRecord/queryLuckyRecords?";


    /**
     * Identifiers here are Strings, unlike the int ids in several other models, so they are
     * compared with equals rather than ==.
     */
    @Expose
    private String id;
    @Expose
    private String userId;
    @Expose
    private String nickName;
    @Expose
    private String prizeId;
    @Expose
    private String prizeName;
    @Expose
    private String prizeType;
    @Expose
    private String prizeDescription;
    /**
     * The only numeric field; as a double, sums such as 0.1 + 0.2 come out as 0.30000000000000004,
     * so amounts need rounding before display.
     */
    @Expose
    private double money;
    /**
     * The exchange code is kept as opaque text and is not checked here.
     */
    @Expose
    private String exchangeCode;
    @Expose
    private String provideStatus;
    @Expose
    private String updateTime;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getPrizeId() {
        return prizeId;
    }
    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }
    public String getPrizeName() {
        return prizeName;
    }
    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }
    public String getPrizeType() {
        return prizeType;
    }
    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }
    public String getPrizeDescription() {
        return prizeDescription;
    }
    public void setPrizeDescription(String prizeDescription) {
        this.prizeDescription = prizeDescription;
    }
    public double getMoney() {
        return money;
    }
    public void setMoney(double money) {
        this.money = money;
    }
    public String getExchangeCode() {
        return exchangeCode;
    }
    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }
    public String getProvideStatus() {
        return provideStatus;
    }
    public void setProvideStatus(String provideStatus) {
        this.provideStatus = provideStatus;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    
    /**
     * Parameter names for the record query, joined after the URL's trailing question mark, for
     * example userId=5&start=0&count=20.
     */
    public static final String userIdKey = "userId";
    public static final String prizeTypeKey = "prizeType";
    public static final String startKey = "start";
    public static final String countKey = "count";
}
