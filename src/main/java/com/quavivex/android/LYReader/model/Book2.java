package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * 互换图书: a book of the book-swap market, as the server sends it (book details, want and
 * release lists, recommendations, sale books) or as util.DoubanBookApi fills it from the book
 * API. TopicStatus and ContestInfo extend it, so none of their exposed names (publicFlg, state,
 * provider, winner) may appear here.
 *
 * Screens read several fields under more than one name: getBookName()/getTitle()/getName(),
 * getCoverUrl()/getCover()/getCoverPath(), getIntroduction()/getAbout()/getDescription(),
 * getRating()/getScore()/getGrade(), getReleaseNum()/getReleaseCount(),
 * getWantNum()/getWantCount(). setId(String) takes the book API's id, which is the book's id
 * outside this server (outBookId); setId(Integer) takes this server's id.
 */
public class Book2 implements Serializable {
	private static final long serialVersionUID = -2431377462250212873L;

	/** 推荐的可互换图书, + userId + "&start=&count=&newDate=" */
	public static final String bookListUrl = App.getInstance().getBaseUrl() + "/exchangebook/release/queryBooksRecommend?userId=";

	@Expose
	private Integer id;
	@Expose
	private Integer bookId;
	@Expose
	private String outBookId;
	@Expose
	private String sourceId;
	@Expose
	private String bookName;
	@Expose
	private String author;
	@Expose
	private String coverUrl;
	@Expose
	private String introduction;
	@Expose
	private String isbn10;
	@Expose
	private String isbn13;
	@Expose
	private Float rating;
	@Expose
	private Integer ratingCount;
	@Expose
	private int commentCount;
	@Expose
	private Double price;
	@Expose
	private String publisher;
	@Expose
	private String pubdate;
	@Expose
	private String translator;
	@Expose
	private String tags;
	/** 距离 */
	@Expose
	private Integer distance;
	@Expose
	private int applyId;
	@Expose
	private int exchangeId;
	@Expose
	private Integer releaseNum;
	@Expose
	private Integer wantNum;
	@Expose
	private UserInfo3 user;
	/** 推荐书的 isbn, for the book page it opens */
	@Expose
	private String recommendUrl;

	/** 选择列表中的选中状态, not sent */
	private boolean selected;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/** The book API's id of this book. */
	public void setId(String outId) {
		this.outBookId = outId;
	}

	public Integer getBookId() {
		return bookId;
	}

	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}

	public String getOutBookId() {
		return outBookId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getTitle() {
		return bookName;
	}

	public void setTitle(String title) {
		this.bookName = title;
	}

	public String getName() {
		return bookName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorName() {
		return author;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getCover() {
		return coverUrl;
	}

	public String getCoverPath() {
		return coverUrl;
	}

	public void setCoverPath(String coverPath) {
		this.coverUrl = coverPath;
	}

	public void setImage(String image) {
		this.coverUrl = image;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getAbout() {
		return introduction;
	}

	public String getDescription() {
		return introduction;
	}

	public void setSummary(String summary) {
		this.introduction = summary;
	}

	public String getIsbn10() {
		return isbn10;
	}

	public void setIsbn10(String isbn10) {
		this.isbn10 = isbn10;
	}

	public String getIsbn13() {
		return isbn13;
	}

	public void setIsbn13(String isbn13) {
		this.isbn13 = isbn13;
	}

	/** ISBN-13 when known, else ISBN-10, else null. */
	public String getIsbn() {
		if (isbn13 != null && isbn13.length() > 0) {
			return isbn13;
		}
		return isbn10 != null && isbn10.length() > 0 ? isbn10 : null;
	}

	/** 评分, 0-10 */
	public Float getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = (float) rating;
	}

	public Float getScore() {
		return rating;
	}

	public Float getGrade() {
		return rating;
	}

	/** 评价人数 */
	public Integer getRatingCount() {
		return ratingCount;
	}

	public void setNumRaters(int numRaters) {
		this.ratingCount = numRaters;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getTranslator() {
		return translator;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public Integer getDistance() {
		return distance;
	}

	/** 互换申请 id, 0 when there is none */
	public int getApplyId() {
		return applyId;
	}

	public int getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(int exchangeId) {
		this.exchangeId = exchangeId;
	}

	/** 发布人数 */
	public Integer getReleaseNum() {
		return releaseNum;
	}

	public void setReleaseNum(Integer releaseNum) {
		this.releaseNum = releaseNum;
	}

	public int getReleaseCount() {
		return releaseNum == null ? 0 : releaseNum;
	}

	/** 想看人数 */
	public Integer getWantNum() {
		return wantNum;
	}

	public void setWantNum(Integer wantNum) {
		this.wantNum = wantNum;
	}

	public int getWantCount() {
		return wantNum == null ? 0 : wantNum;
	}

	public UserInfo3 getUser() {
		return user;
	}

	public void setUser(UserInfo3 user) {
		this.user = user;
	}

	public String getRecommendUrl() {
		return recommendUrl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
