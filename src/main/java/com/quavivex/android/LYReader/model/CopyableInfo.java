/*
 * Plain bean holding a named group of NearUserInfo entries, a min and max value, a count, a photo
 * URL, coordinates and a gender, with a shallow copy. Both clone() and copy() go through
 * Object.clone(). A copy therefore gets its own primitive fields, but it shares the items list and
 * the strings with its source.
 */
package com.quavivex.android.LYReader.model;

import java.util.List;

public class CopyableInfo implements  Cloneable{
	private String name;
	/**
	 * This list is shared between a copy and its source; give the copy a new list with setItems to
	 * keep the two apart.
	 */
	private List<NearUserInfo> items;
	private double minValue;
	private double maxValue;
	private int count;
	private String photoUrl;
	private double latitude;
	private double longitude;
	private int gender;
	
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to copy(), which catches the exception itself, so this override never throws
		// even though callers still have to handle the checked exception.
		return copy();
	}
	
	/** 浅拷贝，失败时返回null */
	public CopyableInfo copy(){
		CopyableInfo cp1 = null;
		try {
			// Works only because the class implements Cloneable; without it Object.clone() throws
			// and copy() returns null. Fields are copied by value, so adding to the copy's items
			// list also changes the original's list.
			cp1 = (CopyableInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return cp1;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public List<NearUserInfo> getItems() {
		return items;
	}
	public void setItems(List<NearUserInfo> items) {
		this.items = items;
	}
	
	public double getMinValue() {
		return minValue;
	}
	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}
	
	public double getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
}
