/*
 * Lets the user pick an emotional-state label from a fixed string-array resource and returns the
 * pick to the activity that launched it for a result. The current value comes in as the "emotion"
 * extra, and the row whose text equals it is drawn as selected with a check icon. Tapping a row
 * writes that label back under the same extra key, sets RESULT_OK and finishes. Nothing is
 * fetched, so requestDatas is empty.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;

/**
 * 选择情感
 */
public class EmotionActivity extends SimpleActivity implements View.OnClickListener {
	/**
	 * Must be called from an Activity, because the choice comes back through onActivityResult with
	 * requestCode.
	 */
	public static void lanuch(Activity activity , String emotion ,  int requestCode){
		Intent intent = new Intent(activity, EmotionActivity.class);
		intent.putExtra("emotion", emotion);
		activity.startActivityForResult(intent, requestCode);
	}
	
	
	private String emotion;
	private String[] emotions;
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) view.findViewById(R.id.tv_title)).setText("情感状态");
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		// The array is loaded here because getDataCount reads emotions.length and needs it to be
		// set before the list is bound.
		emotions = getResources().getStringArray(R.array.emotionState);
		// May be null; equals then never matches, so no row is marked.
		emotion = getIntent().getStringExtra("emotion");
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new EmotionAdapter();
	}

	@Override
	protected String[] registerActions() {
		return null;
	}
	
	@Override
	protected void requestDatas(int start, int count) {
		
	}
	
	class EmotionAdapter extends HeaderFooterAdapter{

		@Override
		public int getDataCount() {
			return emotions.length;
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			final EmotionViewHolder item = (EmotionViewHolder) holder;
			// The match is exact string equality, so a value that differs from the array entries
			// in case or spacing selects nothing.
			boolean select = emotions[position].equals(emotion);
			item.nameText.setSelected(select);
			item.nameText.setText(emotions[position]);
			item.selectIcon.setVisibility(select ? View.VISIBLE : View.GONE);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return new EmotionViewHolder(mInflater.inflate(R.layout.activity_emotion_item, parent, false));
		}
		
		class EmotionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			TextView nameText;
			ImageView selectIcon;
			public EmotionViewHolder(View itemView) {
				super(itemView);
				nameText = (TextView) itemView.findViewById(R.id.tv_emotionName);
				selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Reuses the launch intent, so the result carries the chosen label in place of the
				// original "emotion" value.
				Intent intent = getIntent();
				intent.putExtra("emotion", emotions[toDataPosition(getAdapterPosition())]);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}
}
