/*
 * Drives the consignee-address, receipt-address, address-edit and score-mall exchange screens
 * under Robolectric, tapping their views and then checking both what they show and what the test
 * backend's store holds. Helpers build the consignee screen through its own static open call, open
 * the score mall's exchange popup for a given user and goods, and open the receipt-address list
 * from that popup's address row. Each test logs a seed user in, waits with waitFor for
 * asynchronous loads before acting, and hands a finished screen's result back to its caller with
 * giveResult so the caller's update can be checked. Stored addresses are read by position, so the
 * asserts depend on the seed order: HOME first, OFFICE second.
 */
package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.ScoreMallGoods;
import com.quavivex.android.LYReader.util.JsonModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

/** Consignee addresses: listed, added, edited, deleted, made default and picked, each stored. */
public class AddressTest extends AccountTestCase {

	/**
	 * The RecyclerView id that every address screen and the score mall use for their rows.
	 */
	private static final int LIST = R.id.recyclerView_base;
	/**
	 * Seed addresses as stored, with region and street joined by a semicolon. The consignee list
	 * shows them as stored, while the receipt list and the sheet show them without the semicolon,
	 * which is why some lookups below call replace(";", "").
	 */
	private static final String HOME = "北京北京东城区;东长安街1号";
	private static final String OFFICE = "北京北京海淀区;中关村大街27号";

	/**
	 * This is the store's live list, not a snapshot, so an address fetched earlier reflects later
	 * edits, as the consignee test's check of added.address relies on.
	 */
	private List<Store.Address> stored() {
		return backend.getStore().addresses;
	}

	/**
	 * Screens report most outcomes by toast, so several waits poll this until the expected text
	 * appears.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * setText runs the field's text watchers, which the save-button enabling checks below rely on.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** ConsigneeAddressActivity as its own open(context, goods) starts it: nothing in the program does. */
	private static ActivityController<ConsigneeAddressActivity> consignee() throws Exception {
		// Logs in the default seed user (user 1), whose score and orders the exchange test later
		// checks.
		login();
		// The plain host only records the Intent that open starts; that Intent is then used to
		// build the real screen.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The goods carry id 3 and a price of 60 points, which reappear in the order and score the
		// exchange test asserts.
		ConsigneeAddressActivity.open(host, JsonModel.parseObject(
				"{\"id\":3,\"objectName\":\"活着\",\"objectType\":2,\"price\":20.0,\"score\":60}", ScoreMallGoods.class));
		ActivityController<ConsigneeAddressActivity> controller =
				Robolectric.buildActivity(ConsigneeAddressActivity.class, nextStarted(host)).setup();
		// The OFFICE row appearing is the sign that the address list has loaded.
		waitFor(() -> row(controller.get(), LIST, OFFICE) != null);
		return controller;
	}

	@Test
	public void consigneeExchangesTheGoodsToThePickedAddress() throws Exception {
		ConsigneeAddressActivity consignee = consignee().get();
		// The first seed address starts out as the chosen one.
		assertEquals(View.VISIBLE, row(consignee, LIST, HOME).findViewById(R.id.btn_choose).getVisibility());
		// Tapping a row moves the choice to it, so only one choose button is visible at a time.
		row(consignee, LIST, OFFICE).findViewById(R.id.rl_root).performClick();
		assertEquals(View.VISIBLE, row(consignee, LIST, OFFICE).findViewById(R.id.btn_choose).getVisibility());
		assertEquals(View.INVISIBLE, row(consignee, LIST, HOME).findViewById(R.id.btn_choose).getVisibility());
		// The confirm button lives in a list row holding its label, so it is reached through row
		// rather than through the activity.
		row(consignee, LIST, "确认兑换").findViewById(R.id.btn_exchange).performClick();
		waitFor(consignee::isFinishing);
		// 65 is the seed user's score minus the goods' 60 points.
		assertEquals(65, backend.getStore().user(1).score);
		List<Store.MallOrder> orders = backend.getStore().mallOrders;
		// The three fields are joined into one string so a single assert reports all of them:
		// object 3, address 2 (the OFFICE row picked above) and 60 points.
		assertEquals("3 2 60", orders.get(orders.size() - 1).objectId + " " + orders.get(orders.size() - 1).addressId
				+ " " + orders.get(orders.size() - 1).score);
	}

