/*
 * Lets the user pick a birthday on year, month and day wheels, shows the matching age and
 * constellation text as the wheels move, and returns the chosen date as a zero-padded "yyyy-MM-dd"
 * string in the activity result. A caller starts it with lanuch, which checks the range and packs
 * the date into intent extras. onBaseCreate reads those extras back, and onCreateView binds the
 * views and calls init to position the wheels. A year below 1900 or a zero month or day means
 * "unset" and falls back to today's value. When scrolling ends, onScrollingFinished rebuilds the
 * day adapter when the month length changes, using lastMonth and isLastYearLeap to remember what
 * the day wheel was last built for.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.wheel.AbstractWheel;
import com.quavivex.android.LYReader.wheel.NumericWheelAdapter;
import com.quavivex.android.LYReader.wheel.OnWheelScrollListener;
import com.quavivex.android.LYReader.wheel.WheelVerticalView;

import java.util.Calendar;

public class AgeActivity extends BaseActivity implements
		android.view.View.OnClickListener, OnWheelScrollListener {

	private int requestCode;
	/**
	 * Once init has run, month is 1-12 and day is 1 up to the month length; a value of 0 coming in
	 * from the intent means unset.
	 */
	private int birthdayYear;
	private int birthdayMonth;
	private int birthdayDay;
	/**
	 * Shared start value of the month and day wheels, so wheel index = value - START_MONTHDAY and
	 * index 0 is the 1st.
	 */
	private static final int START_MONTHDAY = 1;
	/**
	 * Year wheel index 0 is 1900, so index = year - START_YEAR, e.g. 1990 is index 90.
	 */
	private static final int START_YEAR = 1900;
	private WheelVerticalView yearWheel;
	private WheelVerticalView monthWheel;
	private WheelVerticalView dayWheel;
	private NumericWheelAdapter yearAdapter;
	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;
	private TextView tv_age;
	private TextView tv_constellation;

	/**
	 * Today's date, read once in init and used both for the age and as the fallback for unset
	 * birthday parts.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	/**
	 * getConstellation reads constellation at index month, up to 12, so the array needs at least
	 * 13 entries while constellationDay needs 12.
	 */
	private String[] constellation;
	private int[] constellationDay;

	/**
	 * Month length groups; only FEBRUARY's length depends on a leap year.
	 */
	private enum Month {
		FEBRUARY, // 2月
		LARGE_MONTH, // 1月、3月、5月、7月、8月、10月、12月
		SMALLER_MONTH // 4月、6月、9月、11月
	};

	/**
	 * Month group and leap flag the day adapter was last built for; onScrollingFinished compares
	 * against these to decide whether to rebuild it.
	 */
	private Month lastMonth = Month.LARGE_MONTH;
	private boolean isLastYearLeap;

	/**
	 * START_YEAR-1 (1899) passes the check in the other lanuch, and init replaces it with the
	 * current year; the zero month and day likewise become today's.
	 */
	public static void lanuch(Activity activity, int requestCode) {
		lanuch(activity, requestCode, START_YEAR-1, 0, 0);
	}

	public static void lanuch(Activity activity, int requestCode,
			int birthdayYear, int birthdayMonth, int birthdayDay) {
		// 0 is accepted for month and day as the unset marker.
		if (birthdayYear < START_YEAR-1 || birthdayMonth < 0 || birthdayMonth > 12 || birthdayDay < 0 || birthdayDay > 31) {
			throw new IllegalArgumentException("Illegal birthday " + birthdayYear + "-" + birthdayMonth + "-" + birthdayDay);
		}
		Intent intent = new Intent(activity, AgeActivity.class);
		intent.putExtra("year", birthdayYear);
		intent.putExtra("month", birthdayMonth);
		intent.putExtra("day", birthdayDay);
		// The request code also travels as an extra so onBaseCreate can store it.
		intent.putExtra("requestCode", requestCode);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {

		constellation = this.getResources().getStringArray(R.array.constellation);
		constellationDay = this.getResources().getIntArray(R.array.constellationDay);
		
		// Each default is the field's current value, 0 on a new instance, so a missing extra
		// counts as unset.
		birthdayYear = getIntent().getIntExtra("year", birthdayYear);
		birthdayMonth = getIntent().getIntExtra("month", birthdayMonth);
		birthdayDay = getIntent().getIntExtra("day", birthdayDay);
		requestCode = getIntent().getIntExtra("requestCode", requestCode);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View contentView = mInflater.inflate(
				R.layout.base_actionbar_return_menu, null);
		((TextView) contentView.findViewById(R.id.tv_title)).setText("年龄");
		contentView.findViewById(R.id.iv_return).setOnClickListener(this);
		contentView.findViewById(R.id.iv_menu).setVisibility(View.GONE);
		TextView tv_menu = (TextView) contentView.findViewById(R.id.tv_menu);
		tv_menu.setVisibility(View.VISIBLE);
		tv_menu.setText("保存");
		tv_menu.setOnClickListener(this);
		// Returning true consumes the long press, so it shows the label without also triggering
		// the save click.
		tv_menu.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showLongClickToast(view, "保存");
				return true;
			}
		});
		return contentView;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View contentView = mInflater.inflate(R.layout.activity_age, container,
				false);
		yearWheel = (WheelVerticalView) contentView.findViewById(R.id.wv_year);
		monthWheel = (WheelVerticalView) contentView
				.findViewById(R.id.wv_month);
		dayWheel = (WheelVerticalView) contentView.findViewById(R.id.wv_day);
		tv_age = (TextView) contentView.findViewById(R.id.tv_age);
		tv_constellation = (TextView) contentView
				.findViewById(R.id.tv_constellation);
		init();
		return contentView;
	}

	private void init() {

		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based; adding 1 matches the 1-12 month wheel.
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		// The year wheel ends at the current year, so no future year can be picked.
		yearAdapter = new NumericWheelAdapter(mContext, START_YEAR,
				currentYear, "%d年");
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.addScrollingListener(this);
		if (birthdayYear < START_YEAR) {
			birthdayYear = currentYear;
		}
		yearWheel.setCurrentItem(birthdayYear - START_YEAR);

		monthAdapter = new NumericWheelAdapter(mContext, START_MONTHDAY, 12, "%d月");
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.addScrollingListener(this);
		if (birthdayMonth == 0) {
			birthdayMonth = currentMonth;
		}
		monthWheel.setCurrentItem(birthdayMonth - START_MONTHDAY);

		// 初始化天数
		isLastYearLeap = isYearLeap(birthdayYear);
		// The day adapter must be built for the birthday's month and year before the day wheel is
		// positioned, or the day index could fall outside its range.
		lastMonth = getMonth(birthdayMonth);
		initDayAdapter(lastMonth, isLastYearLeap);
		dayWheel.addScrollingListener(this);
		if (birthdayDay == 0) {
			birthdayDay = currentDay;
		}
		dayWheel.setCurrentItem(birthdayDay - START_MONTHDAY);
		initAge(birthdayYear, birthdayMonth, birthdayDay);
		initConstellation(birthdayMonth, birthdayDay);
	}

	/**
	 * Swaps in a new adapter; callers must reposition the day wheel, since the old index may
	 * exceed the new maxDay.
	 */
	private void initDayAdapter(Month month, boolean isYearLeap) {
		int maxDay = getMaxDay(month, isYearLeap);
		dayAdapter = new NumericWheelAdapter(mContext, START_MONTHDAY, maxDay, "%d日");
		dayWheel.setViewAdapter(dayAdapter);
	}

	private boolean isYearLeap(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not because it divides by 100 but
		// not by 400.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * Any value outside 1-12 falls to default and is treated as a 31-day month.
	 */
	private Month getMonth(int month) {
		Month retMonth;
		switch (month) {
		case 2: // 2月
			retMonth = Month.FEBRUARY;
			break;
		case 4:// 4月、
		case 6:// 6月、
		case 9:// 9月、
		case 11:// 11月
			retMonth = Month.SMALLER_MONTH;
			break;
		case 1:// 1月
		case 3:// 3月
		case 5:// 5月
		case 7:// 7月
		case 8:// 8月
		case 10:// 10月
		case 12:// 12月
		default:
			retMonth = Month.LARGE_MONTH;
			break;
		}
		return retMonth;
	}

	private int getMaxDay(Month month, boolean bLeep) {
		int maxDay;
		switch (month) {
		case FEBRUARY: // 2月
			maxDay = bLeep ? 29 : 28;
			break;
		case SMALLER_MONTH:// 4月、6月、9月、11月
			maxDay = 30;
			break;
		case LARGE_MONTH:// 1月、3月、5月、7月、8月、10月、12月
		default:
			maxDay = 31;
			break;
		}
		return maxDay;
	}

	private void initConstellation(int month, int day) {
		String strConstellation = getConstellation(month, day);
		tv_constellation.setText(strConstellation);

	}

	private void initAge(int year, int month, int day) {

		int age = getAgeByBirthday(year, month, day);
		tv_age.setText(getString(R.string.ageUserInfo, age));

	}

	/**
	 * constellationDay[month - 1] is the day from which the next entry applies: for month 3, days
	 * before constellationDay[2] give constellation[2] and later days give constellation[3].
	 */
	private String getConstellation(int month, int day) {
		return day < constellationDay[month - 1] ? constellation[month - 1]
				: constellation[month];
	}

	/**
	 * Year difference minus one if this year's birthday is still ahead: with today at month 5 day
	 * 10, a birthday 30 years back on month 6 day 1 gives 29, and on month 5 day 10 it gives 30. A
	 * later date in the current year would give -1, which is clamped to 0.
	 */
	private int getAgeByBirthday(int year, int month, int day) {
		int age = currentYear - year;
		if (currentMonth > month || (currentMonth == month && currentDay >= day)) {
			// 今年的生日已过
		} else {
			age--;
		}
		return age < 0 ? 0 : age;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			this.finish();
			break;
		case R.id.tv_menu:
			// Reuses the launching intent as the result, so the original year, month, day and
			// requestCode extras go back together with "birthday".
			Intent data = getIntent();
			data.putExtra("birthday", getDate());
			setResult(Activity.RESULT_OK, data);
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Converts wheel indices back to values and zero-pads them, e.g. indices 90, 2, 4 give
	 * "1990-03-05".
	 */
	private String getDate() {
		int retYear = yearWheel.getCurrentItem() + START_YEAR;
		int retMonth = monthWheel.getCurrentItem() + START_MONTHDAY;
		int retDay = dayWheel.getCurrentItem() + START_MONTHDAY;

		String yearStr = String.valueOf(retYear);
		String monthStr = retMonth < 10 ? "0" + String.valueOf(retMonth)
				: String.valueOf(retMonth);
		String dayStr = retDay < 10 ? "0" + String.valueOf(retDay) : String
				.valueOf(retDay);
		return new StringBuilder().append(yearStr).append("-").append(monthStr)
				.append("-").append(dayStr).toString();
	}

	@Override
	public void onScrollingStarted(AbstractWheel wheel) {
		
	}

	@Override
	public void onScrollingFinished(AbstractWheel wheel) {
		// All three wheels are read on every stop because any of them changes the age.
		int y = yearWheel.getCurrentItem() + START_YEAR;
		int m = monthWheel.getCurrentItem() + START_MONTHDAY;
		int d = dayWheel.getCurrentItem() + START_MONTHDAY;
		initAge(y, m, d);
		
		switch (wheel.getId()) {
		case R.id.wv_year:
			boolean isYearLeap = isYearLeap(y);
			// Only February depends on leap years, so the adapter is rebuilt only when the leap
			// status flips while month 2 is shown; day 29 moving to a non-leap year is clamped to
			// 28.
			if (isLastYearLeap != isYearLeap) {
				if (m == 2) {
					initDayAdapter(lastMonth, isYearLeap);
					dayWheel.setCurrentItem((isYearLeap || d <= 28 ? d : 28) - START_MONTHDAY);
				}
			}
			// Updated even when month 2 is not shown, so a later scroll to February gets the right
			// length.
			isLastYearLeap = isYearLeap;
			break;
		case R.id.wv_month:
			// 切换Adapter
			Month month = getMonth(m);
			// Rebuilds only when the length group changes, e.g. January to March keeps the adapter
			// and the selected day.
			if (month != lastMonth) {
				initDayAdapter(month, isLastYearLeap);
				switch (month) {
				case FEBRUARY:
					if (isLastYearLeap) {
						// Clamps the day to the new month's length, e.g. 31 becomes 30 for April,
						// and 28 or 29 for February depending on the year.
						d = d > 29 ? 29 : d;
					} else {
						d = d > 28 ? 28 : d;
					}
					break;
				case SMALLER_MONTH:
					d = d > 30 ? 30 : d;
					break;
				case LARGE_MONTH:
				default:
					break;
				}
				dayWheel.setCurrentItem(d - START_MONTHDAY);
			}
			lastMonth = month;
			// Uses the clamped day, so the constellation matches what the day wheel now shows.
			initConstellation(m, d);
			break;
		case R.id.wv_day:
			// A day change alters only the constellation here; the age was already updated above.
			initConstellation(m, d);
			break;
		default:
			break;
		}
	}
}
