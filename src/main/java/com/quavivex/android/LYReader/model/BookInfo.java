/*
 * Describes a book as the server returns it. This covers catalogue data such as name, author,
 * cover and publisher, and pricing both in money and in coins. It also covers file names and sizes
 * for the full and trial downloads, plus per-user state such as order status and collect id. Gson
 * fills the @Expose fields, and the getters and setters only read and write them, with no checks
 * or conversions. The class also carries request addresses for the search, recommendation, order
 * and book endpoints, and string keys for a book's basic fields.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class BookInfo implements Serializable
{
    /**
     * Unlike in the other models this is public, but it still only drives the Java serialization
     * check. Changing it makes earlier serialized BookInfo objects unreadable.
     */
    public static final long serialVersionUID = -7814383376234644739L;

    @Expose
    public int bookId;

    @Expose
    public String bookName;

    @Expose
    public String author;

    @Expose
    public String coverPath;

    @Expose
    /**
     * 书籍类型
     * */
    public String bookType;

    @Expose
    public String feeType;
    
    /**
     * 系列属性
     */
    @Expose
    public String serialProp;

    @Expose
    /**
     * 更新时间
     */
    public String updateTime;

    @Expose
    /**
     * 书籍评论条数
     */
    public int commentCount;

    @Expose
    public String feeStart;

    /**
     * price is a double while promotionPrice is a String, so code comparing the two must parse
     * promotionPrice first; a null or non-numeric string makes that parse throw.
     */
    @Expose
    public double price;

    @Expose
    public String promotionPrice;

    @Expose
    public String publisher;

    /**
     * publishDate, updateTime and orderTime are kept as the server's strings. No date parsing
     * happens in this class, so any formatting is up to the caller.
     */
    @Expose
    public String publishDate;

    /**
     * 原价代币
     * **/
    @Expose
    public int priceCoin;
    /**
     * 促销价代币
     * **/
    @Expose
    public int promotionPriceCoin;
    /**
     * 限时价代币
     * **/
    @Expose
    public int limitPriceCoin;
    /**
     * limitType is a plain int with no named constants here, so its meaning rests entirely on the
     * values the server sends.
     */
    @Expose
    public int limitType;

    @Expose
    public int chapterNums;
    
    @Expose
    /**
     * 阅读数(热度)
     */
    public int readerCount;

    /**
     * isFee, isComplete and updateStatus are strings rather than booleans, so tests on them must
     * compare text.
     */
    @Expose
    public String isFee;
    /** 书籍的介绍 */
    @Expose
    public String introduce;

    /**
     * 订购时间
     */
    @Expose
    public String orderTime;

    /**
     * userId is a String here, while the comment and reply models hold user ids as int.
     */
    @Expose
    public String userId;

    @Expose
    public String filePath;
    
    @Expose
    /**
     * 试读文件名
     * *
     */
    public String tryFileName;

    /**
     * fileSize and tryFileSize are ints, so they top out at 2,147,483,647 bytes, and Gson fails to
     * parse a JSON number larger than that into them.
     */
    @Expose
    /**
     * 试读文件大小
     ***/
    public int tryFileSize;

    @Expose
    /**
     * 资源文件名
     ***/
    public String fileName;

    @Expose
    /**
     * 书籍大小
     */
    public int fileSize;

    /**
     * 試讀文件路徑
     */
    @Expose
    public String tryFilePath;

    /**
     * 是否订购
     */
    @Expose
    public boolean isOrder;

    @Expose
    public String isbn;
    /**字数**/
    @Expose
    public int wordNum;

    @Expose
    public int bookCatalogueNum;

    /**
     * 评分
     */
    @Expose
    public double starLevel;

    @Expose
    public String translator;

    @Expose
    public double paperPrice;

    @Expose
    public String isComplete;

    @Expose
    public double limitPrice;
    
    /**
     * 收藏id
     */
    @Expose
    public int collectId;

    /**
     * 书籍更新状态
     */
    @Expose
    public String updateStatus;

    /**
     * 书籍来源类型
     */
    @Expose
    public int sourceType;

    /**
     * 第三方图书Id
     */
    @Expose
    public String outBookId;
    
    /**cp ID**/
    @Expose
    public int cpid;
    
    /**
     * Like the other plain accessors, this returns the field exactly as parsed, including null for
     * a string key that was absent from the JSON.
     */
    public String getFeeType()	{
    	return feeType;
    }
    
    public int getCpid() {
		return cpid;
	}
    public int getLimitType(){
    	return limitType;
    }public int getLimitPriceCoin() {
		return limitPriceCoin;
	}

	public int getPromotionPriceCoin() {
		return promotionPriceCoin;
	}

	public int getPriceCoin() {
		return priceCoin;
	}
	
	public String getTryFilePath() {
		return tryFilePath;
	}

	/**
	 * The getter keeps the field name isOrder while the setter is setOrder, so bean-style tools
	 * see a boolean property named order.
	 */
	public boolean isOrder() {
		return isOrder;
	}
	public int getBookCatalogueNum() {
		return bookCatalogueNum;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFeeStart()	{
		return feeStart;
	}
	

	public String getBookType() {
		return bookType;
	}
	
	public String getSerialProp() {
		return serialProp;
	}
	public int getBookId()
	{
		return bookId;
	}

	public int getCommentCount()
	{
		return commentCount;
	}

	public void setIntroduce(String introduce)
	{
		this.introduce = introduce;
	}

	public String getIntroduce()
	{
		return introduce;
	}

	public int getReaderCount()
	{
		return readerCount;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getAuthor() {
		return author;
	}

	public String getBookName()
	{
		return bookName;
	}

	public String getCoverPath()
	{
		return coverPath;
	}


	public String getPublishDate()
	{
		return publishDate;
	}

	public String getPublisher()
	{
		return publisher;
	}

	/**
	 * Returns the raw bookType string, the same value as getBookType; no text lookup happens here.
	 */
	public String getBookTypeText() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(String promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getTryFileSize() {
		return this.tryFileSize;
	}

	public void setTryFileSize(int tryFileSize) {
		this.tryFileSize = tryFileSize;
	}

	public String getTryFileName() {
		return tryFileName;
	}

	public void setTryFileName(String tryFileName) {
		this.tryFileName = tryFileName;
	}

	public int getWordNum() {
		return wordNum;
	}

	public void setWordNum(int wordNum) {
		this.wordNum = wordNum;
	}

	public String getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}


	public String getOutBookId() {
		return outBookId;
	}

	public void setOutBookId(String outBookId) {
		this.outBookId = outBookId;
	}

	

	public double getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(double starLevel) {
		this.starLevel = starLevel;
	}

	public int getCollectId() {
		return collectId;
	}

	public void setCollectId(int collectId) {
		this.collectId = collectId;
	}

	/**
	 * Reads the same field as getBookCatalogueNum and always gives the same result.
	 */
	public int getBookCatalogueNum2() {
		return bookCatalogueNum;
	}

	public void setBookCatalogueNum(int bookCatalogueNum) {
		this.bookCatalogueNum = bookCatalogueNum;
	}

	public double getLimitPrice() {
		return limitPrice;
	}

	public void setLimitPrice(double limitPrice) {
		this.limitPrice = limitPrice;
	}

	public double getPaperPrice() {
		return paperPrice;
	}

	public void setPaperPrice(double paperPrice) {
		this.paperPrice = paperPrice;
	}

	public String getTranslator() {
		return translator;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(String isComplete) {
		this.isComplete = isComplete;
	}

	/**
	 * @param bookId
	 *            the bookId to set
	 */
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	/**
	 * @param bookName
	 *            the bookName to set
	 */
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	

	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @param coverPath the coverPath to set
	 */
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	/**
	 * @param feeType the feeType to set
	 */
	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	/**
	 * @param feeStart the feeStart to set
	 */
	public void setFeeStart(String feeStart) {
		this.feeStart = feeStart;
	}		

	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	

	/**
	 * @param tryFilePath the tryFilePath to set
	 */
	public void setTryFilePath(String tryFilePath) {
		this.tryFilePath = tryFilePath;
	}

	/**
	 * @param isOrder the isOrder to set
	 */
	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}

	/**
	 * @param commentCount the commentCount to set
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * @param serialProp the serialProp to set
	 */
	public void setSerialProp(String serialProp) {
		this.serialProp = serialProp;
	}

	/**
	 * @param cpid the cpid to set
	 */
	public void setCpid(int cpid) {
		this.cpid = cpid;
	}

	/**
	 * @param limitType the limitType to set
	 */
	public void setLimitType(int limitType) {
		this.limitType = limitType;
	}

	/**
	 * @param publishDate the publishDate to set
	 */
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	/**
	 * @param publisher the publisher to set
	 */
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	/**
	 * @param priceCoin the priceCoin to set
	 */
	public void setPriceCoin(int priceCoin) {
		this.priceCoin = priceCoin;
	}

	/**
	 * @param promotionPriceCoin the promotionPriceCoin to set
	 */
	public void setPromotionPriceCoin(int promotionPriceCoin) {
		this.promotionPriceCoin = promotionPriceCoin;
	}

	/**
	 * @param limitPriceCoin the limitPriceCoin to set
	 */
	public void setLimitPriceCoin(int limitPriceCoin) {
		this.limitPriceCoin = limitPriceCoin;
	}

	/**
	 * @param chapterNums the chapterNums to set
	 */
	public void setChapterNums(int chapterNums) {
		this.chapterNums = chapterNums;
	}

	/**
	 * @param readerCount the readerCount to set
	 */
	public void setReaderCount(int readerCount) {
		this.readerCount = readerCount;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getIsFee() {
		return isFee;
	}

	public void setIsFee(String isFee) {
		this.isFee = isFee;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * A String.format template with seven %s slots, filled in order: field, word, start, count,
	 * userId, sourceType, platformId. For example, format(searchBooksUrl, "name", "abc", 0, 20,
	 * "7", 1, 2) yields
	 * ...field=name&word=abc&start=0&count=20&userId=7&sourceType=1&platformId=2. The template
	 * does no URL encoding, so a word containing spaces or reserved characters has to be encoded
	 * before formatting.
	 */
	public static final String searchBooksUrl = App.getInstance()
			.getBaseUrl()
			+ "/search/books?field=%s&word=%s&start=%s&count=%s&userId=%s&sourceType=%s&platformId=%s";

	/**
	 * The four recommendation addresses end with "?", so callers append their query string
	 * directly with no extra separator. They differ only in the numeric path segment.
	 */
	public static final String recommend100032Url = App.getInstance()
			.getBaseUrl() + "/bookRecommend/100032?";

	public static final String recommend100029Url = App.getInstance()
			.getBaseUrl() + "/bookRecommend/100029?";
	public static final String recommend100030Url = App.getInstance()
			.getBaseUrl() + "/bookRecommend/100030?";
	public static final String recommend100031Url = App.getInstance()
			.getBaseUrl() + "/bookRecommend/100031?";
	
	/**
	 * Like every URL constant here, this calls App.getInstance() during class initialisation. If
	 * that call throws, BookInfo fails to load with an ExceptionInInitializerError, and later base
	 * URL changes are never picked up.
	 */
	public static final String scoreOrderUrl = App.getInstance().getBaseUrl()
			+ "/order/scoreOrder";

	/**
	 * Ends with a slash so a book id or sub-path is appended: bookUrl + 15 gives the base URL
	 * followed by /book/15.
	 */
	public static final String bookUrl = App.getInstance().getBaseUrl()
			+ "/book/";

	/**
	 * Also ends with a slash, so the caller appends the next path segment.
	 */
	public static final String userOrderUrl = App.getInstance().getBaseUrl()
			+ "/order/user/";
	
	/**
	 * These keys spell the same names as the bookId, bookName, author and coverPath fields, so
	 * values stored under them line up with the JSON field names.
	 */
	public static final String KEY_BOOK_ID = "bookId";

	public static final String KEY_BOOK_NAME = "bookName";

	public static final String KEY_AUTHOR = "author";

	public static final String KEY_COVER_PATH = "coverPath";
}
