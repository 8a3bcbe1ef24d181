/*
 * Robolectric tests drive the consult screens through their real views against a Backend built
 * from DATA before each test and stopped after it. The static helpers login, row, text, opened,
 * pageList and openExpert are shared with other test classes. They log in through the login
 * screen, read adapter rows, and check which screen an action opened. Within one test the backend
 * keeps what earlier steps wrote, so a paid gift, a used free consult or a deleted target shows up
 * on screens opened later in that test. The @After step resets the PayTask paid flag so a test
 * that sets it does not affect the next one.
 */
package com.alnofen.massage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.hx.ChatActivity;
import com.alnofen.massage.newUI.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Objects;

import backend.Backend;

/** Consult jobs: the consult tab, an expert's page (cases, reviews, gift, consult, first free), targets, records. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {

	/**
	 * A JSON fragment with no braces around it and a trailing comma, so it only parses when
	 * spliced into an object, as DATA does. It holds the demo login, user 10001 with isFirstFree
	 * "1" (which the free-consult test relies on), and two experts. The first expert has
	 * onlineState "1" and the second "0", which the consult tab shows as online and offline.
	 */
	public static final String LOGIN = """
			"login": {"demo": {"username": "13800000000", "checkCode": "1234", "userId": "10001", "userName": "13800000000",
			  "mobile": "13800000000", "nickName": "体验用户", "customerServiceValue": "20001#4000000000", "huanxin": "1"}},
			"user": {"10001": {"userId": "10001", "nickname": "体验用户", "isFirstFree": "1"}},
			"expert-list-new": [
			  {"uuid": "20002", "username": "13900000021", "nickName": "李医生", "userType": "0", "certification": "主任医师", "consultationPrice": "20", "onlineState": "1", "image": ""},
			  {"uuid": "20003", "username": "13900000022", "nickName": "张医生", "userType": "1", "certification": "副主任医师", "consultationPrice": "15", "onlineState": "0", "image": ""}],
			""";
	/**
	 * Order 501 to expert 20002 has a closeAt far ahead, so consulting that expert opens chat at
	 * once. Order 502 to expert 20003 is already closed, so consulting there asks for payment.
	 * Order 503 has style "3" and price "10" and is the one gift-wall row the tests read as "10元".
	 * The mind value "5,10,20" lists the gift amounts: radio child 1 picks 10. Praise status 1
	 * shows as "好评" and status 3 as "差评".
	 */
	private static final String DATA = "{" + LOGIN + """
			"on-off": {"mind": {"key": "mind_value", "value": "5,10,20"}},
			"expert-info": {
			  "20002": {"userId": "20002", "username": "13900000021", "nickname": "李医生", "certification": "主任医师", "seniority": "10", "praise_rate": "98%",
			    "consultationNum": "120", "intro": "擅长小儿推拿", "caseManageDataNum": "2", "praise_count": "2", "onlineState": "1",
			    "mindTotal": {"rows": "internal-order", "match": {"receiverUserId": "userId"}, "style": "3", "state": "1", "pages": 1},
			    "imageUrl": "", "yearPrice": "", "monthPrice": "200", "weekPrice": "60", "consultationPrice": "20"},
			  "20003": {"userId": "20003", "username": "13900000022", "nickname": "张医生", "certification": "副主任医师", "seniority": "6", "praise_rate": "暂无评价",
			    "consultationNum": "8", "intro": "", "caseManageDataNum": "0", "praise_count": "0", "mindTotal": "0", "onlineState": "1",
			    "imageUrl": "", "yearPrice": "", "monthPrice": "", "weekPrice": "", "consultationPrice": "15"}},
			"my-consultation-is-close": [{"type": {"rows": "internal-order", "match": {"sendUserId": "userId", "receiverUserId": "expertId"},
			    "style": "1", "state": "1", "after": "closeAt", "exists": ["true", "false"]},
			  "closeAt": {"rows": "internal-order", "match": {"sendUserId": "userId", "receiverUserId": "expertId"}, "style": "1", "state": "1", "after": "closeAt", "field": "closeAt"}}],
			"internal-order": [
			  {"internalOrderId": "501", "sendUserId": "10001", "style": "1", "receiverUserId": "20002", "createAt": "2025-05-01", "closeAt": "2099-06-02 10:00", "state": "1"},
			  {"internalOrderId": "502", "sendUserId": "10001", "style": "1", "receiverUserId": "20003", "createAt": "2025-04-01", "closeAt": "2025-04-02 10:00", "state": "1"},
			  {"internalOrderId": "503", "sendUserId": "10009", "style": "3", "receiverUserId": "20002", "nickName": "赵妈妈", "content": "谢谢医生", "price": "10", "state": "1"}],
			"@fields": {
			  "my-consultation-list.data": {"receiverUserId": {"record": "expert-info", "on": "userId", "nickName": "nickname", "username": "username"},
			    "internalOrderId": {"record": "internal-order", "consultationId": "internalOrderId"}},
			  "mind-list.data": {"sendUserId": {"record": "user", "on": "userId", "nickName": "nickname"}, "internalOrderId": {"record": "payOrder", "on": "unifyId", "price": "price"}}},
			"@actions": {"internal-order-add": {"values": {"state": "0", "createAt": "@now", "closeAt": {"@now": "type", "days": {"0": 1, "1": 7}}}},
			  "payOrder-add-new": {"update": {"table": "internal-order", "id": "internalOrderId", "from": "unifyId", "set": {"state": "state"}}}},
			"get-case-all-list": [
			  {"caseManageId": "k1", "expertId": "20002", "type": "1", "title": "宝宝积食三天", "clickNum": "12", "describe": "积食"},
			  {"caseManageId": "k2", "expertId": "20002", "type": "1", "title": "夜间咳嗽", "clickNum": "7", "describe": "咳嗽"},
			  {"caseManageId": "k3", "expertId": "20003", "type": "1", "title": "发烧", "clickNum": "3", "describe": "发热"}],
			"praise-list": [
			  {"expertId": "20002", "nickName": "王妈妈", "userName": "13700000001", "content": "很耐心", "createAt": "2025-05-01", "headImage": "", "status": 1},
			  {"expertId": "20002", "nickName": "", "userName": "13700000002", "content": "一般", "createAt": "2025-05-02", "headImage": "", "status": 3}],
			"mind-list": [{"data": {"rows": "internal-order", "match": {"receiverUserId": "userId"}, "style": "3", "state": "1"}}],
			"case": [
			  {"caseId": "c1", "userId": "10001", "targetName": "小明", "targetSex": "男", "targetBirthday": "2020-01-01", "targetAge": "5", "headImage": ""},
			  {"caseId": "c2", "userId": "10001", "targetName": "小红", "targetSex": "女", "targetBirthday": "2022-03-01", "targetAge": "3", "headImage": ""},
			  {"caseId": "c3", "userId": "10001", "targetName": "小刚", "targetSex": "男", "targetBirthday": "2023-05-01", "targetAge": "2", "headImage": ""}],
			"my-consultation-list": [{"data": {"rows": "internal-order", "match": {"sendUserId": "userId"}, "style": "1", "state": "1"}}],
			"courses-type-list": [{"classificationName": "专家课堂", "children": [
			  {"classificationId": "11", "classificationName": "小儿推拿", "classificationShelves": "1"},
			  {"classificationId": "12", "classificationName": "小儿食疗", "classificationShelves": "0"}]}],
			"courses-list-new2": [
			  {"classificationId": "11", "coursesId": "701", "title": "推拿入门", "intro": "手法基础", "price": "9.9", "pay": "false", "type": "1", "vid": "v1",
			    "coursesTypeData": {"coursesTypeId": "31", "coursesTypeName": "推拿全套", "price": "99", "money": "199", "pay": "false", "validity": "12", "buyNum": "8", "img": ""}},
			  {"classificationId": "11", "coursesId": "702", "title": "捏脊", "intro": "捏脊要领", "price": "0", "pay": "true", "type": "0", "vid": "v2"},
			  {"classificationId": "12", "coursesId": "703", "title": "食疗汤", "intro": "煲汤", "price": "5", "pay": "false", "type": "1", "vid": "v3",
			    "coursesTypeData": {"coursesTypeId": "32", "coursesTypeName": "食疗全套", "price": "49", "money": "", "pay": "false", "validity": "6", "buyNum": "2", "img": ""}}]
			}""";
	/**
	 * Recreated for each test, so whatever one test writes into it is gone before the next test
	 * starts.
	 */
	private Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = TestHost.backend(DATA);
	}

	@After
	public void stopBackend() {
		// Runs before the backend stops, because the gift test switches the paid flag on midway
		// through.
		PayTask.setPaidForTest(false);
		backend.stop();
	}

	/** Logs in with the demo account as a user does (phone, SMS code) and returns MainActivity with its tabs. */
	public static MainActivity login() throws Exception {
		// MainActivity hosts its tabs as local activities, which
		// getLocalActivityManager().getActivity("b") later reads, so this must run before
		// MainActivity starts.
		TestHost.allowActivityGroups();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The result is dropped, so a screen the login screen opened while starting up is not
		// taken for the one it opens after the login click.
		TestHost.next(login);
		((EditText) login.findViewById(R.id.phonenumber_edittext)).setText("13800000000");
		((EditText) login.findViewById(R.id.edt_vcode)).setText("1234");
		login.findViewById(R.id.bnt_login).performClick();
		// A one-element array, because the lambda below cannot assign a local variable. It
		// captures the intent on the same poll that ends the wait.
		Intent[] next = new Intent[1];
		TestHost.waitFor(() -> (next[0] = TestHost.next(login)) != null);
		return TestHost.start(MainActivity.class, next[0]);
	}

	/**
	 * Adapter positions count header views, so for a ListView with one header, i = 0 reads adapter
	 * position 1. Other AdapterViews get no offset. getView is called with no convertView, so each
	 * call inflates a fresh row. That row is not the one on screen, but its click listeners are
	 * set by the adapter.
	 */
	public static View row(AdapterView<?> list, int i) {
		int head = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		return list.getAdapter().getView(head + i, null, list);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The next screen the app opened, which must be of the given type. */
	public static Intent opened(Activity a, Class<?> type) throws InterruptedException {
		// The poll stores each intent it takes. If none arrives, the assertion fails with the
		// message "opens" followed by the expected class name. Otherwise the component class must
		// equal the given type.
		Intent[] i = new Intent[1];
		TestHost.waitFor(() -> (i[0] = TestHost.next(a)) != null);
		assertNotNull("opens " + type.getSimpleName(), i[0]);
		assertEquals(type.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	/** The list of the expert page's tab whose fragment has the given "title" argument (null: the cases tab). */
	static ListView pageList(FragmentActivity a, String title) {
		// Objects.equals lets a null title match the fragment whose "title" argument is absent,
		// which is the cases tab. Fragments whose view is not created yet are skipped. For that
		// reason the tests move the ViewPager to the gift tab and settle before reading its list.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (Objects.equals(title, f.getArguments().getString("title")) && f.getView() != null) {
				// The cases tab and the other tabs name their list with ids that differ only in
				// letter case.
				return (ListView) f.getView().findViewById(title == null ? R.id.listView : R.id.listview);
			}
		}
		return null;
	}

	/**
	 * Tab "b" is the consult tab. Its list has id 12345, and its first row holds both experts as
	 * item1 and item2. The item id passed in picks which expert page opens.
	 */
	static ConsultDetailActivity openExpert(MainActivity main, int item) throws Exception {
		ConsultListActivity tab = (ConsultListActivity) main.getLocalActivityManager().getActivity("b");
		row((ListView) tab.findViewById(12345), 0).findViewById(item).performClick();
		return TestHost.start(ConsultDetailActivity.class, opened(tab, ConsultDetailActivity.class));
	}

	@Test
	public void consultTabListsExpertsAndOpensPageRecordsAndCases() throws Exception {
		MainActivity main = login();
		ConsultListActivity tab = (ConsultListActivity) main.getLocalActivityManager().getActivity("b");
		ListView list = (ListView) tab.findViewById(12345);
		// One list row carries two experts side by side, so both are read from row 0.
		View row = row(list, 0);
		assertEquals("李医生", text(row.findViewById(R.id.item1), R.id.name));
		assertEquals("在线", text(row.findViewById(R.id.item1), R.id.onlineState));
		assertEquals("特聘专家", text(row.findViewById(R.id.item2), R.id.years));
		assertEquals("离线", text(row.findViewById(R.id.item2), R.id.onlineState));
		row.findViewById(R.id.item2).performClick();
		// The detail page is keyed by the expert's uuid, here the second expert's id.
		assertEquals("20003", opened(tab, ConsultDetailActivity.class).getStringExtra("uuid"));
		// Adapter position 1 is fetched directly, without the header offset used by row. The
		// casetext and history entries are read from this view.
		View head = list.getAdapter().getView(1, null, list);
		head.findViewById(R.id.casetext).performClick();
		opened(tab, FindConsultCaseActivity.class);
		head.findViewById(R.id.history).performClick();
		MyConsultActivity records = TestHost.start(MyConsultActivity.class, opened(tab, MyConsultActivity.class));
		assertEquals("咨询记录", text(records, R.id.page_title));
		ListView lv = (ListView) records.findViewById(R.id.lv_simple);
		// Record 0 is order 501 and record 1 is order 502. Clicking record 1 opens chat with that
		// expert's username as userId.
		assertEquals("张医生", text(row(lv, 1), android.R.id.text1));
		lv.performItemClick(null, 1, 0);
		assertEquals("13900000022", opened(records, ChatActivity.class).getStringExtra("userId"));
		// A long press on record 0 opens the comment screen with consultationId "501". The @fields
		// entry maps internalOrderId to consultationId for this list.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertEquals("501", opened(records, VideoCommentActivity.class).getStringExtra("consultationId"));
		// Destroying the tab must also remove its broadcast receiver, which the next line checks.
		main.getLocalActivityManager().destroyActivity("b", true);
		assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.alnofen.massage.activity.ConsultListActivity")));
	}

	@Test
	public void expertPageShowsProfileCasesReviewsAndChecksTheGift() throws Exception {
		MainActivity main = login();
		ConsultDetailActivity page = openExpert(main, R.id.item1);
		assertEquals("李医生", text(page, R.id.name));
		// The expert's seniority "10" is shown as "从业10年".
		assertEquals("从业10年", text(page, R.id.seniority));
		assertEquals("咨询费:20元", text(page, R.id.currentprice));
		RadioGroup tabs = (RadioGroup) page.findViewById(R.id.tabGroup);
		// The cases tab label carries caseManageDataNum, 2 for this expert.
		assertEquals("最新案例(2)", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		// The week button switches the shown fee from consultationPrice 20 to weekPrice 60.
		page.findViewById(R.id.price_week).performClick();
		assertEquals("咨询费:60元", text(page, R.id.currentprice));

		ListView cases = pageList(page, null);
		// Headers and footers are subtracted from the count. The two cases left are k1 and k2,
		// since k3 belongs to the other expert.
		assertEquals(2, cases.getAdapter().getCount() - cases.getHeaderViewsCount() - cases.getFooterViewsCount());
		assertEquals("夜间咳嗽", text(row(cases, 1), R.id.tv_wzj_item_context));
		// Raw position 2 is case index 1 after the single header, the same row read just above, so
		// it opens case k2.
		cases.performItemClick(null, 2, 0);
		Intent caseInfo = opened(page, CaseInfoActivity.class);
		assertEquals("k2", caseInfo.getStringExtra("caseManageId"));
		assertEquals("ConsultDetailActivity", caseInfo.getStringExtra("fromWhere"));

		ListView reviews = pageList(page, "用户评价");
		assertEquals("好评", text(row(reviews, 0), R.id.praise));
		assertEquals("差评", text(row(reviews, 1), R.id.praise));
		((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(2);
		TestHost.settle();
		assertEquals("10元", text(row(pageList(page, "心意墙"), 0), R.id.praise));

		page.findViewById(R.id.sendMindBtn).performClick();
		Dialog gift = ShadowDialog.getLatestDialog();
		// Confirming with no amount chosen only shows a toast; no pay dialog appears.
		gift.findViewById(R.id.positiveButton).performClick();
		assertEquals("请先选择心意额度", TestHost.toast());
		((RadioButton) ((RadioGroup) gift.findViewById(R.id.pricegroup)).getChildAt(1)).performClick();
		gift.findViewById(R.id.positiveButton).performClick();
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("送李医生专家心意10元", ((ShadowAlertDialog) Shadow.extract(pay)).getTitle().toString());
		// The PayTask paid flag is still false here, so the payment reports failure.
		PayJobsTest.pay(1);
		assertEquals("支付失败，请重新支付", TestHost.toast());
		PayTask.setPaidForTest(true);
		page.findViewById(R.id.sendMindBtn).performClick();
		gift = ShadowDialog.getLatestDialog();
		((EditText) gift.findViewById(R.id.user_defined)).setText("8");
		((EditText) gift.findViewById(R.id.contenttext)).setText("谢谢李医生");
		gift.findViewById(R.id.positiveButton).performClick();
		PayJobsTest.pay(1);
		// Once paid, the new gift counts as a second gift-wall entry, and the tab label goes from
		// 1 to 2.
		assertEquals("心意墙(2)", ((RadioButton) tabs.getChildAt(2)).getText().toString());
		// The page is opened again so the gift list reloads from the backend. The new gift is row
		// 1, after order 503.
		page = openExpert(main, R.id.item1);
		((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(2);
		TestHost.settle();
		View mine = row(pageList(page, "心意墙"), 1);
		assertEquals("体验用户 谢谢李医生 8元", text(mine, R.id.name) + " " + text(mine, R.id.content) + " " + text(mine, R.id.praise));
	}

	@Test
	public void consultOpensChatWhenOpenElsePaysAndUsesTheFreeChance() throws Exception {
		MainActivity main = login();
		// Order 501 to this expert is still open, so consulting goes straight to chat and passes
		// that order's closeAt along.
		ConsultDetailActivity open = openExpert(main, R.id.item1);
		open.findViewById(R.id.confirmbutton).performClick();
		Intent chat = opened(open, ChatActivity.class);
		assertEquals("13900000021", chat.getStringExtra("userId"));
		assertEquals("2099-06-02 10:00", chat.getStringExtra("closeAt"));

		ConsultDetailActivity closed = openExpert(main, R.id.item2);
		// Order 502 to the second expert is closed, so the consult button brings up a pay dialog
		// instead of chat.
		closed.findViewById(R.id.confirmbutton).performClick();
		TestHost.settle();
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The pay result arrives asynchronously, so the test polls for the failure toast before
		// asserting it.
		TestHost.waitFor(() -> "支付失败，请重新支付".equals(TestHost.toast()));
		assertEquals("支付失败，请重新支付", TestHost.toast());

		View free = closed.findViewById(R.id.firstFreeButton);
		// The user's isFirstFree is "1", so the free-consult button shows.
		assertEquals(View.VISIBLE, free.getVisibility());
		free.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		TestHost.settle();
		// The free consult takes a confirm dialog and then an alert, and then opens the
		// target-choosing screen for this expert.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent target = opened(closed, FirstConsultActivity.class);
		assertEquals("13900000022", target.getStringExtra("userId"));
		// Once the free chance is used, the button hides on this page.
		assertEquals(View.GONE, free.getVisibility());
		ConsultDetailActivity again = openExpert(main, R.id.item2);
		again.findViewById(R.id.confirmbutton).performClick();
		// The free consult created an open order, so consulting again now opens chat. Only the
		// date part of closeAt is compared: one day after today.
		assertEquals(LocalDate.now().plusDays(1).toString(), opened(again, ChatActivity.class).getStringExtra("closeAt").substring(0, 10));
		ConsultListActivity tab = (ConsultListActivity) main.getLocalActivityManager().getActivity("b");
		ListView list = (ListView) tab.findViewById(12345);
		list.getAdapter().getView(1, null, list).findViewById(R.id.history).performClick();
		MyConsultActivity mine = TestHost.start(MyConsultActivity.class, opened(tab, MyConsultActivity.class));
		ListView records = (ListView) mine.findViewById(R.id.lv_simple);
		// The records list now holds a third entry, at index 2, for the second expert. Its
		// consultationId matches the one given to the target-choosing screen.
		assertEquals("张医生", text(row(records, 2), android.R.id.text1));
		records.getOnItemLongClickListener().onItemLongClick(records, null, 2, 0);
		assertEquals(target.getStringExtra("consultationId"), opened(mine, VideoCommentActivity.class).getStringExtra("consultationId"));
	}

	@Test
	public void firstConsultChoosesTargetDescribesAndDeletes() throws Exception {
		// Marks user 10001 as logged in without going through the login screen, so the targets
		// load from that user's case rows.
		TestHost.loggedIn("10001");
		Intent in = new Intent().putExtra("userId", "13900000021").putExtra("nickname", "李医生").putExtra("uuid", "20002")
				.putExtra("consultationId", "501");
		FirstConsultActivity first = TestHost.start(FirstConsultActivity.class, in);
		AdapterView<?> targets = (AdapterView<?>) first.findViewById(R.id.listview);
		// Target index 1 is case c2. Its edit button opens the add screen with that caseId, while
		// the add button opens it with none.
		assertEquals("小红", text(row(targets, 1), R.id.tv_askdoctor_item_name));
		row(targets, 1).findViewById(R.id.iv_askdoctor_item_editBtn).performClick();
		assertEquals("c2", opened(first, AddChildInfoActivity.class).getStringExtra("caseId"));
		first.findViewById(R.id.addChildInfobtn).performClick();
		assertNull(opened(first, AddChildInfoActivity.class).getStringExtra("caseId"));
		// This list has no header, so item position 1 selects c2 directly.
		targets.performItemClick(null, 1, 0);
		((EditText) first.findViewById(R.id.describe)).setText("咳嗽两天");
		first.findViewById(R.id.nextstep).performClick();
		// Chat receives the chosen target's name and sex, the description typed, and the source
		// screen name.
		Intent chat = opened(first, ChatActivity.class);
		assertEquals("小红", chat.getStringExtra("name"));
		assertEquals("女", chat.getStringExtra("male"));
		assertEquals("咳嗽两天", chat.getStringExtra("describe"));
		assertEquals("FirstConsultActivity", chat.getStringExtra("fromWhere"));

		first = TestHost.start(FirstConsultActivity.class, in);
		targets = (AdapterView<?>) first.findViewById(R.id.listview);
		// Target c3 is selected before c1 (index 0) is deleted. Chat still receives c3, so the
		// selection follows the target and not the position it had.
		targets.performItemClick(null, 2, 0);
		targets.getOnItemLongClickListener().onItemLongClick(targets, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		TestHost.settle();
		first.findViewById(R.id.nextstep).performClick();
		assertEquals("小刚", opened(first, ChatActivity.class).getStringExtra("name"));

		first = TestHost.start(FirstConsultActivity.class, in);
		targets = (AdapterView<?>) first.findViewById(R.id.listview);
		// c1 was deleted above, so two targets remain. The first pass leaves 1 and the second
		// leaves 0. With none left, the next step only shows the "请先选择对象" toast.
		for (int left = 1; left >= 0; left--) {
			targets.getOnItemLongClickListener().onItemLongClick(targets, null, 0, 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
			TestHost.settle();
			assertEquals(left, targets.getAdapter().getCount());
		}
		first.findViewById(R.id.nextstep).performClick();
		assertEquals("请先选择对象", TestHost.toast());
	}

	@Test
	public void expertCommentsListReviewsOrGifts() throws Exception {
		// The title extra chooses which list the screen shows. putExtra changes the same intent,
		// so the second start reuses it with the gift-wall title.
		Intent in = new Intent().putExtra("expertId", "20002").putExtra("title", "用户评价");
		ExpertCommentActivity reviews = TestHost.start(ExpertCommentActivity.class, in);
		ListView list = (ListView) reviews.findViewById(R.id.listview);
		assertEquals("很耐心", text(row(list, 0), R.id.content));
		assertEquals("差评", text(row(list, 1), R.id.praise));
		ExpertCommentActivity gifts = TestHost.start(ExpertCommentActivity.class, in.putExtra("title", "心意墙"));
		assertEquals("10元", text(row((ListView) gifts.findViewById(R.id.listview), 0), R.id.praise));
	}

	@Test
	public void expertClassroomHasATabPerClassWithItsVideos() throws Exception {
		TestHost.loggedIn("10001");
		// The classroom tabs come from the children of courses-type-list, and index 1 is the
		// second classification.
		ExpertActivity2 room = TestHost.start(ExpertActivity2.class, new Intent());
		ViewGroup tabs = (ViewGroup) room.findViewById(R.id.indicator);
		assertEquals("小儿食疗", ((TextView) tabs.getChildAt(1)).getText().toString());
		// Fragment 0 is classification 11. Its header shows the course package name from
		// coursesTypeData, and video row 1 is course 702's intro.
		View page = room.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals("推拿全套", text(page, R.id.title));
		ListView videos = (ListView) page.findViewById(R.id.xListView);
		assertEquals("捏脊要领", text(row(videos, 1), R.id.item_video_content));
	}
}
