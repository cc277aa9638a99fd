/* Part of the backend stand-in (see BackendServer): people. Saving a profile (AccountManager
 * .updateUserInfo), a user's hobbies (model/Hobby), following (model/UserAttentionResult) and the
 * users one follows (model/UserProfile), a user's shelf preview (model/BookListResult) and the
 * chat contacts' names and photos (model/UserSimpleInfo). */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeopleApi {

	public static void register(Routes routes, final Store store) {
		// RongChatManager.syncContactList: UserSimpleInfo.listUrl, form userIds="1,2"
		routes.on("POST", "/exchangebook/user/getUserSimpleVos", call -> simpleVos(store, call));
		// AccountManager.updateUserInfo: User.USER_URL + id, form map:nickname, map:sex, ...
		// "{id}" also matches other POST /exchangebook/user/<name> paths: they are registered before it.
		routes.on("POST", "/exchangebook/user/{id}", call -> update(store, call));
		// OtherUserInfoActivity.requestUserBooks: ?start=&count=
		routes.on("GET", "/exchangebook/user/{id}/bookshelfNew", call -> bookshelf(store, call));
		// UserInfoActivity2 / OtherInfoActivity.requestInterests
		routes.on("GET", "/exchangebook/userHobby/query/{id}/hobbys", call -> hobbys(store, call));
		// OtherUserInfoActivity.addAttention (and TogetherActivity, OtherBookShelfActivity, OtherArticlesReleasedActivity): UserAttentionResult.userAttentionUrl + my id, form attentionUserId, type add|sub
		routes.on("POST", "/exchangebook/userAttention/{userId}", call -> attention(store, call));
		// MyFocuedActivity.requestDatas: ?start=&count=
		routes.on("GET", "/exchangebook/userAttention/{userId}/attentions", call -> attentions(store, call));
	}

	/** The profile fields the form names (map:<field>) are stored; the reply is the saved user. */
	static Reply update(Store store, Call call) {
		Store.User u = store.user(call.var("id"));
		if (u == null) {
			return Reply.notFound(call, "user " + call.var("id"));
		}
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : call.params.entrySet()) {
			if (e.getKey().startsWith("map:")) {
				p.put(e.getKey().substring(4), e.getValue());
			}
		}
		if (p.containsKey("nickname") && p.get("nickname").trim().isEmpty()) {
			return Reply.error(200, call.path, "10010", "昵称不能为空");
		}
		u.nickname = p.getOrDefault("nickname", u.nickname);
		u.sex = Store.toInt(p.get("sex"), u.sex);
		u.birthday = p.getOrDefault("birthday", u.birthday);
		u.introduce = p.getOrDefault("introduce", u.introduce);
		u.emotion = p.getOrDefault("emotion", u.emotion);
		u.job = Store.toInt(p.get("job"), u.job);
		u.school = p.getOrDefault("school", u.school);
		u.photoUrl = p.getOrDefault("photoUrl", u.photoUrl);
		u.tags = p.getOrDefault("tags", u.tags);
		u.cityId = Store.toInt(p.get("cityId"), u.cityId);
		return Reply.ok(UserApi.userJson(store, u, u));
	}

	static Reply hobbys(Store store, Call call) {
		Store.User u = store.user(call.var("id"));
		return u == null ? Reply.notFound(call, "user " + call.var("id")) : Reply.ok(u.hobbys);
	}

	/** Follows (add) or stops following (sub); result false when nothing could change. */
	static Reply attention(Store store, Call call) {
		Store.User u = store.user(call.var("userId"));
		Store.User other = store.user(call.param("attentionUserId"));
		boolean done = false;
		if (u != null && other != null && u != other) {
			Integer id = other.id;
			if ("add".equals(call.param("type"))) {
				done = u.follows.contains(id) || u.follows.add(id);
			} else if ("sub".equals(call.param("type"))) {
				done = u.follows.remove(id);
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", done);
		return Reply.ok(m);
	}

	/** The users u follows, in the order followed, with their distance from u. */
	static Reply attentions(Store store, Call call) {
		Store.User u = store.user(call.var("userId"));
		if (u == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Integer id : Store.page(u.follows, call.intParam("start", 0), call.intParam("count", 10))) {
			Store.User f = store.user(id);
			if (f != null) {
				boolean located = u.latitude != null && f.latitude != null;
				int d = located ? Store.distance(u.latitude, u.longitude, f.latitude, f.longitude) : 0;
				out.add(ExchangeApi.userProfile(store, f, u, d));
			}
		}
		return Reply.ok(out);
	}

	/** A page (start, count) of the user's wanted and of his released books; total counts both. */
	static Reply bookshelf(Store store, Call call) {
		Store.User u = store.user(call.var("id"));
		if (u == null) {
			return Reply.notFound(call, "user " + call.var("id"));
		}
		List<Map<String, Object>> wants = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> releases = new ArrayList<Map<String, Object>>();
		for (Store.Want w : store.wants) {
			if (w.userId == u.id && store.book(w.bookId) != null) {
				wants.add(ExchangeApi.book2(store, store.book(w.bookId)));
			}
		}
		for (Store.Release r : store.releases) {
			if (r.userId == u.id && store.book(r.bookId) != null) {
				releases.add(ExchangeApi.book2(store, store.book(r.bookId)));
			}
		}
		int start = call.intParam("start", 0), count = call.intParam("count", 10);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("total", wants.size() + releases.size());
		m.put("wantBooks", Store.page(wants, start, count));
		m.put("releaseBooks", Store.page(releases, start, count));
		return Reply.ok(m);
	}

	/** Names and photos of the users listed in userIds (unknown ids are left out). */
	static Reply simpleVos(Store store, Call call) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		String ids = call.param("userIds");
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			Store.User u = store.user(id);
			if (u != null) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("userId", String.valueOf(u.id));
				m.put("userName", u.nickname);
				m.put("userPhotoUrl", u.photoUrl);
				m.put("userSex", String.valueOf(u.sex));
				m.put("signature", u.introduce);
				m.put("introduce", u.introduce);
				out.add(m);
			}
		}
		return Reply.ok(out);
	}
}
