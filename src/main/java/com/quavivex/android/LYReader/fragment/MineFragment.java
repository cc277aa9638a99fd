/*
 * Builds the profile page: the current user's avatar, nickname, sex icon and follow count, a badge
 * with the unread book-exchange count, and menu rows that each open an activity. onCreateView
 * registers an UpdateReceiver on the host activity for "update_info" and "new_exchange"
 * broadcasts, and onDestroy unregisters it. "update_info" rebinds the user, and "new_exchange"
 * refreshes the badge from AppPreferences. onResume asks AccountManager to reload the user and
 * passes the parsed result to bindUser. Both clicks and user binding do nothing unless
 * isLogined(true) passes.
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

import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.ApplyRecomment;
import com.quavivex.android.LYReader.activity.FeedbackActivity;
import com.quavivex.android.LYReader.activity.IntergralShoppingActivity;
import com.quavivex.android.LYReader.activity.MainActivity;
import com.quavivex.android.LYReader.activity.MyAccountActivity;
import com.quavivex.android.LYReader.activity.MyBookReplaceActivity;
import com.quavivex.android.LYReader.activity.MyFocuedActivity;
import com.quavivex.android.LYReader.activity.SetUpActivity;
import com.quavivex.android.LYReader.activity.TogetherActivity;
import com.quavivex.android.LYReader.activity.UserInfoActivity2;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.base.BaseFragment;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.util.AnalyticsHelper;
import com.quavivex.android.LYReader.util.JsonModel;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * The page that the recommend row opens through ApplyRecomment.
	 */
	public static final String RECOMMEND_URL = "http://203.0.113.10/download/hl/hl.html";

	public static final String RECOMMEND_TITLE = "应用推荐";

	ImageView headImage;

	ImageView sexImage;
	
	TextView nameText;
	
	TextView focusCountText;
	
	TextView replaceCountText;
	
	RoundedDisplayer headDisplayer;
	
	private UpdateReceiver receiver;
	
	public static MineFragment newInstance(){
		return new MineFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		headDisplayer = new RoundedDisplayer(200, 0, R.drawable.bg_head_default, R.drawable.bg_head_default);
		
		/**
		 * 广播的注册
		 */
		IntentFilter iltf = new IntentFilter();
        iltf.addAction("update_info");
    	iltf.addAction("new_exchange");
		// Keeps a single receiver instance if the view is created again.
		if(receiver == null){
	       	receiver = new UpdateReceiver();
		}
		// The receiver is registered on the host activity, so onDestroy must unregister it through
		// getActivity() as well.
		getActivity().registerReceiver(receiver, iltf);
		bindViews(view);
		return view;
	}
	
	private void bindViews(View view){
		headImage = (ImageView)view.findViewById(R.id.iv_mineHead);
		sexImage = (ImageView)view.findViewById(R.id.iv_mineSex);
		nameText = (TextView)view.findViewById(R.id.tv_mineName);
		focusCountText = (TextView)view.findViewById(R.id.tv_focueCount);
		replaceCountText = (TextView)view.findViewById(R.id.tv_replaceCount);
		
		headImage.setOnClickListener(this);
		view.findViewById(R.id.tv_friend).setOnClickListener(this);
		view.findViewById(R.id.ll_mineFocue).setOnClickListener(this);
		view.findViewById(R.id.rl_myAccount).setOnClickListener(this);
		view.findViewById(R.id.rl_myBookReplace).setOnClickListener(this);
		view.findViewById(R.id.rl_myEbook).setOnClickListener(this);
		view.findViewById(R.id.rl_shoppingMall).setOnClickListener(this);
		//应用推荐
		view.findViewById(R.id.rl_recommend).setOnClickListener(this);
		view.findViewById(R.id.rl_feedBack).setOnClickListener(this);
		view.findViewById(R.id.rl_setting).setOnClickListener(this);
		
		// The badge shows the stored unread count, for example 3 shows "3"; zero or less hides the
		// badge.
		if(AppPreferences.getInstance().getUnreadMsgCount(getAccount().getId()) > 0){
			replaceCountText.setText(String.valueOf(AppPreferences.getInstance().getUnreadMsgCount(getAccount().getId())));
			replaceCountText.setVisibility(View.VISIBLE);
		}else{
			replaceCountText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(isLogined(true)){
			bindUser(getAccount());
		}
	}
	
	/**
	 * The user is either the cached account or a copy parsed from the server in onResume; nothing
	 * is rebound when isLogined(true) fails.
	 */
	public void bindUser(User user){
		if(isLogined(true)){
			// A sex value of 1 puts the icon in its selected state, and any other value shows it
			// unselected.
			sexImage.setSelected(user.getSex() == 1);
			nameText.setText(user.getNickname());
			focusCountText.setText(String.valueOf(user.getAttentionNum()));
			Volley.getInstance().loadImage(user.getPhotoUrl(), headImage, headDisplayer);
		}
	}

	@Override
	public void onClick(View view) {
		// Every row requires a login; if isLogined(true) fails, no row does anything here.
		if(isLogined(true)){
			switch (view.getId()) {
			case R.id.iv_mineHead:
				UserInfoActivity2.launch(activity, getAccount());
				break;
			case R.id.ll_mineFocue:
				MyFocuedActivity.launcher(activity, getAccount());
				break;
			case R.id.tv_friend:
				TogetherActivity.launcher(activity, getAccount());
				break;
			case R.id.rl_myAccount:
				MyAccountActivity.openActivity(activity);
				break;
			case R.id.rl_myBookReplace:
				AnalyticsHelper.logEvent("my_changing_book");
				MyBookReplaceActivity.launcher(activity, getAccount());
				// Opening the exchange list clears the stored unread count and hides the badge,
				// which stays hidden until a later "new_exchange" broadcast finds a positive
				// count.
				AppPreferences.getInstance().clearUnreadMsg(getAccount().getId());
				replaceCountText.setVisibility(View.GONE);
				break;
			case R.id.rl_myEbook:
				// Goes back to MainActivity with checkId set to the bookshelf tab rather than
				// opening a separate e-book screen.
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("checkId", R.id.rb_bookShelf);
				startActivity(intent);
				break;
			case R.id.rl_shoppingMall:
				AnalyticsHelper.logEvent("integral_mall");
				IntergralShoppingActivity.open(activity);
				break;
			case R.id.rl_feedBack:
				FeedbackActivity.open(activity);
				break;
			case R.id.rl_setting:
				SetUpActivity.open(activity);
				break;
			case R.id.rl_recommend:
				Intent intent1 = new Intent(getActivity(), ApplyRecomment.class);
				// The URL travels under the "goto_third_party_url_tag" extra and the title under
				// ApplyRecomment.EXTRA_TITLE.
				intent1.putExtra("goto_third_party_url_tag", RECOMMEND_URL);
				intent1.putExtra(ApplyRecomment.EXTRA_TITLE, RECOMMEND_TITLE);
				getActivity().startActivity(intent1);
			default:
				break;
			}
		}
	}
	
	/**
	 * ClassName:UpdateReceiver <br/>
	 * update_info:更新用户信息
	 * new_exchange:更新换书提醒数量
	 */
	private class UpdateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if(action.equals("update_info")){
	        	// Rebinds from getAccount(), so it shows whatever account data is held when the
	        	// broadcast arrives.
	        	bindUser(getAccount());
	        }else if(action.equals("new_exchange")){
	        	// Uses the same rule as bindViews: a positive stored count shows the badge with
	        	// that number, and anything else hides it.
	        	if(AppPreferences.getInstance().getUnreadMsgCount(getAccount().getId()) > 0){
	        		replaceCountText.setVisibility(View.VISIBLE);
					replaceCountText.setText(String.valueOf(AppPreferences.getInstance().getUnreadMsgCount(getAccount().getId())));
				}else{
					replaceCountText.setVisibility(View.GONE);
				}
	        }
		}
		
	}
	
	@Override
	public void onDestroy() {
		//注销广播
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The user is reloaded on every resume so that changes made in other screens appear; the
		// JSON reply is parsed into a User before binding.
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(response != null){
					User user = JsonModel.parseObject(response, User.class);
					bindUser(user);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged, so the values bound earlier stay on screen.
				Debugs.d("update", error.toString());
			}
		};
		AccountManager.getInstance().reloadUser(getAccount().getId(), null, listener, errorListener);
	}
}
