/*
 * Represents one book on a user's local shelf, combining local layout fields, fields mirrored from
 * the server's favourite record, and purchase and price data. It moves between three forms: JSON
 * through the Gson @Expose fields, a database row through loadFromCursor and toContentValues, and
 * Java serialization. Three static factories build a new entry from a reader Book or a BookInfo,
 * stamping the current time and resetting the delete, bookmark-type and recent-read flags. The
 * decryption key is held only in encrypted Base64 form: setDecodeKey produces that form and
 * getDecodedKey reverses it.
 */
package com.quavivex.android.LYReader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.activity.reader.Book;
import com.quavivex.android.LYReader.util.Base64Codec;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.DateUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 本地书架book
 */
public class ShelfBook implements Serializable{

	/**
	 * Kept fixed so that ShelfBook objects serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = -3839437869635037055L;
	//本地实现属性
	@Expose
	public int id;
	/**
	 * shelfPosition, max and groupId start at -1, and toContentValues always writes them, so a new
	 * entry that never had them set is stored with -1. id is read by loadFromCursor but never
	 * written by toContentValues, so it is set only from a stored row or by setId.
	 */
	@Expose
	public double shelfPosition = -1;
	@Expose
	public int max = -1;
	@Expose
	public int groupId = -1;

	

	// 收藏服务器属性
	@Expose
	public String bookmarkID;
	@Expose
	public String bookmarkName;
	@Expose
	public String createTime;
	@Expose
	public String userID;
	@Expose
	public String contentID;
	@Expose
	public int chapterID;
	@Expose
	public String chapterName;
	@Expose
	public int position;
	@Expose
	public int bookmarkType;
	/**
	 * formatType defaults to "1" and bookType to "0". Both loadFromCursor and toContentValues map
	 * formatType to the database column contentType, not a column named formatType.
	 */
	@Expose
	public String formatType = "1";
	@Expose
	public String bookType = "0";
	@Expose
	public String contentName;
	@Expose
	public String author;
	/**
	 * Starts at -1, so isStatusEnabled returns false until status is set to FLAG_ON (1).
	 * createFromBookInfo never sets it, so entries built there keep -1.
	 */
	@Expose
	public int status = -1;
	@Expose
	public String logoUrl;
	@Expose
	public int softDelete;
	@Expose
	public int is_recent_read;
	@Expose
	public String recentReadTime;
	/**
	 * Starts with a fixed label, but every factory overwrites it with its builder argument.
	 * toContentValues skips it only when empty.
	 */
	@Expose
	public String builder = "quavivex";
	/**
	 * Holds the key encrypted and Base64-encoded: setDecodeKey writes this form and getDecodedKey
	 * returns the plain text. loadFromCursor and toContentValues copy the stored form unchanged.
	 */
	@Expose
	public String decodeKey;
	/**
	 * setOrder(boolean) stores FLAG_ON or FLAG_OFF, but setOrder(int) stores any value. isOrder()
	 * is true only for exactly 1, so a stored 2 reads as not ordered.
	 */
	@Expose
	public int isOrder;//     是否已经订购(0：没有订购， 1：订购)；
	/**
	 * Boxed, so it stays null until a non-null value is set.
	 */
	@Expose
	public Integer limitType;//     限制类型
	public static final int VALUE_FOUR = 4;
	/**
	 * The price fields are Strings; createFromBookInfo fills them with String.valueOf of integer
	 * coin counts, so a coin count of 30 becomes "30".
	 */
	@Expose
	public String priceLeDou;//     原价乐豆；
	@Expose
	public String promotionPriceLeDou;//     促销价乐豆；
	@Expose
	public String limitPriceLeDou;//     阅读限制价乐豆
	@Expose
	public String isFee;//           是否收费
	@Expose
	public String feeStart;//     计费开始时间
	@Expose
	public Integer cpid = 1; //cpid
	
	
	/**
	 * The 1/0 values that isOrder() and isStatusEnabled compare against.
	 */
	public static final int FLAG_ON = 1;
	public static final int FLAG_OFF = 0;
	
	//数据库字段
	public static final String KEY_USER_ID = "userID";
	/**
	 * Database column names. loadFromCursor and toContentValues use these constants for some
	 * columns and string literals with the same text for others, such as "status" and "userID", so
	 * a rename must change both.
	 */
	public static final String KEY_STATUS = "status";
	public static final String KEY_CONTENT_ID = "contentID";
	public static final String KEY_BOOK_TYPE = "bookType";//book_type 字段

