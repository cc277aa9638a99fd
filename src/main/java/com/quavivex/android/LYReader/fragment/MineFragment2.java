/*
 * Builds the account page: onCreateView inflates the layout, registers a broadcast receiver for
 * three actions and hooks every entry row to onClick, which routes each view ID to its screen.
 * User details go through showUserInfo, which is reached from onViewCreated with the stored
 * account, from the receiver on "update_info", and from onResume after AccountManager reloads the
 * user from the server. The unread-exchange badge reads a per-account count from AppPreferences.
 * refreshOpenState maps app.status to a label and to app.baseUrl, a field on the shared app
 * object.
 */
package com.quavivex.android.LYReader.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.ApplyRecomment;
import com.quavivex.android.LYReader.activity.BaoyueActivity;
import com.quavivex.android.LYReader.activity.FeedbackActivity;
import com.quavivex.android.LYReader.activity.IntergralShoppingActivity;
import com.quavivex.android.LYReader.activity.MyAccountActivity;
import com.quavivex.android.LYReader.activity.MyBookCartActivity;
import com.quavivex.android.LYReader.activity.MyBookReplaceActivity;
import com.quavivex.android.LYReader.activity.MyFocuedActivity;
import com.quavivex.android.LYReader.activity.OpenVipActivity;
import com.quavivex.android.LYReader.activity.SetUpActivity;
import com.quavivex.android.LYReader.activity.TogetherActivity;
import com.quavivex.android.LYReader.activity.UserInfoActivity;
import com.quavivex.android.LYReader.activity.WoFreeActivity;
import com.quavivex.android.LYReader.base.BaseFragment;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.util.TextHelper;
import com.quavivex.android.LYReader.util.AnalyticsHelper;
import com.quavivex.android.LYReader.util.DeviceUtils;
import com.quavivex.android.LYReader.util.JsonModel;

/**
 * One onClick serves every clickable row and the avatar, dispatching on the view ID.
 */
public class MineFragment2 extends BaseFragment implements View.OnClickListener{
	/**
	 * Sent as an intent extra, together with RECOMMEND_TITLE, when the recommend row opens
	 * ApplyRecomment.
	 */
	public final static String RECOMMEND_URL="http://203.0.113.10/download/hl/hl.html";
	public final static String RECOMMEND_TITLE="应用推荐";

	private TextView nameView;
	private ImageView headImage;
	private TextView focusCountView, replaceCountView;

	/**
	 * Created once per fragment instance, so a repeated onCreateView reuses the same receiver
	 * object.
	 */
	private UpdateReceiver updateReceiver;
	private TextView woFreeView;

	/**
	 * Display strategy passed to Volley.loadImage for the avatar.
	 */
	private BitmapDisplayer headDisplayer;

	public static MineFragment2 newInstance(){
		return new MineFragment2();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created before any showUserInfo call, because onViewCreated and onResume both run after
		// onCreateView.
		headDisplayer = new RoundHeadDisplayer();

		View view = inflater.inflate(R.layout.fragment_mine2,container,
				false);
		// These three actions are the only ones UpdateReceiver branches on; any other action would
		// reach onReceive and do nothing.
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_info");
		filter.addAction("new_exchange");
		filter.addAction("UPDATE_WOFREE_READCIRCLE");
		if (updateReceiver == null) {
			updateReceiver = new UpdateReceiver();
		}
		// Registered on the hosting activity rather than the fragment; onDestroy unregisters it
		// from the same activity.
		getActivity().registerReceiver(updateReceiver, filter);
		initViews(view);
		return view;
	}

	private void initViews(View view ){
		headImage = (ImageView) view.findViewById(R.id.iv_mineHead);
		headImage.setOnClickListener(this);
		nameView = (TextView) view.findViewById(R.id.tv_mineName);
		focusCountView = (TextView) view.findViewById(R.id.tv_focueCount);
		replaceCountView = (TextView) view.findViewById(R.id.tv_replaceCount);
		woFreeView = (TextView) view.findViewById(R.id.tv_woFree);
		// The field is declared further down, next to refreshOpenState; it must be set here
		// because initViews ends by calling that method.
		openStateView = (TextView) view.findViewById(R.id.tv_open_state);
		
		
		view.findViewById(R.id.ll_focue).setOnClickListener(this);
		view.findViewById(R.id.ll_friend).setOnClickListener(this);
		view.findViewById(R.id.rl_myAccount).setOnClickListener(this);
		view.findViewById(R.id.rl_myBookReplace).setOnClickListener(this);
		view.findViewById(R.id.tv_myOrder).setOnClickListener(this);
		view.findViewById(R.id.tv_mall).setOnClickListener(this);
		view.findViewById(R.id.tv_recommend).setOnClickListener(this);
		view.findViewById(R.id.tv_feedback).setOnClickListener(this);
		view.findViewById(R.id.tv_setting).setOnClickListener(this);
		view.findViewById(R.id.rl_wofree).setOnClickListener(this);
		view.findViewById(R.id.rl_baoyue).setOnClickListener(this);
		view.findViewById(R.id.rl_my_vip).setOnClickListener(this);

		// The free-traffic row is hidden when DeviceUtils returns a blank ID for this device.
		if(TextHelper.isBlank(DeviceUtils.getWoFreeId(activity))){
			view.findViewById(R.id.rl_wofree).setVisibility(View.GONE);
		}
		
		// The count is keyed by account ID. For example, 3 shows the badge with "3", while 0 or a
		// negative count hides it.
		int unread = AppPreferences.getInstance().getUnreadMsgCount(getAccount().getId());
		if(unread > 0 ){
			replaceCountView.setVisibility(View.VISIBLE);
			replaceCountView.setText(String.valueOf(unread));
		}else{
			replaceCountView.setVisibility(View.GONE);
		}
		
		view.findViewById(R.id.tv_recommend).setVisibility(View.VISIBLE);
		refreshOpenState();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Details are shown only when isLogined(true) passes.
		if(isLogined(true)){
			showUserInfo(getAccount());
		}
	}

