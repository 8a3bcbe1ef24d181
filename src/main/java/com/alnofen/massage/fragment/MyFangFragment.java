/*
 * Lists the user's prescriptions two per row in a paged, pull-to-refresh list. When the "type"
 * argument is "0" it loads "my-consultation-list" and hides delete; otherwise it loads
 * "self-prescription-list". Each card can view (after picking a child age from the "agelist"
 * preferences), share (after fetching share info) or delete (after confirming, then reloading page
 * 1). Every load goes through the single handler field, which updates dataArray, page and
 * totalPage for the adapter.
 */
package com.alnofen.massage.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.DzDialog;
import com.alnofen.massage.activity.FoolishPrescribeDetailActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFangFragment extends Fragment{
	private View v;
	private XListView mListView;
	private BaseAdapter adapter;
	private JSONArray dataArray=new JSONArray();
	private int totalPage,page=1;
	private String type;
	private SharedPreferences sp;
	private SharedPreferences info;
	/**
	 * The server key is the entry's prescriptionId followed by its id.
	 */
	private View.OnClickListener deteleListener=new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			// The tag holds the entry index set by initItem, not the list row position.
			int i = (int) view.getTag(R.id.tag_first);
			deleteDialog(dataArray.optJSONObject(i).optString("prescriptionId")+dataArray.optJSONObject(i).optString("id"));
		}
	};
	private View.OnClickListener lookListener=new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			int i = (int) view.getTag(R.id.tag_first);
			howOld(i);
		}
	};
	private View.OnClickListener shareListener=new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			int i = (int) view.getTag(R.id.tag_first);
			final String id=dataArray.optJSONObject(i).optString("prescriptionId")+dataArray.optJSONObject(i).optString("id");
			HttpUtils.MyAsyncHttpResponseHandler handler=new HttpUtils.MyAsyncHttpResponseHandler(){
				@Override
				public void onMySuccess(JSONObject JSONObject) throws Exception { 
					// getString throws if the response has no "summary" or "url", so nothing is
					// shared in that case.
					CommonUtil.getInstance().share(getActivity(), "主人翁健康", JSONObject.getString("summary").toString(), JSONObject.getString("url").toString(), "prescriptionShare", id);
				}
			};
			HttpUtils.loadData(getActivity(),true,"share-info",handler,"type","3","prescriptionId",
					id,"isAndroid","true");
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is cached, so the first load runs only when the view is first created.
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_myfang, null);
			sp=getActivity().getSharedPreferences("agelist", Activity.MODE_PRIVATE);
			info = getActivity().getSharedPreferences("login", Activity.MODE_PRIVATE);
			type=getArguments().getString("type");
			mListView = (XListView) v.findViewById(R.id.xListView);
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(true);
			mListView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					page=1;
					loadData(false);
				}
				@Override
				public void onLoadMore() {
					page++;
					loadData(false);
				}
			});
			adapter=new MyBaseAdapter(){

				@Override
				public int getCount() {
					// Two entries per row, rounded up. For example, 5 entries make 3 rows, and the
					// last row's second card is blank.
					return (dataArray.length()+1) / 2;
				}

				@Override
				public View getView(int position, View v, ViewGroup parent) {
					v= (v==null)? getActivity().getLayoutInflater().inflate(
							R.layout.myfang_two_griditem, null):v;
					LinearLayout item1=ViewHolder.get(v, R.id.item1);
					LinearLayout item2=ViewHolder.get(v, R.id.item2);
					// Row p shows entries 2p and 2p+1.
					initItem(item1, position*2);
					initItem(item2, position*2+1);
					return v;
				}

			};
			mListView.setAdapter(adapter);
			loadData(true);
		} else {
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);

			}
		}
		return v;
	}

	private void initItem(View item, int i) {
		JSONObject jsonObject=dataArray.optJSONObject(i);
		// Past the end of the list the card is made INVISIBLE rather than GONE, so a lone card
		// keeps its half-width place.
		if(jsonObject!=null){
			item.setVisibility(View.VISIBLE);
			ImageView delete=ViewHolder.get(item, R.id.delete);
			TextView xuewei=ViewHolder.get(item, R.id.xuewei);
			TextView date=ViewHolder.get(item, R.id.content);
			TextView lookBtn=ViewHolder.get(item, R.id.lookBtn);
			TextView shareBtn=ViewHolder.get(item, R.id.shareBtn);
			xuewei.setText(jsonObject.optString("prescriptionName")+jsonObject.optString("name"));
			date.setText("创建时间:"+jsonObject.optString("insertTime"));
			lookBtn.setTag(R.id.tag_first, i);
			shareBtn.setTag(R.id.tag_first, i);
			delete.setTag(R.id.tag_first, i);
			lookBtn.setOnClickListener(lookListener);
			shareBtn.setOnClickListener(shareListener);
			delete.setOnClickListener(deteleListener);
			// type must be non-null, so the fragment's arguments have to hold "type". Delete is
			// only ever hidden here, which is consistent because type never changes for a
			// fragment.
			if(type.equals("0"))delete.setVisibility(View.GONE);
		}
		else{
			item.setVisibility(View.INVISIBLE);
		}
	}
	
	private void deleteDialog(final String id) {
		final DzDialog.Builder builder=new DzDialog.Builder(getActivity());
		builder.setTitle("提示").setMessage("确定删除吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DeleteData(id);
			}
		});
		builder.create(R.layout.dialog).show();
	}

	public void DeleteData(final String id) {
		HttpUtils.MyAsyncHttpResponseHandler handler =new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(String response) {
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
				// Reloads from page 1, which replaces the list.
				page=1;
				loadData(true);
			}
		};
		HttpUtils.loadData(getActivity(), true,"delete-self-prescription",handler,"userId",
				info.getString("userId", ""),"prescriptionId",id);
	}

	private void howOld(final int i) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请选择小儿年龄");
		// Offers six age names, name0 to name5. The chosen index picks the matching "value" and
		// "times" entries.
		builder.setItems(new String[] { sp.getString("name0", ""),
				sp.getString("name1", ""), sp.getString("name2", ""),
				sp.getString("name3", ""), sp.getString("name4", ""),
				sp.getString("name5", "") },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A missing or non-numeric "value" entry makes parseInt throw.
						jump(i, Integer.parseInt(sp.getString("value" + which, "")), which);
					}
				});
		builder.show();
	}

	void jump(int i, int value, int which) {
		Intent intent = new Intent();
		JSONObject jsonObject=dataArray.optJSONObject(i);
		intent.setClass(getActivity(), FoolishPrescribeDetailActivity.class);
		intent.putExtra("id", jsonObject.optString("id")+jsonObject.optString("prescriptionId"));
		intent.putExtra("title", jsonObject.optString("name"));
		intent.putExtra("ageValue", value + "");
		// The frequency is stored per row of the age list (times0 ...).
		intent.putExtra("pinci", sp.getString("times" + which, "").toString());
		startActivity(intent);
	}

	/**
	 * b is passed through to HttpUtils.loadData; loads started by the pull gestures pass false.
	 */
	public void loadData(final boolean b){
		if ("0".equals(type)) {
			HttpUtils.loadData(getActivity(), b,"my-consultation-list",handler,
					"userId",info.getString("userId", ""),"type","1","page",
					String.valueOf(page));
		} else {
			HttpUtils.loadData(getActivity(), b,"self-prescription-list",handler,
					"userId",info.getString("userId", ""),"page",
					String.valueOf(page));
		}
	}

	/**
	 * Shared by every load, whether it comes from a refresh, load-more or delete.
	 */
	private HttpUtils.MyAsyncHttpResponseHandler handler = new HttpUtils.MyAsyncHttpResponseHandler() {
		@Override
		public void onMySuccess(final JSONObject jsonObject) throws Exception {
			// A page-1 response replaces the whole list.
			if(page==1) dataArray=new JSONArray();
			try {
				totalPage = Integer.parseInt(jsonObject.optString("totalPage"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (totalPage > 1) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
			if (page > totalPage) {
				// Clamps to at least 1, so page never drops to 0 even if totalPage is 0 or was
				// never parsed. For example, totalPage 2 with page 3 gives page 2.
				page = Math.max(totalPage, 1);
				adapter.notifyDataSetChanged();
				mListView.stopLoadMore();
				Toast.makeText(getActivity(), "已无更多方子", Toast.LENGTH_SHORT)
						.show();
			} else {
				JSONArray objects = jsonObject.optJSONArray("data");
				for (int i = 0; i < objects.length(); i++) {
					dataArray.put(objects.optJSONObject(i));
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Both indicators are stopped whichever gesture started the load.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView
					.setRefreshTime(" "
							+ new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.format(new Date()));
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// A failed load-more gives its page back, so the next one asks for it again.
			if (page > 1) {
				page--;
			}
		}
	};

}
