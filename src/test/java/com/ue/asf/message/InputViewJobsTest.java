/*
 * Checks InputView and OpinionInputView in a plain Activity: emoji paging, saved phrase templates,
 * hold-to-talk recording and the more panel's item grid. show puts the view on screen and records
 * every action it reports as "type:TIME:PATH". The grid helpers walk the view tree to read the
 * cell labels of every paged grid and to click a cell by its label. Dialogs are answered through
 * the latest AlertDialog, and results are read from toasts and the recorded actions.
 */
package com.ue.asf.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.example.zyy_face.cloudmed.EzwebClient;
import com.ue.asf.message.widget.InputView;
import com.ue.asf.message.widget.InputViewActionListener;
import com.ue.asf.message.widget.OpinionInputView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xsf.Result;

/** 输入栏：表情、常用语模板、按住说话、更多；宿主为普通Activity，动作交给监听者 */
@RunWith(RobolectricTestRunner.class)
public class InputViewJobsTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh activity and an empty
	 * action list.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	List<String> actions = new ArrayList<String>();

	InputView show(InputView iv) throws Exception {
		activity.setContentView(iv);
		iv.setOnActionListener(new InputViewActionListener() {
			// Returning false from onAction doesn't affect any check here.
			public boolean onAction(int type, Result data) { actions.add(type + ":" + data.getString("TIME") + ":" + data.getString("PATH")); return false; }
		});
		settle();
		return iv;
	}

	static void settle() throws Exception {
		// About 400 ms with looper idling, enough for panels to open.
		for (int i = 0; i < 20; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
	}

	/** 某面板（PlayView）各页格子里显示的文字或标签 */
	static List<String> cells(View panel) {
		List<String> out = new ArrayList<String>();
		collect(panel, out);
		return out;
	}

	/**
	 * Walks the tree depth first, so the labels come out page by page in order.
	 */
	static void collect(View v, List<String> out) {
		if (v instanceof GridView) {
			GridView g = (GridView) v;
			for (int i = 0; i < g.getAdapter().getCount(); i++) {
				View cell = g.getAdapter().getView(i, null, g);
				TextView t = cell.findViewById(R.color.primary_text_disabled_material_dark);
				// A cell without a label view is known by its tag; String.valueOf gives "null"
				// when there is no tag.
				out.add(t != null ? t.getText().toString() : String.valueOf(cell.getTag()));
			}
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	static void click(View panel, String label) {
		List<View> grids = new ArrayList<View>();
		find(panel, grids);
		for (View v : grids) {
			GridView g = (GridView) v;
			List<String> one = cells(g);
			// Searched per grid because each page is its own grid and positions restart on every
			// page.
			int at = one.indexOf(label);
			if (at >= 0) { g.performItemClick(g.getAdapter().getView(at, null, g), at, at); return; }
		}
		// Fails with the label when no grid has it.
		fail(label);
	}

	static void find(View v, List<View> grids) {
		if (v instanceof GridView) grids.add(v);
		else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), grids);
	}

	static void touch(View v, int action, int x, int y) {
		// Down and event times are 0; only the action and position matter to the view.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void answer(String text) throws Exception {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.color.primary_text_disabled_material_light)).setText(text);
		// Pressing positive runs the dialog's own check on the text and shows its toast.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void emojiTemplatesAndVoice() throws Exception {
		// Saved before the view is built, so the template panel lists them.
		EzwebClient.saveUsedOpinion(activity, "按时服药");
		EzwebClient.saveUsedOpinion(activity, "多喝水");
		InputView iv = show(new InputView(activity, null));
		EditText text = iv.findViewById(R.color.pickerview_bgColor_overlay);
		View emoji = iv.findViewById(R.color.pickerview_wheelview_textcolor_center), templates = iv.findViewById(R.color.pickerview_wheelview_textcolor_divider);

		iv.findViewById(R.color.pickerview_bg_topbar).performClick(); // 表情：每页20个加删除键
		settle();
		assertEquals(View.VISIBLE, emoji.getVisibility());
		List<String> c = cells(emoji);
		// Page one holds 000 to 019 plus the delete key tagged 999 at index 20; page two starts
		// with 020 at index 21.
		assertEquals(List.of("000", "019", "999", "020"), List.of(c.get(0), c.get(19), c.get(20), c.get(21)));
		click(emoji, "000");
		click(emoji, "001");
		// Each emoji goes into the text as a token, not as an image.
		assertEquals("[emoji_000][emoji_001]", text.getText().toString());
		click(emoji, "999");
		// Delete takes off the whole last token.
		assertEquals("[emoji_000]", text.getText().toString());

		text.setText(""); // 常用语：保存的两条加“添加”，点一条插入输入框
		iv.findViewById(R.color.pickerview_timebtn_nor).performClick();
		settle();
		// The "add" cell always comes after the saved phrases.
		assertEquals(List.of("按时服药", "多喝水", "add"), cells(templates));
		click(templates, "多喝水");
		assertEquals("多喝水", text.getText().toString());
		click(templates, "add");
		answer("");
		assertEquals("内容不允许为空", ShadowToast.getTextOfLatestToast());
		click(templates, "add");
		answer("少吃盐");
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("按时服药", "多喝水", "少吃盐", "add"), cells(templates));
		// The new phrase is saved, not only shown.
		assertEquals(3, EzwebClient.getUsedOpinion(activity, null, 0, 0).length());

		View voice = iv.findViewById(R.color.oringe); // 按住说话：松开发送，滑开取消
		voice.performLongClick();
		touch(iv, MotionEvent.ACTION_MOVE, 10, 10);
		// Release near the start point sends a recording: type 9 with a numeric TIME and a .3gp
		// PATH under a voice folder.
		touch(iv, MotionEvent.ACTION_UP, 20, 20);
		assertEquals(1, actions.size());
		assertTrue(actions.get(0), actions.get(0).matches("9:\\d+:.*/voice/\\d+\\.3gp"));
		voice.performLongClick();
		touch(iv, MotionEvent.ACTION_MOVE, 10, 10);
		// Release far below the start point cancels, so no action is recorded.
		touch(iv, MotionEvent.ACTION_UP, 10, 300);
		assertEquals("取消发送", ShadowToast.getTextOfLatestToast());
		assertEquals(1, actions.size());
	}

	@Test
	public void moreItemsOpenTheirPickers() throws Exception {
		InputView iv = show(new OpinionInputView(activity, null));
		iv.findViewById(R.color.pickerview_timebtn_nor).performClick();
		iv.findViewById(R.color.primary_material_light).performClick();
		GridView grid = iv.findViewById(R.color.primary_dark_material_dark);
		List<String> names = new ArrayList<String>();
		List<Integer> codes = new ArrayList<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			names.add(((TextView) cell.findViewById(R.color.notification_material_background_media_default_color)).getText().toString());
			// getNextStartedActivityForResult removes the started entry, so each cell's click is
			// read on its own; 0 records that nothing was started for a result.
			cell.findViewById(R.id.icon).performClick();
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
			codes.add(next == null ? 0 : next.requestCode);
		}
		assertEquals("意见输入栏的文件格改名；拍照格默认不显示", List.of("意见附件", "关联文件", "联系人", "关注", "图片", "视频"), names);
		assertEquals("文件99、联系人95、图片97、视频96；关联文件与关注不打开界面", List.of(99, 0, 95, 0, 97, 96), codes);
	}
}
