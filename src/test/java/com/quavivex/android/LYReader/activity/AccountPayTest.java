package com.quavivex.android.LYReader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivex.android.LYReader.EbankChargeActivity;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.LuckyRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

/** Money: the account, recharging through each pay channel, VIP, red packets. Billing ends unpaid. */
public class AccountPayTest extends AccountTestCase {

	/**
	 * Opens seed user 1's account screen from the mine screen; the assertOrder checks expect user
	 * id 1.
	 */
	private static MyAccountActivity account() throws Exception {
		return open(mine("13800000001", "reader01"), R.id.rl_myAccount);
	}

	private List<Store.PayOrder> orders() {
		return backend.getStore().payOrders;
	}

	/**
	 * Joins the fields into one string so that a mismatch shows every field at once. Status 0
	 * prints as unpaid and any other status as paid, and money prints as a double, for example
	 * 30.0.
	 */
	private static void assertOrder(Store.PayOrder order, String kind, String payType, String objectId, double money) {
		assertEquals(kind + " " + payType + " " + objectId + " " + money + " unpaid",
				order.kind + " " + order.payType + " " + order.objectId + " " + order.money + (order.status == 0 ? " unpaid" : " paid"));
		assertEquals(1, order.userId);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void accountShowsScoreRedPacketsAndBalance() throws Exception {
		MyAccountActivity account = account();
		// 120 in the seed and 5 for today's login
		waitFor(() -> text(account, R.id.tv_scoreValue).equals("125积分"));
		// Seed user 1 has one red packet and no balance; the about link opens a dialog.
		assertEquals("1个", text(account, R.id.tv_redbag_count));
		assertEquals("0", text(account, R.id.tv_balanceValue));
		account.findViewById(R.id.tv_about).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the package, picks the channel in the charge sheet and confirms. */
	private static void charge(View cell, int channel) {
		cell.performClick();
		// The tapped cell opens the charge sheet as the latest dialog, and the channel button and
		// confirm are looked up in that sheet.
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(channel).performClick();
		sheet.findViewById(R.id.tv_confirm).performClick();
	}

	@Test
	public void rechargePackagesOrderThroughEachChannelAndEndUnpaid() throws Exception {
		MyBalanceActivity balance = open(account(), R.id.tv_recharge);
		waitFor(() -> list(balance, R.id.recycler_view).getChildCount() == 2);
		View cell = row(balance, R.id.recycler_view, "3000");
		assertEquals("+300", text(cell, R.id.tv_ledou_gift));
		assertEquals("售价：30.00元", text(cell, R.id.tv_price));

		charge(cell, R.id.rb_alipay);
		// The Alipay attempt ends in a failure toast that appears only after the reply is handled,
		// which is why the test waits.
		waitFor(() -> "支付失败".equals(toast()));
		charge(cell, R.id.rb_unionpay);
		// UnionPay opens its own screen. Handing that screen's unset result back makes the balance
		// screen show the cancel toast.
		giveResult(balance, openNext(balance));
		assertEquals("取消支付", toast());
		// There is one order per attempt so far: payType 2 from the Alipay tap and 19 from
		// UnionPay, both at 30.0 and with no object id.
		assertEquals(2, orders().size());
		assertOrder(orders().get(0), "recharge", "2", null, 30.0);
		assertOrder(orders().get(1), "recharge", "19", null, 30.0);

		// No WeChat on the phone: the string the code reads by its number, and no order.
		charge(cell, R.id.rb_wechat);
		assertEquals("未安装微信，无法使用微信支付", toast());
		assertEquals(2, orders().size());
	}

	@Test
	public void chargeScreenOrdersTheChosenAmountByUnionPayAndEndsUnpaid() throws Exception {
		// The charge screen shows the logged-in user's name and balance, so the test logs in
		// first.
		login();
		ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
		assertEquals("书虫小林", text(charge, R.id.tv_account));
		assertEquals("0", text(charge, R.id.tv_balance));
		SelectChargeActivity select = open(charge, R.id.rl_unionpay);
		ChooseMoneyActivity choose = open(select, R.id.rl_choose_money);
		// The third amount finishes the chooser. giveResult carries that choice back to select,
		// and the order below shows it as 50.0.
		choose.findViewById(R.id.rl_money_3).performClick();
		assertTrue(choose.isFinishing());
		giveResult(select, choose);
		select.findViewById(R.id.btn_charge).performClick();
		// UnionPay's screen opens after the tap. Handing its result back to select sets result
		// code 3 and finishes select.
		Activity unionPay = openNext(select);
		assertOrder(orders().get(0), "recharge", "19", null, 50.0);
		giveResult(select, unionPay);
		assertEquals(3, shadowOf(select).getResultCode());
		assertTrue(select.isFinishing());
	}

	@Test
	public void chargeByAlipayStopsAtTheMerchantSetupAndWeChatNeedsItsApp() throws Exception {
		login();
		ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
		SelectChargeActivity alipay = open(charge, R.id.rl_alipay);
		alipay.findViewById(R.id.btn_charge).performClick();
		// The Alipay order is posted, and it is the single order checked below. The alert follows
		// later, so the test waits for it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("需要配置PARTNER | RSA_PRIVATE| SELLER",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		SelectChargeActivity weChat = open(charge, R.id.rl_wechat);
		weChat.findViewById(R.id.btn_charge).performClick();
		assertEquals("未安装微信，无法使用微信支付", toast());
		// Only the Alipay order exists so far, checked below as payType 2 at 10.0; the WeChat tap
		// without the app posted nothing.
		assertEquals(1, orders().size());
		// With WeChat on the phone the order is posted; WeChat takes no payment here.
		PackageInfo app = new PackageInfo();
		app.packageName = "com.tencent.mm";
		shadowOf(charge.getPackageManager()).installPackage(app);
		weChat.findViewById(R.id.btn_charge).performClick();
		// The served line for the order path ending in 11 with status 200 marks the WeChat order.
		// waitServed also lets its reply reach the main looper.
		waitServed("/pay/recharge/order/11 200");
		assertOrder(orders().get(0), "recharge", "2", null, 10.0);
		assertOrder(orders().get(1), "recharge", "11", null, 10.0);
	}

	@Test
	public void bankPageLoadsTheGivenPageAndLeavingCancels() throws Exception {
		login();
		// getCharge is called directly with a page URL. The bank screen it starts must load
		// exactly that URL, and pressing back leaves it with RESULT_CANCELED.
		SelectChargeActivity select = Robolectric.buildActivity(SelectChargeActivity.class,
				new Intent().putExtra("type", 3)).setup().get();
		String page = "http://www.reader.example/api/pay/ebank/1";
		select.getCharge(page);
		EbankChargeActivity bank = openNext(select);
		assertEquals(page, shadowOf(bank.getWebView()).getLastLoadedUrl());
		bank.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(bank).getResultCode());
	}

	@Test
	public void vipPlanIsOrderedThroughEachPayChannelAndEndsUnpaid() throws Exception {
		OpenVipActivity vip = open(mine("13800000001", "reader01"), R.id.rl_my_vip);
		LinearLayout plans = (LinearLayout) vip.findViewById(R.id.ly_content);
		waitFor(() -> plans.getChildCount() == 2);
		// A user without VIP sees the offer text where the end date goes, and the plan button
		// reads 开通.
		assertEquals("开通VIP会员，全站海量书籍在线免费读", text(vip, R.id.tv_end_date));
		View year = plans.getChildAt(1);
		assertEquals("包年VIP", text(year, R.id.tv_names));
		assertEquals("开通", text(year, R.id.tv_open_xufei));

		year.findViewById(R.id.tv_open_xufei).performClick();
		PayActivity pay = openNext(vip);
		// The pay screen shows the price 100, which matches the money in both orders below.
		assertEquals("100", text(pay, R.id.tv_money));
		assertEquals("VIP充值", text(pay, R.id.tv_desc));
		pay.findViewById(R.id.rb_alipay).performClick();
		pay.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> "支付失败".equals(toast()));
		pay.findViewById(R.id.rb_wechat).performClick();
		pay.findViewById(R.id.tv_ok).performClick();
		// The WeChat order is posted after the tap, so the test waits for a second order. Both
		// orders carry objectId 2 and 100.0, and the pay screen stays open.
		waitFor(() -> orders().size() == 2);
		assertOrder(orders().get(0), "vip", "2", "2", 100.0);
		assertOrder(orders().get(1), "vip", "11", "2", 100.0);
		assertFalse(pay.isFinishing());
	}

