package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.ConversationListActivity;
import com.quavivex.android.LYReader.activity.QuavivexMsgActivity;
import com.quavivex.android.LYReader.activity.MyBookReplaceActivity;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.chat.RongChatManager;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.User;

import io.rong.imlib.RongIMClient;

/**
 * Popup listing the letter, replace and secret unread counts. Each row opens its own screen and
 * then dismisses the popup, except the letter row when the IM client is not connected.
 */
public class MessageCountPopup extends PopupWindow implements View.OnClickListener {
	Context context;
	TextView letterCountView,replaceCountView,secretCountView;
	private int letterCount;
	private int replaceCount;
	private int secretCount;
	User book;

	public MessageCountPopup() {
	}

	public MessageCountPopup(Context context, LayoutInflater inflater,int letterCount,int replaceCount,int secretCount,User book) {
		super(context);
		this.context = context;
		this.letterCount = letterCount;
		this.replaceCount = replaceCount;
		this.secretCount = secretCount;
		View popupView = inflater.inflate(R.layout.popupwindow_main, null);
		// The three counts must be assigned before this call, because initViews reads them to show
		// or hide each badge.
		initViews(popupView);
		setContentView(popupView);
		setBackgroundDrawable(popupView.getResources().getDrawable(R.drawable.bg_popup_leyue));
		setOutsideTouchable(true);
		// Together with the background drawable, this lets a tap outside the popup or the back key
		// dismiss it.
		setFocusable(true);
		setWidth(popupView.getResources().getDimensionPixelOffset(R.dimen.size_120dip));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(com.quavivex.android.LYReader.R.style.MainPopupAnimStyle);
	}

	private void initViews(View contentView) {
		letterCountView = (TextView)contentView.findViewById(R.id.tv_letterCount);
		replaceCountView = (TextView)contentView.findViewById(R.id.tv_replaceCount);
		secretCountView = (TextView)contentView.findViewById(R.id.tv_secretCount);
		// Only a count of exactly zero hides the badge. Any other value, negative included, is
		// shown as its number.
		if (letterCount==0){
			letterCountView.setVisibility(View.GONE);
		}else {
			letterCountView.setVisibility(View.VISIBLE);
			letterCountView.setText(String.valueOf(letterCount));
		}
		if(replaceCount==0){
			replaceCountView.setVisibility(View.GONE);
		}else {
			replaceCountView.setVisibility(View.VISIBLE);
			replaceCountView.setText(String.valueOf(replaceCount));
		}
		if (secretCount==0){
			secretCountView.setVisibility(View.GONE);
		}else {
			secretCountView.setVisibility(View.VISIBLE);
			secretCountView.setText(String.valueOf(secretCount));
		}
		contentView.findViewById(R.id.ll_letter).setOnClickListener(this);
		contentView.findViewById(R.id.ll_replace).setOnClickListener(this);
		contentView.findViewById(R.id.ll_secret).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_letter:
				// Any status other than CONNECTED, including a connection still in progress, takes
				// the reconnect branch.
				if (RongIMClient.getInstance().getCurrentConnectionStatus()== RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){
					ConversationListActivity.open(context);
				}else {
					// Not connected yet: reconnect and keep the popup open
					RongChatManager.getInstance(context).connect(AccountManager.getInstance().getCurrentUser().getId(),AccountManager.getInstance().getCurrentUser().getRongCloudToken());
					return;
				}
				break;
			case R.id.ll_replace:
				MyBookReplaceActivity.launcher(context, book);
				AppPreferences.getInstance().clearUnreadMsg(AccountManager.getInstance().getActiveUserId());
				break;
			case R.id.ll_secret:
				AppPreferences.getInstance().clearReminderMsg(AccountManager.getInstance().getActiveUserId());
				QuavivexMsgActivity.openQuavivexMsgActivity(context);
				break;
		}
		// Other view ids also reach this line, so they still close the popup.
		dismiss();
	}
}
