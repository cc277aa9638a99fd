/*
 * Matches the address book against the server's readers and offers to follow or invite each
 * contact. After READ_CONTACTS is granted, requestDatas reads the phone numbers on a background
 * thread. Back on the UI thread, syncFriends dedupes them into contactNames and posts them to the
 * server, and bindFriends splits the answer into readers and others. FriendAdapter lays out the
 * two lists as position ranges, each headed by a title row, and FriendHolder turns its clicks into
 * follow, invite or opening a reader's shelf. contactNames, readers and others are shared state,
 * rebuilt on each load and read by the adapter by position.
 */
package com.quavivex.android.LYReader.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.fragment.MineFragment2;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.model.AddressFriend;
import com.quavivex.android.LYReader.model.PhoneContact;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.model.UserAttentionResult;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * 通讯录书友
 * <p>
 * The phone numbers of the address book are sent to the server, which answers which of them are
 * readers here and whether I follow them. The list shows those readers first (with a follow
 * button, or 已关注), then the other contacts with an invite button that opens an SMS.
 */
public class TogetherActivity extends SimpleActivity implements View.OnClickListener {

	/**
	 * Matched in onRequestPermissionsResult to recognise the answer to this request.
	 */
	private static final int REQUEST_CONTACTS = 0x31;
	/**
	 * View type of the group title rows. Friend rows keep TYPE_DEFAULT.
	 */
	private static final int TYPE_GROUP = 1;
	/**
	 * Body of the SMS that invite pre-fills.
	 */
	private static final String INVITE_TEXT = "我在这里换书、读书，一起来吧！下载地址：" + MineFragment2.RECOMMEND_URL;

	private User account;
	private BitmapDisplayer headDisplayer;
	private FriendAdapter adapter;
	/** Phone number to contact name, in address book order. */
	private final Map<String, String> contactNames = new LinkedHashMap<String, String>();
	/**
	 * Contacts the server marked as readers with a user attached, in address-book order.
	 */
	private final List<AddressFriend> readers = new ArrayList<AddressFriend>();
	/**
	 * Every other contact, each shown with an invite button.
	 */
	private final List<AddressFriend> others = new ArrayList<AddressFriend>();

