/*
 * Robolectric test that walks the app from launch to the main tabs against a local backend loaded
 * from a JSON file, saving a PNG of each screen on the way. Setup starts the backend and puts its
 * loopback address into the massage.server system property before any activity is built, and
 * teardown stops it. The test chains the screens itself: it reads the intent a screen started,
 * builds the next activity from that intent, and runs the main looper so server replies arrive
 * before a screen is drawn or checked.
 */
package com.alnofen.massage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnofen.massage.activity.MainAct;
import com.alnofen.massage.activity.MainActivity;
import com.alnofen.massage.newUI.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import backend.Backend;

/**
 * The app's start, as a user sees it: splash, the guide on a first run, login with the demo
 * account, then MainActivity with its five tabs. Each screen is written to target/screens/*.png.
 * Run alone: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

	private Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend(Paths.get("stubs/backend/demo.json"));
		// The port that start returns goes into massage.server, so each run uses whatever port the
		// backend got.
		System.setProperty("massage.server", "127.0.0.1:" + backend.start(0));
		// Needed before MainActivity is built, because its tabs are activities held by a
		// LocalActivityManager.
		TestHost.allowActivityGroups();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	static void screen(Activity activity, String name) throws Exception {
		// Idling first runs posted layout work and delivered replies, so the bitmap shows the
		// settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// 720 x 1280 pixels matches the configured 360dp x 640dp screen at xhdpi, which is 2
		// pixels per dp.
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + name + " (" + activity.getClass().getSimpleName() + ")");
	}

	@Test
	public void startsFromTheLauncherAndLogsInToTheHomeTab() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		screen(login, "1-splash");
		// The splash screen has already queued the guide's intent by the time setup returns, so it
		// can be read without waiting.
		Intent guide = shadowOf(login).getNextStartedActivity();
		assertEquals(MainAct.class.getName(), guide.getComponent().getClassName());
		MainAct mainAct = Robolectric.buildActivity(MainAct.class, guide).setup().get();
		screen(mainAct, "2-guide");
		// Finishing the guide leaves the login activity as the one under test for the next steps.
		mainAct.finish();

		((EditText) login.findViewById(R.id.phonenumber_edittext)).setText("13800000000");
		((EditText) login.findViewById(R.id.edt_vcode)).setText("1234");
		login.findViewById(R.id.bnt_login).performClick();
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns from the queue, so the array keeps
		// the one the lambda polled for the asserts below.
		TestHost.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		screen(login, "3-login");
		assertNotNull("login opens the next screen", next[0]);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		TestHost.settle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Index 2 of the five tabs, the home tab, is the one MainActivity opens on.
		assertEquals(2, pager.getCurrentItem());
		String[] tabs = { "4-tab-stores", "5-tab-consult", "6-tab-home", "7-tab-shop", "8-tab-user" };
		for (int i = 0; i < tabs.length; i++) {
			// Passing false switches the page at once, without a scroll animation that would still
			// be running when the screen is captured.
			pager.setCurrentItem(i, false);
			TestHost.settle();
			screen(main, tabs[i]);
		}
		// The activity registered under the tab id "a" holds the store list checked here.
		ListView stores = (ListView) main.getLocalActivityManager().getActivity("a").findViewById(R.id.listView);
		// Position getHeaderViewsCount() skips the list's header rows, so this is the first store
		// row.
		View first = stores.getAdapter().getView(stores.getHeaderViewsCount(), null, stores);
		assertEquals("小儿推拿东城店 606m", ((TextView) first.findViewById(R.id.title)).getText() + " "
				+ ((TextView) first.findViewById(R.id.distance)).getText());
	}
}
