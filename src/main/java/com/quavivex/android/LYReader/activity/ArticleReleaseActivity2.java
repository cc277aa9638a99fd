/*
 * Runs the screen for writing and publishing an article to a reading circle: a title, a body with
 * emoji, one to four photos and an optional book. Text watchers and photo changes set the
 * isTitleEdited, isContentEdited and isPhotoEdited flags, which control both the publish button's
 * look and whether publishing is allowed. Photos come from the camera or gallery, are compressed
 * into new files and listed in picPaths, where the first entry is the cover. A broadcast receiver
 * removes photos that are deleted on the detail screen. release() then sends everything as one
 * multipart POST through the inner PhotoUploadRequest.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.NetworkResponse;
import com.android.volley.work.Request;
import com.android.volley.work.Response;
import com.android.volley.work.UploadRetryPolicy;
import com.android.volley.work.Volley;
import com.android.volley.work.VolleyLog;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.PopularItem;
import com.quavivex.android.LYReader.model.ReadcircleList;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.emoji.EmojiView;
import com.quavivex.android.LYReader.emoji.ImgEditText;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.FileUtils;
import com.quavivex.android.LYReader.util.ImageUtils;
import com.quavivex.android.LYReader.widget.GridLayout;
import com.quavivex.android.LYReader.widget.ReadCirclePopup;
import com.quavivex.android.LYReader.widget.ShareChoiceDialog;
import com.quavivex.android.LYReader.widget.VisibilityAnimationListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ArticleReleaseActivity2 extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Minimum trimmed body length for publishing; it matches the number in the toast shown by
	 * onClick.
	 */
	private static final int MIN_CONTENT_LENGTH = 32;
	/**
	 * Most photos picPaths may hold; addPhoto ignores any photo beyond this count.
	 */
	private static final int MAX_PIC_SIZE = 4;
	private static final int REQUEST_PHOTO = 3;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_BOOK = 1;
	/**
	 * Wait between toggling the keyboard and showing the emoji panel in showEmoji(true).
	 */
	private static final long DELAY_MILLIS = 200;
	/**
	 * Only the first global layout records the baseline visible bottom; later layouts are measured
	 * against mLastHeight.
	 */
	private boolean isFirstLayout = true;
	private TextView tv_menu;
	private View rl_emoji;
	private EmojiView ev_emoji;
	private ImageView iv_emoji;
	/**
	 * Pending cover load for the selected book, kept so it can be cancelled when the book is
	 * replaced or removed.
	 */
	private ImageLoader.ImageContainer selectedContainer;
	private TextView tv_author;
	private TextView tv_bookName;
	private ImageView iv_bookCover;
	private ImgEditText et_descript;
	private EditText et_title;
	private TextView tv_circleType;
	private int mLastHeight;
	private RelativeLayout rl_recommend;
	private View view_shadow;
	private View rl_type;
	private View ll_bottom;
	private boolean isTitleEdited;
	private boolean isContentEdited;
	/**
	 * True as soon as the body has any non-blank text, unlike isContentEdited, which needs
	 * MIN_CONTENT_LENGTH; only the quit dialog uses it.
	 */
	private boolean isContentQuitEdited;
	private boolean isPhotoEdited;
	/**
	 * Paths of the compressed photos in the order they were added; index 0 is sent as the cover
	 * and the rest as extra pictures.
	 */
	private ArrayList<String> picPaths = new ArrayList<String>();
	private GridLayout gl_photos;
	private Book2 selectedBook;
	private ShareChoiceDialog dialog;
	private PhotoDeleteReceiver receiver;
	/**
	 * 0 when started by lanuch, which returns a result; 1 when started by lanuch2, which opens the
	 * circle's list after publishing.
	 */
	private int lanuchFrom;
	/**
	 * Target circle; it starts as the launch extra and the circle picker can replace it before
	 * release reads its id.
	 */
	private PopularItem readcircle;
	/**
	 * Cache of all circles; it is filled once by getReadcircleAdd and reused for every later
	 * popup.
	 */
	private List<PopularItem> readcircles = new ArrayList<PopularItem>();
	/**
	 * Rounded-corner displayer used for the book cover and passed to the circle popup.
	 */
	private BitmapDisplayer bookCoverPlayer;

	/**
	 * Opens the editor for a result; on success the caller gets the new topic id as the "topicId"
	 * extra. A null circle starts nothing, so onViewCreated never sees a null readcircle.
	 */
	public static void lanuch(Activity from, PopularItem readcircle,
			int requestCode) {
		if (readcircle == null) {
			return;
		}
		Intent intent = new Intent(from, ArticleReleaseActivity2.class);
		intent.putExtra("Readcircle", readcircle);
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts the editor with lanuchFrom set to 1, so publishing opens ReadcircleListActivity
	 * instead of returning a result.
	 */
	public static void lanuch2(Activity from, PopularItem readcircle) {
		if (readcircle == null) {
			return;
		}
		Intent intent = new Intent(from, ArticleReleaseActivity2.class);
		intent.putExtra("Readcircle", readcircle);
		intent.putExtra("lanuchFrom", 1);
		from.startActivity(intent);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		readcircle = (PopularItem) getIntent().getSerializableExtra("Readcircle");
		// The current field value (0) is the default, so an intent without the extra behaves like
		// lanuch.
		lanuchFrom = getIntent().getIntExtra("lanuchFrom", lanuchFrom);
		if (receiver == null) {
			receiver = new PhotoDeleteReceiver();
		}
		IntentFilter filter = new IntentFilter("PHOTO_RELEASE_DELETE");
		// Must be paired with the unregisterReceiver call in onDestroy.
		registerReceiver(receiver, filter);

		int cornerRadius = (int) (getResources().getDimensionPixelOffset(R.dimen.size_4dip));
		bookCoverPlayer = new RoundedDisplayer(cornerRadius, 0, R.drawable.bg_book_default_small_lest, R.drawable.bg_book_default_small_lest);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View rootView = mInflater.inflate(R.layout.actionbar_article_release2,
				null);

		tv_menu = (TextView) rootView.findViewById(R.id.tv_menu);
		tv_menu.setOnClickListener(this);
		rootView.findViewById(R.id.iv_return).setOnClickListener(this);

		return rootView;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View rootView = mInflater.inflate(R.layout.activity_article_release2,
				container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		ll_bottom = rootView.findViewById(R.id.ll_bottom);
		rl_emoji = rootView.findViewById(R.id.rl_emoji);
		view_shadow = rootView.findViewById(R.id.view_shadow);
		iv_emoji = (ImageView) rootView.findViewById(R.id.iv_emoji);
		rootView.findViewById(R.id.iv_photo).setOnClickListener(this);
		iv_emoji.setOnClickListener(this);
		rootView.findViewById(R.id.iv_book).setOnClickListener(this);
		rl_type = rootView.findViewById(R.id.rl_type);
		rl_type.setOnClickListener(this);
		tv_circleType = (TextView) rootView.findViewById(R.id.tv_circleType);
		et_title = (EditText) rootView.findViewById(R.id.et_title);
		et_descript = (ImgEditText) rootView.findViewById(R.id.et_descript);
		// Emoji can only go into the body, so moving focus to the title closes the panel.
		et_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showEmoji(false);
				}
			}
		});
		et_descript.setOnClickListener(this);
		ev_emoji = (EmojiView) rootView.findViewById(R.id.ev_emoji);
		ev_emoji.setupPager();
		ev_emoji.setListener(new EmojiView.EmojiListener() {

			@Override
			public void onEmojiClick(int emojiIndex) {
				et_descript.insertEmoji(emojiIndex);
			}

			@Override
			public void onDeleteClick() {
				et_descript.deleteBackward();
			}
		});
		gl_photos = (GridLayout) rootView.findViewById(R.id.gl_photos);
		rl_recommend = (RelativeLayout) rootView
				.findViewById(R.id.rl_recommend);
		iv_bookCover = (ImageView) rootView.findViewById(R.id.iv_bookCover);
		rootView.findViewById(R.id.tv_replace).setOnClickListener(this);
		rootView.findViewById(R.id.tv_delete).setOnClickListener(this);
		tv_bookName = (TextView) rootView.findViewById(R.id.tv_bookName);
		tv_author = (TextView) rootView.findViewById(R.id.tv_author);

		et_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String tag = s.toString().trim();
				// Whitespace alone does not count as a title.
				isTitleEdited = !TextUtils.isEmpty(tag);
				setMenuState();
			}
		});

		et_descript.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String tag = s.toString().trim();
				// For example, 20 non-blank characters make isContentEdited false but
				// isContentQuitEdited true, so publishing is refused while leaving still asks for
				// confirmation.
				isContentEdited = tag.length() >= MIN_CONTENT_LENGTH;
				isContentQuitEdited = !TextUtils.isEmpty(s.toString().trim());
				setMenuState();
			}
		});

		// 软键盘布局变化监听
		final View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Keeps the bottom toolbar above the soft keyboard. Each change in the
						// visible frame's bottom is added to ll_bottom's bottom padding. For
						// example, with a baseline of 1920, a keyboard that moves the bottom to
						// 1100 adds 820 of padding, and closing it back to 1920 adds -820.
						Rect r = new Rect();
						decorView.getWindowVisibleDisplayFrame(r);
						if (isFirstLayout) {
							mLastHeight = r.bottom;
							isFirstLayout = false;
						} else if (r.bottom != mLastHeight) {
							int paddingBottom = ll_bottom.getPaddingBottom()
									+ mLastHeight - r.bottom;
							ll_bottom.setPadding(ll_bottom.getPaddingLeft(),
									ll_bottom.getPaddingTop(),
									ll_bottom.getPaddingRight(), paddingBottom);
							mLastHeight = r.bottom;
						}
					}
				});

		dialog = new ShareChoiceDialog(mContext, 1);
		dialog.setListener(new ShareChoiceDialog.OnShareChoiceListener() {
			@Override
			public void onFirstClick(View v) {
				// The camera writes to a file path chosen here, and the result intent is not read
				// for the image. The path is stored in AppPreferences so the REQUEST_CAMERA branch
				// of onActivityResult can read it back.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = createFile();
				AppPreferences.getInstance().setSavePath(file.getAbsolutePath());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, REQUEST_CAMERA);
			}

			@Override
			public void onSecondClick(View v) {
				Intent getImageByalbum = new Intent(Intent.ACTION_PICK, null);
				getImageByalbum.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(getImageByalbum, REQUEST_PHOTO);
			}
		});
	}

	@Override
	protected void onViewCreated(View rootView, Bundle savedInstanceState) {
		tv_circleType.setText(readcircle.name);
	}

	/**
	 * Names the file with a timestamp inside Volley's image cache directory; only the camera path
	 * uses it.
	 */
	private File createFile() {
		File dir = Volley.getInstance().getImageCacheDirectory();
		File file = new File(dir, FileUtils.getTimestampName() + ".jpg");
		return file;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			// The dialog, when shown, does the finishing itself, so finish here only runs when
			// there is nothing to lose.
			if (!showQuitEditDialog()) {
				finish();
			}
			break;
		case R.id.tv_menu:
			// Checked in order: title, then body length, then photo, so only the first missing
			// item is reported.
			if (!isTitleEdited) {
				showToast("标题不可为空");
				return;
			}
			if (!isContentEdited) {
				showToast("文章内容不可少于32字");
				return;
			}
			if (!isPhotoEdited) {
				showToast("请上传一张封面图");
				return;
			}
			showEmoji(false);
			release();
			break;
		case R.id.iv_photo:
			showEmoji(false);
			CommonUtils.toggleKeyboard(mContext);
			dialog.show();
			break;
		case R.id.iv_book:
		case R.id.tv_replace:
			showEmoji(false);
			CommonUtils.toggleKeyboard(mContext);
			BookReleaseSelectActivity.lanuch(mContext, REQUEST_BOOK);
			break;
		case R.id.rl_type:
			showEmoji(false);
			CommonUtils.toggleKeyboard(mContext);
			getReadcircleAdd();
			break;
		case R.id.tv_delete:
			showEmoji(false);
			// Cancels any cover still loading so it cannot replace the default image after the
			// book is removed.
			if (selectedContainer != null) {
				selectedContainer.cancelRequest();
			}
			iv_bookCover.setImageResource(R.drawable.bg_book_default_small_lest);
			tv_bookName.setText("");
			tv_author.setText("");
			rl_recommend.setVisibility(View.GONE);
			selectedBook = null;
			break;
		case R.id.et_descript:
			showEmoji(false);
			break;
		case R.id.iv_emoji:
			// The selected state of the emoji icon tracks whether the panel is open. It is set in
			// the delayed Runnable, so during the 200 ms wait a second tap opens again instead of
			// closing.
			if (iv_emoji.isSelected()) {
				showEmoji(false);
			} else {
				if (et_descript.isFocused()) {
					showEmoji(true);
				}
			}
			break;
		default:
			break;
		}
	}

	// 发布文章
	private void release() {
		// Checks again for a title, a body and a cover file on disk, and returns without feedback
		// if any is missing. The photo files go into the request, and the JSON reply is handled in
		// the listener below.
		String title = et_title.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			return;
		}
		String content = et_descript.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		if (picPaths.isEmpty()) {
			return;
		}

		final File coverFile = new File(picPaths.get(0));
		if (!coverFile.exists()) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("readcircleId", String.valueOf(readcircle.id));
		params.put("userId", getAccount().getUserId());
		params.put("title", title);
		params.put("content", content);
		if (selectedBook != null) {
			params.put("resourceId", String.valueOf(selectedBook.getBookId()));
			// resourceType is sent only with a book attached; no other resource type is set here.
			params.put("resourceType", "2");
		}

		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				if (TextUtils.isEmpty(response))
					return;

				try {
					JSONObject obj = new JSONObject(response);
					// A reply without "status" only closes the progress dialog. Status 0 means
					// success and must carry "id"; any other status shows the server's "message".
					if (obj.has("status")) {
						if (obj.getInt("status") == 0) {
							int id = obj.getInt("id");
							if (lanuchFrom == 0) {
								Intent intent = new Intent();
								intent.putExtra("topicId", id);
								setResult(Activity.RESULT_OK, intent);
							} else {
								ReadcircleListActivity.lanuch(mContext,
										readcircle.id);
							}
							finish();
						} else {
							String message = obj.getString("message");
							showToast(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("发布失败");
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showToast("发布失败");
			}
		};
		showProgressDialog();
		List<File> files = new ArrayList<File>();
		Iterator<String> iterator = picPaths.iterator();
		// Skips index 0, the cover already held in coverFile. Later paths whose files are gone are
		// dropped from picPaths itself, so the grid's list and the upload can then differ.
		iterator.next();
		File file;
		while (iterator.hasNext()) {
			String next = iterator.next();
			file = new File(next);
			if (!file.exists()) {
				iterator.remove();
			} else {
				files.add(file);
			}
		}
		PhotoUploadRequest request = new PhotoUploadRequest(App.getInstance()
				.getBaseUrl() + "/readcircle/topic/save", listener,
				errorListener, params, coverFile, files);
		Volley.getInstance().request(request);
	}

	private Handler handler = new Handler();
	/**
	 * Opens the emoji panel once the delay set by showEmoji(true) has passed.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			ev_emoji.setVisibility(View.VISIBLE);
			iv_emoji.setSelected(true);
		}
	};

	private void showEmoji(boolean show) {
		// Drops any pending open first, so a hide right after a show is not undone 200 ms later.
		handler.removeCallbacks(run);
		if (show) {
			CommonUtils.toggleKeyboard(mContext);
			handler.postDelayed(run, DELAY_MILLIS);
		} else {
			iv_emoji.setSelected(false);
			ev_emoji.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true when it opened a confirmation dialog and false when nothing was entered, so
	 * callers close the screen themselves only on false. Confirming dismisses the dialog and
	 * finishes.
	 */
	private boolean showQuitEditDialog() {
		boolean isShow = isTitleEdited || isContentQuitEdited || isPhotoEdited;
		if (!isShow)
			return false;

		final AppCompatDialog dialog = new AppCompatDialog(mContext);
		View rootView = mInflater.inflate(R.layout.dialog_article_release, null);
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		rootView.findViewById(R.id.tv_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
		dialog.setContentView(rootView);
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = m.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams attributes = dialog.getWindow()
				.getAttributes();
		// The dialog is four fifths of the screen width; for example, 1080 pixels gives 864.
		attributes.width = width * 4 / 5;
		attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(attributes);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.dialog_location_shape);
		dialog.show();
		return true;
	}

	/**
	 * Fetches the circle list only while the cache is empty. A null or empty reply adds nothing
	 * and shows no popup, so the next tap fetches again; a non-empty reply fills the cache and
	 * opens the picker.
	 */
	private void getReadcircleAdd() {
		if (readcircles.isEmpty()) {
			String url = App.getInstance().getBaseUrl()
					+ "/readcircle/readcircle/list";
			Response.Listener<ReadcircleList> listener = new Response.Listener<ReadcircleList>() {
				@Override
				public void onResponse(ReadcircleList readcircleList) {
					dismissProgressDialog();
					if (readcircleList == null) {
						return;
					}
					if (readcircleList.datas == null) {
						return;
					}
					if (readcircleList.datas.isEmpty()) {
						return;
					}
					readcircles.addAll(readcircleList.datas);
					selectPopupWindow();
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissProgressDialog();
					showToast("列表获取失败");
				}
			};
			showProgressDialog();
			GsonRequest<ReadcircleList> req = new GsonRequest<ReadcircleList>(
					url, ReadcircleList.class, listener, errorListener);
			Volley.getInstance().request(req);
		} else {
			selectPopupWindow();
		}
	}

	private void setMenuState() {
		// Only sets the publish button's look; onClick checks the same three flags itself before
		// publishing.
		tv_menu.setSelected(isTitleEdited && isContentEdited && isPhotoEdited);
	}

	/**
	 * Shows the picker below the type row with the shadow fading in, and the dismiss listener
	 * fades it out again. Choosing a row replaces readcircle, so release posts to the newly chosen
	 * circle.
	 */
	private void selectPopupWindow() {
		final ReadCirclePopup popup = new ReadCirclePopup(mContext, readcircle,  readcircles, bookCoverPlayer);
		popup.setListener(new ReadCirclePopup.OnPositionSelectedListener() {
			@Override
			public void onPositionSelected(int position) {
				readcircle = readcircles.get(position);
				tv_circleType.setText(readcircle.name);
				popup.dismiss();
			}
		});
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.popupwindow_alpha_exit);
				animation
						.setAnimationListener(new VisibilityAnimationListener(
								view_shadow, false));
				view_shadow.startAnimation(animation);
			}
		});
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.popupwindow_alpha_enter);
		animation.setAnimationListener(new VisibilityAnimationListener(
				view_shadow, true));
		view_shadow.startAnimation(animation);
		popup.showAsDropDown(rl_type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Runs after the receiver is released; what it deletes is up to FileUtils.
		FileUtils.clearImageCache(mContext);
	}

	@Override
	public void onBackPressed() {
		if (!showQuitEditDialog()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and camera shots leave the form unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		case REQUEST_BOOK:
			if (data != null) {
				selectedBook = (Book2) data.getSerializableExtra("bookinfo");
				if (selectedBook != null) {
					rl_recommend.setVisibility(View.VISIBLE);
					// A slow cover load for the previous book could otherwise finish after this
					// one and show the wrong image.
					if (selectedContainer != null) {
						selectedContainer.cancelRequest();
					}
					selectedContainer = Volley.getInstance().loadImage(
							selectedBook.getCoverUrl(), iv_bookCover, bookCoverPlayer);
					tv_bookName.setText(selectedBook.getName());
					tv_author.setText(selectedBook.getAuthor());
				}
			}
			break;
		case REQUEST_CAMERA:
			// The camera branch does not look at data; it uses the path saved before the camera
			// was launched.
			String savePath = AppPreferences.getInstance().getSavePath();
			addPhoto(savePath);
			break;
		case REQUEST_PHOTO:
			if (data != null) {
				Uri im = data.getData();
				String path = ImageUtils.getPathFromUri(mContext, im);
				addPhoto(path);
			}
			break;
		}
	}

	/**
	 * Compresses the picked image to a new file, with 100 * 1024 (102400) passed as the size
	 * limit, and adds it to the grid. Empty paths and failed compression are skipped. The count
	 * limit is checked after compressing, so a fifth photo is compressed but not added.
	 */
	private void addPhoto(final String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		File file = FileUtils.createImageFile(mContext);
		final String newFilePath = file.getPath();
		boolean compressImage = ImageUtils.compressImage(filePath, newFilePath,
				100 * 1024);
		if (!compressImage) {
			return;
		}
		if (picPaths.size() >= MAX_PIC_SIZE) {
			return;
		}
		picPaths.add(newFilePath);
		ImageView imageView = (ImageView) mInflater.inflate(
				R.layout.activity_release_photo_item, null);
		// Decodes at the grid's column width so the thumbnail is not loaded at full camera size.
		Bitmap bitmap = ImageUtils.decodeSampledBitmap(newFilePath,
				gl_photos.getColumnWidth(), gl_photos.getColumnWidth());
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		// The path tag is how PhotoDeleteReceiver finds this view again.
		imageView.setTag(newFilePath);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks the index up at click time because earlier deletions shift positions.
				int position = picPaths.indexOf(newFilePath);
				PhotoDetailReleaseActivity.lanuch(mContext, picPaths, position);
			}
		});
		gl_photos.addView(imageView);
		isPhotoEdited = !picPaths.isEmpty();
		setMenuState();
	}

	/**
	 * Handles the "PHOTO_RELEASE_DELETE" broadcast, whose "photo" extra is a path from picPaths.
	 * It removes that path and the grid view tagged with it, then recomputes isPhotoEdited. When
	 * the first photo is removed, the next one becomes the cover.
	 */
	private class PhotoDeleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			if (!"PHOTO_RELEASE_DELETE".equals(action))
				return;

			String photoPath = intent.getStringExtra("photo");
			picPaths.remove(photoPath);
			if (gl_photos != null) {
				for (int idx = 0; idx < gl_photos.getChildCount(); idx++) {
					View childAt = gl_photos.getChildAt(idx);
					Object tag = childAt.getTag();
					// Stops at the first match, so only one view is removed per broadcast.
					if (photoPath.equals(tag)) {
						gl_photos.removeViewAt(idx);
						break;
					}
				}
				isPhotoEdited = !picPaths.isEmpty();
				setMenuState();
			}
		}
	}

	/**
	 * Volley request that posts a multipart body and hands the raw response text to the listener.
	 * The whole entity is built in the constructor and turned into bytes in getBody.
	 */
	private class PhotoUploadRequest extends Request<String> {
		private Response.Listener<String> responseListener;
		MultipartEntity multipartEntity = new MultipartEntity();

		@SuppressWarnings("deprecation")
		private PhotoUploadRequest(String url, Response.Listener<String> listener,
				Response.ErrorListener errorListener, Map<String, String> map,
				File cover, List<File> files) {
			super(Method.POST, url, errorListener);
			responseListener = listener;
			// Builds the body before any network use; getBody and getBodyContentType read the same
			// entity.
			addParts(cover, files, map);
			setRetryPolicy(new UploadRetryPolicy());
		}

		@SuppressWarnings("deprecation")
		private void addParts(File cover, List<File> files, Map<String, String> map) {
			try {
				FileBody fileBody = new FileBody(cover);
				multipartEntity.addPart("topicPic", fileBody);
				for (File file : files) {
					fileBody = new FileBody(file);
					multipartEntity.addPart("picFiles", fileBody);
				}
				StringBody sb;
				for (Map.Entry<String, String> entry : map.entrySet()) {
					sb = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
					multipartEntity.addPart(entry.getKey(), sb);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public String getBodyContentType() {
			// The content type includes the entity's boundary string, which must match the body
			// that getBody writes.
			return multipartEntity.getContentType().getValue();
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			// The whole multipart body, photos included, is built in memory before sending. If
			// writing fails, whatever bytes were written are still returned.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				multipartEntity.writeTo(bos);
			} catch (IOException e) {
				VolleyLog.e("IOException writing to ByteArrayOutputStream");
			}
			return bos.toByteArray();
		}

		@Override
		protected void deliverResponse(String response) {
			onResponseText(response);
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String parsed;
			try {
				// Decodes using the charset from the response headers and falls back to the
				// platform default when it is not supported.
				parsed = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
			} catch (UnsupportedEncodingException e) {
				parsed = new String(response.data);
			}
			return Response.success(parsed,
					HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = super.getHeaders();
			// Replaces a null or empty header map with a new HashMap, so callers get a map they
			// can add to.
			if (headers == null || headers.equals(Collections.emptyMap())) {
				headers = new HashMap<String, String>();
			}
			return headers;
		}

		protected void onResponseText(String response) {
			responseListener.onResponse(response);
		}
	}
}
