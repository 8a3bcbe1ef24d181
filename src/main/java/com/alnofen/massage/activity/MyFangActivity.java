/*
 * Shows a list of prescriptions in one of two modes, picked by the "fromWhere" intent extra: the
 * user's own prescriptions, with a button to create a new one, or prescriptions from
 * consultations. Each mode fetches rows through HttpUtils.loadData into its own list (list or
 * list2), using one map per row with keys id, name, expertName and content. The response handler
 * then sets up the matching XListView and switches between the list container and the empty-state
 * text. Tapping a row opens an age picker built from the "agelist" preferences, and jump then
 * starts the detail screen with that row and age. The static needRefresh flag makes onResume clear
 * both lists and fetch again.
 */
package com.alnofen.massage.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.honey.auth.util.HttpUtils.MyAsyncHttpResponseHandler;
import com.alnofen.massage.R;
import com.alnofen.massage.adapter.MyHistoryFangAdapter;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.list.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFangActivity extends BaseActivity implements IXListViewListener {

	SimpleAdapter mysSimpleAdapter;
	private SimpleAdapter mysSimpleAdapter2;
	TextView titletextview;
	private XListView mListView;
	private XListView mListView2;
	private SharedPreferences sp;
	private String fromWhere;
	private String type;
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
	SharedPreferences info;
	private AlertDialog alertDialog;
	private Builder dialog;
	/**
	 * Static, so it is shared by every instance of this screen; onResume reads it and sets it back
	 * to false after reloading.
	 */
	public static boolean needRefresh = false;
	private MyHistoryFangAdapter myHistoryFangAdapter;
	private String toChatUsername;
	private LinearLayout line;
	private TextView text_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fang);
		// "agelist" holds parallel keys name0..name5, value0..value5 and times0..times5, read by
		// howOld and jump by the index of the chosen row.
		sp = getSharedPreferences("agelist", Context.MODE_PRIVATE);
		titletextview = (TextView) findViewById(R.id.page_title);
		text_no = (TextView) findViewById(R.id.no_text);
		line = (LinearLayout) findViewById(R.id.collect_list);
		mListView2 = (XListView) findViewById(R.id.xListView2);
		mListView = (XListView) findViewById(R.id.xListView);
		// The stored userId is sent with every request; if it is absent, an empty string is sent.
		info = getSharedPreferences("login", Context.MODE_PRIVATE);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fromWhere = getIntent().getStringExtra("fromWhere");
		type = getIntent().getStringExtra("type");
		toChatUsername = getIntent().getStringExtra("username");
		// If fromWhere matches neither value, no data is requested and the title is left as the
		// layout sets it.
		if ("FindsActivity".equals(fromWhere)) {
			titletextview.setText("我的方子");
			TextView textView = (TextView) findViewById(R.id.rightButton);
			textView.setText("新建");
			textView.setVisibility(View.VISIBLE);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					newFangZiDialog();
				}
			});
			getSelfData();
		} else if ("ChatActivity".equals(fromWhere)) {
			titletextview.setText("历史方子");
			getExpertData2();
		}
	}

	/**
	 * The parameter shadows the list field, so the adapter shows whatever list is passed in, while
	 * the long-click handler reads the field explicitly.
	 */
	private void initList(List<Map<String, Object>> list) {
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setDivider(getResources().getDrawable(R.drawable.shape_line));
		mListView.setDividerHeight(2);
		mysSimpleAdapter = new SimpleAdapter(this, list,
				R.layout.combat_list_item, new String[] { "name", "content",
						"expertName" }, new int[] { R.id.xuewei,
						R.id.content, R.id.expertname });
		mListView.setAdapter(mysSimpleAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				howOld(position);
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The view position is one higher than the list index, so a long-press at position
				// 1 deletes entry 0.
				deleteDialog(MyFangActivity.this.list.get(position - 1).get("id").toString());
				return true;
			}
		});
	}

	private void deleteDialog(final String id) {
		DzDialog.Builder builder = new DzDialog.Builder(this);
		builder.setTitle("提示")
				.setMessage("确定删除吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DeleteData(id);
					}
				});
		builder.create(R.layout.dialog).show();
	}

	/**
	 * Deletion needs the current userId and the prescription id taken from the long-pressed row.
	 */
	public void DeleteData(final String id) {
		HttpUtils.loadData(MyFangActivity.this, true,
				"delete-self-prescription",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg2) {
						// Success is judged by the raw response text containing "true" anywhere;
						// otherwise nothing is shown and the list is not reloaded.
						if (arg2.contains("true")) {
							Toast.makeText(MyFangActivity.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							// The list is cleared first because getSelfData appends to it, and
							// leftover rows would appear twice.
							list.clear();
							getSelfData();
						}
					}
				}, "userId", info.getString("userId", ""), "prescriptionId", id);
	}

	private void howOld(final int position) {
		dialog = new AlertDialog.Builder(this);
		dialog.setTitle("请选择小儿年龄");
		// Always six entries, taken from name0 to name5; a missing key shows as an empty item.
		dialog.setItems(new String[] { sp.getString("name0", ""),
				sp.getString("name1", ""), sp.getString("name2", ""),
				sp.getString("name3", ""), sp.getString("name4", ""),
				sp.getString("name5", "") },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen index selects value and times keys with the same suffix; for
						// example, picking the third item reads value2. The stored value must be
						// an integer string, because Integer.parseInt throws NumberFormatException
						// on the empty default.
						jump(position,
								Integer.parseInt(sp.getString("value" + which,
										"")), which);
					}
				});
		alertDialog = dialog.show();
	}
	/**
	 * Only one mode's list holds rows at a time, so the first non-empty list is the one being
	 * shown. Position is offset by one, so position 3 reads list index 2.
	 */
	void jump(int position, int ageValue, int which) {
		alertDialog.dismiss();
		Intent intent = new Intent();
		intent.setClass(MyFangActivity.this, FoolishPrescribeDetailActivity.class);
		if (list.size() > 0) {
			intent.putExtra("id", list.get(position - 1).get("id").toString());
			intent.putExtra("title", list.get(position - 1).get("name")
					.toString());
			intent.putExtra("ageValue", ageValue + "");
			// The frequency text is stored per row of the age list (times0 ...).
			intent.putExtra("pinci", sp.getString("times" + which, "")
					.toString());
		} else if (list2.size() > 0) {
			intent.putExtra("id", list2.get(position - 1).get("id").toString());
			intent.putExtra("title", list2.get(position - 1).get("name")
					.toString());
			intent.putExtra("ageValue", ageValue + "");
			intent.putExtra("pinci", sp.getString("times" + which, ""));
		}
		startActivity(intent);
	}

	/**
	 * Appends to list without clearing it, so callers reload only after clearing; onCreate starts
	 * with an empty list.
	 */
	public void getSelfData() {
		HttpUtils.loadData(MyFangActivity.this, true,
				"self-prescription-list",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject result) throws Exception {
						JSONArray array = result.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", obj.getString("id"));
							map.put("name", obj.getString("name"));
							map.put("expertName", "");
							map.put("content",
									"创建时间:" + obj.getString("insertTime"));
							list.add(map);
						}
						// An empty data array hides the list container and shows the no-content
						// text instead.
						if (list.size() == 0) {
							line.setVisibility(View.GONE);
							text_no.setVisibility(View.VISIBLE);
						} else {
							// A new adapter is built on every load, so it always points at the
							// current list.
							initList(list);
							line.setVisibility(View.VISIBLE);
							text_no.setVisibility(View.GONE);
						}
					}
				}, "userId", info.getString("userId", ""));
	}

	/**
	 * Sends the "type" extra with the userId. Each row's id and name come from the prescription
	 * fields, and its content combines a date with the timesContent text.
	 */
	public void getExpertData2() {
		HttpUtils.loadData(MyFangActivity.this, true,
				"my-consultation-list",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject result) throws Exception {
						JSONArray array = result.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", obj.getString("prescriptionId"));
							map.put("name",
									obj.getString("prescriptionName"));
							map.put("expertName", obj.getString("expertName"));
							Date date = new Date();
							// Parsing with the same pattern and formatting again keeps only the
							// leading year-month-day part of insertTime, because parse stops after
							// the pattern and ignores trailing text.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							map.put(
									"content",
									sdf.format(sdf.parse(obj
											.getString("insertTime")))
											+ "     "
											+ obj.getString("timesContent"));
							list2.add(map);
						}
						if (list2.size() == 0) {
							line.setVisibility(View.GONE);
							text_no.setVisibility(View.VISIBLE);
						} else {
							initList2(list2);
							line.setVisibility(View.VISIBLE);
							text_no.setVisibility(View.GONE);
							// In this mode the first list view is hidden so only mListView2 shows.
							mListView.setVisibility(View.GONE);
							mListView2.setVisibility(View.VISIBLE);

						}
					}
				}, "userId", info.getString("userId", ""), "type", type);
	}

	/**
	 * Rows here use MyHistoryFangAdapter, which also receives the chat username, and no long-click
	 * delete is set.
	 */
	private void initList2(List<Map<String, Object>> list) {
		mListView2
				.setDivider(getResources().getDrawable(R.drawable.shape_line));
		mListView2.setDividerHeight(2);
		myHistoryFangAdapter = new MyHistoryFangAdapter(this, list,
				toChatUsername);
		mListView2.setAdapter(myHistoryFangAdapter);
		mListView2.setPullLoadEnable(false);
		mListView2.setPullRefreshEnable(false);
		mListView2.setXListViewListener(this);
		mListView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				howOld(position);
			}
		});
	}

	/**
	 * Collects name, scope and instruction in a custom dialog, then passes them as extras to
	 * AddFangActivity; the new prescription is not saved here.
	 */
	private void newFangZiDialog() {
		final Dialog dia = new Dialog(this, R.style.dialogstyle_nocorner);
		dia.setContentView(R.layout.dialog_fafangxinjianstep1);
		((TextView) dia.findViewById(R.id.title)).setText("新建方子");
		final EditText editText1 = (EditText) dia
				.findViewById(R.id.fangzi_name);
		final EditText editText2 = (EditText) dia
				.findViewById(R.id.fangzi_jianjie);
		final EditText editText3 = (EditText) dia
				.findViewById(R.id.fangzi_zhuyi);
		dia.findViewById(R.id.positiveButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String fangzi_name = editText1.getText().toString();
						String fangzi_jianjie = editText2.getText().toString();
						String fangzi_zhuyi = editText3.getText().toString();
						// Only an exactly empty name is rejected; whitespace-only names pass, and
						// the other two fields may be empty.
						if ("".equals(fangzi_name)) {
							Toast.makeText(MyFangActivity.this, "请填写方子名称！！",
									Toast.LENGTH_SHORT).show();
						} else {
							dia.dismiss();
							Intent intent = new Intent();
							intent.setClass(MyFangActivity.this,
									AddFangActivity.class);
							intent.putExtra("fangziName", fangzi_name);
							intent.putExtra("scope", fangzi_jianjie);
							intent.putExtra("instruction", fangzi_zhuyi);
							startActivity(intent);
						}
					}
				});
		dia.findViewById(R.id.negativeButton).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dia.dismiss();
					}
				});
		dia.show();
	}

	/**
	 * Left empty because both lists disable pull-to-refresh and load-more.
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * Likewise a no-op, since the lists disable load-more.
	 */
	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both lists are cleared before fetching because the loaders append. Unlike onCreate, any
		// fromWhere other than FindsActivity reloads the history list.
		if (needRefresh) {
			list.clear();
			list2.clear();
			if ("FindsActivity".equals(fromWhere)) {
				getSelfData();
				titletextview.setText("我的方子");
			} else {
				titletextview.setText("历史方子");
				getExpertData2();
			}
			// Reset so that later resumes do not fetch again until another screen sets the flag.
			needRefresh = false;
		}
	}
}
