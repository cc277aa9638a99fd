/*
 * Describes a book list sold outside the monthly package. It has the same subject, package and
 * payment fields as the monthly form but no book list, and adds a status and a sequence value. Its
 * address ends with a slash for an appended path segment and is fixed at class load.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

/**
 * 非包月书单实体
 */
public class NoMonthlyBookSubject {

    @Expose
    public String subjectIntro;
    @Expose
    public String packageType;
    @Expose
    public String orderId;
    @Expose
    public String status;
    @Expose
    public String subjectName;
    @Expose
    public String subjectId;
    @Expose
    public String subjectPic;
    @Expose
    public String isPayment;
    @Expose
    public int bookNum;
    @Expose
    public int sequence;
    @Expose
    public String packagePrice;
    @Expose
    public String endDate;
    @Expose
    public int packagePriceType;
    @Expose
    public int type;
    @Expose
    public String memo;


    public static final String noMonthlyUrl = App.getInstance().getBaseUrl() + "/bookSubject/noMonthly/";
}
