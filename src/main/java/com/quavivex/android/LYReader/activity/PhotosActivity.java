/*
 * Shows a user's photo album as a four-column grid with a header cell for the account's avatar,
 * pages photos in from the server, and lets the user upload new photos or delete selected ones.
 * requestDatas fills the shared photos list that PhotoAdapter renders. The camera and album
 * choices in the dialog return through onActivityResult, which compresses the image and passes it
 * to uploadPhoto. Selection mode, toggled by the menu text or a long press, controls the selected
 * flags that deletePhoto reads and removeDeleteItem acts on. Broadcasts can add or remove photos
 * from outside, and finish reports RESULT_OK only when the front of the list changed.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.MultipartRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.DataPage;
import com.quavivex.android.LYReader.model.OperationResult;
import com.quavivex.android.LYReader.model.PhotoUpload;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.ImageUtils;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.FileUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.ShareChoiceDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 相册
 * 
 */
@SuppressLint("InflateParams")
public class PhotosActivity extends SimpleActivity implements View.OnClickListener {
	/**
	 * Request code for the camera intent; onActivityResult uses it to read back the saved capture
	 * path instead of result data.
	 */
	private static final int REQUEST_CAMERA_UPLOAD = 1;
	private static final int REQUEST_PHOTO_UPLOAD = 2;

	/**
	 * Data rows only. The adapter's header is not in this list, so adapter positions are converted
	 * with toDataPosition and toAdapterPosition.
	 */
	private List<PhotoUpload> photos = new ArrayList<PhotoUpload>();
	/**
	 * True while the grid is in multi-select mode. It changes the action bar, the bottom button's
	 * action and what item taps do.
	 */
	private boolean isSelected;
	/**
	 * Set when a photo is prepended by upload or one of the first three is deleted; finish turns
	 * it into RESULT_OK for the caller.
	 */
	private boolean isFrontUpdate;

	private TextView tv_left;
	private TextView tv_menu;
	private TextView tv_addDelete;
	private ImageView iv_return;
	private ShareChoiceDialog dialog;
	private User account;

	/**
	 * Starts this screen for a result, so the caller can learn through finish whether the album's
	 * front changed.
	 */
	public static void lanuch(Activity activity, int requestCode, User account) {
		Intent intent = new Intent(activity, PhotosActivity.class);
		intent.putExtra("account", account);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		account = (User) getIntent().getSerializableExtra("account");
		// Page size for paging. It is also the test for whether more pages exist in requestDatas.
		pageCount = 20;
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionBar = mInflater.inflate(R.layout.actionbar_photos, null);
		((TextView) actionBar.findViewById(R.id.tv_title)).setText("相册");

		iv_return = (ImageView) actionBar.findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);

		tv_left = (TextView) actionBar.findViewById(R.id.tv_left);
		tv_menu = (TextView) actionBar.findViewById(R.id.tv_menu);

