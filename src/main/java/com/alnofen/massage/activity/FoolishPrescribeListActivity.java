/*
 * Shows one screen of tuinafang and shiliaofang prescriptions, plus goods, video courses and live
 * classes, all loaded by getDate through HttpUtils.loadData. When the launching intent carries a
 * non-empty caseManageId, only the "their-push" prescriptions are fetched. Otherwise the
 * "fool-prescription-list" request for the diseaseId fills all five lists. Each response clears
 * and refills the activity's lists, and the adapters read those lists by reference. Row clicks
 * open a detail, shop, video or live screen, and prescription and live clicks are also reported
 * through HttpUtils.clickAdd. Setting the static NEEDREFRESH flag makes the next onResume reload
 * everything.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.adapter.LivektAdapter;
import com.alnofen.massage.blws.IjkVideoActicity;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoolishPrescribeListActivity extends BaseActivity implements
		View.OnClickListener {
	/** 记录需要刷新的操作*/
	public static boolean NEEDREFRESH;
	/**
	 * Name of the SPUtil store used here for userId, the activity365 flag and the fields of the
	 * last clicked commodity; userId and username are also read from a separate "login"
	 * preferences file.
	 */
	public static final String XML_LOGININFO = "sp_logininfo";
	private ImageView back;
	private TextView titleView;
	private ImageView tuinafangImage;
	private ImageView shiliaofangImage;
	/**推拿疗法列表*/
	private ListView tuinafangList;

	/**食疗方列表*/
	private ListView shiliaofangList;

	/**
	 * Filled only by getDate and shared by reference with tuinafangAdapter, so the click handler's
	 * row position indexes straight into this list.
	 */
	private List<JSONObject> tuinafangArray = new ArrayList<JSONObject>(); 
	private List<JSONObject> shiliaofangArray = new ArrayList<JSONObject>(); 
	MyFragment_A_List_Adapter tuinafangAdapter;
	MyFragment_A_List_Adapter shiliaofangAdapter;	
	/**
	 * When non-empty, getDate takes the "their-push" branch, which fills only the two prescription
	 * lists.
	 */
	private String caseManageId;
	/**
	 * Sent as "diseaseId" in the "fool-prescription-list" request.
	 */
	private String id;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_a_list);
		back = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.page_title);
		titleView.setText("通用方列表");
		back.setOnClickListener(this);
		// Both extras are read before getDate runs at the end of onCreate, because the request
		// parameters come from them.
		id=getIntent().getStringExtra("id");
		caseManageId = getIntent().getStringExtra("caseManageId");
		tuinafangImage = (ImageView) findViewById(R.id.tuinafangImage);
		shiliaofangImage = (ImageView) findViewById(R.id.shiliaofangImage);
		// The layout holds five separate lists; goods, videos and live classes sit below the two
		// prescription lists.
		tuinafangList = (ListView) findViewById(R.id.ListView_fragment_a_list);
		shiliaofangList = (ListView) findViewById(R.id.ListView_fragment_b_list);
		goodListView = (ListView) findViewById(R.id.goodlist_fragment_a_list);
		videoListView = (ListView) findViewById(R.id.videolist_fragment_a_list);
		liveListView = (ListView) findViewById(R.id.livelist_fragment_a_list);
		tuinafangList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long postID) {

				try {
					
					// Reports the click with type 0, the prescriptionId and the userId from the
					// "login" preferences, or "" if none is stored; a JSONException here is only
					// logged, and the screen still opens below.
					HttpUtils.clickAdd(FoolishPrescribeListActivity.this, getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), 
							0, tuinafangArray.get(arg2).getString("prescriptionId").toString(), "0");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The second try reads prescriptionId and name again; if either key is missing,
				// getString throws and startActivity is skipped.
				Intent intent = new Intent();
				intent.setClass(FoolishPrescribeListActivity.this,
						FoolishPrescribeTipsActivity.class);
				try {
					if(tuinafangArray.get(arg2) != null){
						intent.putExtra("id", tuinafangArray.get(arg2).getString("prescriptionId").toString());
						intent.putExtra("name", tuinafangArray.get(arg2).getString("name").toString());
						startActivity(intent);
					}else{
						Toast.makeText(getApplicationContext(), "请检查网络!!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Same flow as the tuinafang list, but it indexes shiliaofangArray.
		shiliaofangList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					
					HttpUtils.clickAdd(FoolishPrescribeListActivity.this, getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), 
							0, shiliaofangArray.get(arg2).getString("prescriptionId").toString(), "0");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Intent intent = new Intent();
				intent.setClass(FoolishPrescribeListActivity.this,
						FoolishPrescribeTipsActivity.class);
				try {
					if(shiliaofangArray.get(arg2) != null){
						intent.putExtra("id", shiliaofangArray.get(arg2).getString("prescriptionId").toString());
						intent.putExtra("name", shiliaofangArray.get(arg2).getString("name").toString());
						startActivity(intent);
					}else{
						Toast.makeText(getApplicationContext(), "请检查网络!!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// A goods click passes nine fields as extras and writes eight of them, all but
		// activityType, into XML_LOGININFO. A missing key throws while the extras are built, so
		// nothing is written and no screen opens.
		goodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long postID) {
				Intent intent = new Intent();
				intent.setClass(FoolishPrescribeListActivity.this, ShopDetailActivity.class);
				try {

					intent.putExtra("commodityId", goodList.get(position).getString("commodityId"));
					intent.putExtra("commodityName", goodList.get(position).getString("commodityName"));
					intent.putExtra("imageUrl", goodList.get(position).getString("imageUrl"));
					intent.putExtra("byeNum", goodList.get(position).getString("byeNum"));
					intent.putExtra("price", goodList.get(position).getString("price"));
					intent.putExtra("scope", goodList.get(position).getString("scope"));
					intent.putExtra("activityType", goodList.get(position).getString("activityType"));
					intent.putExtra("advertImageUrl", goodList.get(position).getString("advertImageUrl"));
					intent.putExtra("instructionUrl", goodList.get(position).getString("instructionUrl"));
					SPUtil.put(FoolishPrescribeListActivity.XML_LOGININFO, "commodityName", goodList.get(position).getString("commodityName"));
					SPUtil.put(FoolishPrescribeListActivity.XML_LOGININFO, "scope", goodList.get(position).getString("scope"));
					SPUtil.put(FoolishPrescribeListActivity.XML_LOGININFO, "price", goodList.get(position).getString("price"));
					SPUtil.put(FoolishPrescribeListActivity.XML_LOGININFO, "commodityId", goodList.get(position).getString("commodityId"));
					SPUtil.put(FoolishPrescribeListActivity.XML_LOGININFO, "imageUrl", goodList.get(position).getString("imageUrl"));
					SPUtil.put(FoolishPrescribeListActivity.XML_LOGININFO, "byeNum", goodList.get(position).getString("byeNum"));
					SPUtil.put(FoolishPrescribeListActivity.XML_LOGININFO, "advertImageUrl", goodList.get(position).getString("advertImageUrl"));
					SPUtil.put(FoolishPrescribeListActivity.XML_LOGININFO, "instructionUrl", goodList.get(position).getString("instructionUrl"));

					startActivity(intent);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		// Uses optString, so missing keys become "" instead of throwing.
		videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long postID) {
				try {
					Intent intent = new Intent();
					intent.setClass(FoolishPrescribeListActivity.this, IjkVideoActicity.class);
					String title = videoList.get(position).optString("title");
					String price = videoList.get(position).optString("price");
					// Only payTitle uses the adjusted price. Title "A" with price "10" gives
					// "购买A视频10元", and price "100积分" gives "购买A视频0元". The "price" extra keeps the
					// raw value.
					if (price.contains("积分")) {
						price = "0";
					}
					String payTitle = "购买" + title + "视频" + price + "元";
					intent.putExtra("type", videoList.get(position).optString("type"));
					intent.putExtra("pay", videoList.get(position).optString("pay"));
					intent.putExtra("vid", videoList.get(position).optString("vid"));
					intent.putExtra("intro", videoList.get(position).optString("intro"));
					intent.putExtra("title", title);
					intent.putExtra("shareUrl", videoList.get(position).optString("shareUrl"));
					intent.putExtra("payTitle", payTitle);
					intent.putExtra("price", videoList.get(position).optString("price"));

					// The row's coursesId is passed under the key curCoursesId.
					intent.putExtra("curCoursesId", videoList.get(position).optString("coursesId"));
					startActivity(intent);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
		// The adapter is created before getDate so that setData always has a target when the
		// response arrives.
		livektAdapter = new LivektAdapter(this);
		liveListView.setAdapter(livektAdapter);
		liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The row's JSON comes from the clicked view's tag under R.id.tag_first, not from
				// an activity list.
				JSONObject jsonObject = (JSONObject) view.getTag(R.id.tag_first);
				onLiveClick(jsonObject);
			}
		});
		// First load; later reloads happen only through onResume when NEEDREFRESH is set.
		getDate();
	}

	private ListView goodListView;

	private GoodListAdapter goodAdapter;

	private List<JSONObject> goodList = new ArrayList<JSONObject>();

	private ListView videoListView;

	private VideoListAdapter videoAdapter;

	private List<JSONObject> videoList = new ArrayList<JSONObject>();

	/**
	 * Shared inflater, assigned by both the GoodListAdapter and VideoListAdapter constructors from
	 * the activity context.
	 */
	private LayoutInflater mInflater;

	private LivektAdapter livektAdapter;
	private ListView liveListView;

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared right after getDate issues the request, not when the response
		// arrives.
		if(NEEDREFRESH){
			getDate();
			NEEDREFRESH = false;
		}
	}
	
	public void getDate() {
		// The branch depends only on caseManageId, so id is ignored whenever a caseManageId was
		// passed.
		if (!TextUtils.isEmpty(caseManageId)) {
			HttpUtils.loadData(this, true, "their-push", new HttpUtils.MyAsyncHttpResponseHandler() {
				@Override
				public void onMySuccess(JSONObject response) throws Exception {

					// getJSONArray throws when "data" is missing, and onMySuccess is declared to
					// throw.
					JSONArray prescriptionDataArray = response.getJSONArray("data");
					// The lists are cleared in place rather than replaced, because the existing
					// adapters hold these same list objects.
					tuinafangArray.clear();
					shiliaofangArray.clear();
					//添加数据
					for (int i = 0; i < prescriptionDataArray.length(); i++) {
						JSONObject piaJsonObject = prescriptionDataArray.optJSONObject(i);
						// In this branch "1" goes to shiliaofang and every other value, including
						// a missing one, goes to tuinafang. The other branch tests "0" for
						// tuinafang, so treatmentType "" lands in tuinafang here but in
						// shiliaofang there.
						if (piaJsonObject.optString("treatmentType").equals("1")) {
							shiliaofangArray.add(piaJsonObject);
						} else {
							tuinafangArray.add(piaJsonObject);
						}
					}
					// A non-empty result shows the list's parent container, sets a new adapter and
					// uses the first item's "image" for the header. An empty result only notifies
					// an existing adapter, so its rows disappear, but the container keeps its
					// visibility.
					if(tuinafangArray.size() != 0){
						((ViewGroup)tuinafangList.getParent()).setVisibility(View.VISIBLE);
						tuinafangAdapter = new MyFragment_A_List_Adapter(tuinafangArray); 		
						tuinafangList.setAdapter(tuinafangAdapter);
						CommonUtil.loadImage(FoolishPrescribeListActivity.this, tuinafangImage, tuinafangArray.get(0).optString("image"));
					} else if (tuinafangAdapter != null) {
						tuinafangAdapter.notifyDataSetChanged();
					}
					if(shiliaofangArray.size() != 0){
						((ViewGroup)shiliaofangList.getParent()).setVisibility(View.VISIBLE);
						shiliaofangAdapter = new MyFragment_A_List_Adapter(shiliaofangArray); 	
						shiliaofangList.setAdapter(shiliaofangAdapter);
						CommonUtil.loadImage(FoolishPrescribeListActivity.this, shiliaofangImage, shiliaofangArray.get(0).optString("image"));
					} else if (shiliaofangAdapter != null) {
						shiliaofangAdapter.notifyDataSetChanged();
					}


				}
			}, "caseManageId", caseManageId);
		} else {
			// Sends diseaseId from the intent and userId from XML_LOGININFO, defaulting to "".
			HttpUtils.loadData(this, true, "fool-prescription-list", new HttpUtils.MyAsyncHttpResponseHandler() {
				@Override
				public void onMySuccess(JSONObject response) throws Exception {

					JSONArray prescriptionDataArray = response.getJSONArray("data");
					tuinafangArray.clear();
					shiliaofangArray.clear();
					//添加数据
					for (int i = 0; i < prescriptionDataArray.length(); i++) {
						JSONObject piaJsonObject = prescriptionDataArray.optJSONObject(i);
						// Only "0" goes to tuinafang; every other treatmentType value goes to
						// shiliaofang.
						if (piaJsonObject.optString("treatmentType").equals("0")) {
							tuinafangArray.add(piaJsonObject);
						} else {
							shiliaofangArray.add(piaJsonObject);
						}
					}
					if(tuinafangArray.size() != 0){
						((ViewGroup)tuinafangList.getParent()).setVisibility(View.VISIBLE);
						tuinafangAdapter = new MyFragment_A_List_Adapter(tuinafangArray); 		
						tuinafangList.setAdapter(tuinafangAdapter);
						CommonUtil.loadImage(FoolishPrescribeListActivity.this, tuinafangImage, tuinafangArray.get(0).optString("image"));
					} else if (tuinafangAdapter != null) {
						tuinafangAdapter.notifyDataSetChanged();
					}
					if(shiliaofangArray.size() != 0){
						((ViewGroup)shiliaofangList.getParent()).setVisibility(View.VISIBLE);
						shiliaofangAdapter = new MyFragment_A_List_Adapter(shiliaofangArray); 	
						shiliaofangList.setAdapter(shiliaofangAdapter);
						CommonUtil.loadImage(FoolishPrescribeListActivity.this, shiliaofangImage, shiliaofangArray.get(0).optString("image"));
					} else if (shiliaofangAdapter != null) {
						shiliaofangAdapter.notifyDataSetChanged();
					}

					// "commodityData" and "courseData" are read with getJSONArray and must exist,
					// while "trainingClassData" below is optional.
					JSONArray goodArray = response.getJSONArray("commodityData");
					// The goods list is made visible here but never hidden again when a later
					// response is empty.
					if (goodArray.length() > 0) {
						goodListView.setVisibility(View.VISIBLE);
					}
					// 添加数据
					if (goodList.size() > 0) {
						goodList.clear();
					}
					for (int i = 0; i < goodArray.length(); i++) {
						JSONObject goodJsonObject = goodArray.optJSONObject(i);
						goodList.add(goodJsonObject);
					}

					// Same pattern as the prescriptions: a new adapter when data arrived,
					// otherwise a refresh of the old one, which now sees the cleared list.
					if (goodArray.length() != 0) {
						goodAdapter = new GoodListAdapter(FoolishPrescribeListActivity.this, goodList);
						goodListView.setAdapter(goodAdapter);
					} else if (goodAdapter != null) {
						goodAdapter.notifyDataSetChanged();
					}

					// Video rows follow the same clear, refill and adapter steps as the goods.
					JSONArray videoArray = response.getJSONArray("courseData");
					if (videoArray.length() > 0) {
						videoListView.setVisibility(View.VISIBLE);
					}
					// 添加数据
					if (videoList.size() > 0) {
						videoList.clear();
					}
					for (int i = 0; i < videoArray.length(); i++) {
						JSONObject videoJsonObject = videoArray.optJSONObject(i);
						videoList.add(videoJsonObject);
					}

					if (videoArray.length() != 0) {
						videoAdapter = new VideoListAdapter(FoolishPrescribeListActivity.this, videoList);
						videoListView.setAdapter(videoAdapter);
					} else if (videoAdapter != null) {
						videoAdapter.notifyDataSetChanged();
					}
					// optJSONArray yields null when the key is absent or not an array, and that
					// null goes straight to setData.
					JSONArray jsonArray = response.optJSONArray("trainingClassData");
					livektAdapter.setData(jsonArray);
				}
			}, "diseaseId", id, "userId", SPUtil.get(XML_LOGININFO, "userId", ""));
		}

	}

	//点击回退的方法
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every other id falls to the
		// default case.
		switch (v.getId()) {
		case R.id.back:

			FoolishPrescribeListActivity.this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the list it is given by reference, so clearing tuinafangArray or shiliaofangArray in
	 * getDate empties the adapter as well.
	 */
	class MyFragment_A_List_Adapter extends BaseAdapter {

		private List<JSONObject> list_tempJsonObject2 = new ArrayList<JSONObject>();

		public MyFragment_A_List_Adapter(List<JSONObject> jsonArray) {
			list_tempJsonObject2 = jsonArray;
		}

		@Override
		public int getCount() {
			return list_tempJsonObject2.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the JSON; click handlers index the activity lists
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				// A new row is inflated only when there is no recycled view; child views are then
				// looked up through ViewHolder.get.
				view = getLayoutInflater().inflate(R.layout.fragment_a_list_item, null);
			}

			TextView tvTitle = (TextView) ViewHolder.get(view, R.id.fool_title1_fragment_a_list_item);
			tvTitle.setText(list_tempJsonObject2.get(position).optString("name"));

			TextView tvContent = (TextView) ViewHolder.get(view, R.id.fool_text1_fragment_a_list_item);
			tvContent.setText(list_tempJsonObject2.get(position).optString("scope"));

			TextView clickNum = (TextView) ViewHolder.get(view, R.id.clickNum);
			ImageView img = (ImageView) ViewHolder.get(view, R.id.image);
			ImageView eyes = (ImageView) ViewHolder.get(view, R.id.iv_eyes);
			// Prescription rows never show the picture. The goods and video adapters use the same
			// layout and do fill it.
			img.setVisibility(View.GONE);
			String clickCount = list_tempJsonObject2.get(position).optString("clickNum");
			// An empty clickNum hides the eye icon and blanks the text. Both states are set every
			// time, so a recycled row never keeps the previous item's count.
			if(TextUtils.isEmpty(clickCount)){
			    eyes.setVisibility(View.GONE);
				clickNum.setText("");
            }else{
                eyes.setVisibility(View.VISIBLE);
                clickNum.setText(clickCount);
            }

			return view;
		}
	}

	/**
	 * Caches the child views of fragment_a_list_item as the convertView tag for the goods and
	 * video adapters; only the video adapter fills tv_video.
	 */
	private final class mViewHolder {
		public TextView fooltitle;
		public TextView fooltext;
		public TextView clickNum;
		public TextView goodprice;
		public ImageView img;
        public ImageView iv_eyes;
		private TextView tv_video;
	}

	/**
	 * Reads the goodList field directly and ignores the list passed in; the constructor only sets
	 * the shared inflater.
	 */
	class GoodListAdapter extends BaseAdapter {
		public GoodListAdapter(Context context, List<JSONObject> list) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return goodList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			mViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fragment_a_list_item, null);
				holder = new mViewHolder();
				holder.fooltitle = (TextView) convertView.findViewById(R.id.fool_title1_fragment_a_list_item);
				holder.fooltext = (TextView) convertView.findViewById(R.id.fool_text1_fragment_a_list_item);
				holder.clickNum = (TextView) convertView.findViewById(R.id.clickNum);
				holder.goodprice = (TextView) convertView.findViewById(R.id.goodprice);
				holder.img = (ImageView) convertView.findViewById(R.id.image);
                holder.iv_eyes = (ImageView) convertView.findViewById(R.id.iv_eyes);
				convertView.setTag(holder);

			} else {
				holder = (mViewHolder) convertView.getTag();
			}
			try {
				// The price view is shown on every bind, since the same layout is also used by
				// prescription rows.
				holder.goodprice.setVisibility(View.VISIBLE);
				holder.fooltitle.setText(goodList.get(position).getString("commodityName"));
				holder.fooltext.setText(goodList.get(position).getString("scope"));
				// Every price is shown with a "￥" prefix, so "99" appears as "￥99".
				holder.goodprice.setText("￥" + goodList.get(position).getString("price"));
				// With no imageUrl, any pending Picasso load for this recycled ImageView is
				// cancelled so it cannot replace the placeholder later.
				if (!TextUtils.isEmpty(goodList.get(position).getString("imageUrl"))) {
					Picasso.with(FoolishPrescribeListActivity.this).load(goodList.get(position).getString("imageUrl")).fit().config(Bitmap.Config.RGB_565).into(holder.img);
				} else {
					Picasso.with(FoolishPrescribeListActivity.this).cancelRequest(holder.img);
					holder.img.setImageResource(R.drawable.placeimage);
				}
                String byeNum = goodList.get(position).optString("byeNum");

                if(TextUtils.isEmpty(byeNum)){
					holder.iv_eyes.setVisibility(View.GONE);
                    holder.clickNum.setText("");
                }else{
                	holder.iv_eyes.setVisibility(View.VISIBLE);
                    // A sales count of "12" is shown as "12单".
                    holder.clickNum.setText(byeNum + "单");
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Mirrors GoodListAdapter but reads the videoList field and fills title, intro, sales count,
	 * paid state and image.
	 */
	class VideoListAdapter extends BaseAdapter {
		public VideoListAdapter(Context context, List<JSONObject> list) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return videoList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			mViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fragment_a_list_item, null);
				holder = new mViewHolder();
				holder.fooltitle = (TextView) convertView.findViewById(R.id.fool_title1_fragment_a_list_item);
				holder.fooltext = (TextView) convertView.findViewById(R.id.fool_text1_fragment_a_list_item);
				holder.clickNum = (TextView) convertView.findViewById(R.id.clickNum);
				holder.goodprice = (TextView) convertView.findViewById(R.id.goodprice);
				holder.img = (ImageView) convertView.findViewById(R.id.image);
                holder.iv_eyes = (ImageView) convertView.findViewById(R.id.iv_eyes);
				holder.tv_video = (TextView)convertView.findViewById(R.id.tv_video);
				convertView.setTag(holder);
			} else {
				holder = (mViewHolder) convertView.getTag();
			}
			try {
				holder.goodprice.setVisibility(View.VISIBLE);
				holder.fooltitle.setText(videoList.get(position).getString("title"));
				holder.fooltext.setText(videoList.get(position).getString("intro"));
				// pay is read with getString, so a row without it skips the rest of the binding.
				String pay = videoList.get(position).getString("pay");
				String byeNum = videoList.get(position).optString("byeNum");
				if (TextUtils.isEmpty(byeNum)) {
					holder.iv_eyes.setVisibility(View.GONE);
					holder.clickNum.setText("");
				} else {
					holder.iv_eyes.setVisibility(View.VISIBLE);
					holder.clickNum.setText(byeNum + "单");
				}
				boolean aBoolean = SPUtil.get(XML_LOGININFO, "activity365", false);
				// When activity365 is true, every row shows "已购买". Otherwise only pay exactly
				// "true" does; with the flag false and pay "false", the row shows "￥" plus the
				// price.
				if ("true".equals(aBoolean ? "true" : pay)) {
					holder.goodprice.setText("已购买");
				} else {

					holder.goodprice.setText("￥" + videoList.get(position).getString("price"));
				}
				// image is required here, and an empty value falls back to the newvideo drawable
				// after cancelling any pending load.
				String image = videoList.get(position).getString("image");
				if (!TextUtils.isEmpty(image)) {
					Picasso.with(FoolishPrescribeListActivity.this).load(image).fit().config(Bitmap.Config.RGB_565).into(holder.img);
				} else {
					Picasso.with(FoolishPrescribeListActivity.this).cancelRequest(holder.img);
					holder.img.setImageResource(R.drawable.newvideo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Builds the live url and pay title from the row, then picks either the player or the info
	 * screen based on isFree, status and paid state.
	 */
	private void onLiveClick(JSONObject jsonObject) {
		String url = jsonObject.optString("url");
		String title = jsonObject.optString("title");
		// The price shown and passed on comes from "discount".
		String price = jsonObject.optString("discount");
		String isFree = jsonObject.optString("isFree");
		String status = jsonObject.optString("status");
		String image = jsonObject.optString("image");
		String teacher = jsonObject.optString("teacher");
		String classHourId = jsonObject.optString("classHourId");
		String roomId = jsonObject.optString("roomId");
		String zbPay = "";
		// The activity365 flag counts as paid for every class; otherwise the row's own "pay" value
		// is used.
		boolean aBoolean = SPUtil.get(XML_LOGININFO, "activity365", false);
		if (aBoolean) {
			zbPay = "true";
		} else {
			zbPay = jsonObject.optString("pay");
		}
		String suffix = "login";
		String prefix = "&nickname=";
		String key = "username";
		// The nickname is read from the "login" SPUtil store under "username" and appended as a
		// query parameter. For example, url "U" with nickname "N" gives "U&nickname=N", so url
		// must already hold a query string.
		String nickname = SPUtil.get(suffix, key, "");
		final String liveUrl = url + prefix + nickname;
		// Same rule as for videos: a discount containing "积分" is shown as "0" in the title only.
		String payTitle = "购买" + title + "直播课" + (price.contains("积分") ? "0" : price) + "元";
		//价格为0
		if ("1".equals(isFree)) {
			//正在直播
			if ("2".equals(status)) {
				// A free class with status "2" opens the player with only the url; a free class in
				// any other status opens the info screen with all details.
				startActivity(new Intent(FoolishPrescribeListActivity.this, Act_NowWebVideo.class).putExtra("url", liveUrl));
			} else {
				startActivity(new Intent(FoolishPrescribeListActivity.this, Act_NowVideoListInfo.class).putExtra("url", liveUrl).putExtra("status", status).putExtra("image", image).putExtra("title", title).putExtra("teacher", teacher).putExtra("classHourId", classHourId).putExtra("discount", price).putExtra("isFree", isFree).putExtra("roomId", roomId).putExtra("isPay", zbPay).putExtra("payTitle", payTitle));
			}
		} else {
			//正在直播
			if (("2").equals(status)) {
				// A paid class that is live goes to the player only when zbPay is "true";
				// otherwise it goes to the info screen carrying isPay and payTitle.
				if ("true".equals(zbPay)) {
					startActivity(new Intent(FoolishPrescribeListActivity.this, Act_NowWebVideo.class).putExtra("url", liveUrl));
				} else {
					startActivity(new Intent(FoolishPrescribeListActivity.this, Act_NowVideoListInfo.class).putExtra("url", liveUrl).putExtra("status", status).putExtra("image", image).putExtra("title", title).putExtra("teacher", teacher).putExtra("classHourId", classHourId).putExtra("discount", price).putExtra("isFree", isFree).putExtra("roomId", roomId).putExtra("isPay", zbPay).putExtra("payTitle", payTitle));
				}
			} else {
				// Any paid class not live goes to the info screen, whatever its paid state.
				startActivity(new Intent(FoolishPrescribeListActivity.this, Act_NowVideoListInfo.class).putExtra("url", liveUrl).putExtra("status", status).putExtra("image", image).putExtra("title", title).putExtra("teacher", teacher).putExtra("classHourId", classHourId).putExtra("discount", price).putExtra("isFree", isFree).putExtra("roomId", roomId).putExtra("isPay", zbPay).putExtra("payTitle", payTitle));
			}
		}
		// Each route ends by reporting the click with type 4 and the classHourId.
		HttpUtils.clickAdd(FoolishPrescribeListActivity.this, getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), 4, jsonObject.optString("classHourId"), "0");
	}
}
