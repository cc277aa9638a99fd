/*
 * Lets the user write a reply to one comment and post it. open passes the comment id and the
 * replied-to user's name. onCreateView reads them back and puts the name in the title, and the
 * "回复" menu text triggers reply with the entered text. reply posts a form to
 * BookComment2.replyUrl, and a true result broadcasts "comment" and closes the screen.
 * onCreateView writes to the title view that onCreateActionBar assigns, so the action bar must be
 * created first.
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
import android.widget.TextView;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.BookComment2;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.HashMap;
import java.util.Map;

public class CommentReplyActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView title;

    private EditText et_comment;

    /**
     * Read from the "commentId" extra and sent unchanged as the commentId parameter.
     */
    private String mCommentId;

    /**
     * Used only for display, after "回复" in the title.
     */
    private String mReplyUser;

    public static void open(Context context, String commentId, String replyUser) {
        Intent i = new Intent(context, CommentReplyActivity.class);
        i.putExtra("commentId", commentId);
        i.putExtra("replyUser", replyUser);
        context.startActivity(i);
    }

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {

        View rootView = mInflater.inflate(R.layout.base_actionbar_return_menu,
                null);
        title = (TextView) rootView.findViewById(R.id.tv_title);

        ImageView back = (ImageView) rootView.findViewById(R.id.iv_return);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ImageView menuImage = (ImageView) rootView.findViewById(R.id.iv_menu);
        menuImage.setVisibility(View.GONE);
        TextView menu = (TextView) rootView.findViewById(R.id.tv_menu);
        menu.setVisibility(View.VISIBLE);
        menu.setText("回复");
        menu.setOnClickListener(this);

        return rootView;
    }

    @Override
    protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        View rootView = mInflater.inflate(R.layout.activity_comment_reply,
                container, false);

        mCommentId = getIntent().getStringExtra("commentId");
        mReplyUser = getIntent().getStringExtra("replyUser");
        title.setText("回复  " + mReplyUser);
        et_comment = (EditText) rootView.findViewById(R.id.et_comment);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu://回复
                String content = et_comment.getText().toString();
                // TextUtils.isEmpty rejects only null or "" with a toast. Whitespace-only text
                // passes this check and is sent.
                if (!TextUtils.isEmpty(content)) {
                    reply(content);
                }else{
                    showToast("评论不能为空");
                }
                break;
        }

    }

    public void reply(String content) {
        String url = BookComment2.replyUrl;
        // The replier's id and account name come from the logged-in account, and replySource is
        // fixed at "0".
        Map<String, String> params = new HashMap<String, String>();
        params.put("commentId", mCommentId);
        params.put("replyUserId", getAccount().getUserId());
        params.put("account", getAccount().getUserName());
        params.put("replyContent", content);
        params.put("replySource", "0");

        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the raw response before parsing, including a null one.
                Debugs.d("CommentReply", response);

                // Only a parsed response whose result is true closes the screen. A null response,
                // or a false result leaves the text in place and shows nothing; a network error shows a toast.
                if (response != null) {
                    BookComment2 addResult = JsonModel.parseObject(response,BookComment2.class);
                    if (addResult != null && addResult.getResult()) {
                        showToast("回复评论成功");
                        sendBroadCast();
                        finish();
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("回复评论失败");
            }
        };

        // getHeaders returns only the fixed "authorization: default" header for this post.
        StringRequest request = new StringRequest(Request.Method.POST,url,params,listener,errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String,String>();
                headers.put("authorization","default");
                return headers;
            }
        };
        Volley.getInstance().request(request);
    }

    /**
     * Sends a "comment" broadcast with no extras to signal that a reply was added. It runs before
     * finish on success.
     */
    public void sendBroadCast() {
        Intent i = new Intent();
        i.setAction("comment");
        sendBroadcast(i);
    }
}
