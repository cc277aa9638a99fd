/* Part of the backend stand-in (see BackendServer): the e-book store and the reader. Subjects,
 * recommend slots, search, book detail (model/BookInfo, BookTag, BookInfo2), comments and replies
 * (model/BookCommentDetail, BookComment2, AddCommentResult), the chapter catalogue and text
 * (model/BookInfo3, BookContents, BookPriceItem), buying with 乐豆 from the user's balance
 * (model/OrderPayResult, PayOrder2), the book key (model/SecretKeyResult), bookmarks
 * (model/BookMarkWrapper) and notes (model/Note, NoteSyncItem, ServiceAction), and the replies to
 * a swap-book comment (model/CommentReplyList). */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the e-book store and reader routes from the in-memory Store: register maps each path to a
 * static handler, and registerCarrier does the same for the carrier paths. Reads filter the
 * Store's lists, page them with Store.page and shape them into ordered maps; bookInfo builds on
 * OrderApi.bookInfo, and secretKey and orderFree hand the call to LeyueApi when no userId
 * parameter is given. locked decides whether a chapter still needs buying, and catalogue, unbought
 * and buy consult it, so the chapter orders that buy records change what those routes report
 * later. buy takes the price from the user's balance only after the order, held and balance checks
 * pass. Bookmark and note syncing read a JSON array from a form parameter and answer each item,
 * echoing its index or serial.
 */
public class EBookApi {

	public static void register(Routes routes, final Store store) {
		// ShoppingMallActivity: BookSubject.subjectListUrl
		routes.on("GET", "/bookSubject/list/module/{module}", call -> subjects(store, call));
		// SubjectDetailActivity: SubjectInfo.baseUrl + id + /books?start=&count=
		routes.on("GET", "/bookSubject/{id}/books", call -> subjectBooks(store, call));
		// ShoppingMallActivity, EBookListActivity: BookInfo.recommend1000xxUrl start=&count=
		routes.on("GET", "/bookRecommend/{id}", call -> recommend(store, call));
		// SearchHotActivity
		routes.on("GET", "/search/hotWords", call -> Reply.ok(hotWords(store)));
		routes.on("GET", "/search/books", call -> search(store, call));
		// MyEBookActivity: BookInfo.userOrderUrl + id + /orderedBooks
		routes.on("GET", "/order/user/{id}/orderedBooks", call -> OrderApi.bookList(store, call));
		// EBookInfoActivity(2): detail, tags, related books
		routes.on("GET", "/book/{id}", call -> book(store, call));
		routes.on("GET", "/bookTag/{id}/tags", call -> tags(store, call));
		routes.on("GET", "/bookTag/relactionBooks", call -> related(store, call));
		// comments
		routes.on("GET", "/book/comment/newList/{bookId}", call -> comments(store, call));
		routes.on("POST", "/book/comment/add", call -> addComment(store, call));
		routes.on("POST", "/book/comment/{id}/user/{userId}/support", call -> support(store, call));
		routes.on("GET", "/book/comment/detail/{id}", call -> commentDetail(store, call));
		routes.on("POST", "/book/comment/reply", call -> reply(store, call));
		// catalogue, text, key
		routes.on("GET", "/book/{id}/cataloguesCharged", call -> catalogue(store, call));
		routes.on("GET", "/book/{id}/catalogueListBuy", call -> unbought(store, call));
		routes.on("GET", "/book/{id}/{order}/bookContents", call -> contents(store, call));
		routes.on("GET", "/encrypt/book/{id}/SecretKey", call -> secretKey(store, call));
		// buying with 乐豆: PayOrder2.payBuyUrl (whole book), buyChapters; a free book's order (EBookInfoActivity)
		routes.on("POST", "/pay/leCoin/buy", call -> buy(store, call, false));
		routes.on("POST", "/pay/leCoin/buyChapters", call -> buy(store, call, true));
		routes.on("POST", "/order/add", call -> orderFree(store, call));
		routes.on("POST", "/order/deduction", call -> deduction(store, call));
		// bookmarks (SyncBookMarkModel)
		routes.on("POST", "/userBookTag", call -> addTag(store, call));
		routes.on("POST", "/userBookTag/sync", call -> syncTags(store, call));
		routes.on("GET", "/userBookTag/bookTags", call -> Reply.ok(tagsOf(store, call)));
		routes.on("GET", "/userBookTag/userTags", call -> Reply.ok(tagsOf(store, call)));
		routes.on("POST", "/userBookTag/{tagId}", call -> deleteTag(store, call));
		// notes (BookDigestManager)
		routes.on("POST", "/note/add", call -> addNote(store, call));
		routes.on("POST", "/note/search", call -> searchNotes(store, call));
		routes.on("POST", "/note/sync", call -> syncNotes(store, call));
		routes.on("POST", "/note/delete/{noteId}", call -> result(deleteNote(store, Store.toInt(call.var("noteId"), -1))));
		// BookCommentActivity: replies to a swap-book comment
		routes.on("GET", "/exchangebook/infoCommentReply/list/{commentId}", call -> bookCommentReplies(store, call));
		routes.on("POST", "/exchangebook/infoCommentReply/save", call -> saveBookCommentReply(store, call));
	}

