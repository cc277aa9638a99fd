/* Part of the backend stand-in (see BackendServer): the carrier reading platform's fee calls at
 * http://iread.wo.com.cn (model/ErrorInfo: code, innercode, message). Billing: no package is ever
 * ordered here, so the order queries answer "not ordered". */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.LinkedHashMap;
import java.util.Map;

public class CarrierApi {

	public static void register(Routes routes, final Store store) {
		// FeeApi.queryPkgOrdered: /rest/openread/fee/getPkgOrdered/11/{unikey}/{time}/1047/1/{key}/
		// ?productid=&channelid=; key = md5(time + "1047" + "1" + sign key)
		routes.on("GET", "/rest/openread/fee/getPkgOrdered/11/{unikey}/{time}/1047/1/{key}",
				call -> pkgOrdered(store, call));
		// the reader's carrier books: user container, chapters, text (EBookApi)
		EBookApi.registerCarrier(routes, store);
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
