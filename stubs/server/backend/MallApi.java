/* Part of the backend stand-in (see BackendServer): the score mall and consignee addresses.
 * Sections of goods (model/ScoreMallModule, model/ScoreMallGoods), exchanges that take the
 * goods' score from the user's and are stored (model/ScoreMallOrder; the answer is
 * model/ApiResult or model/ScoreMallSaveResult with the new score as desc), and each user's
 * addresses (model/ScoreMallAddress, model/OperationResult). */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MallApi {

	public static void register(Routes routes, final Store store) {
		// IntergralShoppingActivity: ScoreMallModule.subjectUrl (module 1, ?start=0&count=10)
		routes.on("GET", "/exchangebook/scoremallSubject/query/module/{module}", call -> modules(store, call));
		// IntergralShoppingActivity, ConsigneeAddressActivity: form userId, objectId, addressId, score, ...
		routes.on("POST", "/exchangebook/scoremallOrder/save", call -> exchange(store, call));
		// ExchangeHistoryActivity: ScoreMallOrder.listUrl + userId + ?start=&count=
		routes.on("GET", "/exchangebook/scoremallOrder/query/list/{userId}", call -> orders(store, call));
		// ConsigneeAddressActivity, ReceiptAddressActivity
		routes.on("GET", "/exchangebook/scoremallAddress/query/userId/{userId}", call -> addresses(store, call));
		// IntergralShoppingActivity (GsonRequest; JSON null when the user has no default)
		routes.on("GET", "/exchangebook/scoremallAddress/queryDefault/{userId}", call -> defaultAddress(store, call));
		// AddAddressActivity, AddAddressEditActivity: form userId, address, userName, phoneNum, zipCode
		routes.on("POST", "/exchangebook/scoremallAddress/save", call -> saveAddress(store, call, null));
		routes.on("POST", "/exchangebook/scoremallAddress/update/{id}", call -> saveAddress(store, call, call.var("id")));
		// ConsigneeAddressActivity, ReceiptAddressActivity: form id, userId, authorcator
		routes.on("POST", "/exchangebook/scoremallAddress/delete", call -> deleteAddress(store, call));
		// ReceiptAddressActivity: form userId
		routes.on("POST", "/exchangebook/scoremallAddress/default/{id}", call -> setDefault(store, call));
	}

	/** The module's sections by sequence, paged, each with its goods. */
	static Reply modules(Store store, Call call) {
		List<Store.MallSubject> found = new ArrayList<Store.MallSubject>();
		for (Store.MallSubject s : store.mallSubjects) {
			if (s.module.equals(call.var("module"))) {
				found.add(s);
			}
		}
		found.sort((a, b) -> a.sequence - b.sequence);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.MallSubject s : Store.page(found, call.intParam("start", 0), call.intParam("count", 10))) {
			Map<String, Object> subject = new LinkedHashMap<String, Object>();
			subject.put("subjectId", s.subjectId);
			subject.put("subjectName", s.subjectName);
			subject.put("subjectIntro", s.subjectIntro);
			subject.put("module", s.module);
			subject.put("sequence", s.sequence);
			subject.put("objectNum", s.goodsIds.size());
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			for (Integer id : s.goodsIds) {
				if (store.goods(id) != null) {
					goods.add(goods(store.goods(id)));
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("subject", subject);
			m.put("objectinfos", goods);
			out.add(m);
		}
		return Reply.ok(out);
	}

	/**
	 * Exchanges the goods for its score, to be sent to one of the user's addresses: the score is
	 * taken from the user's and the order stored. code 0 with the score left as desc, or code 1
	 * with the reason.
	 */
	static Reply exchange(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		Store.MallGoods goods = store.goods(call.intParam("objectId", -1));
		Store.Address address = store.address(user.id, call.param("addressId"));
		if (goods == null) {
			return Reply.ok(result(1, "商品不存在"));
		}
		if (address == null) {
			return Reply.ok(result(1, "收件地址不存在"));
		}
		if (user.score < goods.score) {
			return Reply.ok(result(1, "积分不足"));
		}
		user.score -= goods.score;
		goods.saledNum++;
		Store.MallOrder order = new Store.MallOrder();
		order.id = Store.newId(store.mallOrders);
		order.userId = user.id;
		order.objectId = goods.id;
		order.objectType = goods.objectType;
		order.addressId = address.id;
		order.price = goods.price;
		order.score = goods.score;
		order.version = call.param("version");
		order.createTime = Store.now();
		store.mallOrders.add(order);
		return Reply.ok(result(0, String.valueOf(user.score)));
	}

	/** The user's exchanges, latest first, paged, each with its goods. */
	static Reply orders(Store store, Call call) {
		Store.User user = store.user(call.var("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Store.MallOrder> found = new ArrayList<Store.MallOrder>();
		for (Store.MallOrder o : store.mallOrders) {
			if (o.userId == user.id) {
				found.add(0, o);
			}
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.MallOrder o : Store.page(found, call.intParam("start", 0), call.intParam("count", 10))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("orderId", o.id);
			m.put("userId", String.valueOf(o.userId));
			m.put("account", user.account);
			m.put("objectId", o.objectId);
			m.put("objectType", o.objectType);
			m.put("addressId", o.addressId);
			m.put("price", o.price);
			m.put("score", o.score);
			m.put("version", o.version);
			m.put("createTime", o.createTime);
			m.put("kuaidiUrl", o.kuaidiUrl);
			m.put("objectinfo", store.goods(o.objectId) == null ? null : goods(store.goods(o.objectId)));
			out.add(m);
		}
		return Reply.ok(out);
	}

	static Reply addresses(Store store, Call call) {
		Store.User user = store.user(call.var("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Address a : store.addresses) {
			if (a.userId == user.id) {
				out.add(address(a));
			}
		}
		return Reply.ok(out);
	}

	/** The user's default address, or JSON null. */
	static Reply defaultAddress(Store store, Call call) {
		Store.User user = store.user(call.var("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		for (Store.Address a : store.addresses) {
			if (a.userId == user.id && a.defaultFlg == 1) {
				return Reply.ok(address(a));
			}
		}
		return Reply.ok(null);
	}

	/** Adds an address (id null) or changes one of the user's: OperationResult with its id. */
	static Reply saveAddress(Store store, Call call, String id) {
		Store.User user = store.user(call.param("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		Store.Address a = id == null ? new Store.Address() : store.address(user.id, id);
		if (a == null || isBlank(call.param("userName")) || isBlank(call.param("phoneNum"))
				|| isBlank(call.param("address"))) {
			return Reply.ok(operation(false, 0));
		}
		if (id == null) {
			a.id = Store.newId(store.addresses);
			a.userId = user.id;
			a.createTime = Store.now();
			// a user's first address becomes his default
			a.defaultFlg = store.addresses.stream().anyMatch(o -> o.userId == user.id) ? 0 : 1;
			store.addresses.add(a);
		}
		a.userName = call.param("userName");
		a.phoneNum = call.param("phoneNum");
		a.address = call.param("address");
		a.zipCode = call.intParam("zipCode", 0);
		a.updateTime = Store.now();
		return Reply.ok(operation(true, a.id));
	}

	/** ApiResult / ScoreMallSaveResult: code 0 when the user's address is gone. */
	static Reply deleteAddress(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Store.Address a = user == null ? null : store.address(user.id, call.param("id"));
		if (a == null) {
			return Reply.ok(result(1, "地址不存在"));
		}
		store.addresses.remove(a);
		return Reply.ok(result(0, "删除成功"));
	}

	/** Makes the address the user's only default: OperationResult. */
	static Reply setDefault(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Store.Address a = user == null ? null : store.address(user.id, call.var("id"));
		if (a == null) {
			return Reply.ok(operation(false, 0));
		}
		for (Store.Address other : store.addresses) {
			if (other.userId == user.id) {
				other.defaultFlg = 0;
			}
		}
		a.defaultFlg = 1;
		return Reply.ok(operation(true, a.id));
	}

	static Map<String, Object> goods(Store.MallGoods g) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", g.id);
		m.put("objectName", g.objectName);
		m.put("objectType", g.objectType);
		m.put("objectDescription", g.objectDescription);
		m.put("objectPicture", g.objectPicture);
		m.put("quantity", g.quantity);
		m.put("price", g.price);
		m.put("score", g.score);
		m.put("saledNum", g.saledNum);
		return m;
	}

	static Map<String, Object> address(Store.Address a) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(a.id));
		m.put("userId", String.valueOf(a.userId));
		m.put("userName", a.userName);
		m.put("phoneNum", a.phoneNum);
		m.put("address", a.address);
		m.put("zipCode", a.zipCode);
		m.put("defaultFlg", a.defaultFlg);
		m.put("createTime", a.createTime);
		m.put("updateTime", a.updateTime);
		return m;
	}

	private static Map<String, Object> result(int code, String desc) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("desc", desc);
		return m;
	}

	private static Map<String, Object> operation(boolean result, int id) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", result);
		m.put("id", id);
		return m;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