		tv_left.setOnClickListener(this);
		tv_menu.setOnClickListener(this);
		return actionBar;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_photos;
	}

	@Override
	protected LinearLayoutManager initLayoutManager() {
		// Four columns; the header takes one cell like any photo.
		GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		return layoutManager;
	}

	@Override
	protected void initView(View container) {
		super.initView(container);

		tv_addDelete = (TextView) container.findViewById(R.id.tv_addDelete);
		tv_addDelete.setOnClickListener(this);
	}

	@Override
	protected void onViewCreated(View container, Bundle savedInstanceState) {
		// The first choice captures with the camera into a new cache file, and the second picks
		// from the media store. Both come back through onActivityResult.
		dialog = new ShareChoiceDialog(mContext, 1);
		dialog.setListener(new ShareChoiceDialog.OnShareChoiceListener() {
			@Override
			public void onFirstClick(View view) {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File file = createFile();
				// The camera only gets a Uri through EXTRA_OUTPUT and returns no path, so the
				// target path is stored in preferences for onActivityResult to read.
				AppPreferences.getInstance().setSavePath(file.getAbsolutePath());
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				startActivityForResult(cameraIntent, REQUEST_CAMERA_UPLOAD);
			}

			@Override
			public void onSecondClick(View view) {
				Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
				albumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(albumIntent, REQUEST_PHOTO_UPLOAD);
			}
		});
		// Loads the first page once the dialog is wired.
		requestDatas(currentPage, pageCount);
	}

	/**
	 * Names a new JPEG in the image cache directory by timestamp; it is used for camera output and
	 * for compressed copies.
	 */
	private File createFile() {
		File cacheDir = Volley.getInstance().getImageCacheDirectory();
		File file = new File(cacheDir, FileUtils.getTimestampName() + ".jpg");
		return file;
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		HeaderFooterAdapter adapter = new PhotoAdapter();
		adapter.setHeaderEnabled(true);
		return adapter;
	}

	/**
	 * Fetches one page starting at data offset start. On a non-empty page it appends to photos and
	 * hides the loading view; an empty, null or unparsable body ends paging. Both outcomes clear
	 * isLoading so the next scroll can load again.
	 */
	@Override
	protected void requestDatas(final int start, int count) {
		Response.Listener<String> mListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String content) {
				hideLoad();
				if (content != null) {
					DataPage dataPage = JsonModel.parseObject(content,
							DataPage.class);
					if (dataPage != null && dataPage.datas != null
							&& dataPage.datas.size() > 0) {
						// A full page suggests more remain: with pageCount 20, 20 rows sets
						// hasNextPage true and 13 sets it false.
						hasNextPage = dataPage.datas.size() == pageCount;
						photos.addAll(dataPage.datas);
						if (currentPage == 0) {
							mAdapter.notifyDataSetChanged();
						} else {
							mAdapter.notifyItemChanged(mLayoutManager
									.getItemCount() - 1);
						}
						mLoadingView.hide();
					} else {
						hasNextPage = false;
					}
				} else {
					hasNextPage = false;
				}
				isLoading = false;
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				isLoading = false;
				hideLoad();
			}
		};

		// With start 40 and count 20 this gives "?start=40&count=20", appended after the account
		// id path segment.
		String parms = String.format("?start=%s&count=", start);
		parms += count;
		String url = String.format(App.getInstance().getBaseUrl()
				+ "/exchangebook/photoAlbum/queryPhotoAlbumsNew/%s",
				account.getId());
		url += parms;
		StringRequest request = new StringRequest(url, mListener,
				errorListener);
		Volley.getInstance().request(request);
	}

	@Override
	protected String[] registerActions() {
		return new String[] { "add_photos", "delete_photo" };
	}

	/**
	 * Handles the two registered actions. Items added from another screen are appended at the end,
	 * and a deleted photo is removed by photoId.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onReceive(String action, Intent intent) {
		if (action == null || intent == null || mAdapter == null) {
			return;
		}
		if (action.equals("add_photos")) {
			List<PhotoUpload> photos = (List<PhotoUpload>) intent
					.getSerializableExtra("photos");
			// The batch is skipped when its first element is already in the list by contains, so a
			// repeated broadcast does not add it twice.
			if (photos != null && !photos.isEmpty()
					&& !this.photos.contains(photos.get(0))) {
				// Captured before addAll so the inserted range starts at the old item count.
				int insertPosition = mLayoutManager.getItemCount();
				this.photos.addAll(photos);
				mAdapter.notifyItemRangeInserted(insertPosition, photos.size());
				mLoadingView.hide();
			}
		} else if (action.equals("delete_photo")) {
			PhotoUpload deletePhoto = (PhotoUpload) intent
					.getSerializableExtra("photo");
			if (deletePhoto != null) {
				// Scans from the end and stops at the first photoId match, so only one entry is
				// removed even if ids repeat.
				for (int i = photos.size() - 1; i >= 0; i--) {
					PhotoUpload photo = photos.get(i);
					if (photo.photoId.equals(deletePhoto.photoId)) {
						photos.remove(i);
						mAdapter.notifyItemRemoved(mAdapter.toAdapterPosition(i));

						// When the last photo goes, the empty-state image and text replace the
						// grid.
						if (photos.isEmpty()) {
							mLoadingView.showEmptyWithImageAndTextRes(R.drawable.bg_fruitless,
									R.string.photoEmpty);
						}
						break;
					}
				}
			}

		}
	}

	/**
	 * The menu text toggles select mode and clears every selection when leaving it. The left text
	 * selects all. The bottom button deletes in select mode and otherwise opens the source dialog.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_menu: {
			if (isSelected) {
				setSelectState(false);
				noitifyAdapterItems(false);
			} else {
				setSelectState(true);
			}
		}
			break;
		case R.id.tv_left:
			noitifyAdapterItems(true);
			break;
		case R.id.tv_addDelete:
			if (isSelected) {
				deletePhoto();
			} else {
				if (!dialog.isShowing()) {
					CommonUtils.toggleKeyboard(mContext);
					dialog.show();
				}
			}
			break;
		}
	}

	/**
	 * Ignores any result other than RESULT_OK. Both sources are compressed into a fresh cache file
	 * before upload; if compression fails, the user gets a toast and nothing is sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA_UPLOAD:
				String savePath = AppPreferences.getInstance().getSavePath();
				// The camera file is compressed to within 100 * 1024 = 102400, the same limit used
				// for album images, and that copy is what gets uploaded.
				String cameraCompressPath = createFile().getPath();
				boolean isCameraSave = ImageUtils.compressImage(savePath,
						cameraCompressPath, 100 * 1024);
				if (isCameraSave) {
					// The original capture is removed only when it is a different file, so the
					// upload source is never removed here.
					if (!cameraCompressPath.equals(savePath)) {
						FileUtils.clearDirectory(savePath);
					}
					uploadPhoto(cameraCompressPath);
				} else {
					showToast("上传失败，请重试!");
				}
				break;
			case REQUEST_PHOTO_UPLOAD:
				if (data != null) {
					Uri uri = data.getData();
					String realPath = ImageUtils.getRealPathFromUri(mContext,
							uri);
					String compressPath = createFile().getPath();
					boolean isSave = ImageUtils.compressImage(realPath,
							compressPath, 100 * 1024);
					if (isSave) {
						uploadPhoto(compressPath);
					} else {
						showToast("上传失败，请重试!");
					}

				}
				break;
			}
		}
	}

	/**
	 * Posts the file as multipart field "files" with the userId. The file at path is removed on
	 * success and on error. A parsed PhotoUpload is prepended and the grid scrolls to the top; a
	 * null or unparsable body changes nothing.
	 */
	private void uploadPhoto(final String path) {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", account.getId());
		Response.Listener<String> mListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				FileUtils.clearDirectory(path);
				dismissProgressDialog();
				if (response != null) {
					PhotoUpload photo = JsonModel.parseObject(response,
							PhotoUpload.class);
					if (photo != null) {
						isFrontUpdate = true;
						// Prepending changes the album's front, so isFrontUpdate is set to report
						// it on finish.
						photos.add(0, photo);
						mAdapter.notifyItemInserted(0);
						mRecyclerView.scrollToPosition(0);
						mLoadingView.hide();
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				FileUtils.clearDirectory(path);
				dismissProgressDialog();
				showToast("上传失败");
			}
		};
		String url = App.getInstance().getBaseUrl()
				+ "/exchangebook/photoAlbum/save";
		MultipartRequest request = new MultipartRequest(url, errorListener,
				mListener, "files", new File(path), params);
		Volley.getInstance().request(request);
	}

	/**
	 * Joins the ids of selected photos with commas, for example "a,b,c". It sends nothing when
	 * none are selected. The local list is pruned only if the server's OperationResult reports
	 * true.
	 */
	private void deletePhoto() {
		StringBuilder uploadText = new StringBuilder();
		boolean uploadFirst = true;
		for (PhotoUpload photo : photos) {
			if (photo.selected) {
				if (uploadFirst) {
					uploadFirst = false;
				} else {
					uploadText.append(",");
				}
				uploadText.append(photo.photoId);
			}
		}
		String ids = uploadText.toString().trim();
		if (!TextUtils.isEmpty(ids)) {
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("photoId", ids);
			Response.Listener<OperationResult> mListener = new Response.Listener<OperationResult>() {
				@Override
				public void onResponse(OperationResult result) {
					dismissProgressDialog();
					if (result != null && result.getResult()) {
						removeDeleteItem();
					} else {
						showToast("删除失败");
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissProgressDialog();
					showToast("删除失败");
				}
			};

			String url = App.getInstance().getBaseUrl()
					+ "/exchangebook/photoAlbum/delete";
			GsonRequest<OperationResult> request = new GsonRequest<OperationResult>(
					Request.Method.POST, url, OperationResult.class, mListener,
					errorListener);
			request.addParams(params);
			Volley.getInstance().request(request);
		}

	}

	/**
	 * Walks backwards so each removal does not shift indices still to be visited. After removal it
	 * leaves select mode and, if the list end is now visible and more pages exist, fetches the
	 * next page.
	 */
	private void removeDeleteItem() {
		for (int i = photos.size() - 1; i >= 0; i--) {
			PhotoUpload photo = photos.get(i);
			if (photo.selected) {
				photos.remove(i);
				// Any removal among data positions 0 to 2 counts as a front change: deleting index
				// 1 makes finish return RESULT_OK.
				if (!isFrontUpdate && i < 3) {
					isFrontUpdate = true;
				}
			}
		}
		setSelectState(false);
		noitifyAdapterItems(false);

		if (mAdapter != null && !isLoading && hasNextPage
				&& mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
			isLoading = true;
			// The next page starts at the current data count: with 40 loaded and 3 deleted, the
			// request uses start 37.
			int requestPosition = mAdapter.getDataCount();
			requestDatas(requestPosition, pageCount);
		}
	}

	/**
	 * Updates only the flag and the action-bar and button texts; item selected flags are changed
	 * separately by noitifyAdapterItems or by taps.
	 */
	private void setSelectState(boolean isSelected) {
		this.isSelected = isSelected;
		iv_return.setVisibility(isSelected ? View.GONE : View.VISIBLE);
		tv_left.setVisibility(isSelected ? View.VISIBLE : View.GONE);
		tv_menu.setText(isSelected ? "取消" : "选择");
		tv_addDelete.setText(isSelected ? "删除" : "添加照片");
	}

	/**
	 * Sets every photo's selected flag to the same value, then redraws all rows so the overlays
	 * match.
	 */
	private void noitifyAdapterItems(boolean isSelected) {
		for (PhotoUpload photo : photos) {
			photo.selected = isSelected;
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets RESULT_OK before super.finish so the launching activity receives it; otherwise the
	 * default result is kept.
	 */
	@Override
	public void finish() {
		if (isFrontUpdate) {
			setResult(Activity.RESULT_OK);
		}
		super.finish();
	}

	/**
	 * Binds the header to the account avatar and each item to its photo; all positions it gets
	 * from bind calls index photos directly.
	 */
	class PhotoAdapter extends HeaderFooterAdapter {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new PhotoViewHolder(mInflater.inflate(
					R.layout.activity_addphotos_item, parent, false));
		}

		@Override
		public int getDataCount() {
			return photos.size();
		}

		@Override
		public void bindHeader(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder vh = (PhotoViewHolder) holder;
			vh.selectedLayout.setVisibility(View.GONE);
			if (vh.imageRequest != null) {
				vh.imageRequest.cancelRequest();
			}
			vh.imageRequest = Volley.getInstance().loadImage(
					account.getPhotoUrl(), vh.photoImage);
		}

		/**
		 * Cancels the holder's previous image request before starting a new one, so a recycled
		 * cell does not show a late image from its earlier row.
		 */
		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder vh = (PhotoViewHolder) holder;
			PhotoUpload info = photos.get(position);
			if (vh.imageRequest != null) {
				vh.imageRequest.cancelRequest();
			}
			vh.imageRequest = Volley.getInstance().loadImage(
					info.photoUrl + "-100-132", vh.photoImage);
			vh.selectedLayout.setVisibility(isSelected && info.selected ? View.VISIBLE
					: View.GONE);
		}

		/**
		 * Handles taps and long presses for both header and photo cells, telling them apart by
		 * view type.
		 */
		private class PhotoViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener, View.OnLongClickListener {
			ImageView photoImage;
			RelativeLayout selectedLayout;
			ImageLoader.ImageContainer imageRequest;

			public PhotoViewHolder(View itemView) {
				super(itemView);
				photoImage = (ImageView) itemView.findViewById(R.id.iv_photo);
				selectedLayout = (RelativeLayout) itemView
						.findViewById(R.id.rl_selected);
				selectedLayout.setOnClickListener(this);
				photoImage.setOnClickListener(this);
				photoImage.setOnLongClickListener(this);
			}

			@Override
			public void onClick(View view) {
				// Read before the switch because the header and photo cells share this holder.
				final int viewType = getItemViewType();
				PhotoUpload item = null;
				switch (view.getId()) {
				case R.id.rl_selected:
					item = photos.get(toDataPosition(getAdapterPosition()));
					if(isSelected){
						item.selected = !item.selected;
						selectedLayout
						.setVisibility(item.selected ? View.VISIBLE : View.GONE);
					}
					break;
				case R.id.iv_photo:
					// 32767 is the header item's view type
					if (viewType == 32767) {
						// The copy has the avatar prepended so its indices match adapter
						// positions, which include the header; that lets getAdapterPosition be
						// passed as the start index.
						ArrayList<PhotoUpload> cloneList = new ArrayList<PhotoUpload>(
								photos);
						cloneList.add(0, new PhotoUpload(account.getPhotoUrl()));
						PhotoDetailActivity.lanuch(mContext, account,
								cloneList, getAdapterPosition(), hasNextPage);
					} else {
						item = photos.get(toDataPosition(getAdapterPosition()));
						if (isSelected) {
							item.selected = !item.selected;
							selectedLayout
									.setVisibility(item.selected ? View.VISIBLE
											: View.GONE);
						} else {
							ArrayList<PhotoUpload> cloneList = new ArrayList<PhotoUpload>(
									photos);
							cloneList.add(0, new PhotoUpload(account
									.getPhotoUrl()));
							PhotoDetailActivity.lanuch(mContext, account,
									cloneList, getAdapterPosition(),
									hasNextPage);
						}
					}
					break;
				}

			}

			/**
			 * A long press outside select mode enters it and enables the bottom button. On a photo
			 * cell, that photo is also pre-selected. It always consumes the event.
			 */
			@Override
			public boolean onLongClick(View view) {
				switch (view.getId()) {
				case R.id.iv_photo:
					if (!isSelected) {
						int viewType = getItemViewType();
						setSelectState(true);
						tv_addDelete.setEnabled(true);
						// Same header view type as in onClick; the header has no data row to mark.
						if (viewType != 32767) {
							photos.get(toDataPosition(getAdapterPosition())).selected = true;
							selectedLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
				return true;
			}
		}
	}
}
