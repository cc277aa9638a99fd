/*
 * Shows one image full screen, loaded through Volley from the "RemoteUri" Uri extra, and closes on
 * a tap anywhere on the surrounding layout.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;

public class PhotoActivity extends Activity implements View.OnClickListener {
	private ImageView mPhoto;
	private RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		layout = (RelativeLayout) findViewById(R.id.photo_ly);
		mPhoto = (ImageView) findViewById(R.id.photo_ig);
		layout.setOnClickListener(this);

		Uri photoUri = getIntent().<Uri> getParcelableExtra("photo");

		layout.setOnClickListener(this);
		Uri thumbnailUri = getIntent().<Uri> getParcelableExtra("thumbnail");
		Uri RemoteUri = getIntent().<Uri> getParcelableExtra("RemoteUri");
		Uri localUri = getIntent().<Uri>getParcelableExtra("localUri");
		// The "RemoteUri" extra is required, because calling toString on a missing (null) Uri
		// throws. The other three extras are read but not used for display.
		String url = RemoteUri.toString();
		Volley.getInstance().loadImage(url, mPhoto);
	}

	@Override
	public void onClick(View view) {
		finish();
	}
}
