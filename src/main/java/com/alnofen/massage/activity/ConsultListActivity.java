package com.alnofen.massage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.ViewHolder;
import com.alnofen.massage.widget.RecyclerImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新版专家咨询
 */
public class ConsultListActivity extends BaseActivity {

	private static final String TAG = "ConsultListActivity";
	private XListView mListView;
	private BaseAdapter adapter;
	private JSONArray dataArray = new JSONArray();
	private int page = 1;
	private int totalPage = 1;
	private SharedPreferences uuidSP, nicknameSP, headImageSP;
	private GrayTransform grayTransform = new GrayTransform();

	private View headView; // 头部headView
	
	private LinearLayout historyText; //咨询历史
	private LinearLayout serviceText; // 客服
	private LinearLayout questionText; // 问题反馈
	private LinearLayout caseText; // 案例
	private TextView unread_msg_number;
	private MessageReceiver mMessageReceiver;
	
	List<EMConversation> conversations;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uuidSP = getSharedPreferences("expert-username-uuid", MODE_PRIVATE);
		nicknameSP = getSharedPreferences("nickname", MODE_PRIVATE);
		headImageSP = getSharedPreferences("expert-username-headImage", MODE_PRIVATE);


		mListView = new XListView(getApplicationContext());
		mListView.setMotionEventSplittingEnabled(false);
		mListView.setId(12345);
		mListView.setDivider(null);// 去掉listview item分割线
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);

		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				page++;
				loadData();
			}
		});
		
		headView = getLayoutInflater().inflate(R.layout.consult_head_two, null);

		unread_msg_number = (TextView) headView
				.findViewById(R.id.unread_msg_number);

		//咨询历史
		historyText = (LinearLayout) headView.findViewById(R.id.history);

		historyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConsultListActivity.this,
						MyConsultActivity.class)
						.putExtra("title", "咨询记录");
				// 传递参数
				startActivity(intent);
			}
		});
		
		
		caseText = (LinearLayout) headView.findViewById(R.id.casetext);

		caseText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConsultListActivity.this,
						FindConsultCaseActivity.class);
				startActivity(intent);
			}
		});
		
		mListView.addHeaderView(headView);

		// 每行显示两个专家
		adapter = new MyBaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				if (null == convertView) {
					convertView = getLayoutInflater().inflate(
							R.layout.consult_two_griditem, null);
				}
				initItem(ViewHolder.get(convertView, R.id.item1),
						dataArray.optJSONObject(position * 2));
				initItem(ViewHolder.get(convertView, R.id.item2),
						dataArray.optJSONObject(position * 2 + 1));
				return convertView;
			}

			@Override
			public int getCount() {
				return (dataArray.length()+1)/2;
			}

		};

		mListView.setAdapter(adapter);
		setContentView(mListView);

		loadData();
		
		//初始化
		mMessageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.alnofen.massage.activity.ConsultListActivity");
		registerReceiver(mMessageReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	private void initItem(View item, JSONObject json) {
		if (null != json) {
			item.setVisibility(View.VISIBLE);
			RecyclerImageView icon = ViewHolder.get(item, R.id.icon);
			TextView name = ViewHolder.get(item, R.id.name);
			TextView years = ViewHolder.get(item, R.id.years);
			TextView title = ViewHolder.get(item, R.id.title);
			TextView price = ViewHolder.get(item, R.id.price);
			TextView intro = ViewHolder.get(item, R.id.intro);
			TextView onlineState = ViewHolder.get(item, R.id.onlineState);
			
			name.setText(json.optString("nickName"));

			if ("0".equals(json.optString("userType"))){
				years.setText("顾问专家");
			}else if ("1".equals(json.optString("userType"))){
				years.setText("特聘专家");
			}else {
				years.setText("主人翁专家");
			}
			title.setText(json.optString("certification"));
			price.setText(json.optString("consultationPrice"));
			
			if ("1".equals(json.optString("onlineState"))){
				onlineState.setText("在线");
				onlineState.setEnabled(true);
			}else{
				onlineState.setText("离线");
				onlineState.setEnabled(false);
			}
			
			String imgUrl = json.optString("image");
			if (!TextUtils.isEmpty(imgUrl)) {
				Picasso.with(getApplicationContext())
						.load(imgUrl)
						.config(Bitmap.Config.RGB_565)
						.fit().into(icon);
			} else {
				icon.setImageResource(R.drawable.nobg_pic);
			}

			item.setTag(R.id.tag_first, json);
			item.setOnClickListener(listener);
		} else {
			item.setVisibility(View.INVISIBLE);
		}
	}

	private void loadData() {
		HttpUtils.loadData(this, false, "expert-list-new",
				new HttpUtils.MyAsyncHttpResponseHandler() {

					@Override
					public void onMySuccess(JSONObject jsonObject)
							throws Exception {
						if (page == 1) {
							dataArray = new JSONArray();
						}
						try {
							totalPage = Integer.parseInt(jsonObject
									.optString("totalPage"));
						} catch (NumberFormatException e1) {
							e1.printStackTrace();
						}

						if (totalPage > 1) {
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}
						if (page > totalPage) {
							page = totalPage;
							mListView.stopLoadMore();
							Toast.makeText(getApplicationContext(), "已无更多记录",
									Toast.LENGTH_SHORT).show();
							return;
						}
						JSONArray jsonArray = jsonObject.getJSONArray("data");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.optJSONObject(i);
							dataArray.put(json);
							if (!TextUtils.isEmpty(json
									.optString("username"))) {
								uuidSP.edit()
										.putString(json.optString("username"),
												json.optString("uuid"))
										.commit();
								nicknameSP
										.edit()
										.putString(json.optString("username"),
												json.optString("nickName"))
										.commit();
								headImageSP.edit()
										.putString(json.optString("username"),
												json.optString("image"))
										.commit();
							}
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mListView
								.setRefreshTime(" "
										+ new SimpleDateFormat(
												"yyyy-MM-dd HH:mm")
												.format(new Date()));

					}
				}, "page", page + "");
	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			JSONObject json = (JSONObject) v.getTag(R.id.tag_first);
			HttpUtils.clickAdd(ConsultListActivity.this, getSharedPreferences("login",MODE_PRIVATE).getString("userId", ""),3,json.optString("uuid"), "0");
			startActivity(new Intent(ConsultListActivity.this,
					ConsultDetailActivity.class).putExtra("uuid",
					json.optString("uuid")).putExtra("image",json.optString("image")));
		}
	};

	private class GrayTransform implements Transformation {

		@Override
		public Bitmap transform(Bitmap source) {
			int width = source.getWidth();
			int height = source.getHeight();
			Bitmap bmpGrayscale = Bitmap
					.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bmpGrayscale);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			c.drawBitmap(source, 0, 0, paint);
			source.recycle();
			return bmpGrayscale;
		}

		@Override
		public String key() {
			return "gray";
		}
	}
	

	public void updateUnreadLabel() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		int counting1=0;
		int counting2=0;
		Collection<EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations().values();
		for (EMConversation conversation : conversations) {
			if (conversation
					.getUserName()
					.equals(getSharedPreferences("serviceInfo", MODE_PRIVATE).getString("serviceUserId", ""))) {
				counting1 = conversation.getUnreadMsgCount();
			}
			else{
				counting2 = conversation.getUnreadMsgCount();
			}
		}
		updateUnreadLabel(unread_msg_number, count);
	}


	public void updateUnreadLabel(final TextView v, final int count) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (count > 0) {
					if (count > 99) {
						v.setText("99+");
					} else {
						v.setText(String.valueOf(count));
					}

					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
			}
		});

	}
	
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.alnofen.massage.activity.ConsultListActivity")) {
				updateUnreadLabel();
			}
		}
	}
	
	

}
