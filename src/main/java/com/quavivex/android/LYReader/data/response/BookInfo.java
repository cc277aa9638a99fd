/*
 * Holds the full description of a book as one JSON object: names, descriptions, counts, fees,
 * ratings, flags and reading positions, plus a nested list of volumes that each carry their
 * chapters. Gson fills the fields directly from JSON keys with the same lowercase, underscored
 * names, while the getters and setters expose them under camel-case names. Numbers arrive either
 * as boxed Integers, which stay null when a key is absent, or as Strings that callers must parse.
 * Because it is Serializable, the object, its VolumeInfo list and their ChapterInfo entries can be
 * passed whole through Java serialization.
 */
package com.quavivex.android.LYReader.data.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图书Bean
 */
public class BookInfo implements Serializable {
	/**
	 * Keep this value fixed; changing it makes previously serialized BookInfo objects fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 3488647708068950610L;
	/* *RecBookInfo 作者名 */
	@Expose
	private String authorname;
	/* *RecBookInfo 简评 */
	@Expose
	private String bcomment;
	/* *RecBookInfo 起始章节index */
	@Expose
	private Integer beginchapter;
	/* *RecBookInfo 书签索引 */
	@Expose
	private Integer bookmarkindex;
	/* *RecBookInfo 优品标识 */
	@Expose
	private Integer brandflag;
	/* *RecBookInfo 订购次数 */
	@Expose
	private Integer buycount;
	/* *RecBookInfo 评论点击次数 */
	@Expose
	private Integer callcount;
	/**
	 * catalogindex, catalogname and catindex are all kept as strings, so an index here must be
	 * parsed before any numeric comparison with the Integer cpindex.
	 */
	@Expose
	private String catalogindex;
	@Expose
	private String catalogname;
	@Expose
	private String catindex;
	/* *RecBookInfo 章列表所有信息 */
	@Expose
	private ArrayList<VolumeInfo> chapterLst ;
	/* *RecBookInfo 章全局序号 */
	@Expose
	private Integer chapterallindex;
	/* *RecBookInfo 章号 */
	@Expose
	private Integer chapternum;
	/* *RecBookInfo 章序号（不做解密使用） */
	@Expose
	private Integer chapterseno;
	/* *RecBookInfo 收费类型 */
	@Expose
	private Integer chargetype;
	/* *RecBookInfo 资源ID */
	@Expose
	private String cntid;
	/* *RecBookInfo 书籍index */
	@Expose
	private String cntindex;
	/**
	 * Like cntid and cntindex, this is a string, and Gson writes it straight from the cntmark key
	 * without calling setCntmark.
	 */
	@Expose
	private String cntmark;
	/* *RecBookInfo 书籍名称 */
	@Expose
	private String cntname;
	/* *RecBookInfo 标签 */
	@Expose
	private Integer cntrarflag;
	/* *RecBookInfo 书籍类型 */
	@Expose
	private String cnttype;
	/* *RecBookInfo 评论数量 */
	@Expose
	private Integer comcount;
	/* *RecBookInfo 供应商名字 */
	@Expose
	private String cpcompanyname;
	/* *RecBookInfo 供应商index */
	@Expose
	private Integer cpindex;
	/**
	 * Because this is an Integer, it reads as null rather than 0 when the reply omits ctsource, so
	 * callers that unbox it must check for null first.
	 */
	@Expose
	private Integer ctsource;
	/* *RecBookInfo discountindex */
	@Expose
	private String discountindex;
	/* *RecBookInfo 图书/期刊标志 */
	@Expose
	private String divisiontype;
	/* *RecBookInfo downloadcount */
	@Expose
	private Integer downloadcount;
	/* *RecBookInfo favcount */
	@Expose
	private Integer favcount;
	/* *RecBookInfo fee_2g */
	@Expose
	private String fee_2g;
	/* *RecBookInfo fee_2g_active */
	@Expose
	private Integer fee_2g_active;
	/* *RecBookInfo fee_3g */
	@Expose
	private String fee_3g;
	/* *RecBookInfo fee_3g_active */
	@Expose
	private Integer fee_3g_active;
	/* *RecBookInfo fee_wo_active */
	@Expose
	private Integer fee_wo_active;
	/* *RecBookInfo feediscount */
	@Expose
	private String feediscount;
	/* *RecBookInfo finishflag */
	@Expose
	private Integer finishflag;
	/* *RecBookInfo isbn */
	@Expose
	private String isbn;
	/* *RecBookInfo isordered */
	@Expose
	private Integer isordered;
	/* *RecBookInfo joinpkgflag2 */
	@Expose
	private Integer joinpkgflag2;
	/* *RecBookInfo lastseqno */
	@Expose
	private Integer lastseqno;
	/* *RecBookInfo 限购数量（0表示不限购） */
	@Expose
	private Integer limitpronum;
	/* *RecBookInfo 书籍详细描述 */
	@Expose
	private String longdesc;
	/**
	 * Stored as an Integer, so a reply carrying a decimal average such as 4.5 cannot be parsed
	 * into this field by Gson's integer handling.
	 */
	@Expose
	private Integer mark_average;
	/* *RecBookInfo 书籍总得分 */
	@Expose
	private Integer mark_marktotal;
	/* *RecBookInfo 评分的人数 */
	@Expose
	private Integer mark_personnum;
	/**
	 * mark_setflag and mark_setmark are Integers like the other mark fields and are stored exactly
	 * as received; no method here relates them to mark_average.
	 */
	@Expose
	private Integer mark_setflag;
	@Expose
	private Integer mark_setmark;
	/**
	 * Kept as a String, while chapterseno is an Integer, so checking whether chapter 37 is the
	 * last one means parsing first, for example Integer.parseInt("120") compared with 37.
	 */
	@Expose
	private String maxchapterseno;
	/* *RecBookInfo 价格 */
	@Expose
	private Integer price;
	/* *RecBookInfo productid */
	@Expose
	private String productid;
	/* *RecBookInfo 资源ID */
	@Expose
	private String productpkgindex;
	/* *RecBookInfo 出版标识 */
	@Expose
	private Integer publishflag;
	/* *RecBookInfo recommendcount */
	@Expose
	private String recommendcount;
	/* *RecBookInfo 折扣（百分比） */
	@Expose
	private Integer savemoney;
	/* *RecBookInfo 简评 */
	@Expose
	private String scomment;
	/* *RecBookInfo 图书通栏序号 */
	@Expose
	private Integer seqno;
	/* *RecBookInfo 连载图书的最新章节索引 */
	@Expose
	private Integer serialnewestchap;
	/* *RecBookInfo serialnewestchapterallindex */
	@Expose
	private Integer serialnewestchapterallindex;
	/* *RecBookInfo serialnewestchaptitle */
	@Expose
	private String serialnewestchaptitle;
	/* *RecBookInfo shieldstatus */
	@Expose
	private Integer shieldstatus;
	/* *RecBookInfo 书籍摘要 */
	@Expose
	private String shortdesc;
	/* *RecBookInfo 阅读进度 */
	@Expose
	private Integer status;
	/* *RecBookInfo strauthorindex */
	@Expose
	private String strauthorindex;
	/* *RecBookInfo subcntnum */
	@Expose
	private Integer subcntnum;
	/* *RecBookInfo 书总页数 */
	@Expose
	private String totalPage;
	/* *RecBookInfo uacount */
	@Expose
	private String uacount;
	/* *RecBookInfo upcount */
	@Expose
	private String upcount;
	/* *RecBookInfo 卷全局序号 */
	@Expose
	private Integer volumeallindex;
	/* *RecBookInfo 卷序号 */
	@Expose
	private Integer volumeseno;
	/* *RecBookInfo 总字数 */
	@Expose
	private String wordcount;
	/* *RecBookInfo wwwcopyright */
	@Expose
	private Integer wwwcopyright;

