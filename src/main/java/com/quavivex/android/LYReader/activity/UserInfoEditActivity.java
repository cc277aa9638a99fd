/*
 * Lets the user edit a profile (head image, nickname, signature, sex, birthday and tags) and save
 * the changes. The User passed in the launch Intent holds the original values. Input listeners
 * compare each field against it, set one change flag per field, and setMenuState enables the save
 * button while any flag is set. Pictures go from the camera or gallery to PhotoCutActivity, and
 * the cropped file is uploaded at once; the birthday comes from AgeActivity, and tags come from
 * LabelDialog. Both the avatar upload and the profile save share the one "update_info" broadcast,
 * so isUpdateIcon tells UserInfoReceiver which of the two the result belongs to.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.StringItem;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.FileUtils;
import com.quavivex.android.LYReader.util.ImageUtils;
import com.quavivex.android.LYReader.widget.LabelLayout;
import com.quavivex.android.LYReader.widget.RadioGroup;
import com.quavivex.android.LYReader.widget.ShareChoiceDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request codes used to route the results of the camera, gallery, crop and age screens in
	 * onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PHOTO = 2;
	private static final int REQUEST_CUT = 3;
	private static final int REQUEST_AGE = 4;
	private TextView tv_menu;
	private ScrollView sv_root;
	private ImageView iv_userHead;
	private EditText et_name;
	private EditText et_signat;
	private RadioGroup rg_sex;
	private LinearLayout ll_male, ll_female;
	private LinearLayout ll_birthday;
	private TextView tv_year;
	private TextView tv_month;
	private TextView tv_day;
	private TextView tv_birthday;
	private TextView tv_constellation;
	private TextView tv_label;
	private LabelLayout ll_label;
	
	private User account;
	/**
	 * Last visible-frame bottom seen by the layout listener; it starts at 0, so the first layout
	 * pass always resizes the scroll view.
	 */
	private int mLastHeight;
	private BitmapDisplayer displayer;
	/**
	 * Working birthday string, which may differ from the account's until saved; null or empty
	 * means no birthday is set.
	 */
	private String birthday;//用户生日
	/**
	 * Working tag list, parsed from the account's comma-separated tags and replaced when the tag
	 * dialog is confirmed; null means no tags.
	 */
	private String[] userTags;//用户标签
	
	private boolean isUserNameChanged;//昵称是否改变
	private boolean isSexChanged;//性别是否改变
	private boolean isBirthdayChanged;//生日是否改变
	private boolean isSignatChanged;//签名是否改变
	private boolean isUserTagsChanged;//用户标签是否改变
	/**
	 * Set before an avatar upload and cleared before a profile save, so a later "update_info"
	 * broadcast is read as the result of that operation.
	 */
	private boolean isUpdateIcon = false;//是否是修改头像操作
	
	private UserInfoReceiver receiver;
	private ShareChoiceDialog dialog;
	/**
	 * Tag dialog size in pixels, computed once from the screen size in onBaseCreate.
	 */
	private int dialogWidth, dialogHeight;
	
	/**
	 * Does nothing when user is null, so the activity is never opened without an account to edit.
	 */
	public static void launch(Context context, User user) {
		if(user != null) {
			Intent intent = new Intent(context, UserInfoEditActivity.class);
			intent.putExtra("account", user);
			context.startActivity(intent);
		}
	}
	
	@Override
    protected void onBaseCreate(Bundle savedInstanceState) {
		// The User extra is the baseline that every change flag is compared against, and the
		// object that is modified and saved.
		account = (User) getIntent().getSerializableExtra("account");
		displayer = new RoundHeadDisplayer();
		IntentFilter  filter = new IntentFilter();
		filter.addAction("update_info");
		filter.addAction("bind_phone");
		if(receiver == null) {
			receiver = new UserInfoReceiver();
		}
		// Paired with unregisterReceiver in onDestroy; the receiver stays registered for the whole
		// life of the activity.
		registerReceiver(receiver, filter);
		WindowManager wm =  (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// The multiplication runs before the integer division, so a 1080x1920 display gives
		// 1080*4/5 = 864 wide and 1920*7/10 = 1344 high.
		dialogWidth = wm.getDefaultDisplay().getWidth() * 4/5;
		dialogHeight = wm.getDefaultDisplay().getHeight() * 7/10;
    }

	@Override
    protected boolean isContentBehindActionBar() {
	    return true;
    }

	@Override
    protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.actionbar_userinfo_edit, null);
		// The toolbar is made transparent because isContentBehindActionBar returns true, so the
		// content shows beneath it.
		mToolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		tv_menu = (TextView) view.findViewById(R.id.tv_menu);
		tv_menu.setOnClickListener(this);
		view.findViewById(R.id.iv_return).setOnClickListener(this);
	    return view;
    }

	@Override
	protected View onCreateView(ViewGroup container,
			Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_userinfo_edit, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		sv_root = (ScrollView) view.findViewById(R.id.sv_root);
		iv_userHead = (ImageView) view.findViewById(R.id.iv_userHead);
		iv_userHead.setOnClickListener(this);
		view.findViewById(R.id.iv_camera).setOnClickListener(this);
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_signat = (EditText) view.findViewById(R.id.et_signat);
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Comparison uses trimmed text, so adding only spaces does not count as a change;
				// a null original nickname counts as changed only once non-blank text is typed.
				String newStr = s.toString().trim();
				if(account.getNickName() == null) {
					isUserNameChanged = !TextUtils.isEmpty(newStr);
				} else {
					isUserNameChanged = !account.getNickName().equals(newStr);
				}
				// Typing the original value back clears the flag, so the save button turns off
				// again if nothing else has changed.
				setMenuState();
			}
		});
		et_signat.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String newStr = s.toString().trim();
				// Same rule as the nickname: a null original signature becomes changed only when
				// non-blank text is entered.
				if(account.getSignature() == null) {
					isSignatChanged = !TextUtils.isEmpty(newStr);
				} else {
					isSignatChanged = !account.getSignature().equals(newStr);
				}
				setMenuState();
			}
		});
		rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
		ll_male = (LinearLayout) view.findViewById(R.id.ll_male);
		ll_female = (LinearLayout) view.findViewById(R.id.ll_female);
		ll_male.setOnClickListener(this);
		ll_female.setOnClickListener(this);
		rg_sex.setOnCheckedChangeListener2(new RadioGroup.OnGroupCheckedListener() {
			@Override
            public void onCheckedChanged2(RadioGroup group, int checkId) {
				// Female is encoded as sex 2 and any other checked id as 1; the head image's
				// selected state follows the female choice.
				iv_userHead.setSelected(checkId == R.id.rb_female);
				ll_male.setSelected(checkId != R.id.rb_female);
				ll_female.setSelected(checkId == R.id.rb_female);
				int sex = checkId == R.id.rb_female ? 2 : 1;
				isSexChanged = account.getSex() != sex;
				setMenuState();
            }
		});
		ll_birthday = (LinearLayout) view.findViewById(R.id.ll_birthday);
		view.findViewById(R.id.ll_age).setOnClickListener(this);
		tv_year = (TextView) view.findViewById(R.id.tv_year);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
		tv_constellation = (TextView) view.findViewById(R.id.tv_constellation);
		tv_label = (TextView) view.findViewById(R.id.tv_label);
		tv_label.setOnClickListener(this);
		view.findViewById(R.id.rl_label).setOnClickListener(this);
		ll_label = (LabelLayout) view.findViewById(R.id.ll_label);
		view.findViewById(R.id.iv_label).setOnClickListener(this);
		//解决弹出输入法时SrollView不能跟随输入法的缩放而缩放的问题
		final View decorView = getWindow().getDecorView();
		// On each global layout, the visible frame's bottom is the screen edge above the soft
		// keyboard. When it moves, the scroll view is resized to end there: with a bottom of 1100
		// and a scroll view top of 200, its height becomes 900.
		decorView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            Rect r = new Rect();
	            decorView.getWindowVisibleDisplayFrame(r);
	            if(mLastHeight != r.bottom) {
	            	mLastHeight = r.bottom;
	            	ViewGroup.LayoutParams params = sv_root.getLayoutParams();
	            	params.height = r.bottom - sv_root.getTop();
	            	sv_root.setLayoutParams(params);
	            }
	        }
	    });
	}
	
	private void setMenuState() {
		// Save stays disabled until at least one field differs from the account's original value.
		tv_menu.setEnabled(isUserNameChanged || isSexChanged || isBirthdayChanged || isSignatChanged || isUserTagsChanged);
	}

	@Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
		// One chooser dialog is built up front and reused; its first option opens the camera and
		// its second opens the gallery.
		dialog = new ShareChoiceDialog(mContext, 1);
		dialog.setListener(new ShareChoiceDialog.OnShareChoiceListener() {
			
			@Override
			public void onSecondClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);  
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, REQUEST_PHOTO);
			}
			
			@Override
			public void onFirstClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = createFile();
				// The camera returns no file path, so the target path is stored in AppPreferences
				// here and read back in the REQUEST_CAMERA branch of onActivityResult.
				AppPreferences.getInstance().setSavePath(file.getAbsolutePath());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		});
		
		// The fields are filled from the account only after the text watchers exist, so each
		// watcher compares the loaded text with the account and normally leaves its flag false.
		Volley.getInstance().loadImage(account.getHeadUrl(), iv_userHead, displayer);
		iv_userHead.setSelected(account.getSex() == 2);
		et_name.setText(account.getNickName());
		et_name.setSelection(et_name.getText().length());
		// Only sex 1 maps to male; any other value, including 0, checks the female button.
		rg_sex.check(account.getSex() == 1 ? R.id.rb_male : R.id.rb_female);
		et_signat.setText(account.getSignature());
		et_signat.setSelection(et_signat.getText().length());
		birthday = account.getBirthday();
		initBirthday();
		String userTag = account.getUserTags();
		if(userTag != null) {
			userTag = userTag.trim();
			if(!TextUtils.isEmpty(userTag)) {
				// The whole string is trimmed but each tag is not, so "a,b" becomes ["a","b"], and
				// an untrimmed entry can fail to match a label in initUserLabel.
				userTags = userTag.split(",");
			}
		}
		initTags();
    }
	
	//初始化用户生日信息
	private void initBirthday() {
		// With no birthday, the date row is hidden, the placeholder text is shown and the
		// constellation label reads "星座".
		if(TextUtils.isEmpty(birthday)) {
			ll_birthday.setVisibility(View.GONE);
			tv_birthday.setVisibility(View.VISIBLE);
			tv_constellation.setText("星座");
		} else {
			tv_birthday.setVisibility(View.GONE);
			ll_birthday.setVisibility(View.VISIBLE);
			Date date = DateUtils.parseDateOnly(birthday);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			// Calendar months are zero-based, so March gives MONTH 2 and is shown as 3; the
			// 1-based month is also what getConstellation receives.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			tv_year.setText(String.valueOf(year));
			tv_month.setText(String.valueOf(month));
			tv_day.setText(String.valueOf(day));
			String constellation = DateUtils.getConstellation(mContext, month, day);
			tv_constellation.setText(constellation);
		}
	}
	
	//初始化用户标签
	private void initTags() {
		// Old labels are cleared first, so calling this again after the tags change does not
		// duplicate them.
		ll_label.clearLabels();
		if(userTags != null && userTags.length > 0) {
			ll_label.setVisibility(View.VISIBLE);
			tv_label.setVisibility(View.GONE);
			ll_label.setLabels(userTags, mInflater);
		} else {
			ll_label.setVisibility(View.GONE);
			tv_label.setVisibility(View.VISIBLE);
		}
	}
	
	//初始化用户可选标签
	private StringItem[] initUserLabel() {
		// Every selectable tag comes from the userLabel resource array. A current tag missing from
		// that array gets no item, so it is not in the list built when the dialog is confirmed.
		String[] tags = getResources().getStringArray(R.array.userLabel);
		StringItem[] items = new StringItem[tags.length];
		for(int index = 0; index < items.length; index++) {
			final String value = tags[index];
			items[index] = new StringItem(value);
			// An item is checked when its value exactly matches any current tag; duplicates in
			// userTags just set the same flag again.
			if(userTags != null && userTags.length > 0) {
				for(String userTag : userTags) {
					if(value.equals(userTag)) {
						items[index].checked = true;
					}
				}
			}
		}
		return items;
	}
	
	//创建用户标签
	private String createUserTags() {
		String tag;
		// Joins with commas and no trailing separator: ["a","b","c"] gives "a,b,c". A null or
		// empty list gives null, which matches an account with no tags.
		if(userTags != null && userTags.length > 0) {
			StringBuilder builder = new StringBuilder();
			for(int index = 0; index < userTags.length; index++) {
				builder.append(userTags[index]);
				if(index < userTags.length - 1) {
					builder.append(",");
				}
			}
			tag = builder.toString();
		} else {
			tag = null;
		}
		return tag;
	}
	
	/**
	 * 创建保存图片的文件
	 */
	private File createFile() {
		File cacheDir = Volley.getInstance().getImageCacheDirectory();
		// A timestamp-based name in the image cache directory gives each capture its own file.
		File file = new File(cacheDir, FileUtils.getTimestampName()+".jpg");
		return file;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_menu:
			String name = et_name.getText().toString().trim();
			// An empty or blank nickname stops the save with a toast; no account field is changed.
			if(TextUtils.isEmpty(name)) {
				showToast("用户昵称不可为空");
				break;
			}
			account.setNickName(name);
			int sex = rg_sex.getCheckedId() == R.id.rb_male ? 1 : 2;
			account.setSex(sex);
			String signat = et_signat.getText().toString().trim();
			account.setSignature(signat);
			account.setBirthday(birthday);
			// Head URL is cleared on the account before sending; the head image goes through
			// uploadPhoto, not this update.
			account.setHeadUrl(null);
			account.setUserTags(createUserTags());
			// Cleared so the next "update_info" broadcast is treated as the profile-save result,
			// which finishes the activity on success.
			isUpdateIcon = false;
			AccountManager.getInstance().updateUserInfo(account, null, null);
			break;
		case R.id.iv_userHead:
		case R.id.iv_camera:
			if(!dialog.isShowing()) {
				// Toggles the soft keyboard before showing the chooser; if it was already hidden,
				// this call may show it instead.
				CommonUtils.toggleKeyboard(mContext);
				dialog.show();
			}
			break;
		case R.id.ll_male:
			rg_sex.check(R.id.rb_male);
			break;
		case R.id.ll_female:
			rg_sex.check(R.id.rb_female);
			break;
		case R.id.ll_age:
			// AgeActivity opens with no preset date when none is set; otherwise it gets the
			// current birthday as year, 1-based month and day.
			if(TextUtils.isEmpty(birthday)) {
				AgeActivity.lanuch(mContext, REQUEST_AGE);
			} else {
				Date date = DateUtils.parseDateOnly(birthday);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				AgeActivity.lanuch(mContext, REQUEST_AGE, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
			}
			break;
		case R.id.rl_label:
		case R.id.tv_label:
		case R.id.iv_label:
			// Items are rebuilt from userTags each time, so checks changed in a cancelled dialog
			// are discarded.
			StringItem[] items = initUserLabel();
			new LabelDialog(mContext, items).show();
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onDestroy() {
	    super.onDestroy();
	    if(receiver != null) {
	    	unregisterReceiver(receiver);
	    }
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Cancelled or failed results are ignored in all branches.
	    if(resultCode == Activity.RESULT_OK) {
	    	switch (requestCode) {
	    	case REQUEST_CAMERA:				
	    		String path = AppPreferences.getInstance().getSavePath();
	    		if(path != null){
	    			PhotoCutActivity.lanuch(mContext, path, REQUEST_CUT);
				} 
				break;
	    	case REQUEST_PHOTO:
	    		if(data != null) {
	    			Uri data2 = data.getData();
	    			// The gallery returns a content Uri, which is turned into a file path before
	    			// cropping.
	    			path = ImageUtils.getPathFromUri(mContext, data2);
	    			PhotoCutActivity.lanuch(mContext, path, REQUEST_CUT);
	    		}
	    		break;
	    	case REQUEST_CUT:
	    		if(data != null) {
	    			String cutPath = data.getStringExtra("bitmapCutPath");
	    			if(cutPath != null) {
	    				Bitmap bitmap = BitmapFactory.decodeFile(cutPath);
	    				if(bitmap != null) {
	    					displayer.display(bitmap, iv_userHead);
	    					// Set before the upload starts, so its broadcast shows the avatar
	    					// message and leaves the activity open.
	    					isUpdateIcon = true;
	    					AccountManager.getInstance().uploadPhoto(getAccount().getUserId(), cutPath, null, null);
						}
	    			}
	    		}
	    		break;
	    	case REQUEST_AGE:
	    		if(data != null) {
	    			// birthday is overwritten even when the extra is absent, and in that case
	    			// initBirthday then shows the empty-birthday state.
	    			birthday = data.getStringExtra("birthday");
	    			if(birthday != null) {
	    				Date originDate = DateUtils.parseDateOnly(account.getBirthday());
	    				// Both dates pass through parseDateOnly and toGMTString, so two strings
	    				// naming the same day compare equal. A null original gives null, which
	    				// never equals now, so setting a first birthday counts as a change.
	    				String origin = originDate == null ? null : originDate.toGMTString();
						String now = DateUtils.parseDateOnly(birthday).toGMTString();
	    				isBirthdayChanged = !now.equals(origin);
	    				setMenuState();
	    			}
	    			// Runs whether or not a birthday came back, so the display always matches the
	    			// working value.
	    			initBirthday();
	    		}
	    		break;
			default:
				break;
			}
	    }
    }
	
	/**
	 * Multi-select dialog over the items built by initUserLabel. Clicks change those items'
	 * checked flags directly, and confirming copies the checked values into userTags.
	 */
	private class LabelDialog  extends AppCompatDialog implements android.view.View.OnClickListener{
		private RecyclerView labelList;
		private StringItem[] labels;
		private TextView confirmButton;
		/**
		 * Number of checked items, counted once from the initial flags and then kept in step with
		 * each toggle; it enforces the limit of 8 and enables confirm.
		 */
		private int selectedCount;
		
		public LabelDialog(Context context, StringItem[] labels) {
			super(context);
			this.labels = labels;
			setContentView(R.layout.dialog_userinfo_label);
			findViewById(R.id.tv_cancel).setOnClickListener(this);
			confirmButton = (TextView) findViewById(R.id.tv_confirm);
			confirmButton.setOnClickListener(this);
			labelList = (RecyclerView) findViewById(R.id.recyclerView_base);
			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			labelList.setLayoutManager(layoutManager);
			LabelAdapter adapter = new LabelAdapter();
			labelList.setAdapter(adapter);
			for(StringItem item : labels) {
				if(item.checked) {
					selectedCount++;
				}
			}
			// Confirm needs at least one selection, so the dialog cannot clear all tags.
			confirmButton.setEnabled(selectedCount > 0);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = dialogWidth;
			params.height = dialogHeight;
			getWindow().setAttributes(params);
			getWindow().setBackgroundDrawableResource(R.drawable.bg_public_dialog);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_confirm:
				List<String> list = new ArrayList<String>();
				for(StringItem item : labels) {
					if(item.checked) {
						list.add(item.value);
					}
				}
				// Items stay in resource-array order, not the order they were picked.
				userTags = list.toArray(new String[0]);
				initTags();
				String tags = createUserTags();
				// Compares the joined string with the account's raw tag string, so a stored value
				// with different spacing or order counts as changed.
				if(account.getUserTags() == null) {
					isUserTagsChanged = !TextUtils.isEmpty(tags);
				} else {
					isUserTagsChanged = !account.getUserTags().equals(tags);
				}
				setMenuState();
				// cancel is used for both buttons; only confirm changes userTags.
				cancel();
				break;
			case R.id.tv_cancel:
				cancel();
				break;
			default:
				break;
			}
		}
		
		private class LabelAdapter extends RecyclerView.Adapter<LabelViewHolder>{

			@Override
            public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View view = mInflater.inflate(R.layout.dialog_userinfo_label_item, parent, false);
	            return new LabelViewHolder(view);
            }

			@Override
            public void onBindViewHolder(LabelViewHolder holder, int position) {
				StringItem item = labels[position];
				holder.labelText.setText(item.value);
				holder.labelText.setSelected(item.checked);
				// Selected state and icon come from the item on each bind, so recycled rows show
				// the right state.
				holder.checkIcon.setVisibility(item.checked ? View.VISIBLE : View.GONE);
            }

			@Override
            public int getItemCount() {
				return labels.length;
            }
			
		}
		
		private class LabelViewHolder extends RecyclerView.ViewHolder{
			TextView labelText;
			ImageView checkIcon;
			
			
			public LabelViewHolder(View itemView) {
				super(itemView);
				labelText = (TextView) itemView.findViewById(R.id.tv_label);
				checkIcon = (ImageView) itemView.findViewById(R.id.iv_label);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getAdapterPosition looks up the row's current item, since a holder is
						// reused for different positions.
						StringItem item = labels[getAdapterPosition()];
						if(item.checked) {
							selectedCount--;
							item.checked = false;
							labelText.setSelected(false);
							checkIcon.setVisibility(View.GONE);
						} else {
							// A ninth selection is refused with a toast and the item stays
							// unchecked; unchecking is always allowed.
							if(selectedCount >= 8) {
								showToast("最多只可选择8个标签");
							} else {
								selectedCount++;
								item.checked = true;
								labelText.setSelected(true);
								checkIcon.setVisibility(View.VISIBLE);
							}
						}
						// The holder's views are updated directly, with no adapter notify, because
						// only this row has changed.
						confirmButton.setEnabled(selectedCount > 0);
					}
				});
			}
			
		}
	}
	
	private class UserInfoReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "update_info" is handled; other registered actions get no response.
			if(intent.getAction().equals("update_info")) {
				// A missing "success" extra defaults to 0 and is handled as a failure. A
				// profile-save success closes the screen, while an avatar success only shows a
				// toast and resets the flag.
				if(intent.getIntExtra("success", 0) == 1) {
					if(!isUpdateIcon) {
						showToast("保存成功");
						dismissProgressDialog();
						finish();
					} else {
						showToast("头像上传成功");
						isUpdateIcon = false;
					}
				} else if(isUpdateIcon) {
					showToast("头像上传失败，请重试");
					isUpdateIcon = false;
				} else {
					showToast("保存失败，请重试");
					dismissProgressDialog();
				}
			}
		}
		
	}
}
