/*
 * Shows a map of nearby users as photo markers grouped into clusters, and offers entry points to
 * scan or find books. Each location fix starts four things: the nearby-user request, the
 * released-book check, the location layer update and a reverse geocode. The geocode result drives
 * a nearby POI search, whose first hit fills the info window. The first time that window is shown,
 * the fragment loads the user's saved locations and reports the current POI when too few exist.
 * Markers are rebuilt from userList, and each marker's z-index is its position in clusterList,
 * which is how a tap finds its cluster.
 */
package com.quavivex.android.LYReader.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.ImageRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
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
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.CommonLocationActivity;
import com.quavivex.android.LYReader.activity.FindBooksActivity;
import com.quavivex.android.LYReader.activity.OtherBookShelfActivity;
import com.quavivex.android.LYReader.activity.ReclaimFundActivity;
import com.quavivex.android.LYReader.activity.ScanBookActivity;
import com.quavivex.android.LYReader.activity.UserListActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.CopyableInfo;
import com.quavivex.android.LYReader.model.NearUserInfo;
import com.quavivex.android.LYReader.model.UserAttentionResult;
import com.quavivex.android.LYReader.model.UserLocation;
import com.quavivex.android.LYReader.model.UserLocationResult;
import com.quavivex.android.LYReader.base.BaseFragment;
import com.quavivex.android.LYReader.util.AnalyticsHelper;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.DistanceFormatter;
import com.quavivex.android.LYReader.util.ImageUtils;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, geocoder and POI-search listener. Map, location and marker callbacks are
 * held in the field listeners declared below.
 */
