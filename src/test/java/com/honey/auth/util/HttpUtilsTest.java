/*
 * Calls HttpUtils.loadData against a local backend and waits for its callbacks: a lookup filtered
 * by one key, a refused login, and a file upload followed by a list. Each test starts a fresh
 * backend on a free port and publishes its address in massage.server for HttpUtils to use. The
 * Handler records the JSON and text forms of a success and sets the shared done flag in onFinish.
 * await() polls that flag while pumping the main looper.
 */
package com.honey.auth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;

import com.loopj.android.http.RequestParams;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	/**
	 * Two stores to filter, and one demo login that the rejected-request test calls with a
	 * different password.
	 */
	private static final String DATA = "{\"store-list\": [{\"storeId\": \"1\", \"storeName\": \"甲店\"}, {\"storeId\": \"2\", \"storeName\": \"乙店\"}],"
			+ " \"login\": {\"demo\": {\"username\": \"13800000000\", \"password\": \"123456\", \"userId\": \"u1\"}}}";

	private Backend backend;
	private Activity activity;
	/**
	 * Set by Handler.onFinish and reset by await(), so each await waits for the next request to
	 * finish.
	 */
	private boolean done;

	private class Handler extends HttpUtils.MyAsyncHttpResponseHandler {
		JSONObject json;
		String text;

		@Override
		public void onMySuccess(JSONObject response) {
			json = response;
		}

		@Override
		public void onMySuccess(String response) {
			text = response;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			done = true;
		}
	}

	@Before
	public void setUp() throws Exception {
		backend = new Backend(DATA);
		// start(0) binds a free port and returns it, so parallel or repeated runs do not collide.
		System.setProperty("massage.server", "127.0.0.1:" + backend.start(0));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private void await() throws InterruptedException {
		// Polls up to 500 times at 20 ms, about 10 s, idling the main looper each time so
		// callbacks posted there run; fails if the request never finishes.
		for (int i = 0; i < 500 && !done; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done);
		done = false;
	}

	@Test
	public void successGivesTheMatchesAsJsonAndAsText() throws Exception {
		Handler h = new Handler();
		// Trailing arguments are key/value pairs; storeId=2 leaves one of the two stores, and the
		// text callback carries the same JSON.
		HttpUtils.loadData(activity, true, "store-list", h, "storeId", "2");
		await();
		assertEquals(1, h.json.getJSONArray("data").length());
		assertEquals("乙店", h.json.getJSONArray("data").getJSONObject(0).getString("storeName"));
		assertEquals(h.json.toString(), new JSONObject(h.text).toString());
	}

	@Test
	public void aRejectedRequestShowsTheTrailingText() throws Exception {
		Handler h = new Handler();
		// After the key/value pairs, a final odd argument is the text toasted when the request is
		// refused; neither success callback runs.
		HttpUtils.loadData(activity, false, "登录中...", "login", h, "username", "13800000000", "password", "654321", "type", "0", "登录失败");
		await();
		assertNull(h.json);
		assertNull(h.text);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUploadedFileKeepsItsNameInTheRecord() throws Exception {
		File file = new File(activity.getCacheDir(), "face.jpg");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		RequestParams params = new RequestParams();
		params.put("image", file);
		// A RequestParams holding a File is sent with the extra pairs; the saved record keeps the
		// file's name and gets a non-empty caseId.
		HttpUtils.loadData(activity, true, "case-add", new Handler(), params, "targetName", "小明");
		await();
		Handler h = new Handler();
		HttpUtils.loadData(activity, false, "case-list", h, "targetName", "小明");
		await();
		JSONObject record = h.json.getJSONArray("data").getJSONObject(0);
		assertEquals("face.jpg", record.getString("image"));
		assertFalse(record.getString("caseId").isEmpty());
	}
}
