/*
 * Looks up province, city and district records by number in one SQLite table and turns them into
 * objects or a short display label. Each lookup runs its own query on the shared database handle.
 * getFullName calls getArea to climb parent links up to two levels and joins the province and city
 * names with "·". After close() clears the handle, lookups return null and getFullName returns an
 * empty string.
 */
package com.quavivex.android.LYReader.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivex.android.LYReader.model.AreaInfo;

/**
 * 省市地区信息数据库操作类
 */
public class ProvinceCityAreaDao {
    //表名
    private static final String tableName = "t_prov_city_area";
    //所有字段
    private static final String[] columns = {"areano", "areaname", "parentno", "arealevel"};
    //数据库对象
    private SQLiteDatabase database;

    /**
     * 构造函数
     */
    public ProvinceCityAreaDao(SQLiteDatabase database) {
            // A null handle is accepted; each lookup then skips the query and returns null.
            this.database = database;
    }

    /**
     * 获取孩子地区列表
     */
    public AreaInfo[] getChildAreas(int parentNo) {
            // Stays null when there is no handle or no matching row, so callers get null rather
            // than an empty array.
            AreaInfo[] retAreas = null;
            if(null != database) {
                    Cursor c = database.query(tableName, columns, "parentno=?", new String[]{String.valueOf(parentNo)}, null, null, null);
                    if(null != c) {
                            if(c.getCount() > 0) {
                                    // The array is sized from getCount(), so the cursor loop fills
                                    // exactly every slot.
                                    retAreas = new AreaInfo[c.getCount()];
                                    int index = 0;
                                    c.moveToFirst();
                                    while(!c.isAfterLast()) {
                                            AreaInfo oneArea = new AreaInfo();
                                            oneArea.id = c.getInt(c.getColumnIndex(columns[0]));
                                            oneArea.name = c.getString(c.getColumnIndex(columns[1]));
                                            // Taken from the argument instead of the column, since
                                            // the filter makes them equal.
                                            oneArea.parentId = parentNo;
                                            oneArea.level = c.getInt(c.getColumnIndex(columns[3]));
                                            retAreas[index] = oneArea;
                                            index++;
                                            c.moveToNext();
                                    }
                            }
                            // Closed whether or not any rows matched.
                            c.close();
                    }
            }
            return retAreas;
    }

    /**
     * 获取地区信息
     */
    public AreaInfo getArea(int areaNo) {
            AreaInfo retAreas = null;
            if(null != database) {
                Cursor c = database.query(tableName, columns, "areano=?", new String[]{String.valueOf(areaNo)}, null, null, null);
                if(null != c) {
                        // Returns false when no row matches; if several rows share the number,
                        // only the first is used.
                        if(c.moveToFirst()) {
                                retAreas = new AreaInfo();
                                retAreas.id = areaNo;
                                retAreas.name = c.getString(c.getColumnIndex(columns[1]));
                                retAreas.parentId = c.getInt(c.getColumnIndex(columns[2]));
                                retAreas.level = c.getInt(c.getColumnIndex(columns[3]));
                        }
                        c.close();
                }
            }
            return retAreas;
    }

    /**
     * 以省份点市区的格式获取地区名称
     */
    public String getFullName(int areaNo) {
        AreaInfo prov = null;
        AreaInfo city = null;
        // A level outside 1–3 leaves prov and city null, so the result is "".
        AreaInfo area = getArea(areaNo);
        if(area != null) {
            // 地区级别：1 省份，2 城市，3 区县
            switch(area.level) {
            case 1:
                prov = area;
                break;
            case 2:
                city = area;
                prov = getArea(area.parentId);
                break;
            case 3:
                // A district's own name is not in the result: level 3 with city "X市" under "Y省"
                // gives "Y·X".
                city = getArea(area.parentId);
                if(city != null) {
                    prov = getArea(city.parentId);
                }
                break;
            }
        }
        StringBuilder sb = new StringBuilder();
        // If only the city was found, the result starts with "·".
        if(prov != null) {
            sb.append(stripProvinceSuffix(prov.name));
        }
        if(city != null) {
            sb.append("·").append(stripCitySuffix(city.name));
        }
        return sb.toString();
    }

    /**
     * 去除省份的“省”
     */
    private String stripProvinceSuffix(String provName) {
        // Only one trailing "省" is removed, so "省" alone becomes "".
        return provName.endsWith("省") ? provName.substring(0, provName.length()-1) : provName;
    }

    /**
     * 去除城市的“市”
     */
    private String stripCitySuffix(String cityName) {
        return cityName.endsWith("市") ? cityName.substring(0, cityName.length()-1) : cityName;
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Clearing the field makes a second close() a no-op.
        if(database != null) {
                database.close();
                database = null;
        }
    }
}
