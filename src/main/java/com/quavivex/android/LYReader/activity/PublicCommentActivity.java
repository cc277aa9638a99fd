/*
 * Screen for posting a star rating and text comment on a book whose id comes from open(). Tapping
 * the menu text checks that the rating is above zero and the text is not empty, then publicComment
 * posts the form. A successful result shows a toast, broadcasts "comment" so other screens can
 * refresh, and closes the screen. Network errors are only logged, and the screen stays open.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.AddCommentResult;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共评论界面
 */
public class PublicCommentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Star input; its float rating is truncated to a whole number before sending.
	 */
	private RatingBar comment_grade_rb;
	private EditText et_comment;
	/**
	 * Read from the launch intent in onCreateView. It must be set before publicComment runs
	 * because it is sent as the bookId parameter.
	 */
	private String mBookId;

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("发表评论");
		ImageView iv_return = (ImageView) view.findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
		iv_menu.setVisibility(View.GONE);
		TextView tv_menu = (TextView) view.findViewById(R.id.tv_menu);
		tv_menu.setVisibility(View.VISIBLE);
		tv_menu.setText("发布");
		tv_menu.setOnClickListener(this);
		return view;
	}

	/**
	 * Starts the screen without expecting a result; completion is signalled by the "comment"
	 * broadcast instead.
	 */
	public static void open(Context context, String bookId) {
		Intent intent = new Intent(context, PublicCommentActivity.class);
		intent.putExtra("bookId", bookId);
		context.startActivity(intent);
	}
	
	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View contentView = mInflater.inflate(R.layout.activity_public_comment, container, false);
		comment_grade_rb = (RatingBar)contentView.findViewById(R.id.comment_grade_rb);
		et_comment = (EditText) contentView.findViewById(R.id.et_comment);
		mBookId = getIntent().getStringExtra("bookId");
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_menu:
			float rating = comment_grade_rb.getRating();
			String comment = et_comment.getText().toString();
			// A rating of 0 means no star was chosen, so it is rejected before any request.
			if(rating <= 0){
				showToast("星级数不能为空");
				return;
			}
			if(TextUtils.isEmpty(comment)){
				showToast("评论不能为空");
				return;
			}
			// The cast truncates: a rating of 3.5 is sent as "3".
			publicComment(String.valueOf((int)rating), comment);
			break;
		}
	}
	
	/**
	 * Sends the comment with the current account's id and nickname, a commentSource of "0" and the
	 * star count. The screen closes only when the response parses to a result reporting true; a
	 * false or unparsable body leaves it open with no message.
	 */
	public void publicComment(String starNumber,
			String commentContent) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookId", mBookId);
		params.put("content", commentContent);
		params.put("userId",
				getAccount().getId());
		params.put("username",
				getAccount().getNickname());
		params.put("commentSource", "0");
		params.put("starsNum",
				starNumber);

		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Debugs.d("PublicComment", response);
				if (response != null) {
					AddCommentResult addResult = JsonModel
							.parseObject(response,
									AddCommentResult.class);
					if (addResult != null && addResult.isResult()) {
						showToast("评论成功");
						sendBroadCast();
						finish();
					}
				}

			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("PublicComment", error.toString());
			}
		};
		// The params map is sent as the form body.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AddCommentResult.addCommentUrl, params, listener,
				errorListener) {

			// Replaces the headers for this request with an authorization entry only.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("authorization", "default");
				return headers;
			}
		};

		Volley.getInstance().request(stringRequest);
	}
	
	/**
	 * Sends a global broadcast with action "comment"; it carries no extras.
	 */
	public void sendBroadCast() {
		Intent intent =new Intent();
        intent.setAction("comment");
        sendBroadcast(intent);
	}
	
}
