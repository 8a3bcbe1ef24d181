/*
 * Drives the video and live-class screens end to end under Robolectric against a backend built
 * from DATA, checking what each screen shows and which screen it launches next. Each test gets a
 * fresh backend and user 10001 in setUp, and tearDown stops the backend and turns payment success
 * back off, so orders paid in one test never reach another. Helpers read view text, build and tap
 * list rows, touch on-screen views, confirm the pay dialog and check the next launched intent.
 * Purchases go through the pay dialog into the backend's order rows, so later screens, and other
 * users, see the changed bought state.
 */
package com.alnofen.massage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.blws.IjkVideoActicity;
import com.alnofen.massage.fragment.LiveClassFragment;
import com.alnofen.massage.fragment.LiveInfoFragment;
import com.alnofen.massage.fragment.LiveRelativeFragment;
import com.alnofen.massage.fragment.NowVideoFragment;
import com.alnofen.massage.fragment.VideoGridFragment;
import com.alnofen.massage.hx.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import backend.Backend;

/** Live classes and courses, run as a user would, against the backend stand-in with this data. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

	static final String DATA = """
		{"training-course-index": [{"userId": "10002", "advertisementData": [],
			"courseTypeData": [{"coursesTypeId": "11", "classificationShelves": "1", "coursesTypeName": "推拿入门", "money": "", "price": "99", "validity": "12"},
				{"coursesTypeId": "12", "classificationShelves": "1", "coursesTypeName": "食疗调理", "money": "199", "price": "149", "validity": "6"}],
			"classHourData": [{"classHourId": "401", "title": "宝宝咳嗽推拿", "teacher": "李医生", "airTime": "2024-01-01 20:00", "status": "2", "isFree": "1", "pay": "false", "price": "0", "discount": "", "url": "http://h/live401?t=1", "roomId": "r1"}]},
			{"advertisementData": [{"img": "ad1.jpg", "type": "1", "url": "http://h/ad1", "title": "广告一"}, {"img": "ad2.jpg", "type": "0", "url": "", "title": "广告二"}],
			"courseTypeData": [
				{"coursesTypeId": "11", "classificationShelves": "1", "coursesTypeName": "推拿入门", "money": "", "price": "99", "validity": "12"},
				{"coursesTypeId": "12", "classificationShelves": "1", "coursesTypeName": "食疗调理", "money": "199", "price": "149", "validity": "6"},
				{"coursesTypeId": "13", "classificationShelves": "0", "coursesTypeName": "体质辨识", "money": "", "price": "59", "validity": "3"}],
			"classHourData": [
				{"classHourId": "401", "title": "宝宝咳嗽推拿", "teacher": "李医生", "airTime": "2024-01-01 20:00", "status": "2", "isFree": "1", "pay": "false", "price": "0", "discount": "", "url": "http://h/live401?t=1", "roomId": "r1"},
				{"classHourId": "402", "title": "小儿发热", "teacher": "张医生", "airTime": "2024-02-01 20:00", "status": "1", "isFree": "0", "pay": "false", "price": "19.9", "discount": "9.9", "url": "http://h/live402?t=1", "roomId": "r2"}]}],
		"training-class-list": [{"providerId": "1", "data": [{"trainingClassId": "1", "title": "推拿班", "expert": "李医生", "airTime": "2024-03-01"}, {"trainingClassId": "2", "title": "食疗班", "expert": "张医生", "airTime": "2024-04-01"}],
			"data1": [{"trainingClassId": "3", "title": "往期体质班", "expert": "王医生", "airTime": "2023-01-01"}]}],
		"class-hour-list-user": [
			{"trainingClassId": "1", "classHourId": "401", "title": "宝宝咳嗽推拿", "views": "120", "status": "2", "isFree": "1", "price": "0", "discount": "", "url": "http://h/live401?t=1", "roomId": "r1"},
			{"trainingClassId": "1", "classHourId": "402", "title": "小儿发热", "views": "30", "status": "1", "isFree": "0", "price": "19.9", "discount": "9.9", "url": "http://h/live402?t=1", "roomId": "r2"},
			{"trainingClassId": "2", "classHourId": "403", "title": "山药食疗", "views": "8", "status": "3", "isFree": "0", "price": "29", "discount": "19", "url": "", "roomId": "r3"},
			{"trainingClassId": "2", "classHourId": "405", "title": "脾胃调理", "views": "5", "status": "3", "isFree": "0", "price": "10", "discount": "5", "url": "", "roomId": "r5"}],
		"class-hour-info": [{"classHourId": "402", "title": "小儿发热", "discount": "9.9", "instructionUrl": "http://h/info402"},
			{"classHourId": "404", "title": "回放课", "discount": "", "instructionUrl": "http://h/info404"}],
		"courseware-list": [{"roomId": "r1", "url": "http://h/room1", "token": "t1"}, {"roomId": "r3", "url": "http://h/room3", "token": "t3"}, {"roomId": "r5", "url": "http://h/room5", "token": "t5"}],
		"free-expert": [{"userId": "10001", "expertName": "20002", "nickName": "李医生", "headImage": "", "remark": "咨询直播课"}],
		"my-training-class-list": [{"userId": "10001", "classHourId": "401", "title": "宝宝咳嗽推拿", "airTime": "2024-01-01", "teacher": "李医生", "roomId": "r1", "number": "120"},
			{"userId": "10001", "classHourId": "403", "title": "山药食疗", "airTime": "2024-05-01", "teacher": "张医生", "roomId": "r3", "number": "8"},
			{"userId": "10002", "classHourId": "402", "title": "别人的课", "roomId": "r2"}],
		"trainingClass-info": [{"trainingClassId": "1", "info": "推拿班"}, {"trainingClassId": "2", "info": "食疗班：八节课学会家常食疗"}],
		"classHour-list": [{"trainingClassId": "2",
			"isLiveData": [{"classHourId": "501", "isLive": "1", "title": "直播：推拿手法", "expert": "李医生", "airTime": "2024-06-01", "price": "30", "discount": "20", "isFree": "0", "url": "http://h/live501"}],
			"historyData": [{"classHourId": "502", "isLive": "0", "title": "回放：穴位", "expert": "李医生", "airTime": "2024-01-01", "price": "0", "discount": "", "isFree": "1", "vid": "v502", "shareUrl": "http://h/s502", "info": "穴位讲解"}]}],
		"related-trainingClass": [{"trainingClassId": "2", "data": [{"trainingClassId": "1", "title": "推拿班", "expert": "张医生", "airTime": "2024-04-01", "isLive": "1"}, {"trainingClassId": "3", "title": "体质班", "expert": "王医生", "airTime": "2023-01-01", "isLive": "0"}]}],
		"courses-list-new2": [{"classificationId": "11", "coursesTypeData": {"coursesTypeId": "11", "coursesTypeName": "推拿入门", "money": "", "price": "99", "validity": "12", "buyNum": "35"},
			"data": [{"coursesId": "601", "coursesTypeId": "11", "title": "推拿手法一", "intro": "基本手法", "price": "19", "type": "1", "vid": "v601", "shareUrl": "http://h/s601", "views": "10"},
				{"coursesId": "602", "coursesTypeId": "11", "title": "推拿手法二", "intro": "进阶手法", "price": "10积分", "type": "1", "vid": "v602", "shareUrl": "", "views": "4"}]},
			{"classificationId": "13", "coursesTypeData": {"coursesTypeId": "13", "coursesTypeName": "体质辨识", "money": "", "price": "59", "validity": "3", "buyNum": "2"},
			"data": [{"coursesId": "603", "coursesTypeId": "13", "title": "九种体质", "intro": "体质", "price": "9", "vid": "v603", "views": "1"}]}],
		"courses-type-list": [{"coursesTypeId": "1", "children": [{"classificationId": "11", "classificationName": "推拿入门", "classificationShelves": "1"}, {"classificationId": "13", "classificationName": "体质辨识", "classificationShelves": "0"}]}],
		"courses-list-new": [{"data": [[{"title": "推拿"}, {"coursesId": "601", "coursesTypeId": "11", "title": "推拿手法一", "intro": "基本手法", "price": "19", "vid": "v601", "views": "10"},
				{"coursesId": "602", "coursesTypeId": "11", "title": "推拿手法二", "intro": "进阶手法", "price": "10积分", "vid": "v602", "views": "4"}],
			[{"title": "体质"}, {"coursesId": "603", "coursesTypeId": "13", "title": "九种体质", "intro": "体质", "price": "9", "vid": "v603", "views": "1"}]]}],
		"my-courses-list": [{"data": {"rows": "courses-list-new2.data", "pay": "true"}}],
		"internal-order": [{"internalOrderId": "1", "sendUserId": "10001", "style": "2", "coursesId": "602", "state": "1"}, {"internalOrderId": "2", "sendUserId": "10001", "style": "2", "courseTypeId": "13", "state": "1"},
			{"internalOrderId": "3", "sendUserId": "10001", "style": "2", "courseTypeId": "11", "state": "0"}, {"internalOrderId": "4", "sendUserId": "10001", "style": "4", "classHourId": "403", "targetId": "403", "state": "1"}],
		"praise": [{"userId": "10001", "coursesId": "603", "type": "2"}],
		"prescription-by-course": [{"courseId": "601", "prescriptionId": "701", "name": "止咳方", "scope": "咳嗽", "clickNum": "12"},
			{"courseId": "601", "prescriptionId": "702", "name": "退热方", "scope": "发热", "clickNum": ""}, {"courseId": "603", "prescriptionId": "703", "name": "健脾方"}],
		"can-praise-store": [{"userId": "10001", "storeId": "1", "canUse": "true"}, {"userId": "10001", "storeId": "2", "canUse": "false"}],
		"@fields": {"training-course-index.courseTypeData": {"pay": {"rows": "internal-order", "match": {"sendUserId": "userId", "courseTypeId": "coursesTypeId"}, "style": "2", "state": "1", "exists": ["true", "false"]}}, "courses-list-new2.coursesTypeData": {"pay": {"rows": "internal-order", "match": {"sendUserId": "userId", "courseTypeId": "coursesTypeId"}, "style": "2", "state": "1", "exists": ["true", "false"]}},
			"courses-list-new2.data": {"pay": {"rows": "internal-order", "match": {"sendUserId": "userId", "coursesId": "coursesId"}, "or": {"sendUserId": "userId", "courseTypeId": "coursesTypeId"}, "style": "2", "state": "1", "exists": ["true", "false"]}},
			"courses-list-new.data": {"pay": {"rows": "internal-order", "match": {"sendUserId": "userId", "coursesId": "coursesId"}, "or": {"sendUserId": "userId", "courseTypeId": "coursesTypeId"}, "style": "2", "state": "1", "exists": ["true", "false"]}},
			"my-courses-list.data": {"praiseStatus": {"rows": "praise", "match": ["userId", "coursesId"], "type": "2", "exists": ["true", "false"]}},
			"class-hour-list-user": {"pay": {"rows": "internal-order", "match": {"sendUserId": "userId", "classHourId": "classHourId"}, "state": "1", "exists": ["true", "false"]}},
			"classHour-list.isLiveData": {"pay": {"rows": "internal-order", "match": {"sendUserId": "userId", "classHourId": "classHourId"}, "state": "1", "exists": ["true", "false"]}}, "classHour-list.historyData": {"pay": {"rows": "internal-order", "match": {"sendUserId": "userId", "classHourId": "classHourId"}, "state": "1", "exists": ["true", "false"]}}},
		"@actions": {"internal-order-add": {"values": {"state": "0"}}, "payOrder-add-new": {"update": {"table": "internal-order", "id": "internalOrderId", "from": "unifyId", "set": {"state": "state"}}}}
		}""";

	/**
	 * Kept per test so tearDown can stop it.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// A fresh backend each test, so every purchase assertion starts from the seeded orders and
		// not from payments made in an earlier test.
		backend = TestHost.backend(DATA);
		// User 10001 is the one with seeded orders; tests switch to 10002 to see the same rows
		// with nothing bought.
		TestHost.loggedIn("10001");
	}

	@After
	public void tearDown() {
		backend.stop();
		// Payments fail unless a test sets this flag; resetting it keeps a success from carrying
		// into the next test, where the first pay attempt is expected to fail.
		PayTask.setPaidForTest(false);
	}

	static String text(Activity a, int id) {
		// A missing id or a view that is not a TextView throws, which fails the test.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		// Same read scoped to one row or page view, so ids repeated across rows resolve inside
		// that view only.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row view at list position (headers included). */
	static View row(ListView list, int position) {
		// Passes no recycled view, so each call binds the adapter's current data; the view is not
		// added to the list, so clicks on it reach only listeners the adapter set on it.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a list row as the list does. */
	static View tap(ListView list, int position) {
		View v = row(list, position);
		// Goes through performItemClick so the list's OnItemClickListener runs with this position,
		// unlike performClick on a row view, which only reaches listeners on the row itself.
		list.performItemClick(v, position, 0);
		return v;
	}

	static Intent next(Activity a, Class<?> type) {
		// A missing launch fails on getComponent and a launch of another screen fails the class
		// check.
		Intent intent = TestHost.next(a);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Taps the middle of the view's part on the screen, as a finger does. */
	static void touch(Activity a, int id) {
		android.graphics.Rect r = new android.graphics.Rect();
		// The rectangle is in window coordinates, so the touch lands wherever the layout placed
		// the view; a hidden or off-screen view fails the assertion.
		assertTrue(a.findViewById(id).getGlobalVisibleRect(r));
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Sent through the decor view, so the events travel the view tree and reach whatever
			// view lies on top at that point.
			a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.exactCenterX(), r.exactCenterY(), 0));
		}
		// A view posts its click on ACTION_UP, so the main looper must be idled for the listener
		// to run before the caller checks for a launch.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the shown pay dialog (Alipay chosen) and lets the payment answer. */
	static void pay() throws InterruptedException {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settles after the click so the toast or bought state the payment produces is in place
		// for the next assertion.
		TestHost.settle();
	}

	@Test
	public void videoIndexShowsAdsCategoriesAndLiveClassesAndOpensThem() throws Exception {
		// setup runs create, start and resume; the data arrives afterwards, hence the settle.
		ActivityController<Act_NowVideo> screen = Robolectric.buildActivity(Act_NowVideo.class).setup();
		TestHost.settle();
		Act_NowVideo index = screen.get();
		// For user 10001 the index uses the three-category row: money is empty for category 11, so
		// its card shows only price 99, while category 12 shows money 199 and price 149 apart.
		assertEquals("推拿入门", text(index, R.id.name1));
		assertEquals("￥99", text(index, R.id.info1));
		assertEquals("￥199", text(index, R.id.info2));
		assertEquals("￥149", text(index, R.id.info2_price));
		// Card three is category 13, bought through seeded order 2.
		assertEquals("已购买", text(index, R.id.info3));
		// Category 12's validity 6 is shown in months.
		assertEquals("6个月", text(index, R.id.look_time2));
		ListView live = index.findViewById(R.id.lv_zbkt);
		// Two live classes for this user; row 1 is class hour 402.
		assertEquals(2, live.getAdapter().getCount());
		assertEquals("讲师：张医生", text(row(live, 1), R.id.item_live_teacher_name));
		// 401 is free and already live (status 2), so it opens the web player at its url with the
		// nickname parameter added after the existing query with &.
		tap(live, 0);
		assertEquals("http://h/live401?t=1&nickname=13800000000", next(index, Act_NowWebVideo.class).getStringExtra("url"));
		// 402 is unpaid and not started (status 1), so it opens the detail screen instead, with
		// payTitle built from its title and discount 9.9.
		tap(live, 1);
		Intent info = next(index, Act_NowVideoListInfo.class);
		assertEquals("402", info.getStringExtra("classHourId"));
		assertEquals("购买小儿发热直播课9.9元", info.getStringExtra("payTitle"));
		assertEquals("false", info.getStringExtra("isPay"));
		// The second card is category 12, which opens its course list with shelves 1.
		touch(index, R.id.three_linear2);
		Intent course = next(index, Act_TeachVideo.class);
		assertEquals("12", course.getStringExtra("classificationId"));
		assertEquals("1", course.getStringExtra("classificationShelves"));
		touch(index, R.id.linear1);
		next(index, ExpertActivity2.class);
		touch(index, R.id.linear2);
		next(index, Act_ClassNowVideoMore.class);
		// Setting the static flag makes the next resume reload the page; the radio group then has
		// two buttons, matching the two ads.
		Act_NowVideo.NEEDREFRESH = true;
		screen.pause().resume();
		TestHost.settle();
		assertEquals(2, ((RadioGroup) index.findViewById(R.id.radiogroup)).getChildCount());

		TestHost.loggedIn("10002"); // 只有两个分类：第三张卡隐藏，直播课照常列出
		index = TestHost.start(Act_NowVideo.class, new Intent());
		assertEquals("食疗调理", text(index, R.id.name2));
		assertEquals(View.VISIBLE, index.findViewById(R.id.three_linear2).getVisibility());
		assertEquals(View.GONE, index.findViewById(R.id.three_linear3).getVisibility());
		live = index.findViewById(R.id.lv_zbkt);
		assertEquals(1, live.getAdapter().getCount());
		assertEquals("讲师：李医生", text(row(live, 0), R.id.item_live_teacher_name));
	}

	@Test
	public void liveClassTabsListEachTrainingClassesHoursAndShowABoughtOneBought() throws Exception {
		// With no extras the screen makes one tab per current class in training-class-list,
		// classes 1 and 2; the past class under data1 gets no tab.
		ActivityController<Act_ClassNowVideoMore> screen = Robolectric.buildActivity(Act_ClassNowVideoMore.class, new Intent()).setup();
		TestHost.settle();
		Act_ClassNowVideoMore more = screen.get();
		ViewPager pager = more.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Fragment 0 belongs to class 1; its list holds two data rows between two outer rows, so
		// data rows sit at positions 1 and 2.
		ListView list = more.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.xListView);
		assertEquals(2, list.getAdapter().getCount() - 2);
		// Row 2 is 402: status 1 reads as not started and its discount 9.9 is shown.
		View paid = row(list, 2);
		assertEquals("小儿发热", text(paid, R.id.title));
		assertEquals("未开始", text(paid, R.id.content));
		assertEquals("9.9", text(paid, R.id.discount));
		// performClick reaches the listener the adapter set on the row itself.
		paid.performClick();
		assertEquals("402", next(more, Act_NowVideoListInfo.class).getStringExtra("classHourId"));
		// Tab 2 loads class 2's hours: 403, bought by seeded order 4, then unpaid 405.
		pager.setCurrentItem(1);
		TestHost.settle();
		list = more.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.xListView);
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertEquals("山药食疗", text(row(list, 1), R.id.title));
		assertEquals("已购买", text(row(list, 1), R.id.price));
		// Waits out the interval in which a repeat tap is ignored, so the next click counts; the
		// double click right after checks that guard, since two clicks launch one screen.
		Thread.sleep(600);
		View unpaid = row(list, 2);
		unpaid.performClick();
		unpaid.performClick();
		// Starts the detail from that one intent; the next lookup then finds nothing, proving the
		// second tap was dropped.
		Act_NowVideoListInfo info = TestHost.start(Act_NowVideoListInfo.class, next(more, Act_NowVideoListInfo.class));
		assertEquals(null, TestHost.next(more));
		// Lets the next payment succeed, so the new order for 405 is paid and after resume the
		// list shows it bought and opens it with isPay true.
		PayTask.setPaidForTest(true);
		info.findViewById(R.id.BuToShop).performClick();
		pay();
		// Finishing the detail returns to the list; pause and resume make it reload the hours.
		info.finish();
		screen.pause().resume();
		TestHost.settle();
		assertEquals("已购买", text(row(list, 2), R.id.price));
		Thread.sleep(600);
		row(list, 2).performClick();
		assertEquals("true", next(more, Act_NowVideoListInfo.class).getStringExtra("isPay"));
	}

	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		// Returns the first attached fragment of the given type, or null when there is none.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
		return null;
	}

	static Intent live(String classHourId, String status, String isFree, String discount, String roomId) {
		// Builds the extras the detail screen reads, as the list screens pass them; payTitle joins
		// the title and the discount, so 9.9 gives the title shown in the first test.
		return new Intent().putExtra("classHourId", classHourId).putExtra("status", status).putExtra("isFree", isFree).putExtra("discount", discount)
				.putExtra("roomId", roomId).putExtra("isPay", "false").putExtra("title", "小儿发热").putExtra("teacher", "张医生")
				.putExtra("url", "http://h/live?t=1&nickname=13800000000").putExtra("payTitle", "购买小儿发热直播课" + discount + "元");
	}

	@Test
	public void liveClassDetailBuysUnpaidThenPaidAndChecksStartAndOpensRoom() throws Exception {
		// 402 with status 1, not free and discount 9.9: the price shows the discount and the
		// button offers to buy.
		Act_NowVideoListInfo info = TestHost.start(Act_NowVideoListInfo.class, live("402", "1", "0", "9.9", "r2"));
		assertEquals("讲师：张医生", text(info, R.id.dg_buynum));
		assertEquals("￥9.9", text(info, R.id.good_price));
		assertEquals("购买", text(info, R.id.BuToShop));
		info.findViewById(R.id.BuToShop).performClick();
		// The first payment fails, so a retry toast shows and the button stays on buy.
		pay();
		assertEquals("支付失败，请重新支付", TestHost.toast());
		assertEquals("购买", text(info, R.id.BuToShop));
		// Once paid the button turns to watch, the price to bought, and the index's refresh flag
		// is set so the index reloads on return.
		PayTask.setPaidForTest(true);
		info.findViewById(R.id.BuToShop).performClick();
		pay();
		// The button changes only after the order update returns, so the test polls for it.
		TestHost.waitFor(() -> "观看".equals(text(info, R.id.BuToShop)));
		assertEquals("已购买", text(info, R.id.good_price));
		assertTrue(Act_NowVideo.NEEDREFRESH);
		// Watching is refused while status is 1.
		info.findViewById(R.id.BuToShop).performClick();
		assertEquals("暂未开课", TestHost.toast());
		// A fresh list shows the purchase persisted: the detail opened from it starts out bought.
		Act_ClassNowVideoMore more = TestHost.start(Act_ClassNowVideoMore.class, new Intent());
		ListView list = more.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.xListView);
		row(list, 2).performClick();
		Act_NowVideoListInfo again = TestHost.start(Act_NowVideoListInfo.class, next(more, Act_NowVideoListInfo.class));
		assertEquals("已购买", text(again, R.id.good_price));
		assertEquals("观看", text(again, R.id.BuToShop));
		// The help icon looks up the free expert and opens chat with its expertName as userId and
		// its remark.
		info.findViewById(R.id.image_tongyongfangkefu).performClick();
		TestHost.settle();
		Intent chat = next(info, ChatActivity.class);
		assertEquals("20002", chat.getStringExtra("userId"));
		assertEquals("咨询直播课", chat.getStringExtra("remark"));

		// 404 is free with status 3 and room r3, so watching fetches the room's courseware entry
		// and builds the url from its url, token t3 and the nickname parameter.
		Act_NowVideoListInfo replay = TestHost.start(Act_NowVideoListInfo.class, live("404", "3", "1", "", "r3"));
		assertEquals("免费", text(replay, R.id.good_price));
		replay.findViewById(R.id.BuToShop).performClick();
		TestHost.settle();
		Intent room = next(replay, Act_NowWebVideo.class);
		assertEquals("http://h/room3?token=t3&nickname=13800000000", room.getStringExtra("url"));
		Act_NowWebVideo web = TestHost.start(Act_NowWebVideo.class, room);
		// The web screen loads that exact url; the WebView shadow records the last url loaded.
		assertEquals(room.getStringExtra("url"), Shadows.shadowOf((WebView) web.findViewById(R.id.list_web)).getLastLoadedUrl());
	}

	@Test
	public void liveListFragmentOpensRoomsChecksStartAndBuysInPlace() throws Exception {
		// A bare FragmentActivity hosts the list fragments, so only the fragment's own handling is
		// exercised.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// One fragment per training class: class 1 holds 401 and 402, class 2 holds 403 and 405.
		NowVideoFragment[] f = { nowVideo(host, "1"), nowVideo(host, "2") };
		TestHost.settle();
		ListView first = f[0].getView().findViewById(R.id.xListView), second = f[1].getView().findViewById(R.id.xListView);
		// 401 is free, shown as free, and opens room r1 at once.
		assertEquals("免费", text(row(first, 1), R.id.price));
		row(first, 1).performClick();
		TestHost.settle();
		assertEquals("http://h/room1?token=t1&nickname=13800000000", next(host, Act_NowWebVideo.class).getStringExtra("url"));
		Thread.sleep(600);
		// 402 is unpaid but status 1, so the fragment shows the not-started toast rather than
		// offering to pay.
		row(first, 2).performClick();
		assertEquals("暂未开课", TestHost.toast());
		// 403 is bought by seeded order 4; 405 shows its discount 5.
		assertEquals("已购买", text(row(second, 1), R.id.price));
		assertEquals("5", text(row(second, 2), R.id.discount));
		Thread.sleep(600);
		// 405 has status 3 and is unpaid, so the tap opens the pay dialog; a failed payment
		// finishes the host.
		row(second, 2).performClick();
		pay();
		assertEquals("支付失败，请重新支付", TestHost.toast());
		assertTrue(host.isFinishing());

		PayTask.setPaidForTest(true);
		// A new host, since the first is finishing; this time the payment succeeds and the row
		// turns bought in place, with no reload.
		FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NowVideoFragment g = nowVideo(again, "2");
		TestHost.settle();
		ListView list = g.getView().findViewById(R.id.xListView);
		row(list, 2).performClick();
		pay();
		assertEquals("已购买", text(row(list, 2), R.id.price));
		Thread.sleep(600);
		// Now bought, 405 opens room r5.
		row(list, 2).performClick();
		TestHost.settle();
		assertEquals("http://h/room5?token=t5&nickname=13800000000", next(again, Act_NowWebVideo.class).getStringExtra("url"));
		// User 10002 has no orders, so a refresh brings back 405's price 10.
		TestHost.loggedIn("10002");
		g.refresh();
		TestHost.settle();
		assertEquals("10", text(row(list, 2), R.id.price));
	}

	static NowVideoFragment nowVideo(FragmentActivity host, String trainingClassId) {
		NowVideoFragment f = new NowVideoFragment();
		Bundle args = new Bundle();
		args.putString("trainingClassId", trainingClassId);
		f.setArguments(args);
		// commitNow attaches the fragment at once, so its view exists before initData loads the
		// hours into it.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		f.initData();
		return f;
	}

	@Test
	public void myLiveClassesListOnlyMineAndEnterTheirRooms() throws Exception {
		// From the user screen the grid shows only 10001's entries of my-training-class-list, 401
		// and 403, two cells per row, so one data row; the 10002 entry is left out.
		Act_NowVideoOrderInfo grid = TestHost.start(Act_NowVideoOrderInfo.class, new Intent().putExtra("fromWhere", "UserActivity"));
		assertEquals("我的视频", text(grid, R.id.page_title));
		ListView list = grid.findViewById(R.id.xListView);
		assertEquals(1, list.getAdapter().getCount() - 2);
		View cells = row(list, 1);
		// The right cell is 403; the eyes field shows its number 8.
		View right = cells.findViewById(R.id.layout_2);
		assertEquals("山药食疗", text(right, R.id.title));
		assertEquals("讲师：张医生", text(right, R.id.teacher));
		assertEquals("8", text(right, R.id.eyes));
		// Tapping it fetches courseware for r3 and opens room3 with token t3.
		right.performClick();
		TestHost.settle();
		assertEquals("http://h/room3?token=t3&nickname=13800000000", next(grid, Act_NowWebVideo.class).getStringExtra("url"));

		// The one-per-row variant lists the same two entries; its price field carries the teacher
		// text.
		Act_NowVideoOrderInfo2 rows = TestHost.start(Act_NowVideoOrderInfo2.class, new Intent());
		list = rows.findViewById(R.id.xListView);
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertEquals("讲师：李医生", text(row(list, 1), R.id.price));
		// Row 1 is 401, which opens room r1.
		row(list, 1).performClick();
		TestHost.settle();
		assertEquals("http://h/room1?token=t1&nickname=13800000000", next(rows, Act_NowWebVideo.class).getStringExtra("url"));
	}

	@Test
	public void liveListGroupsUpcomingAndReplaysAndOpensTheTrainingClass() throws Exception {
		// Three data rows: current classes 1 and 2, then past class 3 from data1.
		LiveListActivity lives = TestHost.start(LiveListActivity.class, new Intent());
		ListView list = lives.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount() - 2);
		// The first current row carries the upcoming label and the first past row the replay
		// label.
		assertEquals("即将开始", text(row(list, 1), R.id.labletext));
		assertEquals("精彩回顾", text(row(list, 3), R.id.labletext));
		assertEquals("往期体质班", text(row(list, 3), R.id.title));
		// Row 2 is class 2; the item click opens its detail by id.
		tap(list, 2);
		assertEquals("2", next(lives, LiveDetailActivity.class).getStringExtra("trainingClassId"));
	}

	@Test
	public void trainingClassDetailShowsInfoHoursAndRelatedClasses() throws Exception {
		// Class 2 has seeded info, hours and related rows.
		ActivityController<LiveDetailActivity> screen = Robolectric.buildActivity(LiveDetailActivity.class, new Intent().putExtra("trainingClassId", "2")).setup();
		TestHost.settle();
		LiveDetailActivity detail = screen.get();
		// The info fragment's root view is itself a TextView holding class 2's info text.
		assertEquals("食疗班：八节课学会家常食疗", ((TextView) fragment(detail, LiveInfoFragment.class).getView()).getText().toString());
		ViewPager pager = detail.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		TestHost.settle();
		// Hours tab: live 501 then replay 502, each with its section label; 501 shows discount 20.
		ListView hours = (ListView) fragment(detail, LiveClassFragment.class).getView();
		assertEquals(2, hours.getAdapter().getCount() - 2);
		assertEquals("即将开始", text(row(hours, 1), R.id.labletext));
		assertEquals("20", text(row(hours, 1), R.id.discount));
		assertEquals("精彩回顾", text(row(hours, 2), R.id.labletext));
		// 502 is free, so it opens the player with its vid and info.
		tap(hours, 2);
		Intent play = next(detail, IjkVideoActicity.class);
		assertEquals("v502", play.getStringExtra("vid"));
		assertEquals("穴位讲解", play.getStringExtra("info"));
		// 501 is unpaid and not free, so it opens the pay dialog; the first payment fails.
		tap(hours, 1);
		pay();
		assertEquals("支付失败，请重新支付", TestHost.toast());
		PayTask.setPaidForTest(true);
		// A paid attempt opens the live url in the web screen straight away.
		tap(hours, 1);
		pay();
		assertEquals("http://h/live501", next(detail, WebActivity.class).getStringExtra("url"));
		// After resume the pay rule finds the new order for 501, so the row shows bought and a tap
		// opens the url with no dialog.
		screen.pause().resume();
		TestHost.settle();
		assertEquals("已购买", text(row(hours, 1), R.id.price));
		tap(hours, 1);
		assertEquals("http://h/live501", next(detail, WebActivity.class).getStringExtra("url"));
		// The related tab lists two classes with no outer rows, so its count is the data count and
		// row 1 is class 3.
		pager.setCurrentItem(2);
		TestHost.settle();
		ListView related = (ListView) fragment(detail, LiveRelativeFragment.class).getView();
		assertEquals(2, related.getAdapter().getCount());
		assertEquals("体质班", text(row(related, 1), R.id.title));
		tap(related, 1);
		assertEquals("3", next(detail, LiveDetailActivity.class).getStringExtra("trainingClassId"));
	}

	/** What the server holds now, e.g. server("praise-list?coursesId=601"). */
	static String server(String query) throws Exception {
		// Needs the massage.server system property set to the backend's host and port; the query
		// goes after the root path, the whole body is read as UTF-8, and try-with-resources closes
		// the stream.
		try (InputStream in = new URL("http://" + System.getProperty("massage.server") + "/" + query).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void courseCategoryListsVideosPlaysThemAndSellsTheCategoryOnce() throws Exception {
		// Category 11 with shelves 1: money is empty, so the header shows price 99, validity 12
		// months and buyNum 35.
		Intent set = new Intent().putExtra("classificationId", "11").putExtra("classificationShelves", "1");
		Act_TeachVideo course = TestHost.start(Act_TeachVideo.class, set);
		assertEquals("推拿入门", text(course, R.id.title));
		assertEquals("99", text(course, R.id.price));
		assertEquals("观看时长：12个月", text(course, R.id.content));
		assertEquals("35", text(course, R.id.eyes));
		ListView list = course.findViewById(R.id.xListView);
		// 601 is unpaid at ￥19; 602 is bought by seeded order 1.
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertEquals("￥19", text(row(list, 1), R.id.item_video_price));
		assertEquals("已购买", text(row(list, 2), R.id.item_video_price));
		// The player gets the course id and a payTitle built from the title and price 19.
		tap(list, 1);
		Intent play = next(course, IjkVideoActicity.class);
		assertEquals("v601", play.getStringExtra("vid"));
		assertEquals("601", play.getStringExtra("curCoursesId"));
		assertEquals("购买推拿手法一视频19元", play.getStringExtra("payTitle"));
		// Buying the whole category fails here, and the failure finishes the screen.
		course.findViewById(R.id.total_video_linear).performClick();
		pay();
		assertEquals("支付失败，请重新支付", TestHost.toast());
		assertTrue(course.isFinishing());

		PayTask.setPaidForTest(true);
		// Category 11's only seeded order has state 0, so it still shows 99 before paying.
		Act_TeachVideo paid = TestHost.start(Act_TeachVideo.class, set);
		assertEquals("99", text(paid, R.id.price));
		paid.findViewById(R.id.total_video_linear).performClick();
		pay();
		// After paying the header turns bought, and 601 does too, because a course also counts as
		// bought through a paid order on its category.
		TestHost.waitFor(() -> "已购买".equals(text(paid, R.id.price)));
		assertEquals("已购买", text(paid, R.id.price));
		assertEquals("已购买", text(row(paid.findViewById(R.id.xListView), 1), R.id.item_video_price));
		// A second buy is refused with a toast.
		paid.findViewById(R.id.total_video_linear).performClick();
		assertEquals("您已经购买", TestHost.toast());
		// The purchase persists: a new screen shows bought, plays 601 with pay true, and the
		// index's first card reads bought.
		Act_TeachVideo again = TestHost.start(Act_TeachVideo.class, set);
		assertEquals("已购买", text(again, R.id.price));
		tap(again.findViewById(R.id.xListView), 1);
		assertEquals("true", next(again, IjkVideoActicity.class).getStringExtra("pay"));
		assertEquals("已购买", text(TestHost.start(Act_NowVideo.class, new Intent()), R.id.info1));
		// Category 13 is bought by seeded order 2.
		Act_TeachVideo bought = TestHost.start(Act_TeachVideo.class, new Intent().putExtra("classificationId", "13").putExtra("classificationShelves", "1"));
		assertEquals("已购买", text(bought, R.id.price));
		// User 10002 has no orders and sees 99.
		TestHost.loggedIn("10002");
		assertEquals("99", text(TestHost.start(Act_TeachVideo.class, set), R.id.price));
	}

	@Test
	public void playerSaysTheVideoCannotLoadAndSellsUnboughtCourses() throws Exception {
		Intent extras = new Intent().putExtra("pay", "false").putExtra("vid", "v601").putExtra("intro", "基本手法").putExtra("title", "推拿手法一")
				.putExtra("shareUrl", "http://h/s601").putExtra("payTitle", "购买推拿手法一视频19元").putExtra("price", "19").putExtra("curCoursesId", "601").putExtra("type", "1");
		// No local file exists for v601, so the tip says the video cannot load.
		IjkVideoActicity player = TestHost.start(IjkVideoActicity.class, extras);
		assertEquals("推拿手法一", text(player, R.id.page_title));
		assertEquals("基本手法", text(player, R.id.tv_intro));
		assertEquals("视频无法加载", text(player, R.id.tv_video_tip));
		View buy = player.findViewById(R.id.btn_buy);
		// The buy button shows the payTitle extra.
		assertEquals("购买推拿手法一视频19元", ((TextView) buy).getText().toString());
		buy.performClick();
		pay();
		assertEquals("支付失败，请重新支付", TestHost.toast());
		// A failed payment leaves the button visible.
		assertEquals(View.VISIBLE, buy.getVisibility());
		PayTask.setPaidForTest(true);
		buy.performClick();
		pay();
		// A successful one hides it only after the order returns, hence the wait.
		TestHost.waitFor(() -> buy.getVisibility() == View.GONE);
		assertEquals("购买成功", TestHost.toast());
		// The backend's pay order list then holds an entry whose text is the pay title prefixed
		// with AN-.
		assertTrue(server("payOrder-list?unifyId=").contains("AN-购买推拿手法一视频19元"));
		Intent set = new Intent().putExtra("classificationId", "11");
		// With 601 paid, the list starts the player in a state that hides the buy button.
		Act_TeachVideo list = TestHost.start(Act_TeachVideo.class, set);
		tap(list.findViewById(R.id.xListView), 1);
		IjkVideoActicity bought = TestHost.start(IjkVideoActicity.class, next(list, IjkVideoActicity.class));
		assertEquals(View.GONE, bought.findViewById(R.id.btn_buy).getVisibility());
		TestHost.loggedIn("10002");
		// 10002 still sees 601 at ￥19.
		assertEquals("￥19", text(row(TestHost.start(Act_TeachVideo.class, set).findViewById(R.id.xListView), 1), R.id.item_video_price));
		// downloaded as PolyvDownloader names it (vid cut at its last "_", then "_bitrate.mp4") into the app's own folder
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "polyvdownload"), mp4 = new File(dir, "c601_1.mp4");
		// An empty file is enough, since the shadow VideoView only records the path it is given.
		dir.mkdirs();
		mp4.createNewFile();
		// With that file present the player sets it as the video path and leaves the tip empty.
		IjkVideoActicity plays = TestHost.start(IjkVideoActicity.class, extras.putExtra("vid", "c601_c"));
		assertEquals(mp4.getPath(), Shadows.shadowOf((VideoView) plays.findViewById(R.id.video_view)).getVideoPath());
		assertEquals("", text(plays, R.id.tv_video_tip));
	}

	@Test
	public void videoListPlaysBoughtVideosSellsOthersAndAsksForMyReviews() throws Exception {
		// Rows pair the courses of each courses-list-new group: group one gives 601 and 602, group
		// two gives 603 alone, so two data rows.
		ActivityController<VideoListActivity> screen = Robolectric.buildActivity(VideoListActivity.class, new Intent()).setup();
		TestHost.settle();
		VideoListActivity videos = screen.get();
		assertEquals("视频列表", text(videos, R.id.page_title));
		ListView list = videos.findViewById(R.id.xListView);
		assertEquals(2, list.getAdapter().getCount() - 2);
		View first = row(list, 1), second = row(list, 2);
		// This list shows the bare price 19 with no currency sign.
		assertEquals("19", text(first.findViewById(R.id.layout_1), R.id.price));
		assertEquals("已购买", text(first.findViewById(R.id.layout_2), R.id.price));
		// 603 has no partner, so the right cell of row 2 is invisible.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.layout_2).getVisibility());
		// 602 is bought, so its cell opens the player directly.
		first.findViewById(R.id.layout_2).performClick();
		Intent play = next(videos, IjkVideoActicity.class);
		assertEquals("v602", play.getStringExtra("vid"));
		// 601 is unpaid: its cell opens the pay dialog, and only a successful payment goes on to
		// the player.
		first.findViewById(R.id.layout_1).performClick();
		pay();
		assertEquals("支付失败，请重新支付", TestHost.toast());
		PayTask.setPaidForTest(true);
		first.findViewById(R.id.layout_1).performClick();
		pay();
		assertEquals("v601", next(videos, IjkVideoActicity.class).getStringExtra("vid"));
		// After resume 601 reads bought and opens the player with no dialog.
		screen.pause().resume();
		TestHost.settle();
		first = row(list, 1);
		assertEquals("已购买", text(first.findViewById(R.id.layout_1), R.id.price));
		first.findViewById(R.id.layout_1).performClick();
		assertEquals("v601", next(videos, IjkVideoActicity.class).getStringExtra("vid"));

		// From the user screen the list shows my courses, the courses-list-new2 rows marked paid,
		// with review state taken from the praise table.
		VideoListActivity mine = TestHost.start(VideoListActivity.class, new Intent().putExtra("fromWhere", "UserActivity"));
		assertEquals("我的视频", text(mine, R.id.page_title));
		ListView bought = mine.findViewById(R.id.xListView);
		assertEquals("推拿手法一", text(row(bought, 1).findViewById(R.id.layout_1), R.id.title));
		// 603 has a type-2 praise row from 10001, so it reads reviewed; 602, in row one's right
		// cell, has none.
		assertEquals("已评价", text(row(bought, 2).findViewById(R.id.layout_1), R.id.commentbutton));
		TextView review = row(bought, 1).findViewById(R.id.layout_2).findViewById(R.id.commentbutton);
		assertEquals("去评价", review.getText().toString());
		// The review button opens the comment screen for 602.
		review.performClick();
		assertEquals("602", next(mine, VideoCommentActivity.class).getStringExtra("coursesId"));
		// 10002 sees 601 unpaid at 19.
		TestHost.loggedIn("10002");
		View other = row((ListView) TestHost.start(VideoListActivity.class, new Intent()).findViewById(R.id.xListView), 1);
		assertEquals("19", text(other.findViewById(R.id.layout_1), R.id.price));
	}

	@Test
	public void expertClassroomTabsAndVideoGridsListEachCategory() throws Exception {
		// One tab per child classification of courses-type-list, 11 and 13.
		ExpertActivity2 expert = TestHost.start(ExpertActivity2.class, new Intent());
		ViewPager pager = expert.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Page 0 is category 11 with its two videos.
		View page = expert.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals("推拿入门", text(page, R.id.title));
		ListView list = page.findViewById(R.id.xListView);
		assertEquals(2, list.getAdapter().getCount() - 2);
		// Row 2 is 602, bought, so it plays at once.
		tap(list, 2);
		assertEquals("v602", next(expert, IjkVideoActicity.class).getStringExtra("vid"));
		// A failed category purchase finishes the host activity, as on the course screen.
		page.findViewById(R.id.total_video_linear).performClick();
		pay();
		assertEquals("支付失败，请重新支付", TestHost.toast());
		assertTrue(expert.isFinishing());

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Grid fragment for category 11: 601 unpaid at 19 and 602 bought share one cell row.
		VideoGridFragment grid = new VideoGridFragment();
		Bundle args = new Bundle();
		args.putString("classificationId", "11");
		grid.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
		grid.initData();
		TestHost.settle();
		View cells = row((ListView) grid.getView().findViewById(R.id.xListView), 1);
		assertEquals("19", text(cells.findViewById(R.id.layout_1), R.id.price));
		assertEquals("已购买", text(cells.findViewById(R.id.layout_2), R.id.price));
		// Unpaid 601 goes to the player with pay false and price 19, leaving the sale to the
		// player.
		cells.findViewById(R.id.layout_1).performClick();
		Intent play = next(host, IjkVideoActicity.class);
		assertEquals("false", play.getStringExtra("pay"));
		assertEquals("19", play.getStringExtra("price"));

		PayTask.setPaidForTest(true);
		// A fresh screen with payments succeeding: paying for category 11 turns the header and 601
		// bought, and a second buy is refused.
		page = TestHost.start(ExpertActivity2.class, new Intent()).getSupportFragmentManager().getFragments().get(0).getView();
		View buy = page.findViewById(R.id.total_video_linear), price = page.findViewById(R.id.price);
		buy.performClick();
		pay();
		TestHost.waitFor(() -> "已购买".equals(((TextView) price).getText().toString()));
		assertEquals("已购买", text(page, R.id.price));
		assertEquals("已购买", text(row(page.findViewById(R.id.xListView), 1), R.id.item_video_price));
		buy.performClick();
		assertEquals("您已经购买", TestHost.toast());
		// Bought state persists for 10001, while 10002 still sees 99.
		assertEquals("已购买", text(TestHost.start(ExpertActivity2.class, new Intent()).getSupportFragmentManager().getFragments().get(0).getView(), R.id.price));
		TestHost.loggedIn("10002");
		assertEquals("99", text(TestHost.start(ExpertActivity2.class, new Intent()).getSupportFragmentManager().getFragments().get(0).getView(), R.id.price));
	}

	@Test
	public void courseAndStoreReviewsArePostedOnlyWithATargetOrAPurchase() throws Exception {
		// Without a coursesId the commit posts nothing and the screen stays open.
		VideoCommentActivity none = TestHost.start(VideoCommentActivity.class, new Intent());
		none.findViewById(R.id.commitbutton).performClick();
		TestHost.settle();
		assertFalse(none.isFinishing());
		VideoCommentActivity comment = TestHost.start(VideoCommentActivity.class, new Intent().putExtra("coursesId", "601"));
		// The label follows the rating: the default reads good and two stars read middle.
		assertEquals("好评", text(comment, R.id.praisetext));
		((RatingBar) comment.findViewById(R.id.ratingbarId)).setRating(2);
		assertEquals("中评", text(comment, R.id.praisetext));
		((TextView) comment.findViewById(R.id.edittext)).setText(" 讲得清楚 ");
		// Submitting trims the text, saves it with status 2 for the two-star rating, then
		// finishes.
		comment.findViewById(R.id.commitbutton).performClick();
		TestHost.waitFor(comment::isFinishing);
		assertTrue(comment.isFinishing());
		// Reads the saved review back from the backend.
		String saved = server("praise-list?coursesId=601");
		assertTrue(saved, saved.contains("\"content\":\"讲得清楚\"") && saved.contains("\"status\":\"2\""));
		// An integral entry for courseComment is also written; settling lets it land before the
		// check.
		TestHost.settle();
		assertTrue(server("integral-list?value=courseComment").contains("courseComment"));

		// Store 2 is marked canUse false for 10001, so submitting only shows a refusal toast.
		VideoCommentActivity2 notBought = TestHost.start(VideoCommentActivity2.class, new Intent().putExtra("storeId", "2"));
		notBought.findViewById(R.id.commitbutton).performClick();
		TestHost.settle();
		assertEquals("您未在门店消费，暂时不能评论", TestHost.toast());
		// Store 1 allows it: the three-star rating is saved as pj3 3 and the screen finishes with
		// RESULT_OK.
		VideoCommentActivity2 store = TestHost.start(VideoCommentActivity2.class, new Intent().putExtra("storeId", "1"));
		((RatingBar) store.findViewById(R.id.fw_ratingbarId)).setRating(3);
		((TextView) store.findViewById(R.id.edittext)).setText("环境好");
		store.findViewById(R.id.commitbutton).performClick();
		TestHost.waitFor(store::isFinishing);
		assertEquals("已评价", TestHost.toast());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(store).getResultCode());
		saved = server("praise-list?storeId=1");
		assertTrue(saved, saved.contains("\"content\":\"环境好\"") && saved.contains("\"pj3\":\"3\""));
	}

	@Test
	public void coursePrescriptionsListThoseOfTheCourseAndOpenThem() throws Exception {
		// Course 601 has prescriptions 701 and 702; 703 belongs to course 603.
		Act_VideoFangZi fangzi = TestHost.start(Act_VideoFangZi.class, new Intent().putExtra("courseId", "601"));
		ListView list = fangzi.findViewById(R.id.video_list_fangzi);
		assertEquals(2, list.getAdapter().getCount());
		// clickNum 12 shows as the view count, while 702's empty clickNum hides the eye icon.
		assertEquals("12", text(row(list, 0), R.id.eyes));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_fang_eyes).getVisibility());
		// Tapping opens the tips screen with the prescription's id and name.
		tap(list, 1);
		Intent tips = next(fangzi, FoolishPrescribeTipsActivity.class);
		assertEquals("702", tips.getStringExtra("id"));
		assertEquals("退热方", tips.getStringExtra("name"));
	}
}
