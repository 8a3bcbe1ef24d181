/*
 * Drives the order screens under Robolectric against a backend seeded from DATA, with user 10001
 * logged in: the reservation tab with its status pages and detail screens, rating a home visit,
 * the phone-booking tab, and the card-voucher count. OrderListActivity embeds its tabs as child
 * activities, so setUp enables activity groups and the tests fetch each tab through
 * getLocalActivityManager by its tag. Helpers come from BookingJobsTest and StoreJobsTest. The
 * voucher test depends on the "left" rule spliced into DATA and on PayTask's static paid flag,
 * which tearDown resets.
 */
package com.alnofen.massage.activity;

import static com.alnofen.massage.activity.BookingJobsTest.click;
import static com.alnofen.massage.activity.BookingJobsTest.open;
import static com.alnofen.massage.activity.BookingJobsTest.pick;
import static com.alnofen.massage.activity.StoreJobsTest.clickRow;
import static com.alnofen.massage.activity.StoreJobsTest.next;
import static com.alnofen.massage.activity.StoreJobsTest.rows;
import static com.alnofen.massage.activity.StoreJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

/** My orders (reservations and phone bookings), their details, rating a visit, and the card voucher. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/**
	 * Seed data. The %1$s placeholders are filled by formatted() with one shared "left" rule for
	 * both card tables. The rule sums times over the user's state "1", style "9" internal-orders
	 * in the district, plus times over recharge-for-coupon rows the user owns or whose
	 * couponCardPs is the one given. An order's times come from the plan whose chargeSettingsId
	 * equals its hyRechargeSettingId. Traced: c0 gives 5; a paid 10-times plan gives 15. The
	 * recharge action sets c1's userId and ownerId to the user, which adds 20 and gives 35.
	 */
	static final String DATA = """
		{"my-reservation-order-list": [
			{"userId": "10001", "hyServiceDetailId": "901", "type": "1", "status": "1", "paymentStatus": "0", "mdStoreName": "光谷店", "serviceName": "小儿推拿", "price": "100", "insertTime": "2024-06-01", "mobile": "13911112222"},
			{"userId": "10001", "hyServiceDetailId": "902", "type": "1", "status": "3", "paymentStatus": "1", "mdStoreName": "光谷店", "serviceName": "艾灸", "price": "80", "insertTime": "2024-05-01", "mobile": "13911112222"},
			{"userId": "10001", "hyServiceDetailId": "903", "type": "2", "status": "3", "paymentStatus": "1", "technicianId": "30001", "technicianName": "王老师", "serviceName": "小儿推拿", "price": "150", "praiseStatus": "false", "insertTime": "2024-04-01", "mobile": "13911112222"},
			{"userId": "10001", "hyServiceDetailId": "904", "type": "2", "status": "1", "paymentStatus": "0", "technicianId": "30001", "technicianName": "王老师", "serviceName": "捏脊", "price": "90", "insertTime": "2024-06-02", "mobile": "13911112222"}],
		"reservation-order-info": {
			"902": {"hyServiceDetailId": "902", "serviceName": "艾灸", "creatTime": "2024-05-01", "symptomDetails": "食欲差", "doctorName": "李医生", "technicianName": "", "careRecommendContent": "少吃生冷", "targetAge": "3",
				"hyCaseConditionProgDate": [{"prescriptionId": "1001", "prescriptionName": "健脾方"}, {"prescriptionId": "1002", "prescriptionName": "止咳方"}]},
			"903": {"hyServiceDetailId": "903", "symptomDetails": "咳嗽", "remark": "上门两次", "careRecommendContent": "多喝水", "hyCaseConditionProgDate": []}},
		"tel-record": [
			{"recordId": "801", "userId": "10001", "storeName": "光谷店", "employeeName": "王老师", "reservationTime": "2024-06-01 10:00:00", "status": "1", "mobile": "02780000001"},
			{"recordId": "802", "userId": "10001", "storeName": "汉口店", "employeeName": "钱老师", "reservationTime": "2024-06-03 15:00:00", "status": "2", "mobile": "02780000002"}],
		"praise": [{"storeId": "", "employeeId": "30001", "nickName": "小明", "content": "手法好", "status": "1", "praiseTypes": []}],
		"my-user-card-index2": {"wh": {"districtCode": "武汉市", "hyRechargeSettingsData": [{"aliasName": "10次卡", "remark": "有效期一年", "money": "980", "chargeSettingsId": "1", "times": "10"},
			{"aliasName": "20次卡", "remark": "", "money": "1800", "chargeSettingsId": "2", "times": "20"}]}},
		"recharge-for-coupon": {"c0": {"districtCode": "武汉市", "couponCardPs": "Z9Y8X7", "times": "5", "userId": "10001", "ownerId": "10001"},
			"c1": {"districtCode": "武汉市", "couponCardPs": "A1B2C3", "times": "20", "ownerId": ""}},
		"@fields": {"my-user-card-index2": {"left": %1$s}, "recharge-for-coupon": {"left": %1$s},
			"internal-order": {"hyRechargeSettingId": {"record": "my-user-card-index2.hyRechargeSettingsData", "on": "chargeSettingsId", "times": "times"}}},
		"@actions": {"internal-order-add": {"values": {"state": "0"}},
			"payOrder-add-new": {"update": {"table": "internal-order", "id": "internalOrderId", "from": "unifyId", "set": {"state": "state"}}},
			"recharge-for-coupon": {"update": {"table": "recharge-for-coupon", "id": "couponCardPs", "set": {"userId": "userId", "ownerId": "userId"}}}}
		}""".formatted("""
			{"rows": "internal-order", "match": {"sendUserId": "userId", "districtCode": "districtCode"}, "style": "9", "state": "1", "sum": "times",
				"plus": {"rows": "recharge-for-coupon", "match": {"ownerId": "userId", "districtCode": "districtCode"}, "or": {"couponCardPs": "couponCardPs", "districtCode": "districtCode"}, "sum": "times"}}""");

	/**
	 * Seeded in setUp and stopped in tearDown, so each test starts from DATA.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestHost.backend(DATA);
		TestHost.loggedIn("10001");
		// Needed because the order tabs are child activities that the tests reach through
		// getLocalActivityManager.
		TestHost.allowActivityGroups();
	}

	@After
	public void tearDown() {
		backend.stop();
		// PayTask's paid flag is static and is reset so later tests see payments fail by default.
		PayTask.setPaidForTest(false);
	}

	@Test
	public void myOrdersListByStatusAndOpenTheirDetails() throws Exception {
		OrderListActivity orders = TestHost.start(OrderListActivity.class, new Intent());
		// The reservation tab's child activity is found by its tag, smOrderTab.
		StoreOrderListActivity reservations = (StoreOrderListActivity) orders.getLocalActivityManager().getActivity("smOrderTab");
		ViewPager pager = reservations.findViewById(R.id.viewpager);
		ListView fresh = pager.getChildAt(0).findViewById(R.id.xListView);
		// Page 0 lists the two status "1" orders in data order. The store visit reads as awaiting
		// confirmation and the unpaid home visit as awaiting payment.
		assertEquals(List.of("待确认", "待付款"), rows(fresh, R.id.statusText));
		// An unfinished store order cannot be opened; a toast is shown instead.
		clickRow(fresh, 1);
		assertEquals("该订单尚未完成,请去完成后再来查看吧!", TestHost.toast());
		// The home visit 904 opens its detail, passing its id and unpaid status.
		clickRow(fresh, 2);
		Intent visit = next(reservations, JsOrderDetailActivity.class);
		assertEquals("904", visit.getStringExtra("hyServiceDetailId"));
		assertEquals("0", visit.getStringExtra("paymentStatus"));

		// Page 2 lists every order. It is switched without animation and settled so its list has
		// loaded.
		pager.setCurrentItem(2, false);
		TestHost.settle();
		ListView all = pager.getChildAt(2).findViewById(R.id.xListView);
		// Store orders (type "1") are labelled with the store name and home visits (type "2") with
		// the technician's name.
		assertEquals(List.of("光谷店 (预约到店)", "光谷店 (预约到店)", "王老师 (预约上门)", "王老师 (预约上门)"), rows(all, R.id.ordertype));
		assertEquals(List.of("待确认", "已完成", "已完成", "待付款"), rows(all, R.id.statusText));
		// Row 2 is the finished store order 902, whose detail comes from reservation-order-info
		// keyed by that id.
		clickRow(all, 2);
		OrderDetailActivity detail = TestHost.start(OrderDetailActivity.class, next(reservations, OrderDetailActivity.class));
		assertEquals("艾灸", text(detail, R.id.tv_serviceName));
		assertEquals("80", text(detail, R.id.tv_price));
		assertEquals("少吃生冷", text(detail, R.id.tv_careRecommendContent));
		// An empty technicianName hides the technician row.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_technicianName).getVisibility());
		ListView recipes = detail.findViewById(R.id.lv_prescription);
		assertEquals(List.of("健脾方", "止咳方"), rows(recipes, R.id.tv_prescription));
		// The second prescription opens with its own id and name.
		clickRow(recipes, 1);
		Intent recipe = next(detail, FoolishPrescribeDetailActivity.class);
		assertEquals("1002", recipe.getStringExtra("id"));
		assertEquals("止咳方", recipe.getStringExtra("title"));

		// Row 3 is the paid, finished home visit 903.
		clickRow(all, 3);
		JsOrderDetailActivity home = TestHost.start(JsOrderDetailActivity.class, next(reservations, JsOrderDetailActivity.class));
		assertEquals("技师：王老师", text(home, R.id.tv_js_technician));
		assertEquals("已付款 / 已完成", text(home, R.id.tv_js_status));
		// The detail joins symptom, remark and care advice, one per line.
		assertEquals("症状：咳嗽\n备注：上门两次\n护理建议：多喝水", text(home, R.id.tv_js_detail));

		// A fresh view is built for position 3 (praiseStatus "false") so that its rate button can
		// be clicked directly.
		all.getAdapter().getView(3, null, all).findViewById(R.id.tv_go_praise).performClick();
		JsCommentActivity rate = TestHost.start(JsCommentActivity.class, next(reservations, JsCommentActivity.class));
		((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(2);
		assertEquals("中评", text(rate, R.id.praisetext));
		((EditText) rate.findViewById(R.id.edittext)).setText("很准时");
		click(rate, R.id.commitbutton);
		assertEquals("已评价", TestHost.toast());
		assertTrue(rate.isFinishing());
		// Technician 30001's reviews list the seeded review first and then the new one.
		CommentListActivity reviews = TestHost.start(CommentListActivity.class, new Intent().putExtra("technicianId", "30001"));
		assertEquals(List.of("手法好", "很准时"), rows(reviews.findViewById(R.id.xlv_comment), R.id.content));
	}

	@Test
	public void phoneBookingsShowTheirStateAndCallTheStore() throws Exception {
		OrderListActivity orders = TestHost.start(OrderListActivity.class, new Intent());
		// Clicking the tab switches to the phone bookings, and its child activity is then fetched
		// by the tag ddOrderTab.
		click(orders, R.id.ddOrderTab);
		DDOrderListActivity phone = (DDOrderListActivity) orders.getLocalActivityManager().getActivity("ddOrderTab");
		ListView list = phone.findViewById(R.id.xListView);
		assertEquals(List.of("光谷店", "汉口店"), rows(list, R.id.tv_ddorder_storeName));
		// Status "1" shows as unconfirmed with a cancel button; status "2" shows as accepted, and
		// its button becomes a consult button.
		assertEquals(List.of("未确认", "已接单"), rows(list, R.id.tv_ddorder_status));
		assertEquals(List.of("取消", "咨询"), rows(list, R.id.tv_ddorder_cancel));
		// The consult button of the second booking starts a dial intent with that booking's own
		// number as a tel: URI.
		list.getAdapter().getView(2, null, list).findViewById(R.id.tv_ddorder_cancel).performClick();
		assertEquals("tel:02780000002", TestHost.next(phone).getDataString());
	}

	@Test
	public void cardVoucherCountGrowsByAPaidPlanAndAScratchCardButNotAnUnpaidPlan() throws Exception {
		CardVoucherActivity card = TestHost.start(CardVoucherActivity.class, new Intent().putExtra("districtCode", "武汉市"));
		// The starting count is 5, all from c0, which the user owns in this district.
		assertEquals("5", text(card, R.id.tv_recharge_count));
		// Buying before a plan is chosen only shows a toast.
		click(card, R.id.tv_sale);
		assertEquals("请选择购买类型", TestHost.toast());
		// Picking the first plan shows its remark in a tip dialog that must be dismissed before
		// buying.
		pick(card.findViewById(R.id.gv_recharge), 0);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("有效期一年", ((TextView) tip.findViewById(R.id.tv_remark)).getText().toString());
		tip.findViewById(R.id.bnt_know).performClick();
		// With PayTask unpaid, the order stays at state "0", so the count is unchanged at 5.
		click(card, R.id.tv_sale);
		AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
		pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle();
		assertEquals("支付失败，请重新支付！", TestHost.toast());
		assertEquals("5", text(card, R.id.tv_recharge_count));
		PayTask.setPaidForTest(true);
		click(card, R.id.tv_sale);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle();
		assertEquals("充值成功", TestHost.toast());
		// The paid order takes the first plan's 10 times: 5 + 10 = 15.
		assertEquals("15", text(card, R.id.tv_recharge_count));

		click(card, R.id.iv_card_recharge);
		Dialog recharge = ShadowDialog.getLatestDialog();
		// An empty password is refused before any request is made.
		recharge.findViewById(R.id.bnt_submit).performClick();
		assertEquals("请输入刮刮卡密码呦!", TestHost.toast());
		((EditText) recharge.findViewById(R.id.edt_coupon)).setText("WRONG1");
		recharge.findViewById(R.id.bnt_submit).performClick();
		TestHost.settle();
		assertEquals("15", text(card, R.id.tv_recharge_count));
		((EditText) recharge.findViewById(R.id.edt_coupon)).setText("A1B2C3");
		recharge.findViewById(R.id.bnt_submit).performClick();
		TestHost.settle();
		assertEquals("刮刮卡充值成功！", TestHost.toast());
		assertEquals("35", text(card, R.id.tv_recharge_count));
		// Reopening with the same intent reloads the count, showing that it is stored and not only
		// displayed.
		assertEquals("35", text(TestHost.start(CardVoucherActivity.class, card.getIntent()), R.id.tv_recharge_count));
	}
}
