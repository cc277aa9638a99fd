/* Part of the backend stand-in (see BackendServer): sign-in and user profiles
 * (model/User, model/UserInfo3). */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserApi {

	public static void register(Routes routes, final Store store) {
		// LoginActivity.login: User.LOGIN_URL, form account + password (MD5 hex)
		routes.on("POST", "/exchangebook/user/login", call -> login(store, call));
		// AccountManager.reloadUser / loadUser: User.USER_INFO_URL + id + ?fromUserId=[&userId=]
		routes.on("GET", "/exchangebook/user/info/{id}", call -> info(store, call));
		// AccountManager.uploadPhoto: UserPhoto.userIconUrl, multipart file + userId
		routes.on("POST", "/user/icon", call -> icon(store, call));
	}

	/** Stores the avatar and makes it the user's photo: model/UserPhoto. */
	static Reply icon(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		byte[] file = call.files.get("file");
		if (user == null || file == null) {
			return Reply.notFound(call, "user or file");
		}
		user.photoUrl = store.saveUpload(file, call.fileNames.get("file"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("photoId", user.photoUrl.substring(user.photoUrl.lastIndexOf('/') + 1));
		m.put("photoUrl", user.photoUrl);
		return Reply.ok(m);
	}

	/**
	 * A User on success. A failure is a 200 body with an "error" key (model/ErrorResponse), which
	 * LoginActivity.handleLogin looks for.
	 */
	static Reply login(Store store, Call call) {
		String account = call.param("account");
		String password = call.param("password");
		if (isEmpty(account) || isEmpty(password)) {
			return Reply.error(200, call.path, "10000", "账号和密码不能为空");
		}
		Store.User user = null;
		for (Store.User u : store.users) {
			if (account.equals(u.account) || account.equals(u.phone)) {
				user = u;
				break;
			}
		}
		if (user == null) {
			return Reply.error(200, call.path, "10001", "用户不存在");
		}
		if (!store.passwordHash(user).equalsIgnoreCase(password)) {
			return Reply.error(200, call.path, "10002", "密码错误");
		}
		return Reply.ok(userJson(store, user, user));
	}

	/**
	 * The profile of userId when given, else of the path's id, as seen by fromUserId
	 * (attentionFlg: whether fromUserId follows it).
	 */
	static Reply info(Store store, Call call) {
		String id = isEmpty(call.param("userId")) ? call.var("id") : call.param("userId");
		Store.User user = store.user(id);
		if (user == null) {
			return Reply.notFound(call, "user " + id);
		}
		String from = isEmpty(call.param("fromUserId")) ? call.var("id") : call.param("fromUserId");
		return Reply.ok(userJson(store, user, store.user(from)));
	}

	/** model/User's fields; the IM token only for the user himself. */
	static Map<String, Object> userJson(Store store, Store.User u, Store.User viewer) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(u.id));
		m.put("account", u.account);
		m.put("phone", u.phone);
		m.put("nickname", u.nickname);
		m.put("photoUrl", u.photoUrl);
		m.put("sex", u.sex);
		m.put("birthday", u.birthday);
		m.put("introduce", u.introduce);
		m.put("emotion", u.emotion);
		m.put("job", u.job);
		m.put("school", u.school);
		m.put("tags", u.tags);
		m.put("cityId", u.cityId);
		m.put("province", u.province);
		m.put("city", u.city);
		m.put("district", u.district);
		m.put("address", u.address);
		m.put("location", u.location);
		m.put("latitude", u.latitude == null ? null : String.valueOf(u.latitude));
		m.put("longitude", u.longitude == null ? null : String.valueOf(u.longitude));
		if (viewer == u) {
			m.put("rongCloudToken", u.rongCloudToken);
		}
		m.put("score", u.score);
		m.put("balance", u.balance);
		m.put("redBagCount", store.redBagCount(u));
		m.put("attentionNum", u.follows.size());
		m.put("attentionFlg", viewer != null && viewer != u && viewer.follows.contains(u.id));
		return m;
	}

	/** model/UserInfo3: a user as shown beside a topic or a book. */
	static Map<String, Object> userInfo3(Store.User u) {
		if (u == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", u.id);
		m.put("userName", u.nickname);
		m.put("userPhotoUrl", u.photoUrl);
		m.put("userSex", u.sex);
		m.put("introduce", u.introduce);
		m.put("signature", u.introduce);
		return m;
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
