/* Stand-in for the Baidu map SDK's MapView: a FrameLayout that draws no map. Like the SDK's view
 * it holds the map surface (child 0), the logo (child 1) and the zoom controls (child 2), and it
 * turns touches into the BaiduMap's touch, drag and tap handling. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {

	private final BaiduMap map;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new ImageView(context));
		ZoomControls zoom = new ZoomControls(context);
		zoom.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateMapStatus(MapStatusUpdateFactory.zoomBy(1));
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateMapStatus(MapStatusUpdateFactory.zoomBy(-1));
			}
		});
		addView(zoom);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.onTouch(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dragging || Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
				map.onDrag(x - lastX, y - lastY, !dragging);
				dragging = true;
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.onDragEnd();
			} else {
				map.onTap(Math.round(x), Math.round(y));
			}
			break;
		default:
			break;
		}
		return true;
	}
}
