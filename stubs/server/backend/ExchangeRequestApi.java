/* Part of the backend stand-in (see BackendServer): book-exchange requests between two users
 * (model/BookExchange, model/BookExchangeRecord, model/ExchangeInfo), each one stored or changed told
 * to the other user through the chat service, the readers found in a phone's address book
 * (model/AddressFriend) and following a user (model/UserAttentionResult). */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExchangeRequestApi {

	/** the score the server grants for a user's first finished exchange */
	static final int FIRST_EXCHANGE_SCORE = 300;

	public static void register(Routes routes, final Store store) {
		// ReplaceApplyActivity (compose): form fromUserId, toUserId, wantBookIds, releaseBookIds
		routes.on("POST", "/exchangebook/exchange/save", call -> save(store, call));
		// MyBookReplaceActivity: BookExchange.exchangeUrl + list/{userId}?start=&count=
		routes.on("GET", "/exchangebook/exchange/list/{userId}", call -> list(store, call));
		// ReplaceApplyActivity (type 2)
		routes.on("GET", "/exchangebook/exchange/detail/{id}", call -> detail(store, call));
		routes.on("POST", "/exchangebook/exchange/update/{id}", call -> update(store, call));
		routes.on("POST", "/exchangebook/exchange/updateShare/{id}", call -> updateShare(store, call));
		routes.on("POST", "/exchangebook/exchange/refuse/{id}", call -> refuse(store, call));
		// TogetherActivity: form userId, type, thirdIds (phone numbers, comma separated)
		routes.on("POST", "/exchangebook/userInterest/syncFriends/{userId}", call -> syncFriends(store, call));
	}

	/**
	 * Stores a request: the asker's wanted books must be open releases of the other user and the
	 * books he gives open releases of his own; an error body (model/ErrorResponse) otherwise. The
	 * involved released and wanted books of both users carry the request's id (applyId) from now.
	 */
	static Reply save(Store store, Call call) {
		Store.User from = store.user(call.param("fromUserId"));
		Store.User to = store.user(call.param("toUserId"));
		if (from == null || to == null || from == to) {
			return Reply.error(200, call.path, "20001", "用户不存在");
		}
		List<Integer> want = ids(call.param("wantBookIds"));
		List<Integer> release = ids(call.param("releaseBookIds"));
		if (want.isEmpty() || release.isEmpty()) {
			return Reply.error(200, call.path, "20002", "请选择要交换的书籍");
		}
		for (int bookId : want) {
			if (openRelease(store, to.id, bookId) == null) {
				return Reply.error(200, call.path, "20003", "对方没有发布这本书");
			}
		}
		for (int bookId : release) {
			if (openRelease(store, from.id, bookId) == null) {
				return Reply.error(200, call.path, "20003", "你没有发布这本书");
			}
		}
		Store.Exchange e = new Store.Exchange();
		e.id = Store.newId(store.exchanges);
		e.fromUserId = from.id;
		e.toUserId = to.id;
		e.wantBookIds = join(want);
		e.releaseBookIds = join(release);
		e.createTime = Store.now();
		e.updateTime = e.createTime;
		store.exchanges.add(e);
		mark(store, e, e.id, 0, null);
		tellOther(e, from.id);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", true);
		m.put("id", e.id);
		return Reply.ok(m);
	}

	/** The user's requests, asked or received, newest first: BookExchange rows. */
	static Reply list(Store store, Call call) {
		Store.User user = store.user(call.var("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Store.Exchange> mine = new ArrayList<Store.Exchange>();
		for (Store.Exchange e : store.exchanges) {
			if (e.fromUserId == user.id || e.toUserId == user.id) {
				mine.add(e);
			}
		}
		mine.sort((a, b) -> b.id - a.id);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Exchange e : Store.page(mine, call.intParam("start", 0), call.intParam("count", 10))) {
			Store.User from = store.user(e.fromUserId);
			Store.User to = store.user(e.toUserId);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", String.valueOf(e.id));
			m.put("fromUserId", String.valueOf(from.id));
			m.put("fromUserName", from.nickname);
			m.put("fromUserPhotoUrl", from.photoUrl);
			m.put("fromUserSex", from.sex);
			m.put("toUserId", String.valueOf(to.id));
			m.put("toUserName", to.nickname);
			m.put("toUserPhotoUrl", to.photoUrl);
			m.put("toUserSex", to.sex);
			m.put("wantBookIds", e.wantBookIds);
			m.put("releaseBookIds", e.releaseBookIds);
			m.put("createTime", e.createTime);
			m.put("updateTime", e.updateTime);
			m.put("state", e.state);
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** BookExchangeRecord: each side with the books it gives. */
	static Reply detail(Store store, Call call) {
		Store.Exchange e = store.exchange(call.var("id"));
		if (e == null) {
			return Reply.notFound(call, "exchange " + call.var("id"));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", e.id);
		m.put("fromUserBooks", side(store, store.user(e.fromUserId), e.releaseBookIds));
		m.put("toUserBooks", side(store, store.user(e.toUserId), e.wantBookIds));
		m.put("state", e.state);
		m.put("createTime", e.createTime);
		m.put("updateTime", e.updateTime);
		m.put("isFromShare", e.isFromShare);
		m.put("isToShare", e.isToShare);
		return Reply.ok(m);
	}

	/**
	 * The next step, by whose turn it is: the other user accepts (0 to 1), the asker confirms the
	 * swap (1 to 2), the other user confirms it (2 to 3 or 4; 3 and FIRST_EXCHANGE_SCORE points when
	 * it is his first finished exchange). ExchangeInfo: status 1 on success.
	 */
	static Reply update(Store store, Call call) {
		Store.Exchange e = store.exchange(call.var("id"));
		Store.User user = store.user(call.param("userId"));
		if (e == null || user == null) {
			return Reply.notFound(call, "exchange or user");
		}
		int first = 0;
		if (e.state == 0 && user.id == e.toUserId) {
			e.state = 1;
			mark(store, e, e.id, 2, null);
		} else if (e.state == 1 && user.id == e.fromUserId) {
			e.state = 2;
		} else if (e.state == 2 && user.id == e.toUserId) {
			first = finished(store, user.id) == 0 ? 1 : 0;
			e.state = first == 1 ? 3 : 4;
			user.score += first * FIRST_EXCHANGE_SCORE;
			mark(store, e, e.id, 1, e);
		} else {
			return Reply.ok(exchangeInfo(0, e, 0, "当前状态不能进行此操作"));
		}
		e.updateTime = Store.now();
		tellOther(e, user.id);
		return Reply.ok(exchangeInfo(1, e, first, "成功"));
	}

	/** Marks that the user shared a finished exchange: UserAttentionResult. */
	static Reply updateShare(Store store, Call call) {
		Store.Exchange e = store.exchange(call.var("id"));
		Store.User user = store.user(call.param("userId"));
		boolean done = e != null && user != null && (e.state == 3 || e.state == 4);
		if (done && user.id == e.fromUserId) {
			e.isFromShare = 1;
		} else if (done && user.id == e.toUserId) {
			e.isToShare = 1;
		} else {
			done = false;
		}
		return Reply.ok(result(done));
	}

	/** The other user refuses an asked request; its books are free again: UserAttentionResult. */
	static Reply refuse(Store store, Call call) {
		Store.Exchange e = store.exchange(call.var("id"));
		Store.User user = store.user(call.param("userId"));
		if (e == null || user == null || e.state != 0 || user.id != e.toUserId) {
			return Reply.ok(result(false));
		}
		e.state = 5;
		e.updateTime = Store.now();
		mark(store, e, 0, 0, null);
		tellOther(e, user.id);
		return Reply.ok(result(true));
	}

	/**
	 * AddressFriend for each phone number: a reader (lereaderFlg, userSimple, isAttended "1" when
	 * the asking user follows him) or just the number.
	 */
	static Reply syncFriends(Store store, Call call) {
		Store.User user = store.user(call.var("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		String numbers = call.param("thirdIds") == null ? "" : call.param("thirdIds");
		for (String phone : numbers.split(",")) {
			if (phone.trim().isEmpty()) {
				continue;
			}
			Store.User reader = null;
			for (Store.User u : store.users) {
				if (u != user && phone.trim().equals(u.phone)) {
					reader = u;
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("thirdId", phone.trim());
			m.put("lereaderFlg", reader != null);
			if (reader != null) {
				m.put("userSimple", UserApi.userInfo3(reader));
				m.put("isAttended", user.follows.contains(reader.id) ? "1" : "0");
			}
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** model/BookUserLocation: a user with the books he gives. */
	private static Map<String, Object> side(Store store, Store.User u, String bookIds) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", String.valueOf(u.id));
		m.put("userSex", u.sex);
		m.put("userName", u.nickname);
		m.put("userPhotoUrl", u.photoUrl);
		List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
		for (int bookId : ids(bookIds)) {
			if (store.book(bookId) != null) {
				books.add(ExchangeApi.book2(store, store.book(bookId)));
			}
		}
		m.put("books", books);
		m.put("latitude", u.latitude == null ? 0 : u.latitude);
		m.put("longitude", u.longitude == null ? 0 : u.longitude);
		return m;
	}

	/**
	 * Sets applyId and state on the released and wanted books the request involves: the books each
	 * side gives and the other side's wants of them (the open ones for a new request, else those
	 * carrying its id). done (the finished request) also records who got each book.
	 */
	private static void mark(Store store, Store.Exchange e, int applyId, int state, Store.Exchange done) {
		for (Store.Release r : store.releases) {
			boolean given = r.userId == e.toUserId && ids(e.wantBookIds).contains(r.bookId)
					|| r.userId == e.fromUserId && ids(e.releaseBookIds).contains(r.bookId);
			if (given && (e.state == 0 ? r.state == 0 : r.applyId == e.id)) {
				r.applyId = applyId;
				r.state = state;
				r.winnerId = done == null ? null : (r.userId == e.fromUserId ? e.toUserId : e.fromUserId);
			}
		}
		for (Store.Want w : store.wants) {
			boolean got = w.userId == e.fromUserId && ids(e.wantBookIds).contains(w.bookId)
					|| w.userId == e.toUserId && ids(e.releaseBookIds).contains(w.bookId);
			if (got && (e.state == 0 ? w.state == 0 : w.applyId == e.id)) {
				w.applyId = applyId;
				w.state = state;
				w.providerId = done == null ? null : (w.userId == e.fromUserId ? e.toUserId : e.fromUserId);
			}
		}
	}

	/**
	 * What the server sends through the chat service when a request is stored or its state changes:
	 * the other user gets the system message {"msgType":1} from the one who acted. The chat stand-in
	 * is reached by name when it runs in this process (with the app); run alone there is none.
	 */
	private static void tellOther(Store.Exchange e, int userId) {
		String to = String.valueOf(userId == e.fromUserId ? e.toUserId : e.fromUserId);
		try {
			Class.forName("io.rong.imlib.RongIMClient").getMethod("publishSystemMessage", String.class, String.class, String.class)
					.invoke(null, String.valueOf(userId), to, "{\"msgType\":1}");
		} catch (ClassNotFoundException alone) {
			// run alone: no chat service in this process
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static Store.Release openRelease(Store store, int userId, int bookId) {
		for (Store.Release r : store.releases) {
			if (r.userId == userId && r.bookId == bookId && r.state == 0) {
				return r;
			}
		}
		return null;
	}

	/** How many of the user's exchanges are finished. */
	private static int finished(Store store, int userId) {
		int n = 0;
		for (Store.Exchange e : store.exchanges) {
			if ((e.fromUserId == userId || e.toUserId == userId) && (e.state == 3 || e.state == 4)) {
				n++;
			}
		}
		return n;
	}

	private static Map<String, Object> exchangeInfo(int status, Store.Exchange e, int first, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("nowState", e.state);
		m.put("isFirstExchange", first);
		m.put("message", message);
		return m;
	}

	private static Map<String, Object> result(boolean ok) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", ok);
		return m;
	}

	private static List<Integer> ids(String text) {
		List<Integer> out = new ArrayList<Integer>();
		for (String s : (text == null ? "" : text).split(",")) {
			int id = Store.toInt(s, -1);
			if (id > 0 && !out.contains(id)) {
				out.add(id);
			}
		}
		return out;
	}

	private static String join(List<Integer> ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() > 0 ? "," : "").append(id);
		}
		return sb.toString();
	}
}
