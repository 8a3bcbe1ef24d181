package com.ue.asf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.ue.asf.activity.ASFMainActivity;
import com.ue.asf.activity.BackObserverActivity;
import com.ue.asf.activity.BaseActivity;
import com.ue.asf.activity.UpdateActivity;
import com.ue.asf.activity.VideoViewActivity;
import com.ue.asf.adapter.AsyncImageLoader;
import com.ue.asf.adapter.XMVCCursorAdapter;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.data.DatabaseHelper;
import com.ue.asf.data.simple.DataTable;
import com.ue.asf.data.simple.JSONDataTable;
import com.ue.asf.mvc.XControler;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskListener;
import com.ue.asf.task.executor.AsyncTaskExecutor;
import com.ue.asf.task.executor.TaskPoolExecutor;
import com.ue.asf.task.executor.TaskQueueExecutor;
import com.ue.asf.task.executor.ThreadExecutor;
import com.ue.asf.ui.widget.DateTextView;
import com.ue.asf.util.APKHelper;
import com.ue.asf.view.webView.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xsf.Result;
import xsf.util.DateHelper;

/** 库的数据、文件下载、HTTP、任务与界面部件，按调用方的用法运行 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
		assertTrue(done.getAsBoolean());
	}

	static String text(View row, int... ids) {
		String s = "";
		for (int id : ids) s += (s.isEmpty() ? "" : "|") + ((TextView) row.findViewById(id)).getText();
		return s;
	}

	DatabaseHelper patients() throws Exception {
		ASFApplication.USER_ID = "10001";
		DatabaseHelper db = DatabaseHelper.open(activity);
		db.open().execSQL("CREATE TABLE IF NOT EXISTS PATIENT(ID TEXT, NAME TEXT, PHONE TEXT, VIP TEXT, DELETED INTEGER,"
				+ " CREATETIME TEXT, CREATEUSERID TEXT, UPDATETIME TEXT, UPDATEUSERID TEXT)");
		assertTrue(db.save("PATIENT", "ID", new JSONObject("{NAME:'张三', PHONE:'13800000001', VIP:'1'}")));
		assertTrue(db.save("PATIENT", "ID", new JSONObject("{NAME:'李四', PHONE:'13800000002', VIP:'0'}")));
		return db;
	}

	@Test
	public void dataListedAndEditedInAForm() throws Exception {
		DatabaseHelper db = patients();
		XControler rows = new XControler(activity); // 列表：按绑定把每行填入两行文字的行布局
		rows.bind(android.R.id.text1, "NAME");
		rows.bind(android.R.id.text2, "PHONE");
		ListView list = new ListView(activity);
		list.setAdapter(new XMVCCursorAdapter(rows, activity, 0, "SELECT rowid AS _id, ID, NAME, PHONE, VIP FROM PATIENT ORDER BY PHONE", android.R.layout.simple_list_item_2));
		List<String> shown = new ArrayList<String>();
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
		JSONObject row = (JSONObject) list.getAdapter().getView(0, null, list).getTag();
		c.setJSONObject(row);
		assertEquals("张三", name.getText().toString());
		assertTrue(vip.isChecked());
		phone.setText("13900000009");
		vip.setChecked(false);
		JSONObject edited = c.getJSONObject().put("ID", row.getString("ID"));
		assertTrue(db.save("PATIENT", "ID", edited));
		JSONObject back = db.queryJSONObject("PATIENT", "NAME,PHONE,VIP,UPDATEUSERID", row.getString("ID"));
		assertEquals("{\"NAME\":\"张三\",\"PHONE\":\"13900000009\",\"VIP\":\"0\",\"UPDATEUSERID\":\"10001\"}", back.toString());
		assertEquals(2L, (long) db.queryLongValue("SELECT count(*) FROM PATIENT"));
	}

	@Test
	public void dataRules() throws Exception {
		DatabaseHelper db = patients();
		assertFalse("键字段缺失时不保存", db.save("PATIENT", new String[] { "PHONE" }, new JSONObject("{NAME:'王五'}")));
		assertTrue(db.save("PATIENT", new String[] { "PHONE" }, new JSONObject("{PHONE:'13800000002', NAME:'李四四'}")));
		assertNull("没有的记录", db.queryJSONObject("PATIENT", "NAME", "nobody"));
		assertEquals("李四四", db.queryStringValue("SELECT NAME FROM PATIENT WHERE PHONE=?", new String[] { "13800000002" }));
		DataTable page = db.query("PATIENT", new String[] { "ID", "NAME" }, null, null, 1, 5); // 从第1行起最多5行
		assertEquals(1, page.size());
		assertEquals("李四四", page.get(page.getRowId(0)).getString("NAME"));
		assertTrue(db.logicDelete("PATIENT", "PHONE", "13800000001"));
		assertEquals("-1", db.queryStringValue("SELECT DELETED FROM PATIENT WHERE PHONE='13800000001'"));
		JSONDataTable table = new JSONDataTable();
		table.add("[{ID:7, NAME:'甲'}, {ID:8, NAME:'乙'}, {NAME:'无编号'}]");
		table.add("不是JSON");
		table.delete(7L);
		assertEquals(2, table.size());
		assertEquals("乙", table.get(8L).getString("NAME"));
	}

	@Test
	public void updateCheckDownloadAndImages() throws Exception {
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		Map<String, byte[]> site = Map.of("/app/version.txt", "{version: 2.5, required: true}".getBytes(), "/old/version.txt", "{version: 0}".getBytes(),
				"/app/account.zip", "APK".getBytes(), "/img/a.png", png.toByteArray(), "/img/b.png", png.toByteArray());
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			byte[] out = site.get(x.getRequestURI().getPath());
			x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
			if (out != null) x.getResponseBody().write(out);
			x.close();
		});
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		try {
			BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
			assertFalse("已是最新版", APKHelper.updateAPK(host, base + "old/"));
			assertFalse("没有版本文件", APKHelper.updateAPK(host, base + "none/"));
			assertTrue(APKHelper.updateAPK(host, base + "app/"));
			Intent update = shadowOf(host).getNextStartedActivityForResult().intent;
			shadowOf(host).getNextStartedActivity();
			UpdateActivity up = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("必须更新时没有取消", View.GONE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			await(() -> shadowOf(up).peekNextStartedActivity() != null);
			Intent install = shadowOf(up).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));

			AsyncImageLoader loader = new AsyncImageLoader("images/", false); // 图片先下载到工作目录再显示
			Map<String, Object> got = new ConcurrentHashMap<String, Object>();
			for (String name : new String[] { "a.png", "b.png", "none.png" })
				loader.loadDrawable(base + "img/" + name, (d, url) -> got.put(url.substring(url.lastIndexOf('/') + 1), d == null ? "没有" : d));
			await(() -> got.size() == 3);
			assertTrue(got.get("a.png") instanceof Drawable && got.get("b.png") instanceof Drawable);
			assertEquals("没有", got.get("none.png"));
			assertTrue(new File(ASFApplication.getWorkDir() + "images/b.png").exists());
			assertNotNull("再取时用缓存", loader.loadDrawable(base + "img/a.png", null));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void tasksWorkOffTheMainThreadAndUpdateOnIt() throws Exception {
		final Thread main = Thread.currentThread();
		final List<String> done = new CopyOnWriteArrayList<String>();
		List<TaskItem> items = new ArrayList<TaskItem>();
		for (final String name : new String[] { "池1", "池2", "队列1", "队列2", "线程", "异步" }) {
			final TaskItem t = new TaskItem();
			t.setListener(new TaskListener() {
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
		assertTrue(done.indexOf("队列1") < done.indexOf("队列2"));
		assertTrue(done.containsAll(List.of("池1", "池2", "线程", "异步")));
	}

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

	@Test
	public void screensAndWidgetsShowWhatTheyAreGiven() throws Exception {
		Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("URL", "http://127.0.0.1/a.mp4")).setup();
		assertEquals("准备播放文件:http://127.0.0.1/a.mp4", ShadowToast.getTextOfLatestToast());

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("DATA", "<p>你好</p>")).setup().get();
		WebView wv = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("你好"));

		ASFMainActivity main = Robolectric.buildActivity(ASFMainActivity.class).setup().get();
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

		DateTextView date = new DateTextView(activity); // 日期控件：设日期、点“昨天”
		date.setText("2024-03-05 10:20:30");
		assertEquals("2024-03-05", ((TextView) date.getChildAt(0)).getText().toString());
		assertEquals("2024-03-05 10:20:30", date.getText());
		date.setText("不是日期");
		assertEquals("2024-03-05 10:20:30", date.getText());
		date.getChildAt(1).performClick();
		assertEquals(DateHelper.format(DateHelper.getYesterday(), "yyyy-MM-dd"), ((TextView) date.getChildAt(0)).getText().toString());
	}
}
