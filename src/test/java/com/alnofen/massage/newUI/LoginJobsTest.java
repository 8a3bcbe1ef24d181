/*
 * Runs the login, account and terms screens against a backend seeded from DATA, checking toasts,
 * the screen started next and what the screens write into the "login", "config" and "sp_logininfo"
 * preference files. Each test gets a fresh backend in start(), and stop() also clears the property
 * that makes third-party authorisation succeed. Interaction goes through click(), which presses a
 * view, waits for background work with TestHost.settle() and hands back the next started intent.
 * ask() reads the backend directly to confirm what a screen saved.
 */
package com.alnofen.massage.newUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.TestHost;
import com.alnofen.massage.activity.ConditionsActivity;
import com.alnofen.massage.activity.MainAct;
import com.alnofen.massage.activity.MainActivity;
import com.alnofen.massage.activity.UserEditActivity;
import com.alnofen.massage.activity.UserRegActivity;
import com.alnofen.massage.activity.UserSetPwdActivity;
import com.alnofen.massage.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import backend.Backend;

/** Start, login, third-party login, register, terms and password jobs, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * Seed keyed by backend action: the demo login accepts its phone with the password or the
	 * code, the "qq" login matches an openId whose mobile is empty so binding is required,
	 * sms-code-check accepts the two phone/code pairs used by binding and registration, and the
	 * two password entries serve the reset by code and the change from the old password.
	 */
	static final String DATA = """
			{"login": {
				"demo": {"username": "13800000000", "password": "123456", "checkCode": "1234", "userId": "10001", "userName": "13800000000",
					"pw": "123456", "mobile": "13800000000", "nickName": "体验用户", "huanxin": "1", "customerServiceValue": "20001#4000000000"},
				"qq": {"openId": "qq-7", "type": "2", "userId": "10002", "userName": "qq10002", "mobile": "", "huanxin": "1",
					"customerServiceValue": "20001#4000000000"}},
			 "sms-code-login": {"demo": {"mobile": "13800000000"}},
			 "sms-code": [{}], "reg-sms-code": [{}],
			 "sms-code-check": {"a": {"mobile": "13900000002", "code": "5678"}, "b": {"mobile": "13900000003", "code": "4321"}},
			 "password": [{"mobile": "13900000003", "code": "4321", "userId": "10003"}, {"mobile": "13800000000", "oldPassword": "123456"}],
			 "about-url-list": {"a": {"helpUrl": "http://h/help", "termsUrl": "http://h/terms", "instructionUrl": "http://h/use", "aboutUrl": "http://h/about"}},
			 "user": {"10002": {"userId": "10002", "mobile": ""}}}
			""";

	private Backend backend;

	@Before
	public void start() throws Exception {
		backend = TestHost.backend(DATA);
	}

	@After
	public void stop() {
		backend.stop();
		// Clearing the uid makes any later QQ login fail authorisation again, as the third-party
		// test expects at its start.
		System.clearProperty("umeng.oauth.uid");
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns null when the click started nothing, which the tests use to show that a refused
	 * request stays on the same screen.
	 */
	private static Intent click(Activity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		TestHost.settle();
		return TestHost.next(a);
	}

	static String ask(String actionAndQuery) throws Exception {
		// massage.server holds host and port of the running backend, in the form HttpUtilsTest
		// sets it; the whole reply is read and decoded as UTF-8.
		try (InputStream in = new URL("http://" + System.getProperty("massage.server") + "/" + actionAndQuery).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstRunShowsTheGuideThenAutoLoginUsesTheStoredPassword() throws Exception {
		// With no isnew flag stored, LoginActivity first sends the user to the MainAct guide.
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent guide = TestHost.next(first);
		assertEquals(MainAct.class.getName(), guide.getComponent().getClassName());
		MainAct mainAct = Robolectric.buildActivity(MainAct.class, guide).setup().get();
		androidx.viewpager.widget.ViewPager pager = mainAct.findViewById(R.id.myViewPager_MAct);
		// Jump to the last guide page without animation and idle the looper so its views exist;
		// every child with a click listener is pressed, since pager children need not follow page
		// order.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		assertTrue(mainAct.isFinishing());
		// Leaving the guide stores isnew=false in "config", so later starts skip it.
		assertFalse(app().getSharedPreferences("config", 0).getBoolean("isnew", true));

		// A wrong stored password: the server refuses, the login form shows.
		app().getSharedPreferences("login", 0).edit().putString("username", "13800000000").putString("password", "000000").commit();
		// Stored credentials trigger an auto-login; with the wrong password the server refuses,
		// the black splash overlay is hidden and no screen is started.
		LoginActivity wrong = TestHost.start(LoginActivity.class, new Intent());
		assertEquals("登录失败", TestHost.toast());
		assertEquals(View.GONE, wrong.findViewById(R.id.img_blackbg).getVisibility());
		assertNull(TestHost.next(wrong));

		// The right one: after the splash, the main screen opens.
		app().getSharedPreferences("login", 0).edit().putString("password", "123456").commit();
		LoginActivity auto = TestHost.start(LoginActivity.class, new Intent());
		// The main screen starts only after a splash delay, so the looper is advanced 1200 ms
		// before checking; a successful login also stores the server's userId.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals(MainActivity.class.getName(), TestHost.next(auto).getComponent().getClassName());
		assertEquals("10001", app().getSharedPreferences("login", 0).getString("userId", ""));
	}

	@Test
	public void smsCodeLoginChecksPhoneAndCode() throws Exception {
		// isnew=false skips the guide, and needAnimation=false leaves the form usable at once.
		app().getSharedPreferences("config", 0).edit().putBoolean("isnew", false).commit();
		LoginActivity login = TestHost.start(LoginActivity.class, new Intent().putExtra("needAnimation", false));
		// Code button checks in order: an empty phone, then a number not shaped like a mobile; a
		// valid one starts the countdown label at 60 s.
		click(login, R.id.bnt_getvcode);
		assertEquals("请输入手机号", TestHost.toast());
		type(login, R.id.phonenumber_edittext, "12345");
		click(login, R.id.bnt_getvcode);
		assertEquals("请输入正确的手机号", TestHost.toast());
		type(login, R.id.phonenumber_edittext, "13800000000");
		click(login, R.id.bnt_getvcode);
		assertEquals("(60s)", ((TextView) login.findViewById(R.id.bnt_getvcode)).getText().toString());
		click(login, R.id.bnt_login);
		assertEquals("验证码不能为空", TestHost.toast());
		// A phone the sms-code-login data does not know passes the local checks but is refused by
		// the server; clearing the phone afterwards is caught locally again.
		type(login, R.id.phonenumber_edittext, "13900000009");
		type(login, R.id.edt_vcode, "1234");
		assertNull(click(login, R.id.bnt_login));
		assertEquals("登录失败", TestHost.toast());
		type(login, R.id.phonenumber_edittext, "");
		click(login, R.id.bnt_login);
		assertEquals("手机号不能为空", TestHost.toast());
	}

	@Test
	public void thirdPartyLoginWithoutMobileBindsOne() throws Exception {
		app().getSharedPreferences("config", 0).edit().putBoolean("isnew", false).commit();
		LoginActivity login = TestHost.start(LoginActivity.class, new Intent().putExtra("needAnimation", false));
		// Without umeng.oauth.uid the QQ authorisation fails; with it, the uid matches the qq
		// openId whose mobile is empty, so binding follows and otherlogintype "2" is remembered.
		click(login, R.id.QQlogin);
		assertEquals("授权错误", TestHost.toast());
		System.setProperty("umeng.oauth.uid", "qq-7");
		System.setProperty("umeng.oauth.name", "小明");
		Intent next = click(login, R.id.QQlogin);
		assertEquals(BindMobileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", app().getSharedPreferences("login", 0).getString("otherlogintype", ""));

		BindMobileActivity bind = TestHost.start(BindMobileActivity.class, next);
		// A seven-digit number is refused before any code is sent.
		type(bind, R.id.et_bind_phone, "1390000");
		click(bind, R.id.btn_bind_code);
		assertEquals("请输入正确的手机号", TestHost.toast());
		type(bind, R.id.et_bind_phone, "13900000002");
		click(bind, R.id.btn_bind_code);
		assertEquals("验证码已发送", TestHost.toast());
		// A wrong code is refused by the server and starts nothing; the matching code opens the
		// main screen and writes the mobile into user 10002's record, read back through ask().
		type(bind, R.id.et_bind_code, "0000");
		assertNull(click(bind, R.id.btn_bind));
		assertEquals("短信验证失败", TestHost.toast());
		type(bind, R.id.et_bind_code, "5678");
		assertEquals(MainActivity.class.getName(), click(bind, R.id.btn_bind).getComponent().getClassName());
		assertTrue(ask("user-info?userId=10002").contains("\"mobile\":\"13900000002\""));
	}

	@Test
	public void registerWithSmsCodeAndTheTermsPages() throws Exception {
		UserRegActivity reg = TestHost.start(UserRegActivity.class, new Intent().putExtra("title", "用户注册").putExtra("type", 1));
		// A ten-digit number fails the phone check on the code button.
		type(reg, R.id.userphone, "1390000000");
		click(reg, R.id.time_count);
		assertEquals("请填写正确的电话号码", TestHost.toast());
		type(reg, R.id.userphone, "13900000003");
		click(reg, R.id.login_btn);
		assertEquals("输入密码不能为空", TestHost.toast());
		type(reg, R.id.pwd_reg, "abc123");
		// tips_check_ureg toggles acceptance of the terms: after one click registration is
		// refused, and the second click restores acceptance.
		click(reg, R.id.tips_check_ureg);
		click(reg, R.id.login_btn);
		assertEquals("请确认《用户协议》和《隐私政策》", TestHost.toast());
		click(reg, R.id.tips_check_ureg);
		type(reg, R.id.phonecode, "1111");
		click(reg, R.id.login_btn);
		// A wrong code fails on the server; the right one toasts success, finishes the screen and
		// saves the password under "login" and the new userId under "sp_logininfo".
		assertEquals("短信验证失败", TestHost.toast());
		type(reg, R.id.phonecode, "4321");
		click(reg, R.id.login_btn);
		assertEquals("注册成功", TestHost.toast());
		assertTrue(reg.isFinishing());
		assertEquals("abc123", app().getSharedPreferences("login", 0).getString("password", ""));
		assertEquals("10003", app().getSharedPreferences("sp_logininfo", 0).getString("userId", ""));
		// The terms link still starts WebActivity after the screen is finishing, with a URL ending
		// in mkey=agreement.
		Intent terms = click(reg, R.id.nomoretips_ureg);
		assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
		assertTrue(terms.getStringExtra("url").endsWith("mkey=agreement"));

		// ConditionsActivity loads termsUrl from about-url-list, and accepting returns RESULT_OK
		// with the oauth extra passed back unchanged so the caller knows which login to resume.
		ConditionsActivity conditions = TestHost.start(ConditionsActivity.class, new Intent().putExtra("oauth", "qq"));
		assertEquals("http://h/terms", shadowOf((WebView) conditions.findViewById(R.id.web_Conditions)).getLastLoadedUrl());
		click(conditions, R.id.tips_check_ureg);
		assertEquals(Activity.RESULT_OK, shadowOf(conditions).getResultCode());
		assertEquals("qq", shadowOf(conditions).getResultIntent().getStringExtra("oauth"));
	}

	@Test
	public void phoneLoginUsersChangeTheirPassword() throws Exception {
		app().getSharedPreferences("config", 0).edit().putBoolean("isnew", false).commit();
		LoginActivity login = TestHost.start(LoginActivity.class, new Intent().putExtra("needAnimation", false));
		type(login, R.id.phonenumber_edittext, "13800000000");
		type(login, R.id.edt_vcode, "1234");
		// A phone-code login is a normal session, so the change-password entry is allowed.
		click(login, R.id.bnt_login);
		UserEditActivity edit = TestHost.start(UserEditActivity.class, new Intent());
		Intent next = click(edit, R.id.changepassword);
		assertEquals(UserSetPwdActivity.class.getName(), next.getComponent().getClassName());

		UserSetPwdActivity pwd = TestHost.start(UserSetPwdActivity.class, next);
		// Confirm checks in order: empty old password, then the two new entries must match, then
		// the server checks the old password.
		click(pwd, R.id.confirm);
		assertEquals("旧密码不能为空", TestHost.toast());
		type(pwd, R.id.text, "111111");
		type(pwd, R.id.text1, "654321");
		type(pwd, R.id.text2, "654320");
		click(pwd, R.id.confirm);
		assertEquals("两次输入密码不一致", TestHost.toast());
		type(pwd, R.id.text2, "654321");
		assertNull(click(pwd, R.id.confirm));
		assertEquals("修改密码失败", TestHost.toast());
		type(pwd, R.id.text, "123456");
		// On success the stored password is blanked and LoginActivity starts with
		// FLAG_ACTIVITY_CLEAR_TASK, so the user must sign in again.
		Intent relogin = click(pwd, R.id.confirm);
		assertEquals("修改密码成功，请重新登录", TestHost.toast());
		assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
		assertTrue((relogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertEquals("", app().getSharedPreferences("login", 0).getString("password", null));

		// A stored otherlogintype marks a third-party session; the change-password entry then only
		// toasts and starts nothing.
		app().getSharedPreferences("login", 0).edit().putString("otherlogintype", "2").commit();
		assertNull(click(TestHost.start(UserEditActivity.class, new Intent()), R.id.changepassword));
		assertEquals("第三方登录无法修改密码!", TestHost.toast());
	}
}
