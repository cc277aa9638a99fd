/*
 * Tests the map and place screens. The distance map gets both ends and photos, fetches nearby
 * shops, and opens a shop's page from the dialog its marker shows. The send-location screen lists
 * places around the location fix and returns the one chosen, which may also come from a search on
 * the input screen. The saved-places screen lists, adds and deletes a user's places and enforces
 * the limits on their count. The location is set through system properties, which PeopleTestCase
 * clears after each test.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.ShopInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Places: the distance map with its shops, sending and searching a location, saved places. */
public class PlacesTest extends PeopleTestCase {

	/** A finger's tap on the map view at a point of the map, just above it (markers stand on their point). */
	static void tapMap(View mapView, BaiduMap map, LatLng at) {
		// The map's projection turns the coordinate into a screen point, so the tap lands where
		// the shop's marker is drawn.
		Point p = map.getProjection().toScreenLocation(at);
		long t = SystemClock.uptimeMillis();
		// Markers stand on their point, so a touch 4 pixels above it lands inside the marker
		// rather than on its lower edge.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
	}

	@Test
	public void distanceMapFindsTheRouteAndCoffeeShopsNearby() throws Exception {
		MainActivity main = loggedInOnTab(MINE);
		// As ReplaceApplyActivity opens it: both ends and both photos, no city.
		DistanceActitity.open(main, 39.9836, 116.3172, 39.9838, 116.3108,
				"http://img.reader.example/seed/u1.png", "http://img.reader.example/seed/u2.png");
		DistanceActitity distance = openNext(main);
		// The shop search is only checked to have been served, before the list of shop info is
		// read.
		waitServed("GET apis.baidu.com/baidunuomi/openapi/searchshops 200");
		// Two shops come back, and the test uses the second one.
		waitFor(() -> distance.info.size() == 2);
		// Both ends' photos are loaded for the map; the served log shows the second user's photo
		// was fetched.
		assertTrue(backend.getServed().toString().contains("img.reader.example/seed/u2.png 200"));
		ShopInfo last = distance.info.get(1);
		assertEquals("四环咖啡馆", last.getShopName());

		tapMap(distance.findViewById(R.id.bmapView), distance.mBaidumap,
				new LatLng(Double.parseDouble(last.getLatitude()), Double.parseDouble(last.getLongitude())));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The dialog's left text shows the shop name followed by a comma, exactly as the screen
		// formats it.
		assertEquals("四环咖啡馆,", text(dialog, R.id.left_tv));
		dialog.findViewById(R.id.read_score_rule).performClick();
		Intent browser = nextStarted(distance);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The dialog's link opens the shop's page with an ACTION_VIEW intent rather than inside
		// the app.
		assertEquals("http://www.nuomi.example/shop/1004", browser.getDataString());
	}

	private static SendLocationActivity openSendLocation(MainActivity main) throws Exception {
		// As the chat's location button starts it, for a result.
		locateAt(39.9836, 116.3172);
		SendLocationActivity send = Robolectric.buildActivity(SendLocationActivity.class,
				new Intent(main, SendLocationActivity.class)).setup().get();
		RecyclerView list = (RecyclerView) send.findViewById(R.id.recyclerView_base);
		// More than two rows means the address and at least two nearby places are loaded, which is
		// what the tests read.
		waitFor(() -> list.getAdapter().getItemCount() > 2);
		return send;
	}

	@Test
	public void sendLocationListsThePlacesAroundTheFix() throws Exception {
		SendLocationActivity send = openSendLocation(loggedInOnTab(MINE));
		RecyclerView list = (RecyclerView) send.findViewById(R.id.recyclerView_base);
		// Row 0 is the street address of the fix itself, and the places around it follow.
		assertEquals("北京市海淀区中关村大街27号", text(row(list, 0), R.id.location_tv));
		assertEquals("街角咖啡(中关村店)", text(row(list, 1), R.id.location_tv));
		assertEquals("中关村读书会馆", text(row(list, 2), R.id.location_tv));
		row(list, 2).performClick();
		send.findViewById(R.id.tv_menu).performClick();
		// Confirming returns the activity's own RESULT_CODE with the chosen place's name and
		// coordinates.
		assertEquals(SendLocationActivity.RESULT_CODE, shadowOf(send).getResultCode());
		Intent result = shadowOf(send).getResultIntent();
		assertEquals("中关村读书会馆", result.getStringExtra("poi"));
		// Doubles are compared with a 1e-6 tolerance, well below the four decimals given.
		assertEquals(39.9832, result.getDoubleExtra("lat", 0), 1e-6);
		assertEquals(116.3168, result.getDoubleExtra("lng", 0), 1e-6);
	}