	private void showUserInfo(User account){
		// Checked again here because the receiver and the onResume reload also call this method.
		if (isLogined(true)) {
			// The avatar is selected for any sex value except 1. For example, 0 or 2 selects it
			// and 1 clears it.
			headImage.setSelected(account.getSex() != 1);
			nameView.setText(account.getNickname());
			focusCountView.setText(String.valueOf(account.getAttentionNum()));
			// The avatar loads asynchronously and is drawn through headDisplayer.
			Volley.getInstance().loadImage(account.getPhotoUrl(), headImage, headDisplayer);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_mineHead:
			UserInfoActivity.launch(activity);
			break;
			case R.id.tv_recommend:
				intent = new Intent(getActivity(), ApplyRecomment.class);
				intent.putExtra("goto_third_party_url_tag", RECOMMEND_URL);
				intent.putExtra(ApplyRecomment.EXTRA_TITLE, RECOMMEND_TITLE);
				getActivity().startActivity(intent);
				break;
			case R.id.rl_wofree:
				WoFreeActivity.open(activity);
				break;
		case R.id.rl_myAccount:
			MyAccountActivity.openActivity(activity);
			break;
		// Opening the exchange list also clears the stored unread count and hides the badge, so
		// the badge stays hidden until a "new_exchange" broadcast brings a new count.
		case R.id.rl_myBookReplace:
			AnalyticsHelper.logEvent("my_changing_book");
			MyBookReplaceActivity.launcher(activity, getAccount());
			AppPreferences.getInstance().clearUnreadMsg(getAccount().getId());
			replaceCountView.setVisibility(View.GONE);
			break;
		case R.id.ll_focue:
			MyFocuedActivity.launcher(activity, getAccount());
			break;
		case R.id.ll_friend:
			TogetherActivity.launcher(activity, getAccount());
			break;
		case R.id.rl_baoyue:
			BaoyueActivity.lanuch(getActivity());
			break;
		case R.id.rl_my_vip:
			OpenVipActivity.lanuch(getActivity());
			break;
		case R.id.tv_myOrder:
			MyBookCartActivity.lanuch(activity);
			break;
		case R.id.tv_mall:
			AnalyticsHelper.logEvent("integral_mall");
			IntergralShoppingActivity.open(activity);
			break;
		case R.id.tv_feedback:
			FeedbackActivity.open(activity);
			break;
		case R.id.tv_setting:
			SetUpActivity.open(activity);
			break;
		default:
			break;
		}
	}
	private TextView openStateView;
	/**
	 * Only status values 0, 1 and 2 are handled, and 1 and 2 set the same base URL. Any other
	 * value leaves the label text and app.baseUrl unchanged.
	 */
	private void refreshOpenState(){
		if(app.status == 0)
		{
			openStateView.setText("未开通");
			app.baseUrl = "http://www.book-portal.example/books";
		}else if(app.status == 1)
		{
			openStateView.setText("已开通");
			app.baseUrl = "http://proxy81.book-partner.example/books";
		}else if(app.status == 2)
		{
			openStateView.setText("已退订");
			app.baseUrl = "http://proxy81.book-partner.example/books";
		}
	}
	/**
	 * Runs on the main thread and updates the views directly, so it relies on initViews having
	 * bound them.
	 */
	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("update_info")) {
				showUserInfo(getAccount());
			} else if (action.equals("new_exchange")) {
				// The count is read once for the check and again for the text. Both reads use the
				// current account ID.
				if (AppPreferences.getInstance().getUnreadMsgCount(getAccount().getId()) > 0) {
					replaceCountView.setVisibility(View.VISIBLE);
					replaceCountView.setText(String.valueOf(AppPreferences.getInstance().getUnreadMsgCount(getAccount().getId())));
				} else {
					replaceCountView.setVisibility(View.GONE);
				}
			}else if (action.equals("UPDATE_WOFREE_READCIRCLE")) {
				refreshOpenState();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, using the same activity the receiver was registered
		// on.
		getActivity().unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On each resume the user is reloaded. The listener casts the response to a String, parses
		// it into a User and shows it. A null response is ignored.
		Response.Listener listener = new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				parseUserInfo((String) response);

			}
			public void parseUserInfo(String result){
				if(result!=null){
					User user = JsonModel.parseObject(result, User.class);
					showUserInfo(user);

				}

			}};
		Response.ErrorListener errorListener = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed reload is only logged, so the page keeps the details it already shows.
				Debugs.d("update",error.toString());

			}};
			
		AccountManager.getInstance().reloadUser(getAccount().getId(), null,listener, errorListener);
	}
}
