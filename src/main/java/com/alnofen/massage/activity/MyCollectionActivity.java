/*
 * Shows the user's saved favorites in two tabs, fetched from the "favorite-list" endpoint with the
 * userId stored in "login" preferences. Rows of type "3" go to fangziList (tab 0) and rows of type
 * "2" to xueweiList (tab 1). Both the tab listener and the fetch callback copy the list for the
 * current index into list, which backs the adapter, and switch between the list container and the
 * empty-text view. Tapping a type "2" row opens StudyMassageItemActivity at once; any other row
 * first asks for an age taken from "agelist" preferences. A long press confirms, calls
 * "favorite-delete", then fetches again.
 */
package com.alnofen.massage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏
 */
public class MyCollectionActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView mListView;
	SimpleAdapter mysSimpleAdapter ;
	/**
	 * Backing list of the adapter; it is always cleared and refilled in place so the adapter keeps
	 * seeing the same object.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> fangziList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> xueweiList = new ArrayList<Map<String, Object>>();
	private LinearLayout line;
	SharedPreferences info;
	private RadioGroup radioGroup;
	private TextView text_no;
	/**
	 * Position of the checked tab among the group's children; getData reads it too, so a fetch
	 * refills whichever tab is showing.
	 */
	private int index;
	TextView titletextview;
	// alert对话框
	private AlertDialog.Builder dialog;
	AlertDialog alertDialog;
	private SharedPreferences sp;
	/**
	 * Filled from the row last handled by a click or by jump.
	 */
	private String type,name,acupointId,prescriptionId;
	private int ageValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		sp = getSharedPreferences("agelist", MODE_PRIVATE);
		titletextview=(TextView)findViewById(R.id.page_title);
		titletextview.setText("我的收藏");
		text_no = (TextView) findViewById(R.id.no_text);
		radioGroup = (RadioGroup) findViewById(R.id.tabGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Matches the checked id against each child, e.g. checking the second button sets
				// index to 1.
				for (int i = 0; i < group.getChildCount(); i++) {
					if (group.getChildAt(i).getId() == checkedId) {
						index = i;
					}
				}
				list.clear();
				switch (index) {
				case 0:
					list.addAll(fangziList);
					break;
				case 1:
					list.addAll(xueweiList);
					break;
				default:
					break;

				}
				// The adapter is only notified when rows exist; with no rows the list container is
				// hidden instead.
				if (list.size() == 0) {
					line.setVisibility(View.GONE);
					text_no.setVisibility(View.VISIBLE);
				} else {
					line.setVisibility(View.VISIBLE);
					text_no.setVisibility(View.GONE);
					mysSimpleAdapter.notifyDataSetChanged();
				}
			}
		});
		line = (LinearLayout) findViewById(R.id.collect_list);
		// line must be assigned first because this check fires the listener at once; the adapter
		// is still null here, which only works because all lists are empty and the empty branch
		// runs.
		radioGroup.check(radioGroup.getChildAt(0).getId());

		info = getSharedPreferences("login", MODE_PRIVATE);
		// 返回
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter is created before the fetch so the success callback has something to notify.
		initList();
		getData();
	}

	private void initList() {
		mListView = (XListView) findViewById(R.id.xListView);
        mListView.setDivider(getResources().getDrawable(R.drawable.shape_line));// 有背景的颜色，也可以用透明
        mListView.setDividerHeight(2);
		mysSimpleAdapter = new SimpleAdapter(this, list, R.layout.combat_list_item, new String[] { "name", "instruction" }, new int[] { R.id.xuewei,
				R.id.content });
        mListView.setAdapter(mysSimpleAdapter);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Click positions are one ahead of list indexes, so position 1 reads list element
            	// 0.
            	if(list.get(position-1).get("type").toString().equals("2")){
            		Map<String, Object> map = list.get(position-1);
    				Log.d("tt", "tt====" + map.get("type"));
    				type = map.get("type").toString();
    				name= map.get("name").toString();
    				acupointId = map.get("acupointId").toString();
    				Intent intent = new Intent();
					intent.setClass(MyCollectionActivity.this, StudyMassageItemActivity.class);
					intent.putExtra("id", acupointId);
					intent.putExtra("name", name);
					startActivity(intent);
            	}else{
            		// Non-"2" rows need an age choice before opening details.
            		howOld(position);
            	}
                
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  
  
            @Override  
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {  
                // Returning true consumes the long press so no normal click follows it.
                deleteDialog(list.get(position-1).get("id").toString());  
                return true;  
            }  
              
        });  
	}
	
	/**
	 * Called from the age dialog with the chosen row of the age list as which; type "3" rows open
	 * the prescription detail with the age value and that row's frequency text.
	 */
	void jump(int position, int ageValue, int which){
		// alertDialog was stored by howOld, so this must only run after that dialog was shown.
		alertDialog.dismiss();
		Map<String, Object> map = list.get(position - 1);
		Log.d("tt", "tt====" + map.get("type"));
		type = map.get("type").toString();
		name = map.get("name").toString();
		if(type != null && "2".equals(type)){
			acupointId = map.get("acupointId").toString();
			Intent intent = new Intent();
			intent.setClass(MyCollectionActivity.this, StudyMassageItemActivity.class);
			intent.putExtra("id", acupointId);
			intent.putExtra("name", name);
			startActivity(intent);
		}
		if(type != null && "3".equals(type)){
			prescriptionId = map.get("prescriptionId").toString();
			Intent intent = new Intent();
			intent.setClass(MyCollectionActivity.this, FoolishPrescribeDetailActivity.class);
			intent.putExtra("id", prescriptionId);
			intent.putExtra("title", name);
			intent.putExtra("ageValue", ageValue + "");
			// The frequency text is stored per row of the age list, e.g. row 0 reads key "times0",
			// or "" if it is absent.
			intent.putExtra("pinci", sp.getString("times" + which,""));
			startActivity(intent);
		}
	}
	
	/**
	 * Lists six age names, keys "name0" to "name5"; the chosen row index picks the matching
	 * "value" and "times" keys.
	 */
	private void howOld(final int position){
		dialog = new AlertDialog.Builder(this);  
		dialog.setTitle("请选择小儿年龄");  
		dialog.setItems(new String[] { 
				sp.getString("name0",""),
				sp.getString("name1",""), 
				sp.getString("name2",""), 
				sp.getString("name3",""),
				sp.getString("name4",""),
				sp.getString("name5","" )
				}, new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						// The stored value must be an integer string, e.g. choosing row 2 parses
						// "value2" and passes that number to jump.
						int value = Integer.parseInt(sp.getString("value" + which,""));
						jump(position, value, which);
					} 
		});  
		// Kept so jump can dismiss the dialog.
		alertDialog = dialog.show();  
	}
	
	/**
	 * The favorite id is only sent once the user presses the confirm button.
	 */
	private void deleteDialog(final String id){
		DzDialog.Builder builder = new DzDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定删除吗？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					DeleteData(id);
				}
			});
		builder.create(R.layout.dialog).show();

	}
	
	/**
	 * Sends the user id and favorite id; on success it shows a toast and reloads everything from
	 * the server rather than removing the row locally.
	 */
	public void DeleteData(String id) {
		HttpUtils.loadData(
				MyCollectionActivity.this,
				true,
				"favorite-delete",
				new HttpUtils.MyAsyncHttpResponseHandler() {

					@Override
					public void onMySuccess(JSONObject response)
							throws Exception {
						Toast.makeText(MyCollectionActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						list.clear();
						getData();
					}
				}, "userId", info.getString("userId", ""), 
				"favoriteId", id);
	}

	/**
	 * Pairs after the handler are sent as parameters, here only the stored userId, "" if absent.
	 */
	public void getData() {
		HttpUtils.loadData(
				MyCollectionActivity.this,
				true,
				"favorite-list",
				new HttpUtils.MyAsyncHttpResponseHandler() {

					@Override
					public void onMySuccess(JSONObject response)
							throws Exception {
						// All three lists are emptied first so a repeated fetch never duplicates
						// rows.
						xueweiList.clear();
						fangziList.clear();
						list.clear();
						JSONArray ja = response.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							// optString returns "" for missing fields, so every map holds all five
							// keys as strings.
							JSONObject jo = ja.optJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", jo.optString("id"));
							map.put("name", jo.optString("title"));
							map.put("type", jo.optString("type"));
							map.put("acupointId", jo.optString("acupointId"));
							map.put("prescriptionId", jo.optString("prescriptionId"));
							// Rows whose type is neither "2" nor "3" are dropped and appear in no
							// tab.
							if("2".equals(jo.optString("type"))){
								xueweiList.add(map);
							}else if("3".equals(jo.optString("type"))){
								fangziList.add(map);
							}
						}
						
						// Same selection as the tab listener, using the tab that is checked when
						// the response arrives.
						switch (index) {
						case 0:
							list.addAll(fangziList);
							break;
						case 1:
							list.addAll(xueweiList);
							break;
						default:
							break;

						}
						
						if (list.size() == 0) {
							line.setVisibility(View.GONE);
							text_no.setVisibility(View.VISIBLE);
						} else {
							line.setVisibility(View.VISIBLE);
							text_no.setVisibility(View.GONE);
							mysSimpleAdapter.notifyDataSetChanged();
						}
					}
				}, "userId", info.getString("userId", ""));
	}

	/**
	 * Left empty because pull-to-refresh and load-more are both disabled in initList.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