	@Test
	public void withoutAFixNothingIsSent() throws Exception {
		loggedInOnTab(MINE);
		// No locateAt here, and the properties were cleared after the previous test, so there is
		// no fix and no places.
		SendLocationActivity send = Robolectric.buildActivity(SendLocationActivity.class).setup().get();
		waitFor(() -> "抱歉，未能找到结果".equals(ShadowToast.getTextOfLatestToast()));
		send.findViewById(R.id.tv_menu).performClick();
		// With nothing chosen, the menu cancels and finishes instead of sending.
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(send).getResultCode());
		assertTrue(send.isFinishing());
	}

	@Test
	public void searchedPlaceHeadsTheList() throws Exception {
		SendLocationActivity send = openSendLocation(loggedInOnTab(MINE));
		send.findViewById(R.id.search_ly).performClick();
		Intent started = nextStarted(send);
		// The input screen is built from the intent the search row started, so it gets the
		// coordinates the search uses.
		InputLocationActivity input = Robolectric.buildActivity(InputLocationActivity.class, started).setup().get();
		((EditText) input.findViewById(R.id.search_et)).setText("书城");
		RecyclerView found = (RecyclerView) input.findViewById(R.id.recyclerView_base);
		waitFor(() -> found.getAdapter().getItemCount() == 1);
		assertEquals("海淀书城", text(row(found, 0), R.id.location_tv));
		assertEquals("海淀区海淀西大街36号", text(row(found, 0), R.id.location_detail_tv));
		row(found, 0).performClick();
		// Tapping a search result returns SEARCH_RESULT_CODE at once, before giveResult hands it
		// back to the send screen.
		assertEquals(InputLocationActivity.SEARCH_RESULT_CODE, shadowOf(input).getResultCode());

		giveResult(send, input);
		RecyclerView list = (RecyclerView) send.findViewById(R.id.recyclerView_base);
		// The returned place is put at the head of the list and marked as selected, so confirming
		// sends it instead of the fix's address.
		waitFor(() -> "海淀书城".equals(text(row(list, 0), R.id.location_tv)));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.icon_select).getVisibility());
		send.findViewById(R.id.tv_menu).performClick();
		Intent result = shadowOf(send).getResultIntent();
		assertEquals("海淀书城", result.getStringExtra("poi"));
		// These are the bookstore's coordinates, which differ from the fix, so the sent values
		// come from the search result.
		assertEquals(39.9838, result.getDoubleExtra("lat", 0), 1e-6);
		assertEquals(116.3108, result.getDoubleExtra("lng", 0), 1e-6);
	}

	@Test
	public void searchWithNothingFoundSaysSo() throws Exception {
		loggedInOnTab(MINE);
		// Built directly with the latitude and longitude extras that the send screen passes in.
		InputLocationActivity input = Robolectric.buildActivity(InputLocationActivity.class, new Intent()
				.putExtra("latitude", 39.9836).putExtra("longitude", 116.3172)).setup().get();
		((EditText) input.findViewById(R.id.search_et)).setText("火车站");
		waitFor(() -> "抱歉，暂无结果，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opened with the extras LeyueFragment's open puts for the place tapped on its map. */
	private CommonLocationActivity openSavedPlaces() throws Exception {
		MainActivity main = loggedInOnTab(MINE);
		// The place passed in is the one shown in the header and the one that the save button
		// stores.
		CommonLocationActivity.open(main, "街角咖啡(中关村店)", "北京市", "海淀区中关村大街27号", 39.9836, 116.3172);
		CommonLocationActivity places = openNext(main);
		// The list of user 1's saved places is queried once at opening.
		waitServed("/exchangebook/userLocation/query/1 200");
		return places;
	}

	private static RecyclerView placeList(CommonLocationActivity places) {
		return (RecyclerView) places.findViewById(R.id.recyclerView_base);
	}

	@Test
	public void savedPlacesAreListedAddedAndDeleted() throws Exception {
		CommonLocationActivity places = openSavedPlaces();
		RecyclerView list = placeList(places);
		// User 1 has two seeded places.
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		assertEquals("海淀书城", text(row(list, 0), R.id.location_tv));
		assertEquals("街角咖啡(中关村店)", text(places, R.id.location_tv));

		places.findViewById(R.id.save_location_btn).performClick();
		waitFor(() -> list.getAdapter().getItemCount() == 3);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("街角咖啡(中关村店)", text(row(list, 2), R.id.location_tv));
		// Saving adds the header's place as the third row and as a third stored place.
		assertEquals(3, backend.getStore().placesOf(1));

		row(list, 0).findViewById(R.id.tv_delete).performClick();
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting row 0 removes that place, and the next one moves up into row 0.
		assertEquals("王府井读书馆", text(row(list, 0), R.id.location_tv));
		assertEquals(2, backend.getStore().placesOf(1));
	}

	@Test
	public void atMostFivePlacesAndNeverNone() throws Exception {
		// Three added places plus the two seeded ones make five, the most allowed.
		for (int i = 0; i < 3; i++) {
			Store.UserPlace p = new Store.UserPlace();
			// Store.newId picks an id unused in the list, so the new places do not clash with the
			// seeded ones.
			p.id = Store.newId(backend.getStore().userLocations);
			p.userId = 1;
			p.poiName = "地点" + i;
			backend.getStore().userLocations.add(p);
		}
		CommonLocationActivity places = openSavedPlaces();
		waitFor(() -> placeList(places).getAdapter().getItemCount() == 5);
		places.findViewById(R.id.save_location_btn).performClick();
		// At five places, saving shows a dialog instead of adding, and the store still holds five.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(5, backend.getStore().placesOf(1));
		places.finish();

		// Keeping only the place with id 1 leaves user 1 with a single place.
		backend.getStore().userLocations.removeIf(p -> p.id != 1);
		CommonLocationActivity one = openSavedPlaces();
		waitFor(() -> placeList(one).getAdapter().getItemCount() == 1);
		row(placeList(one), 0).findViewById(R.id.tv_delete).performClick();
		// The last remaining place cannot be deleted; a toast explains and the store keeps it.
		assertEquals("不可删除，至少需要保存一条常用地址。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.getStore().placesOf(1));
	}
}
