/*
 * Shows speech voices in an AdapterView, each row a name over a background that reflects its
 * state. The SpeechTask objects carry that state. selectSpeaker sets enabled on at most one of
 * them, and getView picks the background from enabled and voiceName. The list is held by reference
 * and replaced through setSpeakers.
 */
package com.quavivex.android.LYReader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.speech.SpeechTask;

import java.util.ArrayList;

public class SpeakerAdapter extends BaseAdapter {

	Context context;
	ArrayList<SpeechTask> speakers;

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return getSpeaker(position);
	}

	public SpeakerAdapter(Context context, ArrayList<SpeechTask> speakers) {
		this.context = context;
		this.speakers = speakers;
	}

	@Override
	public int getCount() {
		return speakers.size() > 0 ? speakers.size() : 0;
	}

	public SpeechTask getSpeaker(int position) {
		// Returns null past the end of the list.
		return position < getCount() ? speakers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		SpeakerViewHolder holder;
		if (null == view) {
			// Inflated without a parent, so the layout params on the item's root are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.speak_list_item, null);
			holder = new SpeakerViewHolder();

			holder.nameText = (TextView) view.findViewById(R.id.speaker_name_tv);
			holder.bgImage = (ImageView) view.findViewById(R.id.speaker_bg_iv);

			view.setTag(holder);
		} else {
			holder = (SpeakerViewHolder) view.getTag();
		}

		SpeechTask speaker = getSpeaker(position);
		holder.nameText.setText(speaker.text);

		// The backgrounds are applied in order, so later rules win. A voiceName of "add" shows the
		// add button even when enabled, an enabled voice shows the chosen look, and every other
		// voice shows the normal one.
		holder.bgImage.setBackgroundResource(R.drawable.btn_voice_normal);
		if (speaker.enabled) {
			holder.bgImage.setBackgroundResource(R.drawable.btn_voice_choose);
		}
		if (speaker.voiceName.equals("add")) {
			holder.bgImage.setBackgroundResource(R.drawable.btn_speaker_add);
		}

		return view;
	}

	public void setSpeakers(ArrayList<SpeechTask> speakers) {
		// Replaces the list only when the one handed in is non-empty. A null or empty list is
		// ignored.
		if (null != speakers && speakers.size() > 0) {
			this.speakers = null;
			this.speakers = speakers;
			notifyDataSetChanged();
		}
	}

	public void selectSpeaker(int position) {
		if (null != speakers && speakers.size() > 0) {
			// Compares by reference, so only that exact object is enabled. An out-of-range
			// position gives null and leaves every speaker disabled.
			SpeechTask selectSpeaker = getSpeaker(position);
			for (SpeechTask speaker : speakers) {
				speaker.enabled = false;
				if (selectSpeaker == speaker) {
					speaker.enabled = true;
				}
			}
			notifyDataSetChanged();
		}
	}

	private static class SpeakerViewHolder {
		TextView nameText;
		ImageView bgImage;
	}

}
