package com.quavivex.android.LYReader.model;

/**
 * 地区: one row of the region table t_prov_city_area (db.ProvinceCityAreaDao). level is 1 省份,
 * 2 城市, 3 区县; the provinces have parentId 0. The address wheels show toString(), the name.
 */
public class AreaInfo {
	public int id;
	public String name;
	public int parentId;
	public int level;

	public AreaInfo() {
	}

	public AreaInfo(int id, String name, int parentId, int level) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
		this.level = level;
	}

	@Override
	public String toString() {
		return name;
	}
}
