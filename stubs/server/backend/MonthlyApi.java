/* Part of the backend stand-in (see BackendServer): monthly packages of e-books
 * (model/NoMonthlyBookSubject, model/MonthlySubject, model/MonthlyBookSubject). A package counts
 * as the user's while one of his subscriptions to it has not ended; subscribing is billing
 * (PayApi's orders stay unpaid), so subscriptions come only from the seed. */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MonthlyApi {

	/** isPayment of a package the user holds (BaoyueDetailActivity shows its end date) */
	static final int PAID = 2;

	public static void register(Routes routes, final Store store) {
		// BaoyueActivity: NoMonthlyBookSubject.noMonthlyUrl + userId + ?start=&count=&module=
		routes.on("GET", "/bookSubject/noMonthly/{userId}", call -> subjects(store, call, false));
		// BaoyueActivity: MonthlySubject.MONTHLY_SUBJECT_URL + userId + ?start=&count=&module=
		routes.on("GET", "/bookSubject/monthly/{userId}", call -> subjects(store, call, true));
		// BaoyueDetailActivity: MonthlyBookSubject.monthlyDetailUrl + subjectId + ?userId=&count=&start=
		routes.on("GET", "/bookSubject/monthlyDetail/{subjectId}", call -> detail(store, call));
	}

	/** The packages of the module that the user holds (held) or doesn't, by sequence, paged. */
	static Reply subjects(Store store, Call call, boolean held) {
		Store.User user = store.user(call.var("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Store.MonthlySubject> found = new ArrayList<Store.MonthlySubject>();
		for (Store.MonthlySubject s : store.monthlySubjects) {
			boolean inModule = call.param("module") == null || call.param("module").equals(s.module);
			if (inModule && (store.monthlyOrder(user.id, s.subjectId) != null) == held) {
				found.add(s);
			}
		}
		found.sort((a, b) -> a.sequence - b.sequence);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.MonthlySubject s : Store.page(found, call.intParam("start", 0), call.intParam("count", 10))) {
			Map<String, Object> m = subject(s, store.monthlyOrder(user.id, s.subjectId));
			m.put("isPayment", String.valueOf(m.get("isPayment")));
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** The package with its books paged by start and count; 404 for an unknown one. */
	static Reply detail(Store store, Call call) {
		Store.MonthlySubject s = store.monthlySubject(Store.toInt(call.var("subjectId"), -1));
		if (s == null) {
			return Reply.notFound(call, "subject " + call.var("subjectId"));
		}
		Store.User user = store.user(call.param("userId"));
		Map<String, Object> m = subject(s, user == null ? null : store.monthlyOrder(user.id, s.subjectId));
		List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
		for (Integer id : Store.page(s.bookIds, call.intParam("start", 0), call.intParam("count", 10))) {
			Store.EBook b = store.ebook(id);
			if (b != null) {
				Map<String, Object> book = new LinkedHashMap<String, Object>();
				book.put("bookId", b.bookId);
				book.put("bookName", b.bookName);
				book.put("author", b.author);
				book.put("introduce", b.introduce);
				book.put("coverPath", b.coverPath);
				book.put("bookType", b.bookType);
				book.put("feeType", b.feeType);
				book.put("isComplete", b.isComplete);
				// 1 完结, 2 连载
				book.put("serialProp", "1".equals(b.isComplete) ? 1 : 2);
				books.add(book);
			}
		}
		m.put("bookList", books);
		return Reply.ok(m);
	}

	/** The package's fields; orderId, endDate and isPayment from the user's subscription, if any. */
	static Map<String, Object> subject(Store.MonthlySubject s, Store.MonthlyOrder order) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("subjectId", String.valueOf(s.subjectId));
		m.put("subjectName", s.subjectName);
		m.put("subjectIntro", s.subjectIntro);
		m.put("subjectPic", s.subjectPic);
		m.put("packagePrice", s.packagePrice);
		m.put("packageType", s.packageType);
		m.put("memo", s.memo);
		m.put("sequence", s.sequence);
		m.put("bookNum", s.bookIds.size());
		m.put("orderId", order == null ? null : String.valueOf(order.id));
		m.put("endDate", order == null ? null : order.endDate);
		m.put("isPayment", order == null ? 0 : PAID);
		return m;
	}
}
