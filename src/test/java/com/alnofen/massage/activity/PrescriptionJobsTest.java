/*
 * Covers the prescription screens under Robolectric against a backend seeded from DATA: the user's
 * own and consulted recipes, building and saving a recipe, the disease grid and lists, the course
 * tabs with payment, and the step player with its favourite and share actions. Before each test
 * setUp logs in user 10001 and writes an age table into the agelist preferences, so every
 * age-choice dialog offers the same three entries. The helpers items, row and cell read rows by
 * data position: they unwrap any header adapter and build a fresh row view from the adapter.
 * Fragments are attached to bare FragmentActivity hosts with commitNow.
 */
package com.alnofen.massage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.alnofen.massage.fragment.DAFragment1;
import com.alnofen.massage.fragment.DiseaseFragment;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;

/**
 * Each test starts from the seed below, and PayTask's static paid flag is reset afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionJobsTest {

	/**
	 * Seed data. Two diseases have type "1" and one has type "2". Prescriptions belong to a
	 * disease and are split by treatmentType "0" and "1". Only p1 appears in check-prescription,
	 * and p1 has three steps: one limited by minutes and count, two by count alone.
	 * self-prescription-save matches on id or prescriptionId and stamps insertTime with the
	 * current time. In classification 5, course k2 already has the user's state "1" order, so its
	 * pay field is "true".
	 */
	static final String DATA = """
			{"disease-list": [
			  {"type": "1", "id": "d1", "name": "感冒", "prescriptionNames": "清肺经 推天河水", "image": "", "clickNum": "12"},
			  {"type": "1", "id": "d2", "name": "咳嗽", "prescriptionNames": "揉肺俞", "image": "", "clickNum": "5"},
			  {"type": "2", "id": "d3", "name": "便秘", "prescriptionNames": "摩腹", "image": "", "clickNum": "1"}],
			 "fool-prescription-list": [
			  {"diseaseId": "d1", "treatmentType": "0", "name": "感冒推拿方", "scope": "风寒感冒", "clickNum": "30", "prescriptionId": "p1", "image": "",
			   "commodityData": [{"commodityId": "c1", "commodityName": "艾灸贴", "imageUrl": "", "byeNum": "3", "price": "19.9", "scope": "驱寒",
			     "activityType": "0", "advertImageUrl": "", "instructionUrl": ""}], "courseData": []},
			  {"diseaseId": "d1", "treatmentType": "1", "name": "葱白粥", "scope": "发汗", "clickNum": "", "prescriptionId": "p2", "image": ""},
			  {"diseaseId": "d2", "treatmentType": "0", "name": "止咳方", "scope": "咳嗽", "clickNum": "8", "prescriptionId": "p3", "image": "",
			   "commodityData": [], "courseData": []}],
			 "fool-prescription-instruction": [
			  {"id": "p1", "scope": "适用于风寒感冒 ", "instructionUrl": ""},
			  {"id": "p2", "scope": "适用于发热", "instructionUrl": ""}],
			 "check-prescription": {"p1": {"id": "p1"}},
			 "technique-list": [
			  {"prescriptionId": "p1", "ageId": "2", "instructionUrl": "about:blank", "id": "t1", "name": "清肺经", "part": "无名指", "point": "肺经",
			   "scope": "感冒", "effect": "宣肺", "remark": "轻推", "instruction": "向指根推", "imageUrl": "a.png", "limitType": "1", "howLong": "2",
			   "countTimes": "200", "times": "200"},
			  {"prescriptionId": "p1", "ageId": "2", "id": "t2", "name": "推天河水", "part": "前臂", "point": "天河水", "scope": "发热",
			   "effect": "清热", "remark": "", "instruction": "腕到肘", "imageUrl": "b.png", "limitType": "2", "howLong": "", "countTimes": "", "times": "100"},
			  {"prescriptionId": "p1", "ageId": "2", "id": "t3", "name": "揉一窝风", "part": "手背", "point": "一窝风", "scope": "腹痛",
			   "effect": "温中", "remark": "", "instruction": "揉", "imageUrl": "c.png", "limitType": "2", "howLong": "", "countTimes": "", "times": "50"}],
			 "prescription-share-check": [{"userId": "10001", "check": false}],
			 "share-info": [{"type": "3", "prescriptionId": "p1", "summary": "感冒推拿方", "url": "http://share/p1"}],
			 "favorite": [],
			 "age-list": [{"id": "1", "times": "100", "name": "1岁以下", "value": "1"}, {"id": "2", "times": "200", "name": "1-3岁", "value": "2"}],
			 "my-consultation-list": [
			  {"userId": "10001", "type": "1", "prescriptionId": "p1", "prescriptionName": "感冒推拿方", "insertTime": "2024-03-01"},
			  {"userId": "10001", "type": "1", "prescriptionId": "p3", "prescriptionName": "止咳方", "insertTime": "2024-03-02"}],
			 "self-prescription": [
			  {"userId": "10001", "id": "s1", "name": "我的退热方", "insertTime": "2024-04-01"},
			  {"userId": "10002", "id": "s2", "name": "别人的方", "insertTime": "2024-04-02"}],
			 "@actions": {"self-prescription-save": {"id": ["id", "prescriptionId"], "values": {"insertTime": "@now"}},
			  "internal-order-add": {"values": {"state": "0"}}, "payOrder-add-new": {"update": {"table": "internal-order", "id": "internalOrderId", "from": "unifyId", "set": {"state": "state"}}}},
			 "acupoint-list": [{"technique": "true", "data": [
			  {"name": "推法", "data": [{"name": "清肺经", "id": "k1"}, {"name": "推天河水", "id": "k2"}]},
			  {"name": "揉法", "data": [{"name": "揉一窝风", "id": "k3"}]}]}],
			 "courses-type-list": [{"coursesTypeId": "1", "children": [{"classificationId": "5", "classificationName": "推拿入门"},
			   {"classificationId": "6", "classificationName": "推拿进阶"}]}],
			 "courses-list-new2": [
			  {"classificationId": "5", "coursesId": "k1", "title": "入门课", "price": "9.9", "vid": "v1", "intro": "入门", "image": ""},
			  {"classificationId": "5", "coursesId": "k2", "title": "已购课", "price": "5", "vid": "v2", "intro": "已购", "image": ""},
			  {"classificationId": "6", "coursesId": "k3", "title": "进阶课", "price": "19", "vid": "v3", "intro": "进阶", "image": ""}],
			 "internal-order": [{"internalOrderId": "1", "sendUserId": "10001", "style": "2", "coursesId": "k2", "state": "1"}],
			 "@fields": {"courses-list-new2": {"pay": {"rows": "internal-order", "match": {"sendUserId": "userId", "coursesId": "coursesId"}, "style": "2", "state": "1", "exists": ["true", "false"]}}}}
			""";

	/**
	 * Package-private, unlike the other test classes; seeded in setUp and stopped in tearDown.
	 */
	Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestHost.backend(DATA);
		TestHost.loggedIn("10001");
		// Written before each test so age dialogs list three entries whatever MainActivity would
		// have stored.
		ages();
	}

	@After
	public void tearDown() {
		backend.stop();
		PayTask.setPaidForTest(false);
	}

	/** The age list MainActivity stores at start (age-list). */
	public static void ages() {
		String[] names = { "1岁以下", "1-3岁", "3岁以上" };
		android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("agelist", 0).edit();
		for (int i = 0; i < 3; i++) {
			e.putString("name" + i, names[i]).putString("value" + i, String.valueOf(i + 1)).putString("times" + i, String.valueOf(100 * (i + 1)));
		}
		e.commit();
	}

	/**
	 * Unwraps a HeaderViewListAdapter so that positions count only data rows, not headers or
	 * footers.
	 */
	static android.widget.ListAdapter items(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The text of a view in the row at the given data position. */
	static String row(ListView list, int position, int id) {
		// Builds a fresh row view from the adapter, so rows that are not laid out can still be
		// read.
		View v = items(list).getView(position, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * For rows holding two item layouts: item picks which one, and id picks a view inside it.
	 */
	static String cell(ListView list, int position, int item, int id) {
		View v = items(list).getView(position, null, list);
		return ((TextView) v.findViewById(item).findViewById(id)).getText().toString();
	}

	@Test
	public void ownPrescriptionsFromTheUserTabAreListedBuiltAndSaved() throws Exception {
		// MainActivity hosts its tabs as child activities; the user tab has the tag "e".
		TestHost.allowActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestHost.settle();
		Activity user = main.getLocalActivityManager().getActivity("e");
		user.findViewById(R.id.layout_myfang).performClick();
		Intent next = TestHost.next(user);
		UserMyFangActivity mine = TestHost.start(UserMyFangActivity.class, next);
		ViewPager pager = mine.findViewById(R.id.viewPager);
		// The first pager fragment holds the consulted recipes, of which one row is expected.
		ListView consulted = mine.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.xListView);
		assertEquals(1, items(consulted).getCount());
		assertEquals("止咳方", cell(consulted, 0, R.id.item2, R.id.xuewei));
		// The look button opens the age choice. Entry 1 gives ageValue "2" and pinci "200", and
		// the recipe id p3 is passed on.
		items(consulted).getView(0, null, consulted).findViewById(R.id.item2).findViewById(R.id.lookBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		next = TestHost.next(mine);
		assertEquals("p3", next.getStringExtra("id"));
		assertEquals("2", next.getStringExtra("ageValue"));
		assertEquals("200", next.getStringExtra("pinci"));

		// The second fragment lists the user's own recipes two to a row. With only s1, item1 is
		// filled and item2 is hidden.
		pager.setCurrentItem(1);
		TestHost.settle();
		ListView own = mine.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.xListView);
		assertEquals("我的退热方", cell(own, 0, R.id.item1, R.id.xuewei));
		assertEquals(View.INVISIBLE, items(own).getView(0, null, own).findViewById(R.id.item2).getVisibility());

		// The name is required before the new recipe screen opens with fangziName.
		mine.findViewById(R.id.rightButton).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.positiveButton).performClick();
		assertEquals("请填写方子名称！！", TestHost.toast());
		((EditText) d.findViewById(R.id.fangzi_name)).setText("我的止咳方");
		((EditText) d.findViewById(R.id.fangzi_jianjie)).setText("咳嗽");
		d.findViewById(R.id.positiveButton).performClick();
		next = TestHost.next(mine);
		assertEquals("我的止咳方", next.getStringExtra("fangziName"));

		AddFangActivity add = TestHost.start(AddFangActivity.class, next);
		// Saving without any step is refused.
		add.findViewById(R.id.save).performClick();
		assertEquals("请添加组方", TestHost.toast());
		// The technique spinner follows the chosen kind, and selection listeners run through the
		// main looper, so the looper is idled after each choice.
		add.findViewById(R.id.please_add).performClick();
		TestHost.settle();
		d = ShadowDialog.getLatestDialog();
		Spinner kinds = d.findViewById(R.id.spinner1), techniques = d.findViewById(R.id.spinner2);
		kinds.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		techniques.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		EditText times = d.findViewById(R.id.times);
		// A non-numeric count is refused, then zero is refused, then 5 is accepted as a step.
		times.setText("三");
		d.findViewById(R.id.positiveButton).performClick();
		assertEquals("请填写有效的时间/次数信息！", TestHost.toast());
		times.setText("0");
		d.findViewById(R.id.positiveButton).performClick();
		assertEquals("时间/次数必须大于0！", TestHost.toast());
		times.setText("5");
		d.findViewById(R.id.positiveButton).performClick();
		ListView steps = add.findViewById(R.id.list);
		assertEquals(1, steps.getAdapter().getCount());
		// Saving finishes the screen asynchronously, so the test waits before reading the toast.
		add.findViewById(R.id.save).performClick();
		TestHost.waitFor(add::isFinishing);
		assertEquals("保存成功！", TestHost.toast());
		// Resuming the list screen reloads it, and the new recipe then fills item2 next to the
		// existing one.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(mine);
		TestHost.settle();
		assertEquals("我的止咳方", cell(own, 0, R.id.item2, R.id.xuewei));

		FindsActivity finds = TestHost.start(FindsActivity.class, new Intent());
		finds.findViewById(R.id.zufang).performClick();
		ListView history = TestHost.start(MyFangActivity.class, TestHost.next(finds)).findViewById(R.id.xListView);
		// Row 1 by data position is the new recipe, and its creation time comes from the @now
		// stamp.
		assertEquals("我的止咳方", row(history, 1, R.id.xuewei));
		assertTrue(row(history, 1, R.id.content).startsWith("创建时间:20"));
	}

	/** Confirms the shown pay dialog (Alipay chosen) and lets the payment answer. */
	static void pay() throws InterruptedException {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.settle();
	}

	/**
	 * commitNow attaches the fragment synchronously, so its view exists when it is returned.
	 */
	static <T extends androidx.fragment.app.Fragment> T host(T fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	@Test
	public void diseaseGridCourseTabsHistoryAndTheirChecks() throws Exception {
		// Only the two type "1" diseases are listed; setTypeId must come before initData.
		DiseaseFragment grid = host(new DiseaseFragment());
		grid.setTypeId("1");
		grid.initData();
		TestHost.settle();
		GridView diseases = grid.getView().findViewById(R.id.list_one);
		assertEquals(2, diseases.getAdapter().getCount());
		// The grid has no header, so position 1 is the second disease, d2.
		diseases.performItemClick(null, 1, 1);
		assertEquals("d2", TestHost.next(grid.getActivity()).getStringExtra("id"));

		// The controller is kept so the page can be paused and resumed later to refresh it.
		ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
		DAFragment1 courses = new DAFragment1();
		page.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, courses).commitNow();
		TestHost.settle();
		ListView kinds = courses.getView().findViewById(R.id.leftlist), list = courses.getView().findViewById(R.id.rightlist);
		// Two kinds are listed, and the first kind (classification 5) shows k1 with its price and
		// k2 as already bought.
		assertEquals(2, kinds.getAdapter().getCount());
		assertEquals(2, items(list).getCount());
		assertEquals("9.9", row(list, 0, R.id.price));
		assertEquals("已购买", row(list, 1, R.id.price));
		// The list has a header, so position 2 is k2; a bought course plays directly.
		list.performItemClick(null, 2, 2);
		assertEquals("v2", TestHost.next(page.get()).getStringExtra("vid"));
		// Position 1 is the unbought k1. It opens the pay dialog, which fails while PayTask is
		// unpaid.
		list.performItemClick(null, 1, 1);
		pay();
		assertEquals("支付失败，请重新支付", TestHost.toast());
		// Once paid, the same course plays straight after payment.
		PayTask.setPaidForTest(true);
		list.performItemClick(null, 1, 1);
		pay();
		assertEquals("v1", TestHost.next(page.get()).getStringExtra("vid"));
		// Pausing and resuming reloads the list, which now shows k1 as bought and plays it without
		// a dialog.
		page.pause().resume();
		TestHost.settle();
		assertEquals("已购买", row(list, 0, R.id.price));
		list.performItemClick(null, 1, 1);
		assertEquals("v1", TestHost.next(page.get()).getStringExtra("vid"));
		// Ownership is per user: user 10002 still sees the price. The login is switched back
		// afterwards for the rest of the test.
		TestHost.loggedIn("10002");
		ListView others = host(new DAFragment1()).getView().findViewById(R.id.rightlist);
		TestHost.settle();
		assertEquals("9.9", row(others, 0, R.id.price));
		TestHost.loggedIn("10001");
		// The second kind loads classification 6.
		kinds.performItemClick(null, 1, 1);
		TestHost.settle();
		assertEquals("进阶课", row(list, 0, R.id.title));

		// p2 is absent from check-prescription, so its confirm button is hidden.
		FoolishPrescribeTipsActivity unchecked = TestHost.start(FoolishPrescribeTipsActivity.class, new Intent().putExtra("id", "p2").putExtra("name", "葱白粥"));
		assertEquals("适用于发热", ((TextView) unchecked.findViewById(R.id.usable_range)).getText().toString());
		assertEquals(View.GONE, unchecked.findViewById(R.id.iknow).getVisibility());

		FindsActivity finds = TestHost.start(FindsActivity.class, new Intent());
		finds.findViewById(R.id.zufang).performClick();
		MyFangActivity history = TestHost.start(MyFangActivity.class, TestHost.next(finds));
		ListView own = history.findViewById(R.id.xListView);
		// Only s1 belongs to user 10001; s2 has another owner.
		assertEquals(1, items(own).getCount());
		assertEquals("我的退热方", row(own, 0, R.id.xuewei));
		// Position 1 is s1 behind the header, and age entry 0 passes pinci "100".
		own.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent opened = TestHost.next(history);
		assertEquals("s1", opened.getStringExtra("id"));
		assertEquals("100", opened.getStringExtra("pinci"));
		// Deleting the only recipe empties the list and shows the no_text notice.
		own.getOnItemLongClickListener().onItemLongClick(own, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		TestHost.settle();
		assertEquals("删除成功", TestHost.toast());
		assertEquals(View.VISIBLE, history.findViewById(R.id.no_text).getVisibility());
	}

	@Test
	public void diseaseListOpensItsPrescriptionsAndTheStepPlayer() throws Exception {
		DiseaseListActivity diseases = TestHost.start(DiseaseListActivity.class, new Intent().putExtra("name", "常见病").putExtra("type", "1"));
		assertEquals("常见病", ((TextView) diseases.findViewById(R.id.page_title)).getText().toString());
		ListView list = diseases.findViewById(R.id.xListView);
		assertEquals(2, items(list).getCount());
		assertEquals("咳嗽", row(list, 1, R.id.fool_title1_fragment_a_list_item));
		// clickNum is shown wrapped as a count of people.
		assertEquals("(12人)", row(list, 0, R.id.clickNum));
		// Position 1 is the first disease behind the header, d1.
		list.performItemClick(null, 1, 0);
		Intent next = TestHost.next(diseases);
		assertEquals("d1", next.getStringExtra("id"));

		FoolishPrescribeListActivity fangs = TestHost.start(FoolishPrescribeListActivity.class, next);
		// d1's prescriptions are split by treatmentType: "0" into the first list and "1" into the
		// second. The goods list comes from p1's commodityData.
		ListView massage = fangs.findViewById(R.id.ListView_fragment_a_list), diet = fangs.findViewById(R.id.ListView_fragment_b_list);
		assertEquals(1, items(massage).getCount());
		assertEquals("感冒推拿方", row(massage, 0, R.id.fool_title1_fragment_a_list_item));
		assertEquals("葱白粥", row(diet, 0, R.id.fool_title1_fragment_a_list_item));
		ListView goods = fangs.findViewById(R.id.goodlist_fragment_a_list);
		assertEquals("艾灸贴", row(goods, 0, R.id.fool_title1_fragment_a_list_item));
		massage.performItemClick(null, 0, 0);
		next = TestHost.next(fangs);
		assertEquals("p1", next.getStringExtra("id"));

		FoolishPrescribeTipsActivity tips = TestHost.start(FoolishPrescribeTipsActivity.class, next);
		// p1's scope is shown without its trailing space, and the confirm button is visible
		// because p1 is in check-prescription.
		assertEquals("适用于风寒感冒", ((TextView) tips.findViewById(R.id.usable_range)).getText().toString());
		assertEquals(View.VISIBLE, tips.findViewById(R.id.iknow).getVisibility());
		tips.findViewById(R.id.iknow).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		next = TestHost.next(tips);
		assertEquals("2", next.getStringExtra("ageValue"));
		assertEquals("200", next.getStringExtra("pinci"));

		FoolishPrescribeDetailActivity detail = TestHost.start(FoolishPrescribeDetailActivity.class, next);
		assertEquals("感冒推拿方", ((TextView) detail.findViewById(R.id.page_title)).getText().toString());
		ListView steps = detail.findViewById(R.id.xListView);
		assertEquals(3, items(steps).getCount());
		// limitType "1" joins howLong minutes with countTimes; limitType "2" shows times alone.
		assertEquals("2分钟200次", row(steps, 0, R.id.times));
		assertEquals("100次", row(steps, 1, R.id.times));

		WebView web = detail.findViewById(R.id.gifweb);
		// Play loads the current step's image as WebView data.
		detail.findViewById(R.id.play).performClick();
		assertTrue(shadowOf(web).getLastLoadData().data.contains("a.png"));
		// Going back from the first step only shows a toast.
		detail.findViewById(R.id.button1).performClick();
		assertEquals("已是第一步", TestHost.toast());
		detail.findViewById(R.id.button2).performClick();
		assertTrue(shadowOf(web).getLastLoadData().data.contains("b.png"));
		// Back on step 1, whose limit is 2 minutes (120 s), 121 s of looper time carry the player
		// on to step 2.
		detail.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertTrue("step 1 (2 minutes) runs out into step 2", shadowOf(web).getLastLoadData().data.contains("b.png"));
		((RadioButton) detail.findViewById(R.id.archive_xueweijieshao)).setChecked(true);
		assertEquals("天河水", ((TextView) detail.findViewById(R.id.xwjs_point)).getText().toString());
		// Pressing next here opens a share prompt dialog, read from fangzi_name; this user's
		// prescription-share-check entry is false. The dialog is dismissed so the next latest
		// dialog is the menu.
		detail.findViewById(R.id.button2).performClick();
		TestHost.settle();
		assertEquals("分享方子，可以获得100积分，积分可在商城消费使用",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fangzi_name)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		detail.findViewById(R.id.list).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lay1).performClick();
		TestHost.settle();
		assertEquals("收藏成功!", TestHost.toast());
		// The chooser wraps the send intent, whose text carries the url of p1's type "3"
		// share-info row.
		detail.findViewById(R.id.share_button).performClick();
		TestHost.settle();
		Intent share = TestHost.next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://share/p1"));

		Act_SaveTieZhiInfo favourites = TestHost.start(Act_SaveTieZhiInfo.class, new Intent());
		// Using data positions, row 0 is the favourite just saved.
		assertEquals("感冒推拿方", row(favourites.findViewById(R.id.xListView), 0, R.id.title));
	}
}
