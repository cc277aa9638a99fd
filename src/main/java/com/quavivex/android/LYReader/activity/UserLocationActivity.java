/*
 * Displays a location received as a chat location message. It shows the point-of-interest name, a
 * marker on a map centred at zoom 16, and an address found by reverse geocoding. onCreate wires
 * everything up, and the geocoder reports back through onGetReverseGeoCodeResult. The lifecycle
 * callbacks pass pause, resume and destroy on to the map view.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quavivex.android.LYReader.R;

import io.rong.message.LocationMessage;

/**
 * 用户地理位置
 */
public class UserLocationActivity extends Activity implements View.OnClickListener, OnGetGeoCoderResultListener {
    private LocationMessage mMsg;
    private TextView location_tv, location_detail_tv;
    private MapView mMapView;
    private ImageView mBack;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch = null;
    private UiSettings mUiSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_location);
        location_tv = (TextView) findViewById(R.id.location_tv);
        location_detail_tv = (TextView) findViewById(R.id.location_detail_tv);
        mBack = (ImageView) findViewById(R.id.ig_back);
        mBack.setOnClickListener(this);
        // Precondition: the launching intent must carry a "location" parcelable, because the
        // following lines read from mMsg.
        if (getIntent().hasExtra("location")) {
            mMsg = (LocationMessage) getIntent().getParcelableExtra("location");
        }
        location_tv.setText(mMsg.getPoi());
        // The listener is attached before reverseGeoCode is issued below, so the asynchronous
        // result has a receiver.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mMapView = (MapView) findViewById(R.id.bmapView);
        hideZoomView(mMapView);
        mBaiduMap = mMapView.getMap();
        // Zoom and centre are applied as two separate animated updates, the zoom first and then
        // the point.
        MapStatusUpdate msUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.animateMapStatus(msUpdate);
        LatLng point = new LatLng(mMsg.getLat(), mMsg.getLng());
        MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.animateMapStatus(u2);
        OverlayOptions option = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_together));
        Overlay ol = mBaiduMap.addOverlay(option);
        ol.setZIndex(0);
        // The address arrives later, asynchronously, in onGetReverseGeoCodeResult.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
        mUiSettings = mBaiduMap.getUiSettings();
        // Turns off tilt gestures and hides the compass, which keeps the map flat and top-down.
        mUiSettings.setOverlookingGesturesEnabled(false);
        mUiSettings.setCompassEnabled(false);
    }

    /**
     * Searches the map view's children for its ZoomControls and hides that child, and it also
     * removes the child at index 1 of the map view.
     */
    private void hideZoomView(MapView mapView) {
        ZoomControls zoomControls = null;
        mBaiduMap = mapView.getMap();
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoomControls = (ZoomControls) child;
                break;
            }
        }
        mapView.removeViewAt(1);
        zoomControls.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the geocoder together with the map view when the screen is destroyed.
        mSearch.destroy();
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ig_back:
                finish();
                break;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error code shows a long toast and leaves the detail line unchanged.
        // Otherwise the detail line shows the resolved address.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        } else {
            location_detail_tv.setText(result.getAddress());
        }
    }

}
