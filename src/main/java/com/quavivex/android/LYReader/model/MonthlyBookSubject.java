/*
 * Describes a monthly subscription book list: its name, intro, picture, package price and type,
 * payment state, end date, and the books it contains as MonthlyBook entries. Unlike most models
 * here it is not Serializable, so it cannot go where java.io serialization is required.
 * MonthlyBook is a non-static inner class, so each of its instances is tied to an enclosing
 * MonthlyBookSubject. The detail address ends with a slash for an appended path segment.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.util.List;

/**
 * 包月书单实体
 */
public class MonthlyBookSubject {

    /**
     * isPayment is an int here but a String in NoMonthlyBookSubject, so code handling both must
     * compare them differently.
     */
    @Expose
    public int isPayment;
    @Expose
    public String subjectIntro;
    @Expose
    public String packageType;
    @Expose
    public String orderId;
    @Expose
    public String subjectName;
    @Expose
    public String subjectId;
    @Expose
    public String subjectPic;
    @Expose
    public int bookNum;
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
    @Expose
    public List<MonthlyBook> bookList;
    
    /**
     * 包月书单里的书实体
     *
     */
    public class MonthlyBook{ 
    	@Expose
    	public int bookId;
    	@Expose
    	public int priceCoin;
    	@Expose
    	public int promotionPriceCoin;
    	@Expose
    	public String feeType;
    	@Expose
    	public String author;
    	@Expose
    	public String introduce;
    	@Expose
    	public String bookType;
    	@Expose
    	public int limitPriceCoin;
    	@Expose
    	public String bookName;
    	@Expose
    	public String keyword;
    	@Expose
    	public String isComplete;
    	@Expose
    	public String endDate;
    	@Expose
    	public String isAccreditForever;
    	@Expose
    	public int isPublish;
    	/**
    	 * serialProp is an int here but a String in BookInfo, so values cannot be copied between
    	 * the two directly.
    	 */
    	@Expose
    	public int serialProp;
    	@Expose
    	public String promotionPrice;
    	@Expose
    	public String coverPath;
    	@Expose
    	public String effectDate;
    }

    public static final String monthlyDetailUrl = App.getInstance().getBaseUrl() + "/bookSubject/monthlyDetail/";
}
