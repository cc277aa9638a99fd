/* Part of the backend stand-in (see BackendServer): its in-memory state, read from seed.json.
 * The seed file has the same shape as this class; what the app posts is added to the lists here. */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class Store {

	/** Rows the app can add to get their id from newId. */
	public static class Row {
		public int id;
	}

	public static class User extends Row {
		public String account;
		/** plain text in the seed; the app sends MD5 hex (CryptoUtils.encrypt) */
		public String password;
		public String phone;
		public String nickname;
		public String photoUrl;
		/** 1 男, 2 女 */
		public int sex;
		public String birthday;
		public String introduce;
		public String emotion;
		public int job;
		public String school;
		public String tags;
		public int cityId;
		public String province;
		public String city;
		public String district;
		public String address;
		public String location;
		public Double latitude;
		public Double longitude;
		public int score;
		public int balance;
		public int redBagCount;
		/** ids of the users this user follows */
		public List<Integer> follows = new ArrayList<Integer>();
		public List<Hobby> hobbys = new ArrayList<Hobby>();
		/** issued at load: user id + ':' + a digest (what the IM stand-in's connect() reads) */
		public String rongCloudToken;
	}

	public static class Hobby {
		public int hobbyObjectId;
		public String hobbyName;
	}

	/** 书友会 */
	public static class Circle extends Row {
		public String name;
		public String icon;
		public String introduction;
		public List<Integer> followers = new ArrayList<Integer>();
		/** the book the circle recommends: resourceType 1 an e-book (EBook.bookId), 2 a paper book for sale (SaleBook.id); 0 none */
		public int resourceId;
		public int resourceType;
	}

	/** 帖子 */
	public static class Topic extends Row {
		public int readcircleId;
		public int userId;
		public String title;
		public String content;
		public String topicPic;
		/** the other pictures of the post, and the book it names (resourceType 2) or 0 */
		public List<String> pics = new ArrayList<String>();
		public int resourceId;
		public int resourceType;
		/** 精华帖 */
		public boolean essence;
		public String createTime;
		/** ids of the users who liked it */
		public List<Integer> zans = new ArrayList<Integer>();
	}

	public static class Comment extends Row {
		public int topicId;
		public int userId;
		public String content;
		public String createTime;
	}

	/** A book of the swap market (model Book2). */
	public static class Book extends Row {
		public String outBookId;
		public String bookName;
		public String author;
		public String coverUrl;
		public String introduction;
		public String isbn10;
		public String isbn13;
		public Float rating;
		public Integer ratingCount;
		public Double price;
		public String publisher;
		public String pubdate;
		public String translator;
		public String tags;
	}

	public static class BookComment extends Row {
		public int bookId;
		public int userId;
		public String content;
		public String createTime;
	}

	/** A book a user released for swapping. state 0 open, 1 swapped out (winnerId), 2 in a swap. */
	public static class Release extends Row {
		public int bookId;
		public int userId;
		public String content;
		public String createTime;
		public int state;
		public Integer winnerId;
		public int applyId;
	}

	/** A book a user wants. state 0 wanted, 1 obtained (providerId), 2 in a swap. */
	public static class Want extends Row {
		public int bookId;
		public int userId;
		public String content;
		public String createTime;
		public int state;
		public Integer providerId;
		public int applyId;
	}

	/** An e-book of the store (model BookInfo). */
	public static class EBook {
		public int bookId;
		public String bookName;
		public String author;
		public String coverPath;
		public String bookType;
		public String feeType;
		public double price;
		public String publisher;
		public String publishDate;
		public String introduce;
		public String isbn;
		public int chapterNums;
		public int wordNum;
		public String isComplete;
		/** "0" free; charged books cost priceCoin 乐豆 (promotionPriceCoin when above 0), whole or per chapter (feeType "1") */
		public String isFee;
		public int priceCoin;
		public int promotionPriceCoin;
		/** chapters after this sequence are charged */
		public String feeStart;
		public String serialProp;
		public String updateStatus;
		public double starLevel;
		public int cpid;
		/** 6: the carrier's book outBookId names (its chapters and text come from the carrier platform) */
		public int sourceType;
		public String outBookId;
		/** the book's file (epub), downloaded through DownloadManager */
		public String filePath;
		public String tryFilePath;
	}

	/** An e-book a user holds. */
	public static class EBookOrder extends Row {
		public int userId;
		public int bookId;
		public String orderTime;
	}

	/** 积分规则: points per record, at most countlimit records a day. */
	public static class ScoreRule {
		public int ruleId;
		public String scoreWay;
		/** what the score detail shows for a record of it */
		public String ruleDesc;
		public int points;
		public int countlimit;
	}

	/** A granted score record. day is the server's date of it. */
	public static class ScoreRecord extends Row {
		public int userId;
		public int ruleId;
		public String scoreWay;
		public String objectId;
		public String recordTime;
		public String day;
		public int points;
	}

	/** The carrier free-data month package record of a phone. status 0 not ordered, 1 ordered, 2 unsubscribed. */
	public static class MonthRecord extends Row {
		public String phoneNum;
		public String imsi;
		public int userId;
		public int status;
	}

	/** A client app's current version (model AppVersionInfo). */
	public static class Client {
		public String clientName;
		public int versionNum;
		public String versionCode;
		public String versionUrl;
		public String versionMemo;
		public boolean isForce;
	}

	/* ---- account and settings: SMS codes, passwords set through the app, feedback ---- */

	/** An SMS code the stand-in would have sent (it prints it to its log instead). type: 1 register, 2 find password, 3 bind phone. */
	public static class SmsCode extends Row {
		public String phoneNum;
		public String type;
		public String code;
		/** checked right: a registration may go on with this phone */
		public boolean verified;
	}

	/** 意见反馈 */
	public static class Feedback extends Row {
		public int userId;
		public String sourceType;
		public String appVersion;
		public String content;
		public String contentType;
		public String contactInformation;
		public String createTime;
	}

	public List<SmsCode> smsCodes = new ArrayList<SmsCode>();
	public List<Feedback> feedbacks = new ArrayList<Feedback>();
	/** passwords set through the app (registration, reset): user id -> the MD5 hex it sent; they replace the seed's */
	public Map<Integer, String> passwordHashes = new HashMap<Integer, String>();

	/* ---- book exchanges, paper-book cart and orders ---- */

	/**
	 * A book-exchange request (model BookExchange, BookExchangeRecord). wantBookIds are the
	 * toUser's books the asker wants, releaseBookIds the asker's books he gives ("2,4").
	 * state: 0 asked, 1 accepted, 2 the asker confirmed the swap, 3 done and the first exchange
	 * of the one who closed it, 4 done, 5 refused.
	 */
	public static class Exchange extends Row {
		public int fromUserId;
		public int toUserId;
		public String wantBookIds;
		public String releaseBookIds;
		public int state;
		public int isFromShare;
		public int isToShare;
		public String createTime;
		public String updateTime;
	}

	/** A paper book for sale (model BookDetail, Book2); buyFlg false when it can't be bought. */
	public static class SaleBook extends Row {
		public String bookName;
		public String author;
		public String coverUrl;
		public String introduction;
		public String publisher;
		public String translator;
		public double price;
		public boolean buyFlg;
		public String interpret;
		public List<String> imgs = new ArrayList<String>();
	}

	/** A row of a user's cart (model CartItem). */
	public static class CartRow extends Row {
		public int userId;
		public int objectId;
		public int objectType;
		public int num;
	}

	/**
	 * An order of paper books (model Order). orderStatus: 0 and 5 unpaid, 1 paid, 2 shipped,
	 * 3 received, 4 done. Billing never pays here, so a new order stays unpaid.
	 */
	public static class Order extends Row {
		public int userId;
		public int addressId;
		public double freight;
		public double totalMoney;
		public double payMoney;
		public double discountMoeny;
		public String message;
		public int payType;
		public int orderStatus;
		public String createTime;
		public String logistics;
		public String logisticsNumber;
		public String kuaidiUrl;
		public List<OrderItem> details = new ArrayList<OrderItem>();
	}

	public static class OrderItem {
		public int objectId;
		public int objectType;
		public String objectName;
		public String objectPic;
		public double price;
		public int num;
	}

	/** Freight (yunfei) and the order amount from which shipping is free (baoyou). */
	public static class Shipping {
		public double yunfei;
		public double baoyou;
	}

	public Shipping shipping = new Shipping();
	public List<Exchange> exchanges = new ArrayList<Exchange>();
	public List<SaleBook> saleBooks = new ArrayList<SaleBook>();
	public List<CartRow> cart = new ArrayList<CartRow>();
	public List<Order> orders = new ArrayList<Order>();

	/* ---- account, pay, VIP, monthly packages, score mall, addresses ---- */

	/** A recharge package of /pay/recharge/code/{group}: name "乐豆" or "乐豆+赠豆", price in yuan. */
	public static class RechargeCode {
		public int group;
		public String productId;
		public String name;
		public double price;
	}

	/**
	 * An order the app posted to be paid through a pay channel (payType 11 WeChat, 2 Alipay, 19
	 * UnionPay): a recharge, a VIP plan or a monthly package. Billing: nothing pays it here, so
	 * status stays 0 (unpaid).
	 */
	public static class PayOrder extends Row {
		public int userId;
		/** recharge, vip, subject */
		public String kind;
		public String payType;
		/** the VIP plan's statuteId or the package's subjectId; null for a recharge */
		public String objectId;
		/** yuan */
		public double money;
		public int status;
		public String createTime;
	}

	/** A VIP plan (model/VipStatute). */
	public static class VipStatute {
		public int statuteId;
		public int vipTypeId;
		public String statuteName;
		/** months */
		public int statute;
		public String price;
		public String virtualMoney;
		public int statuteType;
		public String memo;
	}

	/** A user's VIP membership (model/VipUserInfo). */
	public static class VipMember {
		public int userId;
		public int statuteId;
		public int vipTypeId;
		public String startDate;
		public String endDate;
	}

	/** A prize a user won (model/LuckyRecord); prizeType 3 is a red packet, provideStatus "0" unused. */
	public static class LuckyRecord extends Row {
		public int userId;
		public String prizeId;
		public String prizeName;
		public String prizeType;
		public String prizeDescription;
		public double money;
		public String exchangeCode;
		public String provideStatus;
		public String updateTime;
	}

	/** A monthly package of e-books (models NoMonthlyBookSubject, MonthlySubject, MonthlyBookSubject). */
	public static class MonthlySubject {
		public int subjectId;
		public String module;
		public String subjectName;
		public String subjectIntro;
		public String subjectPic;
		public String packagePrice;
		public String packageType;
		public String memo;
		public int sequence;
		public List<Integer> bookIds = new ArrayList<Integer>();
	}

	/** A user's subscription to a monthly package, valid until endDate. */
	public static class MonthlyOrder extends Row {
		public int userId;
		public int subjectId;
		public String endDate;
	}

	/** A section of the score mall (model/ScoreMallModule.Subject) and its goods. */
	public static class MallSubject {
		public int subjectId;
		public String module;
		public String subjectName;
		public String subjectIntro;
		public int sequence;
		public List<Integer> goodsIds = new ArrayList<Integer>();
	}

	/** Goods of the score mall (model/ScoreMallGoods). */
	public static class MallGoods {
		public int id;
		public String objectName;
		public int objectType;
		public String objectDescription;
		public String objectPicture;
		public double price;
		public int score;
		public int quantity;
		public int saledNum;
	}

	/** An exchange of score for goods (model/ScoreMallOrder); kuaidiUrl once it is shipped. */
	public static class MallOrder extends Row {
		public int userId;
		public int objectId;
		public int objectType;
		public int addressId;
		public double price;
		public int score;
		public String version;
		public String createTime;
		public String kuaidiUrl;
	}

	/** A consignee address (model/ScoreMallAddress); zipCode holds a postcode or a region id. */
	public static class Address extends Row {
		public int userId;
		public String userName;
		public String phoneNum;
		public String address;
		public int zipCode;
		public int defaultFlg;
		public String createTime;
		public String updateTime;
	}

	public List<RechargeCode> rechargeCodes = new ArrayList<RechargeCode>();
	public List<PayOrder> payOrders = new ArrayList<PayOrder>();
	public List<VipStatute> vipStatutes = new ArrayList<VipStatute>();
	public List<VipMember> vipMembers = new ArrayList<VipMember>();
	public List<LuckyRecord> luckyRecords = new ArrayList<LuckyRecord>();
	public List<MonthlySubject> monthlySubjects = new ArrayList<MonthlySubject>();
	public List<MonthlyOrder> monthlyOrders = new ArrayList<MonthlyOrder>();
	public List<MallSubject> mallSubjects = new ArrayList<MallSubject>();
	public List<MallGoods> mallGoods = new ArrayList<MallGoods>();
	public List<MallOrder> mallOrders = new ArrayList<MallOrder>();
	public List<Address> addresses = new ArrayList<Address>();

	/* ---- read circles and photo albums (CircleApi, AlbumApi) ---- */

	/** A picture of a user's album (model PhotoUpload). */
	public static class Photo extends Row {
		public int userId;
		public String photoUrl;
		public String createTime;
	}

	public List<Photo> photos = new ArrayList<Photo>();

	/* ---- people and places (profiles, nearby, places, chat) ---- */

	/** A place a user saved (常用地址, model/UserLocation). */
	public static class UserPlace extends Row {
		public int userId;
		public String poiName;
		public String city;
		public String location;
		public Double latitude;
		public Double longitude;
		public String createTime;
	}

	public List<UserPlace> userLocations = new ArrayList<UserPlace>();

	/* ======================== e-book store and reader ======================== */

	/** 专题 (model BookSubject, SubjectInfo). type "1" opens the e-book memo names, "2" the subject, "3" the page memo names. */
	public static class EbookSubject {
		public String subjectId;
		public String subjectName;
		public String subjectIntro;
		public String type;
		public String memo;
		public String subjectPic;
		public List<Integer> books = new ArrayList<Integer>();
	}

	/** 推荐位 (bookRecommend/{recommendId}): its e-books in order */
	public static class EbookRecommend {
		public int recommendId;
		public List<Integer> books = new ArrayList<Integer>();
	}

	/** 标签 (model BookTag) and the e-books that carry it */
	public static class EbookTag {
		public String tagId;
		public String tagName;
		public List<Integer> books = new ArrayList<Integer>();
	}

	/** 章节 (model BookInfo3) and its text (model BookContents) */
	public static class EbookChapter {
		public int bookId;
		public int order;
		public String title;
		public String content;
		public int priceCoin;
	}

	/** A charged chapter a user bought. */
	public static class EbookChapterOrder extends Row {
		public int userId;
		public int bookId;
		public int order;
	}

	/** 电子书评论 (model BookCommentDetail); supports: ids of the users who praised it */
	public static class EbookComment extends Row {
		public int bookId;
		public int userId;
		public String content;
		public int starsNum;
		public String createTime;
		public List<Integer> supports = new ArrayList<Integer>();
	}

	/** A reply to an e-book comment (model CommentReply). */
	public static class EbookReply extends Row {
		public int commentId;
		public int userId;
		public String content;
		public String createTime;
	}

	/** A reply to a swap-book comment (model ReplyComment); parentId 0 answers the comment itself. */
	public static class BookCommentReply extends Row {
		public int commentId;
		public int userId;
		public String content;
		public int parentId;
		public int parentUserId;
		public String createTime;
	}

	/** 用户书签 (model ShelfBook, bookmarkType 1) */
	public static class UserBookTag extends Row {
		public int userId;
		public String contentID;
		public String contentName;
		public int chapterID;
		public String chapterName;
		public int position;
		public String bookmarkName;
		public String createTime;
	}

	/** 笔记 (model BookDigest, kept as the JSON the app sends) */
	public static class Note extends Row {
		public int userId;
		public String contentId;
		public int chapterId;
		public int position;
		public String note;
	}

	public List<String> hotWords = new ArrayList<String>();
	public List<EbookSubject> ebookSubjects = new ArrayList<EbookSubject>();
	public List<EbookRecommend> ebookRecommends = new ArrayList<EbookRecommend>();
	public List<EbookTag> ebookTags = new ArrayList<EbookTag>();
	public List<EbookChapter> ebookChapters = new ArrayList<EbookChapter>();
	public List<EbookChapterOrder> ebookChapterOrders = new ArrayList<EbookChapterOrder>();
	public List<EbookComment> ebookComments = new ArrayList<EbookComment>();
	public List<EbookReply> ebookReplies = new ArrayList<EbookReply>();
	public List<BookCommentReply> bookCommentReplies = new ArrayList<BookCommentReply>();
	public List<UserBookTag> userBookTags = new ArrayList<UserBookTag>();
	public List<Note> notes = new ArrayList<Note>();

	/* ---- book swap (finding, publishing, showing books): types, the book API's records, likes ---- */

	/** 书籍分类 (model/BookSort, model/IdNamePair); bookIds are the market books of the type. */
	public static class BookType {
		public int id;
		public String name;
		public String icon;
		public List<Integer> bookIds = new ArrayList<Integer>();
	}

	/** A like of a swap-book comment. */
	public static class BookCommentZan extends Row {
		public int commentId;
		public int userId;
	}

	public List<BookType> bookTypes = new ArrayList<BookType>();
	/** Records of the book API (api.douban.com) that the market doesn't hold yet. */
	public List<Book> doubanBooks = new ArrayList<Book>();
	public List<BookCommentZan> bookCommentZans = new ArrayList<BookCommentZan>();

	/* ---- the other version's calls (LeyueApi) ---- */

	/** An order of a charged book that waits for its payment (model OrderInfo); paying never reaches the stand-in. */
	public static class LeyueOrder extends Row {
		public int userId;
		public int bookId;
		public double payAmount;
		public String orderTime;
	}

	/** the source each account registered with through POST /user (11, 21, 22); seed users are 11 */
	public Map<Integer, String> leyueAccountTypes = new HashMap<Integer, String>();
	public List<LeyueOrder> leyueOrders = new ArrayList<LeyueOrder>();
	/** key of the other version's signatures and book-key digests (LeyueSigner) */
	public String leyueSignKey;

	/** The host that serves uploads and pictures (BackendServer.image). */
	public static final String IMAGE_HOST = "img.reader.example";

	/** key of the authorcator that ScoreLimitInfo.postScore sends */
	public String scoreKey;
	/** key of the carrier fee calls' signature (FeeApi) */
	public String carrierSignKey;
	public List<Client> clients = new ArrayList<Client>();
	public List<ScoreRule> scoreRules = new ArrayList<ScoreRule>();
	public List<User> users = new ArrayList<User>();
	public List<Circle> circles = new ArrayList<Circle>();
	public List<Topic> topics = new ArrayList<Topic>();
	public List<Comment> comments = new ArrayList<Comment>();
	public List<Book> books = new ArrayList<Book>();
	public List<BookComment> bookComments = new ArrayList<BookComment>();
	public List<Release> releases = new ArrayList<Release>();
	public List<Want> wants = new ArrayList<Want>();
	public List<EBook> ebooks = new ArrayList<EBook>();
	public List<EBookOrder> ebookOrders = new ArrayList<EBookOrder>();
	public List<ScoreRecord> scoreRecords = new ArrayList<ScoreRecord>();
	public List<MonthRecord> monthRecords = new ArrayList<MonthRecord>();

	/** uploaded files by path on the image host */
	private final transient Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	public static Store load(File seed) throws IOException {
		Store store;
		try (Reader in = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
			store = BackendServer.GSON.fromJson(in, Store.class);
		}
		for (User u : store.users) {
			u.rongCloudToken = imToken(u);
		}
		return store;
	}

	/* ======================== look-ups ======================== */

	public User user(int id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public User user(String id) {
		return user(toInt(id, -1));
	}

	public Circle circle(int id) {
		for (Circle c : circles) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	public Book book(int id) {
		for (Book b : books) {
			if (b.id == id) {
				return b;
			}
		}
		return null;
	}

	public EBook ebook(int bookId) {
		for (EBook b : ebooks) {
			if (b.bookId == bookId) {
				return b;
			}
		}
		return null;
	}

	public ScoreRule rule(int ruleId) {
		for (ScoreRule r : scoreRules) {
			if (r.ruleId == ruleId) {
				return r;
			}
		}
		return null;
	}

	public Client client(String name) {
		for (Client c : clients) {
			if (c.clientName.equals(name)) {
				return c;
			}
		}
		return null;
	}

	/** The user whose account or phone this is. */
	public User userByPhone(String phone) {
		for (User u : users) {
			if (phone != null && (phone.equals(u.account) || phone.equals(u.phone))) {
				return u;
			}
		}
		return null;
	}

	/** What a login must send (MD5 hex): of the password last set through the app, else of the seed's. */
	public String passwordHash(User u) {
		String set = passwordHashes.get(u.id);
		return set != null ? set : md5Hex(u.password);
	}

	/** The last SMS code sent to this phone for this type, or null. */
	public SmsCode smsCode(String phone, String type) {
		SmsCode last = null;
		for (SmsCode c : smsCodes) {
			if (c.phoneNum.equals(phone) && c.type.equals(type)) {
				last = c;
			}
		}
		return last;
	}

	/** The IM token of a user: user id + ':' + a digest (what the IM stand-in's connect() reads). */
	public static String imToken(User u) {
		return u.id + ":" + md5Hex("im" + u.id + u.account).substring(0, 16);
	}

	/* ---- look-ups of the book exchanges and orders ---- */

	public Exchange exchange(String id) {
		for (Exchange e : exchanges) {
			if (e.id == toInt(id, -1)) {
				return e;
			}
		}
		return null;
	}

	public SaleBook saleBook(int id) {
		for (SaleBook b : saleBooks) {
			if (b.id == id) {
				return b;
			}
		}
		return null;
	}

	/** The user's order with this id, or null. */
	public Order order(User user, String id) {
		for (Order o : orders) {
			if (user != null && o.userId == user.id && o.id == toInt(id, -1)) {
				return o;
			}
		}
		return null;
	}

	public MonthlySubject monthlySubject(int subjectId) {
		for (MonthlySubject m : monthlySubjects) {
			if (m.subjectId == subjectId) {
				return m;
			}
		}
		return null;
	}

	/** The user's subscription to the package that has not ended, or null. */
	public MonthlyOrder monthlyOrder(int userId, int subjectId) {
		for (MonthlyOrder o : monthlyOrders) {
			if (o.userId == userId && o.subjectId == subjectId && o.endDate.compareTo(now()) >= 0) {
				return o;
			}
		}
		return null;
	}

	public MallGoods goods(int id) {
		for (MallGoods g : mallGoods) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	/** The user's address, or null when it is another user's or gone. */
	public Address address(int userId, String id) {
		for (Address a : addresses) {
			if (a.userId == userId && a.id == toInt(id, -1)) {
				return a;
			}
		}
		return null;
	}

	/** The user's red packets not yet used. */
	public int redBagCount(User user) {
		int n = 0;
		for (LuckyRecord r : luckyRecords) {
			if (r.userId == user.id && "3".equals(r.prizeType) && "0".equals(r.provideStatus)) {
				n++;
			}
		}
		return n;
	}

	public Topic topic(int id) {
		for (Topic t : topics) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	/** How many places the user has saved. */
	public int placesOf(int userId) {
		int n = 0;
		for (UserPlace p : userLocations) {
			if (p.userId == userId) {
				n++;
			}
		}
		return n;
	}

	/** The chapters of an e-book, in order. */
	public List<EbookChapter> chapters(int bookId) {
		List<EbookChapter> out = new ArrayList<EbookChapter>();
		for (EbookChapter c : ebookChapters) {
			if (c.bookId == bookId) {
				out.add(c);
			}
		}
		out.sort((a, b) -> a.order - b.order);
		return out;
	}

	public EbookComment ebookComment(int id) {
		for (EbookComment c : ebookComments) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** The user holds the whole book. */
	public boolean ordered(int userId, int bookId) {
		for (EBookOrder o : ebookOrders) {
			if (o.userId == userId && o.bookId == bookId) {
				return true;
			}
		}
		return false;
	}

	/** The market book whose book-API id or ISBN is key; null when none. */
	public Book bookByKey(String key) {
		for (Book b : books) {
			if (key != null && (key.equals(b.outBookId) || key.equals(b.isbn10) || key.equals(b.isbn13))) {
				return b;
			}
		}
		return null;
	}

	public BookType bookType(String id) {
		for (BookType t : bookTypes) {
			if (String.valueOf(t.id).equals(id)) {
				return t;
			}
		}
		return null;
	}

	/* ======================== helpers ======================== */

	/** Keeps an uploaded file; returns the URL it is served back at. */
	public String saveUpload(byte[] data, String fileName) {
		String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
		String path = "/upload/" + (uploads.size() + 1) + ext;
		uploads.put(path, data);
		return "http://" + IMAGE_HOST + path;
	}

	public byte[] upload(String path) {
		return uploads.get(path);
	}

	private static byte[] placeholder;

	/** A small plain PNG, one grey square. */
	static synchronized byte[] placeholderImage() {
		if (placeholder == null) {
			BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0x9e9e9e));
			g.fillRect(0, 0, 16, 16);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(image, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			placeholder = out.toByteArray();
		}
		return placeholder;
	}

	/** The next id for a list: one more than the largest there. */
	public static int newId(List<? extends Row> rows) {
		int max = 0;
		for (Row r : rows) {
			max = Math.max(max, r.id);
		}
		return max + 1;
	}

	/** rows[start, start + count) */
	public static <T> List<T> page(List<T> rows, int start, int count) {
		int from = Math.max(0, Math.min(start, rows.size()));
		int to = count < 0 ? rows.size() : Math.min(rows.size(), from + count);
		return new ArrayList<T>(rows.subList(from, to));
	}

	/** yyyy-MM-dd HH:mm:ss, the format the app sends and compares */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	public static String today() {
		return now().substring(0, 10);
	}

	public static int toInt(String text, int otherwise) {
		try {
			return text == null ? otherwise : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	public static Double toDouble(String text) {
		try {
			return text == null ? null : Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** lower-case MD5 hex of the UTF-8 bytes, as util/Md5Util.md5 */
	public static String md5Hex(String text) {
		return hex(md5(text.getBytes(StandardCharsets.UTF_8)));
	}

	static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** Spherical distance in metres (as util/DistanceFormatter.calculateDistance). */
	public static int distance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return (int) Math.round(s * 6378137.0);
	}
}
