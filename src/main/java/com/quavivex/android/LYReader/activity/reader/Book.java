/*
 * Holds what the reader needs to open and bill one book, and it is Serializable. getReadBook
 * copies the fields from a BookInfo and chooses the format and the billing source from its
 * arguments. getBookStruct builds an online book through getReadBook and then, for a signed-in
 * user, also counts a purchase recorded on that user's shelf. After construction, only isOrder can
 * change, through setOrder.
 */
package com.quavivex.android.LYReader.activity.reader;

import android.text.TextUtils;

import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.db.BookMarkDB;
import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.model.ShelfBook;

import java.io.Serializable;

/**
 * 阅读器打开的书籍
 */
public class Book implements Serializable {

	/**
	 * A fixed value, so a serialized Book reads back as the same class.
	 */
	private static final long serialVersionUID = 5273518764390127764L;

	/** 来源：本站书籍 */
	public static final String SOURCE_LOCAL = "1";
	/** 来源：联通阅读书籍 (有 outBookId) */
	public static final String SOURCE_UNICOM = "2";

	/** 在线文本 */
	public static final String FORMAT_TEXT = "1";
	/** 离线 epub */
	public static final String FORMAT_EPUB = "2";

	/**
	 * 0：目录和正文从联通阅读平台获取；其他：从本站获取
	 */
	public int chargeMode = 1;

	/**
	 * 0：向运营商购买；其他：用乐豆购买
	 */
	public int outPayType = 1;

	private String bookId;
	private String outBookId;
	private String bookName;
	private String author;
	private String coverPath;
	/** 0：整本计费；1：按章计费 */
	private String bookType;
	private String bookFormatType = FORMAT_TEXT;
	/** 0：收费；其他：免费 */
	private String feeType;
	/** 开始收费的章节 */
	private String feeStart;
	private boolean isOrder;
	private Integer limitType;
	private String price;
	private String priceLeDou;
	private String priceLimitLeDou;
	private String pricePromotionLeDou;
	private int CPID;
	/** 书籍制作方，本站书籍为 quavivex；other 为第三方转码的书，不需要解密密钥 */
	private String builder = "quavivex";
	/**
	 * Books are online unless getReadBook is told otherwise.
	 */
	private boolean online = true;

	/**
	 * 打开书籍详情中的书
	 * @param source SOURCE_LOCAL 或 SOURCE_UNICOM
	 * @param isOnline 在线阅读；false 为已下载的 epub
	 * @param isTry 试读：联通书籍的试读内容从本站获取
	 * @param outPayType 0 时联通书籍向运营商购买
	 */
	public static Book getReadBook(BookInfo info, String source, boolean isOnline, boolean isTry, int outPayType) {
		Book book = new Book();
		book.bookId = String.valueOf(info.getBookId());
		book.outBookId = info.getOutBookId();
		book.bookName = info.getBookName();
		book.author = info.getAuthor();
		book.coverPath = info.getCoverPath();
		book.bookType = info.getBookType();
		book.feeType = info.getFeeType();
		book.feeStart = info.getFeeStart();
		book.isOrder = info.isOrder();
		book.limitType = info.getLimitType();
		book.price = String.valueOf(info.getPrice());
		book.priceLeDou = String.valueOf(info.getPriceCoin());
		book.priceLimitLeDou = String.valueOf(info.getLimitPriceCoin());
		book.pricePromotionLeDou = String.valueOf(info.getPromotionPriceCoin());
		book.CPID = info.getCpid();
		book.online = isOnline;
		// The format follows isOnline: online text, or an offline epub.
		book.bookFormatType = isOnline ? FORMAT_TEXT : FORMAT_EPUB;
		// chargeMode is 0 only for a non-trial read of a SOURCE_UNICOM book that has an outBookId.
		// A trial read of the same book gives 1.
		book.chargeMode = SOURCE_UNICOM.equals(source) && !isTry && !TextUtils.isEmpty(info.getOutBookId()) ? 0 : 1;
		book.outPayType = outPayType;
		return book;
	}

	/**
	 * 用户在线阅读书籍详情中的书；该用户书架上记录的已购买也算已购买
	 */
	public static Book getBookStruct(BookInfo info, String userId, String source, boolean isTry) {
		// Always online. outPayType is 0 for SOURCE_UNICOM and 1 for any other source.
		Book book = getReadBook(info, source, true, isTry, SOURCE_UNICOM.equals(source) ? 0 : 1);
		// The shelf is only consulted when the book is not already ordered and a user id is given;
		// with no shelf record, isOrder becomes false.
		if (!book.isOrder && !TextUtils.isEmpty(userId)) {
			ShelfBook shelfBook = BookMarkDB.getInstance(App.getInstance()).findFirstByContent(book.bookId, userId);
			book.isOrder = shelfBook != null && shelfBook.isOrder();
		}
		return book;
	}

	public static Book getBookStruct(BookInfo info, String userId, String source) {
		// Same as the four-argument form with isTry false.
		return getBookStruct(info, userId, source, false);
	}

	public String getBookId() {
		return bookId;
	}

	public String getOutBookId() {
		return outBookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getAuthor() {
		return author;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public String getBookType() {
		return bookType;
	}

	public String getBookFormatType() {
		return bookFormatType;
	}

	public String getFeeType() {
		return feeType;
	}

	public String getFeeStart() {
		return feeStart;
	}

	public boolean isOrder() {
		return isOrder;
	}

	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}

	public Integer getLimitType() {
		return limitType;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceLeDou() {
		return priceLeDou;
	}

	public String getPriceLimitLeDou() {
		return priceLimitLeDou;
	}

	public String getPricePromotionLeDou() {
		return pricePromotionLeDou;
	}

	public int getCPID() {
		return CPID;
	}

	public String getBuilder() {
		return builder;
	}

	public boolean isOnline() {
		return online;
	}
}