	/**
	 * Every accessor below reads or writes one field, with no checks or conversion; a getter
	 * returns null for any key the reply omitted, and a String getter returns the raw text, such
	 * as "120" for a count.
	 */
	public String getAuthorname() {
		return authorname;
	}

	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}

	public String getBcomment() {
		return bcomment;
	}

	public void setBcomment(String bcomment) {
		this.bcomment = bcomment;
	}

	public Integer getBeginchapter() {
		return beginchapter;
	}

	public void setBeginchapter(Integer beginchapter) {
		this.beginchapter = beginchapter;
	}

	public Integer getBookmarkindex() {
		return bookmarkindex;
	}

	public void setBookmarkindex(Integer bookmarkindex) {
		this.bookmarkindex = bookmarkindex;
	}

	public Integer getBrandflag() {
		return brandflag;
	}

	public void setBrandflag(Integer brandflag) {
		this.brandflag = brandflag;
	}

	public Integer getBuycount() {
		return buycount;
	}

	public void setBuycount(Integer buycount) {
		this.buycount = buycount;
	}

	public Integer getCallcount() {
		return callcount;
	}

	public void setCallcount(Integer callcount) {
		this.callcount = callcount;
	}

	public String getCatalogindex() {
		return catalogindex;
	}

	public void setCatalogindex(String catalogindex) {
		this.catalogindex = catalogindex;
	}

	public String getCatalogname() {
		return catalogname;
	}

	public void setCatalogname(String catalogname) {
		this.catalogname = catalogname;
	}

	public String getCatindex() {
		return catindex;
	}

	public void setCatindex(String catindex) {
		this.catindex = catindex;
	}

	/**
	 * Each element is a VolumeInfo, so chapters sit two levels down, in each volume's charpterinfo
	 * list. The getter returns the field itself, not a copy, so changes to the returned list
	 * change this book.
	 */
	public ArrayList<VolumeInfo> getChapterLst() {
		return chapterLst;
	}

	/**
	 * Stores the given list reference as is; later changes to that list by the caller show up in
	 * this object.
	 */
	public void setChapterLst(ArrayList<VolumeInfo> items) {
		this.chapterLst = items;
	}

	/**
	 * An Integer here, while ChapterInfo keeps its chapterallindex as a String, so matching a
	 * book's position against a chapter needs a conversion on one side.
	 */
	public Integer getChapterallindex() {
		return chapterallindex;
	}

	/**
	 * This setter is named setChapterallindexValue, not setChapterallindex, so code that looks up
	 * a setter from the property name will not find it; Gson is unaffected because it sets the
	 * field directly.
	 */
	public void setChapterallindexValue(Integer chapterallindex) {
		this.chapterallindex = chapterallindex;
	}

	public Integer getChapternum() {
		return chapternum;
	}

	public void setChapternum(Integer chapternum) {
		this.chapternum = chapternum;
	}

	public Integer getChapterseno() {
		return chapterseno;
	}

	public void setChapterseno(Integer chapterseno) {
		this.chapterseno = chapterseno;
	}

	public Integer getChargetype() {
		return chargetype;
	}

	public void setChargetype(Integer chargetype) {
		this.chargetype = chargetype;
	}

	public String getCntid() {
		return cntid;
	}

	public void setCntid(String cntid) {
		this.cntid = cntid;
	}

	public String getCntindex() {
		return cntindex;
	}

	public void setCntindex(String cntindex) {
		this.cntindex = cntindex;
	}

	public String getCntmark() {
		return cntmark;
	}

	public void setCntmark(String cntmark) {
		this.cntmark = cntmark;
	}

	public String getCntname() {
		return cntname;
	}

	public void setCntname(String cntname) {
		this.cntname = cntname;
	}

	public Integer getCntrarflag() {
		return cntrarflag;
	}

	public void setCntrarflag(Integer cntrarflag) {
		this.cntrarflag = cntrarflag;
	}

	public String getCnttype() {
		return cnttype;
	}

	public void setCnttype(String cnttype) {
		this.cnttype = cnttype;
	}

	public Integer getComcount() {
		return comcount;
	}

	public void setComcount(Integer comcount) {
		this.comcount = comcount;
	}

	public String getCpcompanyname() {
		return cpcompanyname;
	}

	public void setCpcompanyname(String cpcompanyname) {
		this.cpcompanyname = cpcompanyname;
	}

	public Integer getCpindex() {
		return cpindex;
	}

	public void setCpindex(Integer cpindex) {
		this.cpindex = cpindex;
	}

	public Integer getCtsource() {
		return ctsource;
	}

	public void setCtsource(Integer ctsource) {
		this.ctsource = ctsource;
	}

	public String getDiscountindex() {
		return discountindex;
	}

	public void setDiscountindex(String discountindex) {
		this.discountindex = discountindex;
	}

	public String getDivisiontype() {
		return divisiontype;
	}

	public void setDivisiontype(String divisiontype) {
		this.divisiontype = divisiontype;
	}

	public Integer getDownloadcount() {
		return downloadcount;
	}

	public void setDownloadcount(Integer downloadcount) {
		this.downloadcount = downloadcount;
	}

	public Integer getFavcount() {
		return favcount;
	}

	public void setFavcount(Integer favcount) {
		this.favcount = favcount;
	}

	/**
	 * The accessor names drop the underscore, but the JSON key stays fee_2g. The fee is a String,
	 * while its fee_2g_active flag is an Integer, and the same split holds for fee_3g.
	 */
	public String getFee2g() {
		return fee_2g;
	}

	public void setFee2g(String fee_2g) {
		this.fee_2g = fee_2g;
	}

	public Integer getFee2gActive() {
		return fee_2g_active;
	}

	public void setFee2gActive(Integer fee_2g_active) {
		this.fee_2g_active = fee_2g_active;
	}

	public String getFee3g() {
		return fee_3g;
	}

	public void setFee3g(String fee_3g) {
		this.fee_3g = fee_3g;
	}

	public Integer getFee3gActive() {
		return fee_3g_active;
	}

	public void setFee3gActive(Integer fee_3g_active) {
		this.fee_3g_active = fee_3g_active;
	}

	public Integer getFeeWoActive() {
		return fee_wo_active;
	}

	public void setFeeWoActive(Integer fee_wo_active) {
		this.fee_wo_active = fee_wo_active;
	}

	public String getFeediscount() {
		return feediscount;
	}

	public void setFeediscount(String feediscount) {
		this.feediscount = feediscount;
	}

	public Integer getFinishflag() {
		return finishflag;
	}

	public void setFinishflag(Integer finishflag) {
		this.finishflag = finishflag;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public Integer getIsordered() {
		return isordered;
	}

	public void setIsordered(Integer isordered) {
		this.isordered = isordered;
	}

	public Integer getJoinpkgflag2() {
		return joinpkgflag2;
	}

	public void setJoinpkgflag2(Integer joinpkgflag2) {
		this.joinpkgflag2 = joinpkgflag2;
	}

	public Integer getLastseqno() {
		return lastseqno;
	}

	public void setLastseqno(Integer lastseqno) {
		this.lastseqno = lastseqno;
	}

	/**
	 * Returns null when the key is absent, which is distinct from an explicit 0, so null and 0
	 * need separate handling.
	 */
	public Integer getLimitpronum() {
		return limitpronum;
	}

	public void setLimitpronum(Integer limitpronum) {
		this.limitpronum = limitpronum;
	}

	public String getLongdesc() {
		return longdesc;
	}

	public void setLongdesc(String longdesc) {
		this.longdesc = longdesc;
	}

	/**
	 * Maps to the mark_average key; the camel-case name exists only on the accessor.
	 */
	public Integer getMarkAverage() {
		return mark_average;
	}

	public void setMarkAverage(Integer mark_average) {
		this.mark_average = mark_average;
	}

	/**
	 * The rating fields are stored independently. With mark_marktotal 45 and mark_personnum 10,
	 * nothing here computes an average; a caller wanting 4.5 must divide in floating point,
	 * because integer division gives 4.
	 */
	public Integer getMarkMarktotal() {
		return mark_marktotal;
	}

	public void setMarkMarktotal(Integer mark_marktotal) {
		this.mark_marktotal = mark_marktotal;
	}

	public Integer getMarkPersonnum() {
		return mark_personnum;
	}

	public void setMarkPersonnum(Integer mark_personnum) {
		this.mark_personnum = mark_personnum;
	}

	public Integer getMarkSetflag() {
		return mark_setflag;
	}

	public void setMarkSetflag(Integer mark_setflag) {
		this.mark_setflag = mark_setflag;
	}

	public Integer getMarkSetmark() {
		return mark_setmark;
	}

	public void setMarkSetmark(Integer mark_setmark) {
		this.mark_setmark = mark_setmark;
	}

	public String getMaxchapterseno() {
		return maxchapterseno;
	}

	public void setMaxchapterseno(String maxchapterseno) {
		this.maxchapterseno = maxchapterseno;
	}

	/**
	 * Returns a boxed Integer; assigning a null price to an int throws NullPointerException.
	 */
	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductpkgindex() {
		return productpkgindex;
	}

	public void setProductpkgindex(String productpkgindex) {
		this.productpkgindex = productpkgindex;
	}

	public Integer getPublishflag() {
		return publishflag;
	}

	public void setPublishflag(Integer publishflag) {
		this.publishflag = publishflag;
	}

	public String getRecommendcount() {
		return recommendcount;
	}

	public void setRecommendcount(String recommendcount) {
		this.recommendcount = recommendcount;
	}

	/**
	 * Returned as received; nothing here applies it to price, so any discounted amount has to be
	 * computed by the caller.
	 */
	public Integer getSavemoney() {
		return savemoney;
	}

	public void setSavemoney(Integer savemoney) {
		this.savemoney = savemoney;
	}

	public String getScomment() {
		return scomment;
	}

	public void setScomment(String scomment) {
		this.scomment = scomment;
	}

	public Integer getSeqno() {
		return seqno;
	}

	public void setSeqno(Integer seqno) {
		this.seqno = seqno;
	}

	/**
	 * serialnewestchap, serialnewestchapterallindex and serialnewestchaptitle are set
	 * independently, and no method checks that they describe the same chapter.
	 */
	public Integer getSerialnewestchap() {
		return serialnewestchap;
	}

	public void setSerialnewestchap(Integer serialnewestchap) {
		this.serialnewestchap = serialnewestchap;
	}

	public Integer getSerialnewestchapterallindex() {
		return serialnewestchapterallindex;
	}

	public void setSerialnewestchapterallindex(Integer serialnewestchapterallindex) {
		this.serialnewestchapterallindex = serialnewestchapterallindex;
	}

	public String getSerialnewestchaptitle() {
		return serialnewestchaptitle;
	}

	public void setSerialnewestchaptitle(String serialnewestchaptitle) {
		this.serialnewestchaptitle = serialnewestchaptitle;
	}

	public Integer getShieldstatus() {
		return shieldstatus;
	}

	public void setShieldstatus(Integer shieldstatus) {
		this.shieldstatus = shieldstatus;
	}

	public String getShortdesc() {
		return shortdesc;
	}

	public void setShortdesc(String shortdesc) {
		this.shortdesc = shortdesc;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getStrauthorindex() {
		return strauthorindex;
	}

	public void setStrauthorindex(String strauthorindex) {
		this.strauthorindex = strauthorindex;
	}

	public Integer getSubcntnum() {
		return subcntnum;
	}

	public void setSubcntnum(Integer subcntnum) {
		this.subcntnum = subcntnum;
	}

	/**
	 * A String even though it holds a count, so a value such as "320" must be parsed before
	 * arithmetic.
	 */
	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getUacount() {
		return uacount;
	}

	public void setUacount(String uacount) {
		this.uacount = uacount;
	}

	public String getUpcount() {
		return upcount;
	}

	public void setUpcount(String upcount) {
		this.upcount = upcount;
	}

	public Integer getVolumeallindex() {
		return volumeallindex;
	}

	public void setVolumeallindex(Integer volumeallindex) {
		this.volumeallindex = volumeallindex;
	}

	public Integer getVolumeseno() {
		return volumeseno;
	}

	public void setVolumeseno(Integer volumeseno) {
		this.volumeseno = volumeseno;
	}

	/**
	 * Also a String, like totalPage, upcount and uacount; Integer.parseInt throws
	 * NumberFormatException on null or non-numeric text, so check before parsing.
	 */
	public String getWordcount() {
		return wordcount;
	}

	public void setWordcount(String wordcount) {
		this.wordcount = wordcount;
	}

	/**
	 * Like the other Integer flags, this value is passed through without validation, so any
	 * integer the reply sends is kept as is.
	 */
	public Integer getWwwcopyright() {
		return wwwcopyright;
	}

	public void setWwwcopyright(Integer wwwcopyright) {
		this.wwwcopyright = wwwcopyright;
	}

}