public class LeyueFragment extends BaseFragment implements View.OnClickListener,OnGetGeoCoderResultListener,OnGetPoiSearchResultListener{

	
	public static LeyueFragment newInstance() {
		return new LeyueFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Draws bitmaps rounded into the cluster photo views, using the default head drawable as its
	 * placeholder and error image.
	 */
	private RoundedDisplayer avatarDisplayer;
	/**
	 * Marker view size in pixels, taken from 48dp. For example, on a density of 2.0 this gives 96
	 * pixels.
	 */
	private int iconSize;
	/**
	 * Centre of the last nearby-user request. The map touch listener compares the current map
	 * centre against it to decide whether to reload.
	 */
	private double lastLatitude;
	private double lastLongitude;
	
	/**
	 * 初始化布局、地图与定位
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = this.inflater.inflate(R.layout.activity_location, container, false);
		avatarDisplayer = new RoundedDisplayer(
				300, 0, R.drawable.bg_head_default,
				R.drawable.bg_head_default);
		// Converts 48dp to pixels for the current screen, so the marker views have the same
		// physical size on every display.
		iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		
		this.locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		mapView = (MapView) view.findViewById(R.id.bmapView);
		
		// 获得百度地图实例
		baiduMap = mapView.getMap();
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16);
		baiduMap.animateMapStatus(u);
		// 设置是否开启定位图层
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setOnMapTouchListener(mapTouchListener);
		//隐藏地图上的缩放按钮
		hideZoomControls(mapView);
		//创建一个LocationClient的实例，通过它可以发起定位请求
		locationClient = new LocationClient(activity);
		//注册监听函数
		locationClient.registerLocationListener(locationReceiver);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// Passes the scan span to the location client. Every fix that arrives goes through
		// LocationReceiver.onReceiveLocation.
		option.setScanSpan(9000000);
		//设置是否需要地址信息
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		//设置定位参数
		locationClient.setLocOption(option);
		//定位
		locationClient.start();
		//指定定位图标
		locationIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location);
		// Shows the location icon without setting the map to follow the user. LocationReceiver
		// centres the map once, on the first fix only.
		baiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						locationMode, true, locationIcon));
		//创建Geo检索实例，用于逆地理编码
		geoCoder = GeoCoder.newInstance();
		//设置检索监听者
		geoCoder.setOnGetGeoCodeResultListener(this);
		
		RelativeLayout scanBookBtn = (RelativeLayout) view.findViewById(R.id.scan_book_btn);
		scanBookBtn.setOnClickListener(this);
		
		RelativeLayout findBookBtn = (RelativeLayout) view.findViewById(R.id.read_book_btn);
		findBookBtn.setOnClickListener(this);
		
		//设置定位按钮的监听事件
		baiduMap.setOnMyLocationClickListener(myLocationClickListener);
		//添加地图上标识的点击监听
		baiduMap.setOnMarkerClickListener(markerClickListener);
		//创建POI检索实例
		poiSearch =  PoiSearch.newInstance();
		// The POI search reports back to onGetPoiResult. It is the last step of the fix → reverse
		// geocode → POI chain.
		poiSearch.setOnGetPoiSearchResultListener(this);
		
		baiduMap.setOnMapStatusChangeListener(mapStatusListener);
		
		return view;
		
	}
	
	private PoiSearch poiSearch = null;
	private MyLocationConfiguration.LocationMode locationMode;
	public LocationReceiver locationReceiver = new LocationReceiver();
	LocationClient locationClient;
	MapView mapView;
	BaiduMap baiduMap;
	BitmapDescriptor locationIcon;
	RadioGroup.OnCheckedChangeListener checkedChangeListener;
	Button actionButton;
	/**
	 * Coordinates of the latest location fix. Other methods read them later: the info window, the
	 * POI search centre and reportLocation.
	 */
	private double latitude;
	private double longitude;
	private String city;
	private InfoWindow infoWindow;
	private String poiName;
	private String poiAddress;
	private GeoCoder geoCoder = null;
	/**
	 * True until the first fix has centred the map.
	 */
	boolean firstLocation = true;
	/**
	 * Tracks whether the POI info window is visible, so that tapping the location icon toggles it.
	 */
	private boolean infoWindowShown = true;
	private List<UserLocation> bookList = new ArrayList<UserLocation>();
	private List<NearUserInfo> userList = new ArrayList<NearUserInfo>();
	/**
	 * Clusters currently drawn on the map. Marker z-indices are indices into this list, so it must
	 * not change between drawing and a marker tap.
	 */
	private List<CopyableInfo> clusterList = new ArrayList<CopyableInfo>();
	/**
	 * Incremented on every reclustering; image responses from an earlier one are ignored.
	 */
	private int clusterGeneration;

	/**
	 * 确保只调用一次查询用户已发布位置的接口
	 */
	private boolean needReleaseCheck = true;

	private void hideZoomControls(MapView map){
		// Reassigns baiduMap from the given view before walking that view's children.
		baiduMap = map.getMap();
        int count = map.getChildCount();
        View zoom = null;
        for (int i = 0; i < count; i++) {
            View child = map.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        // Removes the map's child at index 1 and hides the ZoomControls child found above. The
        // method expects the map view to contain a ZoomControls child.
        map.removeViewAt(1);
        zoom.setVisibility(View.GONE);
	}

	/**
	 * 根据接口返回的附近用户集合，添加到地图标枳中(marker)
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
    public void refreshClusterMarkers() {
		if (baiduMap != null) {
			MapStatus mapStatus = null;
			try {
				mapStatus = baiduMap.getMapStatus();
			}catch (NullPointerException e){}
			// Rounds the zoom to one decimal place. For example, 15.47 becomes 155 / 10.0 = 15.5,
			// which lies in the range, so the markers are redrawn. A zoom of 12.04 becomes 12.0,
			// which is not above 12, so nothing changes.
			float currentMapLevel = (float) (Math.round(mapStatus.zoom * 10) / 10.0);
			if (currentMapLevel > 12 && currentMapLevel < 20) {
				// Removes every overlay and the old clusters before rebuilding. The generation
				// counter is bumped before any request is created, so the new requests capture the
				// new value.
				baiduMap.clear();
				clusterList.clear();
				clusterGeneration++;
				// Groups userList into clusters for the rounded zoom level. Each cluster becomes
				// one marker.
				clusterList.addAll(DistanceFormatter.groupIntoClusters(userList, currentMapLevel));
				final View[] views = new View[clusterList.size()];
				final ImageView [] photoViews = new ImageView[clusterList.size()];
				for (int i = 0; i < clusterList.size(); i++) {
					// Uses the cluster's photo, or else the first member who has one. The url can
					// stay null, and then the default head image is drawn.
					String url = clusterList.get(i).getPhotoUrl();
					if (url == null) {
						for(NearUserInfo user : clusterList.get(i).getItems()){
							url = user.getUserPhotoUrl();
							if(url != null)
								break;
						}
					}
					double latitude = clusterList.get(i).getLatitude();
					double longitude = clusterList.get(i).getLongitude();
					final LatLng point = new LatLng(latitude, longitude);

					final View view = inflater.inflate(R.layout.photo_pop_window, null);
					view.setLayoutParams(new ViewGroup.LayoutParams(iconSize,iconSize));
					final ImageView photoView = (ImageView) view.findViewById(R.id.pop_photo);
					ImageView bgPhotoView = (ImageView) view.findViewById(R.id.bg_pop_photo);
					// Gender value 1 gets a blue ring. Any other value, including unknown, gets a
					// pink ring.
					if (clusterList.get(i).getGender() == 1) {
						bgPhotoView.setBackground(getResources().getDrawable(R.drawable.bg_circle_head_blue));
					}else{
						bgPhotoView.setBackground(getResources().getDrawable(R.drawable.bg_circle_head_pink));
					}
					TextView photoNum = (TextView) view.findViewById(R.id.pop_user_num);
					// A single-user cluster hides the count badge. A cluster of 3 shows "3".
					if (clusterList.get(i).getItems().size() == 1) {
						photoNum.setText("");
						photoNum.setVisibility(View.GONE);
					}else if (clusterList.get(i).getItems().size() > 1) {
						photoNum.setText(String.valueOf(clusterList.get(i).getItems().size()));
						photoNum.setVisibility(View.VISIBLE);
					}
					
					photoViews[i] = photoView;
					views[i] = view;
					// An uncached, non-null url is fetched asynchronously, and its marker is added
					// only when the image arrives. A cached url, or a null one, is drawn at once
					// through the else branch.
					if (Volley.getInstance().getCacheBitmap(url) == null && url != null) {
						final int zIndex = i;
						// Captures the generation at request time. If the user list is reclustered
						// before the image arrives, the comparison below fails and the stale
						// marker is not added.
						final int generation = clusterGeneration;
						ImageRequest request = new ImageRequest(url, new Response.Listener() {

							public void onResponse(Object o) {
								onBitmapLoaded((Bitmap) o);
							}

							public void onBitmapLoaded(Bitmap large) {
								if (large != null) {
									avatarDisplayer.display(large, photoView);
									if (baiduMap != null && generation == clusterGeneration) {
                                        try {
                                            // The marker bitmap is a snapshot of the view taken
                                            // after the avatar is set, so display must run first.
                                            // The z-index records this cluster's slot in
                                            // clusterList.
                                            baiduMap.addOverlay(new MarkerOptions().position(point)
                                                    .icon(BitmapDescriptorFactory.fromView(view))).setZIndex(zIndex);
                                        }catch (Exception e){Debugs.i("view", "异常");}
									}
								}
							}
						}, iconSize, iconSize, ImageView.ScaleType.CENTER, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

							// A failed image request adds nothing, so that cluster has no marker
							// until the next reclustering.
							public void onErrorResponse(VolleyError error) {

							}
						});
						Volley.getInstance().request(request);
					}else {
						Bitmap bitmap;
						if (url != null && Volley.getInstance().getCacheBitmap(url) != null) {
							bitmap = Volley.getInstance().getCacheBitmap(url);
						}else{
							bitmap = ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.bg_head_default));
						}
						 avatarDisplayer.display(bitmap, photoView);
						// Uses the loop index as the z-index, matching clusterList, just as the
						// asynchronous path does.
						baiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromView(view))).setZIndex(i);
					}
				}
			}
		}
	}

	/**
	 * 显示当前位置的POI信息窗口，并首次查询用户已发布的位置
	 */
	@SuppressLint("InflateParams")
	public void showPoiInfoWindow(final PoiInfo info) {
		if (info != null) {
			// Stores the POI name and address for reportLocation. They are set before
			// loadReleasedBooks below is called, whose response reads them.
			poiName = info.name;
			poiAddress = info.address;

			View layout = inflater.inflate(R.layout.ly_pop_layout, null);
			TextView locationTv = (TextView) layout.findViewById(R.id.location_tv);
			TextView locationDetailTv = (TextView) layout.findViewById(R.id.location_detail_tv);

			locationTv.setText(info.name);
			locationDetailTv.setText(info.address);
			// Anchors the window at the latest fix, not at the POI's own coordinates.
			LatLng pt = new LatLng(latitude, longitude);
			
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
				
				public void onInfoWindowClick() {
					// Opens the location page with the POI's name and address, plus the city and
					// coordinates held in the fields when the window is tapped.
					CommonLocationActivity.open(activity, info.name, city, info.address, latitude, longitude);
				}
			};
			//构造初始化一个BitampDiscriptor
			BitmapDescriptor bd = BitmapDescriptorFactory.fromView(layout);
			//构造一个infoWindow
			infoWindow = new InfoWindow(bd, pt, -47, listener);
			baiduMap.showInfoWindow(infoWindow);
			// Runs once per fragment instance. Later fixes update the window without querying or
			// reporting again.
			if (needReleaseCheck) {
				String userId = AccountManager.getInstance().getActiveUserId();
				loadReleasedBooks(userId);
				needReleaseCheck = false;
			}
		}
	}
	
	public class LocationReceiver implements BDLocationListener {

		public void handleLocation(BDLocation location) {
		}

		public void onReceiveLocation(BDLocation location) {
			// mapView is null after onDestroy, so fixes that arrive late are ignored.
			if (location == null || mapView == null) {
                return;
            }
			// These fields feed everything triggered by this fix, including the POI search and the
			// report.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			city = location.getCity();
			//load附近用户
			loadNearbyUsers(latitude, longitude);
			//查询当前位置是否已发布书籍
			checkReleasedBook(latitude, longitude);
			// Feeds the fix to the map's location layer so the location icon moves.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0)
					.satellitesNum(100).direction(100).speed(100)
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);

			if (firstLocation) {
				firstLocation = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);
			}

			// The coordinates go through String and Float before LatLng, so the reverse-geocode
			// point carries float precision only.
			LatLng location2 = new LatLng(Float.valueOf(String.valueOf(latitude)), Float.valueOf(String.valueOf(longitude)));
			//Geo搜索
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location2));
		}
	}
	
	@Override
	public void onPause() {
		this.mapView.onPause();
		super.onPause();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Restarts location updates when the fragment becomes visible again, which runs the
			// whole fix chain once more.
			this.locationClient.start();
		}
	}
	
	@Override
	public void onResume() {
		this.mapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Updates are stopped and the listener unregistered before the map is destroyed. After
		// that, the receiver's null check on mapView stops any late fix from being handled.
		this.locationClient.stop();
		if (this.locationReceiver != null) {
			locationClient.unRegisterLocationListener(locationReceiver);
		}
		baiduMap.setMyLocationEnabled(false);
		poiSearch.destroy();
		geoCoder.destroy();
		this.mapView.onDestroy();
		mapView = null;
		
		super.onDestroy();
	}
	
	BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
		
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			Debugs.d("map", String.valueOf(mapStatus.zoom));
		}
		
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			Debugs.d("map", "change");
			Debugs.d("map", String.valueOf(mapStatus.zoom));
		}
		
		public void onMapStatusChange(MapStatus mapStatus) {
			
		}
	};
	
	
	BaiduMap.OnMyLocationClickListener myLocationClickListener = new BaiduMap.OnMyLocationClickListener() {

		public boolean onMyLocationClick() {
			// Toggles the POI window. Before any POI result arrives, infoWindow is still null.
			if(infoWindowShown){
				infoWindowShown = false;
				baiduMap.hideInfoWindow();
			}else {
				infoWindowShown = true;
				baiduMap.showInfoWindow(infoWindow); 
			}
			return false;
		}
	};
	
	BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
		
		public boolean onMarkerClick(Marker marker) {
			// The z-index was set to the cluster's index in clusterList when the marker was added.
			int zIndex = marker.getZIndex();
			if (clusterList.get(zIndex).getItems().size() == 1) {
				
				// A single user opens that user's bookshelf in apply mode. Larger clusters open a
				// list of their users.
				OtherBookShelfActivity.open(activity,clusterList.get(zIndex).getItems().get(0).getUserId(),OtherBookShelfActivity.OPEN_APPLY);
			} else {
				List<NearUserInfo> userList = clusterList.get(zIndex).getItems();
				if (userList.size() > 0) {
					UserListActivity.open(activity, userList);
				}
			}
			return false;
		}
	};
	
	BaiduMap.OnMapTouchListener mapTouchListener = new BaiduMap.OnMapTouchListener() {
		
		public void onTouch(MotionEvent motionEvent) {	
			// Takes the screen centre of the map and converts it to map coordinates. Every touch
			// event does this, but only ACTION_UP acts on it.
			int x = mapView.getWidth() / 2;
			int y = mapView.getHeight() / 2;
			Point point = new Point(x, y);
			LatLng target = baiduMap.getProjection().fromScreenLocation(point);
			double newLatitude = target.latitude;
			double newLongitude = target.longitude;
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_UP:
					//如果中心点移动距离达到3000，请求一次附近用户
					if (DistanceFormatter.calculateDistance(lastLongitude, lastLatitude, newLongitude, newLatitude) >= 3000) {
						lastLatitude = newLatitude;
						lastLongitude = newLongitude;
						loadNearbyUsers(newLatitude, newLongitude);
					}
					break;
			}
		}
	};
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On a successful reverse geocode, searches POIs within radius 1000 of the latest fix. The
		// keyword is the street plus the street number, and results start at page 0. Any failure
		// shows a "no result" toast.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (poiSearch != null) {
				try{
					poiSearch.searchNearby(new PoiNearbySearchOption()
					.location(
							new LatLng(latitude, longitude))
					.keyword(
							result.getAddressDetail().street+result.getAddressDetail().streetNumber)
					.pageNum(0).radius(1000));
				}catch(IllegalStateException e){
					// An IllegalStateException from the search is caught, and the chain simply
					// stops for this fix.
					return;
				}
			}
		}else {
			Toast.makeText(activity, "抱歉，未能找到结果", Toast.LENGTH_LONG)
			.show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Only the first POI is used. An empty list leaves any earlier window in place.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> allPoi = result.getAllPoi();
			if (allPoi.size() > 0) {
				showPoiInfoWindow(allPoi.get(0));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.read_book_btn:
			FindBooksActivity.openActivity(activity);
			AnalyticsHelper.logEvent("read_a_book");
			break;

		case R.id.scan_book_btn:
			AnalyticsHelper.logEvent("scan_code_book");
			Intent intent = new Intent();
			intent.setClass(activity,ScanBookActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Records this point as the new reload baseline before sending the request, so the touch
	 * listener measures movement from the last point requested.
	 */
	public void loadNearbyUsers(double latitude, double longitude) {
		this.lastLatitude = latitude;
		this.lastLongitude = longitude;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", AccountManager.getInstance().getActiveUserId());
		map.put("latitude", String.valueOf(latitude));
		map.put("longitude", String.valueOf(longitude));
		// Sends the user id, the coordinates and the current time as query parameters.
		map.put("newDate", DateUtils.formatNow((String) null));
		StringRequest request = new StringRequest(Request.Method.GET,
				NearUserInfo.nearbyUserUrl+CommonUtils.buildQueryString(map, null), null,
				new Response.Listener() {

					public void onResponse(Object o) {
						handleResponse((String)o);
					}

					public void handleResponse(String response) {
						Debugs.d("response", response.toString());
						// Replaces userList with the parsed response. A null or empty result skips
						// the redraw, so the markers already on the map remain.
						userList = JsonModel.parseList(response, NearUserInfo.class);
						if (userList != null && userList.size() > 0) {
							refreshClusterMarkers();
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						Debugs.d("error", error.toString());
					}
				});

		Volley.getInstance().request(request);
	}
	
	public void reportLocation(String userId, String locationName, String city, String address, String latitude, String longitude){
	    Map<String, String> map = new HashMap<String, String>();
	    map.put("userId", userId);
	    map.put("poiName", locationName);
	    map.put("city", city);
	    map.put("location", address);
	    map.put("latitude", latitude);
	    map.put("longitude", longitude);
	    
		// Posts the location as form fields. The response is only logged.
		StringRequest request = new StringRequest(Request.Method.POST,
				UserLocationResult.SAVE_URL, map, new Response.Listener() {

					public void onResponse(Object o) {
						handleResponse((String)o);
					}

					public void handleResponse(String response) {
						Debugs.d("response", response);
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						Debugs.d("error", error.toString());
					}
				});

		Volley.getInstance().request(request);
	    
	}
	
	public void loadReleasedBooks(String userId){
		// Fetches the locations this user has already saved, with the user id appended to the
		// query URL.
		StringRequest request = new StringRequest(Request.Method.GET, UserLocation.locationQueryUrl+userId, null, new Response.Listener() {

			public void onResponse(Object o) {
				handleResponse((String)o);
			}

			public void handleResponse(String response) {
				Debugs.d("response", response);
				bookList = JsonModel.parseList(response, UserLocation.class);
				if (bookList != null) {
					// Fewer than 3 saved locations adds the current POI. For example, 2 entries
					// lead to one report, while 3 or more are only logged.
					if (bookList.size() < 3) {
					    reportLocation(AccountManager.getInstance().getActiveUserId(), poiName, city, poiAddress, String.valueOf(latitude), String.valueOf(longitude));
					}else {
						Debugs.d("response", String.valueOf(bookList.size()));
					}
				}
			}
		}, new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				Debugs.d("error", error.toString());
			}
		});
		
		Volley.getInstance().request(request);
	}
	
	public void checkReleasedBook(double latitude, double longitude) {
		// Builds the query by string concatenation from the base URL, the account's user id and
		// the fix coordinates. This runs on every fix.
		String url = app.getBaseUrl()+"/exchangebook/userLocation/isReleasedBook?userId="+getAccount().getUserId()+"&latitude="+latitude+"&longitude="+longitude;

		Response.Listener listener  = new Response.Listener() {

			public void onResponse(Object o) {
				handleResponse((String)o);
			}

			public void handleResponse(String response) {
				Debugs.d("dev", response);
				if (response != null) {
					UserAttentionResult result = JsonModel.parseObject(response, UserAttentionResult.class);
					// A false result shows a dialog. Its underlined link opens the fund reclaim
					// page.
					if (!result.getResult()) {
						final AppCompatDialog dialog = new AppCompatDialog(activity);
						Window window = dialog.getWindow();
						window.setBackgroundDrawableResource(R.drawable.dialog_location_shape);
						dialog.setContentView(R.layout.dialog_isrelease_book);
						TextView know_fund = (TextView) dialog.findViewById(R.id.know_fund);
						know_fund.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						know_fund.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ReclaimFundActivity.open(activity);
							}
						});
						
						dialog.show();
					}
				}
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				Debugs.d("dev", error.toString());
			}
		};
		StringRequest request = new StringRequest(url, listener, errorListener);
		
		Volley.getInstance().request(request);
	}
	
}
