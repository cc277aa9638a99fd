/* Part of the backend stand-in (see BackendServer): the book-swap market. A user's wanted and
 * released books (model/TopicStatus, model/ContestInfo, both model/Book2), the books recommended
 * for swapping (model/Book2) and the swappers nearby (model/UserProfile). */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExchangeApi {

	/** how far "nearby" reaches, in metres */
	static final int NEARBY_METRES = 100000;

	public static void register(Routes routes, final Store store) {
		// MineLookBookFragment: ?userId=&start=&count= (RequestParamsBuilder.buildPageParams)
		routes.on("GET", "/exchangebook/want/getWantBooksByUserId", call -> wantBooks(store, call));
		// MinePublishBookFragment: ?userId=&start=&count=
		routes.on("GET", "/exchangebook/release/getReleaseBooksByUserId", call -> releaseBooks(store, call));
		// ReplaceRecommFragment: Book2.bookListUrl + userId + &start=&count=&newDate=
		routes.on("GET", "/exchangebook/release/queryBooksRecommend", call -> recommend(store, call));
		// ReplaceNearFragment: ?userId=&latitude=&longitude=&newDate=&start=&count=
		routes.on("GET", "/exchangebook/userLocation/nearbyUser", call -> nearbyUsers(store, call));
	}

	/** The user's wanted books, newest first: TopicStatus (id of the want, state, provider). */
	static Reply wantBooks(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		List<Store.Want> wants = new ArrayList<Store.Want>();
		for (Store.Want w : store.wants) {
			if (w.userId == user.id && store.book(w.bookId) != null) {
				wants.add(w);
			}
		}
		wants.sort((a, b) -> b.createTime.compareTo(a.createTime));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Want w : Store.page(wants, call.intParam("start", 0), call.intParam("count", 10))) {
			Map<String, Object> m = book2(store, store.book(w.bookId));
			m.put("id", w.id);
			m.put("applyId", w.applyId);
			m.put("state", w.state);
			m.put("provider", w.providerId == null ? null : UserApi.userInfo3(store.user(w.providerId)));
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** The user's released books, newest first: ContestInfo (id of the release, state, winner). */
	static Reply releaseBooks(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		List<Store.Release> releases = new ArrayList<Store.Release>();
		for (Store.Release r : store.releases) {
			if (r.userId == user.id && store.book(r.bookId) != null) {
				releases.add(r);
			}
		}
		releases.sort((a, b) -> b.createTime.compareTo(a.createTime));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Release r : Store.page(releases, call.intParam("start", 0), call.intParam("count", 10))) {
			Map<String, Object> m = book2(store, store.book(r.bookId));
			m.put("id", r.id);
			m.put("applyId", r.applyId);
			m.put("state", r.state);
			m.put("winner", r.winnerId == null ? null : UserApi.userInfo3(store.user(r.winnerId)));
			out.add(m);
		}
		return Reply.ok(out);
	}

	/**
	 * Books other users have open for swapping, released no later than newDate (so that paging
	 * stays put while new ones come in), latest release first; user is that release's owner and
	 * distance how far he is from the asking user.
	 */
	static Reply recommend(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		String until = call.param("newDate");
		List<Store.Release> open = new ArrayList<Store.Release>();
		for (Store.Release r : store.releases) {
			if (r.state == 0 && r.userId != user.id && store.book(r.bookId) != null
					&& (until == null || until.isEmpty() || r.createTime.compareTo(until) <= 0)) {
				open.add(r);
			}
		}
		open.sort((a, b) -> b.createTime.compareTo(a.createTime));
		Set<Integer> seen = new LinkedHashSet<Integer>();
		List<Store.Release> latest = new ArrayList<Store.Release>();
		for (Store.Release r : open) {
			if (seen.add(r.bookId)) {
				latest.add(r);
			}
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Release r : Store.page(latest, call.intParam("start", 0), call.intParam("count", 10))) {
			Map<String, Object> m = book2(store, store.book(r.bookId));
			Store.User owner = store.user(r.userId);
			m.put("user", UserApi.userInfo3(owner));
			// the ISBN the older book page (BookInfoActivity) reopens itself with
			m.put("recommendUrl", store.book(r.bookId).isbn13 != null ? store.book(r.bookId).isbn13 : store.book(r.bookId).isbn10);
			if (owner != null && located(user) && located(owner)) {
				m.put("distance", Store.distance(user.latitude, user.longitude, owner.latitude, owner.longitude));
			}
			out.add(m);
		}
		return Reply.ok(out);
	}

	/**
	 * Other users within NEARBY_METRES of the given point (or of the user's stored place when the
	 * point is missing), nearest first: UserProfile with their counts and how many of their open
	 * books the asking user wants (matchNum) or wants another book by the same author (fuzzyNum).
	 */
	static Reply nearbyUsers(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		Double lat = Store.toDouble(call.param("latitude"));
		Double lng = Store.toDouble(call.param("longitude"));
		if (lat == null || lng == null || (lat == 0 && lng == 0)) {
			lat = user.latitude;
			lng = user.longitude;
		}
		if (lat == null || lng == null) {
			return Reply.ok(new ArrayList<Object>());
		}
		final Map<Store.User, Integer> distances = new LinkedHashMap<Store.User, Integer>();
		for (Store.User u : store.users) {
			if (u != user && located(u)) {
				int d = Store.distance(lat, lng, u.latitude, u.longitude);
				if (d <= NEARBY_METRES) {
					distances.put(u, d);
				}
			}
		}
		List<Store.User> near = new ArrayList<Store.User>(distances.keySet());
		near.sort((a, b) -> distances.get(a) - distances.get(b));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.User u : Store.page(near, call.intParam("start", 0), call.intParam("count", 10))) {
			out.add(userProfile(store, u, user, distances.get(u)));
		}
		return Reply.ok(out);
	}

	/** model/UserProfile of u as seen by viewer */
	static Map<String, Object> userProfile(Store store, Store.User u, Store.User viewer, int distance) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", u.id);
		m.put("userSex", u.sex);
		m.put("userName", u.nickname);
		m.put("userPhotoUrl", u.photoUrl);
		m.put("introduce", u.introduce);
		m.put("signature", u.introduce);
		// 1 followed by viewer, 2 following each other
		boolean follows = viewer.follows.contains(u.id);
		m.put("isAttended", follows ? (u.follows.contains(viewer.id) ? 2 : 1) : 0);
		int wantNum = 0;
		for (Store.Want w : store.wants) {
			if (w.userId == u.id) {
				wantNum++;
			}
		}
		int releaseNum = 0;
		int matchNum = 0;
		int fuzzyNum = 0;
		for (Store.Release r : store.releases) {
			if (r.userId != u.id) {
				continue;
			}
			releaseNum++;
			if (r.state != 0) {
				continue;
			}
			if (wanted(store, viewer, r.bookId)) {
				matchNum++;
			} else if (wantedAuthor(store, viewer, store.book(r.bookId))) {
				fuzzyNum++;
			}
		}
		int dynamicNum = 0;
		for (Store.Topic t : store.topics) {
			if (t.userId == u.id) {
				dynamicNum++;
			}
		}
		m.put("wantNum", wantNum);
		m.put("releaseNum", releaseNum);
		m.put("dynamicNum", dynamicNum);
		m.put("distance", distance);
		m.put("matchNum", matchNum);
		m.put("fuzzyNum", fuzzyNum);
		List<Map<String, Object>> hobbys = new ArrayList<Map<String, Object>>();
		for (Store.Hobby h : u.hobbys) {
			Map<String, Object> hm = new LinkedHashMap<String, Object>();
			hm.put("hobbyObjectId", h.hobbyObjectId);
			hm.put("hobbyName", h.hobbyName);
			hobbys.add(hm);
		}
		m.put("hobbys", hobbys);
		return m;
	}

	private static boolean wanted(Store store, Store.User user, int bookId) {
		for (Store.Want w : store.wants) {
			if (w.userId == user.id && w.bookId == bookId && w.state == 0) {
				return true;
			}
		}
		return false;
	}

	private static boolean wantedAuthor(Store store, Store.User user, Store.Book book) {
		if (book == null || book.author == null) {
			return false;
		}
		for (Store.Want w : store.wants) {
			Store.Book wantedBook = store.book(w.bookId);
			if (w.userId == user.id && w.state == 0 && wantedBook != null && book.author.equals(wantedBook.author)) {
				return true;
			}
		}
		return false;
	}

	private static boolean located(Store.User u) {
		return u.latitude != null && u.longitude != null;
	}

	/**
	 * model/Book2's fields of a book, with its counts: releaseNum (open releases), wantNum (open
	 * wants), commentCount.
	 */
	static Map<String, Object> book2(Store store, Store.Book b) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", b.id);
		m.put("bookId", b.id);
		m.put("outBookId", b.outBookId);
		m.put("bookName", b.bookName);
		m.put("author", b.author);
		m.put("coverUrl", b.coverUrl);
		m.put("introduction", b.introduction);
		m.put("isbn10", b.isbn10);
		m.put("isbn13", b.isbn13);
		m.put("rating", b.rating == null ? 0f : b.rating);
		m.put("ratingCount", b.ratingCount);
		m.put("price", b.price);
		m.put("publisher", b.publisher);
		m.put("pubdate", b.pubdate);
		m.put("translator", b.translator);
		m.put("tags", b.tags);
		int comments = 0;
		for (Store.BookComment c : store.bookComments) {
			if (c.bookId == b.id) {
				comments++;
			}
		}
		m.put("commentCount", comments);
		int releaseNum = 0;
		for (Store.Release r : store.releases) {
			if (r.bookId == b.id && r.state == 0) {
				releaseNum++;
			}
		}
		int wantNum = 0;
		for (Store.Want w : store.wants) {
			if (w.bookId == b.id && w.state == 0) {
				wantNum++;
			}
		}
		m.put("releaseNum", releaseNum);
		m.put("wantNum", wantNum);
		return m;
	}
}