	public static void launcher(Context context, User account) {
		Intent intent = new Intent(context, TogetherActivity.class);
		intent.putExtra("account", account);
		context.startActivity(intent);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		account = (User) getIntent().getSerializableExtra("account");
		if (account == null) {
			account = getAccount();
		}
		headDisplayer = new RoundHeadDisplayer();
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) view.findViewById(R.id.tv_title)).setText("通讯录书友");
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mLoadingView.setRetryListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				// A retry starts over from reading the address book.
				requestDatas(0, pageCount);
			}
		});
	}

	@Override
	protected void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			requestDatas(0, pageCount);
		} else {
			// The answer comes later, in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_CONTACTS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CONTACTS) {
			// grantResults can be empty when the permission dialog is interrupted, and that case
			// is treated as a refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				requestDatas(0, pageCount);
			} else {
				showLoad();
				mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "没有读取通讯录的权限");
			}
		}
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		adapter = new FriendAdapter();
		return adapter;
	}

	/**
	 * The whole address book is one page: reads it, then asks the server about its numbers.
	 */
	@Override
	protected void requestDatas(int start, int count) {
		// A single request covers the whole address book, so asks for later pages are ignored;
		// hasNextPage is set false so that no more are made.
		if (start > 0) {
			return;
		}
		isLoading = true;
		hasNextPage = false;
		showLoad();
		mLoadingView.showLoading();
		// The contacts query runs off the UI thread. Its result is handed back with runOnUiThread,
		// and the isFinishing check skips it when the screen is closing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PhoneContact> contacts = readContacts(getContentResolver());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							syncFriends(contacts);
						}
					}
				});
			}
		}).start();
	}

	private void syncFriends(List<PhoneContact> contacts) {
		contactNames.clear();
		for (PhoneContact contact : contacts) {
			// When two entries share a number, the first in cursor order keeps its name, and the
			// LinkedHashMap keeps that first-insertion order.
			if (!contactNames.containsKey(contact.getPhoneNum())) {
				contactNames.put(contact.getPhoneNum(), contact.getPhoneName());
			}
		}
		// With no usable numbers, no server request is sent.
		if (contactNames.isEmpty()) {
			isLoading = false;
			mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "通讯录里还没有联系人");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put(AddressFriend.userIdKey, account.getUserId());
		params.put(AddressFriend.typeKey, "1");
		// The numbers are joined with commas, as in "13912345678,5551234".
		params.put(AddressFriend.thirdIdsKey, TextUtils.join(",", contactNames.keySet()));
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debugs.d("together", response);
				isLoading = false;
				// A response that cannot be parsed counts as an empty list, so every contact lands
				// in others.
				List<AddressFriend> friends = JsonModel.parseList(response, AddressFriend.class);
				bindFriends(friends == null ? new ArrayList<AddressFriend>() : friends);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("together", String.valueOf(error));
				isLoading = false;
				mLoadingView.showNetworkError();
			}
		};
		Volley.getInstance().request(new StringRequest(Request.Method.POST, AddressFriend.syncFriendsUrl + account.getUserId(),
				params, listener, errorListener));
	}

	/**
	 * Readers as the server answered; every other contact, named from the address book, after.
	 */
	private void bindFriends(List<AddressFriend> friends) {
		readers.clear();
		others.clear();
		// Server entries are indexed by thirdId, the number that was sent.
		Map<String, AddressFriend> byNumber = new HashMap<String, AddressFriend>();
		for (AddressFriend friend : friends) {
			if (friend.getThirdId() != null) {
				byNumber.put(friend.getThirdId(), friend);
			}
		}
		// Walking contactNames keeps both groups in address-book order, not the server's order;
		// server entries for numbers not in the address book are dropped.
		for (Map.Entry<String, String> contact : contactNames.entrySet()) {
			AddressFriend friend = byNumber.get(contact.getKey());
			if (friend == null) {
				friend = new AddressFriend();
				friend.setThirdId(contact.getKey());
			}
			// The shown name always comes from the address book, even for server entries.
			friend.setPhoneName(contact.getValue());
			// Being a reader needs both the flag and a user. A flagged contact without a user
			// falls into others and gets an invite.
			if (friend.isLereaderFlg() && friend.getUserSimple() != null) {
				readers.add(friend);
			} else {
				others.add(friend);
			}
		}
		// The loading view is hidden before the list is redrawn with the new groups.
		hideLoad();
		adapter.notifyDataSetChanged();
	}

	/** Mobile numbers of the address book, digits only (a leading +86 dropped). */
	private static List<PhoneContact> readContacts(ContentResolver resolver) {
		List<PhoneContact> contacts = new ArrayList<PhoneContact>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (number == null) {
					continue;
				}
				// For example, "+86 139-1234-5678" becomes "8613912345678"; that is 13 digits
				// starting with 86, so it is cut to "13912345678".
				number = number.replaceAll("[^0-9]", "");
				if (number.startsWith("86") && number.length() == 13) {
					number = number.substring(2);
				}
				// Numbers with fewer than 5 digits are skipped.
				if (number.length() < 5) {
					continue;
				}
				PhoneContact contact = new PhoneContact();
				contact.setPhoneName(cursor.getString(0));
				contact.setPhoneNum(number);
				contacts.add(contact);
			}
		} catch (SecurityException e) {
			Debugs.d("together", "contacts not readable");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}

	/**
	 * Needs getUserSimple() to be non-null; FriendHolder only calls this for readers. On success,
	 * isAttended becomes "1" and the row rebinds as 已关注 with its button disabled.
	 */
	private void follow(final AddressFriend friend) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(UserAttentionResult.attentionUserIdKey, friend.getUserSimple().getUserId());
		params.put(UserAttentionResult.typeKey, "add");
		showProgressDialog();
		Volley.getInstance().request(new StringRequest(Request.Method.POST, UserAttentionResult.userAttentionUrl + account.getUserId(), params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						UserAttentionResult result = JsonModel.parseObject(response, UserAttentionResult.class);
						if (result != null && result.getResult()) {
							friend.setIsAttended("1");
							adapter.notifyDataSetChanged();
						} else {
							showToast("关注失败，请稍后重试!");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						showToast("关注失败，请稍后重试!");
					}
				}));
	}

	private void invite(AddressFriend friend) {
		// The smsto URI carries the number. resolveActivity checks that some app can handle it,
		// and a toast is shown when none can.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + friend.getThirdId()));
		intent.putExtra("sms_body", INVITE_TEXT);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			showToast("无法发送短信");
		}
	}

	@Override
	protected String[] registerActions() {
		// This screen listens to no broadcasts.
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_return) {
			finish();
		}
	}

	/**
	 * Rows: a title row before each non-empty group, then its friends.
	 */
	class FriendAdapter extends HeaderFooterAdapter {

		@Override
		public int getDataCount() {
			// Each non-empty group adds one title row. For example, 2 readers and 3 others give 3
			// + 4 = 7 rows.
			return (readers.isEmpty() ? 0 : readers.size() + 1) + (others.isEmpty() ? 0 : others.size() + 1);
		}

		@Override
		public int getDataViewType(int position) {
			int readerRows = readers.isEmpty() ? 0 : readers.size() + 1;
			// With 2 readers, readerRows is 3: row 0 is the readers title, rows 1–2 are readers,
			// row 3 is the others title and rows 4–6 are others. With no readers, readerRows is 0
			// and row 0 is the others title.
			if (position == 0 || (position == readerRows && !others.isEmpty())) {
				return TYPE_GROUP;
			}
			return TYPE_DEFAULT;
		}

		/** The friend of a row, or null for a title row. */
		private AddressFriend getFriend(int position) {
			// Uses the same ranges as getDataViewType. In the 2-and-3 example, position 5 gives
			// index 2, which is others.get(1).
			int readerRows = readers.isEmpty() ? 0 : readers.size() + 1;
			if (position < readerRows) {
				return position == 0 ? null : readers.get(position - 1);
			}
			int index = position - readerRows;
			return index == 0 ? null : others.get(index - 1);
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof GroupHolder) {
				// A title row inside the readers range names the readers group; any other title
				// row names the others group.
				int readerRows = readers.isEmpty() ? 0 : readers.size() + 1;
				((GroupHolder) holder).titleView.setText(position < readerRows && !readers.isEmpty()
						? "已注册的好友(" + readers.size() + ")" : "邀请通讯录好友(" + others.size() + ")");
				return;
			}
			FriendHolder friendHolder = (FriendHolder) holder;
			AddressFriend friend = getFriend(position);
			// The holder keeps the friend so that its click handler can act on it.
			friendHolder.friend = friend;
			friendHolder.phoneName.setText(friend.getPhoneName());
			// The same reader test as in bindFriends decides between a follow row and an invite
			// row.
			if (friend.isLereaderFlg() && friend.getUserSimple() != null) {
				friendHolder.userHead.setVisibility(View.VISIBLE);
				Volley.getInstance().loadImage(friend.getUserSimple().getUserPhotoUrl(), friendHolder.userHead, headDisplayer);
				friendHolder.userName.setVisibility(View.VISIBLE);
				friendHolder.userName.setText(friend.getUserSimple().getUserName());
				boolean attended = "1".equals(friend.getIsAttended());
				friendHolder.action.setText(attended ? "已关注" : "关注");
				// Once the contact is followed the button is disabled, so follow is not sent
				// again.
				friendHolder.action.setEnabled(!attended);
			} else {
				friendHolder.userHead.setVisibility(View.GONE);
				friendHolder.userName.setVisibility(View.GONE);
				friendHolder.action.setText("邀请");
				friendHolder.action.setEnabled(true);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_GROUP) {
				return new GroupHolder(mInflater.inflate(R.layout.together_head_item, parent, false));
			}
			return new FriendHolder(mInflater.inflate(R.layout.activity_together_item, parent, false));
		}
	}

	class GroupHolder extends RecyclerView.ViewHolder {
		TextView titleView;

		GroupHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.head_tv);
		}
	}

	class FriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView userHead;
		TextView userName;
		TextView phoneName;
		TextView action;
		AddressFriend friend;

		FriendHolder(View itemView) {
			super(itemView);
			userHead = (ImageView) itemView.findViewById(R.id.iv_userHead);
			userName = (TextView) itemView.findViewById(R.id.tv_userName);
			phoneName = (TextView) itemView.findViewById(R.id.tv_phoneName);
			action = (TextView) itemView.findViewById(R.id.tv_action);
			action.setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// friend is still null until the holder has been bound.
			if (friend == null) {
				return;
			}
			// The action button follows a reader or invites anyone else. A click elsewhere on the
			// row opens a reader's shelf and does nothing for other contacts.
			boolean reader = friend.isLereaderFlg() && friend.getUserSimple() != null;
			if (v == action) {
				if (reader) {
					follow(friend);
				} else {
					invite(friend);
				}
			} else if (reader) {
				OtherBookShelfActivity.open(mContext, friend.getUserSimple().getUserId(), OtherBookShelfActivity.OPEN_NOT_APPLY);
			}
		}
	}
}
