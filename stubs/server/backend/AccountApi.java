/* Part of the backend stand-in (see BackendServer): account and settings. SMS codes and the
 * password reset (model/SmsVerify: code "0" or another code with desc), sign-up
 * (model/UserAccount) and the profile update (model/User), feedback
 * (model/FeedbackResult), and the app-recommendation page that MineFragment2 opens in ApplyRecomment.
 * No SMS is sent: the code is kept in the state and printed to the log. */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class AccountApi {

	/** host and path of MineFragment2.RECOMMEND_URL */
	public static final String RECOMMEND_HOST = "203.0.113.10";
	static final String RECOMMEND_PATH = "/download/hl/hl.html";

	private static final Random RANDOM = new Random();

	public static void register(Routes routes, final Store store) {
		// RegisterOne/Second, FindPassword(Sec), BindPhone(2): SmsVerify.sendUrl, phoneNum, type, authorcator
		routes.on("POST", "/sms/sendSMS/add", call -> sendSms(store, call));
		// RegisterSecond, BindPhoneActivity2: SmsVerify.checkUrl, phoneNum, type, smsCode[, userId]
		routes.on("POST", "/sms/sendSMS/check", call -> checkSms(store, call));
		// FindPasswordSecActivity: SmsVerify.findPwdUrl, phoneNum, type=2, smsCode, newPwd (MD5 hex), authorcator
		routes.on("POST", "/user/findPwd", call -> findPwd(store, call));
		// FeedbackActivity: FeedbackResult.addUrl, userId, sourceType, appVersion, content, contentType, contactInformation
		routes.on("POST", "/feedback/process/add", call -> feedback(store, call));
		// RegisterThirdActivity: UserAccount.exchangeUserUrl, account (the phone), password (MD5 hex), nickname, ...
		routes.on("POST", "/exchangebook/user", call -> signUp(store, call));
		// AccountManager.updateUserInfo: User.USER_URL + id, "map:" + field name for each field set.
	}

	/**
	 * Keeps a new 6-digit code for the phone and type (1 register: the phone must be new; 2 find
	 * password: it must be a user's; 3 bind: no user may have it yet) and prints it.
	 */
	static Reply sendSms(Store store, Call call) {
		String phone = call.param("phoneNum");
		String type = call.param("type");
		if (phone == null || !phone.matches("1\\d{10}") || UserApi.isEmpty(type)) {
			return sms("1", "手机号码不正确");
		}
		Store.User user = store.userByPhone(phone);
		if (("1".equals(type) || "3".equals(type)) && user != null) {
			return sms("1", "该手机号已注册");
		}
		if ("2".equals(type) && user == null) {
			return sms("1", "该手机号未注册");
		}
		Store.SmsCode code = new Store.SmsCode();
		code.id = Store.newId(store.smsCodes);
		code.phoneNum = phone;
		code.type = type;
		code.code = String.format("%06d", RANDOM.nextInt(1000000));
		store.smsCodes.add(code);
		System.out.println("[backend] SMS to " + phone + " (type " + type + "): 验证码 " + code.code);
		return sms("0", "验证码已发送");
	}

	/** A right code marks the phone verified; for type 3 with a userId it becomes that user's phone. */
	static Reply checkSms(Store store, Call call) {
		Store.SmsCode code = rightCode(store, call);
		if (code == null) {
			return sms("1", "验证码错误");
		}
		if ("3".equals(code.type) && !UserApi.isEmpty(call.param("userId"))) {
			Store.User user = store.user(call.param("userId"));
			if (user == null) {
				return Reply.notFound(call, "user " + call.param("userId"));
			}
			user.phone = code.phoneNum;
			store.smsCodes.remove(code);
		}
		code.verified = true;
		return sms("0", "验证成功");
	}

	/** Sets the user's password to newPwd (MD5 hex, as a login sends it) when the code is right. */
	static Reply findPwd(Store store, Call call) {
		Store.User user = store.userByPhone(call.param("phoneNum"));
		if (user == null) {
			return sms("1", "该手机号未注册");
		}
		Store.SmsCode code = rightCode(store, call);
		if (code == null || !"2".equals(code.type)) {
			return sms("1", "验证码错误");
		}
		if (UserApi.isEmpty(call.param("newPwd"))) {
			return sms("1", "新密码不能为空");
		}
		store.passwordHashes.put(user.id, call.param("newPwd").toLowerCase());
		store.smsCodes.remove(code);
		return sms("0", "密码重置成功");
	}

	/** Stores the feedback; result is its id, or "0" (failure) for an unknown user or no content. */
	static Reply feedback(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (user == null || UserApi.isEmpty(call.param("content")) || call.param("content").trim().isEmpty()) {
			m.put("result", "0");
			return Reply.ok(m);
		}
		Store.Feedback f = new Store.Feedback();
		f.id = Store.newId(store.feedbacks);
		f.userId = user.id;
		f.sourceType = call.param("sourceType");
		f.appVersion = call.param("appVersion");
		f.content = call.param("content");
		f.contentType = call.param("contentType");
		f.contactInformation = call.param("contactInformation");
		f.createTime = Store.now();
		store.feedbacks.add(f);
		m.put("result", String.valueOf(f.id));
		return Reply.ok(m);
	}

	/**
	 * A new user for a phone whose registration SMS code was checked right: model/UserAccount
	 * (userId, rongCloudToken, isFirst). A failure is a 200 body with an "error" key.
	 */
	static Reply signUp(Store store, Call call) {
		String phone = call.param("account");
		if (UserApi.isEmpty(phone) || UserApi.isEmpty(call.param("password")) || UserApi.isEmpty(call.param("nickname"))) {
			return Reply.error(200, call.path, "10000", "账号、密码和昵称不能为空");
		}
		if (store.userByPhone(phone) != null) {
			return Reply.error(200, call.path, "10003", "该手机号已注册");
		}
		Store.SmsCode code = store.smsCode(phone, "1");
		if (code == null || !code.verified) {
			return Reply.error(200, call.path, "10004", "手机号未验证");
		}
		store.smsCodes.remove(code);
		Store.User u = new Store.User();
		u.id = Store.newId(store.users);
		u.account = phone;
		u.phone = phone;
		u.nickname = call.param("nickname");
		u.photoUrl = "";
		u.sex = 1;
		u.rongCloudToken = Store.imToken(u);
		store.users.add(u);
		store.passwordHashes.put(u.id, call.param("password").toLowerCase());
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", String.valueOf(u.id));
		m.put("rongCloudToken", u.rongCloudToken);
		m.put("isFirst", true);
		return Reply.ok(m);
	}

	/** The app-recommendation page: the clients the stand-in knows, each with its download link. */
	static Reply recommendPage(Store store, Call call) {
		if (!RECOMMEND_PATH.equals(call.path)) {
			return Reply.notFound(call, "page " + call.path);
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
				+ "<title>应用推荐</title></head><body><ul>");
		for (Store.Client c : store.clients) {
			html.append("<li><a href=\"").append(c.versionUrl).append("\">").append(c.clientName)
					.append(' ').append(c.versionCode).append("</a> ").append(c.versionMemo).append("</li>");
		}
		html.append("</ul></body></html>");
		return Reply.html(html);
	}

	/** The last code sent to phoneNum for type, when smsCode is it. */
	private static Store.SmsCode rightCode(Store store, Call call) {
		Store.SmsCode code = store.smsCode(call.param("phoneNum"), call.param("type"));
		return code != null && code.code.equals(call.param("smsCode")) ? code : null;
	}

	private static Reply sms(String code, String desc) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("desc", desc);
		return Reply.ok(m);
	}
}
