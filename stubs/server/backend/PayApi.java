/* Part of the backend stand-in (see BackendServer): the account's money. Recharge packages and
 * recharge orders (model/PriceQuote, model/RechargeOrderResponse, model/PayOrder), the orders of
 * VIP plans and monthly packages (model/PayOrderResponse), VIP membership (model/VipStatute,
 * model/VipUserInfo) and red packets (model/LuckyRecord). Billing: an order is stored with what
 * the pay channel needs to take it, but no channel pays here, so every order stays unpaid. */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayApi {

	/** where a pay channel would report a payment; nothing reports here (billing) */
	static final String NOTIFY_URL = "http://www.reader.example/api/pay/notify/";

	public static void register(Routes routes, final Store store) {
		// MyBalanceActivity: getBaseUrl() + /pay/recharge/code/24
		routes.on("GET", "/pay/recharge/code/{group}", call -> rechargeCodes(store, call));
		// AliPayTask.requestRecharge, SelectChargeActivity.chargeMoney: form userId, money, type, ...
		routes.on("POST", "/pay/recharge/order/{payType}", call -> rechargeOrder(store, call));
		// PayActivity type 1 (AliPayHelper / WeChatPayHelper): form userId, calObj, purchaseType, ...
		routes.on("POST", "/vip/vipOrder/vipDownOrder", call -> order(store, call, "vip", call.param("calObj")));
		// PayActivity type 0 (AliPayHelper2 / WeChatPayHelper2): form userId, calObj, payMoney, purchaseType, ...
		routes.on("POST", "/pay/leCoin/sdkUnifiedOrder", call -> order(store, call, "subject", call.param("calObj")));
		// OpenVipActivity
		routes.on("GET", "/vip/vipOrder/isVip/{id}", call -> isVip(store, call));
		routes.on("GET", "/vip/vipOrder/userVipInfo/{id}", call -> vipInfo(store, call));
		routes.on("GET", "/vip/vipOrder/vipStatuteList/{id}", call -> vipStatutes(store, call));
		// MyRedBagAcitvity: ?userId=&prizeType=&start=&count=
		routes.on("GET", "/exchangebook/luckyRecord/queryLuckyRecords", call -> luckyRecords(store, call));
	}

	/** The packages of the group: a JSON array of name, productId, price. */
	static Reply rechargeCodes(Store store, Call call) {
		int group = Store.toInt(call.var("group"), -1);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.RechargeCode c : store.rechargeCodes) {
			if (c.group == group) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("name", c.name);
				m.put("productId", c.productId);
				m.put("price", c.price);
				out.add(m);
			}
		}
		return Reply.ok(out);
	}

	/**
	 * Stores a recharge order of money yuan. WeChat (11) answers RechargeOrderResponse with the
	 * WeChat pay parameters; Alipay (2) and UnionPay (19) answer PayOrder (UnionPay with a tn).
	 */
	static Reply rechargeOrder(Store store, Call call) {
		String payType = call.var("payType");
		Store.User user = store.user(call.param("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		if (!"11".equals(payType) && !"2".equals(payType) && !"19".equals(payType)) {
			return Reply.error(400, call.path, "400", "不支持的支付方式 " + payType);
		}
		Double money = Store.toDouble(call.param("money"));
		if (money == null || money <= 0) {
			if ("11".equals(payType)) {
				return Reply.ok(result(1, "充值金额不正确"));
			}
			return Reply.error(400, call.path, "400", "充值金额不正确");
		}
		Store.PayOrder order = newOrder(store, user, "recharge", payType, null, money);
		if ("11".equals(payType)) {
			Map<String, Object> m = result(0, "下单成功");
			m.put("rechargeRecordId", String.valueOf(order.id));
			m.put("data", weChatParams(order));
			return Reply.ok(m);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("rechargeRecordId", String.valueOf(order.id));
		m.put("notifyURL", NOTIFY_URL + payType);
		m.put("paycode", payType);
		m.put("payAmount", order.money);
		if ("19".equals(payType)) {
			m.put("tn", String.format(Locale.ROOT, "%012d", order.id));
		}
		return Reply.ok(m);
	}

	/**
	 * Stores the order of a VIP plan ("vip", objectId a statuteId) or of a monthly package
	 * ("subject", objectId a subjectId, payMoney in fen) and answers PayOrderResponse: payData holds
	 * the Alipay order text (purchaseType 2) or the WeChat pay parameters (11).
	 */
	static Reply order(Store store, Call call, String kind, String objectId) {
		Store.User user = store.user(call.param("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		String payType = call.param("purchaseType");
		if (!"2".equals(payType) && !"11".equals(payType)) {
			return Reply.ok(result(1, "不支持的支付方式"));
		}
		double money;
		String name;
		if ("vip".equals(kind)) {
			Store.VipStatute statute = statute(store, Store.toInt(objectId, -1));
			if (statute == null) {
				return Reply.ok(result(1, "VIP套餐不存在"));
			}
			money = Store.toDouble(statute.price);
			name = statute.statuteName;
		} else {
			Store.MonthlySubject subject = store.monthlySubject(Store.toInt(objectId, -1));
			Double fen = Store.toDouble(call.param("payMoney"));
			if (subject == null || fen == null || fen <= 0) {
				return Reply.ok(result(1, "包月专区不存在"));
			}
			money = fen / 100;
			name = subject.subjectName;
		}
		Store.PayOrder order = newOrder(store, user, kind, payType, objectId, money);
		Map<String, Object> payData;
		if ("2".equals(payType)) {
			payData = new LinkedHashMap<String, Object>();
			payData.put("orderInfo", "partner=\"reader\"&seller_id=\"reader\"&out_trade_no=\"" + order.id
					+ "\"&subject=\"" + name + "\"&body=\"" + name + "\"&total_fee=\""
					+ String.format(Locale.ROOT, "%.2f", order.money) + "\"&notify_url=\"" + NOTIFY_URL + payType
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"");
		} else {
			payData = weChatParams(order);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("payCode", payType);
		data.put("payData", payData);
		Map<String, Object> m = result(0, "下单成功");
		m.put("orderId", String.valueOf(order.id));
		m.put("data", data);
		return Reply.ok(m);
	}

	static Store.PayOrder newOrder(Store store, Store.User user, String kind, String payType, String objectId, double money) {
		Store.PayOrder order = new Store.PayOrder();
		order.id = Store.newId(store.payOrders);
		order.userId = user.id;
		order.kind = kind;
		order.payType = payType;
		order.objectId = objectId;
		order.money = money;
		order.createTime = Store.now();
		store.payOrders.add(order);
		return order;
	}

	/** What WeChat's pay request needs for the order (model/WxPayParams), signed with MD5. */
	static Map<String, Object> weChatParams(Store.PayOrder order) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("appid", "wxreader");
		m.put("noncestr", Store.md5Hex(order.id + order.createTime).substring(0, 16));
		m.put("partnerid", "reader");
		m.put("prepayid", "wx" + order.id);
		m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> e : m.entrySet()) {
			text.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		m.put("sign", Store.md5Hex(text + "package=Sign=WXPay").toUpperCase(Locale.ROOT));
		return m;
	}

	/** The bare text true or false. */
	static Reply isVip(Store store, Call call) {
		Store.User user = store.user(call.var("id"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("id"));
		}
		return Reply.ok(member(store, user.id) != null);
	}

	/** The member's VipUserInfo; 404 for one who is no VIP. */
	static Reply vipInfo(Store store, Call call) {
		Store.User user = store.user(call.var("id"));
		Store.VipMember member = user == null ? null : member(store, user.id);
		if (member == null) {
			return Reply.notFound(call, "vip " + call.var("id"));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", String.valueOf(member.userId));
		m.put("startDate", member.startDate);
		m.put("endDate", member.endDate);
		m.put("statuteId", member.statuteId);
		m.put("vipTypeId", member.vipTypeId);
		return Reply.ok(m);
	}

	/** The plans of vipTypeId; isOrder marks the one the user's membership runs on. */
	static Reply vipStatutes(Store store, Call call) {
		Store.User user = store.user(call.var("id"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("id"));
		}
		Store.VipMember member = member(store, user.id);
		int type = call.intParam("vipTypeId", -1);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.VipStatute s : store.vipStatutes) {
			if (type == -1 || s.vipTypeId == type) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("statuteId", s.statuteId);
				m.put("statute", s.statute);
				m.put("price", s.price);
				m.put("memo", s.memo);
				m.put("vipTypeId", s.vipTypeId);
				m.put("statuteName", s.statuteName);
				m.put("virtualMoney", s.virtualMoney);
				m.put("statuteType", s.statuteType);
				m.put("isOrder", member != null && member.statuteId == s.statuteId);
				out.add(m);
			}
		}
		return Reply.ok(out);
	}

	/** The user's prizes of prizeType, latest first, paged by start and count. */
	static Reply luckyRecords(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		List<Store.LuckyRecord> records = new ArrayList<Store.LuckyRecord>();
		for (Store.LuckyRecord r : store.luckyRecords) {
			if (r.userId == user.id && (call.param("prizeType") == null || call.param("prizeType").equals(r.prizeType))) {
				records.add(r);
			}
		}
		records.sort((a, b) -> b.updateTime.compareTo(a.updateTime));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.LuckyRecord r : Store.page(records, call.intParam("start", 0), call.intParam("count", 10))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", String.valueOf(r.id));
			m.put("userId", String.valueOf(r.userId));
			m.put("nickName", user.nickname);
			m.put("prizeId", r.prizeId);
			m.put("prizeName", r.prizeName);
			m.put("prizeType", r.prizeType);
			m.put("prizeDescription", r.prizeDescription);
			m.put("money", r.money);
			m.put("exchangeCode", r.exchangeCode);
			m.put("provideStatus", r.provideStatus);
			m.put("updateTime", r.updateTime);
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** The user's membership that has not ended, or null. */
	static Store.VipMember member(Store store, int userId) {
		for (Store.VipMember m : store.vipMembers) {
			if (m.userId == userId && m.endDate.compareTo(Store.now()) >= 0) {
				return m;
			}
		}
		return null;
	}

	static Store.VipStatute statute(Store store, int statuteId) {
		for (Store.VipStatute s : store.vipStatutes) {
			if (s.statuteId == statuteId) {
				return s;
			}
		}
		return null;
	}

	/** code and msg, as RechargeOrderResponse and PayOrderResponse start */
	static Map<String, Object> result(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("msg", msg);
		return m;
	}
}
