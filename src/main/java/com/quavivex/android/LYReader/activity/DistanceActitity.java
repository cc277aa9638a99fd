/*
 * Shows a walking route between two coordinates passed in the launching intent, puts each person's
 * photo marker at the route's ends, and then adds markers for nearby shops that open a link dialog
 * when tapped. Control runs as a chain of asynchronous callbacks: onCreate starts the walking
 * search, onGetWalkingRouteResult draws the route and the two photo markers and posts initPop one
 * second later, and initPop either reverse-geocodes the start point to learn the city or goes
 * straight to the shop query. getPoi's listener fills the shared info list and calls showPop,
 * whose markers carry a shop index that clickListener reads back. The map, the marker click
 * listener, the info list and the start and end coordinates are shared state that these callbacks
 * read and replace in turn.
 */
package com.quavivex.android.LYReader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.ImageRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.ShopInfo;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.db.CityDBHelper;
import com.quavivex.android.LYReader.util.ImageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives map clicks and geocoding, POI and route-planning results; onCreate registers this
 * activity with each search client, and onDestroy destroys them.
 */
public class DistanceActitity extends BaseActivity implements BaiduMap.OnMapClickListener,
        OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetRoutePlanResultListener{

    /**
     * Reset to -1 each time a route result is drawn.
     */
    int nodeIndex = -1;
    /**
     * Holds the first route line of the most recent successful route result.
     */
    RouteLine route = null;
    /**
     * Holds the overlay drawn for the most recent route result.
     */
    OverlayManager routeOverlay = null;
    /**
     * While false, both route overlays return custom end icons; when true they return null.
     */
    boolean useDefaultIcon = false;
    /**
     * Draws the photo bitmaps into the marker image views; it is built in onCreate with the
     * default head drawable as its placeholder.
     */
    private RoundedDisplayer displayer;
    /**
     * Opens the city database that getCityId queries.
     */
    private CityDBHelper helper;
    /**
     * 48dp converted to pixels in onCreate; used both as the side of the photo marker views and as
     * the requested image size.
     */
    private int size;
    /**
     * Taken from the intent and null when the caller used the overload without a city;
     * onGetReverseGeoCodeResult fills it in that case.
     */
    private String mCity;
    /**
     * Both are 48dp in pixels and size each shop marker view.
     */
    private int mWidth, mHeight;

    // UI相关
    MapView mMapView = null;    // 地图View
    /**
     * Taken from mMapView in onCreate; every overlay, marker and click listener in this class is
     * attached to it.
     */
    BaiduMap mBaidumap = null;
    // 搜索相关
    RoutePlanSearch mSearch = null;
    /**
     * Used by PoiResultOverlay to request details of a tapped POI.
     */
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Start and end points built from the intent extras in onCreate, with 0 for any missing extra;
     * the photo markers are placed on them.
     */
    LatLng latLng1 = null, latLng2 = null;

    /**
     * Passing a city lets initPop skip reverse geocoding and look the city up in the local
     * database directly.
     */
    public static void open(Context context, String city, double lat1, double lng1, double lat2, double lng2, String myPhoto, String otherPhoto)
    {
        Intent intent = new Intent(context, DistanceActitity.class);
        intent.putExtra("city", city);
        intent.putExtra("startLat", lat1);
        intent.putExtra("startLng", lng1);
        intent.putExtra("endLat", lat2);
        intent.putExtra("endLng", lng2);
        intent.putExtra("myPhoto", myPhoto);
        intent.putExtra("otherPhoto", otherPhoto);
        context.startActivity(intent);
    }

    /**
     * Without a city extra, mCity stays null, so initPop first reverse-geocodes the start point to
     * find the city.
     */
    public static void open(Context context, double lat1, double lng1, double lat2, double lng2,String myPhoto, String otherPhoto)
    {
        Intent intent = new Intent(context, DistanceActitity.class);
        intent.putExtra("startLat", lat1);
        intent.putExtra("startLng", lng1);
        intent.putExtra("endLat", lat2);
        intent.putExtra("endLng", lng2);
        intent.putExtra("myPhoto", myPhoto);
        intent.putExtra("otherPhoto", otherPhoto);
        context.startActivity(intent);
    }

    /**
     * Builds an action bar whose return icon finishes the activity and whose title reads "map".
     */
    @SuppressLint("InflateParams")
    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.base_actionbar_return, null);
        view.findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText("地图");
        return view;
    }


    @Override
    protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        return mInflater.inflate(R.layout.activity_location, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyDimension multiplies the dip value by the screen density, so on a density of 2.0
        // this gives 96 pixels.
        mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics() );
        mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics() );
        // The button row from the layout is hidden on the next line and is not used on this
        // screen.
        final LinearLayout layout = (LinearLayout) mContext.findViewById(R.id.btn_ly);
        helper = new CityDBHelper(mContext);
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics() );
        // The displayer gets the default head drawable for both of its placeholder slots.
        displayer = new RoundedDisplayer(300, 0, R.drawable.bg_head_default, R.drawable.bg_head_default);layout.setVisibility(View.GONE);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaidumap = mMapView.getMap();
        // Hides the map's zoom controls before any overlays are added.
        hideZoomView(mMapView);
        // 地图点击事件处理
        mBaidumap.setOnMapClickListener(this);
        // Route and POI results later replace this listener with their overlay via
        // setOnMarkerClickListener; showPop puts it back for the shop markers.
        mBaidumap.setOnMarkerClickListener(clickListener);
        // Each search client reports back to this activity; all are destroyed in onDestroy.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mSearchGeo = GeoCoder.newInstance();
        mSearchGeo.setOnGetGeoCodeResultListener(this);
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        mCity = getIntent().getStringExtra("city");
        //路线规划
        latLng1 = new LatLng(getIntent().getDoubleExtra("startLat", 0), getIntent().getDoubleExtra("startLng", 0));
        latLng2 = new LatLng(getIntent().getDoubleExtra("endLat", 0), getIntent().getDoubleExtra("endLng", 0));
        PlanNode stNode = PlanNode.withLocation(latLng1);
        PlanNode enNode = PlanNode.withLocation(latLng2);
        // The result arrives asynchronously in onGetWalkingRouteResult, which starts every later
        // step on this screen.
        mSearch.walkingSearch((new WalkingRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }

    /**
     * The loop keeps the first ZoomControls child it finds; then the child at position 1 is
     * removed and the found view is hidden.
     */
    private void hideZoomView(MapView mapView){
        mBaidumap = mapView.getMap();
        View zoomView = null;
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoomView = child;
                break;
            }
        }
        mapView.removeViewAt(1);
        zoomView.setVisibility(View.GONE);
    }
    /**
     * 获取驾车线路规划结果
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // On success, draws the first driving route with dot icons at both ends and gives marker
        // taps to the route overlay.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
           nodeIndex = -1;
            route = result.getRouteLines().get(0);
            DrivingRouteOverlay overlay = new DrivingOverlay(mBaidumap);
            routeOverlay = overlay;
            // Replaces clickListener, so shop markers stop opening their dialog until showPop sets
            // it again.
            mBaidumap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }

    }

    /**
     * 获取公交换乘路径规划结果
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    /**
     * Returning false leaves taps on the map's built-in POIs unhandled by this class.
     */
    @Override
    public boolean onMapPoiClick(MapPoi arg0) {
        return false;
    }

    /**
     * 获取步行线路规划结果
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Returning here on failure means no photo markers are added and the shop search is never
        // scheduled.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;

            // Only the first of the returned route lines is used.
            route = result.getRouteLines().get(0);
            WalkingRouteOverlay overlay = new WalkingOverlay(mBaidumap);
            // Marker taps go to the route overlay until showPop puts clickListener back.
            mBaidumap.setOnMarkerClickListener(overlay);
            routeOverlay = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
            // The photo markers are added after the route overlay, so they are placed on the map
            // after the transparent route end markers.
            start();
            end();
            // The shop search is delayed by 1000 ms; posting it on mHandler lets onDestroy cancel
            // it if the activity closes first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPop();
                }
            }, 1000);
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        // Tapping empty map area closes any open info window.
        mBaidumap.hideInfoWindow();
    }


    @Override
    protected void onPause() {
        // The map view follows the activity's pause and resume so it stops and restarts rendering
        // with it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pending delayed initPop calls are removed before the search clients are destroyed, so
        // none runs against a destroyed client.
        mHandler.removeCallbacksAndMessages(null);
        mSearch.destroy();
        mSearchGeo.destroy();
        mPoiSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }
    /**
     * On a POI tap, looks up the tapped entry by its index in the current result and requests its
     * details only when it has catering details; returning true marks the tap as handled.
     */
    private class PoiResultOverlay extends PoiOverlay {
        public PoiResultOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            if (poi.hasCaterDetails) {
                mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                        .poiUid(poi.uid));
            }
            return true;
        }
    }

    /**
     * Marks both ends of a driving route with the dot icon while useDefaultIcon is false.
     */
    private class DrivingOverlay extends DrivingRouteOverlay {

        public DrivingOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (!useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_dot);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (!useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_dot);
            }
            return null;
        }
    }

    /**
     * Uses a transparent drawable for both route ends, so the route draws no visible end icon of
     * its own and the photo markers added by start and end show at those points.
     */
    private class WalkingOverlay extends WalkingRouteOverlay {

        public WalkingOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            Debugs.d("leyue","1111111111111");
            if (!useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.bg_transparecy);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (!useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.bg_transparecy);
            }
            return null;
        }
    }

    /**
     * Adds the photo marker at latLng1 from the myPhoto extra. An uncached URL is fetched at size
     * by size and the marker is added only when a bitmap arrives, so a failed fetch adds no
     * marker; a null URL uses the default head drawable, and a cached URL uses the cached bitmap
     * at once.
     */
    public void start() {
        View coffce= mInflater.inflate(R.layout.photo_pop_window, null);
        coffce.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        ImageView  view = (ImageView) coffce.findViewById(R.id.pop_photo);
        ImageView  view1 = (ImageView) coffce.findViewById(R.id.bottom_sanjiao);
        // Shows the triangle image at the bottom of the photo marker layout.
        view1.setVisibility(View.VISIBLE);
        String url = mContext.getIntent().getStringExtra("myPhoto");
        // A cached bitmap or a null URL takes the else branch, so the network is used only for a
        // non-null URL missing from the cache.
        if (Volley.getInstance().getCacheBitmap(url) == null&&url!=null) {
            ImageRequest request = new ImageRequest(
                    url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            onBitmapLoaded(bitmap);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                displayer.display(bitmap, view);
                                // fromView snapshots the layout as it is at this moment, so the
                                // photo has to be drawn into the view before the marker is
                                // created.
                                mBaidumap.addOverlay(new MarkerOptions().position(latLng1).icon(BitmapDescriptorFactory.fromView(coffce))).setZIndex(0);
                            }
                        }
                    },
                    size,
                    size,
                    ImageView.ScaleType.CENTER,
                    Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
            Volley.getInstance().request(request);
        } else {
            // A null URL gives the default head bitmap; otherwise the cached bitmap is used, with
            // the default again if the cache no longer holds it.
            Bitmap   bitmap = url==null||Volley.getInstance()
                    .getCacheBitmap(url) == null ? ImageUtils.drawableToBitmap(getResources()
                    .getDrawable(R.drawable.bg_head_default))
                    : Volley.getInstance().getCacheBitmap(url);
            displayer.display(bitmap, view);
            // z-index 0 is also shop index 0, but clickListener skips these markers because they
            // carry no shopIndex extra.
            mBaidumap.addOverlay(new MarkerOptions().position(latLng1).icon(BitmapDescriptorFactory.fromView(coffce))).setZIndex(0);
        }
    }
    /**
     * Same steps as start, but for the otherPhoto extra and the end point latLng2.
     */
    public void end() {
        View coffce= mInflater.inflate(R.layout.photo_pop_window, null);
        coffce.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        ImageView  view = (ImageView) coffce.findViewById(R.id.pop_photo);
        ImageView  view1 = (ImageView) coffce.findViewById(R.id.bottom_sanjiao);
        view1.setVisibility(View.VISIBLE);
        String url =   mContext.getIntent().getStringExtra("otherPhoto");
        if (Volley.getInstance().getCacheBitmap(url) == null&&url!=null) {
            ImageRequest request = new ImageRequest(
                    url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            onBitmapLoaded(bitmap);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                displayer.display(bitmap, view);
                                mBaidumap.addOverlay(new MarkerOptions().position(latLng2).icon(BitmapDescriptorFactory.fromView(coffce))).setZIndex(0);
                            }
                        }
                    },
                    size,
                    size,
                    ImageView.ScaleType.CENTER,
                    Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
            Volley.getInstance().request(request);
        } else {
            Bitmap   bitmap = url==null||Volley.getInstance()
                    .getCacheBitmap(url) == null? ImageUtils.drawableToBitmap(getResources()
                    .getDrawable(R.drawable.bg_head_default))
                    : Volley.getInstance().getCacheBitmap(url);
            displayer.display(bitmap, view);
            mBaidumap.addOverlay(new MarkerOptions().position(latLng2).icon(BitmapDescriptorFactory.fromView(coffce))).setZIndex(0);
        }
    }

    /**
     * Shows a toast when a POI detail request fails; a successful result only has its groupon
     * count read.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        result.getGrouponNum();
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，暂无结果，请重新输入");
        }
    }

    /**
     * Draws a successful POI result through PoiResultOverlay and routes marker taps to it, and
     * logs the uid of the first POI; a failed result shows a toast.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            Debugs.d("cqy", result.getAllPoi().get(0).uid);
            PoiOverlay overlay = new PoiResultOverlay(mBaidumap);
            mBaidumap.setOnMarkerClickListener(overlay);
            overlay.setData(result);
            overlay.addToMap();
            overlay.zoomToSpan();
        } else {
            showToast("抱歉，暂无结果，请重新输入");
        }
    }
    /**
     * Returns the city_id of the first row whose city_name contains the given text, or null when
     * no row matches. For example, the text "an" would match any city name that includes "an", and
     * only the first such row counts.
     */
    public String getCityId(String city) {
        String cityId = null;
        // The % signs on both sides make LIKE match the city text anywhere inside city_name.
        Cursor cursor = helper.openDatabase().rawQuery("select * from citys where city_name like ?", new String[]{"%" + city + "%"});
        while (cursor.moveToNext()) {
            cityId = cursor.getString(cursor.getColumnIndex("city_id"));
            break;
        }
        cursor.close();
        return cityId;
    }

    /**
     * Sends a GET request with an apikey header; the listener parses the shop list into info and
     * hands it to showPop, and the error listener does nothing, so a failed request adds no shop
     * markers.
     */
    public void getPoi(String url) {

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleResponse(s);
            }

            public void handleResponse(String string) {
                Debugs.d("cqy", string);
                // Clearing first means repeated responses replace the shop list instead of
                // appending to it.
                info.clear();
                if (string != null) {
                    try {
                        JSONObject object = new JSONObject(string);
                        // Shops are read only when errno is 0; any other value leaves info empty,
                        // so showPop is not called.
                        if (object.getInt("errno") == 0) {
                            JSONObject obj = object.getJSONObject("data");
                            JSONArray shops = obj.getJSONArray("shops");
                            for (int i = 0; i < shops.length(); i++) {
                                ShopInfo info1 = new ShopInfo();
                                info1.setShopName(shops.getJSONObject(i).getString("shop_name"));
                                Debugs.d("cqy", shops.getJSONObject(i).getString("shop_name"));
                                info1.setShopUrl(shops.getJSONObject(i).getString("shop_url"));
                                info1.setShopMurl(shops.getJSONObject(i).getString("shop_murl"));
                                // shop_id is read as an int and stored as text; latitude and
                                // longitude are read as doubles and stored as text, and showPop
                                // parses them back.
                                info1.setShopId(String.valueOf(shops.getJSONObject(i).getInt("shop_id")));
                                info1.setLatitude(String.valueOf(shops.getJSONObject(i).getDouble("latitude")));
                                info1.setLongitude(String.valueOf(shops.getJSONObject(i).getDouble("longitude")));
                                info.add(info1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Markers are drawn only when at least one shop was parsed.
                    if (info!=null&&info.size()>0) {
                        showPop(info);
                    }
                }

            }
        };
        // Network failures are dropped without a message, so the map keeps only the route and
        // photo markers.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        };
        // Overrides the headers to send the apikey value on this request.
        StringRequest request = new StringRequest(url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("apikey", "YOUR_API_KEY");
                return headers;
            }
        };
        Volley.getInstance().request(request);
    }

    /**
     * Shared by handleResponse, showPop and clickListener; a marker's z-index is an index into
     * this list.
     */
    List<ShopInfo> info = new ArrayList<>();
    private GeoCoder mSearchGeo = null;
    /**
     * Created on the main thread, so posted tasks run on the UI thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Without a city, starts a reverse geocode of the start point, whose callback sets mCity and
     * calls this method again; with a city, builds the shop query URL and sends it through getPoi.
     */
    public void initPop() {
        if (TextUtils.isEmpty(mCity)) {
            String lng = String.valueOf(getIntent().getDoubleExtra("startLng", 0));
            String lat = String.valueOf(getIntent().getDoubleExtra("startLat", 0));
            // Converting the coordinates to float keeps only about seven significant digits before
            // they go to the geocoder.
            LatLng point = new LatLng(Float.valueOf(lat), Float.valueOf(lng));
            mSearchGeo.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(point));
        } else {
            // If no row matches, id is null and string concatenation writes it into the query as
            // the text "null".
            String id = getCityId(mCity);
            // The location is longitude first, then latitude; startLng 116.4 and startLat 39.9
            // give "116.4,39.9".
            String location = String.valueOf(getIntent().getDoubleExtra("startLng", 0)) + "," + String.valueOf(getIntent().getDoubleExtra("startLat", 0));
            String url = null;
            try {
                // Asks for up to 10 shops on page 1 within a 3000 radius around the start point,
                // one deal per shop, with a fixed keyword URL-encoded as UTF-8.
                url = "http://apis.baidu.com/baidunuomi/openapi/searchshops?city_id=" + id + "&location=" + location + "&radius=3000&page=1&page_size=10&deals_per_shop=1&keyword=" + URLEncoder.encode("咖啡", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // url stays null only when UTF-8 encoding throws, and then no request is sent.
            if (url != null) {
                getPoi(url);
            }
        }
    }
    /**
     * Puts clickListener back as the marker tap handler and adds one marker per shop in info. Shop
     * i gets both a shopIndex extra of i and z-index i, so the third shop has index 2 and z-index
     * 2, which clickListener uses to find it again.
     */
    public void showPop(List<ShopInfo> info1) {
        if (info1 != null) {
            mBaidumap.setOnMarkerClickListener(clickListener);
            for (int i = 0; i < info.size(); i++) {
                View coffce = mInflater.inflate(R.layout.pop_show_coffce, null);
                coffce.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
                // The latitude and longitude text stored by handleResponse is parsed back to
                // double here.
                LatLng Latlng = new LatLng(Double.valueOf(info.get(i).getLatitude()), Double.valueOf(info.get(i).getLongitude()));
                Bundle extra = new Bundle();
                extra.putInt("shopIndex", i);
                mBaidumap.addOverlay(new MarkerOptions().position(Latlng).icon(BitmapDescriptorFactory.fromView(coffce)).extraInfo(extra)).setZIndex(i);
            }
        }
    }
    /**
     * Only markers with a shopIndex extra open a dialog, which shows the shop name followed by a
     * comma and an underlined link that opens the shop URL in a browser. Returning false leaves
     * the tap unconsumed.
     */
    BaiduMap.OnMarkerClickListener clickListener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(final Marker marker) {
            if (info != null && info.size() > 0 && marker.getExtraInfo() != null
                    && marker.getExtraInfo().containsKey("shopIndex")) {
                final AppCompatDialog dialog = new AppCompatDialog(mContext);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
                dialog.setContentView(R.layout.dialog_activity_distance);
                TextView t_title = (TextView) dialog.findViewById(R.id.left_tv);
                // The marker's z-index doubles as the index into info. showPop gives shop i the
                // z-index i and a shopIndex extra, so markers without that extra are skipped.
                t_title.setText(new StringBuilder().append(info.get(marker.getZIndex()).getShopName()).append(",").toString());
                TextView textView = (TextView) dialog.findViewById(R.id.read_score_rule);
                textView.setText("点击前往");
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String url = info.get(marker.getZIndex()).getShopUrl();
                            if (!url.startsWith("http") && !url.startsWith("HTTP")) {
                                url = "http://" + url;
                            }
                            Debugs.d("cqy", url);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            dialog.cancel();
                        } catch (Exception e) {
                            Debugs.d("cqy", e.toString());
                            showToast("浏览器不可用");
                        }
                    }
                });
                dialog.show();
            }
            return false;
        }
    };

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Any error, missing address detail or empty city ends here, so the shop search never runs.
     * Otherwise the city is stored and initPop is called again; since mCity is now non-empty it
     * takes the database branch, so this does not repeat.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR
                || reverseGeoCodeResult.getAddressDetail() == null
                || TextUtils.isEmpty(reverseGeoCodeResult.getAddressDetail().city)) {
            return;
        }
        mCity = reverseGeoCodeResult.getAddressDetail().city;
        initPop();
        Debugs.d("city", mCity);
    }
}
