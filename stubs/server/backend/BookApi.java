/* Part of the backend stand-in (see BackendServer): the book-swap market's books. Types and the
 * books of a type, the newest and the nearby releases, a book's details with its comments and the
 * users who want or release it, saving a book, wanting and releasing it, someone's book box, the
 * recommended e-books of the find-books page. Reply shapes follow model/Book2, BookInfo4,
 * BookComment, BookCommentUsers, BookStatusResponse, IdResult, PrizeResult (and
 * bean/PublishBookResponse for the older detail page), BookSort, IdNamePair, BookDetail2,
 * BookRecommend, MatchUser, UserInfo2, ExchangeBook, UserAttentionResult, AddWantResult. */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookApi {

	public static void register(Routes routes, final Store store) {
		routes.on("GET", "/exchangebook/type/getTypes", call -> types(store, call));
		routes.on("GET", "/exchangebook/type/{typeId}", call -> typeBooks(store, call));
		routes.on("GET", "/bookType/types", call -> hobbyTypes(store));
		routes.on("POST", "/exchangebook/userHobby/save", call -> saveHobbys(store, call));
		routes.on("GET", "/exchangebook/release/getReleaseBookByNew", call -> newBooks(store, call));
		routes.on("GET", "/exchangebook/userLocation/nearbyBook", call -> nearbyBooks(store, call));
		routes.on("GET", "/exchangebook/info/queryBookDetailsVo/{id}", call -> details(store, call));
		routes.on("GET", "/exchangebook/info/queryBookInfo/{bookId}/{userId}", call -> bookInfo(store, call, false));
		routes.on("GET", "/exchangebook/infoComment/queryUserComments/{bookId}/{userId}", call -> bookInfo(store, call, true));
		routes.on("GET", "/exchangebook/info/outBookId/{key}", call -> status(store, call));
		routes.on("POST", "/exchangebook/info/save", call -> saveBook(store, call));
		routes.on("POST", "/exchangebook/infoComment/save", call -> comment(store, call));
		routes.on("POST", "/exchangebook/infoCommentZan/save", call -> like(store, call));
		routes.on("POST", "/exchangebook/want/save", call -> want(store, call));
		routes.on("POST", "/exchangebook/release/save", call -> release(store, call));
		routes.on("POST", "/exchangebook/want/delete", call -> deleteWant(store, call));
		routes.on("POST", "/exchangebook/release/delete", call -> deleteRelease(store, call));
		routes.on("GET", "/exchangebook/want/getWantUsersCommentByBookId", call -> users(store, call, false, true));
		routes.on("GET", "/exchangebook/release/getReleaseUsersCommentByBookId", call -> users(store, call, true, true));
		routes.on("GET", "/exchangebook/want/getWantUsersByBookId", call -> users(store, call, false, false));
		routes.on("GET", "/exchangebook/release/getReleaseUsersByBookId", call -> users(store, call, true, false));
		routes.on("GET", "/exchangebook/user/{userId}/bookshelf", call -> bookshelf(store, call));
		routes.on("GET", "/exchangebook/release/{userId}/releaseBooks", call -> shelfBooks(store, call, true));
		routes.on("GET", "/exchangebook/want/{userId}/wantBooks", call -> shelfBooks(store, call, false));
	}

	/* ======================== types ======================== */

	static Reply types(Store store, Call call) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.BookType t : Store.page(store.bookTypes, call.intParam("start", 0), call.intParam("count", 10))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", String.valueOf(t.id));
			m.put("name", t.name);
			m.put("icon", t.icon);
			m.put("quantity", t.bookIds.size());
			out.add(m);
		}
		return Reply.ok(out);
	}

	static Reply typeBooks(Store store, Call call) {
		Store.BookType type = store.bookType(call.var("typeId"));
		if (type == null) {
			return Reply.notFound(call, "type " + call.var("typeId"));
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Integer id : Store.page(type.bookIds, call.intParam("start", 0), call.intParam("count", 10))) {
			if (store.book(id) != null) {
				out.add(ExchangeApi.book2(store, store.book(id)));
			}
		}
		return Reply.ok(out);
	}

	/** The types a user may pick as favourites (model/IdNamePair). */
	static Reply hobbyTypes(Store store) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.BookType t : store.bookTypes) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", t.id);
			m.put("name", t.name);
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** Adds the types hobbyObjectId names (csv) to the user's favourites, drops deleteHobbyObjectId's. */
	static Reply saveHobbys(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		for (String id : csv(call.param("deleteHobbyObjectId"))) {
			user.hobbys.removeIf(h -> String.valueOf(h.hobbyObjectId).equals(id));
		}
		for (String id : csv(call.param("hobbyObjectId"))) {
			Store.BookType type = store.bookType(id);
			if (type != null && user.hobbys.stream().noneMatch(h -> h.hobbyObjectId == type.id)) {
				Store.Hobby h = new Store.Hobby();
				h.hobbyObjectId = type.id;
				h.hobbyName = type.name;
				user.hobbys.add(h);
			}
		}
		return result(true, user.id);
	}

	/* ======================== lists ======================== */

	/**
	 * Open releases made no later than newDate, newest first: Book2 with the releasing user, and
	 * BookDetail2's names of the same (coverPath, releaseDate, releaseUser).
	 */
	static Reply newBooks(Store store, Call call) {
		List<Store.Release> open = openReleases(store, call.param("newDate"));
		open.sort((a, b) -> a.createTime.equals(b.createTime) ? b.id - a.id : b.createTime.compareTo(a.createTime));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Release r : Store.page(open, call.intParam("start", 0), call.intParam("count", 10))) {
			Map<String, Object> m = releaseBook(store, r);
			m.put("releaseDate", r.createTime);
			m.put("releaseUser", m.get("user"));
			out.add(m);
		}
		return Reply.ok(out);
	}

	/**
	 * Open releases of other users within ExchangeApi.NEARBY_METRES of latitude/longitude,
	 * nearest first, as Book2 and BookRecommend (createTime, userSimpleVo) with the distance.
	 */
	static Reply nearbyBooks(Store store, Call call) {
		final Store.User user = store.user(call.param("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		Double lat = Store.toDouble(call.param("latitude"));
		Double lng = Store.toDouble(call.param("longitude"));
		if (lat == null || lng == null) {
			return Reply.ok(new ArrayList<Object>());
		}
		final Map<Store.Release, Integer> distances = new LinkedHashMap<Store.Release, Integer>();
		for (Store.Release r : openReleases(store, call.param("newDate"))) {
			Store.User owner = store.user(r.userId);
			if (owner != user && owner != null && owner.latitude != null && owner.longitude != null) {
				int d = Store.distance(lat, lng, owner.latitude, owner.longitude);
				if (d <= ExchangeApi.NEARBY_METRES) {
					distances.put(r, d);
				}
			}
		}
		List<Store.Release> near = new ArrayList<Store.Release>(distances.keySet());
		near.sort((a, b) -> distances.get(a) - distances.get(b));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Release r : Store.page(near, call.intParam("start", 0), call.intParam("count", 10))) {
			Map<String, Object> m = releaseBook(store, r);
			m.put("distance", distances.get(r));
			m.put("createTime", r.createTime);
			m.put("userSimpleVo", m.get("user"));
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** A user's open wanted (want) or released books as another user (fromUserId) sees them. */
	static Reply shelfBooks(Store store, Call call, boolean released) {
		Store.User owner = store.user(call.var("userId"));
		if (owner == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Map<String, Object>> books = exchangeBooks(store, owner, store.user(call.param("fromUserId")), released);
		return Reply.ok(Store.page(books, call.intParam("start", 0), call.intParam("count", 10)));
	}

	/**
	 * Someone's book box (model/UserInfo2) as fromUserId sees it: the open wanted and released
	 * books (ExchangeBook, each first page of start/count), both places, the distance, whether
	 * fromUserId follows him ("0", "1", or "2" when each follows the other).
	 */
	static Reply bookshelf(Store store, Call call) {
		Store.User owner = store.user(call.var("userId"));
		if (owner == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		Store.User viewer = store.user(call.param("fromUserId"));
		int start = call.intParam("start", 0);
		int count = call.intParam("count", 10);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", String.valueOf(owner.id));
		m.put("userName", owner.nickname);
		m.put("userPhotoUrl", owner.photoUrl);
		m.put("userSex", String.valueOf(owner.sex));
		m.put("introduce", owner.introduce);
		m.put("signature", owner.introduce);
		m.put("userLocation", location(owner));
		m.put("userWantBooks", Store.page(exchangeBooks(store, owner, viewer, false), start, count));
		m.put("userReleaseBooks", Store.page(exchangeBooks(store, owner, viewer, true), start, count));
		if (viewer != null) {
			m.put("myUserLocation", location(viewer));
			boolean follows = viewer.follows.contains(owner.id);
			m.put("isAttended", follows ? (owner.follows.contains(viewer.id) ? "2" : "1") : "0");
			if (located(viewer) && located(owner)) {
				m.put("distance", Store.distance(viewer.latitude, viewer.longitude, owner.latitude, owner.longitude));
			}
		}
		return Reply.ok(m);
	}

	/* ======================== a book ======================== */

	static Reply details(Store store, Call call) {
		Store.Book book = store.book(Store.toInt(call.var("id"), -1));
		if (book == null) {
			return Reply.notFound(call, "book " + call.var("id"));
		}
		return Reply.ok(ExchangeApi.book2(store, book));
	}

	/**
	 * model/BookInfo4: the book, how many comments it has and a page of them, newest first. With
	 * mine, only the comments of the user in the path, as fromUserId sees them; otherwise everyone's
	 * as the user in the path sees them.
	 */
	static Reply bookInfo(Store store, Call call, boolean mine) {
		Store.Book book = store.book(Store.toInt(call.var("bookId"), -1));
		if (book == null) {
			return Reply.notFound(call, "book " + call.var("bookId"));
		}
		int author = mine ? Store.toInt(call.var("userId"), -1) : -1;
		Store.User viewer = store.user(mine ? call.param("fromUserId") : call.var("userId"));
		List<Store.BookComment> comments = comments(store, book.id, author);
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Store.BookComment c : Store.page(comments, call.intParam("start", 0), call.intParam("count", 10))) {
			page.add(comment(store, c, viewer));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("book", ExchangeApi.book2(store, book));
		m.put("commentCount", comments.size());
		m.put("comments", page);
		return Reply.ok(m);
	}

	/**
	 * model/BookStatusResponse for the book whose book-API id or ISBN is key: its id (0 when the
	 * market doesn't hold it) and whether userId wants (wantFlg) or releases (releaseFlg) it.
	 */
	static Reply status(Store store, Call call) {
		Store.Book book = store.bookByKey(call.var("key"));
		Store.User user = store.user(call.param("userId"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", book == null ? 0 : book.id);
		m.put("wantFlg", book != null && user != null && openWant(store, user.id, book.id) != null ? 1 : 0);
		m.put("releaseFlg", book != null && user != null && openRelease(store, user.id, book.id) != null ? 1 : 0);
		return Reply.ok(m);
	}

	/** Adds the book (Book2's names) unless the market holds one with its book-API id or ISBN. */
	static Reply saveBook(Store store, Call call) {
		if (UserApi.isEmpty(call.param("bookName"))) {
			return Reply.error(400, call.path, "400", "bookName 不能为空");
		}
		Store.Book book = null;
		for (String key : new String[] { call.param("outBookId"), call.param("isbn13"), call.param("isbn10") }) {
			if (book == null && !UserApi.isEmpty(key)) {
				book = store.bookByKey(key);
			}
		}
		if (book == null) {
			book = new Store.Book();
			book.id = Store.newId(store.books);
			book.outBookId = call.param("outBookId");
			book.bookName = call.param("bookName");
			book.author = call.param("author");
			book.coverUrl = call.param("coverUrl");
			book.introduction = call.param("introduction");
			book.isbn10 = call.param("isbn10");
			book.isbn13 = call.param("isbn13");
			Double rating = Store.toDouble(call.param("rating"));
			book.rating = rating == null ? null : rating.floatValue();
			book.ratingCount = Store.toInt(call.param("ratingCount"), 0);
			book.price = Store.toDouble(call.param("price"));
			book.publisher = call.param("publisher");
			book.translator = call.param("translator");
			store.books.add(book);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", book.id);
		return Reply.ok(m);
	}

	/** model/AddWantResult: code 0 stored; 1 with the reason otherwise. */
	static Reply comment(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Store.Book book = store.book(Store.toInt(call.param("bookId"), -1));
		if (user == null || book == null) {
			return code(1, "书籍或用户不存在");
		}
		if (UserApi.isEmpty(call.param("content"))) {
			return code(1, "评论不能为空");
		}
		Store.BookComment c = new Store.BookComment();
		c.id = Store.newId(store.bookComments);
		c.bookId = book.id;
		c.userId = user.id;
		c.content = call.param("content");
		c.createTime = Store.now();
		store.bookComments.add(c);
		return code(0, "评论成功");
	}

	/** One like per user and comment (model/OperationResult: result, id of the like). */
	static Reply like(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		int commentId = Store.toInt(call.param("commentId"), -1);
		boolean known = store.bookComments.stream().anyMatch(c -> c.id == commentId);
		if (user == null || !known || liked(store, commentId, user.id)) {
			return result(false, 0);
		}
		Store.BookCommentZan z = new Store.BookCommentZan();
		z.id = Store.newId(store.bookCommentZans);
		z.commentId = commentId;
		z.userId = user.id;
		store.bookCommentZans.add(z);
		return result(true, z.id);
	}

	static Reply want(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Store.Book book = store.book(Store.toInt(call.param("bookId"), -1));
		if (user == null || book == null) {
			return code(1, "书籍或用户不存在");
		}
		if (openWant(store, user.id, book.id) != null) {
			return code(2, "这本书已在你的想看列表中");
		}
		Store.Want w = new Store.Want();
		w.id = Store.newId(store.wants);
		w.bookId = book.id;
		w.userId = user.id;
		w.content = call.param("content");
		w.createTime = Store.now();
		store.wants.add(w);
		return code(0, "添加成功");
	}

	/**
	 * Stores an open release. Answers model/PrizeResult (status 0 stored, 1 unknown book or user,
	 * 2 already released; no prizes are given) and the same as bean/PublishBookResponse (code,
	 * message, hasAward).
	 */
	static Reply release(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Store.Book book = store.book(Store.toInt(call.param("bookId"), -1));
		int status;
		String message;
		Integer id = null;
		if (user == null || book == null) {
			status = 1;
			message = "书籍或用户不存在";
		} else if (openRelease(store, user.id, book.id) != null) {
			status = 2;
			message = "您已经发布过这本书";
		} else {
			Store.Release r = new Store.Release();
			r.id = Store.newId(store.releases);
			r.bookId = book.id;
			r.userId = user.id;
			r.content = call.param("content");
			r.createTime = Store.now();
			store.releases.add(r);
			status = 0;
			message = "发布成功";
			id = r.id;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put("status", status);
		m.put("code", status);
		m.put("message", message);
		m.put("prizeFlg", false);
		m.put("prizeTypes", new ArrayList<Object>());
		m.put("hasAward", false);
		return Reply.ok(m);
	}

	/** Drops the user's open want of bookId (model/AddWantResult). */
	static Reply deleteWant(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Store.Want w = user == null ? null : openWant(store, user.id, Store.toInt(call.param("bookId"), -1));
		if (w == null) {
			return code(1, "没有这本想看的书");
		}
		store.wants.remove(w);
		return code(0, "删除成功");
	}

	/** Drops the user's open release id (model/AddWantResult). */
	static Reply deleteRelease(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		int id = Store.toInt(call.param("id"), -1);
		for (Store.Release r : store.releases) {
			if (user != null && r.id == id && r.userId == user.id && r.state == 0) {
				store.releases.remove(r);
				return code(0, "删除成功");
			}
		}
		return code(1, "没有这本发布的书");
	}

	/**
	 * The other users who release (released) or want the book, as userId sees them: MatchUser,
	 * and with comments BookCommentUsers with their comments on the book (at most commentCount).
	 */
	static Reply users(Store store, Call call, boolean released, boolean withComments) {
		Store.Book book = store.book(Store.toInt(call.param("bookId"), -1));
		Store.User viewer = store.user(call.param("userId"));
		if (book == null || viewer == null) {
			return Reply.notFound(call, "book " + call.param("bookId"));
		}
		List<Store.User> users = new ArrayList<Store.User>();
		if (released) {
			for (Store.Release r : store.releases) {
				Store.User u = store.user(r.userId);
				if (r.bookId == book.id && r.state == 0 && u != null && u != viewer && !users.contains(u)) {
					users.add(u);
				}
			}
		} else {
			for (Store.Want w : store.wants) {
				Store.User u = store.user(w.userId);
				if (w.bookId == book.id && w.state == 0 && u != null && u != viewer && !users.contains(u)) {
					users.add(u);
				}
			}
		}
		int commentCount = call.intParam("commentCount", Integer.MAX_VALUE);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.User u : Store.page(users, call.intParam("start", 0), call.intParam("count", 10))) {
			int distance = located(u) && located(viewer)
					? Store.distance(viewer.latitude, viewer.longitude, u.latitude, u.longitude) : 0;
			Map<String, Object> m = ExchangeApi.userProfile(store, u, viewer, distance);
			m.put("isAttended", String.valueOf(m.get("isAttended")));
			if (withComments) {
				List<Map<String, Object>> vos = new ArrayList<Map<String, Object>>();
				for (Store.BookComment c : comments(store, book.id, u.id)) {
					if (vos.size() < commentCount) {
						vos.add(comment(store, c, viewer));
					}
				}
				m.put("commentVos", vos);
			}
			out.add(m);
		}
		return Reply.ok(out);
	}

	/* ======================== helpers ======================== */

	private static List<Store.Release> openReleases(Store store, String until) {
		List<Store.Release> open = new ArrayList<Store.Release>();
		for (Store.Release r : store.releases) {
			if (r.state == 0 && store.book(r.bookId) != null
					&& (UserApi.isEmpty(until) || r.createTime.compareTo(until) <= 0)) {
				open.add(r);
			}
		}
		return open;
	}

	/** Book2 of a release's book, with the releasing user (UserInfo3), coverPath as well. */
	private static Map<String, Object> releaseBook(Store store, Store.Release r) {
		Map<String, Object> m = ExchangeApi.book2(store, store.book(r.bookId));
		m.put("coverPath", m.get("coverUrl"));
		m.put("user", UserApi.userInfo3(store.user(r.userId)));
		return m;
	}

	/** model/ExchangeBook of owner's open wants or releases, with viewer's own state of each book. */
	private static List<Map<String, Object>> exchangeBooks(Store store, Store.User owner, Store.User viewer, boolean released) {
		List<Integer> bookIds = new ArrayList<Integer>();
		if (released) {
			for (Store.Release r : store.releases) {
				if (r.userId == owner.id && r.state == 0 && store.book(r.bookId) != null) {
					bookIds.add(r.bookId);
				}
			}
		} else {
			for (Store.Want w : store.wants) {
				if (w.userId == owner.id && w.state == 0 && store.book(w.bookId) != null) {
					bookIds.add(w.bookId);
				}
			}
		}
		Collections.reverse(bookIds);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int id : bookIds) {
			Store.Book b = store.book(id);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("bookId", String.valueOf(b.id));
			m.put("bookName", b.bookName);
			m.put("author", b.author);
			m.put("introduce", b.introduction);
			m.put("coverPath", b.coverUrl);
			m.put("price", b.price == null ? 0 : b.price);
			m.put("isbn10", b.isbn10);
			m.put("isbn13", b.isbn13);
			m.put("pubdate", b.pubdate);
			m.put("publisher", b.publisher);
			m.put("translator", b.translator);
			m.put("isMeRelease", viewer != null && openRelease(store, viewer.id, b.id) != null ? 1 : 0);
			m.put("isMeWant", viewer != null && openWant(store, viewer.id, b.id) != null ? 1 : 0);
			out.add(m);
		}
		return out;
	}

	/** model/UserLocation of a user's stored place. */
	private static Map<String, Object> location(Store.User u) {
		if (!located(u)) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", String.valueOf(u.id));
		m.put("province", u.province);
		m.put("cityId", u.cityId);
		m.put("city", u.city);
		m.put("district", u.district);
		m.put("poiName", u.address);
		m.put("location", u.location);
		m.put("latitude", u.latitude);
		m.put("longitude", u.longitude);
		return m;
	}

	/** The comments on a book (of one author, or everyone's when author < 0), newest first. */
	private static List<Store.BookComment> comments(Store store, int bookId, int author) {
		List<Store.BookComment> out = new ArrayList<Store.BookComment>();
		for (Store.BookComment c : store.bookComments) {
			if (c.bookId == bookId && (author < 0 || c.userId == author)) {
				out.add(c);
			}
		}
		// within one second, the later one (higher id) first
		out.sort((a, b) -> a.createTime.equals(b.createTime) ? b.id - a.id : b.createTime.compareTo(a.createTime));
		return out;
	}

	/** model/BookComment with its likes as viewer sees them. */
	private static Map<String, Object> comment(Store store, Store.BookComment c, Store.User viewer) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", c.id);
		m.put("bookId", c.bookId);
		m.put("userId", c.userId);
		m.put("content", c.content);
		m.put("createTime", c.createTime);
		m.put("likeNum", store.bookCommentZans.stream().filter(z -> z.commentId == c.id).count());
		m.put("likeFlg", viewer != null && liked(store, c.id, viewer.id));
		return m;
	}

	private static boolean liked(Store store, int commentId, int userId) {
		return store.bookCommentZans.stream().anyMatch(z -> z.commentId == commentId && z.userId == userId);
	}

	private static Store.Want openWant(Store store, int userId, int bookId) {
		for (Store.Want w : store.wants) {
			if (w.userId == userId && w.bookId == bookId && w.state == 0) {
				return w;
			}
		}
		return null;
	}

	private static Store.Release openRelease(Store store, int userId, int bookId) {
		for (Store.Release r : store.releases) {
			if (r.userId == userId && r.bookId == bookId && r.state == 0) {
				return r;
			}
		}
		return null;
	}

	private static boolean located(Store.User u) {
		return u.latitude != null && u.longitude != null;
	}

	private static List<String> csv(String text) {
		List<String> out = new ArrayList<String>();
		if (text != null) {
			for (String s : text.split(",")) {
				if (!s.trim().isEmpty()) {
					out.add(s.trim());
				}
			}
		}
		return out;
	}

	private static Reply code(int code, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("message", message);
		return Reply.ok(m);
	}

	private static Reply result(boolean ok, int id) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", ok);
		m.put("id", id);
		return Reply.ok(m);
	}
}
