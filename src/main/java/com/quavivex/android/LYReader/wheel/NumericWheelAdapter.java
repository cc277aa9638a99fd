package com.quavivex.android.LYReader.wheel;

import android.content.Context;

/**
 * Wheel items for the whole numbers minValue to maxValue, each written with format, e.g.
 * ("%d年") gives "1990年". Item index = value - minValue.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, buildItems(minValue, maxValue, format));
	}

	private static String[] buildItems(int minValue, int maxValue, String format) {
		int count = Math.max(0, maxValue - minValue + 1);
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			int value = minValue + i;
			items[i] = format != null ? String.format(format, value) : Integer.toString(value);
		}
		return items;
	}
}
