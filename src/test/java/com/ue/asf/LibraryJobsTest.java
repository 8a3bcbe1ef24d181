package com.ue.asf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.ue.asf.activity.APNWebViewActivity;
import com.ue.asf.activity.ASFMainActivity;
import com.ue.asf.activity.BackObserverActivity;
import com.ue.asf.activity.BaseActivity;
import com.ue.asf.activity.UpdateActivity;
import com.ue.asf.activity.VideoViewActivity;
import com.ue.asf.activity.util.IntentHelper;
import com.ue.asf.activity.util.UpdateData;
import com.ue.asf.adapter.AsyncImageLoader;
import com.ue.asf.adapter.AutoCompleteAdater;
import com.ue.asf.adapter.JSONImageListViewAdapter;
import com.ue.asf.adapter.XMVCCursorAdapter;
import com.ue.asf.adapter.XMVCJSONAdapter;
import com.ue.asf.adapter.XSimpleCursorTreeAdapter;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.app.RefreshDataService;
import com.ue.asf.bitmap.BitmapHelper;
import com.ue.asf.cordova.plugin.ASFPlugin;
import com.ue.asf.cordova.plugin.CustomPlugin;
import com.ue.asf.data.DatabaseHelper;
import com.ue.asf.data.simple.DataTable;
import com.ue.asf.data.simple.JSONDataTable;
import com.ue.asf.fragment.DataFragment;
import com.ue.asf.http.ImageDownloader;
import com.ue.asf.mvc.XControler;
import com.ue.asf.sms.OnReadSMSLisenter;
import com.ue.asf.sms.SMSReader;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskListener;
import com.ue.asf.task.executor.AsyncTaskExecutor;
import com.ue.asf.task.executor.TaskPoolExecutor;
import com.ue.asf.task.executor.TaskQueueExecutor;
import com.ue.asf.task.executor.ThreadExecutor;
import com.ue.asf.ui.widget.DateTextView;
import com.ue.asf.util.APKHelper;
import com.ue.asf.util.APNUtil;
import com.ue.asf.view.OnZoomLisenter;
import com.ue.asf.view.ZoomSurfaceView;
import com.ue.asf.view.webView.WebViewActivity;
import com.ue.asf.view.webView.WebViewFragment;
import com.ue.asf.view.webView.XJavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xsf.Result;
import xsf.util.DateHelper;