	public static final String KEY_DECODE_KEY = "decodeKey";
	//订购信息
	public static final String KEY_IS_ORDER = "isOrder";//     是否已经订购(0：没有订购， 1：订购)；
	public static final String KEY_LIMIT_TYPE = "limitType";//     限制类型
	public static final String KEY_PRICE_LE_DOU = "priceLeDou";//     原价乐豆；
	public static final String KEY_PROMOTION_PRICE_LE_DOU = "promotionPriceLeDou";//     促销价乐豆；
	public static final String KEY_LIMIT_PRICE_LE_DOU = "limitPriceLeDou";//     阅读限制价乐豆
	public static final String KEY_IS_FEE = "isFee";//           是否收费
	public static final String KEY_FEE_START = "feeStart";//     计费开始时间
	public static final String KEY_BUILDER = "builder";//     构建标识
	public static final String KEY_SOFT_DELETE = "softDelete";//     软删除标记
	public static final String KEY_CREATE_TIME = "createTime";//     收藏时间
	public static final String KEY_BOOKMARK_ID = "bookmarkID";//     书签id
	public static final String KEY_MAX = "max";
	public static final String KEY_CHAPTER_ID = "chapterID"; //   章节id
	public static final String KEY_POSITION = "position";
	public static final String KEY_CONTENT_NAME = "contentName";//     书名
	public static final String KEY_AUTHOR = "author";
	public static final String KEY_RECENT_READ_TIME = "recentReadTime";	

	

	public Integer getCpid() {
		return cpid;
	}

	public void setCpid(Integer cpid) {
		this.cpid = cpid;
	}

	public String getRecentReadTime() {
		return recentReadTime;
	}

	public void setRecentReadTime(String recentReadTime) {
		this.recentReadTime = recentReadTime;
	}

	public String getBuilder() {
		return builder;
	}

	public void setBuilder(String builder) {
		this.builder = builder;
	}

	public String getFeeStart() {
		return feeStart;
	}

	public void setFeeStart(String feeStart) {
		this.feeStart = feeStart;
	}

	public String getIsFee() {
		return isFee;
	}

	public void setIsFee(String isFee) {
		this.isFee = isFee;
	}

	public String getLimitPriceLeDou() {
		return limitPriceLeDou;
	}

	public void setLimitPriceLeDou(String limitPriceLeDou) {
		this.limitPriceLeDou = limitPriceLeDou;
	}

	public String getPromotionPriceLeDou() {
		return promotionPriceLeDou;
	}

	public void setPromotionPriceLeDou(String promotionPriceLeDou) {
		this.promotionPriceLeDou = promotionPriceLeDou;
	}

	public String getPriceLeDou() {
		return priceLeDou;
	}

	public void setPriceLeDou(String priceLeDou) {
		this.priceLeDou = priceLeDou;
	}

	public Integer getLimitType() {
		return limitType;
	}

	/**
	 * A null argument leaves the current value in place, so this setter cannot clear limitType,
	 * and createFromBook keeps it null when the Book returns null.
	 */
	public void setLimitType(Integer limitType) {
		if(limitType != null){
			this.limitType = limitType;
		}
	}

