/*
 * Lets the user pick a province, a city and a county on three linked wheels, filled from a local
 * area database. initData opens the database off the main thread and fills the province wheel.
 * initAddress turns the incoming cityId into preselected areas. initMarketAdapter and
 * initAreaAdapter then cascade the choice down the levels. Scrolling a wheel rebuilds the levels
 * below it and refreshes the label. Save returns the deepest real id and the label text.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.request.AsyncRequest;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.db.ProvinceCityAreaDao;
import com.quavivex.android.LYReader.model.AreaInfo;
import com.quavivex.android.LYReader.wheel.AbstractWheel;
import com.quavivex.android.LYReader.wheel.ArrayWheelAdapter;
import com.quavivex.android.LYReader.wheel.OnWheelScrollListener;
import com.quavivex.android.LYReader.wheel.WheelVerticalView;

/**
 * 默认地址选择
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener, OnWheelScrollListener {

	/** 地址数据库操作类 */
	ProvinceCityAreaDao dao;

	WheelVerticalView wv_province;

	WheelVerticalView wv_market;

	WheelVerticalView wv_area;

	TextView tv_address;

	/** 省级，二级，三级 */
	AreaInfo[] provinces, markets, areas;

	/**
	 * One placeholder with id 0 and an empty name. It fills each wheel before loading and any
	 * level without children, so indexing by the current item always finds an entry.
	 */
	private AreaInfo[] emptyDatas = new AreaInfo[] { new AreaInfo(0, "", 0, 0) };
	/** 滚动中，点击右上角保存不做处理 */
	boolean isScrolling;

	/** 初始选中的对应的区域 */
	AreaInfo province, market, area;

	/** 默认选择的城市的ID */
	int cityId = -1;

	/**
	 * The cityId may be an area id of any level, since initAddress works out its level.
	 */
	public static void lanuch(Activity from, int code, int cityId) {
		Intent intent = new Intent(from, AddressActivity.class);
		intent.putExtra("cityId", cityId);
		from.startActivityForResult(intent, code);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		cityId = getIntent().getIntExtra("cityId", cityId);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View menuView = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		TextView tv_title = (TextView) menuView.findViewById(R.id.tv_title);
		tv_title.setText("所在地");
		View returnView = menuView.findViewById(R.id.iv_return);
		returnView.setOnClickListener(this);
		menuView.findViewById(R.id.iv_menu).setVisibility(View.GONE);
		TextView tv_menu= (TextView) menuView.findViewById(R.id.tv_menu);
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
		return menuView;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View addAddressView = mInflater.inflate(R.layout.activity_address, container, false);
		initView(addAddressView);
		initData();
		return addAddressView;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View addAddressView) {
		wv_province = (WheelVerticalView) addAddressView.findViewById(R.id.wv_province);
		wv_market = (WheelVerticalView) addAddressView.findViewById(R.id.wv_market);
		wv_area = (WheelVerticalView) addAddressView.findViewById(R.id.wv_area);
		tv_address = (TextView) addAddressView.findViewById(R.id.tv_address);
		wv_province.setViewAdapter(new ArrayWheelAdapter(mContext, emptyDatas));
		wv_market.setViewAdapter(new ArrayWheelAdapter(mContext, emptyDatas));
		wv_area.setViewAdapter(new ArrayWheelAdapter(mContext, emptyDatas));
		wv_province.addScrollingListener(this);
		wv_market.addScrollingListener(this);
		wv_area.addScrollingListener(this);
	}

	/**
	 * 初始化地址数据
	 */
	private void initData() {
		showProgressDialog();
		// The progress dialog closes in onPostExecute either way. If the database did not open,
		// the wheels stay on placeholders, areas stays null, and save does nothing.
		Volley.getInstance().request(new AsyncRequest() {

			@Override
			protected Object doInBackground() {
				return openDatabase();
			}

			@Override
			protected void onPostExecute(Object object) {
				onDatabaseLoaded((SQLiteDatabase) object);
			}

			protected SQLiteDatabase openDatabase() {
				return Volley.getInstance().openAddressDB(mContext);
			}

			protected void onDatabaseLoaded(SQLiteDatabase db) {
				dismissProgressDialog();
				if (db != null) {
					dao = new ProvinceCityAreaDao(db);
					// 省份列表
					provinces = dao.getChildAreas(0);
					if (provinces == null) {
						// 默认值
						provinces = emptyDatas;
					}
					wv_province.setViewAdapter(new ArrayWheelAdapter(mContext, provinces));
					// Needs dao, so it must run after dao is created and before the preselection
					// loops below.
					initAddress();
					if (province != null) {
						// 选择之前选过的地址
						for (int i = 0; i < provinces.length; i++) {
							if (provinces[i].id == province.id) {
								wv_province.setCurrentItem(i);
							}
						}
					}
					// With isInit true, the city and county wheels restore the preselected items
					// instead of jumping to the first one.
					initMarketAdapter(true);
					setAddress();
				}
			}
		});
	}

	/**
	 * 解析默认地址的信息，用来进行初始定位
	 */
	private void initAddress() {
		// Walks up through parentId from the given level. A county id sets area, its parent sets
		// market, and that parent sets province. Levels above the given one are filled and those
		// below stay null.
		if (dao != null && cityId != -1) {
			AreaInfo info = dao.getArea(cityId);
			if (info != null) {
				switch (info.level) {
				case 1:
					province = info;
					break;
				case 2:
					market = info;
					province = dao.getArea(info.parentId);
					break;
				case 3:
					area = info;
					market = dao.getArea(info.parentId);
					if (market != null) {
						province = dao.getArea(market.parentId);
					}
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_menu:
			// 保存并返回
			if (!isScrolling && areas != null) {
				AreaInfo info = areas[wv_area.getCurrentItem()];
				// Uses the deepest real id. If the county wheel shows the placeholder, it takes
				// the city; if that is also the placeholder, it takes the province.
				if (info.id == 0) {
					//最后一个id为0的情况，直接取上一级
					info = markets[wv_market.getCurrentItem()];
					if (info.id == 0) {
						info = provinces[wv_province.getCurrentItem()];
					}
				}
				// The launching intent is reused as result data, so its cityId extra goes back
				// too.
				Intent data = getIntent();
				data.putExtra("address", info.id);
				data.putExtra("addressName",tv_address.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	@Override
	public void onScrollingStarted(AbstractWheel wheel) {
		isScrolling = true;
	}

	@Override
	public void onScrollingFinished(AbstractWheel wheel) {
		if (dao != null) {
			switch (wheel.getId()) {
			case R.id.wv_province:
				// 只需要滚动的是省级,市级时候去更新
				initMarketAdapter(false);
				break;
			case R.id.wv_market:
				// Reloads the counties for the city now selected and resets that wheel to its
				// first entry.
				initAreaAdapter(markets[wv_market.getCurrentItem()].id, false);
				break;
			}
			setAddress();
			isScrolling = false;
		}
	}

	/**
	 * 设置地址信息
	 */
	private void setAddress() {
		// Joins the non-empty names with single spaces. Placeholders have empty names, so a level
		// without real entries adds nothing.
		StringBuilder adressBuilder = new StringBuilder();
		String province = provinces[wv_province.getCurrentItem()].name;
		if (!TextUtils.isEmpty(province)) {
			adressBuilder.append(province);
		}
		String market = markets[wv_market.getCurrentItem()].name;
		if (!TextUtils.isEmpty(market)) {
			adressBuilder.append(" ");
			adressBuilder.append(market);
		}
		String area = areas[wv_area.getCurrentItem()].name;
		if (!TextUtils.isEmpty(area)) {
			adressBuilder.append(" ");
			adressBuilder.append(area);
		}
		// 地址显示
		tv_address.setText(adressBuilder.toString());
	}

	/**
	 * 市级地址的显示 ，根据省级不同去更新，放在二级显示
	 */
	private void initMarketAdapter(boolean isInit) {
		int currentItem = wv_province.getCurrentItem();
		// Loads the cities of the selected province. Null falls back to the placeholder, so the
		// wheel always has an entry at index 0.
		markets = dao.getChildAreas(provinces[currentItem].id);
		if (markets == null) {
			markets = emptyDatas;
		}
		wv_market.setViewAdapter(new ArrayWheelAdapter(mContext, markets));
		if (isInit && market != null) {
			// 选择之前选过的地址
			for (int i = 0; i < markets.length; i++) {
				if (markets[i].id == market.id) {
					wv_market.setCurrentItem(i);
				}
			}
		} else {
			// Reset to the first item so the selection points into the new list rather than
			// keeping an index from the old one.
			wv_market.setCurrentItem(0);
		}
		int currentMarketItem = wv_market.getCurrentItem();
		initAreaAdapter(markets[currentMarketItem].id, isInit);
	}

	/**
	 * 初始化县域级适配器
	 * 
	 * @param marketId
	 *            市级id，来去的其下的县级信息
	 * @param isInit
	 *            是否初始化数据
	 */
	private void initAreaAdapter(int marketId, boolean isInit) {
		// Loads the counties of the given city id. The placeholder city has id 0, so its lookup
		// may find nothing and fall back to the placeholder.
		areas = dao.getChildAreas(marketId);// 跟市级有关联
		if (areas == null) {
			areas = emptyDatas;
		}
		wv_area.setViewAdapter(new ArrayWheelAdapter(mContext, areas));
		if (isInit && area != null) {
			// 选择之前选过的地址
			for (int i = 0; i < areas.length; i++) {
				if (areas[i].id == area.id) {
					wv_area.setCurrentItem(i);
				}
			}
		} else {
			wv_area.setCurrentItem(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dao exists only if the database opened, hence the null check before closing it.
		if (dao != null) {
			dao.close();
		}
	}

}
