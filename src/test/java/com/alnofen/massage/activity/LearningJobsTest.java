/*
 * Drives the training sign-up, article reading and massage-point screens under Robolectric against
 * a local backend that is seeded fresh from DATA for each test, with user 10001 logged in. Screens
 * are started with intents, filled and clicked as a user would. Results are read back from toasts,
 * from the intents the screens start (via next) and from backend reads (via server). The helpers
 * are shared from VideoJobsTest. PayTask's paid flag is static, so tearDown resets it; otherwise a
 * test that sets it would make payments succeed in later tests.
 */
package com.alnofen.massage.activity;

import static com.alnofen.massage.activity.VideoJobsTest.next;
import static com.alnofen.massage.activity.VideoJobsTest.pay;
import static com.alnofen.massage.activity.VideoJobsTest.row;
import static com.alnofen.massage.activity.VideoJobsTest.server;
import static com.alnofen.massage.activity.VideoJobsTest.tap;
import static com.alnofen.massage.activity.VideoJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.honey.auth.util.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import backend.Backend;

/** Training sign-up and learning (articles, massage points), run as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {

	/**
	 * Seed data, with the expected counts traced through it. my-trainingReg-list draws its rows
	 * from internal-order, matching sendUserId to userId and trainingRegId to unifyId, and keeps
	 * style "5" and state "1". For user 10001 and registration 801 that is one row: 802 has
	 * another registration id and the third row has another sender. internal-order-add stores new
	 * orders with state "0", while internal-order-add3 stores them with state "1".
	 * payOrder-add-new copies a payment's state onto the order whose internalOrderId equals the
	 * payment's unifyId. article-list has two type "0" articles, and acupoint 1001 has one
	 * technique with status "1" and one with "0".
	 */
	static final String DATA = """
		{"internal-order": [{"sendUserId": "10001", "style": "5", "trainingRegId": "801", "studentName": "王小明", "state": "1"},
			{"sendUserId": "10001", "style": "5", "trainingRegId": "802", "studentName": "王小刚", "state": "1"},
			{"sendUserId": "10002", "style": "5", "trainingRegId": "801", "studentName": "别人", "state": "1"}],
		"my-trainingReg-list": [{"data": {"rows": "internal-order", "match": {"sendUserId": "userId", "trainingRegId": "unifyId"}, "style": "5", "state": "1"}}],
		"@actions": {"internal-order-add": {"values": {"state": "0"}}, "internal-order-add3": {"values": {"state": "1"}},
			"payOrder-add-new": {"update": {"table": "internal-order", "id": "internalOrderId", "from": "unifyId", "set": {"state": "state"}}}},
		"article-list": [{"type": "0", "articleId": "901", "title": "小儿推拿入门", "accessTimes": "120", "imageUrl": "", "url": "http://h/a901"},
			{"type": "0", "articleId": "902", "title": "常用穴位", "accessTimes": "45", "imageUrl": "", "url": "http://h/a902"},
			{"type": "1", "articleId": "903", "title": "进阶文章"}],
		"acupoint-instruction": [{"id": "1001", "imageUrl": "http://h/p1001.gif", "part": "手部", "data": [{"id": "1101", "name": "补脾经", "status": "1"}, {"id": "1102", "name": "清肝经", "status": "0"}]},
			{"id": "1002", "imageUrl": "", "part": "背部", "data": [{"id": "1201", "name": "捏脊", "status": "0"}]}],
		"technique-instruction": [{"id": "1101", "name": "补脾经", "point": "拇指桡侧", "scope": "脾虚", "remark": "轻柔", "effect": "健脾", "instruction": "旋推100次", "imageUrl": ""},
			{"id": "1102", "name": "清肝经", "point": "食指末节", "scope": "烦躁", "remark": "", "effect": "平肝", "instruction": "直推", "imageUrl": ""}],
		"share-info": [{"type": "2", "acupointId": "1001", "summary": "补脾经学习", "url": "http://h/share1001"}]
		}""";

	/**
	 * Started in setUp and stopped in tearDown, so orders written by one test are never seen by
	 * another.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestHost.backend(DATA);
		TestHost.loggedIn("10001");
	}

	@After
	public void tearDown() {
		backend.stop();
		// The paid flag is static on PayTask, so it is reset here to keep later tests failing
		// their payments by default.
		PayTask.setPaidForTest(false);
	}

	/**
	 * Extras shared by both sign-up forms: the full price, the discounted price, the course title
	 * and the registration id 801 that new orders are filed under.
	 */
	static Intent training() {
		return new Intent().putExtra("price", "1980").putExtra("discount", "980").putExtra("title", "小儿推拿师培训").putExtra("unifyId", "801");
	}

	/** Fills the sign-up form and submits it; answers the toast shown. */
	static String submit(Activity a, String name, String phone, String address) {
		((TextView) a.findViewById(R.id.f_name)).setText(name);
		((TextView) a.findViewById(R.id.f_phone)).setText(phone);
		((TextView) a.findViewById(R.id.f_adress)).setText(address);
		// Clicks submit and then reads the toast. A form that fails validation shows only a toast,
		// so each assertion sees its own message.
		a.findViewById(R.id.baoming_submit).performClick();
		return TestHost.toast();
	}

	@Test
	public void trainingPageOpensItsUrl() throws Exception {
		// The page is expected to load the url extra straight into its list_web WebView.
		TrainActivity train = TestHost.start(TrainActivity.class, new Intent().putExtra("url", "http://h/train801").putExtra("unifyId", "801"));
		assertEquals("http://h/train801", Shadows.shadowOf((WebView) train.findViewById(R.id.list_web)).getLastLoadedUrl());
	}

	@Test
	public void paidSignUpChecksTheFormAndIsUnpaidUntilThePaymentSucceeds() throws Exception {
		// With canUseDiscount set, the form shows the discount extra (980); without it, the form
		// at 107 shows the full price (1980).
		SingUpActivity form = TestHost.start(SingUpActivity.class, training().putExtra("canUseDiscount", true));
		assertEquals("￥980", text(form, R.id.cast));
		// A name of one space is expected to be refused like an empty one.
		assertEquals("请输入姓名", submit(form, " ", "", ""));
		assertEquals("请输入电话", submit(form, "王小明", "", ""));
		// A ten-digit number is refused for its format; the eleven-digit number at 98 passes and
		// moves the check on to the address.
		assertEquals("格式不符，请重新输入", submit(form, "王小明", "1380000000", ""));
		assertEquals("请输入联系地址", submit(form, "王小明", "13800000001", ""));
		// A complete form opens the pay dialog instead of showing a toast.
		submit(form, "王小刚", "13800000001", "武汉市洪山区");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// PayTask is unpaid by default, so confirming the payment fails and the form still closes.
		pay();
		assertEquals("支付失败，请重新支付", TestHost.toast());
		assertTrue(form.isFinishing());
		// The order is written before payment, so it is present with the address and useType even
		// though the payment failed.
		String order = server("internal-order-list?trainingRegId=801");
		assertTrue(order, order.contains("\"studentAddress\":\"武汉市洪山区\"") && order.contains("\"useType\":\"trainingReg\""));

		assertEquals("￥1980", text(TestHost.start(SingUpActivity.class, training()), R.id.cast));
		PayTask.setPaidForTest(true);
		SingUpActivity paid = TestHost.start(SingUpActivity.class, training().putExtra("canUseDiscount", true));
		submit(paid, "王小红", "13800000002", "武汉市江汉区");
		pay();
		// The success path finishes the form asynchronously, so the test waits for it before
		// reading the toast.
		TestHost.waitFor(paid::isFinishing);
		assertEquals("报名成功", TestHost.toast());
		assertTrue(server("payOrder-list?tradeType=6").contains("\"title\":\"AN-小儿推拿师培训报名费\""));
		// Two rows: the seeded 801 order plus this paid one. The failed sign-up above stays at
		// state "0" and is not listed, so row 1 is the new student.
		ListView rows = TestHost.start(TrainListActivity.class, next(paid, TrainListActivity.class)).findViewById(R.id.lv_simple);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("王小红", text(row(rows, 1), android.R.id.text1));
	}

	@Test
	public void freeSignUpChecksTheCourseAndRecordsTheTraining() throws Exception {
		// The free form has no pay step; its order is expected to be stored already counted in the
		// list.
		SingUpActivity2 form = TestHost.start(SingUpActivity2.class, training());
		// This form refuses the number with its own wording, distinct from the paid form's
		// message.
		assertEquals("电话格式不符，请重新输入", submit(form, "王小明", "2380000000", "武汉"));
		// Unlike the paid form, this one also requires a course in f_kecheng.
		assertEquals("请输入报名课程", submit(form, "王小明", "13800000001", "武汉"));
		((TextView) form.findViewById(R.id.f_kecheng)).setText("推拿初级班");
		form.findViewById(R.id.baoming_submit).performClick();
		TestHost.waitFor(form::isFinishing);
		assertEquals("报名成功", TestHost.toast());
		// The seeded row plus the new one; row 1 shows the phone number in text2.
		ListView rows = TestHost.start(TrainListActivity.class, next(form, TrainListActivity.class)).findViewById(R.id.lv_simple);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("13800000001", text(row(rows, 1), android.R.id.text2));
		// The course typed into f_kecheng is stored as the order's remark.
		assertTrue(server("internal-order-list?studentTel=13800000001").contains("\"remark\":\"推拿初级班\""));
	}

	@Test
	public void articleListShowsViewsAndAReadCountsAViewAndPoints() throws Exception {
		BasicStudyListActivity study = TestHost.start(BasicStudyListActivity.class, new Intent());
		ListView list = study.findViewById(R.id.xListView);
		// The adapter counts two positions beyond the articles, so subtracting 2 leaves the two
		// type "0" articles. Position 2 is then article 902, with 45 views.
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertEquals("45", text(row(list, 2), R.id.eyes));
		// Tapping 902 opens WebActivity with its url, its title in content, and the name of the
		// list screen in fromWhere.
		tap(list, 2);
		Intent web = next(study, WebActivity.class);
		assertEquals("http://h/a902", web.getStringExtra("url"));
		assertEquals("常用穴位", web.getStringExtra("content"));
		assertEquals("BasicStudyListActivity", web.getStringExtra("fromWhere"));
		// The view and points requests run through HttpUtils in the background, so the test waits
		// until HttpUtils' static running set is empty before reading the server.
		Set<?> running = ReflectionHelpers.getStaticField(HttpUtils.class, "running");
		TestHost.waitFor(running::isEmpty);
		// The read is expected to record a type "2" click and an articleView points entry, both
		// keyed by the article id.
		assertTrue(server("click-list?targetId=902").contains("\"type\":\"2\""));
		assertTrue(server("integral-list?targetId=902").contains("\"value\":\"articleView\""));
	}

	@Test
	public void massagePointListsTechniquesOpensOneAndIsKeptAsFavourite() throws Exception {
		// The name extra is what the favourites list shows later, rather than the part name.
		StudyMassageItemActivity point = TestHost.start(StudyMassageItemActivity.class, new Intent().putExtra("id", "1001").putExtra("name", "脾经"));
		assertEquals("手部", text(point, R.id.cont_text));
		ListView list = point.findViewById(R.id.lv_instruction);
		assertEquals(2, list.getAdapter().getCount());
		// Technique status "1" is shown as learned and "0" as not learned, in data order.
		assertEquals("已学", text(row(list, 0), R.id.studyed));
		assertEquals("未学", text(row(list, 1), R.id.studyed));
		// Row 1 is the second technique, so the detail is opened with id 1102.
		tap(list, 1);
		Intent detail = next(point, StudyMassageItem_DetailActivity.class);
		assertEquals("1102", detail.getStringExtra("id"));
		StudyMassageItem_DetailActivity technique = TestHost.start(StudyMassageItem_DetailActivity.class, detail);
		assertEquals("清肝经", text(technique, R.id.page_title));
		assertEquals("食指末节", text(technique, R.id.onetext));
		// The detail also shows the part of the point it was opened from.
		assertEquals("手部", text(technique, R.id.zerotext));

		// The list button opens a menu dialog; lay1 saves a favourite, and settle lets that
		// request answer before the toast is read.
		point.findViewById(R.id.list).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lay1).performClick();
		TestHost.settle();
		assertEquals("收藏成功!", TestHost.toast());
		// Position 1 in the favourites list is the saved point, titled with the name extra;
		// clicking it reopens the point with id 1001.
		Act_SaveTieZhiInfo saved = TestHost.start(Act_SaveTieZhiInfo.class, new Intent());
		ListView favourites = saved.findViewById(R.id.xListView);
		assertEquals("脾经", text(row(favourites, 1), R.id.title));
		row(favourites, 1).performClick();
		assertEquals("1001", next(saved, StudyMassageItemActivity.class).getStringExtra("id"));
		// lay3 shares. The started intent wraps the send intent in EXTRA_INTENT, and its text is
		// the summary and url of the type "2" share-info row for acupoint 1001, joined by a
		// newline.
		point.findViewById(R.id.list).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lay3).performClick();
		TestHost.settle();
		Intent share = Shadows.shadowOf(point).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("补脾经学习\nhttp://h/share1001", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
