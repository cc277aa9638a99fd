/*
 * Describes a server book list ("subject") with its own descriptive fields and the BookItem
 * entries it contains, and supplies the request URLs for fetching such lists. The URL constants
 * are built once, from the application's base URL, when the class is first loaded.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.util.List;

/**
 * 查询书单的实体类
 */
public class BookSubject2 {
	/**
	 * Evaluated during static initialization, so App.getInstance() must already return a
	 * configured instance, and a base URL changed later is not picked up. Modules 1 and 5 request
	 * the first five lists (start=0, count=5); module 6 requests the first two.
	 */
	public static final String SUBJECT_LIST_MODULE_1_URL = App.getInstance().getBaseUrl() + "/bookSubject/list/platform/1/module/1?start=0&count=5";
	public static final String SUBJECT_LIST_MODULE_5_URL = App.getInstance().getBaseUrl() + "/bookSubject/list/platform/1/module/5?start=0&count=5";
	public static final String SUBJECT_LIST_MODULE_6_URL = App.getInstance().getBaseUrl() + "/bookSubject/list/platform/1/module/6?start=0&count=2";
	/**
	 * Ends with a slash so callers append the rest of the path directly to reach a single list.
	 */
	public static final String SUBJECT_BASE_URL = "" + App.getInstance().getBaseUrl() + "/bookSubject/";
	/**
	 * 书单ID
	 */
	@Expose
	public String subjectId;
	/**
	 * 书单名称
	 */
	@Expose
	public String subjectName;
	/**
	 * 书单图片
	 */
	@Expose
	public String subjectPic;
	/**
	 * 书单简介
	 */
	@Expose
	public String subjectIntro;
	/**
	 * 设备类型
	 */
	@Expose
	public String platformId;
	/**
	 * 模块
	 */
	@Expose
	public String module;
	/**
	 * 书单类型
	 */
	@Expose
	public String type;
	/**
	 * 图书数量
	 */
	@Expose
	public String bookNum;
	@Expose
	public String memo;
	@Expose
	public String sequence;
	/**
	 * 状态
	 */
	@Expose
	public String status;
	/**
	 * 创建时间
	 */
	@Expose
	public String createTime;
	@Expose
	public String updateTime;
	/**
	 * Holds the entries of this list, and stays null when the JSON has no bookList field.
	 */
	@Expose
	public List<BookItem> bookList;
	
	/**
	 * 书籍列表
	 */
	public class BookItem {
		/**
		 * BookItem is a non-static inner class, so every instance holds an implicit reference to
		 * an enclosing BookSubject2 object.
		 */
		@Expose
		public int bookId;
		@Expose
		public String bookName;
		// 分类
		@Expose
		public String bookType = "\u7384\u5e7b";
		@Expose
		public String author;
		@Expose
		public String translator;
		@Expose
		public String publisher;
		@Expose
		public String introduce;
		@Expose
		public String publishDate;
		@Expose
		public int wordNum;
		@Expose
		public int chapterNums;
		/**
		 * price and paperPrice are doubles, while promotionPrice is a String and priceCoin,
		 * promotionPriceCoin and limitPriceCoin are ints, so comparing prices first needs parsing
		 * or conversion.
		 */
		@Expose
		public double price;
		//纸质图书价格
		@Expose
		public double paperPrice;
		@Expose
		public double starLevel;
		@Expose
		public String serialProp;
		@Expose
		public String coverPath;
		@Expose
		public String isComplete;
		@Expose
		public String keyword;
		/**
		 * 书单ID
		 */
		@Expose
		public String subjectId;
		/**
		 * 外部的图书ID
		 */
		@Expose
		public String outBookId;
		/**
		 * 书籍文件路径
		 */
		@Expose
		public String filePath;
		/**
		 * 书籍文件名
		 */
		@Expose
		public String fileName;
		/**
		 * 文件大小
		 */
		@Expose
		public int fileSize;
		/**
		 * 试读书籍文件名
		 */
		@Expose
		public String tryFileName;
		/**
		 * 试读书籍文件路径
		 */
		@Expose
		public String tryFilePath;
		/**
		 * 试读文件大小
		 */
		@Expose
		public int tryFileSize;
		@Expose
		public String sourceType;
		@Expose
		public String sourceTypeStr;
		@Expose
		public int isPublish;
		@Expose
		public String updateTime;
		/**
		 * 书籍价格乐豆
		 */
		@Expose
		public int priceCoin;
		/**
		 * 促销价
		 */
		@Expose
		public String promotionPrice;
		/**
		 * 促销价乐豆
		 */
		@Expose
		public int promotionPriceCoin;
		/**
		 * 限制价
		 */
		@Expose
		public double limitPrice;
		/**
		 * 限制价乐豆
		 */
		@Expose
		public int limitPriceCoin;
		/**
		 * 阅读限制
		 */
		@Expose
		public int limitType;
		/**
		 * 国际标准书号
		 */
		@Expose
		public String isbn;
		@Expose
		public int bookCatalogueNum;
		//cp相关
		@Expose
		public boolean isOrder;//用户是否已经订购
		@Expose
		public String orderTime;//订购时间
		@Expose
		public int cpid;
		@Expose
		public int feeType;
		@Expose
		public int isFee;
		@Expose
		public String feeStart;
		@Expose
		public String updateStatus;
		@Expose
		public int collectId;
		@Expose
		public int commentCount;
		@Expose
		public int flowerTotal;
		@Expose
		public int monthTotal;
		@Expose
		public int readerCount;
		@Expose
		public int rewardCount;
		@Expose
		public int rewardTotal;
		@Expose
		public int rewardValue;
	}

}
