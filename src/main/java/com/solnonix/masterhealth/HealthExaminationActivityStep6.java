/*
 * Shows the report at the end of a health check. It asks the "medical-report" service for the
 * medicalId passed in the intent, animates the returned score on a round progress bar, and fills
 * three result texts. It also fills two advice lists, split by treatmentType, and a goods list.
 * The three list fields are the same objects the adapters hold, so getData refills them in place
 * and then notifies the adapters. The hardware back key is swallowed, so the title-bar back
 * control is the way out, and it closes every activity tracked by AppManager.
 */
package com.solnonix.masterhealth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.FoolishPrescribeTipsActivity;
import com.alnofen.massage.activity.ShopDetailActivity;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.AppManager;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;
import com.alnofen.massage.widget.MyListView;
import com.alnofen.massage.widget.RoundProgressBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 体检 - 报告
 */
public class HealthExaminationActivityStep6 extends BaseActivity {
	
	/**
	 * 保存信息的xml文件名称
	 */	
	public final static String XML_LOGININFO="sp_logininfo";
	
	/**
	 * Read from the launching intent in onCreate and sent as the only request parameter of
	 * getData; it may be null if the extra is absent.
	 */
	private String medicalId;
	private RoundProgressBar pro1;
	/**
	 * Current animated value of the bar, written by the worker thread in showpro. It is never
	 * reset, so a second call only animates from where the last one stopped.
	 */
	private int progress = 0;
	private MyListView lv_healthexamination_fangzi;
	private MyListView lv_healthexamination_shiliao;
	private MyListView lv_healthexamination_goods;
	private LinearLayout goodlinear;
	/**
	 * These three lists are handed to the adapters by reference in initView, so clearing or adding
	 * here changes what the list views show once notifyDataSetChanged runs.
	 */
	private List<Map<String, String>> list_fangzi = new ArrayList<>();
	private List<Map<String, String>> list_shiliao = new ArrayList<>();
	private List<Map<String, String>> list_goods = new ArrayList<>();
	private FangziAdapter fangziAdapter;
	private FangziAdapter shiliaofangAdapter;
	private GoodsAdapter goodsAdapter;
	/**
	 * Header images for the two advice sections, filled from the first row of each list when it is
	 * non-empty.
	 */
	private ScrollView sv_tijianbaogao;
	private  ImageView tuinafangImage;
	private  ImageView shiliaofangImage;
	
