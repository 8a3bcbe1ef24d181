/*
 * Robolectric tests that drive the booking screens against a backend on a loopback port, seeded
 * from the DATA tables, with user 10001 logged in before each test. Each test starts an activity,
 * clicks views, and lets network answers arrive through TestHost.settle before checking toasts,
 * view texts and result intents. A child screen opened for a result is either started for real
 * with open and answered through result, or skipped by feeding receiveResult a hand-made intent
 * carrying the extras that screen returns. The tests cover an at-home technician booking through
 * payment and the order list, a store booking through technician choice and phone bookings, the
 * time pickers, and the target and contact editors.
 */
package com.alnofen.massage.activity;

import static com.alnofen.massage.activity.StoreJobsTest.clickRow;
import static com.alnofen.massage.activity.StoreJobsTest.next;
import static com.alnofen.massage.activity.StoreJobsTest.rows;
import static com.alnofen.massage.activity.StoreJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;

import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

/** Booking a technician or a store service: targets, contacts, times, technician, submit and its checks. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

	/**
	 * Rows tie to user 10001, store 1, service 501 and technician 30001. The tests rely on these
	 * facts: store slot 15:00 with red 2 cannot be booked while slots with red 1 can; technician
	 * 30003 has canChoose false; users 10002 and 10003 own no cases or contacts; and
	 * tel-record-add stores new records with status 1.
	 */
	static final String DATA = """
		{"my-user-card-left2": [{"userId": "10001", "mdStoreId": "1", "mdServiceId": "501", "left": "3", "canUse": true}],
		"my-contact": [
			{"contactId": "601", "userId": "10001", "contact": "李四", "mobile": "13933334444", "district": "武汉市江汉区", "address": "解放大道2号", "la": "30.600", "lo": "114.270", "type": "0"},
			{"contactId": "602", "userId": "10001", "contact": "张三", "mobile": "13911112222", "district": "武汉市洪山区", "address": "光谷大道1号", "la": "30.512", "lo": "114.405", "type": "1"}],
		"case": [
			{"caseId": "701", "userId": "10001", "targetName": "小花", "targetSex": "女", "targetBirthday": "2021-03-01", "targetAge": "3", "headImage": ""},
			{"caseId": "702", "userId": "10001", "targetName": "小虎", "targetSex": "男", "targetBirthday": "2019-05-01", "targetAge": "5", "headImage": ""}],
		"technician-scheduTime2-list": [{"userId": "30001", "storeId": "1", "nowDate": "", "scheduTimeData": [
			{"scheduTimeId": "1", "scheduTime": "09:00", "red": "0", "schedulingId": "s1"},
			{"scheduTimeId": "2", "scheduTime": "10:00", "red": "1", "schedulingId": "s1"},
			{"scheduTimeId": "3", "scheduTime": "11:00", "red": "1", "schedulingId": "s1"}]}],
		"scheduTime2-list": [{"storeId": "1", "scheduTimeData": [
			{"scheduTimeId": "11", "scheduTime": "14:00", "red": "1", "schedulingId": "s2"},
			{"scheduTimeId": "12", "scheduTime": "15:00", "red": "2", "schedulingId": "s2"}]}],
		"employee-yuyue-wx": [{"storeId": "1", "data": [{"uuid": "30001", "name": "王老师", "canChoose": "true"},
			{"uuid": "30003", "name": "赵老师", "canChoose": "false"}, {"uuid": "30004", "name": "钱老师", "canChoose": "true"}]}],
		"tel-record": [{"recordId": "801", "userId": "10001", "storeName": "光谷店", "employeeName": "钱老师", "reservationTime": "2024-06-01 10:00:00", "status": "2", "mobile": "02780000001"}],
		"store-info": {"1": {"storeId": "1", "storeName": "光谷店", "telephone": "02780000001"}},
		"employee": [{"employeeId": "30001", "name": "王老师"}, {"employeeId": "30004", "name": "钱老师"}],
		"technician-service-list": [{"serviceId": "501", "serviceName": "小儿推拿"}],
		"union-pay": [{"tn": "201901010000000000001"}],
		"my-reservation-order-list": [{"rows": "internal-order", "match": {"userId": "userId"}}],
		"reservation-order-info": [{"rows": "internal-order", "match": {"internalOrderId": "hyServiceDetailId"}}],
		"reservation-order-status": [{"rows": "internal-order", "match": {"internalOrderId": "hyServiceDetailId"}}],
		"@fields": {"tel-record": {"storeId": {"record": "store-info", "storeName": "storeName", "mobile": "telephone"}, "employeeId": {"record": "employee", "employeeName": "name"}},
			"my-reservation-order-list": {"status": "1", "internalOrderId": {"record": "internal-order", "hyServiceDetailId": "internalOrderId", "price": "money", "insertTime": "scheduDate"},
				"employeeId": {"record": "employee", "technicianName": "name"}, "mdServiceId": {"record": "technician-service-list", "on": "serviceId", "serviceName": "serviceName"},
				"paymentStatus": {"rows": "payOrder", "match": {"reservationOrderId": "internalOrderId"}, "state": "1", "exists": ["1", "0"]}}},
		"@actions": {"tel-record-add": {"table": "tel-record", "id": "recordId", "values": {"status": "1"}}, "tel-record-status-update": {"table": "tel-record", "id": "recordId"},
			"reservation-order-status": {"update": {"table": "internal-order", "id": "internalOrderId", "from": "hyServiceDetailId", "set": {"status": "status"}}}}
		}""";

	/**
	 * A new Backend is built in setUp and stopped in tearDown, so every test starts from the DATA
	 * tables unchanged.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// The backend starts first, because TestHost.backend sets the massage.server property that
		// HttpUtils reads on each request.
		backend = TestHost.backend(DATA);
		TestHost.loggedIn("10001");
	}

	@After
	public void tearDown() {
		// The paid flag is reset after every test, so a test that sets it true cannot carry it
		// into the next.
		PayTask.setPaidForTest(false);
		backend.stop();
	}

	/**
	 * Clicks, then settles, so any request the click sent is answered before the next assertion.
	 */
	static void click(Activity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		TestHost.settle();
	}

	/** Opens the screen the activity started for a result, and hands its result back. */
	static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
		// Takes the intent that from started for type, via next, and starts a real instance of
		// type with it.
		return TestHost.start(type, next(from, type));
	}

	static void result(Activity from, Activity child) throws InterruptedException {
		// The child must already have called finish. Its own intent tells receiveResult which
		// request of from it answers.
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		TestHost.settle();
	}

	static void pick(AdapterView<?> list, int position) throws InterruptedException {
		// Builds the row view for position and passes it to performItemClick with id 0, so the
		// list's item listener fires as it would for a tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		TestHost.settle();
	}

	@Test
	public void technicianBookingChecksEachChoiceAndShowsInMyOrdersPaidOnlyFromThere() throws Exception {
		// serviceType 2 is an at-home visit with range 5000, which the later toast shows as 5 km.
		// The technician sits at 30.51,114.40. Contact 601 at 30.600,114.270 is about 0.09° and
		// 0.13° away, over 10 km, while contact 602 at 30.512,114.405 is well inside the range.
		Intent book = new Intent().putExtra("title", "预约上门").putExtra("serviceType", "2").putExtra("range", "5000").putExtra("servicePrice", "150")
				.putExtra("serviceTitle", "小儿推拿").putExtra("serviceId", "501").putExtra("storeId", "1").putExtra("technicianId", "30001")
				.putExtra("technicianName", "王老师").putExtra("praise_rate", "98%").putExtra("seniority", "10").putExtra("orderNum", "25")
				.putExtra("distance", 1111).putExtra("needChooseTechnician", false).putExtra("technicianLa", "30.51").putExtra("technicianLo", "114.40");
		MakeJSOrderActivity order = TestHost.start(MakeJSOrderActivity.class, book);
		// 3 is the left count on the user's card for store 1 and service 501.
		assertEquals("3", text(order, R.id.tv_voucher_num));
		assertEquals("李四 13933334444", text(order, R.id.nameText));
		assertEquals("武汉市江汉区  解放大道2号", text(order, R.id.tv_addresstext));
		// Confirm checks the target first, then the time, then the range, and toasts the first one
		// that fails.
		click(order, R.id.confirmBtn);
		assertEquals("请选择服务对象!", TestHost.toast());

		click(order, R.id.ll_chooseservicepeople);
		AddMemberArchives targets = open(order, AddMemberArchives.class);
		// Row 1 is case 702, so the target line shows that child's name, sex and age.
		pick(targets.findViewById(R.id.hlv_memberarchives_listview), 1);
		click(targets, R.id.tv_submit);
		result(order, targets);
		assertEquals("小虎  男  5岁", text(order, R.id.tv_chooseservicepeople));
		click(order, R.id.confirmBtn);
		assertEquals("请选择服务时间!", TestHost.toast());

		click(order, R.id.timeLayout);
		AppointmentTimeActivity time = open(order, AppointmentTimeActivity.class);
		// Position 2 is the 11:00 slot. The picker starts on today, so today's date is returned.
		pick(time.findViewById(R.id.gv_yuyuetimes_gridview), 2);
		click(time, R.id.iv_yuyuetime_ok);
		result(order, time);
		assertEquals(DateUtils.getTodayDate() + " 11:00", text(order, R.id.timeText));
		click(order, R.id.confirmBtn);
		assertEquals("该技师的服务范围是5公里之内，您的上门地址超出服务范围", TestHost.toast());

		click(order, R.id.ll_addcontectpeople);
		UserContactInfoActivity contacts = open(order, UserContactInfoActivity.class);
		ListView list = contacts.findViewById(R.id.lv_usercontact_listView);
		// Ticking the default button on row 1 makes contact 602 the default. Pausing and resuming
		// the order screen shows it, which brings the address inside the 5 km range.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rb_default_usercontact).performClick();
		TestHost.settle();
		assertEquals("默认地址设置成功", TestHost.toast());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(order);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(order);
		TestHost.settle();
		assertEquals("张三 13911112222", text(order, R.id.nameText));
		click(order, R.id.confirmBtn);
		// With every check passed, confirm shows a pay dialog. The paid flag is still false, so
		// payment fails and the order screen closes.
		AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
		pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle();
		assertEquals("支付失败，请重新预约！", TestHost.toast());
		assertTrue(order.isFinishing());

		MakeJSOrderActivity again = TestHost.start(MakeJSOrderActivity.class, book);
		click(again, R.id.ll_chooseservicepeople);
		// This second booking skips the child screens; the result extras match what
		// AddMemberArchives and AppointmentTimeActivity return in the tests below.
		shadowOf(again).receiveResult(next(again, AddMemberArchives.class), Activity.RESULT_OK, new Intent().putExtra("name", "小花").putExtra("caseId", "701"));
		click(again, R.id.timeLayout);
		shadowOf(again).receiveResult(next(again, AppointmentTimeActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("scheduDate", "2026-12-20").putExtra("scheduTime", "09:00").putExtra("TechnicianName", "王老师"));
		((EditText) again.findViewById(R.id.remarkText)).setText("夜咳");
		click(again, R.id.confirmBtn);
		// This payment choice leads to a dialog asking to install the payment control. No payment
		// is made, so the order stays unpaid.
		PayJobsTest.pay(3);
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// OrderListActivity hosts its tabs as an ActivityGroup, which needs the SDK 35 flag patch
		// before it starts.
		TestHost.allowActivityGroups();
		OrderListActivity orders = TestHost.start(OrderListActivity.class, new Intent());
		StoreOrderListActivity mine = (StoreOrderListActivity) orders.getLocalActivityManager().getActivity("smOrderTab");
		ViewPager pager = mine.findViewById(R.id.viewpager);
		// Page 0 of the pager lists unpaid orders; its only row is the booking just made, with the
		// date and time fed above.
		ListView fresh = pager.getChildAt(0).findViewById(R.id.xListView);
		assertEquals(List.of("王老师 (预约上门)"), rows(fresh, R.id.ordertype));
		assertEquals(List.of("项目：小儿推拿"), rows(fresh, R.id.serviceName));
		assertEquals(List.of("价格：150元"), rows(fresh, R.id.price));
		assertEquals(List.of("时间：2026-12-20 09:00"), rows(fresh, R.id.time));
		assertEquals(List.of("待付款"), rows(fresh, R.id.statusText));
		// The pay button on the order row opens the order detail rather than paying at once.
		fresh.getAdapter().getView(1, null, fresh).findViewById(R.id.paybutton).performClick();
		JsOrderDetailActivity detail = TestHost.start(JsOrderDetailActivity.class, next(mine, JsOrderDetailActivity.class));
		// The symptom line carries the remark typed before submit.
		assertEquals("症状：夜咳\n备注：\n护理建议：", text(detail, R.id.tv_js_detail));
		// With the paid flag true, this payment reports success.
		PayTask.setPaidForTest(true);
		click(detail, R.id.tv_js_pay);
		PayJobsTest.pay(1);
		assertEquals("支付成功", TestHost.toast());
		// Page 2 holds both bookings from this test: one deleted, and this one now paid and
		// awaiting confirmation.
		pager.setCurrentItem(2, false);
		TestHost.settle();
		assertEquals(List.of("已删除", "已付款/待确认"), rows(pager.getChildAt(2).findViewById(R.id.xListView), R.id.statusText));
	}

	@Test
	public void storeBookingPicksTimeAndTechnicianAndShowsInPhoneBookings() throws Exception {
		// The photo step writes under external storage and shares the file through FileProvider.
		// Storage must therefore stay the folder the app's paths were built from, and the provider
		// must find its roots again.
		TestHost.sameStorage();
		// serviceType 1 is a store visit. No technicianId is given, so confirm asks for a
		// technician after the time.
		Intent book = new Intent().putExtra("title", "预约到店").putExtra("serviceType", "1").putExtra("range", "5000").putExtra("servicePrice", "100")
				.putExtra("serviceTitle", "小儿推拿").putExtra("serviceTime", "40").putExtra("serviceId", "501").putExtra("storeId", "1")
				.putExtra("storeLa", "30.509").putExtra("storeLo", "114.404").putExtra("fromWhere", "StoreDetailActivity");
		MakeOrderActivity order = TestHost.start(MakeOrderActivity.class, book);
		assertEquals("¥100元", text(order, R.id.PriceText));
		assertEquals("李四 13933334444", text(order, R.id.nameText));
		click(order, R.id.ll_chooseservicepeople);
		shadowOf(order).receiveResult(next(order, AddMemberArchives.class), Activity.RESULT_OK,
				new Intent().putExtra("name", "小花").putExtra("sex", "女").putExtra("age", "3岁").putExtra("caseId", "701"));
		click(order, R.id.confirmBtn);
		assertEquals("请选择服务时间!", TestHost.toast());

		click(order, R.id.timeLayout);
		AppointmentTimeStortActivity1 time = open(order, AppointmentTimeStortActivity1.class);
		assertEquals(DateUtils.getMMDDDate(DateUtils.getAfterTomorrowDate()), text(time, R.id.tv_aftertomorrow_monthday));
		click(time, R.id.ll_aftertomorrow);
		GridView grid = time.findViewById(R.id.gv_yuyuetimes_gridview);
		// Row 1 is 15:00 with red 2, so ok refuses it. Row 0 is 14:00 with red 1 and is accepted
		// for the day after tomorrow.
		pick(grid, 1);
		click(time, R.id.iv_yuyuetime_ok);
		assertEquals("请选择一个预约时间!!", TestHost.toast());
		pick(grid, 0);
		click(time, R.id.iv_yuyuetime_ok);
		result(order, time);
		String when = DateUtils.getAfterTomorrowDate() + " 14:00";
		assertEquals(when, text(order, R.id.timeText));
		click(order, R.id.confirmBtn);
		assertEquals("请选择技师", TestHost.toast());

		click(order, R.id.ly_select_teach);
		Dialog teachers = ShadowDialog.getLatestDialog();
		ListView names = teachers.findViewById(R.id.list);
		// Only employees with canChoose true are listed: 30001 and 30004 out of three.
		assertEquals(List.of("王老师", "钱老师"), rows(names, R.id.itemName));
		clickRow(names, 1);
		assertEquals("钱老师", text(order, R.id.teacher_names));
		((EditText) order.findViewById(R.id.remarkText)).setText("肩颈酸痛");
		GridView photos = order.findViewById(R.id.gv_pictureview); // 拍一张照片，点它交给看图的应用：content地址
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.picture).performClick();
		// Item 0 of the picture source dialog starts the camera for a result.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(order).getNextStartedActivityForResult().intent;
		// The camera intent is also queued as a plain started activity. Taking it off leaves the
		// viewer intent next.
		shadowOf(order).getNextStartedActivity();
		// The camera answers with a 40 by 40 bitmap in data. The width check of 40 below shows the
		// shared file holds this picture.
		shadowOf(order).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.picture).performClick();
		Intent photo = shadowOf(order).getNextStartedActivity();
		// A content scheme means the file is handed over through the provider, not as a file path.
		assertEquals("content", photo.getScheme());
		assertEquals(40, BitmapFactory.decodeStream(order.getContentResolver().openInputStream(photo.getData())).getWidth());
		click(order, R.id.confirmBtn);
		assertEquals("预约成功,您可以去我的订单页面查看订单状态", TestHost.toast());
		assertTrue(order.isFinishing());
		// Reads tel-record straight from the backend to see what submit stored. The last record
		// holds the remark and the default contact 601.
		JSONArray records = new JSONObject(UserJobsTest.ask("tel-record?userId=10001")).getJSONArray("data");
		JSONObject record = records.getJSONObject(records.length() - 1);
		assertEquals("肩颈酸痛", record.optString("symptomDetails"));
		assertEquals("601", record.optString("contactId"));

		ListView booked = TestHost.start(DDOrderListActivity.class, new Intent()).findViewById(R.id.xListView);
		// The stored time gains :00 seconds. Row one is DATA record 801 and row two is this
		// booking.
		assertEquals(List.of("2024-06-01 10:00:00", when + ":00"), rows(booked, R.id.tv_ddorder_time));
		assertEquals(List.of("光谷店", "光谷店"), rows(booked, R.id.tv_ddorder_storeName));
		assertEquals(List.of("钱老师", "钱老师"), rows(booked, R.id.tv_ddorder_techName));
		// Record 801 has status 2 and shows as accepted. The new record got status 1 from
		// tel-record-add and shows as unconfirmed.
		assertEquals(List.of("已接单", "未确认"), rows(booked, R.id.tv_ddorder_status));
		// Adapter position 2 is the new booking's row. Its cancel is checked by reopening the
		// list, which then shows it cancelled.
		booked.getAdapter().getView(2, null, booked).findViewById(R.id.tv_ddorder_cancel).performClick();
		TestHost.settle();
		booked = TestHost.start(DDOrderListActivity.class, new Intent()).findViewById(R.id.xListView);
		assertEquals(List.of("已接单", "已取消"), rows(booked, R.id.tv_ddorder_status));
		MakeOrderActivity again = TestHost.start(MakeOrderActivity.class, book);
		// Back on a fresh booking screen only finishes it.
		click(again, R.id.back);
		assertTrue(again.isFinishing());
	}

	@Test
	public void timePickersOfferTheServersFreeSlotsForEachDay() throws Exception {
		// needChooseTechnician false fixes the technician, so the result carries TechnicianName
		// from this intent.
		Intent single = new Intent().putExtra("storeId", "1").putExtra("needChooseTechnician", false).putExtra("technicianId", "30001").putExtra("technicianName", "王老师");
		AppointmentTimeActivity time = TestHost.start(AppointmentTimeActivity.class, single);
		assertEquals(View.VISIBLE, time.findViewById(R.id.page_title).getVisibility());
		// The third day's label is today's weekday plus 2.
		assertEquals(DateUtils.getWeekToday(DateUtils.getTodayWeek() + 2), text(time, R.id.tv_three));
		assertEquals(DateUtils.getMMDDDate(DateUtils.getThreeDate()), text(time, R.id.tv_three_monthday));
		assertEquals(DateUtils.getMMDDDate(DateUtils.getAfterTomorrowDate()), text(time, R.id.tv_aftertomorrow_monthday));
		click(time, R.id.iv_yuyuetime_ok);
		assertEquals("请选择一个预约时间!!", TestHost.toast());
		click(time, R.id.ll_three);
		// On the third day, row 1 is the technician's 10:00 slot with id 2; the same slots are
		// served whichever day is picked.
		pick(time.findViewById(R.id.gv_yuyuetimes_gridview), 1);
		click(time, R.id.iv_yuyuetime_ok);
		Intent chosen = shadowOf(time).getResultIntent();
		assertEquals(DateUtils.getThreeDate(), chosen.getStringExtra("scheduDate"));
		assertEquals("10:00", chosen.getStringExtra("scheduTime"));
		assertEquals("2", chosen.getStringExtra("scheduTimeId"));
		assertEquals("王老师", chosen.getStringExtra("TechnicianName"));

		AppointmentTimeStortActivity three = TestHost.start(AppointmentTimeStortActivity.class, new Intent().putExtra("storeId", "1"));
		assertEquals(DateUtils.getMMDDDate(DateUtils.getAfterTomorrowDate()), text(three, R.id.tv_aftertomorrow_monthday));
		click(three, R.id.ll_tomorrow);
		GridView grid = three.findViewById(R.id.gv_yuyuetimes_gridview);
		// The store picker reads scheduTime2-list for store 1: 14:00 with id 11 and 15:00 with id
		// 12.
		assertEquals(2, grid.getAdapter().getCount());
		pick(grid, 0);
		click(three, R.id.iv_yuyuetime_ok);
		assertEquals(DateUtils.getTomorrowDate(), shadowOf(three).getResultIntent().getStringExtra("scheduDate"));
		assertEquals("11", shadowOf(three).getResultIntent().getStringExtra("scheduTimeId"));
	}

	@Test
	public void targetsAreAddedCheckedEditedAndDeletedWithALongPress() throws Exception {
		AddMemberArchives targets = TestHost.start(AddMemberArchives.class, new Intent());
		AdapterView<?> list = targets.findViewById(R.id.hlv_memberarchives_listview);
		assertEquals(List.of("小花", "小虎"), rows(list, R.id.rel_item_name_nouse));
		click(targets, R.id.rl_add_memberarchives);
		AddChildInfoActivity child = open(targets, AddChildInfoActivity.class);
		// Save checks the name, then the birthday, then the sex, and toasts the first one missing.
		click(child, R.id.savebutton);
		assertEquals("请输入咨询对象的名字", TestHost.toast());
		((EditText) child.findViewById(R.id.nicknametext)).setText("小美");
		click(child, R.id.savebutton);
		assertEquals("请选择咨询对象的生日", TestHost.toast());
		click(child, R.id.birthdayText);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a 0-based month, so 0 is January and the field shows 2020-01-15.
		date.updateDate(2020, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.settle();
		assertEquals("2020-01-15", text(child, R.id.birthdayText));
		click(child, R.id.savebutton);
		assertEquals("请输入选择对象的性别", TestHost.toast());
		click(child, R.id.rb2);
		click(child, R.id.savebutton);
		assertEquals("保存成功!", TestHost.toast());
		click(child, R.id.back);
		// Back returns the new target, which appears third in the list.
		result(targets, child);
		assertEquals(List.of("小花", "小虎", "小美"), rows(list, R.id.rel_item_name_nouse));

		// Edit on row 0 opens the form filled with that target's name.
		list.getAdapter().getView(0, null, list).findViewById(R.id.editBtn).performClick();
		child = open(targets, AddChildInfoActivity.class);
		EditText name = child.findViewById(R.id.nicknametext);
		assertEquals("小花", name.getText().toString());
		name.setText("小花花");
		click(child, R.id.savebutton);
		click(child, R.id.back);
		result(targets, child);
		assertEquals(List.of("小花花", "小虎", "小美"), rows(list, R.id.rel_item_name_nouse));

		// A long press on position 1 asks for confirmation. Its positive button deletes case 702.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		TestHost.settle();
		assertEquals("删除成功", TestHost.toast());
		assertEquals(List.of("小花花", "小美"), rows(list, R.id.rel_item_name_nouse));
		// After the delete, position 1 is the new target, so submit returns its name.
		pick(list, 1);
		click(targets, R.id.tv_submit);
		assertEquals("小美", shadowOf(targets).getResultIntent().getStringExtra("name"));

		// User 10002 owns no cases, so submitting with nothing picked is refused.
		TestHost.loggedIn("10002");
		targets = TestHost.start(AddMemberArchives.class, new Intent());
		click(targets, R.id.tv_submit);
		assertEquals("请先添加一个对象", TestHost.toast());
	}

	@Test
	public void contactsAreListedEditedDeletedAndAddedWithPhoneChecks() throws Exception {
		UserContactInfoActivity contacts = TestHost.start(UserContactInfoActivity.class, new Intent().putExtra("serviceType", "2"));
		ListView list = contacts.findViewById(R.id.lv_usercontact_listView);
		assertEquals(List.of("李四", "张三"), rows(list, R.id.tv_usercontact_name));
		// Deleting row 1 leaves only contact 601 in the list.
		list.getAdapter().getView(1, null, list).findViewById(R.id.bt_delete_usercontact).performClick();
		TestHost.settle();
		assertEquals("删除成功!!", TestHost.toast());
		assertEquals(List.of("李四"), rows(list, R.id.tv_usercontact_name));

		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_edit_usercontact).performClick();
		AddContactActivity edit = open(contacts, AddContactActivity.class);
		// The street field shows the district without its leading city part.
		assertEquals("江汉区", text(edit, R.id.act_streetname));
		((EditText) edit.findViewById(R.id.et_userphone)).setText("1395555666");
		click(edit, R.id.im_save);
		assertEquals("电话格式不符，请重新输入", TestHost.toast());
		((EditText) edit.findViewById(R.id.et_userphone)).setText("13955556666");
		click(edit, R.id.im_save);
		assertEquals("修改联系人成功!!", TestHost.toast());
		assertTrue(edit.isFinishing());
		// Resume reloads the list, showing the edited phone.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(contacts);
		TestHost.settle();
		assertEquals(List.of("13955556666"), rows(list, R.id.tv_usercontact_phone));

		click(contacts, R.id.rl_add_usercontact);
		AddContactActivity add = open(contacts, AddContactActivity.class);
		// Save checks the name, then the phone. Here those two are enough, while the adds started
		// from the order screens below also ask for city and street address.
		click(add, R.id.im_save);
		assertEquals("请输入联系人姓名!", TestHost.toast());
		((EditText) add.findViewById(R.id.et_username)).setText("王五");
		click(add, R.id.im_save);
		assertEquals("请输入联系人电话!", TestHost.toast());
		((EditText) add.findViewById(R.id.et_userphone)).setText("13977778888");
		click(add, R.id.im_save);
		assertEquals("添加联系人成功!!", TestHost.toast());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(contacts);
		TestHost.settle();
		assertEquals(List.of("李四", "王五"), rows(list, R.id.tv_usercontact_name));

		// User 10002 owns no contacts, so the order screen's contact button opens the form in add
		// mode.
		TestHost.loggedIn("10002");
		MakeOrderActivity order = TestHost.start(MakeOrderActivity.class, new Intent().putExtra("serviceType", "2").putExtra("servicePrice", "150"));
		click(order, R.id.ll_addcontectpeople);
		Intent toAdd = next(order, AddContactActivity.class);
		assertEquals("add", toAdd.getStringExtra("startType"));
		add = TestHost.start(AddContactActivity.class, toAdd);
		((EditText) add.findViewById(R.id.et_username)).setText("赵六");
		((EditText) add.findViewById(R.id.et_userphone)).setText("13900001111");
		click(add, R.id.im_save);
		assertEquals("请输入省/市!", TestHost.toast());
		((EditText) add.findViewById(R.id.act_streetname)).setText("武汉市武昌区");
		click(add, R.id.im_save);
		assertEquals("请输入详细地址!", TestHost.toast());
		((EditText) add.findViewById(R.id.et_housenum)).setText("中北路3号");
		click(add, R.id.im_save);
		assertEquals("添加联系人成功!!", TestHost.toast());
		// Resume fills the order screen with the contact just added.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(order);
		TestHost.settle();
		assertEquals("赵六 13900001111", text(order, R.id.nameText));
		assertEquals("武汉市武昌区  中北路3号", text(order, R.id.tv_addresstext));

		// User 10003 repeats this through the at-home screen, whose add intent carries serviceType
		// 2.
		TestHost.loggedIn("10003");
		MakeJSOrderActivity visit = TestHost.start(MakeJSOrderActivity.class, new Intent().putExtra("serviceType", "2").putExtra("servicePrice", "150"));
		click(visit, R.id.ll_addcontectpeople);
		toAdd = next(visit, AddContactActivity.class);
		assertEquals("2", toAdd.getStringExtra("serviceType"));
		add = TestHost.start(AddContactActivity.class, toAdd);
		((EditText) add.findViewById(R.id.et_username)).setText("孙七");
		((EditText) add.findViewById(R.id.et_userphone)).setText("13900002222");
		click(add, R.id.im_save);
		assertEquals("请输入省/市!", TestHost.toast());
		((EditText) add.findViewById(R.id.act_streetname)).setText("武汉市汉阳区");
		((EditText) add.findViewById(R.id.et_housenum)).setText("汉阳大道5号");
		click(add, R.id.im_save);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(visit);
		TestHost.settle();
		assertEquals("武汉市汉阳区  汉阳大道5号", text(visit, R.id.tv_addresstext));
	}
}