	@Test
	public void vipMemberSeesTheEndDateAndRenewalPlans() throws Exception {
		// Seed user 2 is a member: the end date replaces the offer text, plan buttons read 续费, and
		// the hint is hidden.
		OpenVipActivity vip = open(mine("13800000002", "reader02"), R.id.rl_my_vip);
		waitFor(() -> text(vip, R.id.tv_end_date).equals("您的会员于2099年05月01日到期"));
		LinearLayout plans = (LinearLayout) vip.findViewById(R.id.ly_content);
		waitFor(() -> plans.getChildCount() == 2);
		assertEquals("续费", text(plans.getChildAt(0), R.id.tv_open_xufei));
		assertEquals(View.GONE, vip.findViewById(R.id.tv_tishi).getVisibility());
	}

	@Test
	public void redPacketsListThePrizesAndOneIsPickedForAnOrder() throws Exception {
		MyRedBagAcitvity bags = open(account(), R.id.ll_redbag);
		assertEquals("1", text(bags, R.id.tv_redbag_count));
		waitFor(() -> list(bags, R.id.recyclerView_base).getChildCount() == 2);
		// Of the two packets, 换书红包 shows 5.0 and 分享红包's row is disabled; the rule link opens a
		// dialog.
		assertEquals("5.0", text(row(bags, R.id.recyclerView_base, "换书红包"), R.id.tv_money));
		assertFalse(row(bags, R.id.recyclerView_base, "分享红包").findViewById(R.id.ll_root).isEnabled());
		bags.findViewById(R.id.tv_rule).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// As FillOrderActivity opens it (MyRedBagAcitvity.lanuch): a tapped packet is the result.
		MyRedBagAcitvity pick = Robolectric.buildActivity(MyRedBagAcitvity.class,
				new Intent().putExtra("requestCode", 3)).setup().get();
		waitFor(() -> row(pick, R.id.recyclerView_base, "换书红包") != null);
		row(pick, R.id.recyclerView_base, "换书红包").findViewById(R.id.ll_root).performClick();
		// With requestCode 3, a tap sets RESULT_OK and returns the packet's LuckyRecord under
		// UserBagBean.
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("换书红包", ((LuckyRecord) shadowOf(pick).getResultIntent().getSerializableExtra("UserBagBean")).getPrizeName());
	}

	@Test
	public void fundPageOpens() {
		// This needs no login or backend reply; only the title is checked.
		ReclaimFundActivity fund = Robolectric.buildActivity(ReclaimFundActivity.class).setup().get();
		assertEquals("拓荒牛基金", text(fund, R.id.tv_title));
	}
}
