/* Part of the backend stand-in (see BackendServer): places. A user's saved places (常用地址,
 * model/UserLocation, model/UserLocationResult), and the shop search of the outside service
 * http://apis.baidu.com/baidunuomi/openapi/searchshops (DistanceActitity.getPoi), answered from the
 * map stand-in's table of places (com.baidu.mapapi.search.Places), as the map search is. */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import com.baidu.mapapi.search.Places;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlaceApi {

	/** how many places a user may keep (CommonLocationActivity shows its hint at this many) */
	static final int MAX_PLACES = 5;

	public static void register(Routes routes, final Store store) {
		// CommonLocationActivity.getUserLocation: UserLocation.locationQueryUrl + userId
		routes.on("GET", "/exchangebook/userLocation/query/{userId}", call -> query(store, call));
		// CommonLocationActivity.saveLocation: form userId, poiName, city, location, latitude, longitude
		routes.on("POST", "/exchangebook/userLocation/save", call -> save(store, call));
		// CommonLocationActivity.deleteLocation: form userId, id, authorcator
		routes.on("POST", "/exchangebook/userLocation/delete", call -> delete(store, call));
	}

	/** apis.baidu.com: ?city_id=&location=lng,lat&radius=&page=&page_size=&keyword= */
	public static void registerShops(Routes routes) {
		routes.on("GET", "/baidunuomi/openapi/searchshops", PlaceApi::shops);
	}

	static Reply query(Store store, Call call) {
		Store.User u = store.user(call.var("userId"));
		if (u == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.UserPlace p : store.userLocations) {
			if (p.userId == u.id) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", p.id);
				m.put("userId", String.valueOf(p.userId));
				m.put("city", p.city);
				m.put("poiName", p.poiName);
				m.put("location", p.location);
				m.put("latitude", p.latitude);
				m.put("longitude", p.longitude);
				m.put("createTime", p.createTime);
				out.add(m);
			}
		}
		return Reply.ok(out);
	}

	static Reply save(Store store, Call call) {
		Store.User u = store.user(call.param("userId"));
		Double lat = Store.toDouble(call.param("latitude"));
		Double lng = Store.toDouble(call.param("longitude"));
		if (u == null || lat == null || lng == null || UserApi.isEmpty(call.param("poiName"))) {
			return result(1, "地址信息不完整", 0);
		}
		if (store.placesOf(u.id) >= MAX_PLACES) {
			return result(1, "最多保存" + MAX_PLACES + "个常用地址", 0);
		}
		Store.UserPlace p = new Store.UserPlace();
		p.id = Store.newId(store.userLocations);
		p.userId = u.id;
		p.poiName = call.param("poiName");
		p.city = call.param("city");
		p.location = call.param("location");
		p.latitude = lat;
		p.longitude = lng;
		p.createTime = Store.now();
		store.userLocations.add(p);
		return result(0, "保存成功", p.id);
	}

	/** Removes one of the user's places; another user's or an unknown id is refused. */
	static Reply delete(Store store, Call call) {
		int userId = Store.toInt(call.param("userId"), -1);
		int id = Store.toInt(call.param("id"), -1);
		for (Store.UserPlace p : store.userLocations) {
			if (p.id == id && p.userId == userId) {
				store.userLocations.remove(p);
				return result(0, "删除成功", id);
			}
		}
		return result(1, "地址不存在", id);
	}

	static Reply result(int status, String message, int id) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("message", message);
		m.put("id", id);
		return Reply.ok(m);
	}

	/**
	 * The places within radius metres of location (lng,lat) whose name or address holds keyword,
	 * nearest first, page_size to a page: errno 0 and data.shops; errno 1 without a location.
	 */
	static Reply shops(Call call) {
		String[] lngLat = call.param("location") == null ? new String[0] : call.param("location").split(",");
		Double lng = lngLat.length == 2 ? Store.toDouble(lngLat[0]) : null;
		Double lat = lngLat.length == 2 ? Store.toDouble(lngLat[1]) : null;
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (lat == null || lng == null) {
			m.put("errno", 1);
			m.put("msg", "location is required");
			return Reply.ok(m);
		}
		List<Places.Place> found = Places.nearby(lat, lng, call.intParam("radius", 3000), call.param("keyword"));
		int size = call.intParam("page_size", 10);
		List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
		for (Places.Place p : Store.page(found, (call.intParam("page", 1) - 1) * size, size)) {
			Map<String, Object> s = new LinkedHashMap<String, Object>();
			s.put("shop_id", Integer.parseInt(p.uid));
			s.put("shop_name", p.name);
			s.put("latitude", p.latitude);
			s.put("longitude", p.longitude);
			s.put("distance", (int) p.distanceTo(lat, lng));
			s.put("shop_url", "http://www.nuomi.example/shop/" + p.uid);
			s.put("shop_murl", "http://m.nuomi.example/shop/" + p.uid);
			shops.add(s);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("shops", shops);
		m.put("errno", 0);
		m.put("data", data);
		return Reply.ok(m);
	}
}
