/*
 * Final registration step: collects nickname, password, birthday, sex and an optional avatar, and
 * posts an account-creation request whose account is the phone passed in as an extra. The avatar
 * goes from camera or gallery through PhotoCutActivity, which returns a cropped file path kept in
 * bitmapResult for upload after registration. On success the user is saved through AccountManager,
 * MainActivity is started, a score event is posted, and a "register" broadcast lets
 * RegisterSecondActivity finish before this screen finishes too. Two checkbox listeners keep the
 * man and woman boxes mutually exclusive and mirror the choice into sex.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.ErrorResponse;
import com.quavivex.android.LYReader.model.ScoreLimitInfo;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.model.UserAccount;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.DeviceUtils2;
import com.quavivex.android.LYReader.util.FileUtils;
import com.quavivex.android.LYReader.util.ImageUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.BirthdayDialog;
import com.quavivex.android.LYReader.widget.ShareChoiceDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第3步
 *
 */
public class RegisterThirdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent to the server as the account field.
	 */
	private String mPhone;

	private ImageView userPhoto;
	private EditText nickname, password;
	private CheckBox checkWoman, checkMan, check_show_password;
	private TextView birthday;

	/**
	 * The three request codes tell apart, in onActivityResult, a camera shot, a gallery pick and
	 * the cropped result returned by PhotoCutActivity.
	 */
	private final static int REQUEST_CAMERA = 1;
	private final static int REQUEST_PHOTO = 2;
	private final static int REQUEST_CUT = 3;

	/**
	 * First option launches the camera, second opens the gallery; both lead to the crop screen.
	 */
	ShareChoiceDialog dialog;

	RoundedDisplayer displayer;
	/**
	 * Path of the cropped avatar file; while null no upload is made after registration.
	 */
	private String bitmapResult = null;

	/**
	 * "1" for man and "2" for woman, as set by the listeners; the default matches neither box
	 * being touched and is later parsed with Integer.parseInt.
	 */
	private String sex="1";

	
	public static void open(Context mContext,String phone){
		Intent intent = new Intent(mContext,RegisterThirdActivity.class);
		intent.putExtra("phone", phone);
		mContext.startActivity(intent);
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionbar = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		TextView title = (TextView) actionbar.findViewById(R.id.tv_title);
		title.setText("注册");
		ImageView return_iv = (ImageView) actionbar.findViewById(R.id.iv_return);
		return_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterThirdActivity.this.finish();
			}
		});
		// The icon is hidden and the text item labelled 保存 takes its place; its clicks reach
		// onClick under R.id.tv_menu and trigger registration.
		ImageView menu = (ImageView) actionbar.findViewById(R.id.iv_menu);
		menu.setVisibility(View.GONE);
		TextView onMenu = (TextView) actionbar.findViewById(R.id.tv_menu);
		onMenu.setVisibility(View.VISIBLE);
		onMenu.setText("保存");
		onMenu.setOnClickListener(this);
		return actionbar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_register_step3, container,
				false);
		userPhoto = (ImageView) view.findViewById(R.id.user_photo_iv);
		userPhoto.setOnClickListener(this);
		nickname = (EditText) view.findViewById(R.id.user_name_et);
		password = (EditText) view.findViewById(R.id.password_et);
		birthday = (TextView) view.findViewById(R.id.user_birthday);
		birthday.setOnClickListener(this);
		check_show_password = (CheckBox) view.findViewById(R.id.check_show_password);
		check_show_password.setOnCheckedChangeListener(passwordVisibilityListener);

		mPhone = getIntent().getStringExtra("phone");
		
		checkMan = (CheckBox) view.findViewById(R.id.sex_man);
		checkWoman = (CheckBox) view.findViewById(R.id.sex_woman);
		
		// Used in onActivityResult to draw the cropped avatar into userPhoto.
		displayer = new RoundedDisplayer(300, 0, R.drawable.bg_head_default,
				R.drawable.bg_head_default);
		
		dialog = new ShareChoiceDialog(mContext, 1);
		dialog.setListener(new ShareChoiceDialog.OnShareChoiceListener() {

			@Override
			public void onFirstClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes straight to this file and its result intent is not read, so
				// the path is stored in AppPreferences and read back under REQUEST_CAMERA.
				File file = createFile();
				AppPreferences.getInstance().setSavePath(file.getAbsolutePath());
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				startActivityForResult(intent, REQUEST_CAMERA);
			}

			@Override
			public void onSecondClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, REQUEST_PHOTO);
			}

		});
		checkMan.setOnCheckedChangeListener(manCheckListener);
		checkWoman.setOnCheckedChangeListener(womanCheckListener);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_menu:
			String username_str = nickname.getText().toString();
			String password_str = password.getText().toString();
			String user_birthday = birthday.getText().toString().trim();
			// Checks run in order nickname, empty password, then length, so "12345" is rejected
			// and "123456" passes; the birthday may be empty.
			if (TextUtils.isEmpty(username_str)) {
				showToast("用户昵称不能为空!");
			} else if (TextUtils.isEmpty(password_str)) {
				showToast("密码不能为空!");
			} else if (password_str.length() < 6) {
				showToast("密码不能少于6位!");
			} else {
				register(username_str, password_str, user_birthday,sex);
			}
			break;
		case R.id.user_photo_iv:
			if(!dialog.isShowing()){
				CommonUtils.toggleKeyboard(mContext);
				dialog.show();
			}
			break;
		case R.id.user_birthday:
			// Opens preset to 1990-1-1; on confirm the selected date is copied into the birthday
			// text, which onClick later reads and trims.
			final BirthdayDialog birthdayDialog = new BirthdayDialog(mContext,
					1990, 1, 1);
			birthdayDialog
					.setCallback(new BirthdayDialog.BirthdayCallback() {

						@Override
						public void onConfirm() {
							birthday.setText(birthdayDialog
									.getSelectedDate());
							birthdayDialog.cancel();
						}

						@Override
						public void onCancel() {
							birthdayDialog.cancel();
						}
					});
			birthdayDialog.show();
			break;
		default:
			break;
		}

	}

	
	/**
	 * Checking man unchecks woman and sets "1", while unchecking man checks woman and sets "2", so
	 * one box always stays checked. The setChecked calls fire the other listener, which agrees.
	 * Example: ticking woman makes the woman listener uncheck man, the man listener then sets
	 * woman (already checked) and "2", and both end on "2".
	 */
	CompoundButton.OnCheckedChangeListener manCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

			if (arg1) {
				checkMan.setChecked(true);
				checkWoman.setChecked(false);
				sex="1";
			}else{
				checkMan.setChecked(false);
				checkWoman.setChecked(true);
				sex="2";
			}
		}
	};
	/**
	 * Mirror of manCheckListener with the roles swapped.
	 */
	CompoundButton.OnCheckedChangeListener womanCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			
			if (arg1) {
				checkMan.setChecked(false);
				checkWoman.setChecked(true);
				sex="2";
			}else{
				checkMan.setChecked(true);
				checkWoman.setChecked(false);
				sex="1";
			}
		}
	};
	
	/**
	 * Checked shows the password as plain text, unchecked masks it; after each input-type change
	 * the cursor is put back at the end of the text.
	 */
	CompoundButton.OnCheckedChangeListener passwordVisibilityListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			if (!arg1) {
				password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				password.setSelection(password.getText().toString()
						.length());
			} else {
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				password.setSelection(password.getText().toString()
						.length());
			}

		}
	};
	
	/**
	 * The password goes through CryptoUtils.encryptPassword before sending, and the other fields
	 * are fixed strings or AppConfig values. Birthday and sex are not in this request; they only
	 * reach the locally built User, which updateUserInfo then sends on.
	 */
	public void register(final String nickname_str,String password_str,final String birthday,final String sex_str) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", mPhone);
		String appPwd = CryptoUtils.encryptPassword(password_str);
		params.put("password", appPwd);
		params.put("nickname", nickname_str);
		params.put("source", "12");
		params.put("version", AppConfig.appVersionName);
		params.put("releaseChannel", AppConfig.channelName);
		params.put("salesChannel", AppConfig.deviceModel);
		params.put("sourceType", "0");
		params.put("clientName", "leyuereader");
		params.put("cvId", AppConfig.channelType);
		StringRequest request = new StringRequest(Request.Method.POST,UserAccount.exchangeUserUrl, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String responseData) {
						handleRegisterResponse(responseData);
					}

					@SuppressWarnings("unused")
					private void handleRegisterResponse(String responseData) {
						Debugs.d("leyue", responseData);
						
						try {
							JSONObject jsonObject = new JSONObject(responseData);
							// Any error body produces the same generic busy toast; the server's
							// message is not shown.
							if (!jsonObject.isNull("error")) {
								ErrorResponse errorResponse = JsonModel
										.parseObject(responseData,
												ErrorResponse.class);
								if (errorResponse != null) {
									showToast("服务器繁忙，请重试！");
								}
							} else {
								UserAccount userAccount = JsonModel.parseObject(
										responseData, UserAccount.class);
								if (userAccount != null) {
									String uId = userAccount.getUserId();
									// Without a non-empty user id nothing else happens: no toast
									// and no navigation.
									if (!TextUtils.isEmpty(uId)) {
										User user = new User();
										user.setId(uId);
										user.setNickname(nickname_str);
										// sex_str is one of the listener values "1" or "2", so the
										// parse yields 1 or 2.
										user.setSex(Integer.parseInt(sex_str));
										user.setBirthday(birthday);
										user.setRongCloudToken(userAccount.getRongCloudToken());
										AccountManager.getInstance().saveUser(
												user);
										AccountManager.getInstance().updateUserInfo(user, null, null);
										showToast("注册成功!");
										Intent intent = new Intent(RegisterThirdActivity.this,MainActivity.class);
										// Upload runs only when a crop result was received, and
										// uses the new user id.
										if(bitmapResult!=null){
											AccountManager.getInstance().uploadPhoto(uId, bitmapResult, null, null);
										}
										startActivity(intent);
										// Reports a score event for the new user id with the
										// device subscriber id, passing null for both callbacks.
										ScoreLimitInfo.postScore(uId, null,
												null,
												14,
												"USER_SIGNIN",
												DeviceUtils2
														.getSubscriberId(mContext),
												1);
										//发送注册成功的广播 关闭MainActivity以下页面
										Intent intent2=new Intent();  
										intent2.setAction("register");  
										RegisterThirdActivity.this.sendBroadcast(intent2); 
										// Finishing last leaves MainActivity, started above, in
										// front.
										finish();
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed JSON also ends in the generic busy toast.
							showToast("服务器繁忙，请重试！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Debugs.d("leyue", error.toString());
						showToast("服务器繁忙，请重试！");
					}
				});

		Volley.getInstance().request(request);
	
	}
	
	/**
	 * Builds a timestamp-named .jpg path in the Volley cache directory for the camera to write
	 * into.
	 */
	private File createFile() {
		File file = Volley.getInstance().getCacheDirectoryFile();
		return new File(file, FileUtils.getTimestampName() + ".jpg");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results fall through and change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				String picPath = AppPreferences.getInstance().getSavePath();
				if (picPath != null) {
					Intent intent = new Intent(mContext,PhotoCutActivity.class);
					intent.putExtra("bitmapPath", picPath);
					startActivityForResult(intent, REQUEST_CUT);
				}
				break;
			case REQUEST_PHOTO:
				if (data != null) {
					Uri uri = data.getData();
					// The gallery returns a content URI, which is turned into a file path because
					// the crop screen takes a "bitmapPath".
					String path = ImageUtils.getPathFromUri(mContext, uri);
					Intent intent = new Intent(mContext,PhotoCutActivity.class);
					intent.putExtra("bitmapPath", path);
					startActivityForResult(intent, REQUEST_CUT);
				}
				break;
			case REQUEST_CUT:
				if (data != null) {
					// The path is kept even if decoding below returns null, so the upload after
					// registration still uses it; only the preview is skipped.
					bitmapResult = data.getStringExtra("bitmapCutPath");
					if (bitmapResult != null) {
						Bitmap bitmap = BitmapFactory.decodeFile(bitmapResult);
						if (bitmap != null) {
							displayer.display(bitmap, userPhoto);
						}
					}
				}
				break;
			}

		}
	}

	@Override
	public void sendBroadcast(Intent intent) {
		super.sendBroadcast(intent);
	}

}
