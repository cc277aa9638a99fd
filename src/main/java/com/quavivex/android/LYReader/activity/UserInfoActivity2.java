/*
 * Profile editor screen that loads a User passed in the launch intent into editable fields, lets
 * each field be changed through separate editor activities, and copies the edits back into that
 * User and sends them to AccountManager when Save is tapped. Birthday, job code and city id are
 * held in fields while editing, and age and constellation are derived from the birthday text.
 * Interests and the first four album photos are fetched over HTTP and shown through two grid
 * adapters that read the shared hobbys and photos lists. Avatar and album images both offer camera
 * capture or gallery pick but take different result paths: avatars go through a cropping screen
 * and AccountManager, while album photos are compressed and posted as a multipart upload. Results
 * of saving and of avatar uploads arrive as an update_info broadcast, told apart by the
 * isUpdateIcon flag.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.AsyncRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.MultipartRequest;
import com.android.volley.work.Response.ErrorListener;
import com.android.volley.work.Response.Listener;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.db.ProvinceCityAreaDao;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.Hobby;
import com.quavivex.android.LYReader.model.PhotoUpload;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.FileUtils;
import com.quavivex.android.LYReader.util.ImageUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.GridLayout;
import com.quavivex.android.LYReader.widget.GridLayout.GridAdapter;
import com.quavivex.android.LYReader.widget.ShareChoiceDialog;
import com.quavivex.android.LYReader.widget.ShareChoiceDialog.OnShareChoiceListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every click handler set on this screen points to the single onClick switch below, which
 * dispatches on the view id.
 */
@SuppressLint("InflateParams")
public class UserInfoActivity2 extends BaseActivity implements OnClickListener
{
	/**
	 * Request codes routed by onActivityResult: 1 to 3 serve the avatar flow (capture or pick,
	 * then crop), 4 to 9 return from the field editors, 10 from the album and photo detail
	 * screens, and 11 and 12 serve the album upload flow, which skips cropping.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PHOTO = 2;
	private static final int REQUEST_CUT = 3;
	private static final int REQUEST_AGE = 4;
	private static final int REQUEST_EMOTION = 5;
	private static final int REQUEST_OCCUPATION = 6;
	private static final int REQUEST_SCHOOL = 7;
	private static final int REQUEST_ADDRESS = 8;
	private static final int REQUEST_INTEREST = 9;
	private static final int REQUEST_PHOTOS = 10;
	
	private static final int REQUEST_CAMERA_UPLOAD = 11;
	private static final int REQUEST_PHOTO_UPLOAD = 12;

	/**
	 * The User travels as a serializable extra under the key "account", which onBaseCreate reads
	 * back, so both sides must use the same key.
	 */
	public static void launch(Context c, User account)
	{
		Intent intent = new Intent(c, UserInfoActivity2.class);
		intent.putExtra("account", account);
		c.startActivity(intent);
	}

	private RelativeLayout rl_me;
	private ImageView iv_mineHead;

	private EditText et_userName;
	private RadioGroup rg_sex;
	private EditText et_signat;

	private TextView tv_userAge;
	private TextView tv_constellation;

	private TextView tv_emotion;
	private TextView tv_occupation;
	private TextView tv_school;
	private TextView tv_address;

	private GridLayout gl_interest;
	private GridLayout gl_photo;
	
	private ShareChoiceDialog dialog;
	private UpdateReceiver mBroadcastReciver;

	private ScrollView sv_parent;
	
	private User account;
	private TextView tv_title;
	
