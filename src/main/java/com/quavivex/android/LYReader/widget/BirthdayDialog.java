/*
 * Bottom-anchored dialog with year, month and day wheels for picking a birth date between 1900 and
 * the current year. onCreate builds the wheels from the given or current date; after each scroll
 * on the year or month wheel, onScrollingFinished rebuilds the day wheel for the new month length
 * and clamps the day. leapYear and monthType remember the state the day wheel was last built for,
 * so the rebuild runs only when it changes. Button clicks go to BirthdayCallback, and
 * getSelectedDate reads the wheels.
 */
package com.quavivex.android.LYReader.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.wheel.AbstractWheel;
import com.quavivex.android.LYReader.wheel.NumericWheelAdapter;
import com.quavivex.android.LYReader.wheel.OnWheelScrollListener;
import com.quavivex.android.LYReader.wheel.WheelVerticalView;

import java.util.Calendar;

/**
 * 选择生日对话框
 *
 */
@Deprecated
public class BirthdayDialog extends Dialog implements View.OnClickListener,
		OnWheelScrollListener {

	private static final int MIN_YEAR = 1900;
	private static final int MIN_MONTH = 1;
	WheelVerticalView yearWheel;
	WheelVerticalView monthWheel;
	WheelVerticalView dayWheel;
	NumericWheelAdapter yearAdapter;
	NumericWheelAdapter monthAdapter;
	NumericWheelAdapter dayAdapter;
	/**
	 * Leap state the day wheel was built for, compared against the newly scrolled year.
	 */
	boolean leapYear;
	MonthType monthType = MonthType.LARGE_MONTH;
	/**
	 * A 0 here, as left by the one-argument constructor, means the current date is used in
	 * initWheels.
	 */
	int year, month, day;
	private TextView confirmButton;
	private TextView cancelButton;
	private BirthdayCallback callback;

	public BirthdayDialog(Context context) {
		super(context, R.style.bottomDialogStyle);
	}

	public BirthdayDialog(Context context, int year, int month, int day) {
		super(context, R.style.bottomDialogStyle);
		// Checks each field against its own range only; a month-specific day limit is not applied
		// here.
		if (year < MIN_YEAR || month < MIN_MONTH || month > 12 || day < 1
				|| day > 31) {
			throw new IllegalArgumentException("Illegal birthday " + year + "-"
					+ month + "-" + day);
		}
		this.day = day;
		this.year = year;
		this.month = month;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_birthday);
		yearWheel = (WheelVerticalView) findViewById(R.id.wv_year);
		monthWheel = (WheelVerticalView) findViewById(R.id.wv_month);
		dayWheel = (WheelVerticalView) findViewById(R.id.wv_day);
		confirmButton = (TextView) findViewById(R.id.btn_confirm);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		initWheels();
		// Stretches the window full width and pins it to the bottom of the screen.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);

	}

	private void initWheels() {
		final Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DAY_OF_MONTH);
		// Wheel index is year minus 1900, so 1990 sits at index 90 and the last item is the
		// current year.
		yearAdapter = new NumericWheelAdapter(getContext(), MIN_YEAR, curYear,
				"%d年");
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.addScrollingListener(this);
		if (year == 0) {
			year = curYear;
		}
		yearWheel.setCurrentItem(year - MIN_YEAR);
		monthAdapter = new NumericWheelAdapter(getContext(), MIN_MONTH, 12,
				"%d月");
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.addScrollingListener(this);
		if (month == 0) {
			month = curMonth;
		}
		monthWheel.setCurrentItem(month - 1);
		leapYear = isLeapYear(year);
		monthType = monthTypeOf(month);
		// The day wheel must be built for the month before its current item is set, or the item
		// would fall outside its range.
		updateDayWheel(monthType, leapYear);
		if (day == 0) {
			day = curDate;
		}
		dayWheel.setCurrentItem(day - 1);

	}

	@Override
	public void onScrollingStarted(AbstractWheel wheel) {
	}

	public String getSelectedDate() {
		// Turns wheel indexes back into calendar values; only valid after onCreate has found the
		// wheels.
		int y = yearWheel.getCurrentItem() + MIN_YEAR;
		int m = monthWheel.getCurrentItem() + 1;
		int d = dayWheel.getCurrentItem() + 1;
		String year = String.valueOf(y);
		String month = m < 10 ? "0" + String.valueOf(m) : String.valueOf(m);
		String day = d < 10 ? "0" + String.valueOf(d) : String.valueOf(d);
		// Zero-pads month and day, for example 1990, 3, 5 gives 1990-03-05.
		return year + "-" + month + "-" + day;
	}

	@Override
	public void onScrollingFinished(AbstractWheel wheel) {
		int curYear = yearWheel.getCurrentItem() + MIN_YEAR;
		int curMonth = monthWheel.getCurrentItem() + 1;
		int curDay = dayWheel.getCurrentItem() + 1;
		switch (wheel.getId()) {
		case R.id.wv_year:
			boolean curLeapYear = isLeapYear(curYear);
			// Only February's length depends on the year, so other months need no rebuild.
			if (leapYear != curLeapYear) {
				if (curMonth == 2) {
					updateDayWheel(monthType, curLeapYear);
					// Moving 2000-02-29 to 2001 clamps the day to 28.
					if (!curLeapYear && curDay > 28) {
						curDay = 28;
					}
					dayWheel.setCurrentItem(curDay - 1);
				}
			}
			leapYear = curLeapYear;
			break;
		case R.id.wv_month:
			MonthType curMonthType = monthTypeOf(curMonth);
			// Months of the same type keep the existing day wheel.
			if (curMonthType != monthType) {
				updateDayWheel(curMonthType, leapYear);
				switch (curMonthType) {
				case LARGE_MONTH:
					// 大月无需调整日期
					break;
				case SMALLER_MONTH:
					// Going from 31 January to April clamps the day to 30.
					if (curDay > 30) {
						curDay = 30;
					}
					break;
				case FEBRUARY:
					// Uses the stored leap state of the last scrolled year; 31 March to February
					// in 2001 gives 28.
					if (leapYear) {
						if (curDay > 29) {
							curDay = 29;
						}
					} else {
						if (curDay > 28) {
							curDay = 28;
						}
					}
					break;
				}
				dayWheel.setCurrentItem(curDay - 1);
			}
			monthType = curMonthType;
			break;
		}
	}

	private void updateDayWheel(MonthType curMonthType, boolean curLeapYear) {
		int maxDays = daysInMonth(curMonthType, curLeapYear);
		dayAdapter = new NumericWheelAdapter(getContext(), 1, maxDays, "%d日");
		dayWheel.setViewAdapter(dayAdapter);
	}

	private boolean isLeapYear(int year) {
		// Gregorian rule: 2000 is leap, 1900 is not.
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}

	private MonthType monthTypeOf(int month) {
		MonthType monthType;
		switch (month) {
		case 4:
		case 6:
		case 9:
		case 11:
			monthType = MonthType.SMALLER_MONTH;
			break;
		case 2:
			monthType = MonthType.FEBRUARY;
			break;
		default:
			monthType = MonthType.LARGE_MONTH;
			break;
		}
		return monthType;
	}

	private int daysInMonth(MonthType monthType, boolean leapYear) {
		switch (monthType) {
		case LARGE_MONTH:
			return 31;
		case SMALLER_MONTH:
			return 30;
		default:
			// Only FEBRUARY reaches this branch, so its length depends on the leap flag.
			return leapYear ? 29 : 28;
		}
	}

	public void setCallback(BirthdayCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Neither button dismisses the dialog here; the callback decides, and can read
		// getSelectedDate.
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (callback != null) {
				callback.onCancel();
			}
			break;
		case R.id.btn_confirm:
			if (callback != null) {
				callback.onConfirm();
			}
			break;
		}
	}

	private enum MonthType {
		LARGE_MONTH, SMALLER_MONTH, FEBRUARY
	}

	public interface BirthdayCallback {
		void onConfirm();

		void onCancel();
	}

}