/** 库的数据、文件下载、HTTP、任务与界面部件，按调用方的用法运行 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

	/**
	 * JUnit builds a new test instance per test method, so each test gets its own set-up plain
	 * Activity. It serves as the context for widgets and the database, and as the host whose
	 * started intents are inspected.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Polls up to 300 times with a 20 ms sleep, roughly six seconds in all. It fails through
	 * assertTrue if the condition is still false after the last round.
	 */
	static void await(BooleanSupplier done) throws Exception {
		// Idling the main looper after each sleep runs the callbacks that background work posted
		// to it. Without this, results delivered on the main thread would never arrive and the
		// wait would time out.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Joins the text of the given TextView ids in a row with "|". For example, text1 "A" and text2
	 * "B" give "A|B". The separator goes only between items, so a single id gives its bare text.
	 * Each id must name a TextView inside the row.
	 */
	static String text(View row, int... ids) {
		String s = "";
		for (int id : ids) s += (s.isEmpty() ? "" : "|") + ((TextView) row.findViewById(id)).getText();
		return s;
	}

	/**
	 * The xy array holds pointer pairs x0,y0,x1,y1 and so on. The pointer count is half its
	 * length, so an odd trailing value is ignored. Pointer ids are assigned 0, 1 and so on in
	 * array order.
	 */
	static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Down time and event time are 0, and the remaining meta, button, precision, device, edge,
		// source and flag arguments are fixed. Only the action and the pointers vary between
		// calls.
		return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Sets USER_ID before saving because save stamps user columns from it; the edit test reads
	 * back UPDATEUSERID as this value. The rows are saved without an ID, and later code reads an
	 * ID from the stored row, so save fills the key itself.
	 */
	DatabaseHelper patients() throws Exception {
		ASFApplication.USER_ID = "10001";
		DatabaseHelper db = DatabaseHelper.open(activity);
		// IF NOT EXISTS keeps a second call within one test from failing on the create, although
		// that call would insert both rows again.
		db.open().execSQL("CREATE TABLE IF NOT EXISTS PATIENT(ID TEXT, NAME TEXT, PHONE TEXT, VIP TEXT, DELETED INTEGER,"
				+ " CREATETIME TEXT, CREATEUSERID TEXT, UPDATETIME TEXT, UPDATEUSERID TEXT)");
		assertTrue(db.save("PATIENT", "ID", new JSONObject("{NAME:'张三', PHONE:'13800000001', VIP:'1'}")));
		assertTrue(db.save("PATIENT", "ID", new JSONObject("{NAME:'李四', PHONE:'13800000002', VIP:'0'}")));
		return db;
	}

	/**
	 * A cursor list shows the seeded rows, one row's data moves into a form, and the edited form
	 * saves back over the same record rather than adding one.
	 */
	@Test
	public void dataListedAndEditedInAForm() throws Exception {
		DatabaseHelper db = patients();
		XControler rows = new XControler(activity); // 列表：按绑定把每行填入两行文字的行布局
		rows.bind(android.R.id.text1, "NAME");
		rows.bind(android.R.id.text2, "PHONE");
		ListView list = new ListView(activity);
		// The query aliases rowid as _id because cursor adapters need that column. ORDER BY PHONE
		// fixes which row comes first for the assertions below.
		list.setAdapter(new XMVCCursorAdapter(rows, activity, 0, "SELECT rowid AS _id, ID, NAME, PHONE, VIP FROM PATIENT ORDER BY PHONE", android.R.layout.simple_list_item_2));
		List<String> shown = new ArrayList<String>();
		// A null convertView makes the adapter build every row view fresh, so each text read comes
		// from that position's own binding.
		for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(text(list.getAdapter().getView(i, null, list), android.R.id.text1, android.R.id.text2));
		assertEquals(List.of("张三|13800000001", "李四|13800000002"), shown);

		LinearLayout form = new LinearLayout(activity); // 表单：一行的数据放进表单，改电话后保存回原记录
		EditText name = new EditText(activity), phone = new EditText(activity);
		CheckBox vip = new CheckBox(activity);
		for (View v : new View[] { name, phone, vip }) { v.setId(View.generateViewId()); form.addView(v); }
		activity.setContentView(form);
		XControler c = new XControler(activity);
		c.bind(name.getId(), "NAME");
		c.bind(phone.getId(), "PHONE");
		c.bind(vip.getId(), "VIP");
		// The adapter stores each row as a JSONObject in the row view's tag, and this is how the
		// form gets its data.
		JSONObject row = (JSONObject) list.getAdapter().getView(0, null, list).getTag();
		c.setJSONObject(row);
		assertEquals("张三", name.getText().toString());
		// The checkbox is bound to VIP and comes up checked for the stored value '1'.
		assertTrue(vip.isChecked());
		phone.setText("13900000009");
		vip.setChecked(false);
		// getJSONObject yields only the bound fields, and ID is not bound. Adding it back makes
		// save update the existing record; the count of 2 below confirms no insert happened.
		JSONObject edited = c.getJSONObject().put("ID", row.getString("ID"));
		assertTrue(db.save("PATIENT", "ID", edited));
		JSONObject back = db.queryJSONObject("PATIENT", "NAME,PHONE,VIP,UPDATEUSERID", row.getString("ID"));
		// The keys come back in the order the column list asked for. UPDATEUSERID carries the
		// USER_ID set in patients.
		assertEquals("{\"NAME\":\"张三\",\"PHONE\":\"13900000009\",\"VIP\":\"0\",\"UPDATEUSERID\":\"10001\"}", back.toString());
		assertEquals(2L, (long) db.queryLongValue("SELECT count(*) FROM PATIENT"));
		c.getView().setJSONArray(new JSONArray("[{NAME:'王五', PHONE:'13700000003'}, {NAME:'多出的一行'}]")); // 数组比表单的项集多一行：多的不填
		// Only the first array element reaches the form, so the extra element changes nothing
		// here.
		assertEquals("王五|13700000003", name.getText() + "|" + phone.getText());
	}

	/**
	 * Covers keyed saves, lookups, paging, logical deletion and an in-memory JSON table.
	 */
	@Test
	public void dataRules() throws Exception {
		DatabaseHelper db = patients();
		assertFalse("键字段缺失时不保存", db.save("PATIENT", new String[] { "PHONE" }, new JSONObject("{NAME:'王五'}")));
		// With PHONE as the key, an existing phone number turns the save into an update of that
		// record's NAME.
		assertTrue(db.save("PATIENT", new String[] { "PHONE" }, new JSONObject("{PHONE:'13800000002', NAME:'李四四'}")));
		assertNull("没有的记录", db.queryJSONObject("PATIENT", "NAME", "nobody"));
		assertEquals("李四四", db.queryStringValue("SELECT NAME FROM PATIENT WHERE PHONE=?", new String[] { "13800000002" }));
		DataTable page = db.query("PATIENT", new String[] { "ID", "NAME" }, null, null, 1, 5); // 从第1行起最多5行
		// Two rows exist and the page starts at offset 1, so only one row comes back.
		assertEquals(1, page.size());
		// Rows in a DataTable are reached through a row id from getRowId(index), not by position
		// directly.
		assertEquals("李四四", page.get(page.getRowId(0)).getString("NAME"));
		assertTrue(db.logicDelete("PATIENT", "PHONE", "13800000001"));
		// logicDelete keeps the row and marks DELETED with -1 instead of removing it.
		assertEquals("-1", db.queryStringValue("SELECT DELETED FROM PATIENT WHERE PHONE='13800000001'"));
		JSONDataTable table = new JSONDataTable();
		table.add("[{ID:7, NAME:'甲'}, {ID:8, NAME:'乙'}, {NAME:'无编号'}]");
		table.add("不是JSON");
		// The input gives three array rows, one without ID, plus a string that does not parse.
		// After deleting id 7 the table is expected to hold two rows, with id 8 still reachable by
		// its id.
		table.delete(7L);
		assertEquals(2, table.size());
		assertEquals("乙", table.get(8L).getString("NAME"));
	}

	/**
	 * A local HTTP server plays the update site. It covers the web-content update, the package
	 * update path through UpdateActivity, image downloading with a disk cache, and bitmap cutting.
	 */
	@Test
	public void updateCheckDownloadAndImages() throws Exception {
		com.alnofen.massage.TestHost.sameStorage();
		// One 4x4 PNG is served as both a.png and b.png.
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) { z.putNextEntry(new ZipEntry("www/index.html")); z.write("<p>首页</p>".getBytes()); }
		// Each served path maps to its bytes. "nozip" has a version file but no archive, "old"
		// reports version 0, "app" reports a higher required version, and "none" has nothing.
		Map<String, byte[]> site = Map.of("/app/version.txt", "{version: 2.5, required: true}".getBytes(), "/old/version.txt", "{version: 0}".getBytes(),
				"/app/account.zip", "APK".getBytes(), "/img/a.png", png.toByteArray(), "/img/b.png", png.toByteArray(),
				"/www/version.txt", "2.0".getBytes(), "/www/www.zip", zip.toByteArray(), "/nozip/version.txt", "2.0".getBytes());
		// Port 0 lets the system choose a free port, and base is built from the port actually
		// bound.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			byte[] out = site.get(x.getRequestURI().getPath());
			// Paths missing from the map get 404. A length of -1 tells HttpServer that no body
			// follows.
			x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
			if (out != null) x.getResponseBody().write(out);
			x.close();
		});
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		try {
			BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
			File work = new File(ASFApplication.getWorkDir()); // 首次运行：工作目录还没有
			// Deletes deepest paths first (reverse order), so every directory is already empty
			// when its own delete runs.
			if (work.exists()) try (Stream<java.nio.file.Path> all = Files.walk(work.toPath())) { all.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
			// Listeners may be called from worker threads, hence a thread-safe list.
			List<String> told = new CopyOnWriteArrayList<String>();
			for (String dir : new String[] { "nozip/", "www/" }) { // 网页内容更新：先是服务器上没有压缩包
				UpdateData update = new UpdateData(host, base + dir, "www.zip");
				update.setOnUpdateDataLisenter(new UpdateData.OnUpdateDataLisenter() {
					public void succeed() { told.add("完成"); }
					public void error() { told.add("出错"); }
				});
				update.start();
				// told accumulates across both rounds: the nozip round waits for one entry and the
				// www round for two.
				await(() -> told.size() == (dir.equals("www/") ? 2 : 1));
			}
			// The missing archive reports an error, while the www round downloads and unpacks the
			// archive and reports success.
			assertEquals(List.of("出错", "完成"), told);
			assertEquals("<p>首页</p>", new String(Files.readAllBytes(new File(work, "www/index.html").toPath())));
			// After a successful unpack, the version read from www/version.txt is stored as
			// dataVersion in the "config" preferences.
			assertEquals(2.0f, host.getSharedPreferences("config", 0).getFloat("dataVersion", 0), 0);
			assertFalse("已是最新版", APKHelper.updateAPK(host, base + "old/"));
			assertFalse("没有版本文件", APKHelper.updateAPK(host, base + "none/"));
			// Only the site with a newer version returns true: version 0 is not newer, and a 404
			// version file gives false.
			assertTrue(APKHelper.updateAPK(host, base + "app/"));
			// updateAPK starts the update screen for a result, and this intent is reused to build
			// UpdateActivity. The plain started-activity record on host is read off as well.
			Intent update = shadowOf(host).getNextStartedActivityForResult().intent;
			shadowOf(host).getNextStartedActivity();
			UpdateActivity up = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			// Because the version file marks the update as required, the dialog hides its cancel
			// button.
			assertEquals("必须更新时没有取消", View.GONE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The download runs off the main thread, so the test waits until UpdateActivity starts
			// the installer.
			await(() -> shadowOf(up).peekNextStartedActivity() != null);
			Intent install = shadowOf(up).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals("安装包交给安装程序的是content地址", "content", install.getScheme());
			assertTrue(Intent.FLAG_GRANT_READ_URI_PERMISSION == (install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));
			// Reading the granted content URI through the resolver returns exactly the served
			// package bytes.
			assertEquals("APK", new String(up.getContentResolver().openInputStream(install.getData()).readAllBytes()));

			AsyncImageLoader loader = new AsyncImageLoader("images/", false); // 图片先下载到工作目录再显示
			Map<String, Object> got = new ConcurrentHashMap<String, Object>();
			for (String name : new String[] { "a.png", "b.png", "none.png" })
				loader.loadDrawable(base + "img/" + name, (d, url) -> got.put(url.substring(url.lastIndexOf('/') + 1), d == null ? "没有" : d));
			await(() -> got.size() == 3);
			assertTrue(got.get("a.png") instanceof Drawable && got.get("b.png") instanceof Drawable);
			assertEquals("没有", got.get("none.png"));
			// Downloaded images are written under the work directory in the folder given to the
			// loader.
			assertTrue(new File(ASFApplication.getWorkDir() + "images/b.png").exists());
			// With a null callback, a second request for an already loaded URL still returns a
			// drawable immediately, taken from the cache.
			assertNotNull("再取时用缓存", loader.loadDrawable(base + "img/a.png", null));

			Bitmap grid = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888); // 裁图：每个像素颜色不同，从(1,2)起裁2x2
			// Pixel (i % 4, i / 4) gets the opaque colour i. So (1,2) holds 9 and (2,3) holds 14.
			for (int i = 0; i < 16; i++) grid.setPixel(i % 4, i / 4, 0xff000000 | i);
			Bitmap part = BitmapHelper.cut(grid, 1, 2, 2, 2, 1f);
			// Cutting 2x2 from (1,2) with factor 1f maps part (0,0) to grid (1,2) and part (1,1)
			// to grid (2,3).
			assertEquals(grid.getPixel(1, 2) + "," + grid.getPixel(2, 3), part.getPixel(0, 0) + "," + part.getPixel(1, 1));
		} finally {
			// Stopping in finally frees the port even when an assertion above fails.
			http.stop(0);
		}
	}

	/**
	 * Each task's doing marks its Result true only when it runs off the test thread, and update
	 * records the name only when it is called back on that thread with a true result. So a name
	 * appears in done only if the work ran in the background and the result came back on the main
	 * thread.
	 */
	@Test
	public void tasksWorkOffTheMainThreadAndUpdateOnIt() throws Exception {
		final Thread main = Thread.currentThread();
		final List<String> done = new CopyOnWriteArrayList<String>();
		List<TaskItem> items = new ArrayList<TaskItem>();
		for (final String name : new String[] { "池1", "池2", "队列1", "队列2", "线程", "异步" }) {
			final TaskItem t = new TaskItem();
			t.setListener(new TaskListener() {
				// The Result is created inside doing so that the thread check happens where the
				// work actually runs.
				public void doing() { t.setResult(new Result(Thread.currentThread() != main)); t.getResult().setMessage(name); }
				public void update(Result r) { if (Thread.currentThread() == main && r.getResult()) done.add(r.getMessage()); }
			});
			items.add(t);
		}
		TaskPoolExecutor.getInstance().execute(items.get(0));
		TaskPoolExecutor.getInstance().execute(items.get(1));
		TaskQueueExecutor.getInstance().execute(items.get(2));
		TaskQueueExecutor.getInstance().execute(items.get(3));
		new ThreadExecutor().execute(items.get(4));
		new AsyncTaskExecutor().execute(items.get(5));
		new TaskItem().doing(); // 没有监听者时什么也不做
		await(() -> done.size() == 6);
		// Both queue tasks went to the queue executor, and the queue keeps submission order.
		assertTrue(done.indexOf("队列1") < done.indexOf("队列2"));
		// Pool, thread and async results arrive in no fixed order, so only their presence is
		// checked.
		assertTrue(done.containsAll(List.of("池1", "池2", "线程", "异步")));
	}

	/** 数据片段：refresh为true时创建视图不自动刷新 */
	public static class Rows extends DataFragment {
		final List<String> loads = new CopyOnWriteArrayList<String>();
		public Rows() { this(false); }
		Rows(boolean refresh) { super(android.R.layout.simple_list_item_1, refresh); }
		protected void onRefresh() { }
		protected boolean onRefreshed() { loads.add("加载"); return true; }
	}

	/**
	 * With the flag set, adding the fragment shows no progress dialog. Without it, the first view
	 * creation loads once with the dialog showing, and a detach and attach that rebuilds the view
	 * neither loads again nor shows the dialog.
	 */
	@Test
	public void dataFragmentShowsProgressOnlyWhileItLoads() throws Exception {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Rows(true)).commitNow();
		assertTrue("不加载时没有进度框", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Rows rows = new Rows();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rows).commitNow();
		assertTrue("第一次加载时显示进度框", ShadowDialog.getLatestDialog().isShowing());
		// The dialog must be gone after the single load finishes, so both conditions are awaited
		// together.
		await(() -> rows.loads.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
		host.getSupportFragmentManager().beginTransaction().detach(rows).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(rows).commitNow(); // 视图重建：不再加载
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("加载"), rows.loads);
		assertFalse("视图重建后没有进度框", ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Uses the activity itself as the click listener of a view whose id is BACK_CODE. The test
	 * sets BACK_CODE before building, so the id matches and a click finishes the activity.
	 */
	public static class Form extends BackObserverActivity {
		View back;
		@Override
		public void onCreate(android.os.Bundle b) {
			super.onCreate(b);
			back = new TextView(this);
			back.setId(ASFApplication.BACK_CODE);
			back.setOnClickListener(this);
			setContentView(back);
		}
	}

	/**
	 * Starts several screens and widgets with given input and checks what they show or do.
	 */
	@Test
	public void screensAndWidgetsShowWhatTheyAreGiven() throws Exception {
		Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("URL", "http://127.0.0.1/a.mp4")).setup();
		assertEquals("准备播放文件:http://127.0.0.1/a.mp4", ShadowToast.getTextOfLatestToast());

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("DATA", "<p>你好</p>")).setup().get();
		WebView wv = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		// The DATA extra is loaded as HTML through loadDataWithBaseURL, not as a URL.
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("你好"));

		ASFMainActivity main = Robolectric.buildActivity(ASFMainActivity.class).setup().get();
		// Back asks for confirmation first. The negative button keeps the activity open, and only
		// the positive button finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("你确定要退出吗?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());

		ASFApplication.BACK_CODE = 4711;
		Form form = Robolectric.buildActivity(Form.class).setup().get();
		form.back.performClick();
		assertTrue(form.isFinishing());

		MainActivity blank = Robolectric.buildActivity(MainActivity.class).setup().get(); // 库的空白模板界面
		assertEquals(1, ((android.view.ViewGroup) blank.findViewById(android.R.id.content)).getChildCount());
		com.ue.asf.widget.sliding.TabItemView tab = new com.ue.asf.widget.sliding.TabItemView(activity);
		tab.init(2, "消息");
		assertEquals("消息", tab.getTextView().getText().toString());
		assertNotNull("只带输入栏布局的输入视图", new com.ue.asf.widget.MessageInputView(activity, null).findViewById(R.color.pickerview_bgColor_overlay));

		ZoomSurfaceView zoom = new ZoomSurfaceView(activity, null); // 缩放控件：单指拖动，两指缩放
		List<String> seen = new ArrayList<String>();
		zoom.setOnZoomLisenter(new OnZoomLisenter() {
			public void zoom(float x, float y, float scale) { seen.add(x + "," + y + "," + scale); }
			public void down(float x, float y) { seen.add("按下" + x + "," + y); }
		});
		// One finger going down reports its position through down.
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		// A one-finger move from (10,10) to (30,25) reports the offset (20,15) with scale 1.0.
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 25));
		// The action carries pointer index 1 in its index bits, meaning a second finger lands 100
		// px from the first.
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 30, 25, 130, 25));
		// The finger spacing grows from 100 to 100.5, which is inside the tolerance, so nothing is
		// reported.
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 25, 130.5f, 25)); // 两指距离的变化在容差内：不缩放
		// The spacing becomes 200, and 200 / 100 gives scale 2.0 with the last offset (20,15).
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 25, 230, 25));
		assertEquals(List.of("按下10.0,10.0", "20.0,15.0,1.0", "20.0,15.0,2.0"), seen);

		DateTextView date = new DateTextView(activity); // 日期控件：设日期、点“昨天”
		date.setText("2024-03-05 10:20:30");
		// Child 0 shows only the date part, while getText returns the full value.
		assertEquals("2024-03-05", ((TextView) date.getChildAt(0)).getText().toString());
		assertEquals("2024-03-05 10:20:30", date.getText());
		date.setText("不是日期");
		// Text that does not parse as a date leaves the stored value unchanged.
		assertEquals("2024-03-05 10:20:30", date.getText());
		// Child 1 is the button that sets the value to yesterday.
		date.getChildAt(1).performClick();
		assertEquals(DateHelper.format(DateHelper.getYesterday(), "yyyy-MM-dd"), ((TextView) date.getChildAt(0)).getText().toString());
	}

	/** 系统的短信、APN内容提供者的替身：URI最后一段即SQLite表（视图） */
	public static class Provider extends ContentProvider {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] cols, String where, String[] args, String order) { return db.query(uri.getLastPathSegment(), cols, where, args, null, null, order); }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return db.update(uri.getLastPathSegment(), values, where, args); }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public String getType(Uri uri) { return null; }
	}

	/**
	 * Reads a verification code from recent SMS, switches the preferred APN, and checks the
	 * camera, crop and barcode intents.
	 */
	@Test
	public void smsCodeApnAndCameraIntents() throws Exception {
		// Registering under the "sms" authority makes the reader's queries land in this provider's
		// tables.
		Provider sms = Robolectric.setupContentProvider(Provider.class, "sms");
		sms.db.execSQL("CREATE TABLE inbox(_id INTEGER PRIMARY KEY, address TEXT, person TEXT, body TEXT, date INTEGER, type INTEGER)");
		long now = System.currentTimeMillis();
		sms.db.execSQL("INSERT INTO inbox(address, body, date, type) VALUES ('10690000', '验证码1111', ?, 1), ('10690000', '【健康】您的验证码为5678，5分钟内有效', ?, 1),"
				+ " ('13800000001', '晚上见', ?, 1)", new Object[] { now - 3600000, now, now });
		List<String> codes = new ArrayList<String>();
		SMSReader reader = new SMSReader(activity, new OnReadSMSLisenter() { // 从刚收到的短信里读出验证码
			public void read(String id, String address, String body, Date date, int type) {
				Matcher m = Pattern.compile("\\d{4,6}").matcher(body);
				if (m.find()) codes.add(m.group());
			}
		});
		reader.readInbox("sender=?", new String[] { "10690000" });
		// The inbox has no "sender" column, so the query fails and the listener is never called.
		assertEquals("没有的列：查询出错，不读", List.of(), codes);
		reader.readInbox("address=? AND date>?", new String[] { "10690000", "" + (now - 60000) });
		// Only the fresh message from that sender passes the filter. The first run of 4 to 6
		// digits in its body is 5678, because the lone digit before the minutes word is too short.
		assertEquals(List.of("5678"), codes);

		Provider apn = Robolectric.setupContentProvider(Provider.class, "telephony");
		apn.db.execSQL("CREATE TABLE carriers(_id INTEGER PRIMARY KEY, apn, type, name, user, password)");
		apn.db.execSQL("CREATE TABLE prefer(apn_id)");
		apn.db.execSQL("INSERT INTO prefer VALUES (1)");
		apn.db.execSQL("CREATE VIEW preferapn AS SELECT carriers.*, apn_id FROM carriers JOIN prefer ON _id=apn_id");
		// The INSTEAD OF trigger lets an update through the preferapn view change which carrier id
		// is preferred.
		apn.db.execSQL("CREATE TRIGGER prefer_set INSTEAD OF UPDATE ON preferapn BEGIN UPDATE prefer SET apn_id=NEW.apn_id; END");
		apn.db.execSQL("INSERT INTO carriers(apn, type, name) VALUES ('cmnet', 'default', '移动上网')");
		// Only a general carrier exists, so open has nothing to switch to and returns null.
		assertNull("没有专网APN时不切换", new APNUtil(activity).open());
		apn.db.execSQL("INSERT INTO carriers(apn, type, name) VALUES ('oa', 'default', '办公专网')");
		APNUtil apns = new APNUtil(activity);
		// open switches the preference to the new carrier and returns its id and name joined with
		// "___". close switches back to carrier 1.
		assertEquals("2___办公专网", apns.open());
		assertEquals(2, apns.getDefaultAPN());
		assertEquals("1___移动上网", apns.close());
		assertEquals(1, apns.getDefaultAPN());

		Uri photo = IntentHelper.camera(activity); // 拍照：相机把照片写到给它的文件
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(photo, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The test plays the camera by writing a 6x3 PNG to the path handed over in EXTRA_OUTPUT.
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) { Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out); }
		assertNotNull(IntentHelper.getCameraImage(activity, photo));
		IntentHelper.crop(activity, photo);
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		IntentHelper.barcode(activity); // 没装扫码应用：提示安装
		// No scanner app is installed, so a dialog whose message names one is shown instead.
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("Barcode Scanner"));
	}

	/**
	 * Covers a JSON-backed list, a cursor-backed auto-complete filling a form, a two-level tree
	 * list, and an image list that loads only after scrolling stops.
	 */
	@Test
	public void jsonCursorAndTreeLists() throws Exception {
		XControler rows = new XControler(activity); // JSON行的列表，点行得到其ID
		rows.bind(android.R.id.text1, "NAME");
		rows.bind(android.R.id.text2, "PHONE");
		ListView list = new ListView(activity);
		// The adapter is given the ListView as well as the row controller.
		XMVCJSONAdapter json = new XMVCJSONAdapter(rows, activity, list, android.R.layout.simple_list_item_2);
		json.add(new JSONObject("{ID:7, NAME:'王五', PHONE:'13800000007'}"));
		json.add(new JSONObject("{NAME:'无编号'}"));
		json.add("备注");
		list.setAdapter(json);
		assertEquals("王五|13800000007", text(json.getView(0, null, list), android.R.id.text1, android.R.id.text2));
		// A plain string item comes back as its JSON text, quotes included.
		assertEquals("\"备注\"", json.getItem(2));
		// Only the object with an ID gets it as the item id. The row without ID and the string
		// both give 0.
		assertEquals(List.of(7L, 0L, 0L), List.of(json.getItemId(0), json.getItemId(1), json.getItemId(2)));

		patients(); // 自动完成：输入姓名或电话的开头，选中后把电话填入表单
		LinearLayout form = new LinearLayout(activity);
		AutoCompleteTextView name = new AutoCompleteTextView(activity);
		EditText phone = new EditText(activity);
		phone.setId(View.generateViewId());
		form.addView(name);
		form.addView(phone);
		activity.setContentView(form);
		XControler c = new XControler(activity);
		c.bind(phone.getId(), "PHONE");
		AutoCompleteAdater names = new AutoCompleteAdater(c, activity, android.R.layout.simple_dropdown_item_1line, new String[] { "NAME" },
				new int[] { android.R.id.text1 }, "SELECT rowid AS _id, NAME, PHONE FROM PATIENT WHERE NAME LIKE '[KEY]%' OR PHONE LIKE '[KEY]%'");
		name.setAdapter(names);
		// A threshold of 1 starts filtering after a single character.
		name.setThreshold(1);
		name.requestFocus();
		name.setText("李'");
		// A typed quote yields an empty result rather than a failing query.
		await(() -> names.getCursor() != null && names.getCount() == 0); // 引号只是查询参数的一部分
		name.setText("李");
		await(() -> names.getCount() == 1);
		name.showDropDown(); // 点下拉的第一项
		// The popup's list has no public accessor, so it is read by reflection.
		ListView drop = ((android.widget.ListPopupWindow) ReflectionHelpers.getField(name, "mPopup")).getListView();
		drop.performItemClick(null, 0, drop.getItemIdAtPosition(0));
		// Choosing an item shows its NAME in the box and fills the bound PHONE field through the
		// controller.
		assertEquals("李四|13800000002", name.getText() + "|" + phone.getText());

		DatabaseHelper db = DatabaseHelper.open(activity); // 树形列表：上级为0的是组，组的ID是下级的上级
		db.open().execSQL("CREATE TABLE DEPT(ID TEXT, PARENTID TEXT, NAME TEXT)");
		db.open().execSQL("INSERT INTO DEPT VALUES ('1', '0', '内科'), ('2', '0', '外科'), ('11', '1', '心内科'), ('12', '1', '消化科')");
		// Groups come from running the query with PARENTID 0, and each group's children from
		// running it with that group's ID. The two NAME arguments label groups and children.
		XSimpleCursorTreeAdapter tree = new XSimpleCursorTreeAdapter(activity, "NAME", "NAME", "SELECT rowid AS _id, ID, NAME FROM DEPT WHERE PARENTID=? ORDER BY ID");
		ExpandableListView depts = new ExpandableListView(activity);
		depts.setAdapter(tree);
		assertTrue(depts.expandGroup(0));
		assertEquals("内科|心内科|消化科|外科", text(tree.getGroupView(0, true, null, depts), android.R.id.text1)
				+ "|" + text(tree.getChildView(0, 0, false, null, depts), android.R.id.text1) + "|" + text(tree.getChildView(0, 1, true, null, depts), android.R.id.text1)
				+ "|" + text(tree.getGroupView(1, false, null, depts), android.R.id.text1));
		// The second group has no rows with its ID as parent, so it has no children.
		assertEquals("外科没有下级", 0, tree.getChildrenCount(1));

		List<String> loads = new ArrayList<String>(); // 图片列表：滚动时暂停加载，停下后只加载可见的数据行
		ListView images = new ListView(activity);
		// The subclass swaps in a downloader that only logs lock and setLoadLimit. Its getView
		// returns a plain label, so no real image work happens.
		JSONImageListViewAdapter pics = new JSONImageListViewAdapter(activity, images) {
			{
				imageDownloader = new ImageDownloader() {
					public synchronized void lock() { loads.add("暂停"); }
					public synchronized void setLoadLimit(int first, int last) { loads.add(first + "-" + last); }
				};
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView t = new TextView(context);
				t.setText(getData().get(position).getString("IMG"));
				return t;
			}
		};
		pics.add("[{ID:1, IMG:'a.png'}, {ID:2, IMG:'b.png'}, {ID:3, IMG:'c.png'}]");
		images.addFooterView(new TextView(activity));
		images.setAdapter(pics);
		activity.setContentView(images);
		// Idling lays the list out so that its visible range is known.
		shadowOf(Looper.getMainLooper()).idle();
		// This is the scroll listener the adapter installed on the list, reached by reflection.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(images, "mOnScrollListener");
		scroll.onScrollStateChanged(images, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		scroll.onScrollStateChanged(images, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A fling locks loading. On stopping, the limit spans only the three data rows, 0 to 2,
		// and leaves out the footer.
		assertEquals("页脚不算数据行", List.of("暂停", "0-2"), loads);
	}

	/**
	 * An empty public static subclass gives the fragment manager a concrete class it can
	 * instantiate.
	 */
	public static class Page extends WebViewFragment {
	}

	/**
	 * Checks that the fragment loads the host's URL extra, what the xjs bridge does, and how links
	 * are routed.
	 */
	@Test
	public void webPageCallsTheApp() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("URL", "http://127.0.0.1/h5/index.html")).setup().get();
		Page page = new Page();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		WebView web = (WebView) page.getView();
		assertEquals("http://127.0.0.1/h5/index.html", shadowOf(web).getLastLoadedUrl());
		XJavascriptInterface xjs = (XJavascriptInterface) shadowOf(web).getJavascriptInterface("xjs");
		// Every listed name found among the bridge's public methods must carry the
		// JavascriptInterface annotation, otherwise page scripts could not call it.
		for (String called : new String[] { "existApp", "open", "playVideo2", "playAudio", "playVideo", "openWPS" })
			for (java.lang.reflect.Method m : XJavascriptInterface.class.getMethods())
				if (m.getName().equals(called)) assertTrue(called, m.isAnnotationPresent(JavascriptInterface.class));
		ASFApplication.USER_ID = "10001";
		// open replaces [u] with USER_ID and starts WebViewActivity with the resulting URL.
		assertTrue(xjs.open("http://127.0.0.1/h5/me.html?u=[u]"));
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://127.0.0.1/h5/me.html?u=10001", next.getStringExtra("URL"));
		assertTrue(xjs.playVideo2("http://127.0.0.1/a.mp4"));
		assertEquals("http://127.0.0.1/a.mp4", shadowOf(host).getNextStartedActivity().getStringExtra("URL"));
		assertTrue(xjs.existApp(host.getPackageName()));
		assertFalse("没有安装的应用", xjs.existApp("com.example.none"));
		// Links on the same host return false and stay in the page. Other hosts return true and go
		// out as an ACTION_VIEW intent.
		assertFalse("同一站点的链接留在页面里", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/h5/list.html"));
		assertTrue("别的站点交给浏览器", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/a.html"));
		next = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://example.com/a.html", next.getAction() + " " + next.getDataString());
	}

	/**
	 * Asserts that the plugin accepted the action. It then returns whatever result the callback
	 * holds.
	 */
	static String call(CordovaPlugin plugin, String action, String args) throws Exception {
		CallbackContext back = new CallbackContext();
		assertTrue(action, plugin.execute(action, new JSONArray(args), back));
		// The pool has a single thread and runs tasks in order, so waiting on this empty task
		// means earlier plugin work has already finished.
		plugin.cordova.getThreadPool().submit(() -> {}).get(); // 插件在宿主的线程池里送回结果
		return back.result;
	}

	/** 网页应用：调用方给出服务器地址 */
	public static class Portal extends APNWebViewActivity {
		{ ip = "127.0.0.1/oa/index.jsp"; }
	}

	/**
	 * A stub Cordova host feeds page calls to both plugins. Then a web app activity is opened
	 * twice and its home URL recorded each time.
	 */
	@Test
	public void cordovaPageCallsThePluginsAndWebAppOpensItsHome() throws Exception {
		ExecutorService pool = Executors.newSingleThreadExecutor();
		ASFPlugin asf = new ASFPlugin();
		CustomPlugin custom = new CustomPlugin();
		asf.cordova = custom.cordova = new CordovaInterface() { // Cordova宿主：页面的调用交给插件
			public Activity getActivity() { return activity; }
			public ExecutorService getThreadPool() { return pool; }
		};
		assertNull(call(asf, "set", "['USER_ID', '10002']"));
		// The stored USER_ID stays as it was.
		assertNull(call(asf, "set", "['USER_ID']")); // 少了值：不保存
		// set also updated ASFApplication.USER_ID, and get falls back to the second argument for
		// an unknown key.
		assertEquals("10002|10002|默认", call(asf, "get", "['USER_ID']") + "|" + ASFApplication.USER_ID + "|" + call(asf, "get", "['NONE', '默认']"));
		assertEquals(Build.MODEL, new JSONObject(call(asf, "getDeviceInfo", "[]")).getString("MODEL"));
		// As with the bridge, [u] becomes the current USER_ID.
		call(asf, "open", "['http://127.0.0.1/h5/me.html?u=[u]']");
		assertEquals("http://127.0.0.1/h5/me.html?u=10002", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
		assertEquals("你好", call(custom, "echo", "['你好']"));
		// Unknown actions return false from execute.
		assertFalse(custom.execute("none", new JSONArray(), new CallbackContext()));
		pool.shutdown();

		List<String> homes = new ArrayList<String>(); // 网页应用：设备没有编号时key为空；再以保存的用户和设备编号打开首页
		for (String id : new String[] { null, "860000000000001" }) {
			// The first round has no device id and the second has one, which ends up as key.
			shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId(id);
			Portal web = Robolectric.buildActivity(Portal.class).setup().get();
			ViewGroup main = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
			// Child 0 of the layout is hidden once the page loads, and child 1 is the web view.
			WebView page = (WebView) main.getChildAt(1);
			await(() -> shadowOf(page).getLastLoadedUrl() != null && page.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, main.getChildAt(0).getVisibility());
			homes.add(shadowOf(page).getLastLoadedUrl());
			// Saving USERID here means only the second round's home URL uses it.
			activity.getSharedPreferences(APNWebViewActivity.PREFS_NAME, 0).edit().putString("USERID", "13900000001").commit();
			// A link in this form is turned into a tel: intent for the dialler.
			assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "x:tel#10086")); // 页面上的电话链接交给拨号
			assertEquals("tel:10086", shadowOf(web).getNextStartedActivity().getDataString());
		}
		assertEquals(List.of("http://127.0.0.1/oa/index.jsp?cid=13000000000&psd=&key=", "http://127.0.0.1/oa/index.jsp?cid=13900000001&psd=&key=860000000000001"), homes);
	}

	/**
	 * The instance initializer makes notifications open BaseActivity.
	 */
	public static class Refresh extends RefreshDataService {
		{ messageClass = BaseActivity.class; }
	}

	/**
	 * A local server answers 404 for a wrong path and message text for /msg. The service must
	 * notify only for the second.
	 */
	@Test
	public void refreshServiceFetchesAndNotifies() throws Exception {
		List<String> asked = new CopyOnWriteArrayList<String>();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			asked.add(x.getRequestURI().toString());
			byte[] out = "您有新的预约".getBytes("UTF-8");
			boolean found = x.getRequestURI().getPath().equals("/msg");
			x.sendResponseHeaders(found ? 200 : 404, found ? out.length : -1);
			if (found) x.getResponseBody().write(out);
			x.close();
		});
		http.start();
		ASFApplication.USER_ID = "10001";
		// Widening the night window to the whole day keeps the hour of the run from blocking the
		// notification.
		ASFApplication.NIGHT_BEGIN_HOUR = 0; // 全天允许提醒
		ASFApplication.NIGHT_END_HOUR = 24;
		try {
			Refresh service = Robolectric.buildService(Refresh.class).create().get(); // 后台取最新数据：先是地址写错，再是有新信息
			for (String page : new String[] { "none", "msg" }) {
				ASFApplication.ACTIVITY_URL = "http://127.0.0.1:" + http.getAddress().getPort() + "/" + page;
				// n is the request count expected after this round, captured by the lambda below.
				int n = asked.size() + 1;
				// A null intent is passed, and the start id follows the round.
				service.onStartCommand(null, 0, n - 1);
				// Waits for the request and then for the service's running flag, read by
				// reflection, to drop, so the notification check below sees the finished round.
				await(() -> asked.size() == n && !(Boolean) ReflectionHelpers.getField(service, "running"));
				assertEquals(page.equals("msg") ? 1 : 0, shadowOf(activity.getSystemService(NotificationManager.class)).size());
			}
			// Each request carries the user id as u along with a fixed k value.
			assertEquals(List.of("/none?u=10001&k=111111", "/msg?u=10001&k=111111"), asked);
			// The notification is posted under id 10000. Its ticker is a fixed prompt and its text
			// is the response body.
			Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(10000);
			assertEquals("你有新的信息|您有新的预约", n.tickerText + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			assertEquals(BaseActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		} finally {
			// Stopping the server and restoring the static URL and night hours in finally keeps
			// them from leaking into other tests.
			http.stop(0);
			ASFApplication.ACTIVITY_URL = null;
			ASFApplication.NIGHT_BEGIN_HOUR = 7;
			ASFApplication.NIGHT_END_HOUR = 22;
		}
	}
}