	public boolean isOrder() {
		return isOrder == FLAG_ON;
	}

	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder ? FLAG_ON : FLAG_OFF;
	}
	
	/**
	 * Stores the raw value without mapping, so callers must pass FLAG_ON or FLAG_OFF for isOrder()
	 * to read it as intended.
	 */
	public void setOrder(int isOrder) {
		this.isOrder = isOrder;
	}
	//base64 和 加密
	public String getDecodedKey() {
		// Reverses setDecodeKey: Base64-decodes the stored text, decrypts it with the same fixed
		// key literal, and reads the bytes as UTF-8. Returns null when decodeKey is empty, when
		// either step yields no bytes, or on an encoding error.
		if(!TextUtils.isEmpty(decodeKey)) {
			try {
				byte[] keyBytes=Base64Codec.decode(decodeKey);
				if(keyBytes!=null&&keyBytes.length>0){
					// This key literal must match the one in setDecodeKey, or stored values no
					// longer decrypt.
					byte[] decodekeyBytes = CryptoUtils.decrypt(keyBytes, "YOUR_SECRET_KEY");
					if(decodekeyBytes!=null&&decodekeyBytes.length>0){
						return new String(decodekeyBytes,"UTF-8");
					}
				}
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}
		return null;
	}
	
	//加密时需要转码
	public void setDecodeKey(String decodeKey) {
		// A null or empty argument leaves decodeKey as it was, so this cannot clear the key. If
		// UTF-8 encoding fails, the field is also left unchanged.
		if (!TextUtils.isEmpty(decodeKey)) {
			try {
				this.decodeKey = Base64Codec.encode(CryptoUtils.encrypt(
						decodeKey.getBytes("UTF-8"), "YOUR_SECRET_KEY"));
			} catch (UnsupportedEncodingException e) {
			}
		}
	}

	public boolean isStatusEnabled() {
		return this.status == FLAG_ON;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBookmarkID() {
		return bookmarkID;
	}

	public void setBookmarkID(String bookmarkID) {
		this.bookmarkID = bookmarkID;
	}

	public String getBookmarkName() {
		return bookmarkName;
	}

	public void setBookmarkName(String bookmarkName) {
		this.bookmarkName = bookmarkName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public int getChapterID() {
		return chapterID;
	}

	public void setChapterID(int chapterID) {
		this.chapterID = chapterID;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getBookmarkType() {
		return bookmarkType;
	}

	public void setBookmarkType(int bookmarkType) {
		this.bookmarkType = bookmarkType;
	}

	public String getFormatType() {
		return formatType;
	}

	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getSoftDelete() {
		return softDelete;
	}

	public void setSoftDelete(int softDelete) {
		this.softDelete = softDelete;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getIsRecentRead() {
		return is_recent_read;
	}

	public void setIsRecentRead(int is_recent_read) {
		this.is_recent_read = is_recent_read;
	}

	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public double getShelfPosition() {
		return shelfPosition;
	}

	public void setShelfPosition(double shelfPosition) {
		this.shelfPosition = shelfPosition;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	/**
	 * Set only by setSequence and createFromBookWithSequence. loadFromCursor and toContentValues
	 * neither read nor write it, so it does not survive a database round trip.
	 */
	@Expose
	public int sequence;
	
	/**
	 * Fills every persisted field from the cursor's current row, so the cursor must already be
	 * positioned on a row. Each column named here must be in the cursor's projection, because
	 * getColumnIndex returns -1 for a missing one.
	 */
	public void loadFromCursor(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndex("id"));
		shelfPosition = cursor.getDouble(cursor.getColumnIndex("shelfPosition"));
		max = cursor.getInt(cursor.getColumnIndex("max"));
		groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
		bookmarkID = cursor.getString(cursor.getColumnIndex("bookmarkID"));
		bookmarkName = cursor.getString(cursor.getColumnIndex("bookmarkName"));
		createTime = cursor.getString(cursor.getColumnIndex("createTime"));
		contentID = cursor.getString(cursor.getColumnIndex("contentID"));
		chapterID = cursor.getInt(cursor.getColumnIndex("chapterID"));
		chapterName = cursor.getString(cursor.getColumnIndex("chapterName"));
		position = cursor.getInt(cursor.getColumnIndex("position"));
		bookmarkType = cursor.getInt(cursor.getColumnIndex("bookmarkType"));
		formatType = cursor.getString(cursor.getColumnIndex("contentType"));
		bookType = cursor.getString(cursor.getColumnIndex("bookType"));
		contentName = cursor.getString(cursor.getColumnIndex("contentName"));
		author = cursor.getString(cursor.getColumnIndex("author"));
		logoUrl = cursor.getString(cursor.getColumnIndex("logoUrl"));
		softDelete = cursor.getInt(cursor.getColumnIndex("softDelete"));
		userID = cursor.getString(cursor.getColumnIndex("userID"));
		status = cursor.getInt(cursor.getColumnIndex("status"));
		is_recent_read = cursor.getInt(cursor.getColumnIndex("is_recent_read"));
		
		// Copied in its stored, encrypted Base64 form; setDecodeKey is bypassed so the value is
		// not encrypted a second time.
		decodeKey = cursor.getString(cursor.getColumnIndex(KEY_DECODE_KEY));
		isOrder = cursor.getInt(cursor.getColumnIndex(ShelfBook.KEY_IS_ORDER));
		limitType = cursor.getInt(cursor.getColumnIndex(ShelfBook.KEY_LIMIT_TYPE));
		priceLeDou = cursor.getString(cursor.getColumnIndex(ShelfBook.KEY_PRICE_LE_DOU));
		promotionPriceLeDou = cursor.getString(cursor.getColumnIndex(ShelfBook.KEY_PROMOTION_PRICE_LE_DOU));
		limitPriceLeDou = cursor.getString(cursor.getColumnIndex(ShelfBook.KEY_LIMIT_PRICE_LE_DOU));
		isFee = cursor.getString(cursor.getColumnIndex(ShelfBook.KEY_IS_FEE));
		feeStart = cursor.getString(cursor.getColumnIndex(ShelfBook.KEY_FEE_START));
		builder = cursor.getString(cursor.getColumnIndex(ShelfBook.KEY_BUILDER));
		recentReadTime = cursor.getString(cursor.getColumnIndex(ShelfBook.KEY_RECENT_READ_TIME));
		cpid = cursor.getInt(cursor.getColumnIndex("cpid"));
	}
	
	/**
	 * Builds the row for an insert or update. Numeric fields are always written, but string fields
	 * are added only when non-empty. On update an empty field therefore leaves its stored column
	 * unchanged, and on insert the column gets its table default. id is not included.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("shelfPosition", shelfPosition);
		values.put("max", max);
		values.put("groupId", groupId);
		if(!TextUtils.isEmpty(bookmarkID)){
			values.put("bookmarkID", bookmarkID);
		}
		if(!TextUtils.isEmpty(bookmarkName)){
			values.put("bookmarkName", bookmarkName);
		}
		if(!TextUtils.isEmpty(createTime)){
			values.put("createTime", createTime);
		}
		if(!TextUtils.isEmpty(contentID)){
			values.put("contentID", contentID);
		}
		values.put("chapterID", chapterID);
		if(!TextUtils.isEmpty(chapterName)){
			values.put("chapterName", chapterName);
		}
		values.put("position", position);
		values.put("bookmarkType", bookmarkType);
		if(!TextUtils.isEmpty(formatType)){
			values.put("contentType", formatType);
		}
		if(!TextUtils.isEmpty(bookType)){
			values.put("bookType", bookType);
		}
		if(!TextUtils.isEmpty(contentName)){
			values.put("contentName", contentName);
		}
		if(!TextUtils.isEmpty(author)){
			values.put("author", author);
		}
		if(!TextUtils.isEmpty(logoUrl)){
			values.put("logoUrl", logoUrl);
		}
		values.put("softDelete", softDelete);
		if(!TextUtils.isEmpty(userID)){
			values.put("userID", userID);
		}
		values.put("status", status);
		values.put("is_recent_read", is_recent_read);
		if(!TextUtils.isEmpty(decodeKey)){
			values.put(KEY_DECODE_KEY, decodeKey);
		}
		values.put(ShelfBook.KEY_IS_ORDER, isOrder);
		// Written even when null, which puts a SQL NULL in the column.
		values.put(ShelfBook.KEY_LIMIT_TYPE, limitType);
		if(!TextUtils.isEmpty(priceLeDou)){
			values.put(ShelfBook.KEY_PRICE_LE_DOU, priceLeDou);
		}
		if(!TextUtils.isEmpty(promotionPriceLeDou)){
			values.put(ShelfBook.KEY_PROMOTION_PRICE_LE_DOU, promotionPriceLeDou);
		}
		if(!TextUtils.isEmpty(limitPriceLeDou)){
			values.put(ShelfBook.KEY_LIMIT_PRICE_LE_DOU, limitPriceLeDou);}
		
		if(!TextUtils.isEmpty(isFee)){
			values.put(ShelfBook.KEY_IS_FEE, isFee);
		}
		if(!TextUtils.isEmpty(feeStart)){
			values.put(ShelfBook.KEY_FEE_START, feeStart);
		}
		if(!TextUtils.isEmpty(builder)){
			values.put(ShelfBook.KEY_BUILDER, builder);
		}
		if(!TextUtils.isEmpty(recentReadTime)){
			values.put(ShelfBook.KEY_RECENT_READ_TIME, recentReadTime);
		}
		values.put("cpid", cpid);
		return values;
	}
	
	/**
	 * Creates a shelf entry for userId from a reader Book, not soft-deleted, with createTime set
	 * to the current local time as yyyy-MM-dd HH:mm:ss. The book name goes into both bookmarkName
	 * and contentName, and bookmarkType and the recent-read flag start at 0.
	 */
	public static ShelfBook createFromBook(String userId,Book book, int status, String builder) {
		ShelfBook book2 = new ShelfBook();
		book2.setAuthor(book.getAuthor());
		book2.setBookmarkName(book.getBookName());
		book2.setBookType(book.getBookType());
		book2.setFormatType(book.getBookFormatType());
		book2.setContentID(book.getBookId());
		book2.setContentName(book.getBookName());
		book2.setCreateTime(DateUtils.formatMillis(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss"));
		book2.setFeeStart(book.getFeeStart());
		book2.setIsFee(book.getFeeType());
		book2.setOrder(book.isOrder());
		book2.setLimitPriceLeDou(book.getPriceLimitLeDou());
		book2.setLimitType(book.getLimitType());
		book2.setPriceLeDou(book.getPriceLeDou());
		book2.setPromotionPriceLeDou(book.getPricePromotionLeDou());
		book2.setLogoUrl(book.getCoverPath());
		book2.setUserID(userId);
		book2.setSoftDelete(0);
		book2.setStatus(status);
		book2.setBookmarkType(0);
		book2.setBuilder(builder);
		book2.setIsRecentRead(0);
		
		return book2;
	}
	/**
	 * Same as createFromBook except that it also sets sequence, which stays in memory only because
	 * toContentValues does not store it.
	 */
	public static ShelfBook createFromBookWithSequence(String userId,Book book,int sequence, int status, String builder) {
		ShelfBook book2 = new ShelfBook();
		book2.setAuthor(book.getAuthor());
		book2.setBookmarkName(book.getBookName());
		book2.setBookType(book.getBookType());
		book2.setFormatType(book.getBookFormatType());
		book2.setContentID(book.getBookId());
		book2.setContentName(book.getBookName());
		book2.setCreateTime(DateUtils.formatMillis(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss"));
		book2.setFeeStart(book.getFeeStart());
		book2.setIsFee(book.getFeeType());
		book2.setSequence(sequence);
		book2.setOrder(book.isOrder());
		book2.setLimitPriceLeDou(book.getPriceLimitLeDou());
		book2.setLimitType(book.getLimitType());
		book2.setPriceLeDou(book.getPriceLeDou());
		book2.setPromotionPriceLeDou(book.getPricePromotionLeDou());
		book2.setLogoUrl(book.getCoverPath());
		book2.setUserID(userId);
		book2.setSoftDelete(0);
		book2.setStatus(status);
		book2.setBookmarkType(0);
		book2.setBuilder(builder);
		book2.setIsRecentRead(0);
		
		return book2;
	}
	
	/**
	 * Builds an entry from a BookInfo. Unlike the Book factories, it takes formatType from its
	 * argument and cpid from the BookInfo, converts the integer coin prices to Strings, and leaves
	 * status at -1.
	 */
	public static ShelfBook createFromBookInfo(BookInfo bookInfo,String builder,String formatType,String userID) {
		ShelfBook book2 = new ShelfBook();
		book2.setAuthor(bookInfo.getAuthor());
		book2.setBookmarkName(bookInfo.getBookName());
		book2.setBookType(bookInfo.getBookType());
		book2.setBuilder(builder);
		book2.setFormatType(formatType);
		book2.setContentID(String.valueOf(bookInfo.getBookId()));
		book2.setContentName(bookInfo.getBookName());
		book2.setCreateTime(DateUtils.formatMillis(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss"));
		book2.setFeeStart(bookInfo.getFeeStart());
		book2.setIsFee(bookInfo.getFeeType());
		book2.setOrder(bookInfo.isOrder());
		book2.setLimitPriceLeDou(String.valueOf(bookInfo.getLimitPriceCoin()));
		book2.setLimitType(bookInfo.getLimitType());
		book2.setPriceLeDou(String.valueOf(bookInfo.getPriceCoin()));
		book2.setPromotionPriceLeDou(String.valueOf(bookInfo.getPromotionPriceCoin()));
		book2.setLogoUrl(bookInfo.getCoverPath());
		book2.setUserID(userID);
		book2.setCpid(bookInfo.getCpid());
		book2.setSoftDelete(0);
		book2.setBookmarkType(0);
		book2.setIsRecentRead(0);
		
		return book2;
	}

}
