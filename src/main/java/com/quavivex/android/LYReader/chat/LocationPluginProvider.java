/*
 * Adds a location button that opens SendLocationActivity. When that activity returns result code
 * 11 with lat, lng and poi extras, a location message is built with a static map image URL centred
 * on those coordinates. The message is sent to the current conversation from a HandlerThread
 * created in the constructor.
 */
package com.quavivex.android.LYReader.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.SendLocationActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

public class LocationPluginProvider extends InputProvider.ExtendProvider {
    Handler handler;
    HandlerThread handlerThread;
    
    private RongContext rongContext;
    /**
     * onActivityResult checks only the result code, not this request code.
     */
    private static final int REQUEST_CODE_LOCATION = 0x56;
    public LocationPluginProvider(RongContext context) {
        super(context);
        this.rongContext = context;
        handlerThread = new HandlerThread("RongDemo");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.btn_location_selector);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return null;
    }

    @Override
    public void onPluginClick(View view) {
    	Intent locationIntent = new Intent(rongContext,SendLocationActivity.class);
    	startActivityForResult(locationIntent, REQUEST_CODE_LOCATION);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// super.onActivityResult runs first, for every result.
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only result code 11 is handled. data is read directly, so a result of 11 must carry a
    	// non-null intent.
    	if (11 == resultCode) {
			// If the lat or lng extra is missing, it defaults to 0.0.
			double lat = data.getDoubleExtra("lat", 0);
			double lng = data.getDoubleExtra("lng", 0);
			String poi = data.getStringExtra("poi");
			// Builds a 240*240 static map at zoom 16. The center is lat, then %2C (an encoded
			// comma), then lng, so lat 39.9 and lng 116.4 give center=39.9%2C116.4.
			StringBuilder sb = new StringBuilder();

			sb.append("http://");
			sb.append("apis.map.qq.com");
			sb.append("/ws/staticmap/v2?");
			sb.append("size=240*240");
			sb.append("&key=YOUR_TENCENT_MAP_KEY");
			sb.append("&zoom=16");
			sb.append("&center=");
			sb.append(lat);
			sb.append("%2C");
			sb.append(lng);

			// The map URL becomes the message's image URI, alongside the coordinates and the poi
			// text.
			LocationMessage locationMessage = LocationMessage.obtain(lat, lng, poi, Uri.parse(sb.toString()));
            handler.post(new LocationSendTask(locationMessage));
    	}
    }
    
    class LocationSendTask implements Runnable {
    	private LocationMessage locationMessage;
    	public LocationSendTask(LocationMessage locationMessage) {
			this.locationMessage = locationMessage;
		}
		@Override
		public void run() {
			// Builds the message when the task runs, using the target id and type of the
			// conversation current at that moment, and sends it with null callbacks.
			Message msg = Message.obtain(getCurrentConversation().getTargetId(), getCurrentConversation().getConversationType(), locationMessage);
			RongIM.getInstance().getRongIMClient().sendMessage(msg, null, null, null);
		}
    }
}
