/* Part of the backend stand-in (see BackendServer): the book API at https://api.douban.com/v2
 * (util/DoubanBookApi, BookSearchResultActivity), which can't be had. Book search and ISBN
 * look-up over the stand-in's own book records: the market's books and the records the market
 * doesn't hold yet (Store.doubanBooks), in the API's book shape (id, title, author[], rating{},
 * images{}, ...). An unknown ISBN answers 404 with the API's error body. */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DoubanApi {

	public static void register(Routes routes, final Store store) {
		// DoubanBookApi.getBookByIsbn; HorizontalBookAdapter passes the book's API id the same way
		routes.on("GET", "/book/isbn/{isbn}", call -> isbn(store, call));
		// ?q=&start=&count=
		routes.on("GET", "/book/search", call -> search(store, call));
	}

	static Reply isbn(Store store, Call call) {
		String key = call.var("isbn");
		for (Store.Book b : records(store)) {
			if (key.equals(b.isbn13) || key.equals(b.isbn10) || key.equals(b.outBookId)) {
				return Reply.ok(book(b));
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("msg", "book_not_found");
		m.put("code", 6000);
		m.put("request", "GET " + call.fullPath);
		return new Reply(404, BackendServer.GSON.toJson(m));
	}

	/** Records whose title, author, publisher, tags or ISBN hold q; {count, start, total, books}. */
	static Reply search(Store store, Call call) {
		String q = call.param("q") == null ? "" : call.param("q").trim();
		List<Store.Book> found = new ArrayList<Store.Book>();
		for (Store.Book b : records(store)) {
			if (!q.isEmpty() && (has(b.bookName, q) || has(b.author, q) || has(b.publisher, q) || has(b.tags, q)
					|| q.equals(b.isbn10) || q.equals(b.isbn13))) {
				found.add(b);
			}
		}
		int start = call.intParam("start", 0);
		List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
		for (Store.Book b : Store.page(found, start, call.intParam("count", 20))) {
			books.add(book(b));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("count", books.size());
		m.put("start", start);
		m.put("total", found.size());
		m.put("books", books);
		return Reply.ok(m);
	}

	/** The market's books, then the API's own records that aren't among them (by ISBN-13). */
	private static List<Store.Book> records(Store store) {
		List<Store.Book> all = new ArrayList<Store.Book>(store.books);
		for (Store.Book b : store.doubanBooks) {
			if (store.bookByKey(b.isbn13) == null) {
				all.add(b);
			}
		}
		return all;
	}

	private static boolean has(String text, String q) {
		return text != null && text.contains(q);
	}

	/** The API's book: lists for author, translator and tags, the cover under images. */
	private static Map<String, Object> book(Store.Book b) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", b.outBookId);
		m.put("isbn10", b.isbn10);
		m.put("isbn13", b.isbn13);
		m.put("title", b.bookName);
		m.put("author", split(b.author));
		m.put("translator", split(b.translator));
		m.put("publisher", b.publisher);
		m.put("pubdate", b.pubdate);
		m.put("price", b.price == null ? "" : String.format("%.2f元", b.price));
		m.put("summary", b.introduction);
		Map<String, Object> rating = new LinkedHashMap<String, Object>();
		rating.put("max", 10);
		rating.put("numRaters", b.ratingCount == null ? 0 : b.ratingCount);
		rating.put("average", String.valueOf(b.rating == null ? 0f : b.rating));
		rating.put("min", 0);
		m.put("rating", rating);
		String cover = b.coverUrl == null ? "" : b.coverUrl;
		m.put("image", cover);
		Map<String, Object> images = new LinkedHashMap<String, Object>();
		images.put("small", cover);
		images.put("medium", cover);
		images.put("large", cover);
		m.put("images", images);
		List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
		for (String t : split(b.tags)) {
			Map<String, Object> tag = new LinkedHashMap<String, Object>();
			tag.put("name", t);
			tag.put("title", t);
			tags.add(tag);
		}
		m.put("tags", tags);
		return m;
	}

	private static List<String> split(String text) {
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
}
