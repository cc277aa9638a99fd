/*
 * Shows one book comment with its replies and lets the user post a reply or toggle their support
 * for the comment. The comment object arrives serialized in the launching intent and is the state
 * every part shares: the list header binds from it, and successful reply and support requests
 * change its counts and then rebroadcast it under the "ebookInfo_praise" action. Replies are
 * fetched after the views exist and collected in mReplys, which backs every list row after the
 * header. initView, onViewCreated and the adapter read comment without null checks, so they rely
 * on onBaseCreate having set it.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.model.CommentReply;
import com.quavivex.android.LYReader.model.BookCommentDetail;
import com.quavivex.android.LYReader.model.BookComment2;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.JsonModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论详情
 */
public class CommentDetailActivity extends SimpleActivity implements View.OnClickListener{
	
	/**
	 * Does nothing when comment is null, so the screen only opens with a comment; the object goes
	 * in as a Serializable extra, matching the getSerializableExtra read in onBaseCreate.
	 */
	public static void lanuch(Context context, BookCommentDetail comment){
		if(comment != null){
			Intent intent = new Intent(context, CommentDetailActivity.class);
			intent.putExtra(EXTRA_COMMENT, comment);
			context.startActivity(intent);
		}
	}

	/**
	 * One key serves both the launch intent and the sync broadcasts, so receivers of
	 * "ebookInfo_praise" must read the comment with this exact string, spelling included.
	 */
	private static final String EXTRA_COMMENT = "EbookCommentBaen";
	
	private BitmapDisplayer displayer ;
	/**
	 * Backs the rows below the header; a reply posted here is inserted at index 0, which is
	 * adapter position 1 because the header sits at 0.
	 */
	private List<CommentReply> mReplys = new ArrayList<CommentReply>();
	private BookCommentDetail comment;
	
