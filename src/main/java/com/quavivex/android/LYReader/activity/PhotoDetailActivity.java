/*
 * Pages through the photos of one user's album. It is launched with a serialized photo list, a
 * start position, a hasMore flag and the owning User. When the last page is selected and hasMore
 * is true, the next batch is fetched, appended and broadcast as "add_photos". If the owner is the
 * active user, the delete button posts a delete request; on a response the photo is dropped, all
 * pages are rebuilt and "delete_photo" is broadcast. finish returns RESULT_OK when the last
 * deletion was among the first four photos.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.ImagesListener;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.DataPage;
import com.quavivex.android.LYReader.model.PhotoUpload;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.photoview.PhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看照片
 */
public class PhotoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	ViewPager vp_photo;
	TextView tv_index;
	TextView tv_total;
	int position;
	boolean hasMore;
	RelativeLayout rl_index;
	LinearLayout ll_empty;
	List<PhotoUpload> photos = new ArrayList<PhotoUpload>();
	PhotoPagerAdapter mAdapter;
	/** 相册的所有者 **/
	User account;
	boolean isActiveAccount;
	/**
	 * Page size sent as "count". A batch of exactly this many photos is taken to mean more may
	 * follow.
	 */
	private int count=20;
	View iv_delete;
	/**
	 * The list must be a Serializable List implementation, or the cast throws. The two overloads
	 * differ only in whether a result is requested.
	 */
	public static void lanuch(Activity mContext,User account, List<PhotoUpload> photos, int position, boolean hasMore){
		Intent intent = new Intent(mContext, PhotoDetailActivity.class);
		intent.putExtra("photos", (Serializable)photos);
		intent.putExtra("account", account);
		intent.putExtra("position", position);
		intent.putExtra("hasMore", hasMore);
		mContext.startActivity(intent);
	}
	public static void lanuch(Activity mContext, int requestCode, User account, List<PhotoUpload> photos, int position, boolean hasMore){
		Intent intent = new Intent(mContext, PhotoDetailActivity.class);
		intent.putExtra("photos", (Serializable)photos);
		intent.putExtra("account", account);
		intent.putExtra("position", position);
		intent.putExtra("hasMore", hasMore);
		mContext.startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		// A missing list leaves photos empty, so the pager shows no pages.
		List<PhotoUpload> list = (List<PhotoUpload>) getIntent().getSerializableExtra("photos");
		if(list!=null){
			photos.addAll(list);
		}
		position = getIntent().getIntExtra("position", position);
		hasMore = getIntent().getBooleanExtra("hasMore", hasMore);
		account =(User) getIntent().getSerializableExtra("account");
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View mainView = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView)mainView.findViewById(R.id.tv_title)).setText("查看照片");
		mainView.findViewById(R.id.iv_return).setOnClickListener(this);
		return mainView;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View mainView = mInflater.inflate(R.layout.activity_photo_detail, container, false);
		initView(mainView);
		return mainView;
	}

	private void initView(View mainView) {
		vp_photo = (ViewPager) mainView.findViewById(R.id.vp_photo);
		vp_photo.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.size_15dip));
		tv_index = (TextView) mainView.findViewById(R.id.tv_index);
		tv_total = (TextView) mainView.findViewById(R.id.tv_total);
		rl_index = (RelativeLayout) mainView.findViewById(R.id.rl_index);
		ll_empty = (LinearLayout) mainView.findViewById(R.id.ll_empty);
		iv_delete=mainView.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		// account must be present, because its id is compared here and also used in requestPhotos
		// URLs.
		isActiveAccount=account.getId().equals(AccountManager.getInstance().getActiveUserId()) ? true : false;
		iv_delete.setVisibility(isActiveAccount?View.VISIBLE:View.GONE);
		mAdapter = new PhotoPagerAdapter();
		vp_photo.setAdapter(mAdapter);
		if(!photos.isEmpty()){
			// An out-of-range position leaves the pager on page 0, while setIndexOfPosition below
			// still labels it position+1.
			if(position<photos.size()){
				vp_photo.setCurrentItem(position);
			}
		}
		setIndexOfPosition(position);
		vp_photo.addOnPageChangeListener(this);
	}
	private void setIndexOfPosition(int position){
		// Delete is shown only to the owner and never on the first page: position 0 hides it, and
		// position 3 shows it when isActiveAccount is true.
		iv_delete.setVisibility(isActiveAccount&&position>0?View.VISIBLE:View.GONE);
		tv_index.setText(String.valueOf(position+1));
		tv_total.setText("/"+photos.size());
	}
	private void deletePhoto(final PhotoUpload photo,final int index){
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("photoId", photo.photoId);
		String utl = App.getInstance().getBaseUrl() +  "/exchangebook/photoAlbum/delete";
		StringRequest request = new StringRequest(Request.Method.POST, utl, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				if(response!=null){
					// Overwritten by every successful delete, so only the last one decides the
					// result code: index 2 gives true, a later index 5 gives false.
					isFrontUpdate=index<4;
					// Any non-null response counts as success, and its content is not inspected.
					photos.remove(index);
					// Removing an entry shifts later indices, so getItemPosition must return
					// POSITION_NONE to make the pager drop and rebuild every page instead of
					// keeping stale views.
					mAdapter.forceReload=true;
					mAdapter.notifyDataSetChanged();
					if(photos.isEmpty()){
						rl_index.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
					}else{
						rl_index.setVisibility(View.VISIBLE);
						ll_empty.setVisibility(View.GONE);
						setIndexOfPosition(vp_photo.getCurrentItem());
					}
					Intent intent = new Intent("delete_photo");
					intent.putExtra("photo", photo);
					sendBroadcast(intent);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showToast("删除失败");
			}

		});
		Volley.getInstance().request(request);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_delete:
			int currentItem=vp_photo.getCurrentItem();
			// Guards against an empty list, where getCurrentItem is 0 but there is no element to
			// delete.
			if(currentItem>=0&&currentItem<photos.size()){
				deletePhoto(photos.get(currentItem),currentItem);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	boolean isLoading;
	private void requestPhotos(int start) {
		// Set before the request and cleared in both listeners. onPageSelected checks it so
		// repeated swipes to the last page do not start duplicate fetches.
		isLoading = true;
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (response != null) {
					DataPage dataPage = JsonModel.parseObject(response, DataPage.class);
					if(dataPage != null && dataPage.datas != null && !dataPage.datas.isEmpty()) {
						// With count 20, a batch of 20 keeps paging on and a batch of 7 stops it;
						// an empty batch or null response also sets hasMore false.
						hasMore = dataPage.datas.size() == count;
						photos.addAll(dataPage.datas);
						setIndexOfPosition(vp_photo.getCurrentItem());
						// Appending does not move existing entries, so the current pages keep
						// their views and only new pages are added.
						mAdapter.forceReload = false;
						mAdapter.notifyDataSetChanged();
						Intent intent = new Intent("add_photos");
						intent.putExtra("photos", (Serializable)dataPage.datas);
						sendBroadcast(intent);
					}else{
						hasMore = false;
					}
				}else{
					hasMore = false;
				}
				isLoading = false;
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isLoading = false;
			}
		};
		// Called with photos.size()-1: with 20 photos the query is "?start=19&count=20", appended
		// after the owner id in the path.
		String params = String.format("?start=%s&count=", start) + count;
		String url = String.format(App.getInstance().getBaseUrl()+"/exchangebook/photoAlbum/queryPhotoAlbumsNew/%s", account.getId())+params;
		StringRequest request = new StringRequest(url, listener, errorListener);
		Volley.getInstance().request(request);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int pos) {
		setIndexOfPosition(pos);
		// Loads more only when the selected page is the last loaded one, no fetch is running, and
		// the server may have more.
		if(pos == photos.size()-1 && !isLoading && hasMore) {
			requestPhotos(photos.size()-1);
		}
	}
	private boolean isFrontUpdate;
	@Override
	public void finish() {
		// The result is set only when a front-of-list deletion happened; otherwise the caller gets
		// the default canceled result.
		if(isFrontUpdate){
			setResult(Activity.RESULT_OK);
		}
		super.finish();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Any exception thrown while dispatching a touch (for example from zoomable views) is
		// swallowed, and the event is reported as unhandled.
		boolean b = false;
		try {
			b = super.dispatchTouchEvent(event);
		} catch (Exception e) {
		}
		return b;
	}
	/**
	 * 加载照片的PagerAdapter(adapter上含有PhotoView)
	 */
	class PhotoPagerAdapter extends PagerAdapter{

		/**
		 * Set true by a delete and false by an append before each notifyDataSetChanged; it decides
		 * whether existing pages survive the refresh.
		 */
		private boolean forceReload;

		@Override
		public int getCount() {
			return photos.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			return view==arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoUpload photo = photos.get(position);
			View mainView = mInflater.inflate(R.layout.activity_photo_detail_item, container, false);
			PhotoView pv_photoItem = (PhotoView) mainView.findViewById(R.id.pv_photoItem);
			ProgressBar pb_loading = (ProgressBar) mainView.findViewById(R.id.pb_loading);
			container.addView(mainView);
			// ImagesListener is given the page's PhotoView and progress bar, so the bitmap and
			// loading indicator are tied to this page.
			Volley.getInstance().loadImage(photo.photoUrl, new ImagesListener(photo.photoUrl, pv_photoItem, pb_loading));
			return mainView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getItemPosition(Object object) {
			if (forceReload) {
				return POSITION_NONE;
			} else {
				return super.getItemPosition(object);
			}
		}
		
	}
}
