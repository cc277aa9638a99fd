/*
 * Shows the user's saved common locations, lets them save the location passed in by the caller,
 * and lets them delete saved ones. open() puts the name, city, address and coordinates into intent
 * extras, and onCreate reads them back, shows them, and loads the list for the active user.
 * getUserLocation replaces the shared data list and refreshes the adapter. Saving posts the
 * location and reloads the list when the status is 0, while deleting posts a signed request and
 * removes the matching entry locally. A limit of five entries and a rule that at least one must
 * stay are both checked here before any request is sent.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.UserLocation;
import com.quavivex.android.LYReader.model.UserLocationResult;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.slide.SlideMenuLayout;
import com.quavivex.android.LYReader.slide.SlideRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 常用地址列表 */
@SuppressLint("InflateParams")
public class CommonLocationActivity extends SimpleActivity implements View.OnClickListener{
	
	/**
	 * These five fields hold the candidate location from the launching intent, and they are
	 * exactly the values the save button uploads.
	 */
	private String name;
	private String mCity;
	private String address;
	private double mLatitude;
	private double mLongitude;
	/**
	 * The adapter reads this field on every call, so getUserLocation can swap in a new list object
	 * and deleteLocation can remove items in place.
	 */
	private List<UserLocation> data = new ArrayList<>();
	private TextView mSaveLocation;
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
 		view.findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				finish();
 			}
 		});
 		((TextView)view.findViewById(R.id.tv_title)).setText("常用地址");
		return view;
	}
	
	@Override
	protected int getLayoutRes(){
		return R.layout.activity_common_location;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSaveLocation = (TextView) findViewById(R.id.save_location_btn);
		mSaveLocation.setOnClickListener(this);
		Intent intent = getIntent();
		// These keys must match the ones written by open(); missing coordinates default to 0.
		name = getIntent().getStringExtra("name");
		mCity = intent.getStringExtra("city");
		address = intent.getStringExtra("address");
		mLatitude = intent.getDoubleExtra("latitude", 0);
		mLongitude = intent.getDoubleExtra("longitude", 0);
		TextView locationTv = (TextView) findViewById(R.id.location_tv);
		TextView locationDetailTv = (TextView) findViewById(R.id.location_detail_tv);
		locationTv.setText(name);
		locationDetailTv.setText(address);
		// The list loads at once, and its success handler is what makes the save button visible.
		getUserLocation(AccountManager.getInstance().getActiveUserId());
	}
	
	@Override
	protected LinearLayoutManager initLayoutManager() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		return linearLayoutManager;
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new LocationAdapter();
	}

	/**
	 * Left empty because this screen does not page; all loading goes through getUserLocation.
	 */
	@Override
	protected void requestDatas(int offset, int limit) {
		
	}
	
	@Override
	protected String[] registerActions() {
		return null;
	}
	
	/**上传位置**/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_location_btn:
			// Limit on saved entries: with data.size() 5 or more a hint dialog is shown and
			// nothing is posted, so with 4 saved the upload goes ahead.
			if(data.size() >= 5){
				AppCompatDialog dialog = new AppCompatDialog(mContext);
				dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
				dialog.setContentView(R.layout.dialog_save_location_hint);
				dialog.show();
				return;
			}else{
				String userId = AccountManager.getInstance().getActiveUserId();
				// The coordinates are sent as decimal strings produced by String.valueOf, so a
				// latitude of 31.2 becomes "31.2".
				saveLocation(userId, name, mCity, address, String.valueOf(mLatitude), String.valueOf(mLongitude));
			}
			break;

		default:
			break;
		}
	}
	
	
	/**跳转**/
	public static void open(Context context, String name, String city, String address, double latitude, double longitude) {
		Intent intent = new Intent(context, CommonLocationActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("city", city);
		intent.putExtra("address", address);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		context.startActivity(intent);
	}
	
	/**
	 * Posts the location as form fields. On status 0 it fetches the whole list again, so the new
	 * entry appears with the id the server assigned. Any other status only shows the message, and
	 * network errors are only logged.
	 */
	public void saveLocation(final String userId, String poiName, String city, String location, String latitude, String longitude) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("poiName", poiName);
		map.put("city", city);
		map.put("location", location);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		StringRequest sr = new StringRequest(Request.Method.POST, UserLocationResult.SAVE_URL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debugs.d("response", response);
				UserLocationResult result = JsonModel.parseObject(response, UserLocationResult.class);
				if(result != null){
					showToast(result.getMessage());
					if(result.getStatus() == 0){
						getUserLocation(userId);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("error", error.toString());
			}
		});
		Volley.getInstance().request(sr);
	}
	
	public void getUserLocation(String userId){
		// The userId is appended directly to the query URL, and no offset or limit is sent.
		StringRequest sr = new StringRequest(Request.Method.GET, UserLocation.locationQueryUrl + userId, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debugs.d("response", response);
				// The list reference is replaced rather than refilled; this works because
				// getDataCount and bindItem read the field each time.
				data = JsonModel.parseList(response, UserLocation.class);
				mAdapter.notifyDataSetChanged();
				mSaveLocation.setVisibility(View.VISIBLE);
				// hideLoad runs in both the success and the error branch, so the loading indicator
				// clears either way.
				hideLoad();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("error", error.toString());
				hideLoad();
			}
		});
		Volley.getInstance().request(sr);
	}
	
	public void deleteLocation(final String id, String userId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("id", id);
		// The signed text is id, then userId, then the constant, and the same constant is the key;
		// changing the concatenation order changes the signature.
		map.put("authorcator", CryptoUtils.sign(id + userId + "YOUR_SECRET_KEY", "YOUR_SECRET_KEY"));
		StringRequest sr = new StringRequest(Request.Method.POST, UserLocationResult.DELETE_URL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debugs.d("response", response);
				UserLocationResult result = JsonModel.parseObject(response, UserLocationResult.class);
				if(result != null){
					showToast(result.getMessage());
					if(result.getStatus() == 0){
						// Only the first entry whose id, as a string, equals id is removed, with
						// no reload; for example, deleting "12" drops the one entry with id 12 and
						// then redraws.
						for(int i = 0; i < data.size(); i++){
							if(String.valueOf(data.get(i).getId()).equals(id)){
								data.remove(i);
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("error", error.toString());
			}
		});
		Volley.getInstance().request(sr);
	}
	
	/**
	 * Binds rows straight from the activity's data list, so it must be notified after every change
	 * to that list.
	 */
	class LocationAdapter extends HeaderFooterAdapter{
		
		@Override
		public int getDataCount() {
			return data.size();
		}
		
		@Override
		public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
			LocationViewHolder holder = (LocationViewHolder) viewHolder;
			holder.detailView.setText(data.get(position).getLocation());
			holder.detailView.setVisibility(View.VISIBLE);
			holder.locationView.setText(data.get(position).getPoiName());
			holder.slideLayout.setBackgroundColor(Color.WHITE);
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = mInflater.inflate(R.layout.location_item, parent, false);
			return new LocationViewHolder(v);
		}
		
		/**
		 * Row holder with a swipe-out delete menu; isSwipeOpen and closeSwipe let the swipe-aware
		 * list check and close this row's menu.
		 */
		class LocationViewHolder extends SlideRecyclerView.SwipeViewHolder implements View.OnClickListener{

			TextView deleteView;
			TextView locationView;
			TextView detailView;
			SlideMenuLayout slideLayout;
			public LocationViewHolder(View itemView) {
				super(itemView);
				deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
				locationView = (TextView) itemView.findViewById(R.id.location_tv);
				detailView = (TextView) itemView.findViewById(R.id.location_detail_tv);
				slideLayout = (SlideMenuLayout) itemView.findViewById(R.id.sv);
				deleteView.setOnClickListener(this);
			}
			
			@Override
			protected boolean isSwipeOpen() {
				return slideLayout.isMenuOpen();
			}
			
			@Override
			protected void closeSwipe() {
				slideLayout.smoothClose();
			}

			@Override
			public void onClick(View v) {
				// toDataPosition turns the adapter position, which can count header rows, into an
				// index into data.
				int position = toDataPosition(getAdapterPosition());
				switch (v.getId()) {
				//删除地址
				case R.id.tv_delete:
					Debugs.d("cqy", String.valueOf(data.size()));
					// At least one entry must remain. With one entry only a toast is shown; with
					// two or more the delete request is sent, so after deleting one of two entries
					// any further delete is refused.
					if(data.size() == 1){
						showToast("不可删除，至少需要保存一条常用地址。");
					}else if(data.size() > 1){
						deleteLocation(String.valueOf(data.get(position).getId()), AccountManager.getInstance().getActiveUserId());
					}
				default:
					break;
				}
			}
			
		}

	}
	
}
