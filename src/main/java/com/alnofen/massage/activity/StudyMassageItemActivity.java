/*
 * Shows one acupoint's instruction items. onCreate reads the "id" and "name" extras and wires up
 * the list, the back button and the header icon. Each onResume then refetches
 * "acupoint-instruction" and redraws the image, the part text and the list. The header icon opens
 * an anchored dialog whose two rows either favorite the acupoint or fetch share info; both need a
 * stored "userId" in the "login" preferences, and without one a login/register popup appears
 * instead. mJsonArray holds the latest response rows and is shared by the adapter and the
 * item-click handler, which passes the tapped row's "id" to the detail screen.
 */
package com.alnofen.massage.activity;

import com.alnofen.massage.newUI.LoginActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.honey.auth.util.HttpUtils.MyAsyncHttpResponseHandler;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.Constant;
import com.alnofen.massage.util.ViewHolder;
import com.alnofen.massage.widget.MyDialog;
import com.alnofen.massage.widget.MyListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen listing the instruction items of one acupoint, opened with "id" and "name" extras; taps
 * open StudyMassageItem_DetailActivity, and the header icon opens the favorite/share dialog.
 */
public class StudyMassageItemActivity extends BaseActivity implements OnClickListener {
	/**
	 * Rows of the latest "acupoint-instruction" response, set in getAcupointData and read by the
	 * list click handler; it is null until the first response arrives.
	 */
	private JSONArray mJsonArray;
	TextView con_text;
	private ImageView list_share;
	private MyDialog mDialog = null;
	private RelativeLayout lay1, lay2;
	private WebView gifweb;
	TextView titletext;
	private MyListView lv_instruction;
	private MyAdapter mAdapter;
	private ProgressBar loading;
	private PopupWindow window_Login_reg;
	String id, name;
	/**
	 * "login" preferences; an empty "userId" here is treated as logged out everywhere in this
	 * screen.
	 */
	SharedPreferences info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_massage_item);
		info = getSharedPreferences("login", Context.MODE_PRIVATE);
		titletext = (TextView) findViewById(R.id.page_title);
		con_text = (TextView) findViewById(R.id.cont_text);
		gifweb = (WebView) findViewById(R.id.gifweb);
		loading = (ProgressBar) findViewById(R.id.progressBar);
		lv_instruction = (MyListView) findViewById(R.id.lv_instruction);
		mAdapter = new MyAdapter();
		lv_instruction.setAdapter(mAdapter);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		titletext.setText(name);
		System.out.println("id->" + id);
		// The click position indexes mJsonArray directly, which lines up because the adapter
		// renders that same array row by row.
		lv_instruction.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(StudyMassageItemActivity.this,
						StudyMassageItem_DetailActivity.class);
				// The detail screen receives the "part" text currently shown in con_text as its
				// name, not the tapped row's own name.
				intent.putExtra("name", con_text.getText().toString());
				intent.putExtra("id", mJsonArray.optJSONObject(position).optString("id"));
				startActivity(intent);
			}

		});

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list_share = (ImageView) findViewById(R.id.list);
		list_share.setVisibility(View.VISIBLE);
		list_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				item(StudyMassageItemActivity.this, v);
			}
		});
	}

	@Override
	protected void onResume() {
		// Data is reloaded on every resume, so coming back from the detail or login screen
		// refreshes the learned/not-learned labels.
		getAcupointData();
		super.onResume();
	}

	/**
	 * A new MyDialog is built on each tap and stored in mDialog, so onClick and handler2 always
	 * dismiss the most recent one.
	 */
	private void item(Context context, View pop) {
		// The icon's bottom edge is used as the vertical offset so the dialog drops just below the
		// header icon.
		final int paddingRight = list_share.getBottom();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.stowage_query, null);
		view.setBackgroundResource(R.drawable.grouptips);
		mDialog = new MyDialog(this, R.style.dialog);
		lay1 = (RelativeLayout) view.findViewById(R.id.lay1);
		lay2 = (RelativeLayout) view.findViewById(R.id.lay3);
		lay1.setOnClickListener(this);
		lay2.setOnClickListener(this);
		Window window = mDialog.getWindow();
		LayoutParams params = window.getAttributes();
		// With TOP|RIGHT gravity, x and y are offsets from the top-right corner of the screen.
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.x = 0;
		params.y = paddingRight;
		window.setAttributes(params);
		window.setWindowAnimations(android.R.style.Animation_InputMethod);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		// 页面布局覆盖弹窗组件
		mDialog.setContentView(view);

	}

	/**
	 * Requests this acupoint's instructions for the current user. On success it hides the spinner,
	 * wraps imageUrl in a small HTML page so the image fills the WebView's width, and sets the
	 * part text. It then hands the "data" array to the adapter.
	 */
	public void getAcupointData() {
		HttpUtils.loadData(this, false, "acupoint-instruction", new MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject data) throws Exception {
				loading.setVisibility(View.GONE);
				gifweb.setVisibility(View.VISIBLE);
				String imageUrl = data.getString("imageUrl");
				gifweb.loadData(
						"<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%;} </style></head><body><img src='"
								+ imageUrl + "'/></body></html>", "text/html",
						"UTF-8");
				con_text.setText(data.getString("part"));
				// The activity and the adapter hold the same array instance, so click positions
				// match the displayed rows.
				mJsonArray = data.getJSONArray("data");
				mAdapter.setData(mJsonArray);
				mAdapter.notifyDataSetChanged();
			}
		}, "id", id, "userId", info.getString("userId", ""));

	}

	/**
	 * Sends a type "2" favorite for this acupoint with the user id and title; on success it posts
	 * message 1 to handler2, which closes the dialog and shows a toast.
	 */
	public void storeData() {
		HttpUtils.loadData(this, true, "favorite-add", new MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject data) throws Exception {
				handler2.sendEmptyMessage(1);

			}
		}, "type", "2", "acupointId", id, "userId", info.getString("userId", ""), "title", name);

	}

	/**
	 * Codes 1 and 2 show favorite success or failure toasts, 3 only closes the dialog, and 4 shows
	 * a share failure toast; each case first dismisses the dialog if one exists.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mDialog != null)
					mDialog.dismiss();
				Toast.makeText(StudyMassageItemActivity.this,
						"收藏成功!", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (mDialog != null)
					mDialog.dismiss();
				Toast.makeText(StudyMassageItemActivity.this,
						"收藏失败!", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (mDialog != null)
					mDialog.dismiss();
				break;
			case 4:
				if (mDialog != null)
					mDialog.dismiss();
				Toast.makeText(StudyMassageItemActivity.this,
						"分享失败!", Toast.LENGTH_SHORT).show();

				break;
			}
		}
	};

	/**
	 * Fetches the share summary and URL for this acupoint and passes them to CommonUtil's share
	 * helper along with the "acupointShare" tag and the id.
	 */
	public void shareData() {
		HttpUtils.loadData(this, true, "share-info", new MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject data) throws Exception {
				CommonUtil.getInstance().share(
						StudyMassageItemActivity.this,"主人翁健康", data.getString("summary"),
						data.getString("url"),"acupointShare",id);

			}
		}, "type", "2", "acupointId", id, "isAndroid", "true");

	}

	/**
	 * The favorite row leaves the dialog open while the request runs, because handler2 closes it.
	 * The share row dismisses the dialog before doing anything. Without a stored userId, either
	 * row shows the login popup instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay1:
			if (!info.getString("userId", "").equals("")){
				storeData();
			}else{
				if (mDialog != null)
					mDialog.dismiss();
				showPopWindow();
				
			}
			break;
		case R.id.lay3:
			if (mDialog != null)
				mDialog.dismiss();
			if (!info.getString("userId", "").equals("")){
				shareData();
			}else{
				
				showPopWindow();
			}
			break;

		}
	}

	/**
	 * Shows a centered popup with login, register and cancel buttons, anchored on the message_item
	 * view.
	 */
	private void showPopWindow() {
		window_Login_reg = new PopupWindow(this);
		LinearLayout p_linearLayout = new LinearLayout(this);
		LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.dialog_login_reg, null);
		layout.setBackgroundColor(this.getResources().getColor(
				android.R.color.holo_orange_light));
		window_Login_reg.setContentView(layout);
		window_Login_reg.setBackgroundDrawable(null);
		// The + 0.5f rounds to the nearest pixel; e.g. a displayWidth of 1080 gives 648.5, which
		// the cast truncates to 648.
		window_Login_reg.setWidth((int) (Constant.displayWidth * 0.6f + 0.5f));// 获得Constant.displayWidth*0.6
		window_Login_reg.setHeight(LayoutParams.WRAP_CONTENT);

		window_Login_reg.setFocusable(true);// 设置可点击
		window_Login_reg.setTouchable(true);
		// Outside touches don't close the popup; only cancel dismisses it, while login and
		// register open their screens on top of it.
		window_Login_reg.setOutsideTouchable(false);
		window_Login_reg.showAtLocation(
				(View) this.findViewById(R.id.message_item), Gravity.CENTER, 0, 0);
		Button denglu_Button = (Button) layout.findViewById(R.id.denglu_Button);
		Button zhuce_Button = (Button) layout.findViewById(R.id.zhuce_Button);
		Button quxiao_Button = (Button) layout.findViewById(R.id.quxiao_Button);

		zhuce_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudyMassageItemActivity.this,
						UserRegActivity.class);
				intent.putExtra("title", "用户注册");
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});

		denglu_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudyMassageItemActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		});

		quxiao_Button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				window_Login_reg.dismiss();
			}

		});

	}

	/**
	 * getItem returns null and getItemId returns 0, so callers read row data from the array by
	 * position.
	 */
	class MyAdapter extends BaseAdapter {
		private JSONArray jsonArray;

		@Override
		public int getCount() {
			// Before the first setData the array is null, which yields an empty list.
			return jsonArray == null ? 0 : jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			JSONObject jsonObject = jsonArray.optJSONObject(position);
			View item = v;
			// Recycled rows are reused, and ViewHolder.get looks up the two text views on each
			// bind.
			if (item == null) {
				item = getLayoutInflater().inflate(
						R.layout.acupoint_instruction_item, null);
			}
			item.setVisibility(View.VISIBLE);
			TextView con_text = ViewHolder.get(item, R.id.xuewei_content);
			TextView coi_text = ViewHolder.get(item, R.id.studyed);
			con_text.setText(jsonObject.optString("name"));
			// Status "1" is labelled as learned in light blue and any other status as not learned
			// in the theme color. Labels are set only when a userId is stored; otherwise the text
			// view keeps its inflated or recycled text and is just made visible.
			if (jsonObject.optString("status").equals("1")) {
				if (!info.getString("userId", "").equals("")){
				coi_text.setText("已学");
				coi_text.setTextColor(getResources().getColor(
						android.R.color.holo_blue_light));
				}else{
					coi_text.setVisibility(View.VISIBLE);
				}
			} else {
				if (!info.getString("userId", "").equals("")){
				coi_text.setText("未学");
				coi_text.setTextColor(StudyMassageItemActivity.this
						.getResources().getColor(R.color.color_theme));
				}else{
					coi_text.setVisibility(View.VISIBLE);
				}
			}
			// The row's JSON is attached to the view under tag_three.
			item.setTag(R.id.tag_three, jsonObject);
			return item;
		}

		/**
		 * Swaps the array reference and refreshes the list immediately.
		 */
		public void setData(JSONArray jsonArray) {
			this.jsonArray = jsonArray;
			notifyDataSetChanged();
		}
	}

}
