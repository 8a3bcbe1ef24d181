package com.alnofen.massage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.ue.asf.app.ASFApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * What the host does for the tests: the backend stand-in on a loopback port with a test's own
 * data, a logged-in user, the SDK-35 ActivityGroup fix, and waiting for the main looper.
 */
public final class TestHost {

	private TestHost() {
	}

	/** Starts the backend stand-in with the given JSON tables and points the app at it. */
	public static Backend backend(String json) throws Exception {
		Backend backend = new Backend(json);
		System.setProperty("massage.server", "127.0.0.1:" + backend.start(0));
		return backend;
	}

	/** Stores what a login stores for the given user (prefs "login" and "sp_logininfo"). */
	public static void loggedIn(String userId) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("login", 0).edit().putString("userId", userId).putString("username", "13800000000").commit();
		app.getSharedPreferences("sp_logininfo", 0).edit().putString("userId", userId).commit();
	}

	/** Host fix for ActivityGroup on SDK 35 under Robolectric (see README). */
	public static void allowActivityGroups() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> api = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		final Object real = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		Object proxy = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] { api }, (p, m, a) ->
				"sandboxActivitySdkBasedContext".equals(m.getName()) ? Boolean.FALSE : m.invoke(real, a));
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", proxy);
	}

	/**
	 * As on a device, external storage stays the folder the app's static paths took when they were
	 * first read (Robolectric gives each test its own), and FileProvider finds its roots afresh.
	 */
	public static void sameStorage() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(ASFApplication.SD_PATH));
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<String, Object>());
	}

	/** Runs the main looper until done (network answers arrive on it), at most 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets pending network answers arrive (about 0.8 s). */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts an activity as the system would for the given intent and lets it load. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next activity the given one started, or null; an activity of this app must be registered in the manifest. */
	public static Intent next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent != null && intent.getComponent() != null && activity.getPackageManager().resolveActivity(intent, 0) == null) {
			throw new AssertionError("not in the manifest: " + intent.getComponent().getClassName());
		}
		return intent;
	}
}