	private View rl_root;
	private EditText et_input;
	private ImageView iv_send;
	private ImageView iv_praise;
	private LinearLayout ll_bottom;
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		// Later methods dereference comment directly, so the activity must be started with this
		// extra set, as lanuch does.
		comment = (BookCommentDetail) getIntent().getSerializableExtra(EXTRA_COMMENT);
		displayer = new RoundHeadDisplayer();
	}
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionbar = mInflater.inflate(R.layout.base_actionbar_return, null);
		TextView tv_title = (TextView) actionbar.findViewById(R.id.tv_title);
		tv_title.setText("评论详情");
		actionbar.findViewById(R.id.iv_return).setOnClickListener(this);
		return actionbar;
	}
	
	@Override
	protected int getLayoutRes() {
		return R.layout.activity_comment_detail;
	}
	
	@Override
	protected void initView(View viewRoot) {
		super.initView(viewRoot);
		rl_root = viewRoot.findViewById(R.id.rl_root);
		et_input = (EditText) viewRoot.findViewById(R.id.et_input);
		iv_send = (ImageView) viewRoot.findViewById(R.id.iv_send);
		iv_praise = (ImageView) viewRoot.findViewById(R.id.iv_praise);
		ll_bottom = (LinearLayout) viewRoot.findViewById(R.id.ll_bottom);
		
		
		iv_send.setOnClickListener(this);
		// Starts disabled because the input is empty; the watcher below turns it on once non-blank
		// text exists.
		iv_send.setEnabled(false);
		iv_praise.setOnClickListener(this);
		// An isSupport value of 1 means this user already supports the comment; praise sends -1 to
		// withdraw in that case.
		iv_praise.setSelected(comment.getIsSupport()==1);
		
		et_input.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Trimming keeps whitespace-only input from enabling send: "  " becomes "" and the
				// button stays disabled.
				String text = s.toString().trim();
				iv_send.setEnabled(!TextUtils.isEmpty(text));
			}
		});
		
		// resize the root view to the visible frame when the soft keyboard shows or hides
		final View decorView = getWindow().getDecorView(); 
		// Each layout pass reads the visible frame; e.g. if its bottom drops from 1920 to 1100
		// when the keyboard opens and rl_root's top is 200, the root gets height 900. The
		// mLastHeight check matters because setLayoutParams triggers another layout, and without
		// it the root would be reset on every pass.
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r); 
				if(mLastHeight!=r.bottom){
					mLastHeight = r.bottom;
					ViewGroup.LayoutParams layoutParams = rl_root.getLayoutParams();
					layoutParams.height = r.bottom-rl_root.getTop();
					rl_root.setLayoutParams(layoutParams);
				}
			}
			
		});
	}
	
	/**
	 * Starts at 0, so the first layout pass always sizes rl_root.
	 */
	private int mLastHeight;
	
	@Override
	protected void onViewCreated(View viewRoot, Bundle savedInstanceState) {
		// The comment's author gets no reply/support bar; the comment's numeric user id is turned
		// into a string to match the account's string id.
		if(getAccount().getUserId().equals(String.valueOf(comment.getUserId()))){
			ll_bottom.setVisibility(View.GONE);
		}else{
			ll_bottom.setVisibility(View.VISIBLE);
		}
		// Asks for replies from offset 0, at most 100 of them, in one request.
		requestDatas(0, 100);
	}
	
	@Override
	protected HeaderFooterAdapter initAdapter() {
		CommentAdapter adapter = new CommentAdapter();
		adapter.setHeaderEnabled(true);
		return adapter;
	}
	
	@Override
	protected void requestDatas(int offect, int num) {
		// With id 42, user "7", offset 0 and count 100 this ends in
		// "42?userId=7&start=0&count=100".
		String url = BookCommentDetail.commentDetailUrl + comment.getId() + "?userId=" + getAccount().getUserId() + "&start=" + offect +"&count=" + num;
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				if (json != null) {
					BookCommentDetail comment2 = JsonModel.parseObject(json,BookCommentDetail.class);
					// A null parse or an empty reply list leaves the list untouched; results are
					// appended, so each call adds to whatever mReplys already holds.
					if(comment2 != null && comment2.getCommentReplys() != null && (!comment2.getCommentReplys().isEmpty())){
						mReplys.addAll(comment2.getCommentReplys());
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		StringRequest request = new StringRequest(url, listener, null);
		Volley.getInstance().request(request);
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_send:
			// Checked again at click time because the click handler reads the field directly
			// rather than trusting the button's enabled state.
			String reply = et_input.getText().toString().trim();
			if(!TextUtils.isEmpty(reply)){
				reply(reply);
			}
			break;
		case R.id.iv_praise:
			praise();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the reply as form fields; on success it builds a local CommentReply stamped with the
	 * device's current time and shows it at the top instead of refetching the list.
	 */
	private void reply(final String replyContent){
		showProgressDialog();
		String url = BookComment2.replyUrl;
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentId", String.valueOf(comment.getId()));
		params.put("replyUserId", getAccount().getUserId());
		params.put("account", getAccount().getAccountName());
		params.put("replyContent", replyContent);
		params.put("replySource", "0");
		
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				dismissProgressDialog();
				if (json != null) {
					BookComment2 comment2 = JsonModel.parseObject(json,BookComment2.class);
					// A response that parses but reports a false result is treated like a failure
					// and toasts; a null body does nothing beyond closing the dialog.
					if(comment2 != null && comment2.getResult()){
						CommentReply reply = new CommentReply();
						reply.replyContent = replyContent;
						reply.userIcon = getAccount().getUserIcon();
						reply.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						reply.account = getAccount().getAccountName();
						// mReplys index 0 is adapter position 1, hence notifyItemInserted(1)
						// below; notifyItemChanged(0) rebinds the header so its reply count shows
						// the new total.
						mReplys.add(0,reply);
						CommonUtils.toggleKeyboard(mContext);
						et_input.setText("");
						// The count is raised before broadcasting so receivers get the updated
						// comment.
						comment.setCommentReplyNum(comment.getCommentReplyNum()+1);
						//同步数据
						Intent intent = new Intent("ebookInfo_praise");
						intent.putExtra(EXTRA_COMMENT, comment);
						sendBroadcast(intent);
						mAdapter.notifyItemInserted(1);
						mAdapter.notifyItemChanged(0);
					}else{
						showToast("回复失败");
					}
				}
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showToast("回复失败");
			}
		};
		
		// getHeaders is overridden so every reply request carries the fixed authorization header.
		StringRequest request = new StringRequest(Request.Method.POST, url, params, listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("authorization", "default");
				return headers;
			}
		};
		showProgressDialog();
		Volley.getInstance().request(request);
	}
	
	/**
	 * Blocks a second support request while one is in flight; both the success and error listeners
	 * clear it, so a stuck request would keep support taps ignored.
	 */
	private boolean isPraising;
	
	private void praise(){
		if(!isPraising){
			isPraising = true;
			String url = BookComment2.commentUrl + comment.getId() + "/user/" + getAccount().getUserId() +"/support";
			Map<String, String> params  = new HashMap<String, String>();
			params.put("commentId", String.valueOf(comment.getId()));
			// Sends -1 to withdraw existing support and 1 otherwise, based on the local isSupport
			// value.
			params.put("support", String.valueOf(comment.getIsSupport()==1?-1:1));
			params.put("userId", getAccount().getUserId());
			params.put("bookId", String.valueOf(comment.getBookId()));
			params.put("commentSource", "0");
			
			Response.Listener<BookComment2> listener = new Response.Listener<BookComment2>() {
				@Override
				public void onResponse(BookComment2 bookComment2) {
					isPraising = false;
					if(bookComment2 != null && bookComment2.getResult()){
						// The branch follows local state, not the response body; because
						// isPraising blocks overlapping requests, that state still matches the
						// value that was sent.
						if(comment.getIsSupport() != 1){
							comment.setSupportNum(comment.getSupportNum()+1);
							comment.setIsSupport(1);
							iv_praise.setSelected(true);
							// Updates the header's views in place instead of notifying the
							// adapter, so the +1 animation can run on the existing view.
							praiseSuccess(comment.getSupportNum());
						}else{
							comment.setSupportNum(comment.getSupportNum()-1);
							comment.setIsSupport(-1);
							iv_praise.setSelected(false);
							cancelPraise(comment.getSupportNum());
						}
						//同步数据
						Intent intent = new Intent("ebookInfo_praise");
						intent.putExtra(EXTRA_COMMENT, comment);
						sendBroadcast(intent);
					}
				}
			};
			
			Response.ErrorListener errorListener = new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					isPraising = false;
				}
			};
			
			GsonRequest<BookComment2> request = new GsonRequest<BookComment2>(Request.Method.POST, url, BookComment2.class,listener, errorListener);
			request.addParams(params);
			Volley.getInstance().request(request);
		}
	}
	
	/**
	 * findViewHolderForAdapterPosition only finds the header while position 0 is laid out; if it
	 * is scrolled away nothing changes here, and bindHeader later reads the already-updated
	 * comment.
	 */
	private void praiseSuccess(int praiseText){
		RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(0);
		if(holder instanceof CommentAdapter.CommentViewHolder){
			final CommentAdapter.CommentViewHolder holder2 = (CommentAdapter.CommentViewHolder) holder;
			holder2.zanCount.setSelected(true);
			holder2.zanCount.setText(String.valueOf(praiseText));
			// Hidden before the animation starts; the listener shows it only while the animation
			// runs and hides it again at the end.
			holder2.addCount.setVisibility(View.INVISIBLE);
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.praise_readcircle);
			animation.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
					holder2.addCount.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					holder2.addCount.setVisibility(View.INVISIBLE);
				}
				
			});
			holder2.addCount.startAnimation(animation);
		}
	}
	
	/**
	 * Clears any running +1 animation so it cannot finish and reshow the indicator after support
	 * is withdrawn.
	 */
	private void cancelPraise(int praiseText){
		RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(0);
		if(holder instanceof CommentAdapter.CommentViewHolder){
			CommentAdapter.CommentViewHolder holder2 = (CommentAdapter.CommentViewHolder) holder;
			holder2.zanCount.setSelected(false);
			holder2.zanCount.setText(String.valueOf(praiseText));
			holder2.addCount.clearAnimation();
			holder2.addCount.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Position 0 is a header bound from comment; the remaining rows come from mReplys. bindItem
	 * indexes mReplys with its position, so it receives a data index, while notify calls in this
	 * class use adapter positions shifted by one for the header.
	 */
	class CommentAdapter extends HeaderFooterAdapter{
		
		@Override
		public int getDataCount() {
			return mReplys.size();
		}
		
		@Override
		public void bindHeader(RecyclerView.ViewHolder holder, int position) {
			CommentViewHolder viewHolder = (CommentViewHolder) holder;
			// Holders are recycled, so the previous avatar load is cancelled so that a slower
			// earlier image cannot land on the new binding.
			if(viewHolder.avatarRequest != null){
				viewHolder.avatarRequest.cancelRequest();
			}
			viewHolder.avatarRequest = Volley.getInstance().loadImage(comment.getUserIcon(),viewHolder.userHead, displayer);
			// Selected only when userVo and userSex are both non-null and userSex equals 2; any
			// missing value leaves it unselected.
			viewHolder.userHead.setSelected((comment.userVo != null && comment.userVo.userSex !=null && comment.userVo.userSex.intValue()==2));
			viewHolder.userName.setText(comment.getUsername());
			viewHolder.time.setText(comment.getCreateTime());
			viewHolder.commentText.setText(comment.getContent());
			viewHolder.zanCount.setText(String.valueOf(comment.getSupportNum()));
			viewHolder.msgCount.setText(String.valueOf(comment.getCommentReplyNum()));
			viewHolder.ratingBar.setRating(comment.getStarsNum());
			viewHolder.zanCount.setSelected(comment.getIsSupport() == 1);
			// Resets the +1 indicator so a rebind, such as after a reply, never leaves a
			// half-finished animation showing.
			viewHolder.addCount.clearAnimation();
			viewHolder.addCount.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			ReplyViewHolder viewHolder = (ReplyViewHolder) holder;
			if(viewHolder.imageRequest != null){
				viewHolder.imageRequest.cancelRequest();
			}
			// No cancel-on-null guard is needed for the reply itself because position is a data
			// index within mReplys.size().
			CommentReply reply = mReplys.get(position);
			viewHolder.imageRequest = Volley.getInstance().loadImage(reply.getUserIcon(),viewHolder.userHead, displayer);
			viewHolder.userName.setText(reply.getAccount());
			viewHolder.time.setText(reply.getCreateTime());
			viewHolder.replyContent.setText(reply.getReplyContent());
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
			RecyclerView.ViewHolder viewHolder;
			switch (viewType) {
			// View type 32767 is the one this adapter treats as the header; any other type builds
			// a reply row.
			case 32767://头部
				View header = mInflater.inflate(R.layout.activity_ebook_info_comment, parent, false);
				viewHolder = new CommentViewHolder(header);
				break;
			default:
				viewHolder = new ReplyViewHolder(mInflater.inflate(R.layout.comment_reply_item, parent, false));
				break;
			}
			return viewHolder;
		}
		
		class ReplyViewHolder extends RecyclerView.ViewHolder{
			ImageLoader.ImageContainer imageRequest;
			ImageView userHead;
			TextView userName;
			TextView time;
			TextView replyContent;
			
			public ReplyViewHolder(View itemView) {
				super(itemView);
				userHead = (ImageView) itemView.findViewById(R.id.iv_userHead);
				userName = (TextView) itemView.findViewById(R.id.tv_userName);
				time = (TextView) itemView.findViewById(R.id.tv_time);
				replyContent = (TextView) itemView.findViewById(R.id.tv_reply);
			}
		}
		
		/**
		 * Owns the header's views and handles taps on the avatar and the support count; both
		 * handlers compare the current user to the comment's author.
		 */
		class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			ImageLoader.ImageContainer avatarRequest;
			ImageView userHead;
			TextView userName;
			TextView time;
			RatingBar ratingBar;
			TextView commentText;
			TextView zanCount;
			TextView msgCount;
			TextView addCount;
			
			
			public CommentViewHolder(View itemView) {
				super(itemView);
				userHead = (ImageView) itemView.findViewById(R.id.iv_userHead);
				userName = (TextView) itemView.findViewById(R.id.tv_userName);
				commentText = (TextView) itemView.findViewById(R.id.tv_comment);
				time = (TextView) itemView.findViewById(R.id.tv_time);
				msgCount = (TextView) itemView.findViewById(R.id.tv_msgCount);
				zanCount = (TextView) itemView.findViewById(R.id.tv_zanCount);
				addCount = (TextView) itemView.findViewById(R.id.tv_addCount);
				ratingBar = (RatingBar) itemView.findViewById(R.id.rb_score);
				
				zanCount.setOnClickListener(this);
				userHead.setOnClickListener(this);
			}
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_userHead:
					// Tapping your own avatar opens your profile; any other author opens their
					// profile by id.
					if(getAccount().getUserId().equals(String.valueOf(comment.getUserId()))){
						UserInfoActivity.launch(mContext);
					}else{
						OtherUserInfoActivity.lanuch(mContext, String.valueOf(comment.getUserId()));
					}
					break;
				case R.id.tv_zanCount:
					// Authors cannot support their own comment, matching the hidden bottom bar in
					// onViewCreated.
					if(!getAccount().getUserId().equals(String.valueOf(comment.getUserId()))){
						praise();
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
