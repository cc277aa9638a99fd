/*
 * Keeps one location client running on the application context and caches the latest fixes in the
 * "location" preferences file, with GPS fixes and network fixes under separate keys. Callers read
 * these back as LocationInfo through the two getters, which return null until a fix of that kind
 * has been stored. Each fix also changes the requested location mode: battery saving after a GPS
 * fix and high accuracy after a network fix.
 */
package com.quavivex.android.LYReader.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.quavivex.android.LYReader.model.LocationInfo;
import com.quavivex.android.LYReader.base.App;

public class LocationHelper implements BDLocationListener{
	
	private static final String TAG = LocationHelper.class.getSimpleName();
	
	/**
	 * Created lazily by getInstance with the App context, so the client's lifetime follows the
	 * process rather than any activity.
	 */
	private static LocationHelper instance ;

	/**
	 * 扫描时间
	 */
	private static final int SCAN_SPAN_MS = 1000*60*30;
	
	private  LocationClientOption locationOption = new LocationClientOption();
	
	private LocationClient locationClient;
	
	private Context context;
	
	private SharedPreferences preferences;
	
	private static final String LOW_PRECISION_KEY = "LPrecision";
	
	private static final String HIGH_PRECISION_KEY = "HPrecision";
	
	public static LocationHelper getInstance(){
		if(instance == null){
			synchronized (LocationHelper.class) {
				if(instance == null){
					instance = new LocationHelper(App.getInstance());
				}
			}
		}
		return instance;
	}
	
	private LocationHelper(Context context){
		/**
		 * 初始化定位参数
		 */
		locationOption.setIsNeedAddress(true);
		// SCAN_SPAN_MS is 1000*60*30 = 1,800,000 ms, so a fix is requested every 30 minutes.
		locationOption.setScanSpan(SCAN_SPAN_MS);
		locationOption.setOpenGps(true);
		/**
		 * 设置为定位模式
		 */
		locationOption.setLocationMode(LocationMode.Battery_Saving);
		/**
		 * 初始化定位客户端
		 */
		locationClient = new LocationClient(context);
		locationClient.setLocOption(locationOption);
		locationClient.registerLocationListener(this);
		this.context = context;
		// Stored fixes persist across restarts, so the getters may return a value from an earlier
		// run before the client delivers a new one.
		preferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
		locationClient.setDebug(true);
		locationClient.start();
	}
	
	public LocationInfo getLowPrecision(){
		// Missing or empty stored text yields null without attempting a parse.
		String locStr = preferences.getString(LOW_PRECISION_KEY, null);
		if(!TextUtils.isEmpty(locStr)){
			return LocationInfo.fromJson(locStr);
		}
		return null;
	}
	
	public LocationInfo getHighPrecision(){
		String locStr = preferences.getString(HIGH_PRECISION_KEY, null);
		if(!TextUtils.isEmpty(locStr)){
			return LocationInfo.fromJson(locStr);
		}
		return null;
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		String error = null;
		if(location.getLocType() == BDLocation.TypeGpsLocation){
			/**
			 * GPS
			 */
			LocationInfo loacationInfo = LocationInfo.fromBDLocation(location);
			// commit writes synchronously, and the GPS result lands under the high-precision key.
			preferences.edit().putString(HIGH_PRECISION_KEY, loacationInfo.toJson()).commit();
			/**
			 * 省点模式
			 */
			locationClient.getLocOption().setLocationMode(LocationMode.Battery_Saving);
		}else if(location.getLocType() == BDLocation.TypeNetWorkLocation){
			/**
			 * 网络定位使用高精度
			 */
			final LocationInfo loacationInfo = LocationInfo.fromBDLocation(location);
			loacationInfo.toJson();
			preferences.edit().putString(LOW_PRECISION_KEY, loacationInfo.toJson()).commit();
			// After a network fix the requested mode is raised to high accuracy, and a GPS fix
			// lowers it again, so the mode follows the kind of fix last received.
			locationClient.getLocOption().setLocationMode(LocationMode.Hight_Accuracy);
		}else if(location.getLocType() == BDLocation.TypeCriteriaException){
			error = "扫描整合定位依据失败。此时定位结果无效";
		}else if(location.getLocType() == BDLocation.TypeNetWorkException){
			error = "网络异常，没有成功向服务器发起请求。此时定位结果无效";
		}else if(location.getLocType() == BDLocation.TypeOffLineLocationFail){
			error = "离线定位失败";
		}else if(location.getLocType() == BDLocation.TypeOffLineLocationNetworkFail){
			error = "网络连接失败时，查找本地离线定位时对应的返回结果";
		}else if(location.getLocType() >= 162 && location.getLocType() <= 167){
			error = "服务端定位失败";
		}else if(location.getLocType() == 502){
			error = "key参数错误";
		}else if(location.getLocType() == 505){
			error = "key不存在或者非法";
		}else if(location.getLocType() == 601){
			error = "key服务被开发者自己禁用";
		}else if(location.getLocType() == 602){
			error = "key mcode不匹配";
		}else if(location.getLocType() >= 501 && location.getLocType() <= 700){
			error = "key验证失败";
		}
		TextUtils.isEmpty(error);
	}

	@Override
	protected void finalize() throws Throwable {
		// Unregisters this listener and stops the client when the helper is collected.
		if(locationClient != null){
			locationClient.unRegisterLocationListener(this);
			locationClient.stop();
		}
		super.finalize();
	}
}
