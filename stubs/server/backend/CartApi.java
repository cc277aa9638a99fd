/* Part of the backend stand-in (see BackendServer): the paper-book shop. Books for sale
 * (model/BookDetail), a user's cart (model/CartItem), the freight (model/ShippingFee), the default
 * shipping address (model/ScoreMallAddress) and orders (model/OrderPage, model/Order, the prepay
 * replies model/PayResult and model/PayOrderResult). Billing: a prepay answers what the payment
 * SDKs need, but no payment ever reaches the server, so every new order stays unpaid. */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CartApi {

	static final int MAX_NUM = 99;

	public static void register(Routes routes, final Store store) {
		// SaleBookDetailActivity: /{bookId}
		routes.on("GET", "/readcircle/resourceExtends/query/{id}", call -> saleBook(store, call));
		// UnPayBookCartFragment, SaleBookDetailActivity, FillOrderActivity
		routes.on("GET", "/readcircle/shoppingCart/query/{userId}", call -> cart(store, call));
		routes.on("POST", "/readcircle/shoppingCart/save", call -> addToCart(store, call));
		routes.on("POST", "/readcircle/shoppingCart/delete", call -> removeFromCart(store, call));
		routes.on("POST", "/readcircle/shoppingCart/update/{id}", call -> updateCart(store, call));
		// FillOrderActivity
		routes.on("GET", "/readcircle/order/queryYunFeiConfigVo", call -> Reply.ok(store.shipping));
		routes.on("POST", "/readcircle/order/save", call -> saveOrder(store, call));
		// FillOrderActivity, AllOrderFragment: form id, userId, payType, authorcator
		routes.on("POST", "/readcircle/order/prePay", call -> prePay(store, call));
		// AllOrderFragment, OrderDetailActivity
		routes.on("GET", "/readcircle/order/list/{userId}", call -> orders(store, call));
		routes.on("POST", "/readcircle/order/receipt", call -> receipt(store, call));
		routes.on("POST", "/readcircle/order/delete", call -> deleteOrder(store, call));
	}

	/** BookDetail: the book, the freight, its pictures and the other books for sale. */
	static Reply saleBook(Store store, Call call) {
		Store.SaleBook b = store.saleBook(Store.toInt(call.var("id"), -1));
		if (b == null) {
			return Reply.notFound(call, "book " + call.var("id"));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("buyFlg", b.buyFlg);
		m.put("interpret", b.interpret);
		m.put("yunfeiConfig", store.shipping);
		m.put("book", book2(b));
		m.put("imgs", b.imgs);
		List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
		for (Store.SaleBook o : store.saleBooks) {
			if (o != b && o.buyFlg) {
				others.add(book2(o));
			}
		}
		m.put("recommendBook", others);
		return Reply.ok(m);
	}

	/** The whole cart, latest added first: CartItem rows. */
	static Reply cart(Store store, Call call) {
		Store.User user = store.user(call.var("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = store.cart.size() - 1; i >= 0; i--) {
			Store.CartRow row = store.cart.get(i);
			Store.SaleBook b = store.saleBook(row.objectId);
			if (row.userId != user.id || b == null) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", row.id);
			m.put("objectId", row.objectId);
			m.put("objectType", row.objectType);
			m.put("objectName", b.bookName);
			m.put("objectPic", b.coverUrl);
			m.put("description", b.author);
			m.put("price", b.price);
			m.put("num", row.num);
			m.put("buyFlg", b.buyFlg);
			out.add(m);
		}
		return Reply.ok(out);
	}

	/** Adds num of a book that can be bought; a book already there gets the count added. */
	static Reply addToCart(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Store.SaleBook b = store.saleBook(call.intParam("objectId", -1));
		int num = call.intParam("num", 1);
		if (user == null || b == null) {
			return Reply.ok(response(1, 0, "商品不存在"));
		}
		if (!b.buyFlg) {
			return Reply.ok(response(1, 0, "该书暂时不能购买"));
		}
		Store.CartRow row = cartRow(store, user, b.id);
		if (row == null) {
			row = new Store.CartRow();
			row.id = Store.newId(store.cart);
			row.userId = user.id;
			row.objectId = b.id;
			row.objectType = call.intParam("objectType", 1);
			store.cart.add(row);
		}
		row.num = Math.min(MAX_NUM, row.num + Math.max(1, num));
		return Reply.ok(response(0, row.id, "已加入购物车"));
	}

	/** OperationResult: result true when the user's row was removed. */
	static Reply removeFromCart(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		int id = call.intParam("id", -1);
		boolean removed = user != null && store.cart.removeIf(r -> r.id == id && r.userId == user.id);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", removed);
		m.put("id", id);
		return Reply.ok(m);
	}

	/** Sets a row's count, 1 to MAX_NUM: BaseResponse. */
	static Reply updateCart(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		int num = call.intParam("num", -1);
		for (Store.CartRow row : store.cart) {
			if (user != null && row.userId == user.id && row.id == Store.toInt(call.var("id"), -1)) {
				if (num < 1 || num > MAX_NUM) {
					return Reply.ok(response(1, row.id, "数量应在1到" + MAX_NUM + "之间"));
				}
				row.num = num;
				return Reply.ok(response(0, row.id, "修改成功"));
			}
		}
		return Reply.ok(response(1, 0, "购物车中没有这本书"));
	}

	/**
	 * Stores an unpaid order of detailJson's books ([{cartId?, objectType, objectId, num}]) at
	 * today's prices, to one of the user's addresses, with the amounts and pay type the app sends;
	 * the rows bought from the cart leave it. BaseResponse with the order's id.
	 */
	static Reply saveOrder(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Store.Address address = null;
		for (Store.Address a : store.addresses) {
			if (user != null && a.userId == user.id && a.id == call.intParam("addressId", -1)) {
				address = a;
			}
		}
		if (address == null) {
			return Reply.ok(response(1, 0, "请填写收货地址"));
		}
		JsonArray items;
		try {
			JsonElement parsed = JsonParser.parseString(String.valueOf(call.param("detailJson")));
			items = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
		} catch (RuntimeException e) {
			items = new JsonArray();
		}
		if (items.size() == 0) {
			return Reply.ok(response(1, 0, "请选择要购买的书"));
		}
		Store.Order o = new Store.Order();
		List<Integer> cartIds = new ArrayList<Integer>();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			Store.SaleBook b = store.saleBook(item.has("objectId") ? item.get("objectId").getAsInt() : -1);
			if (b == null || !b.buyFlg) {
				return Reply.ok(response(1, 0, "有书籍暂时不能购买"));
			}
			Store.OrderItem d = new Store.OrderItem();
			d.objectId = b.id;
			d.objectType = item.has("objectType") ? item.get("objectType").getAsInt() : 1;
			d.objectName = b.bookName;
			d.objectPic = b.coverUrl;
			d.price = b.price;
			d.num = Math.max(1, item.has("num") ? item.get("num").getAsInt() : 1);
			o.details.add(d);
			if (item.has("cartId")) {
				cartIds.add(item.get("cartId").getAsInt());
			}
		}
		o.id = Store.newId(store.orders);
		o.userId = user.id;
		o.addressId = address.id;
		o.freight = amount(call.param("freight"));
		o.totalMoney = amount(call.param("totalMoney"));
		o.payMoney = amount(call.param("payMoney"));
		o.discountMoeny = amount(call.param("discountMoeny"));
		o.message = call.param("message");
		o.payType = call.intParam("payType", 0);
		o.createTime = Store.now();
		store.orders.add(o);
		store.cart.removeIf(r -> r.userId == user.id && cartIds.contains(r.id));
		return Reply.ok(response(0, o.id, "提交成功"));
	}

	/**
	 * The payment order for an unpaid order of the user: PayResult (preData.notifyURL and tn) for
	 * pay types 2 and 19, PayOrderResult (preData: WeChat's parameters) for 11; status 3 when the
	 * order is no longer waiting for payment.
	 */
	static Reply prePay(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Store.Order o = store.order(user, call.param("id"));
		int payType = call.intParam("payType", -1);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (o == null || (payType != 2 && payType != 11 && payType != 19)) {
			m.put("status", 1);
			return Reply.ok(m);
		}
		if (o.orderStatus != 0 && o.orderStatus != 5) {
			m.put("status", 3);
			return Reply.ok(m);
		}
		o.payType = payType;
		String payOrderId = "BK" + o.createTime.replaceAll("\\D", "") + o.id;
		Map<String, Object> preData = new LinkedHashMap<String, Object>();
		if (payType == 11) {
			preData.put("appid", "WECHAT_APP_ID_PLACEHOLDER");
			preData.put("partnerid", "reader");
			preData.put("prepayid", payOrderId);
			preData.put("noncestr", Store.md5Hex(payOrderId).substring(0, 16));
			preData.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			preData.put("sign", Store.md5Hex(payOrderId + o.payMoney));
		} else {
			preData.put("notifyURL", "http://www.reader.example/api/readcircle/order/notify/" + payType);
			preData.put("tn", payType == 19 ? payOrderId : null);
		}
		m.put("status", 0);
		m.put("payOrderId", payOrderId);
		m.put("preData", preData);
		return Reply.ok(m);
	}

	/** OrderPage of the user's orders, newest first. */
	static Reply orders(Store store, Call call) {
		Store.User user = store.user(call.var("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Store.Order> mine = new ArrayList<Store.Order>();
		for (Store.Order o : store.orders) {
			if (o.userId == user.id) {
				mine.add(o);
			}
		}
		mine.sort((a, b) -> b.id - a.id);
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		for (Store.Order o : Store.page(mine, call.intParam("start", 0), call.intParam("count", 10))) {
			datas.add(order(store, o));
		}
		Map<String, Object> page = new LinkedHashMap<String, Object>();
		page.put("status", 0);
		page.put("size", datas.size());
		page.put("total", mine.size());
		page.put("datas", datas);
		return Reply.ok(page);
	}

	/** A shipped order is received (status 3): BaseResponse. */
	static Reply receipt(Store store, Call call) {
		Store.Order o = store.order(store.user(call.param("userId")), call.param("id"));
		if (o == null || o.orderStatus != 2) {
			return Reply.ok(response(1, 0, "订单未发货，不能确认收货"));
		}
		o.orderStatus = 3;
		return Reply.ok(response(0, o.id, "已确认收货"));
	}

	/** Removes a finished order (status 3 or 4): AddWantResult (code 0). */
	static Reply deleteOrder(Store store, Call call) {
		Store.Order o = store.order(store.user(call.param("userId")), call.param("id"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (o == null || (o.orderStatus != 3 && o.orderStatus != 4)) {
			m.put("code", 1);
			m.put("message", "订单不能删除");
			return Reply.ok(m);
		}
		store.orders.remove(o);
		m.put("code", 0);
		m.put("message", "删除成功");
		return Reply.ok(m);
	}

	/** model/Order */
	private static Map<String, Object> order(Store store, Store.Order o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", o.id);
		m.put("userId", o.userId);
		m.put("createTime", o.createTime);
		m.put("message", o.message);
		m.put("freight", o.freight);
		m.put("totalMoney", o.totalMoney);
		m.put("payMoney", o.payMoney);
		m.put("discountMoeny", o.discountMoeny);
		m.put("payType", o.payType);
		m.put("orderStatus", o.orderStatus);
		m.put("logistics", o.logistics);
		m.put("logisticsNumber", o.logisticsNumber);
		m.put("kuaidiUrl", o.kuaidiUrl);
		List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
		for (Store.OrderItem d : o.details) {
			Map<String, Object> dm = new LinkedHashMap<String, Object>();
			dm.put("orderId", o.id);
			dm.put("userId", o.userId);
			dm.put("objectId", d.objectId);
			dm.put("objectType", d.objectType);
			dm.put("objectName", d.objectName);
			dm.put("objectPic", d.objectPic);
			dm.put("price", d.price);
			dm.put("num", d.num);
			dm.put("createTime", o.createTime);
			details.add(dm);
		}
		m.put("orderDetails", details);
		for (Store.Address a : store.addresses) {
			if (a.id == o.addressId) {
				m.put("address", MallApi.address(a));
			}
		}
		return m;
	}

	/** model/Book2 of a book for sale */
	private static Map<String, Object> book2(Store.SaleBook b) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", b.id);
		m.put("bookName", b.bookName);
		m.put("author", b.author);
		m.put("coverUrl", b.coverUrl);
		m.put("introduction", b.introduction);
		m.put("publisher", b.publisher);
		m.put("translator", b.translator);
		m.put("price", b.price);
		return m;
	}

	private static Store.CartRow cartRow(Store store, Store.User user, int bookId) {
		for (Store.CartRow r : store.cart) {
			if (r.userId == user.id && r.objectId == bookId) {
				return r;
			}
		}
		return null;
	}

	/** model/BaseResponse */
	private static Map<String, Object> response(int status, int id, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("id", id);
		m.put("message", message);
		return m;
	}

	private static double amount(String text) {
		Double d = Store.toDouble(text);
		return d == null ? 0 : d;
	}
}
