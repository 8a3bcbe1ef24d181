/*
 * Lists the user's classes from my-training-class-list two to a list row, each marked 已购买, with
 * pull-to-refresh and page loading tracked by page and totalPage. Each response is flattened into
 * listitem as string maps that the adapter reads by index. Page 1 replaces the list and later
 * pages append to it. Tapping a cell requests courseware-list for that cell's roomId and opens
 * Act_NowWebVideo with a URL carrying the returned token and the saved username. The static
 * needRefresh makes the list reload from page 1 on the next resume.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的直播
 * 
 */
public class Act_NowVideoOrderInfo extends BaseActivity {
	private XListView mListView;
	private BaseAdapter adapter;
	/**
	 * Shared by the adapter, initItem and getDatafromJSONArray: item i sits in row i/2, in the
	 * left cell when i is even and the right cell when odd.
	 */
	private List<Map<String, String>> listitem = new ArrayList<Map<String, String>>();
	/**
	 * page is the next page to request, starting at 1; totalPage keeps its last value when the
	 * server's totalPage is not a number.
	 */
	private int page = 1;
	private int totalPage = 1;
	private TextView commentButton;
	private String roomId;
	private String fromWhere;

	private String curIntro;
	private String curPrice;
	private String curTitle;
	private String curCoursesId;
	private String curVid;
	private String payTitle;
	private String type;
	private Dialog calculateDialog;
	/**
	 * Public and static so another class can set it; onResume reloads from page 1 and clears it.
	 */
	public static boolean needRefresh = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			page = 1;
			// Resetting to page 1 makes the response replace the list instead of appending.
			loadData(true);
			needRefresh = false;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basicstudylist);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		fromWhere = getIntent().getStringExtra("fromWhere");
		if ("UserActivity".equals(fromWhere)) {
			((TextView) findViewById(R.id.page_title)).setText("我的视频");
		} else {
			((TextView) findViewById(R.id.page_title)).setText("视频列表");
		}

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setDivider(null);
		// Load-more starts off and loadData turns it on only when totalPage exceeds 1.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadData(false);
			}
			@Override
			public void onLoadMore() {
				// page is advanced before the request; loadData pulls it back if it passes
				// totalPage.
				page++;
				loadData(false);
			}
		});

		adapter = new com.alnofen.massage.util.MyBaseAdapter() {
			@Override
			public int getCount() {
				// Items are paired and rounded up: 5 items give 3 rows, and the last row's right
				// cell (index 5) lies past the end, so initItem hides it.
				return (listitem.size() + 1) / 2;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup viewGroup) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.video_list_twogriditem, null);
				}
				// Both cells are rebound on every call because a recycled convertView still shows
				// another row's data.
				initItem(ViewHolder.get(convertView, R.id.layout_1), position * 2);
				initItem(ViewHolder.get(convertView, R.id.layout_2), position * 2 + 1);
				return convertView;
			}
		};
		mListView.setAdapter(adapter);
		loadData(true);
	}

	/**
	 * 初始化子view
	 * 
	 * @param itemView
	 * @param position
	 */
	private void initItem(View itemView, final int position) {
		if (position < listitem.size()) {
			itemView.setVisibility(View.VISIBLE);
			ImageView image = (ImageView) ViewHolder.get(itemView, R.id.image);
			TextView title = (TextView) ViewHolder.get(itemView, R.id.title);
			TextView content = (TextView) ViewHolder.get(itemView, R.id.content);
			TextView price = (TextView) ViewHolder.get(itemView, R.id.price);
           TextView teacher=(TextView)ViewHolder.get(itemView, R.id.teacher); //显示视频讲师
			TextView eyes = (TextView) ViewHolder.get(itemView, R.id.eyes);//视频观看人数
			eyes.setText( listitem.get(position).get("number"));
			// The field ends up holding the last bound cell's button; the listener itself uses the
			// captured position.
			commentButton = (TextView) ViewHolder.get(itemView, R.id.commentbutton);
			commentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Act_NowVideoOrderInfo.this, VideoCommentActivity.class);
					intent.putExtra("coursesId", listitem.get(position).get("coursesId"));
					startActivity(intent);
				}
			});
			commentButton.setVisibility(View.GONE);

			// Overwritten by every bound cell, so it holds the most recently drawn item's room;
			// the click handler prefers the map stored in the tag.
			roomId=listitem.get(position).get("roomId");
			title.setText(listitem.get(position).get("title"));
			content.setText(listitem.get(position).get("airTime"));//开课时间
			 price.setText("已购买");
			final String imageUrl = listitem.get(position).get("image");
			teacher.setText("讲师："+listitem.get(position).get("teacher"));//获取课程讲师信息


								if (!TextUtils.isEmpty(imageUrl)) {
					Picasso.with(Act_NowVideoOrderInfo.this)
							.load(imageUrl)
							.fit()
							.config(Bitmap.Config.RGB_565)
							.into(image);
				} else {
					image.setImageDrawable(null);
				}
			// The whole item map is stored so a click reads this cell's own roomId.
			itemView.setTag(R.id.tag_first, listitem.get(position));
			itemView.setOnClickListener(onClicklistener);


		} else {
			// An odd-length list leaves the right cell of the last row hidden but still taking
			// space; a reused row shows it again above.
			itemView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param isLoading
	 */
	private void loadData(boolean isLoading) {
		HttpUtils.MyAsyncHttpResponseHandler handler = new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				// Both pull indicators are stopped and the current time is shown as the last
				// refresh.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(" " +
						new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			}

			@Override
			public void onMySuccess(JSONObject rootObject) throws Exception {
				// The clear runs before the range check, so a page-1 response always discards the
				// old items.
				if (page == 1) {
					listitem.clear();
				}
				try {
					// A missing totalPage makes optString return "" and parseInt throw; the catch
					// keeps the previous totalPage.
					totalPage = Integer.parseInt(rootObject.optString("totalPage"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (totalPage > 1) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				// Past the last page, nothing is appended. Example: with totalPage 3, a load of
				// page 4 sets page back to 3 and shows 已无更多视频.
				if (page > totalPage) {
					page = totalPage;
					mListView.stopLoadMore();
					Toast.makeText(getApplicationContext(), "已无更多视频", Toast.LENGTH_SHORT).show();
					return;
				}
				org.json.JSONArray jsonArray = rootObject.optJSONArray("data");
				// fromIndex 0 takes every element, appended after the items already in the list.
				getDatafromJSONArray(jsonArray, 0);
				adapter.notifyDataSetChanged();
			}
		};
		HttpUtils.loadData(this, isLoading, "my-training-class-list",
				handler, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", null), "page", String.valueOf(page));
	}

	/**
	 * 从JSONArray填充数据
	 */
	private void getDatafromJSONArray(org.json.JSONArray jsonArray, int fromIndex) {
		// A null element makes jsonObject null and stops the fill with a NullPointerException.
		for (int i = fromIndex; i < jsonArray.length(); i++) {
			// optString yields "" for a missing key, so every map holds all ten keys with non-null
			// values.
			org.json.JSONObject jsonObject = jsonArray.optJSONObject(i);
			Map<String, String> map = new HashMap<>();
			map.put("classHourId", jsonObject.optString("classHourId"));
			map.put("title", jsonObject.optString("title"));
			map.put("price", jsonObject.optString("price"));
			map.put("status", jsonObject.optString("status"));
			map.put("isFree", jsonObject.optString("isFree"));
			map.put("airTime", jsonObject.optString("airTime"));
			map.put("roomId", jsonObject.optString("roomId"));
			map.put("image", jsonObject.optString("image"));
			map.put("number", jsonObject.optString("number"));
           map.put("teacher", jsonObject.optString("teacher")); //获取视频的讲师信息


			listitem.add(map);
		}
	}

	private View.OnClickListener onClicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// 使用被点击条目自身的房间号
			@SuppressWarnings("unchecked")
			Map<String, String> item = (Map<String, String>) view.getTag(R.id.tag_first);
			String itemRoomId = item != null ? item.get("roomId") : roomId;

			HttpUtils.loadData(Act_NowVideoOrderInfo.this, false, "courseware-list", new HttpUtils.MyAsyncHttpResponseHandler() {
				@Override
				public void onMySuccess(JSONObject rootObject) throws Exception {
					// Same concatenated form as the detail screen: url, then "?token=" and the
					// token, then "&nickname=" and the saved username, without encoding.
					String url = rootObject.optString("url") + "?token=" + rootObject.optString("token") + "&nickname=" + SPUtil.get("login", "username", "");
						startActivity(new Intent(Act_NowVideoOrderInfo.this, Act_NowWebVideo.class).putExtra("url", url));
				}
			},"roomId",itemRoomId);


		}
	};

}
