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
	}

	/** 帖子 */
	public static class Topic extends Row {
		public int readcircleId;
		public int userId;
		public String title;
		public String content;
		public String topicPic;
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
			u.rongCloudToken = u.id + ":" + md5Hex("im" + u.id + u.account).substring(0, 16);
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
