/*
 * Lets the user pick a location to send, either from the device fix or from a place chosen on a
 * search screen, and returns it to the calling screen. The location client's first fix centres the
 * map and starts a reverse geocode; touching the map, or a search result coming back, starts
 * another one. onGetReverseGeoCodeResult rebuilds the shared info list that the adapter shows,
 * headed by either the geocoded address or the searched place. The latitude, longitude and poi
 * fields hold the current choice: fixes, searches and row clicks write them, and the send button
 * reads them.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.LocationAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;

import java.util.ArrayList;
import java.util.List;

public class SendLocationActivity extends SimpleActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

	/**
	 * Result code set on the result intent when a location is sent back.
	 */
	public static final int RESULT_CODE = 11;

	/**
	 * 新建位置信息Activtiy
	 */
	public static void open(Context context) {
		Intent intent = new Intent(context, SendLocationActivity.class);
		context.startActivity(intent);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		// The action bar has cancel on the left, which finishes with no result, and send on the
		// right, which goes to onClick; the return and menu icons are hidden.
		View actionbarView = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		TextView cancel = (TextView) actionbarView.findViewById(R.id.tv_left);
		cancel.setText("取消");
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView back = (ImageView) actionbarView.findViewById(R.id.iv_return);
		back.setVisibility(View.GONE);
		TextView title = (TextView) actionbarView.findViewById(R.id.tv_title);
		title.setText("位置");
		TextView send = (TextView) actionbarView.findViewById(R.id.tv_menu);
		send.setVisibility(View.VISIBLE);
		send.setText("发送");
		send.setOnClickListener(this);
		ImageView location = (ImageView) actionbarView.findViewById(R.id.iv_menu);
		location.setVisibility(View.GONE);
		return actionbarView;
	}

	/**
	 * 定位相关
	 */
	BaiduMap mBaiduMap;
	MapView mMapView;

	/**
	 * 定位SDK的核心类
	 */
	LocationClient mLocClient;
	/**
	 * 自定义定位图标
	 */
	BitmapDescriptor mCurrentMarker;
	/**
	 * 定位图层显示方式
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode;

	Button requestLocButton;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	private double latitude;
	private double longitude;
	private String poi;

	public LocationListener myListener = new LocationListener();
	/**
	 * 地址编码检索
	 */
	private GeoCoder mSearch = null;
	/**
	 * 是否首次定位
	 */
	boolean isFirstLoc = true;
	private RelativeLayout searchLy;
	private PoiInfo data;
	private LocationAdapter mAdapter;
	private List<PoiInfo> info = new ArrayList<PoiInfo>();

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_send_location;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) mContext.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Starts at zoom level 16 before any fix arrives; later fixes only pan the map and leave
		// the zoom as it is.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.animateMapStatus(msu);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		hideZoomView(mMapView);
		mBaiduMap.setOnMapTouchListener(touchListener);
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Scan span is in milliseconds, so 300000 asks for a new fix every 5 minutes. Only the
		// first fix rebuilds the list through a reverse geocode.
		option.setScanSpan(300000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// The custom marker is drawn in NORMAL mode, so the map neither follows nor rotates with
		// the device on its own; only the code below moves the map.
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_location);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
		searchLy = (RelativeLayout) mContext.findViewById(R.id.search_ly);
		searchLy.setOnClickListener(this);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// mAdapter must already have been built by initAdapter by this point, or this call has no
		// adapter to act on.
		mAdapter.setListener(clickListener);
	}

	/**
	 * 隐藏地图缩放控制控件
	 * 
	 * @param mapView
	 */
	private void hideZoomView(MapView mapView) {
		// Looks for the first ZoomControls child of the map view and hides it; it also removes the
		// map view's child at index 1.
		mBaiduMap = mapView.getMap();
		View zoom = null;
		int childCount = mapView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		mapView.removeViewAt(1);
		zoom.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mSearch.destroy();
		mMapView.onDestroy();
		// Clearing mMapView makes onReceiveLocation return early if a fix arrives after destroy.
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_menu:
			Intent intent = new Intent();
			// Sends the last chosen coordinates under "lat" and "lng", with the name of the chosen
			// row under "poi".
			intent.putExtra("lat", latitude);
			intent.putExtra("lng", longitude);
			// The result is set only once the list has been filled; if send is pressed before any
			// geocode result, the screen just finishes with no result intent.
			if (info.size() > 0) {
				intent.putExtra("poi", poi);
				setResult(RESULT_CODE, intent);
			}
			finish();
			break;
		case R.id.search_ly:
			// Opens the search screen with the current coordinates; a chosen place comes back in
			// onActivityResult with result code 12.
			Intent intentSearch = new Intent(this, InputLocationActivity.class);
			intentSearch.putExtra("latitude", latitude);
			intentSearch.putExtra("longitude", longitude);
			startActivityForResult(intentSearch, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 定位SDK监听
	 *
	 */
	public class LocationListener implements BDLocationListener {

		/**
		 * Only the first fix recenters the map; later fixes just move the marker. The first fix starts
		 * a reverse geocode with isSearch false, so the list is headed by the fix's address.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			// Accuracy is fixed at 0 and heading at 100 degrees, so the marker shows only the
			// position, not real accuracy or bearing.
			MyLocationData locData = new MyLocationData.Builder().accuracy(0)
					// 方向，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				// This first entry is replaced as soon as the reverse geocode result comes back
				// and rebuilds the list.
				data = new PoiInfo();

				latitude = location.getLatitude();
				longitude = location.getLongitude();
				data.name = location.getAddrStr();
				data.location = new LatLng(latitude, longitude);
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// Clearing isSearch makes the result handler put the geocoded address first, not a
				// searched place.
				isSearch = false;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}
		}

		public void ignoreLocation(BDLocation location) {
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	/**
	 * 根据位置获取信息
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On a null or failed result the list keeps its old contents and only a toast is shown.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			// The list is rebuilt from scratch on each success, so POIs from an earlier search or
			// touch never pile up.
			info.clear();

			if (!isSearch) {
				// 反地理编码，根据经纬度获取已发送地址信息
				data = new PoiInfo();
				data.name = result.getAddress();
				data.location = result.getLocation();
				info.add(data);
			} else {
				info.add(searchData);
			}
			// 获取周边poi的List
			if (null != result.getPoiList() && result.getPoiList().size() > 0) {
				info.addAll(result.getPoiList());
			}
			if (info.size() > 0) {
				// The first row's name becomes the default poi to send, until the user taps
				// another row.
				poi = info.get(0).name;
				mAdapter.notifyDataSetChanged();
			}

			if (isSearch) {
				// After a search the searched place, which is row 0, is shown as selected; after a
				// fix or a map touch the selection is left as it was.
				mAdapter.setSelectedPosition(0);
			}
		}
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	@Override
	protected void requestDatas(int requestCode, int resultCode) {
	}

	@Override
	protected LinearLayoutManager initLayoutManager() {
		// 给RecyclerView设置默认的线性布局
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		return layoutManager;
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		// 添加数据
		mAdapter = new LocationAdapter(mContext, info, mInflater, false);
		return mAdapter;
	}

	LocationAdapter.OnLocationClickListener clickListener = new LocationAdapter.OnLocationClickListener() {

		@Override
		public void onItemClick(View view, int postion) {
			// A tapped row becomes the send target: its coordinates and name replace the current
			// choice, and the map pans to it.
			mAdapter.setSelectedPosition(postion);
			latitude = info.get(postion).location.latitude;
			longitude = info.get(postion).location.longitude;
			poi = info.get(postion).name;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
			mBaiduMap.animateMapStatus(u);
		}

	};

	/**
	 * Chooses what heads the list when a reverse geocode returns: false puts the geocoded address
	 * first, true puts searchData first.
	 */
	private boolean isSearch = false;
	
	private PoiInfo searchData;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 回调从搜索界面传来坐标、名称和地址，调用反编码，获得周边信息
		if (resultCode == 12) {
			isSearch = true;
			// A missing coordinate extra becomes 0.0.
			double lat = data.getDoubleExtra("lat", 0.0d);
			double lng = data.getDoubleExtra("lng", 0.0d);
			// 发送所选地点的坐标
			latitude = lat;
			longitude = lng;
			String name = data.getStringExtra("name");
			String address = data.getStringExtra("address");

			// Holds the place exactly as the search screen named it; the reverse geocode below
			// only adds the nearby POIs listed after it.
			searchData = new PoiInfo();
			
			LatLng ll = new LatLng(lat, lng);
			searchData.location = ll;
			searchData.name = name;
			searchData.address = address;
			
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	BaiduMap.OnMapTouchListener touchListener = new BaiduMap.OnMapTouchListener() {

		@Override
		public void onTouch(MotionEvent event) {
			// 取得地图中心点
			int width = mMapView.getWidth();
			int height = mMapView.getHeight();
			Point centerPoint = new Point(width / 2, height / 2);
			LatLng centerPointLoc = mBaiduMap.getProjection().fromScreenLocation(centerPoint);

			// Each touch event starts a new reverse geocode of the centre, so the list follows
			// wherever the map is dragged, headed by the centre's address.
			isSearch = false;
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(centerPointLoc));
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerPointLoc);
			mBaiduMap.animateMapStatus(u);
		}

	};
}
