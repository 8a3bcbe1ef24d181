/*
 * Robolectric tests cover the main screen with its tabs, the user tab, profile editing, member
 * card binding, favourites and the member and health archives. Each test runs against a Backend
 * built from DATA and starts with user 10001 logged in; some tests switch to user 10004, who has a
 * member account. The helpers click a view, settle, and return the next started intent, and row
 * searches laid-out child views for a given text. Screen height is fixed by @Config, so the number
 * of rows laid out stays the same from run to run. ask reads raw backend responses so a test can
 * check what a screen saved.
 */
package com.alnofen.massage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.hx.DemoApplication;
import com.alnofen.massage.newUI.LoginActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import backend.Backend;

/** Main screen, home tab, user tab and the account, member card, favourite and archive screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class UserJobsTest {

	/**
	 * User 10001 has an empty account and user 10004 has account "8001". The user tab opens card
	 * binding for the first and the member archive for the second. member-bd accepts only code
	 * "2468" for card 8001, and its action then copies the phone into the user's account.
	 * set_invite_code accepts only "FRIEND1". Favourites of types 4, 2 and 3 open a forum post, an
	 * acupoint and a prescription. For child c2 at store 1, the consume record has one goods line
	 * (type 2) on its first date and two service lines (type 1) on its second date.
	 */
	static final String DATA = """
			{"user": {
				"10001": {"userId": "10001", "nickname": "体验用户", "imageUrl": "", "point": "100", "pointImage": "", "mobile": "13800000000",
					"account": "", "invite_code": "DEMO01", "sex": "1"},
				"10004": {"userId": "10004", "nickname": "张三", "point": "20", "mobile": "13800000004", "account": "8001", "invite_code": "ZS0004", "sex": "0"}},
			 "set_invite_code": {"a": {"invite_code": "FRIEND1"}},
			 "age-list": [{"id": "1", "times": "100", "name": "1岁以下", "value": "1"}, {"id": "2", "times": "200", "name": "1-3岁", "value": "2"}],
			 "forum-post-list-new2": [{"forumPostId": "701", "title": "宝宝咳嗽怎么办", "userName": "13900000031"},
				{"forumPostId": "702", "title": "推拿手法交流", "userName": "13900000032"}],
			 "member-send-sms": {"8001": {"phone": "8001"}},
			 "member-bd": {"8001": {"phone": "8001", "code": "2468"}},
			 "@actions": {"member-bd": {"update": {"table": "user", "id": "userId", "set": {"account": "phone"}}}},
			 "recharge_details_list": [{"hyMemberId": "501", "account": "8001", "blance": "500", "leftMoney": "300", "leftTimes": "5", "name": "张三",
				"data": [{"hyMemberRechargeId": "1", "insertTime": "2024-03-01 10:30", "money": "200"},
					{"hyMemberRechargeId": "2", "insertTime": "2024-04-02 09:00", "money": "300"}]}],
			 "favorite": [
				{"id": "1", "favoriteId": "1", "userId": "10001", "type": "4", "title": "宝宝咳嗽怎么办", "createAt": "2024-01-02", "forumPostId": "701"},
				{"id": "2", "favoriteId": "2", "userId": "10001", "type": "2", "title": "天河水", "createAt": "2024-01-03", "acupointId": "31"},
				{"id": "3", "favoriteId": "3", "userId": "10001", "type": "3", "title": "止咳方", "createAt": "2024-01-04", "prescriptionId": "61"},
				{"id": "4", "favoriteId": "4", "userId": "10001", "type": "3", "title": "健脾方", "createAt": "2024-01-05", "prescriptionId": "62"}],
			 "hy-in-store-list": [{"userId": "10004", "hyMemberId": "501", "mdStoreName": "光谷店", "mdStoreId": "1"},
				{"userId": "10004", "hyMemberId": "501", "mdStoreName": "汉口店", "mdStoreId": "2"}],
			 "case-reservation-index": [{"userId": "10004", "caseId": "c1", "hyMemberId": "501", "phone": "13800000004", "blance": "500", "name": "张三",
				"account": "8001", "caseMapData": [{"caseId": "c1", "targetName": "小宝", "targetSex": "男", "targetAge": "3"},
					{"caseId": "c2", "targetName": "小美", "targetSex": "女", "targetAge": "5"}],
				"caseServiceMapData": [{"creatTime": "2024-05-01", "price": "80", "mdServiceName": "小儿推拿", "scheduTimes": "10:00", "hyServiceTimeId": "9001"},
					{"creatTime": "2024-05-01", "price": "60", "mdServiceName": "艾灸", "scheduTimes": "11:00", "hyServiceTimeId": "9003"}]},
				{"userId": "10004", "caseId": "c2", "caseMapData": [], "caseServiceMapData": [
					{"creatTime": "2024-06-01", "price": "80", "mdServiceName": "捏脊", "scheduTimes": "09:00", "hyServiceTimeId": "9004"}]}],
			 "medical-report-list-new": [{"caseId": "c1", "medicalId": "m1", "point": "85.5", "resultZhanShi": "平和质", "medicalDate": "2024-04-01"},
				{"caseId": "c1", "medicalId": "m2", "point": "70", "resultZhanShi": "气虚质", "medicalDate": "2024-04-09"}],
			 "case-list": [{"userId": "10004", "caseId": "c1", "targetName": "小宝", "targetSex": "男", "targetAge": "3"},
				{"userId": "10004", "caseId": "c2", "targetName": "小美", "targetSex": "女", "targetAge": "5"}],
			 "hy-consume-record": [{"caseId": "c2", "mdStoreId": "1", "consumeRecord": [
				{"time": "2024-05-01", "money": "39", "name": "推拿油", "type": "2", "detail2Id": "9002"},
				{"time": "2024-05-08", "money": "80", "name": "小儿推拿", "type": "1", "detail2Id": "9001"},
				{"time": "2024-05-08", "money": "60", "name": "艾灸", "type": "1", "detail2Id": "9003"}]}],
			 "reservation-order-info": {"9003": {"hyServiceDetailId": "9003", "doctorName": "李医生", "technicianName": "王老师", "symptomDetails": "咳嗽",
				"remark": "已好转", "careRecommendContent": "多喝水", "hyCaseConditionProgDate": [{"prescriptionName": "止咳方"}, {"prescriptionName": "健脾方"}]}}}
			""";

	/**
	 * Created fresh for each test, so profile edits and deleted favourites do not carry over to
	 * the next test.
	 */
	private Backend backend;

	@Before
	public void start() throws Exception {
		backend = TestHost.backend(DATA);
		// A login set up directly, not through the login screen. Tests that need the member
		// account switch to 10004 themselves.
		TestHost.loggedIn("10001");
	}

	@After
	public void stop() {
		backend.stop();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Settles before reading the next started intent, so screens opened by asynchronous work are
	 * included. The result is null when nothing was opened.
	 */
	private static Intent click(Activity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		TestHost.settle();
		return TestHost.next(a);
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** The child view of a list (or group) that shows the given text. */
	static View row(ViewGroup list, String shown) {
		// Idles the main looper first, so posted adapter and layout work is finished before the
		// search.
		shadowOf(Looper.getMainLooper()).idle();
		// Only views that are laid out are searched, not adapter items scrolled out of sight. The
		// search returns the direct child of the given group that contains the match at any depth,
		// so callers get a whole row to click. The match is by substring, and the result is null
		// when nothing matches, which the assertNull checks use.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof TextView && ((TextView) child).getText().toString().contains(shown)) {
				return child;
			}
			if (child instanceof ViewGroup && row((ViewGroup) child, shown) != null) {
				return child;
			}
		}
		return null;
	}

	/** The service lines under the date row of the archive list. */
	private static ViewGroup items(ListView records, String date) {
		// Fails with a NullPointerException if no row shows the date, so the callers pass only
		// dates that the data contains.
		return (ViewGroup) row(records, date).findViewById(R.id.ll_deposit_listitem);
	}

	private static void clickItem(AdapterView<?> list, String shown) throws InterruptedException {
		View row = row(list, shown);
		// getPositionForView returns the adapter position including headers, so the item click
		// gets the same position and id a touch would produce.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		TestHost.settle();
	}

	@Test
	public void mainScreenTabsHomeLinksLocationAndUnreadCount() throws Exception {
		TestHost.allowActivityGroups();
		MainActivity main = TestHost.start(MainActivity.class, new Intent());
		ViewPager pager = main.findViewById(R.id.viewpager);
		// The footers in this order select pager pages 0 to 4.
		int[] footers = { R.id.footer_f, R.id.footer_b, R.id.footer_p, R.id.footer_j, R.id.footer_u };
		for (int i = 0; i < footers.length; i++) {
			main.findViewById(footers[i]).performClick();
			assertEquals(i, pager.getCurrentItem());
		}
		main.findViewById(R.id.footer_p).performClick();
		// By the time footer_p (page 2) is selected, the age list has loaded and been stored in
		// prefs under indexed keys. Entry 1 is saved under "name1" as "1-3岁".
		assertEquals(2, DemoApplication.getInstance().getAgelist().length());
		assertEquals("1-3岁", app().getSharedPreferences("agelist", 0).getString("name1", ""));

		// Local activity "c" is the home tab. Its two home shortcuts switch the pager to pages 1
		// and 0.
		HomepageActivity home = (HomepageActivity) main.getLocalActivityManager().getActivity("c");
		ListView topics = home.findViewById(R.id.lv_home_topic);
		assertEquals(2, topics.getCount());
		clickItem(topics, "推拿手法交流");
		Intent topic = TestHost.next(main);
		assertEquals(ForumDetailActivity.class.getName(), screen(topic));
		assertEquals("702", topic.getStringExtra("forumPostId"));
		home.findViewById(R.id.ll_home_zhixun).performClick();
		assertEquals(1, pager.getCurrentItem());
		home.findViewById(R.id.ll_home_yytn).performClick();
		assertEquals(0, pager.getCurrentItem());

		// The location is reported 30 s after the start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// The reported city is written to two preference files, one of them under the districtCode
		// key.
		assertEquals("北京市", app().getSharedPreferences("cm_preferences", 0).getString("cityname", ""));
		assertEquals("北京市", app().getSharedPreferences("sp_logininfo", 0).getString("districtCode", ""));

		// Chat messages to this user raise the unread badge.
		EMChatManager.getInstance().login("13800000000", "x", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// Taken before sending, because the count may already be nonzero.
		int before = EMChatManager.getInstance().getUnreadMsgsCount();
		EMChatManager.getInstance().sendMessage(new EMMessage("20002", "13800000000", "你好"));
		EMChatManager.getInstance().sendMessage(new EMMessage("20003", "13800000000", "在吗"));
		// Only the first two messages are addressed to this user; the third is sent by the user.
		// So the badge shows the starting count plus 2.
		EMChatManager.getInstance().sendMessage(new EMMessage("13800000000", "20002", "在"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(before + 2), text(main, R.id.unread_msg_number));
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_number).getVisibility());
	}

	@Test
	public void userTabShowsTheProfileAndOpensItsScreens() throws Exception {
		UserActivity user = TestHost.start(UserActivity.class, new Intent());
		assertEquals("体验用户", text(user, R.id.username));
		// The point value "100" is shown with the "积分" suffix.
		assertEquals("100积分", text(user, R.id.pointcard_text));
		assertEquals("邀请码:DEMO01", text(user, R.id.inviteCode));
		Intent edit = click(user, R.id.user_avatar_layout);
		assertEquals(UserEditActivity.class.getName(), screen(edit));
		assertEquals("13800000000", edit.getStringExtra("phoneNum"));
		// The sex string "1" reaches the edit screen as an int extra. The -1 default would show up
		// if the extra were missing.
		assertEquals(1, edit.getIntExtra("sex", -1));
		assertEquals(Act_SaveTieZhiInfo.class.getName(), screen(click(user, R.id.layout_mycollect)));
		assertEquals(PointCardActivity.class.getName(), screen(click(user, R.id.layout_myPoint)));
		assertEquals("武汉市", click(user, R.id.layout_mycika).getStringExtra("districtCode"));
		assertEquals("DEMO01", click(user, R.id.layout_myshare).getStringExtra("inviteCode"));
		assertEquals(UserMyFangActivity.class.getName(), screen(click(user, R.id.layout_myfang)));
		assertEquals(GoodsOrderActivity.class.getName(), screen(click(user, R.id.layout_myorder)));
		// User 10001 has no member account, so this entry opens card binding.
		assertEquals(BindCardActivity.class.getName(), screen(click(user, R.id.layout_myfile)));

		PointCardActivity point = TestHost.start(PointCardActivity.class, new Intent());
		assertEquals("我的积分：100", text(point, R.id.tv_point));

		TestHost.loggedIn("10004");
		UserActivity member = TestHost.start(UserActivity.class, new Intent());
		assertEquals("张三", text(member, R.id.username));
		Intent file = click(member, R.id.layout_myfile);
		// User 10004 has account 8001, so the same entry opens the member archive, passing the
		// nickname along.
		assertEquals(MyFileActivity3.class.getName(), screen(file));
		assertEquals("张三", file.getStringExtra("username"));

		// Clearing the "login" prefs logs out, so the avatar click opens the login screen instead
		// of profile editing.
		app().getSharedPreferences("login", 0).edit().clear().commit();
		assertEquals(LoginActivity.class.getName(), screen(click(TestHost.start(UserActivity.class, new Intent()), R.id.user_avatar_layout)));
	}

	@Test
	public void editProfileAvatarAndInviteCode() throws Exception {
		// The controller is kept so the tab can be paused and resumed at the end to reload the
		// saved nickname.
		ActivityController<UserActivity> tab = Robolectric.buildActivity(UserActivity.class).setup();
		TestHost.settle();
		UserActivity user = tab.get();
		UserEditActivity edit = TestHost.start(UserEditActivity.class, click(user, R.id.user_avatar_layout));
		assertEquals("体验用户", text(edit, R.id.nicknametext));
		((TextView) edit.findViewById(R.id.phonenumtext)).setText("1380000");
		click(edit, R.id.savebutton);
		// A phone number shorter than 11 digits is rejected before anything is saved.
		assertEquals("电话格式不符，请重新输入", TestHost.toast());

		click(edit, R.id.icon);
		// Dialog item 0 starts a camera intent for a result. The result is fed back with a 40×30
		// bitmap in the "data" extra.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		((TextView) edit.findViewById(R.id.phonenumtext)).setText("13800000001");
		((TextView) edit.findViewById(R.id.nicknametext)).setText("小推拿");
		((TextView) edit.findViewById(R.id.writeinvitecodetext)).setText("NOPE");
		click(edit, R.id.savebutton);
		// The invite code "NOPE" is refused. The next lines check that the nickname and the new
		// image, whose name starts with IMG_, were saved all the same.
		assertEquals("添加邀请码失败", TestHost.toast());
		String saved = ask("user-info?userId=10001");
		assertTrue(saved, saved.contains("\"nickname\":\"小推拿\"") && saved.contains("\"image\":\"IMG_"));
		((TextView) edit.findViewById(R.id.writeinvitecodetext)).setText("FRIEND1");
		click(edit, R.id.savebutton);
		assertEquals("保存成功！", TestHost.toast());
		// With a valid invite code the save succeeds and closes the screen. The code is also
		// stored in the login prefs.
		assertTrue(edit.isFinishing());
		assertEquals("FRIEND1", app().getSharedPreferences("login", 0).getString("other_invite_code", ""));

		// The tab reloads the profile on resume, so the changed nickname appears without
		// recreating it.
		tab.pause().resume();
		TestHost.settle();
		assertEquals("小推拿", text(user, R.id.username));
	}

	static String ask(String actionAndQuery) throws Exception {
		// The backend host comes from the massage.server system property. The response body is
		// read fully and decoded as UTF-8, and the stream is closed on exit.
		try (InputStream in = new URL("http://" + System.getProperty("massage.server") + "/" + actionAndQuery).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void bindMemberCardAndSeeMemberInfoAndDeposits() throws Exception {
		ActivityController<BindCardActivity> screen = Robolectric.buildActivity(BindCardActivity.class, new Intent()).setup();
		TestHost.settle();
		BindCardActivity bind = screen.get();
		click(bind, R.id.tv_getcode);
		// An empty card number stops the code request with a toast.
		assertEquals("请输入会员卡号", TestHost.toast());
		((TextView) bind.findViewById(R.id.tv_bindcard_num)).setText("8002");
		click(bind, R.id.tv_getcode);
		// Card 8002 has no member-send-sms entry, so no phone is filled in.
		assertEquals("", text(bind, R.id.tv_phone));
		((TextView) bind.findViewById(R.id.tv_bindcard_num)).setText("8001");
		click(bind, R.id.tv_getcode);
		assertEquals("验证码已发送", TestHost.toast());
		assertEquals("8001", text(bind, R.id.tv_phone));
		click(bind, R.id.tv_savebutton);
		assertEquals("请填写验证码！！", TestHost.toast());
		((TextView) bind.findViewById(R.id.tv_bindcard_code)).setText("1357");
		click(bind, R.id.tv_savebutton);
		// A wrong code shows no success and leaves the screen open.
		assertFalse(bind.isFinishing());
		((TextView) bind.findViewById(R.id.tv_bindcard_code)).setText("2468");
		click(bind, R.id.tv_savebutton);
		assertEquals("绑定会员卡成功", TestHost.toast());
		// On success the bound account is returned to the caller in the result intent.
		assertEquals("8001", shadowOf(bind).getResultIntent().getStringExtra("account"));
		screen.destroy();
		// Destroying the screen must remove its SMS broadcast receiver.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")));
		// The member-bd action copied the phone into user 10001's account, so the user tab now
		// opens the member archive.
		assertEquals(MyFileActivity3.class.getName(), screen(click(TestHost.start(UserActivity.class, new Intent()), R.id.layout_myfile)));

		MemberInfoActivity info = TestHost.start(MemberInfoActivity.class, new Intent().putExtra("hyMemberId", "501").putExtra("phone", "13800000004")
				.putExtra("name", "张三").putExtra("blance", "500").putExtra("account", "8001"));
		// The click returns the intent the info screen built, and the archive screen is started
		// with it.
		ArchiveUserInfoActivity archive = TestHost.start(ArchiveUserInfoActivity.class, click(info, R.id.lay_my_geren_info));
		assertEquals("张三", text(archive, R.id.archive_user_info_name));
		assertEquals("500元", text(archive, R.id.archive_user_info_blance));
		DepositrecordsActivity deposits = TestHost.start(DepositrecordsActivity.class, click(info, R.id.lay_my_savemoney_info));
		ListView list = deposits.findViewById(R.id.xlv_deposit_xListView);
		// The 2 subtracted are the list's header and footer; the two rows left are the two
		// recharges.
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertTrue(row(list, "存款300元") != null && row(list, "2024-04-02") != null);

		MemberInfoActivity2 card = TestHost.start(MemberInfoActivity2.class, new Intent().putExtra("hyMemberId", "501"));
		assertEquals("8001", text(card, R.id.tv_number));
		assertEquals("300", text(card, R.id.tv_monery));
		// The card shows leftMoney 300 and leftTimes 5, the latter as "剩余5次". The times section is
		// visible for this card.
		assertEquals("剩余5次", text(card, R.id.tv_phone));
		assertEquals(View.VISIBLE, card.findViewById(R.id.cika_linear).getVisibility());
		assertTrue(row(card.findViewById(R.id.xlv_deposit_xListView_info), "存款200元") != null);
		assertEquals("存款信息", text(TestHost.start(SaveMoneyDetail.class, new Intent()), R.id.page_title));
	}

	@Test
	public void favouritesOpenTheirItemsAndCanBeDeleted() throws Exception {
		// The age list is written straight to prefs because this test does not start the main
		// screen that loads it. The prescription favourite reads the chosen age's value and times
		// from these keys.
		app().getSharedPreferences("agelist", 0).edit().putString("name0", "1岁以下").putString("value0", "1").putString("times0", "100")
				.putString("name1", "1-3岁").putString("value1", "2").putString("times1", "200").commit();
		Act_SaveTieZhiInfo saved = TestHost.start(Act_SaveTieZhiInfo.class, new Intent());
		ListView list = saved.findViewById(R.id.xListView);
		assertEquals(4, list.getAdapter().getCount() - 2);
		row(list, "宝宝咳嗽怎么办").performClick();
		assertEquals("701", TestHost.next(saved).getStringExtra("forumPostId"));
		Thread.sleep(600);
		row(list, "天河水").performClick();
		assertEquals("31", TestHost.next(saved).getStringExtra("id"));
		Thread.sleep(600);
		row(list, "健脾方").performClick();
		// Age item 1 has value "2" and times "200", which reach the prescription screen as
		// ageValue and pinci.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent fang = TestHost.next(saved);
		assertEquals(FoolishPrescribeDetailActivity.class.getName(), screen(fang));
		assertEquals("62", fang.getStringExtra("id"));
		assertEquals("2", fang.getStringExtra("ageValue"));
		assertEquals("200", fang.getStringExtra("pinci"));

		MyCollectionActivity collect = TestHost.start(MyCollectionActivity.class, new Intent());
		ListView tabList = collect.findViewById(R.id.xListView);
		// Tab 0 lists only the two type-3 favourites; tab 1 lists the single type-2 one.
		assertEquals(2, tabList.getAdapter().getCount() - 2);
		clickItem(tabList, "健脾方");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// Age item 0 gives times "100" as pinci.
		assertEquals("100", TestHost.next(collect).getStringExtra("pinci"));
		((android.widget.RadioButton) ((ViewGroup) collect.findViewById(R.id.tabGroup)).getChildAt(1)).performClick();
		assertEquals(1, tabList.getAdapter().getCount() - 2);
		clickItem(tabList, "天河水");
		assertEquals(StudyMassageItemActivity.class.getName(), screen(TestHost.next(collect)));
		((android.widget.RadioButton) ((ViewGroup) collect.findViewById(R.id.tabGroup)).getChildAt(0)).performClick();
		View row = row(tabList, "止咳方");
		// The listener is called directly, with the position computed from the row, so the confirm
		// dialog deletes that favourite.
		tabList.getOnItemLongClickListener().onItemLongClick(tabList, row, tabList.getPositionForView(row), 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.positiveButton).performClick();
		TestHost.settle();
		assertEquals("删除成功", TestHost.toast());
		// One prescription favourite remains, and the deleted title is no longer found in the
		// list.
		assertEquals(1, tabList.getAdapter().getCount() - 2);
		assertNull(row(tabList, "止咳方"));
	}

	@Test
	public void memberArchiveListsConsumptionPerStoreAndChild() throws Exception {
		TestHost.loggedIn("10004");
		MyFileActivity3 file = TestHost.start(MyFileActivity3.class, new Intent().putExtra("username", "张三"));
		AdapterView<?> stores = file.findViewById(R.id.baseinfo_listview);
		// The store list has one row per hy-in-store-list entry for this member, 2 in all.
		assertEquals(2, stores.getAdapter().getCount());
		assertEquals("张三", click(file, R.id.rl_person_info).getStringExtra("name"));
		assertEquals("501", click(file, R.id.rl_deposit_records).getStringExtra("hyMemberId"));

		stores.performItemClick(null, 0, 0);
		TestHost.settle();
		// Tapping a store opens a child picker dialog fragment that lists this member's two
		// children.
		DialogFragment picker = (DialogFragment) file.getSupportFragmentManager().findFragmentByTag("BabyInfoFragment");
		RecyclerView children = picker.getDialog().findViewById(R.id.recyclerView);
		assertEquals(2, children.getAdapter().getItemCount());
		shadowOf(Looper.getMainLooper()).idle();
		// The list is scrolled so the second child's row is bound before it is searched for.
		children.scrollToPosition(1);
		((View) row(children, "小美").findViewById(R.id.image).getParent()).performClick();
		TestHost.settle();
		ListView records = file.findViewById(R.id.filelv);
		// Child c2 at store 1 has records on two dates, one list row per date.
		assertEquals(2, records.getAdapter().getCount());
		row(items(records, "2024-05-01"), "推拿油").performClick();
		// Goods lines (type 2) only show a toast and open nothing.
		assertEquals("商品不可点击", TestHost.toast());
		// Service lines are grouped under their own date, so the first date holds only the goods
		// line.
		assertNull(row(items(records, "2024-05-01"), "艾灸"));
		row(items(records, "2024-05-08"), "艾灸").performClick();
		Intent detail = TestHost.next(file);
		assertEquals("光谷店", detail.getStringExtra("mdStoreName"));
		assertEquals("9003", detail.getStringExtra("hyServiceTimeId"));
		// Clicking the date row itself opens its first service, 9001.
		clickItem(records, "2024-05-08");
		assertEquals("9001", TestHost.next(file).getStringExtra("hyServiceTimeId"));

		// The detail screen loads reservation-order-info for service 9003. The prescription names
		// are joined with a line break.
		FileDetailActivity shown = TestHost.start(FileDetailActivity.class, detail);
		assertEquals("光谷店", text(shown, R.id.tv_storeName));
		assertEquals("李医生", text(shown, R.id.tv_doctorName));
		assertEquals("症状记录 : 咳嗽", text(shown, R.id.tv_symptomDetails));
		assertEquals("止咳方\n健脾方", text(shown, R.id.tv_nurseproject));
	}

	@Test
	public void healthArchiveShowsServicesPerChildAndExamReports() throws Exception {
		TestHost.loggedIn("10004");
		MyFileActivity file = TestHost.start(MyFileActivity.class, new Intent());
		AdapterView<?> children = file.findViewById(R.id.baseinfo_listview);
		assertEquals(2, children.getAdapter().getCount());
		assertEquals("13800000004", click(file, R.id.rl_person_info).getStringExtra("phone"));
		ListView records = file.findViewById(R.id.filelv);
		// With no child chosen yet, the list shows the first child's services. Service 9003 is
		// under the first child's date.
		row(items(records, "2024-05-01"), "艾灸").performClick();
		assertEquals("9003", TestHost.next(file).getStringExtra("hyServiceTimeId"));

		file.findViewById(R.id.archive_examination_List).performClick();
		TestHost.settle();
		// Switching to exam reports shows the two reports of child c1, one per date.
		assertEquals(2, records.getAdapter().getCount());
		row(items(records, "2024-04-01"), "85分").performClick();
		assertEquals("m1", TestHost.next(file).getStringExtra("medicalId"));

		file.findViewById(R.id.archive_store_List).performClick();
		// After switching back to the store view, child position 1 selects c2, whose single
		// service is 9004.
		children.performItemClick(null, 1, 1);
		TestHost.settle();
		row(items(records, "2024-06-01"), "捏脊").performClick();
		assertEquals("9004", TestHost.next(file).getStringExtra("hyServiceTimeId"));
	}
}
