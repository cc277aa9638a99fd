/* Part of the backend stand-in (see BackendServer): orders. The carrier free-data month package
 * record (model/ScoreBalance; billing: a package is never ordered here) and the e-books a user
 * holds (model/BookInfo). */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderApi {

	public static void register(Routes routes, final Store store) {
		// FeeApi.queryMonthRecord: ?phoneNum=&userId=&imsi=
		routes.on("GET", "/order/woreadMonthRecord/query", call -> queryMonthRecord(store, call));
		// FeeApi.updateMonthRecord: ?phoneNum=&status=
		routes.on("POST", "/order/woreadMonthRecord/update", call -> updateMonthRecord(store, call));
		// MineBookFragment: BookInfo.userOrderUrl + userId + /booklist?start=&count=
		routes.on("GET", "/order/user/{id}/booklist", call -> bookList(store, call));
	}

	/** code "0" with the record in "date", or code "1" when the phone has none. */
	static Reply queryMonthRecord(Store store, Call call) {
		Store.MonthRecord record = monthRecord(store, call.param("phoneNum"));
		if (record == null) {
			return Reply.ok(result("1", "无包月记录", null));
		}
		return Reply.ok(result("0", "成功", record));
	}

	/**
	 * Sets a record's status to 0 (not ordered) or 2 (unsubscribed). Status 1 (ordered) needs an
	 * order at the carrier, which this stand-in never has (billing), so it is refused.
	 */
	static Reply updateMonthRecord(Store store, Call call) {
		int status = call.intParam("status", -1);
		if (status == 1) {
			return Reply.ok(result("1", "未订购", null));
		}
		if (status != 0 && status != 2) {
			return Reply.ok(result("1", "status 不正确", null));
		}
		Store.MonthRecord record = monthRecord(store, call.param("phoneNum"));
		if (record == null) {
			return Reply.ok(result("1", "无包月记录", null));
		}
		record.status = status;
		return Reply.ok(result("0", "成功", record));
	}

	private static Store.MonthRecord monthRecord(Store store, String phone) {
		if (phone == null || phone.isEmpty()) {
			return null;
		}
		for (Store.MonthRecord r : store.monthRecords) {
			if (phone.equals(r.phoneNum)) {
				return r;
			}
		}
		return null;
	}

	/** model/ScoreBalance: code, msg, date (the record: id, imsi, phoneNum, status) */
	private static Map<String, Object> result(String code, String msg, Store.MonthRecord record) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("msg", msg);
		if (record != null) {
			Map<String, Object> date = new LinkedHashMap<String, Object>();
			date.put("id", record.id);
			date.put("imsi", record.imsi);
			date.put("phoneNum", record.phoneNum);
			date.put("status", record.status);
			m.put("date", date);
		}
		return m;
	}

	/** The user's e-books, latest order first, paged by start and count: a JSON array of BookInfo. */
	static Reply bookList(Store store, Call call) {
		Store.User user = store.user(call.var("id"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("id"));
		}
		List<Store.EBookOrder> orders = new ArrayList<Store.EBookOrder>();
		for (Store.EBookOrder o : store.ebookOrders) {
			if (o.userId == user.id && store.ebook(o.bookId) != null) {
				orders.add(o);
			}
		}
		orders.sort((a, b) -> b.orderTime.compareTo(a.orderTime));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.EBookOrder o : Store.page(orders, call.intParam("start", 0), call.intParam("count", 10))) {
			Map<String, Object> m = bookInfo(store.ebook(o.bookId));
			m.put("orderTime", o.orderTime);
			m.put("userId", String.valueOf(user.id));
			m.put("isOrder", true);
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** model/BookInfo's fields of a store e-book */
	static Map<String, Object> bookInfo(Store.EBook b) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("bookId", b.bookId);
		m.put("bookName", b.bookName);
		m.put("author", b.author);
		m.put("coverPath", b.coverPath);
		m.put("bookType", b.bookType);
		m.put("feeType", b.feeType);
		m.put("price", b.price);
		m.put("publisher", b.publisher);
		m.put("publishDate", b.publishDate);
		m.put("introduce", b.introduce);
		m.put("isbn", b.isbn);
		m.put("chapterNums", b.chapterNums);
		m.put("wordNum", b.wordNum);
		m.put("isComplete", b.isComplete);
		return m;
	}
}
