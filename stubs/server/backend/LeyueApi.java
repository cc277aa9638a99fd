/* Part of the backend stand-in (see BackendServer): the other version's calls (sfreader's
 * ApiProcess4Leyue, NetApiManager, the login screen's password request and the recharge pages),
 * answered from the same users, e-books, orders, balances and monthly packages as the program's.
 * Sign-in with an account and its password (entity/LeyueUserInfo), registration (RegisterResult),
 * user info (reader/data/UserInfo), book detail, catalogue and cover (reader/data/ContentInfo,
 * Chapter), ordered books, monthly packages and their contents (MonthlyProduct,
 * MonthlyProductContent), an unpaid book order (OrderInfo) and the book key of an account
 * (BookDecodeInfo). Calls that carry an account send it in the Authorization header as
 * "Basic base64(account:password)". The social sign-in hosts graph.renren.com and api.renren.com
 * refuse. */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LeyueApi {

	/** 10141: the book is ordered (NetApiManager.checkOrdered) */
	static final int ORDERED = 10141;

	public static void register(Routes routes, final Store store) {
		routes.on("POST", "/login", call -> login(store, call));
		routes.on("POST", "/user", call -> registerUser(store, call));
		routes.on("GET", "/user/account/{account}/isExist", call -> exists(store, call));
		routes.on("POST", "/user/getPassword", call -> getPassword(store, call));
		routes.on("GET", "/user/{userId}", call -> user(store, call));
		routes.on("POST", "/user/{userId}", call -> updateUser(store, call));
		routes.on("GET", "/user/{userId}/info", call -> userInfo(store, call));
		routes.on("GET", "/content/{id}", call -> content(store, call));
		routes.on("GET", "/content/{id}/ordered", call -> ordered(store, call));
		routes.on("GET", "/content/{id}/cover", call -> cover(store, call));
		routes.on("GET", "/content/{id}/chapters", call -> chapters(store, call));
		routes.on("GET", "/content/user/{userId}/ordered", call -> orderedContents(store, call));
		routes.on("GET", "/monthly/user/{userId}/products", call -> myProducts(store, call));
		routes.on("GET", "/monthly/products", call -> products(store, call));
		routes.on("GET", "/monthly/products/{id}/contents", call -> productContents(store, call));
		// RechargeThirdPartyActivity: Constant.URL_YI_PAY_RECHARGE / URL_ZHI_FU_PAY_RECHARGE + account
		routes.on("GET", "/pay/recharge/yipay", call -> rechargePage(store, call, "翼支付"));
		routes.on("GET", "/pay/recharge/alipay", call -> rechargePage(store, call, "支付宝"));
	}

	/** graph.renren.com and api.renren.com: the social sign-in refuses every call. */
	static Reply renren(Call call) {
		if ("/oauth/authorize".equals(call.path)) {
			// the login page sends the browser back to the redirect address with the refusal
			String back = call.param("redirect_uri") + "#error=access_denied&error_description=login_refused";
			return Reply.html("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta http-equiv=\"refresh\" content=\"0;url="
					+ back + "\"></head><body>人人网登录暂不可用</body></html>");
		}
		return Reply.error(401, call.path, "401", "login refused");
	}

	/* ======================== users ======================== */

	/** entity/LeyueUserInfo */
	static Map<String, Object> leyueUser(Store store, Store.User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", String.valueOf(u.id));
		m.put("account", u.account);
		m.put("nickname", u.nickname);
		m.put("accountType", accountType(store, u));
		return m;
	}

	/** The source the account registered with (11 an account of its own, 21 / 22 a partner's). */
	static String accountType(Store store, Store.User u) {
		String type = store.leyueAccountTypes.get(u.id);
		return type != null ? type : "11";
	}

	/** The user the Authorization header names, when its password is right; else null. */
	static Store.User authorized(Store store, Call call) {
		String auth = call.headers.get("authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			return null;
		}
		String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		Store.User u = colon < 0 ? null : store.userByPhone(pair.substring(0, colon));
		return u != null && store.passwordHash(u).equalsIgnoreCase(Store.md5Hex(pair.substring(colon + 1))) ? u : null;
	}

	static Reply refused(Call call) {
		return Reply.error(401, call.path, "401", "帐号或密码错误");
	}

	/** account + password (MD5 hex) */
	static Reply login(Store store, Call call) {
		Store.User u = store.userByPhone(call.param("account"));
		if (u == null) {
			return Reply.error(200, call.path, "10001", "用户不存在");
		}
		if (!store.passwordHash(u).equalsIgnoreCase(String.valueOf(call.param("password")))) {
			return Reply.error(200, call.path, "10002", "密码错误");
		}
		return Reply.ok(leyueUser(store, u));
	}

	static Reply user(Store store, Call call) {
		Store.User u = authorized(store, call);
		if (u == null || !call.var("userId").equals(String.valueOf(u.id))) {
			return refused(call);
		}
		return Reply.ok(leyueUser(store, u));
	}

	/** account, password (MD5 hex), nickname, source: a new user (RegisterResult) */
	static Reply registerUser(Store store, Call call) {
		String account = call.param("account");
		if (UserApi.isEmpty(account) || UserApi.isEmpty(call.param("password"))) {
			return Reply.error(200, call.path, "10000", "账号和密码不能为空");
		}
		if (store.userByPhone(account) != null) {
			return Reply.error(200, call.path, "10003", "该帐号已注册");
		}
		Store.User u = new Store.User();
		u.id = Store.newId(store.users);
		u.account = account;
		u.nickname = UserApi.isEmpty(call.param("nickname")) ? account : call.param("nickname");
		u.photoUrl = "";
		u.rongCloudToken = Store.imToken(u);
		store.users.add(u);
		store.passwordHashes.put(u.id, call.param("password").toLowerCase());
		store.leyueAccountTypes.put(u.id, call.param("source"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", String.valueOf(u.id));
		return Reply.ok(m);
	}

	static Reply exists(Store store, Call call) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("isExist", store.userByPhone(call.var("account")) != null);
		return Reply.ok(m);
	}

	/** map:nickname, map:password (MD5 hex), with the old password in the Authorization header */
	static Reply updateUser(Store store, Call call) {
		Store.User u = authorized(store, call);
		if (u == null || !call.var("userId").equals(String.valueOf(u.id))) {
			return refused(call);
		}
		if (!UserApi.isEmpty(call.param("map:nickname"))) {
			u.nickname = call.param("map:nickname");
		}
		if (!UserApi.isEmpty(call.param("map:password"))) {
			store.passwordHashes.put(u.id, call.param("map:password").toLowerCase());
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", "true");
		return Reply.ok(m);
	}

	/** No SMS is sent: a phone that is a user's is answered 200 and logged, any other 404. */
	static Reply getPassword(Store store, Call call) {
		Store.User u = store.userByPhone(call.param("phone"));
		if (u == null || u.phone == null) {
			return Reply.notFound(call, "phone " + call.param("phone"));
		}
		System.out.println("backend: password of " + u.phone + " sent by SMS");
		return Reply.ok(new LinkedHashMap<String, Object>());
	}

	/** reader/data/UserInfo: read points are the balance, convert points the score */
	static Reply userInfo(Store store, Call call) {
		Store.User u = authorized(store, call);
		if (u == null || !call.var("userId").equals(String.valueOf(u.id))) {
			return refused(call);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("account", u.account);
		m.put("nick_name", u.nickname);
		m.put("read_point", String.valueOf(u.balance));
		m.put("convert_point", String.valueOf(u.score));
		return Reply.ok(m);
	}

	/* ======================== books ======================== */

	/** reader/data/ContentInfo of a store e-book; click_counts the readers who ordered it */
	static Map<String, Object> contentInfo(Store store, Store.EBook b) {
		int readers = 0;
		for (Store.EBookOrder o : store.ebookOrders) {
			if (o.bookId == b.bookId) {
				readers++;
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("book_id", String.valueOf(b.bookId));
		m.put("book_name", b.bookName);
		m.put("author_name", b.author);
		m.put("long_description", b.introduce);
		m.put("channel_type", b.sourceType);
		// the other version's content type: the store's e-books are flowing books, "4" when sold by chapter
		m.put("type", "1".equals(b.feeType) ? "4" : "1");
		m.put("chapter_counts", String.valueOf(store.chapters(b.bookId).size()));
		m.put("click_counts", String.valueOf(readers));
		m.put("readpoint_price", String.valueOf(b.priceCoin));
		m.put("fee_price", String.valueOf(b.price));
		m.put("cover_path", b.coverPath);
		m.put("mark", String.valueOf(b.starLevel));
		return m;
	}

	static Reply content(Store store, Call call) {
		Store.EBook b = store.ebook(Store.toInt(call.var("id"), -1));
		return b == null ? Reply.notFound(call, "book " + call.var("id")) : Reply.ok(contentInfo(store, b));
	}

	/** OrderedResult: resultCode 10141 when the user holds the book, else 0 */
	static Reply ordered(Store store, Call call) {
		Store.User u = store.user(call.param("userId"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("resultCode", u != null && store.ordered(u.id, Store.toInt(call.var("id"), -1)) ? ORDERED : 0);
		return Reply.ok(m);
	}

	/** The book's cover; a book without one gets a plain picture on the image host. */
	static Reply cover(Store store, Call call) {
		Store.EBook b = store.ebook(Store.toInt(call.var("id"), -1));
		if (b == null) {
			return Reply.notFound(call, "book " + call.var("id"));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("cover_path", UserApi.isEmpty(b.coverPath) ? "http://" + Store.IMAGE_HOST + "/cover/" + b.bookId + ".png" : b.coverPath);
		return Reply.ok(m);
	}

	static Reply chapters(Store store, Call call) {
		if (store.ebook(Store.toInt(call.var("id"), -1)) == null) {
			return Reply.notFound(call, "book " + call.var("id"));
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.EbookChapter c : store.chapters(Store.toInt(call.var("id"), -1))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("chapter_name", c.title);
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** The user's ordered books, newest order first, a page [start, start + count). */
	static Reply orderedContents(Store store, Call call) {
		Store.User u = authorized(store, call);
		if (u == null || !call.var("userId").equals(String.valueOf(u.id))) {
			return refused(call);
		}
		List<Store.EBookOrder> orders = new ArrayList<Store.EBookOrder>();
		for (Store.EBookOrder o : store.ebookOrders) {
			if (o.userId == u.id && store.ebook(o.bookId) != null) {
				orders.add(o);
			}
		}
		orders.sort((a, b) -> b.orderTime.compareTo(a.orderTime));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.EBookOrder o : Store.page(orders, call.intParam("start", 0), call.intParam("count", 20))) {
			out.add(contentInfo(store, store.ebook(o.bookId)));
		}
		return Reply.ok(out);
	}

	/** The book key for an account: account, password (MD5 hex). See keyReply. */
	static Reply secretKey(Store store, Call call) {
		Store.User u = store.userByPhone(call.param("account"));
		Store.EBook b = store.ebook(Store.toInt(call.var("id"), -1));
		if (u == null || !store.passwordHash(u).equalsIgnoreCase(String.valueOf(call.param("password")))) {
			return refused(call);
		}
		if (b == null) {
			return Reply.notFound(call, "book " + call.var("id"));
		}
		return Reply.ok(keyReply(store, u, b));
	}

	/**
	 * BookDecodeInfo: the book's key (the same as EBookApi.secretKey gives), AES-encrypted for this
	 * user and the current client version, and the digest the client checks before decrypting it.
	 */
	static Map<String, Object> keyReply(Store store, Store.User u, Store.EBook b) {
		String key = Store.md5Hex("key" + b.bookId + ":" + u.id);
		String version = String.valueOf(store.client("leyuereader").versionNum);
		String aesKey = Store.md5Hex(version + u.id + b.bookId + store.leyueSignKey).substring(0, 16);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Store.md5(aesKey.getBytes(StandardCharsets.UTF_8)), "AES"));
			m.put("secretKey", Base64.getEncoder().encodeToString(cipher.doFinal(key.getBytes(StandardCharsets.UTF_8))));
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(Store.md5(store.leyueSignKey.getBytes(StandardCharsets.UTF_8)), "HmacMD5"));
			String source = version + "&" + u.id + "&" + b.bookId;
			m.put("secretKeyDigest", Store.hex(mac.doFinal(source.getBytes(StandardCharsets.UTF_8))));
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return m;
	}

	/**
	 * An order of the book for the account in the Authorization header (OrderInfo): a free book is
	 * held at once; a charged one stays unpaid until its payment, which never reaches the stand-in.
	 */
	static Reply addOrder(Store store, Call call) {
		Store.User u = authorized(store, call);
		Store.EBook b = store.ebook(call.intParam("bookId", -1));
		if (u == null) {
			return refused(call);
		}
		if (b == null) {
			return Reply.notFound(call, "book " + call.param("bookId"));
		}
		boolean free = "0".equals(b.isFee);
		Store.LeyueOrder o = new Store.LeyueOrder();
		if (free) {
			o.id = store.ordered(u.id, b.bookId) ? 0 : EBookApi.order(store, u, b).id;
		} else {
			o.id = Store.newId(store.leyueOrders);
			o.userId = u.id;
			o.bookId = b.bookId;
			o.payAmount = b.price;
			o.orderTime = Store.now();
			store.leyueOrders.add(o);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("orderId", String.valueOf(o.id));
		m.put("deductionAmount", "0");
		m.put("payAmount", String.valueOf(o.payAmount));
		m.put("isPayed", free);
		return Reply.ok(m);
	}

	/* ======================== monthly packages ======================== */

	/** reader/data/MonthlyProduct; status as the user holds it, when a user is named */
	static Map<String, Object> product(Store store, Store.MonthlySubject s, Store.User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("month_product_id", String.valueOf(s.subjectId));
		m.put("month_product_name", s.subjectName);
		m.put("month_product_description", s.subjectIntro);
		m.put("price", s.packagePrice);
		m.put("readpoint_price", s.packagePrice);
		m.put("cover_path", s.subjectPic);
		if (u != null) {
			Store.MonthlyOrder o = store.monthlyOrder(u.id, s.subjectId);
			m.put("status", o == null ? "未订购" : "已订购，至" + o.endDate.substring(0, 10));
		}
		return m;
	}

	static Reply myProducts(Store store, Call call) {
		Store.User u = authorized(store, call);
		if (u == null || !call.var("userId").equals(String.valueOf(u.id))) {
			return refused(call);
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.MonthlySubject s : store.monthlySubjects) {
			if (store.monthlyOrder(u.id, s.subjectId) != null) {
				out.add(product(store, s, u));
			}
		}
		return Reply.ok(out);
	}

	/** The packages of the ids param (comma separated), in that order. */
	static Reply products(Store store, Call call) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String id : Arrays.asList(String.valueOf(call.param("ids")).split(","))) {
			Store.MonthlySubject s = store.monthlySubject(Store.toInt(id, -1));
			if (s != null) {
				out.add(product(store, s, null));
			}
		}
		return Reply.ok(out);
	}

	/** reader/data/MonthlyProductContent: the package's books, a page [start, start + count) */
	static Reply productContents(Store store, Call call) {
		Store.MonthlySubject s = store.monthlySubject(Store.toInt(call.var("id"), -1));
		if (s == null) {
			return Reply.notFound(call, "package " + call.var("id"));
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Integer id : Store.page(s.bookIds, call.intParam("start", 0), call.intParam("count", 20))) {
			Store.EBook b = store.ebook(id);
			if (b != null) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("content_id", String.valueOf(b.bookId));
				m.put("content_name", b.bookName);
				m.put("description", b.introduce);
				m.put("cover_path", b.coverPath);
				m.put("is_serial", b.serialProp);
				out.add(m);
			}
		}
		return Reply.ok(out);
	}

	/* ======================== recharge ======================== */

	/**
	 * The recharge page of a pay channel for the account: it lists the amounts; paying goes to the
	 * channel, which is billing and never reports a payment, so the page tells the app
	 * (window.android.onRechargeResult) that the recharge did not succeed.
	 */
	static Reply rechargePage(Store store, Call call, String channel) {
		Store.User u = store.userByPhone(call.param("account"));
		if (u == null) {
			return Reply.notFound(call, "account " + call.param("account"));
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + channel + "充值</title></head><body>"
				+ "<p>帐号 " + u.account + "，余额 " + u.balance + " 阅点</p>"
				+ "<button onclick=\"window.android.onRechargeResult(false, 0)\">" + channel + "支付 10 元（1000 阅点）</button>"
				+ "</body></html>";
		return Reply.html(html);
	}
}