	/* ======================== store ======================== */

	static Reply subjects(Store store, Call call) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.EbookSubject s : Store.page(store.ebookSubjects, call.intParam("start", 0), call.intParam("count", 99))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("subjectId", s.subjectId);
			m.put("subjectName", s.subjectName);
			m.put("subjectIntro", s.subjectIntro);
			m.put("type", s.type);
			m.put("memo", s.memo);
			m.put("subjectPic", s.subjectPic);
			m.put("bookNum", String.valueOf(s.books.size()));
			out.add(m);
		}
		return Reply.ok(out);
	}

	static Reply subjectBooks(Store store, Call call) {
		for (Store.EbookSubject s : store.ebookSubjects) {
			if (s.subjectId.equals(call.var("id"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("title", s.subjectName);
				m.put("imageUrl", s.subjectPic);
				m.put("books", books(store, s.books, call));
				return Reply.ok(m);
			}
		}
		return Reply.notFound(call, "subject " + call.var("id"));
	}

	static Reply recommend(Store store, Call call) {
		for (Store.EbookRecommend r : store.ebookRecommends) {
			if (String.valueOf(r.recommendId).equals(call.var("id"))) {
				return Reply.ok(books(store, r.books, call));
			}
		}
		return Reply.notFound(call, "recommend " + call.var("id"));
	}

	static List<Map<String, String>> hotWords(Store store) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (String w : store.hotWords) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("keyword", w);
			out.add(m);
		}
		return out;
	}

	/** Books whose name or author holds the word. */
	static Reply search(Store store, Call call) {
		String word = call.param("word") == null ? "" : call.param("word").trim();
		List<Integer> ids = new ArrayList<Integer>();
		for (Store.EBook b : store.ebooks) {
			if (!word.isEmpty() && (b.bookName.contains(word) || b.author.contains(word))) {
				ids.add(b.bookId);
			}
		}
		return Reply.ok(books(store, ids, call));
	}

	/** The page [start, start + count) of the named books, as BookInfo seen by the userId param. */
	static List<Map<String, Object>> books(Store store, List<Integer> ids, Call call) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Integer id : Store.page(ids, call.intParam("start", 0), call.intParam("count", 10))) {
			Store.EBook b = store.ebook(id);
			if (b != null) {
				out.add(bookInfo(store, b, store.user(call.param("userId"))));
			}
		}
		return out;
	}

	/** model/BookInfo of a store e-book; isOrder as the user holds it */
	static Map<String, Object> bookInfo(Store store, Store.EBook b, Store.User user) {
		Map<String, Object> m = OrderApi.bookInfo(b);
		m.put("isFee", b.isFee);
		m.put("priceCoin", b.priceCoin);
		m.put("promotionPriceCoin", b.promotionPriceCoin);
		m.put("feeStart", b.feeStart);
		m.put("serialProp", b.serialProp);
		m.put("updateStatus", b.updateStatus);
		m.put("starLevel", b.starLevel);
		m.put("cpid", b.cpid);
		m.put("sourceType", b.sourceType);
		m.put("outBookId", b.outBookId);
		m.put("filePath", b.filePath);
		m.put("tryFilePath", b.tryFilePath);
		m.put("bookCatalogueNum", store.chapters(b.bookId).size());
		int comments = 0;
		for (Store.EbookComment c : store.ebookComments) {
			if (c.bookId == b.bookId) {
				comments++;
			}
		}
		m.put("commentCount", comments);
		m.put("isOrder", user != null && store.ordered(user.id, b.bookId));
		return m;
	}

	/* ======================== detail ======================== */

	static Reply book(Store store, Call call) {
		Store.EBook b = store.ebook(Store.toInt(call.var("id"), -1));
		if (b == null) {
			return Reply.notFound(call, "book " + call.var("id"));
		}
		return Reply.ok(bookInfo(store, b, store.user(call.param("userId"))));
	}

	static Reply tags(Store store, Call call) {
		int bookId = Store.toInt(call.var("id"), -1);
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Store.EbookTag t : store.ebookTags) {
			if (t.books.contains(bookId)) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("tagId", t.tagId);
				m.put("tagName", t.tagName);
				out.add(m);
			}
		}
		return Reply.ok(out);
	}

	/** Other books that share a tag with the book (model BookInfo2). */
	static Reply related(Store store, Call call) {
		int bookId = call.intParam("bookId", -1);
		List<Integer> ids = new ArrayList<Integer>();
		for (Store.EbookTag t : store.ebookTags) {
			if (t.books.contains(bookId)) {
				for (Integer id : t.books) {
					if (id != bookId && !ids.contains(id)) {
						ids.add(id);
					}
				}
			}
		}
		return Reply.ok(books(store, ids, call));
	}

	/* ======================== comments ======================== */

	/** The book's comments, newest first, with the viewer's praise flag (1 praised, -1 not). */
	static Reply comments(Store store, Call call) {
		int bookId = Store.toInt(call.var("bookId"), -1);
		List<Store.EbookComment> list = new ArrayList<Store.EbookComment>();
		for (Store.EbookComment c : store.ebookComments) {
			if (c.bookId == bookId) {
				list.add(c);
			}
		}
		list.sort((a, b) -> b.createTime.compareTo(a.createTime));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.EbookComment c : Store.page(list, call.intParam("start", 0), call.intParam("count", 10))) {
			out.add(commentDetail(store, c, call.intParam("userId", -1)));
		}
		return Reply.ok(out);
	}

	static Map<String, Object> commentDetail(Store store, Store.EbookComment c, int viewer) {
		Store.User u = store.user(c.userId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", c.id);
		m.put("bookId", c.bookId);
		m.put("content", c.content);
		m.put("userId", c.userId);
		m.put("createTime", c.createTime);
		m.put("starsNum", c.starsNum);
		int replies = 0;
		for (Store.EbookReply r : store.ebookReplies) {
			if (r.commentId == c.id) {
				replies++;
			}
		}
		m.put("commentReplyNum", replies);
		m.put("supportNum", c.supports.size());
		m.put("username", u == null ? null : u.nickname);
		m.put("userIcon", u == null ? null : u.photoUrl);
		m.put("isSupport", c.supports.contains(viewer) ? 1 : -1);
		m.put("userVo", UserApi.userInfo3(u));
		return m;
	}

	static Reply addComment(Store store, Call call) {
		Store.User u = store.user(call.param("userId"));
		Store.EBook b = store.ebook(call.intParam("bookId", -1));
		String content = call.param("content");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (u == null || b == null || content == null || content.trim().isEmpty()) {
			m.put("result", false);
			m.put("msg", "参数错误");
			return Reply.ok(m);
		}
		Store.EbookComment c = new Store.EbookComment();
		c.id = Store.newId(store.ebookComments);
		c.bookId = b.bookId;
		c.userId = u.id;
		c.content = content;
		c.starsNum = call.intParam("starsNum", 0);
		c.createTime = Store.now();
		store.ebookComments.add(c);
		m.put("id", c.id);
		m.put("result", true);
		m.put("msg", "评论成功");
		return Reply.ok(m);
	}

	/** support 1 praises, -1 takes the praise back (model BookComment2). */
	static Reply support(Store store, Call call) {
		Store.EbookComment c = store.ebookComment(Store.toInt(call.var("id"), -1));
		Store.User u = store.user(call.var("userId"));
		if (c == null || u == null) {
			return Reply.notFound(call, "comment " + call.var("id"));
		}
		boolean praise = call.intParam("support", 1) > 0;
		boolean done = praise ? !c.supports.contains(u.id) && c.supports.add(u.id) : c.supports.remove(Integer.valueOf(u.id));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", done);
		m.put("msg", done ? "成功" : (praise ? "已赞过" : "未赞过"));
		m.put("supportNum", c.supports.size());
		return Reply.ok(m);
	}

	/** The comment with a page of its replies, newest first (commentReplys). */
	static Reply commentDetail(Store store, Call call) {
		Store.EbookComment c = store.ebookComment(Store.toInt(call.var("id"), -1));
		if (c == null) {
			return Reply.notFound(call, "comment " + call.var("id"));
		}
		Map<String, Object> m = commentDetail(store, c, call.intParam("userId", -1));
		List<Store.EbookReply> list = new ArrayList<Store.EbookReply>();
		for (Store.EbookReply r : store.ebookReplies) {
			if (r.commentId == c.id) {
				list.add(0, r);
			}
		}
		List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
		for (Store.EbookReply r : Store.page(list, call.intParam("start", 0), call.intParam("count", 10))) {
			Store.User u = store.user(r.userId);
			Map<String, Object> rm = new LinkedHashMap<String, Object>();
			rm.put("replyContent", r.content);
			rm.put("createTime", r.createTime);
			rm.put("account", u == null ? null : u.account);
			rm.put("userIcon", u == null ? null : u.photoUrl);
			replies.add(rm);
		}
		m.put("commentReplys", replies);
		return Reply.ok(m);
	}

	static Reply reply(Store store, Call call) {
		Store.EbookComment c = store.ebookComment(call.intParam("commentId", -1));
		Store.User u = store.user(call.param("replyUserId"));
		String content = call.param("replyContent");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (c == null || u == null || content == null || content.trim().isEmpty()) {
			m.put("result", false);
			m.put("msg", "参数错误");
			return Reply.ok(m);
		}
		Store.EbookReply r = new Store.EbookReply();
		r.id = Store.newId(store.ebookReplies);
		r.commentId = c.id;
		r.userId = u.id;
		r.content = content;
		r.createTime = Store.now();
		store.ebookReplies.add(r);
		m.put("result", true);
		m.put("msg", "回复成功");
		return Reply.ok(m);
	}

	/* ======================== catalogue, text ======================== */

	/** A chapter needs buying when the book is charged, the user holds neither it nor the book. */
	static boolean locked(Store store, Store.EBook b, Store.EbookChapter c, int userId) {
		if ("0".equals(b.isFee) || c.order <= Store.toInt(b.feeStart, Integer.MAX_VALUE) || store.ordered(userId, b.bookId)) {
			return false;
		}
		for (Store.EbookChapterOrder o : store.ebookChapterOrders) {
			if (o.userId == userId && o.bookId == b.bookId && o.order == c.order) {
				return false;
			}
		}
		return true;
	}

	static Reply catalogue(Store store, Call call) {
		Store.EBook b = store.ebook(Store.toInt(call.var("id"), -1));
		if (b == null) {
			return Reply.notFound(call, "book " + call.var("id"));
		}
		int userId = call.intParam("userId", -1);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.EbookChapter c : Store.page(store.chapters(b.bookId), call.intParam("start", 0), call.intParam("count", -1))) {
			String lock = locked(store, b, c, userId) ? "1" : "0";
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", String.valueOf(c.order));
			m.put("bookId", String.valueOf(b.bookId));
			m.put("chapterId", c.order);
			m.put("name", c.title);
			m.put("title", c.title);
			m.put("order", c.order);
			m.put("price", String.valueOf(c.priceCoin));
			m.put("needBuy", lock);
			m.put("calpoint", lock);
			m.put("selected", lock);
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** The charged chapters the user has still to buy (model BookPriceItem). */
	static Reply unbought(Store store, Call call) {
		Store.EBook b = store.ebook(Store.toInt(call.var("id"), -1));
		if (b == null) {
			return Reply.notFound(call, "book " + call.var("id"));
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.EbookChapter c : store.chapters(b.bookId)) {
			if (locked(store, b, c, call.intParam("userId", -1))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("name", c.title);
				m.put("priceCoin", c.priceCoin);
				m.put("wordNum", c.content.length());
				m.put("sequence", c.order);
				out.add(m);
			}
		}
		return Reply.ok(Store.page(out, call.intParam("start", 0), call.intParam("count", -1)));
	}

	static Reply contents(Store store, Call call) {
		int order = Store.toInt(call.var("order"), -1);
		for (Store.EbookChapter c : store.chapters(Store.toInt(call.var("id"), -1))) {
			if (c.order == order) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("bookContents", c.content);
				return Reply.ok(m);
			}
		}
		return Reply.notFound(call, "chapter " + call.var("id") + "/" + order);
	}

	/** The key of a book for a user (what the reader keeps with the shelf entry). */
	static Reply secretKey(Store store, Call call) {
		if (call.param("userId") == null) {
			return LeyueApi.secretKey(store, call);
		}
		if (store.ebook(Store.toInt(call.var("id"), -1)) == null || store.user(call.param("userId")) == null) {
			return Reply.notFound(call, "book " + call.var("id"));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("secretKey", Store.md5Hex("key" + call.var("id") + ":" + call.param("userId")));
		return Reply.ok(m);
	}

	/* ======================== buying ======================== */

	/**
	 * Buys the book (or the chapters in sequences) for lecoins 乐豆 from the user's balance.
	 * code 0 bought, 1 balance too low, 2 held already, 3 failed; deductionCoins is the balance
	 * after it (model OrderPayResult, PayOrder2).
	 */
	static Reply buy(Store store, Call call, boolean chapters) {
		Store.User u = store.user(call.param("userId"));
		Store.EBook b = store.ebook(call.intParam("bookId", -1));
		int price = call.intParam("lecoins", -1);
		if (u == null || b == null || price < 0 || "0".equals(b.isFee)) {
			return Reply.ok(payResult(3, "购买失败", u == null ? 0 : u.balance, price));
		}
		List<Store.EbookChapter> wanted = new ArrayList<Store.EbookChapter>();
		if (chapters) {
			List<String> seqs = Arrays.asList(String.valueOf(call.param("sequences")).split(","));
			for (Store.EbookChapter c : store.chapters(b.bookId)) {
				if (seqs.contains(String.valueOf(c.order)) && locked(store, b, c, u.id)) {
					wanted.add(c);
				}
			}
		}
		if (store.ordered(u.id, b.bookId) || chapters && wanted.isEmpty()) {
			return Reply.ok(payResult(2, "已购买", u.balance, 0));
		}
		if (u.balance < price) {
			return Reply.ok(payResult(1, "余额不足", u.balance, price));
		}
		u.balance -= price;
		if (chapters) {
			for (Store.EbookChapter c : wanted) {
				Store.EbookChapterOrder o = new Store.EbookChapterOrder();
				o.id = Store.newId(store.ebookChapterOrders);
				o.userId = u.id;
				o.bookId = b.bookId;
				o.order = c.order;
				store.ebookChapterOrders.add(o);
			}
		} else {
			order(store, u, b);
		}
		return Reply.ok(payResult(0, "购买成功", u.balance, price));
	}

	static Store.EBookOrder order(Store store, Store.User u, Store.EBook b) {
		Store.EBookOrder o = new Store.EBookOrder();
		o.id = Store.newId(store.ebookOrders);
		o.userId = u.id;
		o.bookId = b.bookId;
		o.orderTime = Store.now();
		store.ebookOrders.add(o);
		return o;
	}

	static Map<String, Object> payResult(int code, String msg, int balance, int lecoins) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("msg", msg);
		m.put("desc", msg);
		m.put("isSuccess", code == 0);
		m.put("lecoins", lecoins);
		m.put("deductionCoins", balance);
		m.put("balance", balance);
		return m;
	}

	/** A free book's order: the book goes on the user's list; orderId is settled by deduction. */
	static Reply orderFree(Store store, Call call) {
		if (call.param("userId") == null) {
			return LeyueApi.addOrder(store, call);
		}
		Store.User u = store.user(call.param("userId"));
		Store.EBook b = store.ebook(call.intParam("bookId", -1));
		if (u == null || b == null || !"0".equals(b.isFee)) {
			return Reply.error(400, call.path, "400", "不是免费书");
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("orderId", String.valueOf(store.ordered(u.id, b.bookId) ? 0 : order(store, u, b).id));
		return Reply.ok(m);
	}

	static Reply deduction(Store store, Call call) {
		Store.User u = store.user(call.param("userId"));
		for (Store.EBookOrder o : store.ebookOrders) {
			if (u != null && o.userId == u.id && String.valueOf(o.id).equals(call.param("orderId"))) {
				return Reply.ok(payResult(0, "成功", u.balance, 0));
			}
		}
		return Reply.notFound(call, "order " + call.param("orderId"));
	}

	/* ======================== bookmarks ======================== */

	static Store.UserBookTag saveTag(Store store, int userId, JsonObject o, Store.UserBookTag t) {
		if (t == null) {
			t = new Store.UserBookTag();
			t.id = Store.newId(store.userBookTags);
			t.userId = userId;
			store.userBookTags.add(t);
		}
		t.contentID = str(o, "contentID");
		t.contentName = str(o, "contentName");
		t.chapterID = Store.toInt(str(o, "chapterID"), 0);
		t.chapterName = str(o, "chapterName");
		t.position = Store.toInt(str(o, "position"), 0);
		t.bookmarkName = str(o, "bookmarkName");
		t.createTime = str(o, "createTime");
		return t;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static Reply addTag(Store store, Call call) {
		Store.User u = store.user(call.param("userId"));
		if (u == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		Store.UserBookTag t = saveTag(store, u.id, BackendServer.GSON.toJsonTree(call.params).getAsJsonObject(), null);
		return Reply.ok(wrapper(t, 0, "true"));
	}

	/** Each item of data is done as its status says; the reply echoes its index. */
	static Reply syncTags(Store store, Call call) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		JsonArray items = JsonParser.parseString(String.valueOf(call.param("data"))).getAsJsonArray();
		for (JsonElement e : items) {
			JsonObject w = e.getAsJsonObject();
			Store.User u = store.user(str(w, "userId"));
			Store.UserBookTag t = tag(store, Store.toInt(str(w, "bookmarkId"), -1));
			String status = str(w, "status");
			int index = w.get("index").getAsInt();
			if (u == null || !"add".equals(status) && (t == null || t.userId != u.id)) {
				out.add(wrapper(t, index, "false"));
			} else if ("delete".equals(status)) {
				store.userBookTags.remove(t);
				out.add(wrapper(t, index, "true"));
			} else {
				out.add(wrapper(saveTag(store, u.id, w.getAsJsonObject("bookMark"), t), index, "true"));
			}
		}
		return Reply.ok(out);
	}

	static Store.UserBookTag tag(Store store, int id) {
		for (Store.UserBookTag t : store.userBookTags) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	static List<Map<String, Object>> tagsOf(Store store, Call call) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.UserBookTag t : store.userBookTags) {
			if (String.valueOf(t.userId).equals(call.param("userId"))
					&& (call.param("contentId") == null || call.param("contentId").equals(t.contentID))) {
				out.add(wrapper(t, out.size(), "true"));
			}
		}
		return out;
	}

	static Reply deleteTag(Store store, Call call) {
		Store.UserBookTag t = tag(store, Store.toInt(call.var("tagId"), -1));
		return result(t != null && store.userBookTags.remove(t));
	}

	/** model/BookMarkWrapper; bookMark is the tag as a ShelfBook */
	static Map<String, Object> wrapper(Store.UserBookTag t, int index, String status) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("index", index);
		m.put("status", status);
		if (t != null) {
			m.put("userId", String.valueOf(t.userId));
			m.put("bookmarkId", String.valueOf(t.id));
			Map<String, Object> b = new LinkedHashMap<String, Object>();
			b.put("bookmarkID", String.valueOf(t.id));
			b.put("userID", String.valueOf(t.userId));
			b.put("contentID", t.contentID);
			b.put("contentName", t.contentName);
			b.put("chapterID", t.chapterID);
			b.put("chapterName", t.chapterName);
			b.put("position", t.position);
			b.put("bookmarkName", t.bookmarkName);
			b.put("bookmarkType", 1);
			b.put("createTime", t.createTime);
			m.put("bookMark", b);
		}
		return m;
	}

	/** model/CommonResultInfo */
	static Reply result(boolean ok) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", String.valueOf(ok));
		return Reply.ok(m);
	}

	/* ======================== notes ======================== */

	static Store.Note saveNote(Store store, int userId, JsonObject digest, Store.Note n) {
		if (n == null) {
			n = new Store.Note();
			n.id = Store.newId(store.notes);
			n.userId = userId;
			store.notes.add(n);
		}
		n.contentId = str(digest, "contentId");
		n.chapterId = Store.toInt(str(digest, "chapterId"), 0);
		n.position = Store.toInt(str(digest, "position"), 0);
		digest.addProperty("noteId", String.valueOf(n.id));
		n.note = digest.toString();
		return n;
	}

	static Store.Note note(Store store, int id) {
		for (Store.Note n : store.notes) {
			if (n.id == id) {
				return n;
			}
		}
		return null;
	}

	static boolean deleteNote(Store store, int id) {
		Store.Note n = note(store, id);
		return n != null && store.notes.remove(n);
	}

	static Reply addNote(Store store, Call call) {
		Store.User u = store.user(call.param("userId"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("noteId", u == null ? -1 : saveNote(store, u.id, JsonParser.parseString(call.param("note")).getAsJsonObject(), null).id);
		return Reply.ok(m);
	}

	/** The user's notes of a book (model NoteSyncItem). */
	static Reply searchNotes(Store store, Call call) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Note n : store.notes) {
			if (String.valueOf(n.userId).equals(call.param("userId")) && n.contentId != null && n.contentId.equals(call.param("contentId"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("serial", String.valueOf(out.size()));
				m.put("userId", String.valueOf(n.userId));
				m.put("digest", JsonParser.parseString(n.note));
				out.add(m);
			}
		}
		return Reply.ok(out);
	}

	/** Each item is done as its action says (add, update, delete); result is the new id or "true"/"false". */
	static Reply syncNotes(Store store, Call call) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (JsonElement e : JsonParser.parseString(String.valueOf(call.param("notes"))).getAsJsonArray()) {
			JsonObject item = e.getAsJsonObject();
			Store.User u = store.user(str(item, "userId"));
			JsonObject digest = item.getAsJsonObject("digest");
			String action = str(item, "action");
			Store.Note n = digest == null ? null : note(store, Store.toInt(str(digest, "noteId"), -1));
			String result;
			if (u == null || digest == null || !"add".equals(action) && (n == null || n.userId != u.id)) {
				result = "false";
			} else if ("add".equals(action)) {
				result = String.valueOf(saveNote(store, u.id, digest, null).id);
			} else if ("delete".equals(action)) {
				result = String.valueOf(deleteNote(store, n.id));
			} else {
				saveNote(store, u.id, digest, n);
				result = "true";
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("serial", str(item, "serial"));
			m.put("action", action);
			m.put("result", result);
			out.add(m);
		}
		return Reply.ok(out);
	}

	/* ======================== swap-book comment replies ======================== */

	static Store.BookComment bookComment(Store store, int id) {
		for (Store.BookComment c : store.bookComments) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** The comment (commentVo), its author (userVo) and a page of its replies, oldest first. */
	static Reply bookCommentReplies(Store store, Call call) {
		Store.BookComment c = bookComment(store, Store.toInt(call.var("commentId"), -1));
		if (c == null) {
			return Reply.notFound(call, "comment " + call.var("commentId"));
		}
		List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
		for (Store.BookCommentReply r : store.bookCommentReplies) {
			if (r.commentId == c.id) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", r.id);
				m.put("commentId", r.commentId);
				m.put("parentId", r.parentId);
				m.put("parentUserId", r.parentUserId);
				m.put("parentUser", r.parentUserId == 0 ? null : UserApi.userInfo3(store.user(r.parentUserId)));
				m.put("userId", r.userId);
				m.put("user", UserApi.userInfo3(store.user(r.userId)));
				m.put("content", r.content);
				m.put("createTime", r.createTime);
				replies.add(m);
			}
		}
		Store.User author = store.user(c.userId);
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userId", author.id);
		user.put("userName", author.nickname);
		user.put("userPhotoUrl", author.photoUrl);
		user.put("userSex", author.sex);
		Map<String, Object> vo = new LinkedHashMap<String, Object>();
		vo.put("id", c.id);
		vo.put("bookId", c.bookId);
		vo.put("userId", c.userId);
		vo.put("content", c.content);
		vo.put("createTime", c.createTime);
		vo.put("replyNum", replies.size());
		List<Map<String, Object>> page = Store.page(replies, call.intParam("start", 0), call.intParam("count", 10));
		Map<String, Object> m = CircleApi.pageResult(page, replies.size());
		m.put("userVo", user);
		m.put("commentVo", vo);
		return Reply.ok(m);
	}

	/** model/AddWantResult: code 0 when the reply is stored */
	static Reply saveBookCommentReply(Store store, Call call) {
		Store.BookComment c = bookComment(store, call.intParam("commentId", -1));
		Store.User u = store.user(call.param("userId"));
		String content = call.param("content");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (c == null || u == null || content == null || content.trim().isEmpty()) {
			m.put("code", 1);
			m.put("message", "参数错误");
			return Reply.ok(m);
		}
		Store.BookCommentReply r = new Store.BookCommentReply();
		r.id = Store.newId(store.bookCommentReplies);
		r.commentId = c.id;
		r.userId = u.id;
		r.content = content;
		r.parentId = call.intParam("parentId", 0);
		r.parentUserId = call.intParam("parentUserId", 0);
		r.createTime = Store.now();
		store.bookCommentReplies.add(r);
		m.put("code", 0);
		m.put("message", "回复成功");
		return Reply.ok(m);
	}

	/* ======================== the carrier reading platform's content calls ======================== */

	/**
	 * On the carrier site (CarrierApi): a book's chapters and their text. A carrier book is the store e-book whose
	 * outBookId the call names (res_id, contentId); its charged chapters need ordering at the
	 * carrier, which this stand-in never has (billing), so their text answers 9999/1008.
	 */
	public static void registerCarrier(Routes routes, final Store store) {
		routes.on("GET", "/rest/apiread/cnt/chapters/11", call -> carrierChapters(store, call));
		routes.on("GET", "/rest/apiread/cnt/contenttext/11", call -> carrierText(store, call));
	}

	static Map<String, Object> carrierInfo(String code, String innercode, Object message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("innercode", innercode);
		m.put("message", message);
		return m;
	}

	static Store.EBook carrierBook(Store store, String outBookId) {
		for (Store.EBook b : store.ebooks) {
			if (b.outBookId != null && b.outBookId.equals(outBookId)) {
				return b;
			}
		}
		return null;
	}

	/** Page resIndex (from 1) of resStart chapters, in one volume (model VolumeListResponse). */
	static Reply carrierChapters(Store store, Call call) {
		Store.EBook b = carrierBook(store, call.param("res_id"));
		if (b == null) {
			return Reply.ok(carrierInfo("9999", "0004", "内容不存在"));
		}
		int size = Math.max(1, call.intParam("resStart", 10));
		List<Map<String, Object>> chapters = new ArrayList<Map<String, Object>>();
		for (Store.EbookChapter c : Store.page(store.chapters(b.bookId), (call.intParam("resIndex", 1) - 1) * size, size)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("chapterallindex", b.outBookId + "-" + c.order);
			m.put("chapterid", String.valueOf(c.order));
			m.put("chapterseno", c.order);
			m.put("chaptertitle", c.title);
			m.put("volumeallindex", 1);
			m.put("volumeseno", 1);
			chapters.add(m);
		}
		Map<String, Object> volume = new LinkedHashMap<String, Object>();
		volume.put("volumeallindex", 1);
		volume.put("volumeseno", 1);
		volume.put("volumename", b.bookName);
		volume.put("charpterinfo", chapters);
		List<Object> volumes = new ArrayList<Object>();
		if (!chapters.isEmpty()) {
			volumes.add(volume);
		}
		Map<String, Object> m = carrierInfo("0000", "0000", volumes);
		m.put("total", store.chapters(b.bookId).size());
		return Reply.ok(m);
	}

	/** The text of the chapter whose sequence the app sends in chapterCount (model ChapterNavigation). */
	static Reply carrierText(Store store, Call call) {
		Store.EBook b = carrierBook(store, call.param("contentId"));
		int order = call.intParam("chapterCount", -1);
		for (Store.EbookChapter c : b == null ? new ArrayList<Store.EbookChapter>() : store.chapters(b.bookId)) {
			if (c.order == order) {
				if (c.order > Store.toInt(b.feeStart, Integer.MAX_VALUE)) {
					return Reply.ok(carrierInfo("9999", "1008", "未订购"));
				}
				Map<String, Object> m = carrierInfo("0000", "0000", c.content);
				m.put("chaptertitle", c.title);
				return Reply.ok(m);
			}
		}
		return Reply.ok(carrierInfo("9999", "0004", "内容不存在"));
	}
}
