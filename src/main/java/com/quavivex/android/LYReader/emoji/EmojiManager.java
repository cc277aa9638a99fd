/*
 * Holds a lazily created, shared table that pairs two parallel resource arrays by index: emoji
 * text codes and drawable ids. It maps each drawable id to its code. It also answers reverse
 * lookups from a code and page/slot lookups for three pages of 20 emoji. The constructor throws if
 * the two arrays differ in length.
 */
package com.quavivex.android.LYReader.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;

import com.quavivex.android.LYReader.R;

public class EmojiManager {
	
	public static EmojiManager instance;
	
	private SparseArray<String> codes;
	private int[] resIds;
	
	private EmojiManager(Context context){
		codes = new SparseArray<String>();
		String[] codeArray = context.getResources().getStringArray(R.array.emojiesCode);
		TypedArray resTa = context.getResources().obtainTypedArray(R.array.emojiesRes);
		if(codeArray.length!=resTa.length()){
			throw new IllegalArgumentException("emojoy init exception");
		}
		resIds = new int[resTa.length()];
		for (int i = 0; i < resTa.length(); i++) {
			// An entry that is not a resource yields 0, which then keys its code under 0.
			int resId = resTa.getResourceId(i, 0);
			resIds[i] = resId;
			codes.put(resId, codeArray[i]);
		}
		resTa.recycle();
	}
	
	public static EmojiManager getInstance(Context context){
		if(instance==null){
			instance = new EmojiManager(context);
		}
		return instance;
	}
	
	
	public String getCode(int resId){
		return codes.get(resId);
	}
	
	
	/**
	 * Linear scan over the map; returns -1 when no entry has this code, and a null code throws
	 * NullPointerException.
	 */
	public int getResId(String code){
		for (int i = 0; i < codes.size(); i++) {
			if(code.equals(codes.valueAt(i))){
				return codes.keyAt(i);
			}
		}
		return -1;
	}
	
	/**
	 * Only page is range-checked. Example: page 1, position 5 reads resIds[25].
	 */
	public int getResource(int page,int position){
		if(page<0||page>2){
			throw new IllegalArgumentException("page must be 0 to 2");
		}
		return resIds[page*20+position];
	}

}
