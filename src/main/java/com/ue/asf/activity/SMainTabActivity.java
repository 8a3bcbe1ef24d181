/*
 * Hosts a tab screen whose tabs each launch an activity class listed by a TabControl. Each tab is
 * tagged with its column id, so a RadioGroup can switch tabs by the id of the checked button. It
 * also adds an options menu with settings, about and exit entries. Pressing back asks for
 * confirmation before the app is ended.
 */
package com.ue.asf.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.ue.asf.model.tab.TabControl;
import com.ue.asf.util.Common;

public class SMainTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	private int layoutId;
	protected TabHost tabHost;
	/**
	 * Never assigned here; a subclass must set it before onCreate runs, because the tab loop reads
	 * it.
	 */
	protected TabControl tabControl;

	/**
	 * Subclasses pass the layout resource that contains the TabHost.
	 */
	protected SMainTabActivity(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置布局文件
		setContentView(layoutId);

		// 初始化TabHost容器
		this.tabHost = this.getTabHost();

		// Each tab's tag is its column id as a string, e.g. id 3 gives tag "3"; onCheckedChanged
		// depends on the RadioGroup button ids matching these column ids.
		for (int i = 0; i < tabControl.columns().size(); i++) {
			Intent intent = new Intent(this, tabControl.getColumn(i).getClasz());
			TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + tabControl.getColumn(i).getId());
			tabSpec.setContent(intent);
			tabHost.addTab(tabSpec);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 2, 4 and 5 are the values onOptionsItemSelected switches on; the last argument
		// sets their order in the menu.
		menu.add(0, 2, 0, "系统设置");
		menu.add(0, 4, 1, "关于");
		menu.add(0, 5, 2, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			break;
		case 4:
			Common.alert(this, "关于", "By Northbrook 2010");
			break;
		case 5:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A radio button with id 3 selects the tab added with tag "3"; an id with no matching tag
		// leaves the current tab unchanged.
		tabHost.setCurrentTabByTag(String.valueOf(checkedId));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a dialog that cannot be dismissed by touching outside it, and the key is
		// consumed; confirming finishes the activity and kills the process, while the other button
		// only closes the dialog. Every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final SMainTabActivity activity = this;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("你确定要退出吗?").setCancelable(false).setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							activity.finish();
							android.os.Process
									.killProcess(android.os.Process.myPid());
							android.os.Process
									.killProcess(android.os.Process.myTid());
							android.os.Process
									.killProcess(android.os.Process.myUid());
						}
					}).setNegativeButton("返回",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
