/*
 * Shows a list of video courses, two per row, loaded page by page from "courses-list-new2" for the
 * classificationId argument. Items gather in one flat JSON array, which the adapter reads as
 * pairs. Pull-to-refresh and load-more on the XListView both go through loadData. Every cell
 * shares one click listener, which records the click through HttpUtils.clickAdd and opens
 * IjkVideoActicity with the course fields. loadData uses the list, the adapter, the placeholder
 * and the arguments, so initData and refresh must run only after onCreateView and only when
 * arguments are set.
 */
package com.alnofen.massage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alnofen.massage.blws.IjkVideoActicity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoGridFragment extends Fragment {

	private XListView mListView;

	private BaseAdapter adapter;

	private View v;

	/**
	 * One-based page sent with each request; load-more raises it, and refresh and pull-to-refresh
	 * reset it to 1.
	 */
	private int page = 1;

	/**
	 * Starts at 1 and keeps its previous value when a response's totalPage does not parse.
	 */
	private int totalPage = 1;

	/**
	 * Flat list of every loaded item; row r shows items 2r and 2r+1.
	 */
	private JSONArray dataArray = new JSONArray();
	/**
	 * Makes initData load only once; refresh bypasses this guard.
	 */
	private boolean hasInitData;

	private View placeHolder;

	public void initData() {
		if (!hasInitData) {
			// Passes true, unlike the pull gestures, which pass false.
			loadData(true);
			hasInitData = true;
		}

	}

	/**
	 * 刷新视频列表数据
	 */
	public void refresh() {
		page = 1;

		loadData(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (null == v) {
			v = inflater.inflate(R.layout.frg_videogrid, null, false);

			placeHolder = v.findViewById(R.id.placeholder);

			mListView = (XListView) v.findViewById(R.id.xListView);

			// 默认关闭上拉加载功能
			mListView.setPullLoadEnable(false);

			// 开启下拉刷新功能
			mListView.setPullRefreshEnable(true);

			mListView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					// 下拉刷新数据时页码从1开始
					page = 1;

					loadData(false);
				}

				@Override
				public void onLoadMore() {
					page++;

					loadData(false);
				}
			});

			// 每行显示两个视频的适配器
			adapter = new MyBaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					if (convertView == null) {

						convertView = getActivity().getLayoutInflater()
								.inflate(R.layout.video_list_twogriditem, null);
					}

					LinearLayout layout_1 = ViewHolder.get(convertView,
							R.id.layout_1);

					LinearLayout layout_2 = ViewHolder.get(convertView,
							R.id.layout_2);

					// Column 0 and column 1 of the same row.
					initItem(layout_1, position, 0);

					initItem(layout_2, position, 1);
					return convertView;
				}

				@Override
				public int getCount() {
					// Rounds up, so 5 items give (5+1)/2 = 3 rows, and the last row has an empty
					// right cell.
					return (dataArray.length() + 1) / 2;
				}
			};
			mListView.setAdapter(adapter);
		} else {
			// 缓存的View需要判断是否已经被加过parent，
			// 如果有parent需要从parent删除
			ViewGroup p = (ViewGroup) v.getParent();
			if (p != null) {
				p.removeView(v);
			}
		}
		return v;
	}

	private void initItem(View layoutA, int row, int col) {
		// For row 2 and column 1 this reads index 5. Past the end, optJSONObject returns null and
		// the cell is hidden.
		final JSONObject resultA = dataArray.optJSONObject(row * 2 + col);
		if (resultA != null) {
			layoutA.setVisibility(View.VISIBLE);

			ImageView imageA = ViewHolder.get(layoutA, R.id.image);

			TextView title = ViewHolder.get(layoutA, R.id.title);

			TextView content = ViewHolder.get(layoutA, R.id.content);

			TextView price = ViewHolder.get(layoutA, R.id.price);

			TextView symbol = ViewHolder.get(layoutA, R.id.symbol);

			TextView eyes = ViewHolder.get(layoutA, R.id.eyes);

			eyes.setText(resultA.optString("views"));

			title.setText(resultA.optString("title"));
			content.setText(resultA.optString("intro"));

			boolean pay = false;
			try {
				// parseBoolean treats only "true", in any letter case, as true, so a missing field
				// reads as not bought.
				pay = Boolean.parseBoolean(resultA.optString("pay"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pay) {
				price.setText("已购买");
				symbol.setText("");
			} else {
				price.setText(resultA.optString("price"));
				symbol.setText("¥");
			}

			String image = resultA.optString("image");
			if (!TextUtils.isEmpty(image)) {

				// fit scales the image to the view, and RGB_565 uses two bytes per pixel instead
				// of four.
				Picasso.with(getActivity()).load(image).fit()
						.config(Bitmap.Config.RGB_565).into(imageA);
			} else {
				// Clears any image left on a reused cell.
				imageA.setImageDrawable(null);
			}

			// The click listener reads this tag to get the course fields.
			layoutA.setTag(R.id.tag_first, resultA);
			layoutA.setOnClickListener(noDoubleClickListener);
		} else {
			// INVISIBLE keeps the empty cell's space, so the other cell in the row is not
			// stretched.
			layoutA.setVisibility(View.INVISIBLE);
		}
	}

	private void loadData(boolean progress) {
		HttpUtils.MyAsyncHttpResponseHandler res = new HttpUtils.MyAsyncHttpResponseHandler() {

			@Override
			public void onMySuccess(JSONObject response) throws Exception {

				// Page 1 replaces the array, which drops any earlier items.
				if (page == 1) {
					dataArray = new JSONArray();
				}

				try {
					totalPage = Integer.parseInt(response
							.optString("totalPage"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// 1.如果总页数大于1，可以上拉加载更多
				if (totalPage > 1) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}

				// 2.显示的页码大于总页数，不存在此页的内容
				if (page > totalPage) {
					page = totalPage;
					if (dataArray.length() == 0) {
						placeHolder.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					// 加载更多结束
					mListView.stopLoadMore();
					Toast.makeText(getActivity(), "已无更多视频",
							Toast.LENGTH_SHORT).show();

					// 不在执行下面的逻辑
					return;
				}

				// 3.网络请求回的数据放在动态数组里
				JSONArray _dataArray = response.optJSONArray("data");

				for (int i = 0; i < _dataArray.length(); i++) {
					// 4.把数据放在成员变量里
					dataArray.put(_dataArray.optJSONObject(i));
				}

				if (dataArray.length() == 0) {
					// 显示数据为空的占位符
					placeHolder.setVisibility(View.VISIBLE);
				} else {
					// 数据不为空，占位符不显示
					placeHolder.setVisibility(View.GONE);
				}

				// 5.数据改变，adapter刷新视图
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				super.onFinish();

				// Stops both indicators, whichever gesture started the request.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(" "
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

		// The user id comes from the "login" preferences, not from "sp_logininfo".
		HttpUtils.loadData(getActivity(), progress, "courses-list-new2", res,
				"userId", SPUtil.get("login", "userId", ""), "page",
				String.valueOf(page), "classificationId", getArguments()
						.getString("classificationId"));
	}

	private String payTitle;

	private String curPrice;

	private String curCoursesId;

	private String type;

	private String curVid;

	private String curIntro;

	private String curTitle;

	private Dialog calculateDialog;

	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

		@Override
		void onNoDoubleClick(View v) {

			// The tag was set in initItem, so it holds the course object for the tapped cell.
			JSONObject obj = (JSONObject) v.getTag(R.id.tag_first);
			SharedPreferences sp = getActivity().getSharedPreferences("login",
					Context.MODE_PRIVATE);
			String userId = sp.getString("userId", "");

			HttpUtils.clickAdd(getActivity(), userId, 1,
					obj.optString("coursesId"), "0");

			curPrice = obj.optString("price");
			curCoursesId = obj.optString("coursesId");
			type = obj.optString("type");
			curVid = obj.optString("vid");
			curIntro = obj.optString("intro");
			curTitle = obj.optString("title");

			String price = obj.optString("price");
			// Example: title "A" and price "12" give 购买A视频12元; a price containing 积分 is shown as
			// 0.
			payTitle = "购买" + obj.optString("title") + "视频"
					+ (price.contains("积分") ? "0" : price) + "元";

			Intent intent = new Intent();
			intent.putExtra("pay", obj.optString("pay"));
			intent.putExtra("vid", obj.optString("vid"));
			intent.putExtra("intro", obj.optString("intro"));
			intent.putExtra("title", obj.optString("title"));
			intent.putExtra("shareUrl", obj.optString("shareUrl"));
			intent.putExtra("payTitle", payTitle);
			intent.putExtra("price", curPrice);
			intent.putExtra("curCoursesId", curCoursesId);
			intent.putExtra("type", type);
			intent.setClass(getActivity(), IjkVideoActicity.class);
			startActivity(intent);
		}

	};

	/**
	 * Drops a click that comes within 500 ms of the last accepted one. Example: clicks at 1000,
	 * 1300 and 1600 ms are accepted, dropped and accepted, since the gaps from the last accepted
	 * click are 300 and 600 ms. One instance is shared by all cells, so a tap on another cell
	 * inside the window is dropped too.
	 */
	public abstract class NoDoubleClickListener implements View.OnClickListener {

		public static final int MIN_CLICK_DELAY_TIME = 500;
		private long lastClickTime = 0;

		@Override
		public void onClick(View v) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;

				onNoDoubleClick(v);
			}
		}

		abstract void onNoDoubleClick(View v);
	}
}