	private ListView tuinafangList;
	private ListView shiliaofangList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthexaminationstep5);
		AppManager.getAppManager().addActivity(this);
		
		// The id must be read before getData runs, because it is passed straight into the request.
		medicalId = getIntent().getStringExtra("medicalId");
		
		// initView must come first: it builds the adapters and finds the views that the response
		// handler writes into.
		initView();
		getData();
		
	}
	
	/**
	 * Finds the views, marks the step indicator, wires the three adapters to their lists and sets
	 * the three row-click handlers.
	 */
	private void initView(){
		
		((TextView) findViewById(R.id.page_title)).setText("报告");
		pro1 = (RoundProgressBar) findViewById(R.id.pro1);
		lv_healthexamination_fangzi = (MyListView) findViewById(R.id.lv_healthexamination_fangzi);
		lv_healthexamination_shiliao = (MyListView) findViewById(R.id.lv_healthexamination_shiliao);
		lv_healthexamination_goods = (MyListView) findViewById(R.id.lv_healthexamination_goods);
		goodlinear = (LinearLayout) findViewById(R.id.ll_healthexamination_goods);
		sv_tijianbaogao = (ScrollView) findViewById(R.id.sv_tijianbaogao);
		tuinafangImage = (ImageView) findViewById(R.id.tuinafangImage);
		shiliaofangImage = (ImageView) findViewById(R.id.shiliaofangImage);
		
		// Scrolls the report slightly down from the top when the screen opens.
		sv_tijianbaogao.smoothScrollTo(0, 20);
		
		// Steps 2 to 5 of the shared step indicator are drawn in the highlight colour, with the
		// quan3 circle background, so all of them show as done on this last screen.
		findViewById(R.id.tijian_bg2).setBackgroundColor(Color.parseColor("#FC676D"));
		findViewById(R.id.tijian_num2).setBackgroundResource(R.drawable.quan3);
		((TextView) findViewById(R.id.tijian_num2)).setTextColor(Color.parseColor("#FC676D"));
		((TextView) findViewById(R.id.tijian_text2)).setTextColor(Color.parseColor("#FC676D"));
		
		findViewById(R.id.tijian_bg3).setBackgroundColor(Color.parseColor("#FC676D"));
		findViewById(R.id.tijian_num3).setBackgroundResource(R.drawable.quan3);
		((TextView) findViewById(R.id.tijian_num3)).setTextColor(Color.parseColor("#FC676D"));
		((TextView) findViewById(R.id.tijian_text3)).setTextColor(Color.parseColor("#FC676D"));
		
		findViewById(R.id.tijian_bg4).setBackgroundColor(Color.parseColor("#FC676D"));
		findViewById(R.id.tijian_num4).setBackgroundResource(R.drawable.quan3);
		((TextView) findViewById(R.id.tijian_num4)).setTextColor(Color.parseColor("#FC676D"));
		((TextView) findViewById(R.id.tijian_text4)).setTextColor(Color.parseColor("#FC676D"));
		
		findViewById(R.id.tijian_bg5).setBackgroundColor(Color.parseColor("#FC676D"));
		findViewById(R.id.tijian_num5).setBackgroundResource(R.drawable.quan3);
		((TextView) findViewById(R.id.tijian_num5)).setTextColor(Color.parseColor("#FC676D"));
		((TextView) findViewById(R.id.tijian_text5)).setTextColor(Color.parseColor("#FC676D"));
		
		// Leaves the whole flow, not just this screen: finishAllActivity closes every activity
		// registered with AppManager, including this one, which was added in onCreate.
		findViewById(org.opencv.R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishAllActivity();
			}
		});
		
		// Both advice lists use the same adapter class, each bound to its own list.
		fangziAdapter = new FangziAdapter();
		fangziAdapter.setDataList(list_fangzi);
		lv_healthexamination_fangzi.setAdapter(fangziAdapter);
		
		shiliaofangAdapter = new FangziAdapter();
		shiliaofangAdapter.setDataList(list_shiliao);
		lv_healthexamination_shiliao.setAdapter(shiliaofangAdapter);
		
		goodsAdapter = new GoodsAdapter();
		goodsAdapter.setDataList(list_goods);
		lv_healthexamination_goods.setAdapter(goodsAdapter);
		
		lv_healthexamination_fangzi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the tap with the stored login userId (empty when none is saved) and the
				// row's prescriptionId before opening the tips screen.
				HttpUtils.clickAdd(HealthExaminationActivityStep6.this, getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), 0, list_fangzi.get(position).get("prescriptionId"), "0");
				Intent intent = new Intent();
				intent.setClass(HealthExaminationActivityStep6.this, FoolishPrescribeTipsActivity.class);
				if(list_fangzi.get(position)!= null){
					// The tips screen gets the prescriptionId as "id" together with the display
					// name.
					intent.putExtra("id", list_fangzi.get(position).get("prescriptionId"));
					intent.putExtra("name", list_fangzi.get(position).get("name"));
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "请检查网络!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		lv_healthexamination_shiliao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HttpUtils.clickAdd(HealthExaminationActivityStep6.this, getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), 0, list_shiliao.get(position).get("prescriptionId"), "0");
				Intent intent = new Intent();
				intent.setClass(HealthExaminationActivityStep6.this, FoolishPrescribeTipsActivity.class);
				if(list_shiliao.get(position)!= null){
					intent.putExtra("id", list_shiliao.get(position).get("prescriptionId"));
					intent.putExtra("name", list_shiliao.get(position).get("name"));
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "请检查网络!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Goods rows open the shop detail screen with every commodity field the row holds.
		lv_healthexamination_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(HealthExaminationActivityStep6.this, ShopDetailActivity.class);
				intent.putExtra("commodityName", list_goods.get(position).get("commodityName"));
				intent.putExtra("commodityId", list_goods.get(position).get("commodityId"));
				intent.putExtra("instructionUrl", list_goods.get(position).get("instructionUrl"));
				intent.putExtra("price", list_goods.get(position).get("price"));
				intent.putExtra("imageUrl", list_goods.get(position).get("imageUrl"));
				intent.putExtra("advertImageUrl", list_goods.get(position).get("advertImageUrl"));
				intent.putExtra("byeNum", list_goods.get(position).get("byeNum"));
				intent.putExtra("scope", list_goods.get(position).get("scope"));
				// The same fields are also written to the sp_logininfo preferences through SPUtil,
				// so they can still be read after the detail screen is started.
				SPUtil.put(HealthExaminationActivityStep6.XML_LOGININFO, "commodityId", list_goods.get(position).get("commodityId"));
				SPUtil.put(HealthExaminationActivityStep6.XML_LOGININFO, "price", list_goods.get(position).get("price"));
				SPUtil.put(HealthExaminationActivityStep6.XML_LOGININFO, "commodityName", list_goods.get(position).get("commodityName"));
				SPUtil.put(HealthExaminationActivityStep6.XML_LOGININFO, "scope", list_goods.get(position).get("scope"));
				SPUtil.put(HealthExaminationActivityStep6.XML_LOGININFO, "imageUrl", list_goods.get(position).get("imageUrl"));
				SPUtil.put(HealthExaminationActivityStep6.XML_LOGININFO, "advertImageUrl", list_goods.get(position).get("advertImageUrl"));
				SPUtil.put(HealthExaminationActivityStep6.XML_LOGININFO, "byeNum", list_goods.get(position).get("byeNum"));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Loads the report and fills the screen. The handler rebuilds all three lists on each success
	 * and shows only the sections that end up with rows.
	 */
	private void getData() {
		HttpUtils.loadData(HealthExaminationActivityStep6.this, true, "medical-report", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				// The score arrives as a string; showpro ignores an empty one, so a missing
				// "point" leaves the bar at its current value.
				String point = response.optString("point");
				showpro(point);
				
				((TextView) findViewById(R.id.tv_result_zhanshi)).setText(response.optString("resultZhanShi"));
				
				// The lists are cleared first, so a repeated load replaces rows instead of adding
				// duplicates.
				list_fangzi.clear();
				list_goods.clear();
				list_shiliao.clear();
				// getJSONArray throws when a key is missing, which ends this handler there; the
				// three lists are already empty at that point, so their sections stay unfilled.
				JSONArray recordsdata = response.getJSONArray("recordsData");
				for (int i = 0; i < recordsdata.length(); i++) {
					JSONObject jo = recordsdata.optJSONObject(i);
					// Record types 1 and 2 have '#' replaced with ',' before display, while type 3
					// is shown as sent. A text such as "a#b" becomes "a,b". Other types are
					// ignored.
					if ("1".equals(jo.optString("type"))) {
						((TextView) findViewById(R.id.tv_mianzhen_result)).setText(jo.optString("resultContent").replace("#", ","));
					}
					if ("2".equals(jo.optString("type"))) {
						((TextView) findViewById(R.id.tv_shezhen_result)).setText(jo.optString("resultContent").replace("#", ","));
					}
					if ("3".equals(jo.optString("type"))) {
						((TextView) findViewById(R.id.tv_wenzhen_result)).setText(jo.optString("resultContent"));
					}
				}
				JSONArray adviseData = response.getJSONArray("adviseData");
				for (int i = 0; i < adviseData.length(); i++) {
					JSONObject jo = adviseData.optJSONObject(i);
					// treatmentType "0" rows go to the first advice list and "1" rows to the
					// second; any other type is dropped. Both lists keep the same ten keys.
					if ("0".equals(jo.optString("treatmentType"))) {
						Map<String, String> map = new HashMap<>();
						map.put("prescriptionId", jo.optString("prescriptionId"));
						map.put("id", jo.optString("id"));
						map.put("scope", jo.optString("scope"));
						map.put("treatmentId", jo.optString("treatmentId"));
						map.put("treatmentName", jo.optString("treatmentName"));
						map.put("clickNum", jo.optString("clickNum"));
						map.put("name", jo.optString("name"));
						map.put("image", jo.optString("image"));
						map.put("instruction", jo.optString("instruction"));
						map.put("treatmentType", jo.optString("treatmentType"));
						list_fangzi.add(map);
					} else if ("1".equals(jo.optString("treatmentType"))) {
						Map<String, String> map = new HashMap<>();
						map.put("prescriptionId", jo.optString("prescriptionId"));
						map.put("id", jo.optString("id"));
						map.put("scope", jo.optString("scope"));
						map.put("treatmentId", jo.optString("treatmentId"));
						map.put("clickNum", jo.optString("clickNum"));
						map.put("treatmentName", jo.optString("treatmentName"));
						map.put("name", jo.optString("name"));
						map.put("image", jo.optString("image"));
						map.put("instruction", jo.optString("instruction"));
						map.put("treatmentType", jo.optString("treatmentType"));
						list_shiliao.add(map);
					}
				}
				
				// Every commodity row is kept, with no type filter.
				JSONArray commodityData = response.getJSONArray("commodityData");
				for (int i = 0; i < commodityData.length(); i++) {
					JSONObject jo = commodityData.optJSONObject(i);
					Map<String, String> map = new HashMap<>();
					map.put("content", jo.optString("content"));
					map.put("byeNum", jo.optString("byeNum"));
					map.put("scope", jo.optString("scope"));
					map.put("price", jo.optString("price"));
					map.put("instruction", jo.optString("instruction"));
					map.put("commodityName", jo.optString("commodityName"));
					map.put("commodityId", jo.optString("commodityId"));
					map.put("imageUrl", jo.optString("imageUrl"));
					map.put("advertImageUrl", jo.optString("advertImageUrl"));
					map.put("instructionUrl", jo.optString("instructionUrl"));
					list_goods.add(map);
				}
				
				// A section is made visible only when its list has rows, by showing the parent
				// view of the list. Its header image comes from the first row's "image".
				if (list_fangzi.size() > 0)
				{
					((ViewGroup)lv_healthexamination_fangzi.getParent()).setVisibility(View.VISIBLE);
					CommonUtil.loadImage(HealthExaminationActivityStep6.this, tuinafangImage, list_fangzi.get(0).get("image"));
				}
				if (list_shiliao.size() > 0)
				{
					((ViewGroup)lv_healthexamination_shiliao.getParent()).setVisibility(View.VISIBLE);
					CommonUtil.loadImage(HealthExaminationActivityStep6.this, shiliaofangImage, list_shiliao.get(0).get("image"));
				}
				
				// Needed because the lists were changed in place; without it the list views keep
				// the old row count.
				fangziAdapter.notifyDataSetChanged();
				shiliaofangAdapter.notifyDataSetChanged();
				
				// The goods block is shown and refreshed only when there are goods; otherwise it
				// keeps whatever visibility the layout gives it.
				if (list_goods.size() > 0) {
					goodlinear.setVisibility(View.VISIBLE);
					goodsAdapter.notifyDataSetChanged();
				}
			}
		}, "medicalId", medicalId);
	}

	// Animates the progress bar up to the score, one step every 100 ms
	private void showpro(final String str) {
		if (TextUtils.isEmpty(str)) return;
		// The score is rounded to a whole step, so "72.6" gives 73.
		final int point = Math.round(Float.valueOf(Float.parseFloat(str)));
		// The animation runs on its own thread, so the 100 ms sleeps do not block the UI thread. A
		// score of 73 takes about 7.3 seconds to reach from zero.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When progress already equals or exceeds the score, the loop does not run and the
				// bar is left as it is.
				while (progress < point) {
					progress++;
					pro1.setProgress(progress);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Row adapter for both advice lists. It shows name, scope and clickNum and hides the row
	 * image.
	 */
	class FangziAdapter extends BaseAdapter{
		private List<Map<String, String>> dataList = new ArrayList<>();
		
		/**
		 * Stores the caller's list itself, so later changes to that list are seen after
		 * notifyDataSetChanged.
		 */
		public void setDataList(List<Map<String, String>> dataList) {
			this.dataList = dataList;
		}
		
		public List<Map<String, String>> getDataList() {
			return dataList;
		}
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id, because the rows carry no numeric key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row view is inflated only when the list has none to reuse. A reused view keeps
				// its child views, so only their contents are set below.
				convertView = HealthExaminationActivityStep6.this.getLayoutInflater().inflate(R.layout.fragment_a_list_item, null);
			}
			TextView tv1 = ViewHolder.get(convertView, R.id.fool_title1_fragment_a_list_item);
			TextView tv2 = ViewHolder.get(convertView, R.id.fool_text1_fragment_a_list_item);
			TextView clickNum = ViewHolder.get(convertView, R.id.clickNum);
			ImageView shoptupian = ViewHolder.get(convertView, R.id.image);
			// The layout is shared with the goods list, so the image slot is hidden here for
			// advice rows.
			shoptupian.setVisibility(View.GONE);
			
			tv1.setText(dataList.get(position).get("name"));
			tv2.setText(dataList.get(position).get("scope"));
			clickNum.setText(dataList.get(position).get("clickNum"));
			
			return convertView;
		}
	}
	
	/**
	 * Row adapter for goods, on the same row layout. It adds a price and a product image.
	 */
	class GoodsAdapter extends BaseAdapter{
		private List<Map<String, String>> dataList = new ArrayList<>();
		
		public void setDataList(List<Map<String, String>> dataList) {
			this.dataList = dataList;
		}
		
		public List<Map<String, String>> getDataList() {
			return dataList;
		}
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = HealthExaminationActivityStep6.this.getLayoutInflater().inflate(R.layout.fragment_a_list_item, null);
			}
			TextView tv1 = ViewHolder.get(convertView, R.id.fool_title1_fragment_a_list_item);
			TextView tv2 = ViewHolder.get(convertView, R.id.fool_text1_fragment_a_list_item);
			TextView clickNum = ViewHolder.get(convertView, R.id.clickNum);
			TextView price = ViewHolder.get(convertView, R.id.goodprice);
			ImageView shoptupian = ViewHolder.get(convertView, R.id.image);
			
			// Rows are read from list_goods directly rather than from dataList. They match because
			// initView passes list_goods to setDataList.
			tv1.setText(list_goods.get(position).get("commodityName"));
			tv2.setText(list_goods.get(position).get("scope"));
			// The buy count gets a "单" suffix and the price a "￥" prefix, so "12" and "39.9" show
			// as "12单" and "￥39.9".
			clickNum.setText(list_goods.get(position).get("byeNum")+"单");
			price.setText("￥"+list_goods.get(position).get("price"));
			String imgUrl = list_goods.get(position).get("imageUrl");

			// An empty or null URL shows the placeholder directly, because Picasso rejects an
			// empty path.
			if (!TextUtils.isEmpty(imgUrl)) {
				// fit() scales to the view's size, and RGB_565 uses two bytes per pixel instead of
				// four, which lowers memory use per decoded image.
				Picasso.with(getApplicationContext()).load(imgUrl).placeholder(R.drawable.placeimage).fit().config(Bitmap.Config.RGB_565).into(shoptupian);
			} else {
				shoptupian.setImageResource(R.drawable.placeimage);
			}
			
			return convertView;
		}
	}
	
	/**
	 * Never calls the default dispatch, so no key event reaches the views or the default back
	 * handling. The back key returns false and does nothing, and every other key is reported as
	 * handled.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return event.getKeyCode() != KeyEvent.KEYCODE_BACK;
	}

}
