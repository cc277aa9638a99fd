/*
 * Lets the user compose and publish an article into a reading circle: a title, a body, a cropped
 * cover image, optional photos and an optional linked book, all posted as one multipart request.
 * Image picks go through a choice dialog that starts the camera or the gallery. onActivityResult
 * routes each result by request code, sending cover picks to a crop screen and photo picks through
 * compression into addPhoto. The isCoverGetPhoto flag is set before the dialog opens and decides
 * which of those paths a returned image takes. release checks the input, builds form fields from
 * the current circle and book, and sends an UploadRequest. The return button and the back key show
 * a discard dialog whenever anything has been entered.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.CornerDisplayer;
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.work.Debugs;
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
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.util.ImageUtils;
import com.quavivex.android.LYReader.util.FileUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.ShareChoiceDialog;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布文章
 */
@SuppressLint("InflateParams")
public class ArticleReleaseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult switches on; each must stay distinct or results would be
	 * routed to the wrong branch.
	 */
	private static final int REQUEST_BOOK = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_PHOTO = 3;
	// 裁剪
	private static final int REQUEST_CUT = 4;

	/** 上传图片最多数 */
	private static final int MAX_PIC_SIZE = 4;

	/**
	 * Root content view; the global layout listener in initView rewrites its height when the
	 * visible window area changes.
	 */
	private View sv_root;
	/** 再次选择图书 */
	private TextView tv_replace;
	/** 封面 */
	private ImageView iv_cover;
	/** 已选图书 */
	private ImageView iv_book;
	/** 添加图书 */
	private LinearLayout ll_addBook;
	/** 圈子名称 */
	private TextView tv_title;
	/** 添加留念圈内容 */
	private ImageView iv_addPhoto;
	/** 封面按钮，已添加图片 */
	private LinearLayout ll_cover, ll_addPhoto;
	// 文章标题
	private EditText et_title;
	// 文章内容
	private EditText et_descript;
	// 所属书名
	private TextView tv_bookName;
	// 所属书籍作者
	private TextView tv_bookAuthor;
	// 书籍简介
	private TextView tv_bookDescript;
	// 拍照/相册dialog
	private ShareChoiceDialog dialog;
	/**
	 * displayer fills the linked book's cover and falls back to the default book drawable;
	 * coverDisplayer shows the cropped cover with rounded top corners.
	 */
	private BitmapDisplayer displayer;
	private BitmapDisplayer coverDisplayer;
	// 是否为封面添加图片
	private boolean isCoverGetPhoto = true;
	// 封面图片路径
	private String coverPath = "";
	/**
	 * Paths of the compressed photo copies, in the order they were added, matching the thumbnails
	 * in ll_addPhoto; each file is deleted when its thumbnail is removed, on confirmed quit, and
	 * after a successful post.
	 */
	private List<String> picPaths = new ArrayList<String>();

	/**
	 * Target circle: its id is sent as readcircleId, and picking another circle from the title
	 * popup replaces it.
	 */
	private PopularItem readcircle;// 留念圈子

	/**
	 * selectedBook is optional; selectedContainer holds the pending cover load so it can be
	 * cancelled before the book is replaced or removed, keeping an older load from landing on
	 * iv_book.
	 */
	private Book2 selectedBook;
	private ImageLoader.ImageContainer selectedContainer;

	/**
	 * Starts the screen for a result; on success the caller gets the new topic's id in the
	 * "topicId" extra. readcircle must not be null, since onCreateActionBar reads its name.
	 */
	public static void lanuch(Activity c, PopularItem readcircle, int requestCode) {
		Intent i = new Intent(c, ArticleReleaseActivity.class);
		i.putExtra("Readcircle", readcircle);
		c.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The circle extra is read before super.onCreate, so the field is already set before the
		// base class's creation steps run.
		readcircle = (PopularItem) getIntent().getSerializableExtra("Readcircle");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		// The title shows the circle name, and tapping it loads the circle list; tv_menu
		// publishes, and a long press only shows a hint toast.
		View vHeader = mInflater.inflate(R.layout.actionbar_article_release, null);
		tv_title = (TextView) vHeader.findViewById(R.id.tv_title);
		tv_title.setText(readcircle.name);
		tv_title.setOnClickListener(this);
		vHeader.findViewById(R.id.iv_return).setOnClickListener(this);
		TextView tv_menu = (TextView) vHeader.findViewById(R.id.tv_menu);
		tv_menu.setOnClickListener(this);
		tv_menu.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showLongClickToast(v, "发布文章");
				return true;
			}
		});
		return vHeader;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		sv_root = mInflater.inflate(R.layout.activity_article_release, container, false);
		displayer = new DefaultDisplayer(R.drawable.bg_book_default_large, R.drawable.bg_book_default_large);
		int corner = getResources().getDimensionPixelOffset(R.dimen.size_6dip);
		coverDisplayer = new CornerDisplayer(CornerDisplayer.Corner.TOP, corner, 0, 0);
		initView(sv_root);
		return sv_root;
	}

	private void initView(View root) {
		root.findViewById(R.id.fl_cover).setOnClickListener(this);
		iv_cover = (ImageView) root.findViewById(R.id.iv_cover);
		iv_addPhoto = (ImageView) root.findViewById(R.id.iv_addPhoto);
		iv_addPhoto.setOnClickListener(this);
		ll_cover = (LinearLayout) root.findViewById(R.id.ll_cover);
		ll_addBook = (LinearLayout) root.findViewById(R.id.ll_addBook);
		et_title = (EditText) root.findViewById(R.id.et_title);
		et_descript = (EditText) root.findViewById(R.id.et_descript);
		tv_replace = (TextView) root.findViewById(R.id.tv_replace);
		root.findViewById(R.id.rl_select).setOnClickListener(this);
		ll_addPhoto = (LinearLayout) root.findViewById(R.id.ll_addPhoto);
		iv_book = (ImageView) root.findViewById(R.id.iv_book);
		root.findViewById(R.id.iv_delete).setOnClickListener(this);
		tv_bookName = (TextView) root.findViewById(R.id.tv_bookName);
		tv_bookAuthor = (TextView) root.findViewById(R.id.tv_bookAuthor);
		tv_bookDescript = (TextView) root.findViewById(R.id.tv_bookDescript);

		// 可见区域变化时（如软键盘弹出）按可见区域底部调整根布局高度
		final View decorView = getWindow().getDecorView();
		// Compares the bottom of the visible frame with the last one seen, so layout params change
		// only when that bottom actually moves; setLayoutParams causes another layout pass, and
		// without the check every pass would reset them again. Example: the bottom drops from 1920
		// to 1100 when the keyboard opens and the root's top is 200, so the height becomes 900.
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r);
				if (mLastHeight != r.bottom) {
					mLastHeight = r.bottom;
					ViewGroup.LayoutParams layoutParams = sv_root.getLayoutParams();
					layoutParams.height = r.bottom - sv_root.getTop();
					sv_root.setLayoutParams(layoutParams);
				}
			}
		});
		et_title.requestFocus();
	}

	/** 上次可见区域的底部位置 */
	private int mLastHeight;

	@Override
	protected void onViewCreated(View contentView, Bundle savedInstanceState) {
		initData();
	}

	private void initData() {
		// The first dialog button opens the camera and the second opens the gallery.
		dialog = new ShareChoiceDialog(mContext, 1);
		dialog.setListener(new ShareChoiceDialog.OnShareChoiceListener() {

			@Override
			public void onFirstClick(View v) {
				Intent view = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes into this file. The REQUEST_CAMERA branch reads its path back
				// from preferences, not from the result intent.
				File file = createFile();
				AppPreferences.getInstance().setSavePath(file.getAbsolutePath());
				view.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(view, REQUEST_CAMERA);
			}

			@Override
			public void onSecondClick(View v) {
				// A gallery pick returns a content URI, which onActivityResult turns into a file
				// path.
				Intent picker = new Intent(Intent.ACTION_PICK, null);
				picker.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(picker, REQUEST_PHOTO);
			}
		});
	}

	/** 创建一个文件用于存储拍摄的照片 */
	private File createFile() {
		// The file is named from a timestamp and placed in the image cache directory.
		File directory = Volley.getInstance().getImageCacheDirectory();
		File file = new File(directory, FileUtils.getTimestampName() + ".jpg");
		return file;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			// Finishes at once only when nothing has been entered; otherwise the discard dialog
			// decides.
			if (!showQuitEditDialog())
				finish();
			break;
		case R.id.tv_menu:
			release();
			break;
		case R.id.tv_title:
			getReadcircleAdd();// 获取圈子列表
			break;
		case R.id.fl_cover:// 增加封面
			// The flag has to be set before the dialog opens, because onActivityResult reads it to
			// tell a cover pick from a photo pick.
			isCoverGetPhoto = true;
			dialog.show();
			break;
		case R.id.iv_addPhoto:// 添加照片
			isCoverGetPhoto = false;
			dialog.show();
			break;
		case R.id.rl_select: // 重新挑选图书
			BookReleaseSelectActivity.lanuch(mContext, REQUEST_BOOK);
			break;
		case R.id.iv_delete: // 取消图书所属
			// Cancelling the pending load keeps the removed book's cover from appearing in iv_book
			// afterwards.
			if (selectedContainer != null) {
				selectedContainer.cancelRequest();
			}
			iv_book.setImageResource(R.drawable.bg_book_default_large);
			tv_bookName.setText("");
			tv_bookAuthor.setText("");
			tv_bookDescript.setText("");
			tv_replace.setVisibility(View.GONE);
			ll_addBook.setVisibility(View.GONE);
			tv_replace.setVisibility(View.GONE);
			selectedBook = null;
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order (title, content, cover), and the first failure shows a toast and returns
	 * before any progress dialog or request. Title and content are trimmed, so whitespace-only
	 * input counts as empty.
	 */
	private void release() {
		// 发布按钮,文章标题，内容不为空。
		String title = et_title.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast("标题不能为空");
			return;
		}
		String content = et_descript.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("内容不可为空");
			return;
		}
		if (TextUtils.isEmpty(coverPath)) {
			showToast("您还没设置封面");
			return;
		}

		// resourceId and resourceType are sent only when a book is linked.
		Map<String, String> params = new HashMap<String, String>();
		String circleId = String.valueOf(readcircle.id);
		String userId = getAccount().getUserId();
		params.put("readcircleId", circleId);
		params.put("userId", userId);
		params.put("title", title);
		params.put("content", content);
		if (selectedBook != null) {
			params.put("resourceId", String.valueOf(selectedBook.getBookId()));
			params.put("resourceType", "2");
		}

		// A status of 0 counts as success: the returned id goes back to the caller and the screen
		// closes. Any other status shows the server's message. An empty response, or one without
		// status, only dismisses the progress dialog, and a parse failure shows a failure toast.
		Response.Listener<String> successListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("status")) {
							int status = jsonObject.getInt("status");
							if (status == 0) {
								int topicId = jsonObject.getInt("id");
								// Attached copies are deleted only once the server accepts the
								// post, so a rejected post keeps them for another release().
								clearTempImage();
								Intent intent = new Intent();
								intent.putExtra("topicId", topicId);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								String message = jsonObject.getString("message");
								showToast(message);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("发布失败");
					}
				}
			}
		};

		// A network or server error dismisses the progress dialog and shows a failure toast. The
		// temporary photos are kept, so the user can try again.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Debugs.i("leyue", "release error " + error.toString());
				dismissProgressDialog();
				showToast("发布失败");
			}
		};
		showProgressDialog();
		// Files that no longer exist are dropped from picPaths through the iterator, because
		// removing through the list inside a for-each loop would throw
		// ConcurrentModificationException. They are also left out of the upload.
		List<File> pictures = new ArrayList<File>();
		for (Iterator<String> iterator = picPaths.iterator(); iterator.hasNext();) {
			String picPath = iterator.next();
			File file = new File(picPath);
			if (!file.exists()) {
				iterator.remove();
				continue;
			}
			pictures.add(file);
		}
		// The cover is always attached, since release returns earlier while coverPath is empty.
		UploadRequest request = new UploadRequest(App.getInstance().getBaseUrl() + "/readcircle/topic/save", successListener, errorListener, params,
				new File(coverPath), pictures);
		Volley.getInstance().request(request);
	}

	/**
	 * Loads up to 100 circles for the current user, starting at offset 0, and shows them in a
	 * popup under the title. A missing "datas" key or an empty list shows nothing, and a JSON
	 * error is only printed.
	 */
	private void getReadcircleAdd() {
		String userId = getAccount().getUserId();
		String url = App.getInstance().getBaseUrl() + "/readcircle/readcircle/add/" + userId + "?start=0&count=100";
		Response.Listener<String> successListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			public void handleResponse(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("datas")) {
						String content = jsonObject.getString("datas");
						List<PopularItem> items = JsonModel.parseList(content, PopularItem.class);
						if (items == null || items.isEmpty())
							return;
						selectPopupWindow(items);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showToast("列表获取失败");
			}
		};

		// The progress dialog shown here is dismissed in both the success and the error callback.
		showProgressDialog();
		StringRequest request = new StringRequest(url, successListener, errorListener);
		Volley.getInstance().request(request);
	}

	/**
	 * The horizontal offset centres the popup under the title. Example: a 400px title and a 330px
	 * popup give (400 - 330) / 2 = 35px. Picking a row replaces readcircle, so the next release
	 * posts to that circle.
	 */
	private void selectPopupWindow(final List<PopularItem> items) {
		final ListPopupWindow popup = new ListPopupWindow(mContext);
		popup.setAdapter(new ReadcircleAdapter(items));
		int width = getResources().getDimensionPixelOffset(R.dimen.size_110dip);
		popup.setWidth(width);
		popup.setHorizontalOffset((tv_title.getWidth() - width) / 2);
		popup.setHeight(ListPopupWindow.WRAP_CONTENT);
		popup.setModal(true);
		popup.setAnchorView(tv_title);
		popup.setDropDownGravity(Gravity.CENTER_HORIZONTAL);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				readcircle = items.get(position);
				tv_title.setText(readcircle.name);
				popup.dismiss();
			}
		});
		popup.show();
	}

	@Override
	public void onBackPressed() {
		if (!showQuitEditDialog())
			super.onBackPressed();
	}

	/**
	 * Returns true when the dialog was shown, so callers must not finish or go back themselves.
	 * Confirming deletes the temporary photos and finishes.
	 */
	private boolean showQuitEditDialog() {
		if (isEditting()) {
			final AppCompatDialog quitDialog = new AppCompatDialog(mContext);
			View quitView = mInflater.inflate(R.layout.dialog_article_release, null);
			quitView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					quitDialog.dismiss();
				}
			});
			quitView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					quitDialog.dismiss();
					clearTempImage();
					finish();
				}
			});
			quitDialog.setContentView(quitView);
			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			android.view.WindowManager.LayoutParams p = quitDialog.getWindow().getAttributes();
			int width;
			width = display.getWidth();
			p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
			// The dialog takes four fifths of the display width, e.g. 1080 * 4 / 5 = 864px.
			p.width = width * 4 / 5;
			quitDialog.getWindow().setAttributes(p);
			quitDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
			quitDialog.show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes the compressed photo files but leaves the picPaths entries in place.
	 */
	private void clearTempImage() {
		for (String path : picPaths) {
			FileUtils.deleteFile(path);
		}
	}

	/** 是否编辑中,当用于退出作判断 */
	private boolean isEditting() {
		// Counts as editing when the title or body holds any text (whitespace included, since
		// nothing is trimmed here), a book is linked, a cover is shown, or at least one photo
		// thumbnail exists.
		if (!TextUtils.isEmpty(et_title.getText()) || !TextUtils.isEmpty(et_descript.getText()) || selectedBook != null || iv_cover.getDrawable() != null
				|| ll_addPhoto.getChildCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_BOOK:
			if (data == null)
				return;
			selectedBook = (Book2) data.getSerializableExtra("bookinfo");
			if (selectedBook != null) {
				tv_replace.setVisibility(View.VISIBLE);
				ll_addBook.setVisibility(View.VISIBLE);
				if (selectedContainer != null) {
					selectedContainer.cancelRequest();
				}
				// The cover load is started after any earlier one is cancelled, and the new
				// container is kept so it can be cancelled later.
				selectedContainer = Volley.getInstance().loadImage(selectedBook.getCoverUrl(), iv_book, displayer);

				tv_bookName.setText(selectedBook.getBookName());
				tv_bookAuthor.setText(selectedBook.getAuthor());
				tv_bookDescript.setText(selectedBook.getDescription());
			}
			break;
		case REQUEST_CAMERA:
			// A cover photo goes to the crop screen. A content photo is compressed into a new
			// image file and added only if compression reports success, so the camera's original
			// file is never attached.
			String path = AppPreferences.getInstance().getSavePath();
			if (!TextUtils.isEmpty(path)) {
				if (isCoverGetPhoto) {
					PhotoCutActivity.lanuch(mContext, path, REQUEST_CUT, 1);// 封面剪裁
				} else {
					// 留念圈内容
					String targetPath = FileUtils.createImageFile(mContext).getPath();
					if (ImageUtils.compressImageToFile(path, targetPath, 102400)) {
						addPhoto(targetPath);
					}
				}
			}
			break;
		case REQUEST_PHOTO:
			if (data == null) {
				return;
			}
			Uri fullPhotoUri = data.getData();
			// The URI is turned into a file path; when it can't be resolved, the pick is ignored.
			path = ImageUtils.getPathFromUri(mContext, fullPhotoUri);
			if (!TextUtils.isEmpty(path)) {
				if (isCoverGetPhoto) {
					PhotoCutActivity.lanuch(mContext, path, REQUEST_CUT, 1);// 封面剪裁
				} else {
					// 留念圈内容
					String targetPath = FileUtils.createImageFile(mContext).getPath();
					if (ImageUtils.compressImageToFile(path, targetPath, 102400)) {
						addPhoto(targetPath);
					}
				}
			}
			break;
		case REQUEST_CUT:
			if (data == null)
				return;
			// coverPath is set whenever a path comes back, but the add-cover button is hidden only
			// if the file decodes to a bitmap.
			String bitmapCutPath = data.getStringExtra("bitmapCutPath");
			if (bitmapCutPath != null) {
				coverPath = bitmapCutPath;
				Bitmap bitmap = BitmapFactory.decodeFile(bitmapCutPath);
				if (bitmap != null) {
					ll_cover.setVisibility(View.GONE);// 剪切成功了再移除按钮
					coverDisplayer.display(bitmap, iv_cover);
				}
			}
			break;
		}
	}

	/** 添加图片 */
	private void addPhoto(final String photoPath) {
		// The add button hides once the list reaches MAX_PIC_SIZE and reappears when any thumbnail
		// is deleted. Example: adding the fourth photo makes the size 4 and hides the button;
		// deleting one makes it 3 and shows the button again.
		picPaths.add(photoPath);
		if (picPaths.size() >= MAX_PIC_SIZE) {
			iv_addPhoto.setVisibility(View.GONE);
		}
		final View itemView = mInflater.inflate(R.layout.activity_article_release_addpic, ll_addPhoto, false);
		ImageView iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
		(itemView.findViewById(R.id.iv_delete)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path, the thumbnail and the file on disk are removed together, so picPaths
				// and ll_addPhoto stay in step.
				picPaths.remove(photoPath);
				ll_addPhoto.removeView(itemView);
				FileUtils.deleteFile(photoPath);
				// 显示添加图标
				iv_addPhoto.setVisibility(View.VISIBLE);
			}
		});
		// The thumbnail is decoded at a sample size that fits the add button's current size, which
		// keeps large photos from being loaded at full resolution.
		Bitmap bitmap = ImageUtils.decodeSampledBitmap(photoPath, iv_addPhoto.getWidth(), iv_addPhoto.getHeight());
		if (bitmap != null) {
			iv_photo.setImageBitmap(bitmap);
		}
		ll_addPhoto.addView(itemView);
	}

	/**
	 * The multipart body is built once in the constructor. getBody serialises it into memory, the
	 * response is decoded to a string, and deliverResponse passes it to the success listener.
	 */
	private class UploadRequest extends Request<String> {
		MultipartEntity entityBuilder = new MultipartEntity();
		protected Response.Listener<String> listener;

		@Override
		protected void deliverResponse(String response) {
			notifyListener(response);
		}

		private UploadRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> params, File cover,
				List<File> pictures) {
			super(Method.POST, url, errorListener);
			this.listener = listener;
			addParts(cover, pictures, params);
			setRetryPolicy(new UploadRetryPolicy());
		}

		/**
		 * Parts are added in this order: the cover as topicPic, each photo as a repeated picFiles
		 * part, then each parameter as UTF-8 text. An exception is caught and printed, so the
		 * request is still sent with whatever parts were added before it.
		 */
		private void addParts(File cover, List<File> pictures, Map<String, String> params) {
			try {
				// 封面
				entityBuilder.addPart("topicPic", new FileBody(cover));
				// 图片
				for (File file : pictures) {
					entityBuilder.addPart("picFiles", new FileBody(file));
				}
				// 参数
				for (Map.Entry<String, String> entry : params.entrySet()) {
					entityBuilder.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public String getBodyContentType() {
			// The multipart content type carries the boundary, so it must come from the same
			// entity that getBody writes.
			return entityBuilder.getContentType().getValue();
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			// The whole body, images included, is buffered in memory before sending. An
			// IOException is only logged, and whatever bytes were written are still returned.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				entityBuilder.writeTo(bos);
			} catch (IOException e) {
				VolleyLog.e("IOException writing to ByteArrayOutputStream");
			}
			return bos.toByteArray();
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String parsed;
			try {
				// The charset comes from the response headers; if it is unsupported, the platform
				// default is used instead.
				parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			} catch (UnsupportedEncodingException e) {
				parsed = new String(response.data);
			}
			return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = super.getHeaders();
			// A null or empty header map is replaced by a new HashMap, so callers always get a
			// non-null map that entries can be added to.
			if (headers == null || headers.equals(Collections.emptyMap())) {
				headers = new HashMap<String, String>();
			}
			return headers;
		}

		protected void notifyListener(String response) {
			listener.onResponse(response);
		}
	}

	/**
	 * Lists the circles by name for the title popup, using the row position as the item id.
	 */
	private class ReadcircleAdapter extends BaseAdapter {
		List<PopularItem> items;

		private ReadcircleAdapter(List<PopularItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflated rows keep their ViewHolder in the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_articlerelease_popup, parent, false);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PopularItem item = items.get(position);
			viewHolder.titleView.setText(item.name);
			return convertView;
		}

		class ViewHolder {
			TextView titleView;
		}
	}
}
