/*
 * Exercises the shared pay dialogs as real screens open them: buying a card plan with Alipay,
 * buying a course set with UnionPay, and buying single courses with points, all against a backend
 * seeded from DATA. Each flow opens the dialog, picks an option view by id with pay(int), and
 * confirms. The test then reads the backend through read() to check which orders and payments were
 * written. The PayTask and UPPayAssistEx test switches are static, and tearDown resets all of them
 * so each test starts unpaid and without the UnionPay plugin.
 */
package com.alnofen.massage.activity;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.blws.IjkVideoActicity;
import com.alnofen.massage.unionpay.ResultActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;

import backend.Backend;

/** The pay dialogs of CommonUtil as screens use them, with Alipay and UnionPay (order recorded, payment unpaid) and points. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	/**
	 * Seed data. The card count is fixed at "3", and the two plans are 81 and 82. Course set 71
	 * holds courses priced "0", "200积分" and "30积分". A course's pay field reads "true" once the
	 * user has a style "2", state "1" order for it. internal-order-add stores state "0" and
	 * subtracts usePoint from the sender's point. Traced for points: 100 cannot cover 200, and 100
	 * − 30 leaves 70.
	 */
	static final String DATA = """
		{"my-user-card-index2": [{"left": "3", "hyRechargeSettingsData": [
				{"aliasName": "10次卡", "money": "200", "chargeSettingsId": "81", "remark": ""},
				{"aliasName": "20次卡", "money": "380", "chargeSettingsId": "82", "remark": ""}]}],
		 "courses-list-new2": [{"classificationId": "7", "coursesTypeData": {"coursesTypeId": "71", "coursesTypeName": "推拿入门", "money": "",
				"price": "99", "validity": "12", "buyNum": "5", "img": ""},
			"data": [{"coursesId": "1", "title": "第一课", "price": "0", "vid": "v1"}, {"coursesId": "2", "title": "第二课", "price": "200积分", "vid": "v2"},
				{"coursesId": "3", "title": "第三课", "price": "30积分", "vid": "v3"}]}],
		 "union-pay": [{"tn": "201901010000000000001"}],
		 "user": {"10001": {"userId": "10001", "nickname": "体验用户", "point": "100"}},
		 "@fields": {"courses-list-new2.data": {"pay": {"rows": "internal-order", "match": {"sendUserId": "userId", "coursesId": "coursesId"}, "style": "2", "state": "1", "exists": ["true", "false"]}},
			"courses-list-new2.coursesTypeData": {"pay": {"rows": "internal-order", "match": {"sendUserId": "userId", "courseTypeId": "coursesTypeId"}, "style": "2", "state": "1", "exists": ["true", "false"]}}},
		 "@actions": {"internal-order-add": {"values": {"state": "0"}, "update": {"table": "user", "id": "userId", "from": "sendUserId", "minus": {"point": "usePoint"}}},
			"payOrder-add-new": {"update": {"table": "internal-order", "id": "internalOrderId", "from": "unifyId", "set": {"state": "state"}}}}}""";

	/**
	 * Seeded in setUp and stopped last in tearDown.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestHost.backend(DATA);
		TestHost.loggedIn("10001");
	}

	@After
	public void tearDown() {
		// All three payment switches are static and are cleared so no test inherits a successful
		// payment or an installed plugin.
		PayTask.setPaidForTest(false);
		UPPayAssistEx.setPaidForTest(false);
		UPPayAssistEx.setInstalledForTest(false);
		backend.stop();
	}

	/** What the backend holds for a read action (the records of a table). */
	static String read(String action) throws Exception {
		// Reads the backend at the host given by the massage.server system property and returns
		// the body as UTF-8; the stream is closed by try-with-resources.
		try (InputStream in = new URL("http://" + System.getProperty("massage.server") + "/" + action).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static String shown(Activity a) {
		// ResultActivity's content view holds a single TextView, so its first child's text is the
		// message shown.
		return ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	/**
	 * method is the id of an option view inside the latest AlertDialog. It is clicked before the
	 * positive button, and settle lets the payment and backend calls finish.
	 */
	static void pay(int method) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(method).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.settle();
	}

	@Test
	public void rechargeDialogRecordsTheOrderAndAlipayStaysUnpaidUnlessTheTestPays() throws Exception {
		CardVoucherActivity card = TestHost.start(CardVoucherActivity.class, new Intent().putExtra("districtCode", "武汉市"));
		// The count comes from the fixed left of "3".
		assertEquals("3", ((TextView) card.findViewById(R.id.tv_recharge_count)).getText().toString());
		card.findViewById(R.id.tv_sale).performClick();
		assertEquals("请选择购买类型", TestHost.toast());
		GridView grid = card.findViewById(R.id.gv_recharge);
		// Position 1 selects the second plan, 82, priced at 380.
		grid.performItemClick(null, 1, 1);
		card.findViewById(R.id.tv_sale).performClick();
		pay(1);
		// The order is written before payment, with the plan id, price and payment source, and no
		// successful payment follows it.
		String order = read("internal-order");
		assertTrue(order, order.contains("\"hyRechargeSettingId\":\"82\"") && order.contains("\"money\":\"380\"") && order.contains("\"paymentSource\":\"alipay\""));
		assertEquals("支付失败，请重新支付！", TestHost.toast());
		assertFalse(read("payOrder").contains("success\":true"));

		// With PayTask paid, a state "1" payOrder with tradeType "9" is written.
		PayTask.setPaidForTest(true);
		card.findViewById(R.id.tv_sale).performClick();
		pay(1);
		assertEquals("充值成功", TestHost.toast());
		String paid = read("payOrder");
		assertTrue(paid, paid.contains("\"tradeType\":\"9\"") && paid.contains("\"state\":\"1\"") && paid.contains("\"paymentSource\":\"alipay\""));
	}

	@Test
	public void courseDialogPaysWithUnionPayOnlyWhenThePluginIsThereAndTheTestPays() throws Exception {
		// The set title is read from courses-list-new2 for classification 7.
		Intent in = new Intent().putExtra("classificationShelves", "1").putExtra("classificationId", "7");
		Act_TeachVideo teach = TestHost.start(Act_TeachVideo.class, in);
		assertEquals("推拿入门", ((TextView) teach.findViewById(R.id.title)).getText().toString());
		// Buying the whole set writes an order with courseTypeId 71 even though payment cannot
		// start. Without the plugin, an install prompt appears and no activity is started.
		teach.findViewById(R.id.total_video_linear).performClick();
		pay(3);
		assertTrue(read("internal-order").contains("\"courseTypeId\":\"71\""));
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(TestHost.next(teach));

		// With the plugin installed, ResultActivity is started with the tn from union-pay and mode
		// "01".
		UPPayAssistEx.setInstalledForTest(true);
		teach.findViewById(R.id.total_video_linear).performClick();
		pay(3);
		Intent result = TestHost.next(teach);
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("201901010000000000001", result.getStringExtra("tn"));
		assertEquals("01", result.getStringExtra("mMode"));
		// Built from that intent while UnionPay is unpaid, ResultActivity shows a cancel message.
		// The buying screen then shows the failure toast and finishes, and no successful payment
		// is stored.
		ResultActivity cancelled = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		TestHost.settle();
		assertEquals("用户取消了支付", shown(cancelled));
		assertEquals("支付失败，请重新支付", TestHost.toast());
		assertTrue(teach.isFinishing());
		assertFalse(read("payOrder").contains("success\":true"));

		// Replaying the same intent with UnionPay paid stores a payOrder with tradeType "1" that
		// carries the intent's tradeNo.
		UPPayAssistEx.setPaidForTest(true);
		ResultActivity paid = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		TestHost.settle();
		assertEquals("支付成功", shown(paid));
		String order = read("payOrder");
		assertTrue(order, order.contains("\"tradeType\":\"1\"") && order.contains("\"paymentSource\":\"upay\"") && order.contains(result.getStringExtra("tradeNo")));
	}

	@Test
	public void pointsBuyOnlyWhatTheUsersPointsCoverAndAreSpent() throws Exception {
		// Course 2 costs 200 points against the user's 100, so the purchase fails; the final 70
		// shows that this attempt spent nothing.
		IjkVideoActicity dear = course(2);
		dear.findViewById(R.id.btn_buy).performClick();
		pay(1);
		assertEquals("支付失败，请重新支付", TestHost.toast());
		IjkVideoActicity cheap = course(3);
		cheap.findViewById(R.id.btn_buy).performClick();
		pay(1);
		assertEquals("购买成功", TestHost.toast());
		// A reopened course 3 hides its buy button because its pay field is now "true"; course 2
		// still shows one.
		assertEquals(android.view.View.GONE, course(3).findViewById(R.id.btn_buy).getVisibility());
		assertEquals(android.view.View.VISIBLE, course(2).findViewById(R.id.btn_buy).getVisibility());
		assertEquals("70积分", ((TextView) TestHost.start(UserActivity.class, new Intent()).findViewById(R.id.pointcard_text)).getText().toString());
	}

	/** Opens the course set's list and taps the course at the given row, as a user does; the player it opens. */
	static IjkVideoActicity course(int position) throws Exception {
		// Position 1 is the first course, so positions 2 and 3 are the 200-point and 30-point
		// courses. The row view is built for that position and clicked, and the player is started
		// from the intent the list sent.
		Act_TeachVideo list = TestHost.start(Act_TeachVideo.class, new Intent().putExtra("classificationId", "7"));
		android.widget.ListView rows = list.findViewById(R.id.xListView);
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		return TestHost.start(IjkVideoActicity.class, TestHost.next(list));
	}
}
