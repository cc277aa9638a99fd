/* Part of the backend stand-in (see BackendServer): the carrier reading platform's fee calls at
 * http://iread.wo.com.cn (model/ErrorInfo: code, innercode, message). Billing: no package is ever
 * ordered here, so the order queries answer "not ordered", ordering and unsubscribing are refused,
 * and its binding and order pages send the app back with a refusal. Its page /pps/Rriu6r lists the
 * store's carrier books. */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class CarrierApi {

	public static void register(Routes routes, final Store store) {
		// FeeApi.queryPkgOrdered: /rest/openread/fee/getPkgOrdered/11/{unikey}/{time}/1047/1/{key}/
		// ?productid=&channelid=; key = md5(time + "1047" + "1" + sign key)
		routes.on("GET", "/rest/openread/fee/getPkgOrdered/11/{unikey}/{time}/1047/1/{key}",
				call -> pkgOrdered(store, call));
		// OrderWoFreeActivity (FeeApi.requestOrderCode): ?productid=&usernumber=
		routes.on("GET", "/rest/openread/fee/getOrdercode/11/{time}/1047/1/{key}", call -> orderCode(store, call));
		// FeeApi.orderProduct: ?ordercode=&usernumber=&productid=&channelid=
		routes.on("GET", "/rest/openread/fee/orderProduct/11/{time}/1047/1/{key}", call -> orderProduct(store, call));
		// UnsubsWoFreeActivity (FeeApi.requestUnsubsCode): ?productid=&usernumber=
		routes.on("GET", "/rest/read/fee/getUnsubsCode/11", call -> notOrdered());
		// FeeApi.unsubscribeByPhone: /{usernumber}//{time}/1047/1/{key}/?ordercode=&usernumber=&...
		routes.on("GET", "/rest/openread/fee/unsubscribebyphone/11/{usernumber}/{time}/1047/1/{key}",
				call -> signed(store, call) ? notOrdered() : Reply.ok(info("9999", "0002", "签名错误")));
		// UnicomPayActivity (ReaderApi.getUserContainer): ?timestamp=&...&toid=&pwd=&jointId=&clientname=
		routes.on("GET", "/rest/apiread/user/container/11", call -> container(store, call));
		// UnicomPayActivity (ReaderApi.getSeriesPayState): ?timestamp=&...&resourceIndex=&accessToken=&clientname=
		routes.on("GET", "/rest/apiread/charge/seriespaystate/11", call -> seriesPayState(store, call));
		// UnicomPayActivity's pages: binding the phone (carrier sign-in) and ordering a chapter (billing)
		routes.on("GET", "/api/bindOper.action", call -> backToApp(call, "本机号码认证不可用，绑定失败"));
		routes.on("GET", "/api/order.action", call -> backToApp(call, "未订购"));
		// WoFreeActivity's 沃阅读 banner (UrlActivity, ?custom=userId): the platform's page
		routes.on("GET", "/pps/Rriu6r", call -> booksPage(store));
		// the reader's carrier books: chapters, text (EBookApi)
		EBookApi.registerCarrier(routes, store);
	}

	/** Issues an order code for the number (it would come by SMS; no SMS is sent here). */
	static Reply orderCode(Store store, Call call) {
		if (!signed(store, call)) {
			return Reply.ok(info("9999", "0002", "签名错误"));
		}
		if (call.param("usernumber") == null || call.param("usernumber").isEmpty()) {
			return Reply.ok(info("9999", "0003", "号码不能为空"));
		}
		return Reply.ok(info("0000", "0000", "验证码已发送"));
	}

	/** Billing: the order is refused, the number stays "not ordered". */
	static Reply orderProduct(Store store, Call call) {
		if (!signed(store, call)) {
			return Reply.ok(info("9999", "0002", "签名错误"));
		}
		return Reply.ok(info("9999", "9001", "订购失败，该号码未订购"));
	}

	/** No number has the package here, so there is nothing to unsubscribe. */
	static Reply notOrdered() {
		return Reply.ok(info("9999", "9002", "该号码未订购此业务"));
	}

	/** AccessTokenResponse: the user's token (code 0000), or 9999 for an unknown user. */
	static Reply container(Store store, Call call) {
		Store.User user = store.user(call.param("toid"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", user == null ? "9999" : "0000");
		if (user != null) {
			m.put("access_token", accessToken(user));
		}
		return Reply.ok(m);
	}

	/** SeriesPayResponse: series_pay_state "0", not ordered (billing), for a known token. */
	static Reply seriesPayState(Store store, Call call) {
		for (Store.User u : store.users) {
			if (accessToken(u).equals(call.param("accessToken"))) {
				Map<String, Object> m = info("0000", "0000", "未订购");
				m.put("series_pay_state", "0");
				return Reply.ok(m);
			}
		}
		return Reply.ok(info("9999", "0004", "accessToken 无效"));
	}

	static String accessToken(Store.User user) {
		return Store.md5Hex("wo" + user.id + user.account).substring(0, 24);
	}

	/** A page that refuses and sends the browser back to othBackUrl with code 9999 and the message. */
	static Reply backToApp(Call call, String message) {
		String back = call.param("othBackUrl");
		if (back == null || back.isEmpty()) {
			return Reply.notFound(call, "othBackUrl");
		}
		String url;
		try {
			url = back + "?code=9999&innercode=9001&message=" + URLEncoder.encode(message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		String html = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url.replace("&", "&amp;")
				+ "\"></head><body>" + message + "</body></html>";
		return Reply.html(html);
	}

	/** The platform's page: its books (the store's e-books with an outBookId), plain HTML. */
	static Reply booksPage(Store store) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
				+ "<title>沃阅读</title></head><body><ul>");
		for (Store.EBook b : store.ebooks) {
			if (b.outBookId != null && !b.outBookId.isEmpty()) {
				html.append("<li>").append(CircleApi.esc(b.bookName)).append(' ').append(CircleApi.esc(b.author)).append("</li>");
			}
		}
		html.append("</ul></body></html>");
		return Reply.html(html);
	}

	/** code "0000" answers the query; message "true" would mean ordered, here always "false". */
	static Reply pkgOrdered(Store store, Call call) {
		if (!signed(store, call)) {
			return Reply.ok(info("9999", "0002", "签名错误"));
		}
		return Reply.ok(info("0000", "0000", "false"));
	}

	private static boolean signed(Store store, Call call) {
		String key = Store.md5Hex(call.var("time") + "1047" + "1" + store.carrierSignKey);
		return key.equalsIgnoreCase(call.var("key"));
	}

	private static Map<String, Object> info(String code, String innercode, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("innercode", innercode);
		m.put("message", message);
		return m;
	}
}
