/*
 * Each test starts a fresh fake backend from DATA with user 10001 logged in. It then drives a
 * screen by clicks and checks what follows: the next started intent, toasts, dialogs and shared
 * preferences. The click helper chains click, settle and next-intent lookup, and clickItem finds a
 * list row by its shown text before clicking it. stop() also clears the system property that the
 * settings test sets to simulate an available update.
 */
package com.alnofen.massage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.newUI.LoginActivity;
import com.solnonix.masterhealth.HealthExaminationActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import backend.Backend;

/** Settings, feedback, system messages, sharing, web pages, city and district pickers and the discover menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * The about-url-list entries feed the settings rows. The two messages seed the system message
	 * list, commodity 101 backs the product page, and the district tree gives two provinces with
	 * their cities and codes.
	 */
	static final String DATA = """
			{"about-url-list": {"a": {"helpUrl": "http://h/help", "termsUrl": "http://h/terms", "instructionUrl": "http://h/use", "aboutUrl": "http://h/about"}},
			 "systemMsgList": [{"id": "s1", "title": "新功能上线", "createAt": "2024-06-01", "url": "http://h/s1"},
				{"id": "s2", "title": "端午放假通知", "createAt": "2024-06-08", "url": "http://h/s2"}],
			 "commodity-instruction": {"101": {"commodityId": "101", "name": "推拿油", "price": "39", "image": "", "buyNum": "8", "scope": "全身"}},
			 "district-code-list": [
				{"districtName": "湖北省", "children": [{"districtName": "武汉市", "districtCode": "420100"}, {"districtName": "宜昌市", "districtCode": "420500"}]},
				{"districtName": "北京市", "children": [{"districtName": "北京市", "districtCode": "110100"}]}]}
			""";

	private Backend backend;

	@Before
	public void start() throws Exception {
		backend = TestHost.backend(DATA);
		TestHost.loggedIn("10001");
	}

	@After
	public void stop() {
		backend.stop();
		// Clearing the property keeps the update-available state from leaking into later tests.
		System.clearProperty("baidu.autoupdate.version");
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns whatever screen the click started. The update check expects null from this when no
	 * screen opens.
	 */
	private static Intent click(Activity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		TestHost.settle();
		return TestHost.next(a);
	}

	/**
	 * Reads the class name from the explicit component that the tested intents carry.
	 */
	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static void clickItem(AdapterView<?> list, String shown) throws InterruptedException {
		View row = UserJobsTest.row(list, shown);
		// The position comes from the row view itself, so it is correct even when the adapter's
		// order differs from the shown order.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		TestHost.settle();
	}

	@Test
	public void settingsPagesAndLogout() throws Exception {
		SettingActivity settings = TestHost.start(SettingActivity.class, new Intent());
		// Rows two, six and the terms link open the web screen with the matching URL from
		// about-url-list. Row five opens nothing; without the property it shows the up-to-date
		// toast, and with version 1.0.1 it shows a dialog titled with that version.
		assertEquals("http://h/use", click(settings, R.id.two).getStringExtra("url"));
		assertEquals("http://h/about", click(settings, R.id.six).getStringExtra("url"));
		assertEquals("http://h/terms", click(settings, R.id.terms_textview).getStringExtra("url"));
		assertEquals(SuggestionActivity.class.getName(), screen(click(settings, R.id.four)));
		assertNull(click(settings, R.id.five));
		assertEquals("已是最新版本", TestHost.toast());
		System.setProperty("baidu.autoupdate.version", "1.0.1");
		click(settings, R.id.five);
		assertEquals("发现新版本 1.0.1", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		Intent guide = click(settings, R.id.one);
		MainAct mainAct = TestHost.start(MainAct.class, guide);
		ViewPager pager = mainAct.findViewById(R.id.myViewPager_MAct);
		pager.setCurrentItem(2, false);
		UserJobsTest.row(pager, "");
		View last = null;
		// Keeps the last clickable child of the pager. Clicking it must not close MainAct.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				last = pager.getChildAt(i);
			}
		}
		last.performClick();
		assertFalse(mainAct.isFinishing());

		// The negative button keeps the stored userId. The positive button wipes the "login"
		// preferences, shows the logout toast and opens LoginActivity with
		// FLAG_ACTIVITY_CLEAR_TASK.
		settings.findViewById(R.id.seven).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertEquals("10001", app().getSharedPreferences("login", 0).getString("userId", ""));
		settings.findViewById(R.id.seven).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("注销登录成功", TestHost.toast());
		assertTrue(app().getSharedPreferences("login", 0).getAll().isEmpty());
		Intent login = TestHost.next(settings);
		assertEquals(LoginActivity.class.getName(), screen(login));
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// With isnew set to false, the login screen is expected to hide img_blackbg and open
		// nothing further.
		app().getSharedPreferences("config", 0).edit().putBoolean("isnew", false).commit();
		LoginActivity form = TestHost.start(LoginActivity.class, login);
		assertEquals(View.GONE, form.findViewById(R.id.img_blackbg).getVisibility());
		assertNull(TestHost.next(form));

		// Passing the "sifoudenglu" extra as "weidenglu" hides the logout row.
		SettingActivity guest = TestHost.start(SettingActivity.class, new Intent().putExtra("sifoudenglu", "weidenglu"));
		assertEquals(View.GONE, guest.findViewById(R.id.seven).getVisibility());
	}

	@Test
	public void feedbackIsCheckedAndSent() throws Exception {
		SuggestionActivity suggestion = TestHost.start(SuggestionActivity.class, new Intent());
		// An empty submit is refused. After text is entered, the screen finishes and the backend's
		// feedback list contains that text.
		click(suggestion, R.id.btn_submit);
		assertEquals("请输入反馈内容", TestHost.toast());
		((TextView) suggestion.findViewById(R.id.et_suggestion)).setText("希望增加夜间预约");
		click(suggestion, R.id.btn_submit);
		assertEquals("提交成功，感谢您的反馈", TestHost.toast());
		assertTrue(suggestion.isFinishing());
		assertTrue(UserJobsTest.ask("feedback-list?userId=10001").contains("希望增加夜间预约"));
	}

	@Test
	public void systemMessagesKeepTheirReadState() throws Exception {
		NotifyMessageActivity notify = TestHost.start(NotifyMessageActivity.class, new Intent());
		notify.findViewById(R.id.tv_system_message).performClick();
		// The message list is opened for a result, so its answer can update the unread count on
		// this screen.
		Intent open = shadowOf(notify).getNextStartedActivityForResult().intent;
		SystemMessageActivity messages = TestHost.start(SystemMessageActivity.class, open);
		ListView list = messages.findViewById(R.id.listview);
		assertEquals(2, list.getCount());
		View first = UserJobsTest.row(list, "新功能上线");
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_consultmessage_unread_msg_number).getVisibility());
		clickItem(list, "新功能上线");
		Intent page = TestHost.next(messages);
		assertEquals(WebActivity.class.getName(), screen(page));
		assertEquals("http://h/s1", page.getStringExtra("url"));
		WebActivity web = TestHost.start(WebActivity.class, page);
		assertEquals("系统消息", ((TextView) web.findViewById(R.id.page_title)).getText().toString());
		assertEquals("http://h/s1", shadowOf((WebView) web.findViewById(R.id.list_web)).getLastLoadedUrl());
		// Returning from the web page marks only the clicked message as read. The other message
		// keeps its unread badge.
		shadowOf(messages).receiveResult(page, Activity.RESULT_CANCELED, null);
		TestHost.settle();
		assertEquals(View.GONE, UserJobsTest.row(list, "新功能上线").findViewById(R.id.tv_consultmessage_unread_msg_number).getVisibility());
		assertEquals(View.VISIBLE, UserJobsTest.row(list, "端午放假通知").findViewById(R.id.tv_consultmessage_unread_msg_number).getVisibility());

		// Pressing back finishes the list, and its result changes the label to show one unread
		// message.
		messages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(messages.isFinishing());
		shadowOf(notify).receiveResult(open, shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
		assertEquals("系统消息（未读 1）", ((TextView) notify.findViewById(R.id.tv_system_message)).getText().toString());

		// A fresh instance still shows the first message as read, so the read state outlives the
		// activity that set it.
		SystemMessageActivity again = TestHost.start(SystemMessageActivity.class, new Intent());
		ListView list2 = again.findViewById(R.id.listview);
		assertEquals(View.GONE, UserJobsTest.row(list2, "新功能上线").findViewById(R.id.tv_consultmessage_unread_msg_number).getVisibility());
	}

	@Test
	public void shareAndWebPages() throws Exception {
		ShareActivity share = TestHost.start(ShareActivity.class, new Intent().putExtra("inviteCode", "DEMO01"));
		// The chooser wraps the send intent in EXTRA_INTENT. Its text carries the invite code, and
		// any stored hintData is placed in front of it.
		Intent chooser = click(share, R.id.one);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("注册app补填邀请码DEMO01"));
		app().getSharedPreferences("login", 0).edit().putString("hintData", "一起来学小儿推拿").commit();
		send = click(share, R.id.one).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("一起来学小儿推拿注册app补填邀请码DEMO01"));

		WebActivity web = TestHost.start(WebActivity.class, new Intent().putExtra("url", "http://h/article").putExtra("title", "推拿百科")
				.putExtra("fromWhere", "BasicStudyListActivity").putExtra("content", "百科").putExtra("articleId", "5"));
		WebView view = web.findViewById(R.id.list_web);
		assertEquals("推拿百科", ((TextView) web.findViewById(R.id.page_title)).getText().toString());
		assertEquals("http://h/article", shadowOf(view).getLastLoadedUrl());
		// The list button shares text containing the page URL.
		assertTrue(click(web, R.id.list).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("http://h/article"));
		// The page's "contact" JavaScript object exposes a jump method marked
		// @JavascriptInterface. Id "0" gives the cannot-study toast, while id "31" opens
		// StudyMassageItemActivity with that id.
		Object contact = shadowOf(view).getJavascriptInterface("contact");
		Method jump = contact.getClass().getMethod("jump", String.class, String.class);
		assertTrue(jump.isAnnotationPresent(JavascriptInterface.class));
		jump.setAccessible(true);
		jump.invoke(contact, "0", "无");
		assertEquals("暂不能学习!!", TestHost.toast());
		jump.invoke(contact, "31", "天河水");
		Intent study = TestHost.next(web);
		assertEquals(StudyMassageItemActivity.class.getName(), screen(study));
		assertEquals("31", study.getStringExtra("id"));

		ProductWebActivity product = TestHost.start(ProductWebActivity.class, new Intent().putExtra("title", "推拿油").putExtra("url", "http://h/p101")
				.putExtra("unifyId", "101").putExtra("activityType", "0"));
		assertEquals("http://h/p101", shadowOf((WebView) product.findViewById(R.id.webview)).getLastLoadedUrl());
		// Confirming opens the shopping bag with commodity 101's price, id and buyNum taken from
		// DATA.
		Intent bag = click(product, R.id.confirmBtn);
		assertEquals(ShopBagActivity.class.getName(), screen(bag));
		assertEquals("39", bag.getStringExtra("price"));
		assertEquals("101", bag.getStringExtra("commodityId"));
		assertEquals("8", bag.getStringExtra("buynum"));
	}

	@Test
	public void cityAndDistrictPickersReturnTheChoice() throws Exception {
		CityChooseActivity city = TestHost.start(CityChooseActivity.class, new Intent());
		ListView provinces = city.findViewById(R.id.lv_province);
		RecyclerView cities = city.findViewById(R.id.rclv_city);
		// Both provinces are listed, and the city list starts with the first province's two
		// cities. Picking 北京市 leaves one city, and clicking it returns RESULT_OK with code 110100.
		assertEquals(2, provinces.getCount());
		assertEquals(2, cities.getAdapter().getItemCount());
		clickItem(provinces, "北京市");
		assertEquals(1, cities.getAdapter().getItemCount());
		UserJobsTest.row(cities, "北京市").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		assertEquals("110100", shadowOf(city).getResultIntent().getStringExtra("districtCode"));

		Act_ExpandableListView district = TestHost.start(Act_ExpandableListView.class, new Intent());
		android.widget.ExpandableListView groups = district.findViewById(R.id.edlv);
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		// The group is expanded first so its child rows exist before clickItem searches for 宜昌市.
		// The result then carries both that city's code and its name.
		groups.expandGroup(0);
		clickItem(groups, "宜昌市");
		assertEquals("420500", shadowOf(district).getResultIntent().getStringExtra("districtCode"));
		assertEquals("宜昌市", shadowOf(district).getResultIntent().getStringExtra("districtName"));
	}

	@Test
	public void discoverMenuOpensItsScreens() throws Exception {
		FindsActivity finds = TestHost.start(FindsActivity.class, new Intent());
		assertEquals(HealthExaminationActivity2.class.getName(), screen(click(finds, R.id.tijian)));
		assertEquals(ForumListActivity.class.getName(), screen(click(finds, R.id.mamaquan)));
		// Only the zufang button is checked for extras; it must pass fromWhere set to
		// "FindsActivity".
		Intent fang = click(finds, R.id.zufang);
		assertEquals(MyFangActivity.class.getName(), screen(fang));
		assertEquals("FindsActivity", fang.getStringExtra("fromWhere"));
		assertEquals(StoreListActivity.class.getName(), screen(click(finds, R.id.makeappointment)));
	}
}