	@Test
	public void consigneeAddsEditsAndDeletesAddresses() throws Exception {
		ActivityController<ConsigneeAddressActivity> controller = consignee();
		ConsigneeAddressActivity consignee = controller.get();
		// Tapping the confirm row itself, rather than its exchange button, opens the add-address
		// screen.
		row(consignee, LIST, "确认兑换").performClick();
		AddAddressActivity add = openNext(consignee);
		// Saving an empty form is refused at the first field checked, the consignee name.
		add.findViewById(R.id.tv_menu).performClick();
		assertEquals("收货人不能为空", toast());
		type(add, R.id.et_consignee, "周明");
		type(add, R.id.et_phone_num, "13800000009");
		type(add, R.id.et_address, "上海黄浦区南京东路1号");
		type(add, R.id.et_postcode, "200001");
		add.findViewById(R.id.tv_menu).performClick();
		waitFor(() -> "添加地址成功".equals(toast()));
		assertTrue(add.isFinishing());
		// The two seed addresses come first, so the new one sits at index 2 and belongs to user 1.
		Store.Address added = stored().get(2);
		assertEquals("1 周明 13800000009 200001", added.userId + " " + added.userName + " " + added.phoneNum + " " + added.zipCode);

		// back on the list, which loads again
		controller.pause().resume();
		waitFor(() -> row(consignee, LIST, "上海黄浦区南京东路1号") != null);
		row(consignee, LIST, "上海黄浦区南京东路1号").findViewById(R.id.btn_edit).performClick();
		// The edit screen is filled from the saved address, which is why the postcode already
		// shows.
		AddAddressActivity edit = openNext(consignee);
		assertEquals("200001", text(edit, R.id.et_postcode));
		type(edit, R.id.et_address, "上海黄浦区南京东路2号");
		edit.findViewById(R.id.tv_menu).performClick();
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals("上海黄浦区南京东路2号", added.address);

		// Deleting HOME leaves OFFICE and the new address, which gives the count of 2.
		row(consignee, LIST, HOME).findViewById(R.id.tv_delete).performClick();
		waitFor(() -> "删除成功".equals(toast()) && row(consignee, LIST, HOME) == null);
		assertEquals(2, stored().size());
	}

	/** The score mall's exchange sheet for the goods, as the user sees it. */
	private static IntergralShoppingActivity exchangeSheet(String phone, String password, String goods) throws Exception {
		// The mall is reached from the mine tab's mall entry for the given user.
		IntergralShoppingActivity mall = open(mine(phone, password), R.id.tv_mall);
		waitFor(() -> row(mall, LIST, goods) != null);
		row(mall, LIST, goods).findViewById(R.id.btn_exchange_book).performClick();
		// The sheet is a popup window found through ScoreMallTest.popup(), so the wait covers both
		// its creation and its showing.
		waitFor(() -> ScoreMallTest.popup() != null && ScoreMallTest.popup().isShowing());
		return mall;
	}

	private static View sheet() {
		// Fetches the popup again on every call instead of holding onto a view.
		return ScoreMallTest.popup().getContentView();
	}

	/** The sheet's address row with an address opens the address list. */
	private static ReceiptAddressActivity receiptAddresses(IntergralShoppingActivity mall) throws Exception {
		sheet().findViewById(R.id.rl_address).performClick();
		ReceiptAddressActivity receipt = openNext(mall);
		// User 1 has two addresses, so two laid-out rows mean the list has loaded.
		waitFor(() -> list(receipt, LIST).getChildCount() == 2);
		return receipt;
	}

	@Test
	public void receiptAddressesSetDefaultDeleteAndPickForTheExchange() throws Exception {
		IntergralShoppingActivity mall = exchangeSheet("13800000001", "reader01", "乐阅书签");
		ReceiptAddressActivity receipt = receiptAddresses(mall);
		String office = OFFICE.replace(";", "");
		// HOME starts as the default address.
		assertEquals(View.VISIBLE, row(receipt, LIST, HOME.replace(";", "")).findViewById(R.id.tv_default).getVisibility());
		row(receipt, LIST, office).findViewById(R.id.tv_setDefault).performClick();
		waitFor(() -> row(receipt, LIST, office).findViewById(R.id.tv_default).getVisibility() == View.VISIBLE);
		// Making OFFICE the default clears HOME's flag in the store, so the flags read 0 then 1.
		assertEquals("0 1", stored().get(0).defaultFlg + " " + stored().get(1).defaultFlg);

		row(receipt, LIST, HOME.replace(";", "")).findViewById(R.id.tv_delete).performClick();
		waitFor(() -> list(receipt, LIST).getChildCount() == 1);
		assertEquals(1, stored().size());

		// Picking a row ends the screen with that address as its result; giveResult hands it back
		// to the mall, whose sheet then shows it.
		row(receipt, LIST, office).findViewById(R.id.rl_root).performClick();
		giveResult(mall, receipt);
		assertEquals(office, text(sheet(), R.id.tv_address));
	}

