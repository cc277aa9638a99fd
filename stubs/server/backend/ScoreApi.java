/* Part of the backend stand-in (see BackendServer): score records (model/ScoreLimitInfo,
 * model/ScoreRecord, model/ScoreRule). */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ScoreApi {

	/** recordStatus: points granted */
	static final int GRANTED = 0;
	/** recordStatus: this rule was already recorded today for this object */
	static final int ALREADY = 1;
	/** recordStatus: the rule's daily count limit is reached */
	static final int LIMIT = 2;

	public static void register(Routes routes, final Store store) {
		// ScoreLimitInfo.postScore: form userId, scorelist (JSON array of ScoreRecord), authorcator
		routes.on("POST", "/score/postscore", call -> postScore(store, call));
		// MyScoreActivity: ScoreDetail.scoreDetailUrl + userId + ?start=&count=
		routes.on("GET", "/score/detail/user/{id}", call -> detail(store, call));
	}

	/** The user's score records, latest first, paged: model/ScoreDetail. */
	static Reply detail(Store store, Call call) {
		Store.User user = store.user(call.var("id"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("id"));
		}
		List<Store.ScoreRecord> records = new ArrayList<Store.ScoreRecord>();
		for (Store.ScoreRecord r : store.scoreRecords) {
			if (r.userId == user.id) {
				records.add(0, r);
			}
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.ScoreRecord r : Store.page(records, call.intParam("start", 0), call.intParam("count", 10))) {
			Store.ScoreRule rule = store.rule(r.ruleId);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ruleDesc", rule == null ? r.scoreWay : rule.ruleDesc);
			m.put("scoreValue", String.valueOf(r.points));
			m.put("recordTime", r.recordTime);
			m.put("scoreWay", r.scoreWay);
			out.add(m);
		}
		return Reply.ok(out);
	}

	/**
	 * Records each ScoreRecord of scorelist for userId: the first record of a rule and object on
	 * a day, within the rule's daily count, adds the rule's points to the user's score.
	 * Answers ScoreLimitInfo: alllimitscore (the user's score), dayscore (points today),
	 * thisscore (points of this call), recordStatus (of the last record), rulelimit (today's count
	 * per rule).
	 */
	static Reply postScore(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.param("userId"));
		}
		// authorcator = AES(userId + key) with the key's MD5 as AES key, as hex (CryptoUtils.encrypt)
		if (!(user.id + store.scoreKey).equals(decrypt(call.param("authorcator"), store.scoreKey))) {
			return Reply.error(403, call.path, "403", "authorcator 不正确");
		}
		JsonArray records;
		try {
			JsonElement parsed = JsonParser.parseString(call.param("scorelist") == null ? "" : call.param("scorelist"));
			records = parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
		} catch (RuntimeException e) {
			records = null;
		}
		if (records == null || records.size() == 0) {
			return Reply.error(400, call.path, "400", "scorelist 为空");
		}
		String today = Store.today();
		int thisScore = 0;
		int status = GRANTED;
		for (JsonElement e : records) {
			JsonObject r = e.getAsJsonObject();
			Store.ScoreRule rule = store.rule(r.has("ruleId") ? r.get("ruleId").getAsInt() : -1);
			if (rule == null) {
				return Reply.error(400, call.path, "400", "unknown ruleId " + r.get("ruleId"));
			}
			String objectId = text(r, "objectId");
			status = GRANTED;
			int countToday = 0;
			for (Store.ScoreRecord done : store.scoreRecords) {
				if (done.userId == user.id && done.ruleId == rule.ruleId && today.equals(done.day)) {
					countToday++;
					if (equal(objectId, done.objectId)) {
						status = ALREADY;
					}
				}
			}
			if (status == GRANTED && countToday >= rule.countlimit) {
				status = LIMIT;
			}
			if (status == GRANTED) {
				Store.ScoreRecord record = new Store.ScoreRecord();
				record.id = Store.newId(store.scoreRecords);
				record.userId = user.id;
				record.ruleId = rule.ruleId;
				record.scoreWay = text(r, "scoreWay");
				record.objectId = objectId;
				record.recordTime = text(r, "recordTime");
				record.day = today;
				record.points = rule.points;
				store.scoreRecords.add(record);
				user.score += rule.points;
				thisScore += rule.points;
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("alllimitscore", user.score);
		m.put("dayscore", dayScore(store, user, today));
		m.put("recordStatus", status);
		m.put("thisscore", thisScore);
		m.put("rulelimit", ruleLimits(store, user, today));
		return Reply.ok(m);
	}

	static int dayScore(Store store, Store.User user, String day) {
		int sum = 0;
		for (Store.ScoreRecord r : store.scoreRecords) {
			if (r.userId == user.id && day.equals(r.day)) {
				sum += r.points;
			}
		}
		return sum;
	}

	/** model/ScoreRule per rule: ruleId, countlimit, allCount (the user's records of it today) */
	static List<Map<String, Object>> ruleLimits(Store store, Store.User user, String day) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.ScoreRule rule : store.scoreRules) {
			int count = 0;
			for (Store.ScoreRecord r : store.scoreRecords) {
				if (r.userId == user.id && r.ruleId == rule.ruleId && day.equals(r.day)) {
					count++;
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ruleId", rule.ruleId);
			m.put("countlimit", rule.countlimit);
			m.put("allCount", count);
			out.add(m);
		}
		return out;
	}

	/** The text of an AES/ECB/PKCS5 hex cipher made with key MD5(key), or null. */
	static String decrypt(String hex, String key) {
		if (hex == null || hex.length() % 2 != 0 || key == null) {
			return null;
		}
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(Store.md5(key.getBytes(StandardCharsets.UTF_8)), "AES"));
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** A string member; the app writes a missing one as the text "null". */
	private static String text(JsonObject o, String name) {
		if (!o.has(name) || o.get(name).isJsonNull()) {
			return null;
		}
		String s = o.get(name).getAsString();
		return "null".equals(s) ? null : s;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
