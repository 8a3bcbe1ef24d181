/*
 * Shows a technician's profile screen. The header comes from the launching Intent's extras, while
 * the intro, the review summary and the offered services come from two server requests made
 * through HttpUtils.loadData. The service response is flattened into datalist, a list of string
 * maps, which ServiceListAdapter renders. Tapping a row or its booking button copies that row's
 * map, plus the technician extras, into a new Intent for the service detail or order screen.
 * mPraiseTotal, set by the info request, decides whether a tap on the comment rows opens
 * CommentListActivity or shows a toast.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.honey.auth.util.HttpUtils.MyAsyncHttpResponseHandler;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.ViewHolder;
import com.alnofen.massage.widget.FlowLayout;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the certification row and both comment rows; onClick tells them
 * apart by view id.
 */
public class TechnicianDetailActivity extends BaseActivity implements
		OnClickListener {

	private ImageView introMore;
	/**
	 * False means the next tap on introMore expands the intro to up to 100 lines; true means the
	 * next tap collapses it back to 3.
	 */
	private boolean isExtends;
	private RelativeLayout rel_js_certification;
	private ListView serviceList;
	private LinearLayout ll_no_service_data;
	private ImageView headImage;
	private TextView nameText;
	private LinearLayout ll_namelayout;
	private TextView certificationText;
	private TextView yearsText;
	private TextView tv_distance;
	private TextView tv_counts;
	private TextView introText;
	/**
	 * Holds one map per service from the technician-service-list response, keyed by the JSON field
	 * names. The adapter and both start methods index it by list position, so row positions and
	 * list indexes must stay in step. Entries are only ever appended.
	 */
	private List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
	private ServiceListAdapter serviceListAdapter;
	private RelativeLayout rel_comment_list;
	private RelativeLayout rl_comment_list;
	private TextView tv_no_praise;
	private TextView tv_comment_count;
	private TextView tv_commenter_name;
	private TextView tv_comment_time;
	private TextView tv_comment_content;
	private FlowLayout flow_comment;
	/**
	 * Holds the praiseTotal string from the info response and stays null until that response is
	 * handled. A null value fails the "0" check in onClick, so the comment list opens.
	 */
	private String mPraiseTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technician_detail);

		// This request starts before the views below are looked up. Its callback writes to
		// introText and the comment views, so those fields must already be assigned by the time it
		// runs.
		loadTechnianInfoData();

		findViewById(R.id.back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						TechnicianDetailActivity.this.finish();
					}
				});
		((TextView) findViewById(R.id.page_title)).setText("技师详情");

		introMore = (ImageView) findViewById(R.id.introMore);
		introMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap flips isExtends and swaps the arrow icon to match the new state.
				if (!isExtends) {
					introText.setMaxLines(100);
					introMore.setImageResource(R.drawable.group_up);
					isExtends = true;
				} else {
					introText.setMaxLines(3);
					introMore.setImageResource(R.drawable.group_down);
					isExtends = false;
				}

			}
		});
		rel_js_certification = (RelativeLayout) findViewById(R.id.rel_js_certification);
		rel_js_certification.setOnClickListener(this);
		serviceList = (ListView) findViewById(R.id.serviceList);
		ll_no_service_data = (LinearLayout) findViewById(R.id.ll_no_service_data);
		// The list shows ll_no_service_data whenever the adapter count is zero, for example before
		// the service response arrives or when it has no entries.
		serviceList.setEmptyView(ll_no_service_data);
		headImage = (ImageView) findViewById(R.id.headImage);
		nameText = (TextView) findViewById(R.id.nameText);
		certificationText = (TextView) findViewById(R.id.certificationText);
		yearsText = (TextView) findViewById(R.id.yearsText);
		ll_namelayout = (LinearLayout) findViewById(R.id.ll_namelayout);
		rl_comment_list = (RelativeLayout) findViewById(R.id.rl_comment_list);
		rel_comment_list = (RelativeLayout) findViewById(R.id.rel_comment_list);
		rl_comment_list.setOnClickListener(this);
		rel_comment_list.setOnClickListener(this);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_counts = (TextView) findViewById(R.id.tv_counts);
		introText = (TextView) findViewById(R.id.introText);
		tv_no_praise = (TextView) findViewById(R.id.tv_no_praise);// 暂无评论文字
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);// 评论数文字
		tv_commenter_name = (TextView) findViewById(R.id.tv_commenter_name);// 评论者姓名
		tv_comment_time = (TextView) findViewById(R.id.tv_comment_time);// 评论时间
		tv_comment_content = (TextView) findViewById(R.id.tv_comment_content);// 评论内容
		flow_comment = (FlowLayout) findViewById(R.id.flow_comment);

		// A missing or empty URL falls back to a bundled drawable. RGB_565 stores 2 bytes per
		// pixel instead of ARGB_8888's 4.
		String imageUrl = getIntent().getStringExtra("imageUrl");
		if (!TextUtils.isEmpty(imageUrl)) {
			Picasso.with(getApplicationContext())
					.load(imageUrl)
					.fit()
					.config(Bitmap.Config.RGB_565)
					.into(headImage);

		} else {
			headImage.setImageResource(R.drawable.mothercircle_1);
		}

		nameText.setText(getIntent().getStringExtra("nickname"));
		certificationText.setText(getIntent().getStringExtra("certification"));
		// If the seniority extra is missing, the string concatenation prints null before the
		// suffix.
		yearsText.setText(getIntent().getStringExtra("seniority") + "年推拿经验");
		// Distance is in metres and defaults to 0 when absent. For example, 1500 becomes 1500/1000
		// = 1.5 and shows as "1.5km", and 1000 shows as "1.0km". -1 shows the unknown text, and
		// 850 shows "850m".
		int distance = getIntent().getIntExtra("distance", 0);
		if (distance >= 1000) {
			DecimalFormat df = new DecimalFormat("#.0");
			tv_distance.setText(df.format((double) distance / (double) 1000)
					+ "km");
		} else if (distance == -1){
			tv_distance.setText("未知");
		}else{
			tv_distance.setText(distance + "m");
		}
		tv_counts.setText("服务" + getIntent().getStringExtra("orderNum") + "次");

		serviceListAdapter = new ServiceListAdapter();
		serviceList.setAdapter(serviceListAdapter);

		loadData();
	}

	/**
	 * Builds one grey tag chip for a praise type and appends it to flow_comment, so chips appear
	 * in the order they are added. setMargins takes pixels, so the 5 is not scaled by screen
	 * density.
	 */
	private void addTextView(String typeName) {
		TextView tv_type = new TextView(this);
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 5, 5, 5);
		tv_type.setLayoutParams(layoutParams);
		tv_type.setBackgroundResource(R.drawable.bg_flow);
		tv_type.setText(typeName);
		tv_type.setTextSize(12f);
		tv_type.setTextColor(Color.GRAY);
		flow_comment.addView(tv_type);

	}

	/**
	 * Opens the order screen for the service at position. Service fields come from that datalist
	 * map; the technician and store fields are copied from this activity's own Intent. The value
	 * argument picks the price key and is also passed as serviceType.
	 */
	private void startMakeOrderActivity(int position, String value) {
		Intent i = new Intent(this, MakeJSOrderActivity.class);
		i.putExtra("whenLong", datalist.get(position).get("whenLong"));
		i.putExtra("range", datalist.get(position).get("range"));
		i.putExtra("price1", datalist.get(position).get("price1"));
		i.putExtra("price2", datalist.get(position).get("price2"));
		i.putExtra("type", datalist.get(position).get("type"));
		i.putExtra("width", datalist.get(position).get("width"));
		i.putExtra("height", datalist.get(position).get("height"));
		i.putExtra("height", datalist.get(position).get("height"));
		i.putExtra("serviceTitle", datalist.get(position).get("serviceName"));
		i.putExtra("serviceContent", datalist.get(position).get("content"));
		i.putExtra("serviceTime", datalist.get(position).get("whenLong"));
		// With value "2", this reads price2, the same price the row displays.
		i.putExtra("servicePrice", datalist.get(position).get("price" + value));
		i.putExtra("serviceImage", datalist.get(position).get("serviceImage"));
		i.putExtra("imageUrl", datalist.get(position).get("imageUrl"));
		i.putExtra("serviceType", value);
		i.putExtra("serviceId", datalist.get(position).get("serviceId"));
		i.putExtra("storeId", getIntent().getStringExtra("storeId"));
		i.putExtra("noticeUrl", datalist.get(position).get("noticeUrl"));
		i.putExtra("times", datalist.get(position).get("times"));

		i.putExtra("needChooseTechnician", false);
		i.putExtra("fromWhere", "TechnicianDetailActivity");
		i.putExtra("title", "预约上门");
		i.putExtra("technicianId", getIntent().getStringExtra("technicianId"));
		i.putExtra("technicianName", getIntent().getStringExtra("nickname"));
		i.putExtra("technicianImg", getIntent().getStringExtra("imageUrl"));
		i.putExtra("seniority", getIntent().getStringExtra("seniority"));
		i.putExtra("orderNum", getIntent().getStringExtra("orderNum"));
		// distance is forwarded as an int while the other technician extras are strings, so the
		// receiver must read it with getIntExtra.
		i.putExtra("distance", getIntent().getIntExtra("distance", 0));
		i.putExtra("praise_rate", getIntent().getStringExtra("praise_rate"));
		i.putExtra("technicianLa", getIntent().getStringExtra("technicianLa"));
		i.putExtra("technicianLo", getIntent().getStringExtra("technicianLo"));
		startActivity(i);
	}

	/**
	 * Sends the same extras as startMakeOrderActivity but opens ServiceDetailActivity. Any key
	 * added to one method likely needs adding to the other for the two targets to see the same
	 * data.
	 */
	private void startServiceDetailActivity(int position, String value) {
		Intent i = new Intent(this, ServiceDetailActivity.class);

		i.putExtra("whenLong", datalist.get(position).get("whenLong"));
		i.putExtra("range", datalist.get(position).get("range"));
		i.putExtra("price1", datalist.get(position).get("price1"));
		i.putExtra("price2", datalist.get(position).get("price2"));
		i.putExtra("type", datalist.get(position).get("type"));
		i.putExtra("width", datalist.get(position).get("width"));
		i.putExtra("height", datalist.get(position).get("height"));

		i.putExtra("serviceTitle", datalist.get(position).get("serviceName"));
		i.putExtra("serviceContent", datalist.get(position).get("content"));
		i.putExtra("serviceTime", datalist.get(position).get("whenLong"));
		i.putExtra("servicePrice", datalist.get(position).get("price" + value));
		i.putExtra("serviceImage", datalist.get(position).get("serviceImage"));
		i.putExtra("imageUrl", datalist.get(position).get("imageUrl"));
		i.putExtra("serviceType", value);
		i.putExtra("serviceId", datalist.get(position).get("serviceId"));
		i.putExtra("storeId", getIntent().getStringExtra("storeId"));
		i.putExtra("noticeUrl", datalist.get(position).get("noticeUrl"));
		i.putExtra("times", datalist.get(position).get("times"));

		i.putExtra("needChooseTechnician", false);
		i.putExtra("fromWhere", "TechnicianDetailActivity");
		i.putExtra("title", "预约上门");
		i.putExtra("technicianId", getIntent().getStringExtra("technicianId"));
		i.putExtra("technicianName", getIntent().getStringExtra("nickname"));
		i.putExtra("technicianImg", getIntent().getStringExtra("imageUrl"));
		i.putExtra("seniority", getIntent().getStringExtra("seniority"));
		i.putExtra("orderNum", getIntent().getStringExtra("orderNum"));
		i.putExtra("distance", getIntent().getIntExtra("distance", 0));
		i.putExtra("praise_rate", getIntent().getStringExtra("praise_rate"));
		i.putExtra("technicianLa", getIntent().getStringExtra("technicianLa"));
		i.putExtra("technicianLo", getIntent().getStringExtra("technicianLo"));
		startActivity(i);
	}

	/**
	 * Requests the technician's details by technicianId. On success it fills the intro text and
	 * the review summary: either the no-review label, or the count, the latest reviewer, time,
	 * content and praise-type chips.
	 */
	private void loadTechnianInfoData() {
		HttpUtils.loadData(this, true, "dtdTechnician-info", new MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject data) throws Exception {
				introText.setText("简介:" + data.optString("intro"));

				// The comparison is on the string "0". optString returns an empty string for a
				// missing field, which is not "0", so that case takes the else branch and shows
				// the count with nothing inside the brackets.
				mPraiseTotal = data.optString("praiseTotal");
				if ("0".equals(mPraiseTotal)) {
					tv_no_praise.setVisibility(View.VISIBLE);
					tv_comment_count.setText("Ta的评论");
				} else {
					tv_no_praise.setVisibility(View.GONE);
					tv_comment_count.setText("Ta的评论(" + mPraiseTotal + "条)");
					String praiseUser = data.optString("praiseUser");
					String shieldingString = CommonUtil.getShieldingString(praiseUser);
					tv_commenter_name.setText(shieldingString);
					tv_comment_time.setText("(" + data.optString("praiseTime") + ")");
					tv_comment_content.setText(data.optString("praiseContent"));
					// Unlike the optString calls, getJSONArray throws JSONException when
					// praiseTypes is absent or not an array. The exception leaves onMySuccess
					// after the name, time and content are already shown.
					JSONArray praiseTypes = data
							.getJSONArray("praiseTypes"); 
					for (int i = 0; i < praiseTypes.length(); i++) {
						JSONObject jsonObject = praiseTypes.getJSONObject(i);
						String typeName = jsonObject.optString("typeName");
						addTextView(typeName);
					}
				}

			}
		}, "technicianId", getIntent().getStringExtra("technicianId"));
	}

	/**
	 * Requests the services for this technician and store with type "1". Each array element
	 * becomes one map in datalist, and the adapter is notified once after the loop. The row click
	 * listener is attached right away, independent of the response.
	 */
	private void loadData() {
		HttpUtils.loadData(this, true, "technician-service-list", new MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject data) throws Exception {
				JSONArray array = data.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobject = array.optJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("serviceId", jobject.optString("serviceId"));
					map.put("status", jobject.optString("status"));
					map.put("range", jobject.optString("range"));
					map.put("price1", jobject.optString("price1"));
					map.put("price2", jobject.optString("price2"));
					map.put("width", jobject.optString("width"));
					map.put("height", jobject.optString("height"));
					map.put("serviceName", jobject.optString("serviceName"));
					map.put("content", jobject.optString("content"));
					map.put("type", jobject.optString("type"));
					map.put("whenLong", jobject.optString("whenLong"));
					map.put("imageUrl", jobject.optString("imageUrl"));
					map.put("noticeUrl", jobject.optString("noticeUrl"));
					map.put("times", jobject.optString("times"));
					// mark is shown as-is in the row's tv_mark. status is kept as a string and
					// parsed in the adapter.
					map.put("mark", jobject.optString("mark"));
					map.put("serviceImage", jobject.optString("serviceImage"));
					datalist.add(map);
				}
				serviceListAdapter.notifyDataSetChanged();
			}
		}, "technicianId", getIntent().getStringExtra("technicianId"), "storeId", getIntent().getStringExtra("storeId"), "type", "1");
		// The row position indexes datalist directly. Passing "2" opens the detail screen with
		// price2 as servicePrice.
		serviceList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startServiceDetailActivity(position, "2");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Forwards the header extras this activity received on to CertificationActivity; none of
		// them come from the server responses.
		case R.id.rel_js_certification:
			Intent i = new Intent(this, CertificationActivity.class);
			i.putExtra("nickname", getIntent().getStringExtra("nickname"));
			i.putExtra("certification",
					getIntent().getStringExtra("certification"));
			i.putExtra("seniority", getIntent().getStringExtra("seniority"));
			i.putExtra("imageUrl", getIntent().getStringExtra("imageUrl"));
			i.putExtra("technicianId",
					getIntent().getStringExtra("technicianId"));
			i.putExtra("orderNum", getIntent().getStringExtra("orderNum"));
			i.putExtra("praise_rate",
					getIntent().getStringExtra("praise_rate"));
			startActivity(i);
			break;
		// Both comment rows share this case.
		case R.id.rl_comment_list:
		case R.id.rel_comment_list:
			// Only an exact "0" shows the toast; any other value, including null before the info
			// response, opens the list for this technicianId.
			if ("0".equals(mPraiseTotal)) {
				Toast.makeText(this, "亲，该技师暂无评价哦", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, CommentListActivity.class);
				intent.putExtra("technicianId", getIntent().getStringExtra("technicianId"));
				startActivity(intent);
			}
			break;

		default:
			return;
		}
	}

	/**
	 * Renders one row per datalist entry. The click handlers in this activity work from position,
	 * not from getItem or getItemId.
	 */
	private class ServiceListAdapter extends BaseAdapter {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused as-is, and only a new one is inflated. Every field
			// below is rebound on each call, so no stale values from the previous row remain.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.technician_detail_listitem2, null);
			}
			TextView title = ViewHolder.get(convertView, R.id.title);
			TextView content = ViewHolder.get(convertView, R.id.content);
			TextView times = ViewHolder.get(convertView, R.id.times);
			TextView shangmenPriceText = ViewHolder.get(convertView, R.id.shangmenPriceText);
			ImageView image = ViewHolder.get(convertView, R.id.image);
			TextView shangmenBtn = ViewHolder.get(convertView, R.id.shangmenBtn);
			TextView tv_mark = ViewHolder.get(convertView, R.id.tv_mark);
			LinearLayout rl_right = ViewHolder.get(convertView, R.id.shangmenLayout);

			title.setText(datalist.get(position).get("serviceName"));
			content.setText(datalist.get(position).get("content"));
			times.setText(datalist.get(position).get("whenLong") + "分钟/次");
			shangmenPriceText.setText("¥" + datalist.get(position).get("price2"));
			tv_mark.setText(datalist.get(position).get("mark"));
			// Boolean.parseBoolean returns true only for "true", ignoring case. Any other status,
			// including an empty string, hides the booking area with INVISIBLE, which still keeps
			// its space in the row.
			if (Boolean.parseBoolean(datalist.get(position).get("status"))) {
				rl_right.setVisibility(View.VISIBLE);
			} else {
				rl_right.setVisibility(View.INVISIBLE);
			}
			String imageUrl = datalist.get(position).get("imageUrl");
			// Same rule as the header image: an empty URL uses a local placeholder instead of
			// loading.
			if (!TextUtils.isEmpty(imageUrl)) {
				Picasso.with(getApplicationContext())
				.load(imageUrl)
				.fit()
				.config(Bitmap.Config.RGB_565)
				.into(image);

			} else {
				image.setImageResource(R.drawable.service_placehoder);
			}
			// A new listener is set on each bind and replaces the one left on a recycled view, so
			// the button always orders the service at the current position.
			shangmenBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startMakeOrderActivity(position, "2");
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			// The count is the number of parsed services; zero makes the ListView show its empty
			// view.
			return datalist == null ? 0 : datalist.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

	}

}