	@Test
	public void editedAddressIsSavedAndReturnedToTheList() throws Exception {
		ReceiptAddressActivity receipt = receiptAddresses(exchangeSheet("13800000001", "reader01", "乐阅书签"));
		row(receipt, LIST, HOME.replace(";", "")).findViewById(R.id.iv_edit).performClick();
		AddAddressEditActivity edit = openNext(receipt);
		// The editor splits the stored address at the semicolon, putting the region in the picker
		// field and the street in the text field.
		assertEquals("北京北京东城区", text(edit, R.id.tv_address));
		assertEquals("东长安街1号", text(edit, R.id.et_address));
		View save = edit.findViewById(R.id.tv_menu);
		// Save stays disabled until a field changes.
		assertFalse(save.isEnabled());
		type(edit, R.id.et_address, "东长安街2号");
		assertTrue(save.isEnabled());
		// leaving with a change asks first
		edit.findViewById(R.id.iv_return).performClick();
		// Cancelling the leave dialog keeps the editor open, so the change can still be saved.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertFalse(edit.isFinishing());

		save.performClick();
		waitFor(edit::isFinishing);
		// On save, region and street are joined again with a semicolon.
		assertEquals("北京北京东城区;东长安街2号", stored().get(0).address);
		giveResult(receipt, edit);
		// After the result comes back, the list shows the edited address.
		assertNotNull(row(receipt, LIST, "北京北京东城区东长安街2号"));
	}

	@Test
	public void newAddressFromTheExchangeSheetIsSavedAndUsed() throws Exception {
		// user 2 has no address: the sheet can't confirm and its address row adds one
		IntergralShoppingActivity mall = exchangeSheet("13800000002", "reader02", "活着");
		// User 2 has no address, so the sheet's confirm button is disabled.
		assertFalse(sheet().findViewById(R.id.tv_confirm).isEnabled());
		sheet().findViewById(R.id.rl_address).performClick();
		AddAddressEditActivity add = openNext(mall);
		View save = add.findViewById(R.id.tv_menu);
		type(add, R.id.et_name, "安静");
		type(add, R.id.et_phone, "1380000000");
		type(add, R.id.et_address, "王府井大街1号");
		add.findViewById(R.id.tv_address).performClick();
		// the region picker's answer
		shadowOf(add).receiveResult(nextStarted(add), Activity.RESULT_OK,
				new Intent().putExtra("address", 131).putExtra("addressName", "北京 北京 东城区"));
		// Save stays disabled while the phone has ten digits and becomes enabled once it has
		// eleven.
		assertFalse(save.isEnabled());
		type(add, R.id.et_phone, "13800000002");
		assertTrue(save.isEnabled());
		save.performClick();
		waitFor(add::isFinishing);
		Store.Address added = stored().get(stored().size() - 1);
		// The region name is stored without its spaces, followed by a semicolon and the street,
		// and the picker's code 131 ends up in zipCode.
		assertEquals("2 北京北京东城区;王府井大街1号 131", added.userId + " " + added.address + " " + added.zipCode);

		giveResult(mall, add);
		assertEquals("北京北京东城区王府井大街1号", text(sheet(), R.id.tv_address));
		sheet().findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> "兑换成功".equals(toast()));
		// User 2's score after exchanging 活着.
		assertEquals(25, backend.getStore().user(2).score);
		// the user's first address is his default: the next sheet has it
		row(mall, LIST, "活着").findViewById(R.id.btn_exchange_book).performClick();
		waitFor(() -> ScoreMallTest.popup().isShowing());
		assertEquals("北京北京东城区王府井大街1号", text(sheet(), R.id.tv_address));
	}

	@Test
	public void addressManagerOpens() {
		// Only checks that the manager screen builds and contains its list.
		assertNotNull(Robolectric.buildActivity(AddressManagerActivity.class).setup().get().findViewById(LIST));
	}
}
