/*
 * Score limits parsed from the score service, plus a static helper that posts one score record.
 * postScore builds a single ScoreRecord and sends it through Volley, together with the user id and
 * an encrypted authorcator. The reply goes to the caller's listeners. When those are null,
 * fallback handlers run instead: on success one parses the reply and stores alllimitscore on the
 * current user, and on error the other only logs.
 */
package com.quavivex.android.LYReader.model;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.JsonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreLimitInfo implements Serializable{

	private static final long serialVersionUID = 1752717625294101278L;

	@Expose
	private int alllimitscore;
	@Expose
	private int dayscore;
	@Expose
	private int recordStatus;
	@Expose
	private int thisscore;
	@Expose
	private List<ScoreRule> rulelimit;
	
	private int score;

	/**
	 * Getter and setter names use camel case while the fields keep the lower-case JSON keys; for
	 * example, getAllLimitScore reads alllimitscore.
	 */
	public int getAllLimitScore() {
		return alllimitscore;
	}

	public void setAllLimitScore(int alllimitscore) {
		this.alllimitscore = alllimitscore;
	}

	public int getDayScore() {
		return dayscore;
	}

	public void setDayScore(int dayscore) {
		this.dayscore = dayscore;
	}

	public int getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(int recordStatus) {
		this.recordStatus = recordStatus;
	}

	public int getThisScore() {
		return thisscore;
	}

	public void setThisScore(int thisscore) {
		this.thisscore = thisscore;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<ScoreRule> getRulelimit() {
		return rulelimit;
	}

	public void setRulelimit(List<ScoreRule> rulelimit) {
		this.rulelimit = rulelimit;
	}

	/*
	 * 提交一条积分记录
	 * @param userId 用户id
	 * @param objectId 对象id
	 * @param recordStatus 记录状态
	 * */
	public static void postScore(String userId, final Response.Listener<String> listener,
			final Response.ErrorListener errorListener, int ruleId, String scoreWay,
			String objectId, int recordStatus){
		// The server parameter carries a list even though only one record is built here.
		List<ScoreRecord> scorelist = new ArrayList<ScoreRecord>();
		ScoreRecord score = new ScoreRecord();
		// userId must be a decimal integer string; otherwise Integer.parseInt throws
		// NumberFormatException (null included) before any request is built.
		score.setUserId(Integer.parseInt(userId));
		score.setRuleId(ruleId);
		score.setScoreWay(scoreWay);
		score.setObjectId(objectId);
		score.setRecordTime(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
		score.setRecordStatus(recordStatus);
		scorelist.add(score);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// List.toString joins ScoreRecord.toString outputs inside brackets, so one record is sent
		// as [{"userId":7, "ruleId":3, ...}].
		params.put("scorelist", scorelist.toString());
		// The authorcator value is CryptoUtils.encrypt of the user id with a constant suffix,
		// keyed by that same constant, so it changes with the user id.
		params.put("authorcator", CryptoUtils.encrypt(userId + "SECRET_KEY_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER"));
		// Endpoint path appended to the app's base URL.
		String url = App.getInstance().getBaseUrl()+"/score/postscore";
		// A null listener selects this default handler. A caller-supplied listener replaces it
		// entirely, and then this method does not update the user's score.
		Response.Listener<String> responseListener = listener != null ? listener : new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ScoreLimitInfo scoreInfo= JsonModel.parseObject(response, ScoreLimitInfo.class);
				// If parsing yields null, the reply is dropped and the user's score stays
				// unchanged.
				if (scoreInfo == null) {
					return;
				}
				// Needs a current user, because getCurrentUser()'s result is used directly.
				AccountManager.getInstance().getCurrentUser().setScore(scoreInfo.getAllLimitScore());
				Debugs.d("jdoe", response);
			}
		};
		// Same fallback pattern for errors: a null errorListener gets a handler that only logs the
		// error.
		Response.ErrorListener errorResponseListener = errorListener != null ? errorListener : new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("jdoe", error.toString());
				
			}
		};
		// The params map goes into this POST request, and getHeaders is overridden so that every
		// call sends the fixed authorization header value default.
		StringRequest request = new StringRequest(Request.Method.POST, url, params, responseListener, errorResponseListener)
				{
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						Map<String, String> headers= new HashMap<String, String>();
						headers.put("authorization", "default");
						return headers;
					}
			
				};

		// Hands the request to the shared Volley instance; the response listener, not this method,
		// updates the score.
		Volley.getInstance().request(request);

	}
}
