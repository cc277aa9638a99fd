/*
 * Edits a school entry and returns the name with a two-digit year suffix to the caller.
 * onBaseCreate splits the incoming string into name and year. A year wheel running from 1970 to
 * the current year changes the year field. Saving appends the year through the timeClass string
 * and sets the result before finishing.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.wheel.AbstractWheel;
import com.quavivex.android.LYReader.wheel.NumericWheelAdapter;
import com.quavivex.android.LYReader.wheel.WheelVerticalView;
import com.quavivex.android.LYReader.wheel.OnWheelScrollListener;

import java.util.Calendar;

public class SchoolActivity extends BaseActivity implements View.OnClickListener,OnWheelScrollListener{
	WheelVerticalView wv_year;
	EditText et_school;
	TextView tv_time;
	/**
	 * The selected year. It starts at 1970 and is replaced by the parsed year or by each finished
	 * wheel scroll.
	 */
	int year = 1970;
	private final static int START_YEAR = 1970;
	NumericWheelAdapter yearAdapter;
	String school ;
	/**
	 * Century prefixes for two-digit years: 70 and above map to 19xx, and anything below 70 maps
	 * to 20xx.
	 */
	private static final String START_TIME = "19";
	private static final String START_TIME1 = "20";
	
	public static void lanuch(Activity activity, String school,int requestCode) {
		Intent intent = new Intent(activity, SchoolActivity.class);
		intent.putExtra("school", school);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override 
	protected void onBaseCreate(Bundle savedInstanceState) {
		school = getIntent().getStringExtra("school");
		if(!TextUtils.isEmpty(school)){
			// Any parse failure, including a string shorter than three characters, is swallowed,
			// leaving year at 1970 and school unchanged.
			try {
				// the last three characters hold a two-digit year and a suffix
				String schoolName = school.substring(0, school.length()-3);
				String schooltime = school.substring(school.length()-3,school.length());	
				if (schoolName.length()> 0) {
					// Drops the suffix character and maps the two digits to a century, so "85"
					// gives 1985 and "05" gives 2005. When the name part is empty, the whole
					// string is kept as the name.
					String year = schooltime.substring(0, schooltime.length()-1);
					this.year = Integer.parseInt(((Integer.parseInt(year) >= 70 ? START_TIME :START_TIME1) +year));
					school = schoolName;
				} 
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View custom = mInflater.inflate(R.layout.base_actionbar_return_menu,null);
		((TextView) custom.findViewById(R.id.tv_title)).setText("添加学校");
		custom.findViewById(R.id.iv_return).setOnClickListener(this);
		custom.findViewById(R.id.iv_menu).setVisibility(View.GONE);
		TextView tv_menu = (TextView) custom.findViewById(R.id.tv_menu);
		tv_menu.setVisibility(View.VISIBLE);
		tv_menu.setText("保存");
		tv_menu.setOnClickListener(this);
		tv_menu.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showLongClickToast(v, "保存");
				return true;
			}
		});
		return custom;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.activity_school, container,false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		wv_year = (WheelVerticalView) view.findViewById(R.id.wv_year);
		et_school = (EditText) view.findViewById(R.id.et_school);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		view.findViewById(R.id.ll_time).setOnClickListener(this);
		
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		yearAdapter = new NumericWheelAdapter(mContext, START_YEAR, curYear,"%d年");
		wv_year.setViewAdapter(yearAdapter);
		// Wheel items are offsets from START_YEAR, so 2005 selects index 35.
		wv_year.setCurrentItem(year-START_YEAR);
		wv_year.addScrollingListener(this);
		
		et_school.setText(school);
		tv_time.setText(getString(R.string.timeYear, year));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_menu:
			String school = et_school.getText().toString().trim();
			if (!TextUtils.isEmpty(school) ) {
				// Takes the last two digits, so 2005 gives "05". A blank name finishes the
				// activity without setting a result.
				String year  = String.valueOf(this.year).substring(2,4);
				school = school+getString(R.string.timeClass,year);
				
				Intent intent = getIntent();
				intent.putExtra("school", school);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.ll_time:
			CommonUtils.toggleKeyboard(mContext);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollingStarted(AbstractWheel wheel) {
	}

	@Override
	public void onScrollingFinished(AbstractWheel wheel) {
		switch (wheel.getId()) {
		case R.id.wv_year:
			// Converts the wheel index back to a year, so index 35 gives 2005, and refreshes the
			// label.
			year = wv_year.getCurrentItem()+START_YEAR;
			tv_time.setText(getString(R.string.timeYear, year));
			break;

		default:
			break;
		}
	}
 
}