	/**
	 * Pending edits: cityId, birthday (yyyy-MM-dd text) and the job code are held here while
	 * editors return, and are only copied into account when Save is tapped.
	 */
	int cityId;
	String birthday;
	/**
	 * The two grid adapters read these lists directly, so after a list is replaced or changed, the
	 * grid's adapter is cleared and set again to redraw it.
	 */
	List<Hobby> hobbys;
	List<PhotoUpload> photos;
	int occupation;
	private ProvinceCityAreaDao addressDao;
	private String[] occupations;
	private String[] constellation;
	private int[] constellationDay;
	private Drawable actionbarDrawable;
	private Drawable transparentdrawable;
	RoundedDisplayer displayer;
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState)
	{
		View actionbar = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		tv_title = (TextView) actionbar.findViewById(R.id.tv_title);
		tv_title.setText("我的");
		actionbar.findViewById(R.id.iv_return).setOnClickListener(this);
		// The icon menu is hidden and a text Save button takes its place; both it and the return
		// icon route to onClick.
		actionbar.findViewById(R.id.iv_menu).setVisibility(View.GONE);
		TextView tv_menu = (TextView) actionbar.findViewById(R.id.tv_menu);
		tv_menu.setVisibility(View.VISIBLE);
		tv_menu.setText("保存");
		tv_menu.setOnClickListener(this);
		tv_menu.setOnLongClickListener(new OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				showLongClickToast(v, "保存");
				return true;
			}
		});
		return actionbar;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState)
	{
		// initData, called from onCreateView, reads account, displayer and the resource arrays set
		// here, so they must be in place before the view is built.
		account = (User) getIntent().getSerializableExtra("account");
		transparentdrawable = getResources().getDrawable(R.drawable.transparent);
		actionbarDrawable = getResources().getDrawable(R.drawable.bg_actionbar);
		occupations = getResources().getStringArray(R.array.occupation);
		constellation = getResources().getStringArray(R.array.constellation);
		// constellationDay holds one cutoff day per month; getConstellation indexes constellation
		// by month - 1 or month, so constellation needs one more entry than there are months.
		constellationDay = getResources().getIntArray(R.array.constellationDay);
		displayer = new RoundedDisplayer(300, 0, R.drawable.bg_head_default, R.drawable.bg_head_default);
		IntentFilter filter =  new IntentFilter();
		filter.addAction("update_info");
		filter.addAction("bind_phone");
		// Registered here and unregistered in onDestroy; the receiver reports the results of
		// profile saves and avatar uploads.
		if(mBroadcastReciver == null) {
			mBroadcastReciver = new UpdateReceiver();
		}
		registerReceiver(mBroadcastReciver, filter);
		hobbys = new ArrayList<Hobby>();
		// Capacity 4 matches the count=4 page that requestUserPhotos asks for.
		photos = new ArrayList<PhotoUpload>(4);
	}

	@Override
	protected boolean isContentBehindActionBar()
	{
		return true;
	}

	@Override
	protected View onCreateView(ViewGroup parent, Bundle savedInstanceState)
	{
		View view = mInflater.inflate(R.layout.activity_userinfo2, parent, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view)
	{

		sv_parent = (ScrollView) view.findViewById(R.id.sv_parent);
		rl_me = (RelativeLayout) view.findViewById(R.id.rl_me);
		sv_parent.getViewTreeObserver().addOnScrollChangedListener(new OnScrollChangedListener()
		{

			
			@Override
			public void onScrollChanged()
			{
				// Keeps the toolbar transparent and the title hidden while the header is still
				// visible under it: with a 600px header and a 150px toolbar, scrolls up to 450px
				// stay transparent, and from 451px on the solid background and title show.
				if (Math.abs(sv_parent.getScrollY()) <= rl_me.getHeight() - mToolbar.getHeight())
				{
					mToolbar.setBackgroundDrawable(transparentdrawable);
					tv_title.setVisibility(View.GONE);
				}
				else
				{
					mToolbar.setBackgroundDrawable(actionbarDrawable);
					tv_title.setVisibility(View.VISIBLE);
				}

			}
		});
		iv_mineHead = (ImageView) view.findViewById(R.id.iv_mineHead);
		view.findViewById(R.id.iv_camera).setOnClickListener(this);

		et_userName = (EditText) view.findViewById(R.id.et_userName);
		rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
		et_signat = (EditText) view.findViewById(R.id.et_signat);

		view.findViewById(R.id.rl_userAge).setOnClickListener(this);
		tv_userAge = (TextView) view.findViewById(R.id.tv_userAge);
		tv_constellation = (TextView) view.findViewById(R.id.tv_constellation);

		view.findViewById(R.id.rl_emotion).setOnClickListener(this);
		tv_emotion = (TextView) view.findViewById(R.id.tv_emotion);
		view.findViewById(R.id.rl_occupation).setOnClickListener(this);
		tv_occupation = (TextView) view.findViewById(R.id.tv_occupation);
		view.findViewById(R.id.rl_school).setOnClickListener(this);
		tv_school = (TextView) view.findViewById(R.id.tv_school);
		view.findViewById(R.id.rl_address).setOnClickListener(this);
		tv_address = (TextView) view.findViewById(R.id.tv_address);

		view.findViewById(R.id.rl_interest).setOnClickListener(this);
		view.findViewById(R.id.tv_editPhoto).setOnClickListener(this);
		gl_interest = (GridLayout) view.findViewById(R.id.gl_interest);
		gl_interest.setAdapter(new InterestAdapter());
		gl_photo = (GridLayout) view.findViewById(R.id.gl_photo);
		final View decorView = getWindow().getDecorView();
		// Resize the scroll view to the visible window area (e.g. when the soft keyboard shows)
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				// Runs on every layout pass; comparing with mLastHeight applies a new height only
				// when the visible bottom edge moves, since setting layout params requests another
				// layout.
				if (mLastHeight != rect.bottom)
				{
					mLastHeight = rect.bottom;
					ViewGroup.LayoutParams params = sv_parent.getLayoutParams();
					// Example: a visible bottom of 1200 and a scroll view top of 200 give a height
					// of 1000.
					params.height = rect.bottom-sv_parent.getTop();
					sv_parent.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * Last visible-frame bottom applied to sv_parent; it starts at 0, so the first layout with a
	 * non-zero bottom resizes.
	 */
	private int mLastHeight;

	private void initData()
	{
		// This dialog serves the avatar: its choices lead through REQUEST_CAMERA or REQUEST_PHOTO
		// to cropping. showPhotoDialog builds a separate one for album uploads.
		dialog = new ShareChoiceDialog(mContext, 1);
		initAddress();
		dialog.setListener(new OnShareChoiceListener()
		{

			@Override
			public void onSecondClick(View v)
			{
				Intent i = new Intent(Intent.ACTION_PICK, null);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(i, REQUEST_PHOTO);
			}

			@Override
			public void onFirstClick(View v)
			{
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = createFile();
				// The path is stored before launching because onActivityResult reads it back from
				// preferences rather than from the returned intent.
				AppPreferences.getInstance().setSavePath(file.getAbsolutePath());
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intentFromCapture, REQUEST_CAMERA);
			}
		});
		Volley.getInstance().loadImage(account.getPhotoUrl(), iv_mineHead, displayer);
		et_userName.setText(account.getNickname());
		et_userName.setSelection(et_userName.getText().length());
		// Any sex code other than 1 checks the female button; saving maps the choice back to 1 or
		// 2.
		rg_sex.check(account.getSex() == 1 ? R.id.rb_male : R.id.rb_female);
		et_signat.setText(account.getIntroduce());
		et_signat.setSelection(et_signat.getText().length());
		birthday = account.getBirthday();
		initBirthday();
		tv_emotion.setText(account.getEmotion());
		occupation = account.getJob();
		initOccupation();
		tv_school.setText(account.getSchool());
		// The interest grid already shows its add icon from initView, but the photo grid gets its
		// first adapter only when the photo response arrives.
		requestInterests();
		requestUserPhotos();
	}

	

	/**
	 * Opens the address database in doInBackground, then onPostExecute binds a new
	 * ProvinceCityAreaDao to it and fills in the address text.
	 */
	private void initAddress()
	{
		cityId = account.getCityId();
		Volley.getInstance().request(new AsyncRequest()
		{
			
			@Override
			protected void onPostExecute(Object result)
			{
				SQLiteDatabase db = (SQLiteDatabase) result;
				bindAddressDao(db);
			}
			
			@Override
			protected Object doInBackground()
			{
				return openAddressDatabase();
			}
			
			protected SQLiteDatabase openAddressDatabase()
			{
				return Volley.getInstance().openAddressDB(mContext);
			}
			
			protected void bindAddressDao(SQLiteDatabase db)
			{
				if (null != db)
				{
					// If the activity is closing by the time the database opens, the database is
					// closed here, because no dao is created for onDestroy to close.
					if (isFinishing())
					{
						db.close();
						return;
					}
					// Closes a dao left by an earlier call, since initData runs again after a
					// successful save.
					if (addressDao != null)
					{
						addressDao.close();
					}
					addressDao = new ProvinceCityAreaDao(db);
					// A cityId of 0 or below leaves the address text as laid out.
					if(addressDao!=null && cityId > 0)
					{
						tv_address.setText(addressDao.getFullName(cityId));
					}
				}
			}
		});
	}

	private void requestUserPhotos()
	{
		// Cleared before the request, so a reply that parses to no items leaves the grid with only
		// the add-photo cell.
		photos.clear();
		Listener listener = new Listener()
		{

			@Override
			public void onResponse(Object response) {
				handlePhotos((String)response);
			}
			
			public void handlePhotos(String response)
			{
				if(isFinishing() || response == null)
				{
					return;
				}
				String dataStr = response;
				Debugs.i("Log", dataStr);
				List<PhotoUpload> list = JsonModel.parseList(dataStr, PhotoUpload.class);
				if(list!=null && list.size() > 0)
				{
					photos = list;
				}
				gl_photo.clearAdapter();
				gl_photo.setAdapter(new PhotoAdapter());
			}
		};
		ErrorListener  errorListener = new ErrorListener()
		{
			
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Debugs.i("Log", error.toString());
			}
		};
		// The %s takes the user id; start=0&count=4 asks for the first four album entries.
		String url = App.getInstance().getBaseUrl()+"/exchangebook/photoAlbum/queryPhotoAlbumsNew/%s";
		url = String.format(url, account.getId())+"?start=0&count=4";
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}
	
	private void requestInterests()
	{

		Listener listener = new Listener()
		{

			@Override
			public void onResponse(Object response) {
				handleInterests((String)response);

			}
			
			public void handleInterests(String response)
			{
				if(isFinishing() || response == null)
				{
					return;
				}
				String dataStr = response;
				Debugs.i("Log", dataStr);
				List<Hobby> list = JsonModel.parseList(dataStr, Hobby.class);
				// An empty or unparsable reply keeps the current hobbys and grid unchanged.
				if(list!=null && list.size()>0)
				{
					hobbys = list;
					gl_interest.clearAdapter();
					gl_interest.setAdapter(new InterestAdapter());
				}
			}
		};
		ErrorListener  errorListener = new ErrorListener()
		{
			
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Debugs.d("update", error.toString());
			}
		};
		StringRequest request = new StringRequest(String.format(App.getInstance().getBaseUrl()
		+"/exchangebook/userHobby/query/%s/hobbys", account.getId()), listener, errorListener);
		Volley.getInstance().request(request);

	}
	
	

	private void initOccupation()
	{

		// Job codes are 1-based: code 3 shows occupations[2]; 0, negative codes and codes past the
		// array clear the text.
		int index = occupation -1;
		if(index>=0 && index<occupations.length)
		{
			tv_occupation.setText(occupations[index]);
		}
		else
		{
			tv_occupation.setText(null);
		}
	}

	private void initBirthday()
	{
		if(TextUtils.isEmpty(birthday))
		{
			tv_userAge.setVisibility(View.GONE);
			tv_constellation.setVisibility(View.GONE);
			return;
		}
		tv_userAge.setVisibility(View.VISIBLE);
		tv_constellation.setVisibility(View.VISIBLE);
		// stringToDate falls back to the current date when the text does not parse, which gives
		// age 0.
		Date date = stringToDate(birthday);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int age = getAgeByBirthday(year, month, day);
		tv_userAge.setText(getString(R.string.ageUserInfo, age));
		String contellation = getConstellation(month, day);
		tv_constellation.setText(contellation);
	}

	/**
	 * Subtracts the birth year from the current year, then takes one off if this year's birthday
	 * has not come yet. With a year difference of 30, birth month 8 against current month 5 gives
	 * 29; in the same month, current day 10 against birth day 12 gives 29, while day 12 gives 30.
	 * A future date yields 0.
	 */
	private int getAgeByBirthday(int year, int month, int day)
	{
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		int currentMonth = c.get(Calendar.MONTH) + 1;
		int ccurrentDay = c.get(Calendar.DAY_OF_MONTH);
		int age = currentYear - year;
		if (currentMonth <= month)
		{
			if (currentMonth == month)
			{
				if (ccurrentDay < day)
				{
					age--;
				}

			}
			else
			{
				age--;
			}

		}
		return age < 0 ? 0 : age;
	}

	private String getConstellation(int month, int day)
	{
		// month is 1 to 12. Days before that month's cutoff map to constellation[month - 1], the
		// rest to constellation[month]; if the cutoff for month 3 were 21, day 20 would give index
		// 2 and day 21 index 3.
		return day < constellationDay[month - 1] ? constellation[month - 1] : constellation[month];
	}

	/**
	 * Timestamp-named .jpg in the image cache directory, used both as camera output and as the
	 * compression target.
	 */
	private File createFile()
	{
		File imagePath = Volley.getInstance().getImageCacheDirectory();
		File file = new File(imagePath, FileUtils.getTimestampName() + ".jpg");
		return file;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_menu:
			// An empty nickname stops here, before anything is copied into account.
			String nickname = et_userName.getText().toString().trim();
			if (TextUtils.isEmpty(nickname))
			{
				showToast("用户昵称不可为空");
				return;
			}
			account.setNickname(nickname);
			int sex = rg_sex.getCheckedRadioButtonId() == R.id.rb_male?1:2;
			account.setSex(sex);
			String signature = et_signat.getText().toString().trim();
			account.setIntroduce(signature);
			account.setBirthday(birthday);
			account.setEmotion(tv_emotion.getText().toString().trim());
			account.setJob(occupation);
			account.setSchool(tv_school.getText().toString().trim());
			account.setCityId(cityId);
			account.setPhotoUrl(null);
			// The outcome comes back through the update_info broadcast, which UpdateReceiver reads
			// as a profile save while isUpdateIcon is false.
			AccountManager.getInstance().updateUserInfo(account, null, null);
			break;
		case R.id.rl_interest:
			BookTypeActivity.lanuch(mContext,REQUEST_INTEREST, (ArrayList<Hobby>) hobbys, account);
			break;
		case R.id.iv_camera:
			// The isShowing check keeps repeated taps from showing the dialog twice.
			if (!dialog.isShowing())
			{
				CommonUtils.toggleKeyboard(mContext);
				dialog.show();
			}
			break;
		case R.id.rl_userAge:
			Debugs.i("leyue", "birthday "+birthday);
			// With no birthday set, the picker opens at today's date because stringToDate returns
			// the current date for null.
			Date date = stringToDate(birthday);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			AgeActivity.lanuch(mContext, REQUEST_AGE, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH));
			break;
		case R.id.rl_emotion:
			EmotionActivity.lanuch(mContext, tv_emotion.getText().toString(), REQUEST_EMOTION);
			break;
		case R.id.rl_occupation:
			OccupationActivity.lanuch(mContext, occupation, REQUEST_OCCUPATION);
			break;
		case R.id.rl_school:
			SchoolActivity.lanuch(mContext, tv_school.getText().toString(), REQUEST_SCHOOL);
			break;
		case R.id.rl_address:
			AddressActivity.lanuch(mContext, REQUEST_ADDRESS, cityId);
			break;
		case R.id.tv_editPhoto:
			PhotosActivity.lanuch(mContext, REQUEST_PHOTOS, account);
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private Date stringToDate(String dateStr)
	{
		// Null or unparsable text yields the current date rather than null, so callers can always
		// pass the result to setTime.
		if (null != dateStr)
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			try
			{
				Date date = formatter.parse(dateStr);
				return date;
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		return new Date();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code, including
		// REQUEST_PHOTOS.
		if (resultCode == RESULT_OK)
		{
			String path;
			String cutPath;
			switch (requestCode)
			{
			case REQUEST_CAMERA:
				path = AppPreferences.getInstance().getSavePath();
				if (path != null)
				{
					PhotoCutActivity.lanuch(mContext, path, REQUEST_CUT);
				}
				break;
			case REQUEST_PHOTO:
				if (data != null)
				{
					path = ImageUtils.getPathFromUri(mContext, data.getData());
					PhotoCutActivity.lanuch(mContext, path, REQUEST_CUT);
				}
				break;
			case REQUEST_CAMERA_UPLOAD:
				path = AppPreferences.getInstance().getSavePath();
				// A camera photo, like a gallery photo, is compressed into a new cache file first.
				cutPath = createFile().getPath();
				// If compression fails, the user is told the upload failed and nothing is sent.
				if(ImageUtils.compressImage(path, cutPath, 102400))
				{
					uploadPhoto(cutPath);
				}
				else
				{
					showToast("上传失败，请重试!");
				}
				break;
			case REQUEST_PHOTO_UPLOAD:
				if (data != null)
				{
					path = ImageUtils.getPathFromUri(mContext, data.getData());
					cutPath = createFile().getPath();
					if(ImageUtils.compressImage(path, cutPath, 102400))
					{
						uploadPhoto(cutPath);
					}
					else
					{
						showToast("上传失败，请重试!");
					}
				}
				break;
			case REQUEST_CUT:
				if (data != null)
				{
					// The crop screen returns its output path in the bitmapCutPath extra; the
					// image is shown locally before the upload finishes.
					cutPath = data.getStringExtra("bitmapCutPath");
					if(cutPath!=null)
					{
						Bitmap bitmap = BitmapFactory.decodeFile(cutPath);
						if(bitmap != null)
						{
							displayer.display(bitmap, iv_mineHead);
							// Set before uploading, so UpdateReceiver reports the next update_info
							// broadcast as an avatar result and does not finish the screen.
							isUpdateIcon = true;
							AccountManager.getInstance().uploadPhoto(getAccount().getId(), cutPath, null, null);
						}
					}

				}
				break;
			case REQUEST_AGE:
				if (data != null)
				{
					birthday = data.getStringExtra("birthday");
					initBirthday();
				}
				break;
			case REQUEST_EMOTION:
				if (data != null)
				{
					tv_emotion.setText(data.getStringExtra("emotion"));
				}
				break;
			case REQUEST_OCCUPATION:
				if (data != null)
				{
					occupation = data.getIntExtra("type", 0);
					initOccupation();
				}
				break;
			case REQUEST_SCHOOL:
				if (data != null)
				{
					tv_school.setText(data.getStringExtra("school"));
				}
				break;
			case REQUEST_ADDRESS:
				if (data != null)
				{
					// The current cityId is the default, so a result without the extra keeps the
					// old city; the text refreshes only once the dao has loaded.
					cityId = data.getIntExtra("address", cityId);
					if(addressDao!=null)
					{
						String fullName = addressDao.getFullName(cityId);
						tv_address.setText(fullName);
					}
				}
				break;
			case REQUEST_INTEREST:
				if (data != null)
				{
					// hobbys is emptied and refilled in place; a null list leaves no interests.
					List<Hobby> list =  (List<Hobby>) data.getSerializableExtra("hobbys");
					hobbys.clear();
					if(list!=null)
						hobbys.addAll(list);
					gl_interest.clearAdapter();
					gl_interest.setAdapter(new InterestAdapter());
				}
				break;
			case REQUEST_PHOTOS:
				// Any OK result from the album or photo detail screens reloads the first four
				// photos.
				requestUserPhotos();
				break;
			}
		}

	}
	/**
	 * Posts the compressed file as the "files" part together with userId, and deletes the local
	 * file on success and on error alike.
	 */
	private void uploadPhoto(final String filePath)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", account.getId());
		
		Listener successListener = new Listener()
		{
			@Override
			public void onResponse(Object response) {
				handleUploadResult((String)response);
			}
			
			public void handleUploadResult(String response)
			{
				FileUtils.deleteFile(filePath);
				if(response != null)
				{
					PhotoUpload upload = JsonModel.parseObject(response, PhotoUpload.class);
					if(upload != null)
					{
						// The new photo is appended to photos, so the grid grows by one cell, and
						// account's photoUrl takes the uploaded URL.
						account.setPhotoUrl(upload.photoUrl);
						photos.add(upload);
						gl_photo.clearAdapter();
						gl_photo.setAdapter(new PhotoAdapter());
					}
				}
			}
		};
		ErrorListener errorListener = new ErrorListener()
		{
			
			@Override
			public void onErrorResponse(VolleyError error)
			{
				FileUtils.deleteFile(filePath);
				showToast("上传失败");
			}
		};
		MultipartRequest request = new MultipartRequest(App.getInstance().getBaseUrl()
				+"/exchangebook/photoAlbum/save", errorListener, successListener, "files", new File(filePath), params);
		Volley.getInstance().request(request);
	}
	
	/**
	 * True from a successful crop until the next update_info broadcast; it decides whether that
	 * broadcast is read as an avatar upload or a profile save.
	 */
	private boolean isUpdateIcon = false;
	private class UpdateReceiver extends BroadcastReceiver 
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("update_info"))
			{
				// A success extra of 1 means success; a missing extra counts as failure.
				if(intent.getIntExtra("success", 0) == 1)
				{
					if(!isUpdateIcon)
					{
						showToast("保存成功");
						// After a saved profile, the views are refilled from account before the
						// screen closes.
						initData();
						dismissProgressDialog();
						finish();
					}
					else
					{
						showToast("头像上传成功");
						isUpdateIcon = false;
					}
				}
				else
				{
					
					if(isUpdateIcon)
					{
						showToast("头像上传失败，请重试");
						isUpdateIcon = false;
					}
					else
					{
						showToast("保存失败，请重试");
						dismissProgressDialog();
					}
				}
			}
			
		}
		
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with registerReceiver in onBaseCreate; the dao opened through initAddress is
		// closed here too.
		if(mBroadcastReciver!=null)
		{
			unregisterReceiver(mBroadcastReciver);
		}
		if(addressDao!=null)
		{
			addressDao.close();
		}
		super.onDestroy();
	}
	
	
	class PhotoAdapter extends GridAdapter
	{

		@Override
		public int getCount()
		{
			// An empty list still yields one cell, the add-photo placeholder that opens
			// showPhotoDialog.
			return photos.isEmpty()?1:photos.size();
		}

		@Override
		public View getView(final int position)
		{
			ImageView imageView = (ImageView) mInflater.inflate(R.layout.activity_userinfo_photo, null);
			if(photos.isEmpty())
			{
				imageView.setImageResource(R.drawable.bg_tianjiazhaopian);
				imageView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showPhotoDialog();
					}
				});
			}
			else
			{
				PhotoUpload data = photos.get(position);
				Volley.getInstance().loadImage(data.photoUrl+"-100-132", imageView);
				imageView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The last argument is true once four or more photos are loaded.
						PhotoDetailActivity.lanuch(mContext, REQUEST_PHOTOS, account, photos, position, photos.size()>=4);
					}
				});
			}
			return imageView;
		}
		
	}

	class InterestAdapter extends GridAdapter
	{

		@Override
		public int getCount()
		{
			// One extra cell at position hobbys.size() holds the interest icon after all hobby
			// names.
			return hobbys.size()+1;
		}
		
		@Override
		public View getView(int position)
		{
			View view;
			if(position == hobbys.size())
			{
				view = mInflater.inflate(R.layout.activity_userinfo_interesticon, null);
			}
			else
			{
				TextView textView = (TextView) mInflater.inflate(R.layout.activity_userinfo_interest, null);
				textView.setText(hobbys.get(position).hobbyName);
				view = textView;
			}
			return view;
		}
		
	}
	
	/**
	 * Separate dialog for album uploads: its choices return through REQUEST_PHOTO_UPLOAD or
	 * REQUEST_CAMERA_UPLOAD, which compress and upload without cropping.
	 */
	private void showPhotoDialog()
	{
		ShareChoiceDialog dialog = new ShareChoiceDialog(mContext, 1);
		dialog.setListener(new OnShareChoiceListener()
		{
			
			@Override
			public void onSecondClick(View v)
			{
				Intent i = new Intent(Intent.ACTION_PICK, null);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(i, REQUEST_PHOTO_UPLOAD);
			}
			
			@Override
			public void onFirstClick(View v)
			{
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = createFile();
				// REQUEST_CAMERA_UPLOAD reads this saved path back as the source to compress.
				AppPreferences.getInstance().setSavePath(file.getAbsolutePath());
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intentFromCapture, REQUEST_CAMERA_UPLOAD);
			}
		});
		dialog.show();
	}

}
