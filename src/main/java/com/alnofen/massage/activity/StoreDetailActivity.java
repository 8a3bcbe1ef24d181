/*
 * Shows one store's detail page: a header with an image carousel, page dots, name, address, call
 * and directions buttons, and a list of the store's services below it. onCreate wires every view,
 * listener and adapter first, then calls loadData, which requests "store-info" for the intent's
 * storeId. The success callback fills the store fields, appends service rows to datalist and
 * carousel images to storeDetailImageData, adds one dot per image, and then notifies both
 * adapters. When there is more than one image it also starts the handler, which advances the
 * carousel every 7000 ms until onDestroy clears its queue.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreDetailActivity extends BaseActivity{
	
	private ListView serviceList;
	/**
	 * Service rows backing the list adapter, one string map per row. If the store has a userId,
	 * the consultation row is added first; the rows from the response's "date" array follow it.
	 */
	private List<Map<String,String>> datalist = new ArrayList<Map<String,String>>();
	/**
	 * Carousel images, each a map holding only "imageUrl". The dot at radioGroup child index i
	 * stands for entry i.
	 */
	private List<Map<String,String>> storeDetailImageData = new ArrayList<Map<String,String>>();
	private BaseAdapter adapter;
	private PagerAdapter pagerAdapter;
	private ViewPager storeDetailImagepager;
	private RadioGroup radioGroup;
	/**
	 * Filled with the screen metrics in onCreate and read by the carousel to cap each image's
	 * size.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private TextView storeDetailBtn;
	private TextView nameText;
	/**
	 * This and the following string fields are set only by loadData's success callback. Until then
	 * they are null, and the click handlers that read them pass that on.
	 */
	private String phoneNum;
	private TextView addressText;
	private LinearLayout goThereBtn;
	private String storeTitle;
	private String storeLo;
	private String storeLa;
	private String range;
	private String shareUrl;
	private String userId;
	private String userPrice;
	private String userImage;   //用户头像
	private LinearLayout ll_phonebtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storedetail);
		((TextView)findViewById(R.id.page_title)).setText("门店详情");
		View shareBtn = findViewById(R.id.list);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title and shareUrl come from what loadData filled in, and the intent's
				// storeId is passed as the share's id.
				CommonUtil.getInstance().share(StoreDetailActivity.this,nameText.getText().toString(), "这家小儿推拿店很不错,大家也去试试吧",shareUrl,"storeShare",getIntent().getStringExtra("storeId"));
			}
		});
		serviceList = (ListView) findViewById(R.id.serviceList);
		View headView = getLayoutInflater().inflate(R.layout.store_detail_headview2, null);
		// The header becomes list position 0, so each service row sits one position after its
		// datalist index.
		serviceList.addHeaderView(headView);
		storeDetailBtn = (TextView) headView.findViewById(R.id.storeDetailBtn);
		storeDetailImagepager = (ViewPager) headView.findViewById(R.id.store_detail_pager);
		radioGroup = (RadioGroup) headView.findViewById(R.id.store_detail_radio);
		nameText = (TextView) headView.findViewById(R.id.name);
		addressText = (TextView) headView.findViewById(R.id.address);
		goThereBtn = (LinearLayout) headView.findViewById(R.id.gotherebtn);
		ll_phonebtn = (LinearLayout) headView.findViewById(R.id.ll_phonebtn);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ll_phonebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // ACTION_DIAL opens the dialer with the store's number filled in rather than
				 // placing the call.
				 Intent intent = new Intent(Intent.ACTION_DIAL,   
			                Uri.parse("tel:" + phoneNum)); 
			         startActivity(intent);
			}
		});
		goThereBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRoutePlanDriving();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pagerAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so a view matches
				// its object only by identity.
				return view == object;
			}
			
			@Override
			public int getCount() {
				// With two or more images the pager reports a near-endless count so it can keep
				// scrolling both ways. Positions are mapped back onto the real images with
				// position % size.
				if(storeDetailImageData.size()>1){
					return Integer.MAX_VALUE;
				}else{
					return storeDetailImageData.size();
				}
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(StoreDetailActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Caps the image at the screen width and at half that in height. For example, on a
				// 1080-pixel-wide screen it is capped at 1080 by 540.
				imageView.setMaxWidth(dm.widthPixels);
				imageView.setMaxHeight(dm.widthPixels/2);
				if(storeDetailImageData.size()>0){
					Picasso.with(StoreDetailActivity.this).load(storeDetailImageData.get(position%storeDetailImageData.size()).get("imageUrl"))
					.fit().config(Bitmap.Config.RGB_565)
					.into(imageView);
				}
				container.addView(imageView);
				return imageView;
			}
		};
		storeDetailImagepager.setAdapter(pagerAdapter);
		storeDetailImagepager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Maps the endless pager position onto a dot. For example, with 3 images position
				// 301 checks child 1. The null check skips positions whose dot has not been added.
				if(storeDetailImageData.size()>0 && radioGroup.getChildAt(position%storeDetailImageData.size())!=null){
					radioGroup.check(radioGroup.getChildAt(position%storeDetailImageData.size()).getId());
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		adapter = new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A new row is inflated for every call, and ViewHolder.get looks its child views
				// up inside that fresh row.
				View view = getLayoutInflater().inflate(R.layout.store_service_item2, null);
				TextView titleText = ViewHolder.get(view, R.id.title);
				TextView contentText = ViewHolder.get(view, R.id.content);
				TextView timesText = ViewHolder.get(view, R.id.times);
				TextView priceText = ViewHolder.get(view, R.id.daodianPriceText);
				ImageView imageView = ViewHolder.get(view, R.id.image);
				final TextView daodianBtn = ViewHolder.get(view, R.id.daodianBtn);
				LinearLayout ll_cont = ViewHolder.get(view, R.id.shangmenLayout); //显示价格，和上门服务次数的布局
				LinearLayout ll_onlyprice = ViewHolder.get(view, R.id.ll_cont2);  //只显示价格的布局
				ImageView iv_daodianbtn = ViewHolder.get(view, R.id.iv_zixunicon);
				
				
				titleText.setText(datalist.get(position).get("serviceName"));
				contentText.setText(datalist.get(position).get("content"));
				
				//whenLong为"0"的是咨询项，按钮改为"咨询"
				if(!"0".equals(datalist.get(position).get("whenLong"))){
					timesText.setText(datalist.get(position).get("whenLong")+"分钟/次");
				}else{
					
					ll_onlyprice.setVisibility(View.INVISIBLE); //除去上门服务次数
					daodianBtn.setText("咨  询"); //按钮显示"咨询";
					iv_daodianbtn.setImageResource(R.drawable.zixun);
				}
				
				// price1 may be a decimal string; the cast drops the fractional part, so "99.9"
				// shows as "¥99". An empty price1 shows no price; a non-numeric one throws
				// NumberFormatException here.
				String price1 = datalist.get(position).get("price1");
				priceText.setText(TextUtils.isEmpty(price1) ? "" : "¥"+((int)Float.parseFloat(price1)));
				// The consultation row's imageUrl is the store's userImage, so it may be empty and
				// fall back to the placeholder.
				String imageName = datalist.get(position).get("imageUrl");
				
				//如果获得到的imageUrl为空，那么就显示默认的图片
				if(!TextUtils.isEmpty(imageName)){
					
					Picasso.with(getApplicationContext()).load(imageName).fit()
					.centerCrop()
					.config(Bitmap.Config.RGB_565)
					.into(imageView);
					

				}else{
					
					imageView.setImageResource(R.drawable.service_placehoder);
				}
				daodianBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The action is chosen by the button's current text. Only "咨  询" and "预
						// 约" start anything; any other label does nothing.
						String btntxt = daodianBtn.getText().toString ().trim ();
						
						//如果是"咨询"的话，就跳转到聊天页面
						if("咨  询".equals(btntxt)){
							
							// The consultation screen gets the store's userId and userImage from
							// loadData, not fields of this row.
							Intent zx_intent = new Intent(StoreDetailActivity.this, ConsultDetailActivity.class);
							
							zx_intent.putExtra("uuid", userId);// 用户id
							zx_intent.putExtra("image", userImage);
							zx_intent.putExtra("fromWhere", "StoreDetailActivity");
							startActivity(zx_intent);
							
						}else if("预  约".equals(btntxt)){
							
							//点击预约，跳转到并显示项目介绍的页面。
							Intent intent=new Intent(StoreDetailActivity.this,StoreProjectIntroductionActivity.class);
							intent.putExtra("imageUrl", datalist.get(position).get("imageUrl"));
							intent.putExtra("width", datalist.get(position).get("width"));
							intent.putExtra("height", datalist.get(position).get("height"));
							intent.putExtra("noticeUrl", datalist.get(position).get("noticeUrl"));
							intent.putExtra("serviceImage", datalist.get(position).get("serviceImage"));
							intent.putExtra("type", datalist.get(position).get("type"));//类型
							intent.putExtra("serviceName", datalist.get(position).get("serviceName"));//服务名称
							intent.putExtra("serviceId", datalist.get(position).get("serviceId"));//服务Id
							intent.putExtra("whenLong", datalist.get(position).get("whenLong"));//服务时长（分钟）
							intent.putExtra("times", datalist.get(position).get("times"));//服务次数
							intent.putExtra("price1", datalist.get(position).get("price1"));//上门服务价格
							intent.putExtra("price2", datalist.get(position).get("price2"));//到店服务价格
							intent.putExtra("serviceContent",datalist.get(position).get("content"));//服务资料/须知（文本）
							intent.putExtra("advertisImage", datalist.get(position).get("advertisImage"));//服务广告图片
							intent.putExtra("phoneNum",phoneNum);//电话号码
							intent.putExtra("storeId", getIntent().getStringExtra("storeId"));//门店id
							intent.putExtra("fromWhere", "StoreDetailActivity");
							intent.putExtra("range", range);
							intent.putExtra("storeLo", storeLo);
							intent.putExtra("storeLa", storeLa);
							startActivity(intent);
							
						}
					}
				});
				return view;
			}
			
			
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return datalist.size();
			}
		};
		serviceList.setAdapter(adapter);
		serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置0是头部视图
				if(position<1){
					return;
				}
				// position - 1 turns a list position into a datalist index. Consultation rows
				// ("0") do nothing on a row tap; every other row opens its serviceImage as a point
				// card.
				if(!"0".equals(datalist.get(position-1).get("whenLong"))){
					Intent intent = new Intent(StoreDetailActivity.this,PointCardActivity.class);
					intent.putExtra("pointUrl", datalist.get(position-1).get("serviceImage"));
					intent.putExtra("height", datalist.get(position-1).get("height"));
					intent.putExtra("width", datalist.get(position-1).get("width"));
					intent.putExtra("fromWhere", "StoreDetailActivity");
					startActivity(intent);
				}
			}
		});
		loadData();
	}
	
	/**
	 * Opens the order screen for the row at datalist index position. fuwuLeixing "1" sends price1
	 * and "2" sends price2 as servicePrice; any other value sends no price.
	 */
	private void startMakeOrderActivity(final int position,String fuwuLeixing) {
		Intent intent = new Intent(StoreDetailActivity.this,MakeOrderActivity.class);
		intent.putExtra("serviceTitle", datalist.get(position).get("serviceName"));
		intent.putExtra("serviceContent", datalist.get(position).get("content"));
		intent.putExtra("serviceTime", datalist.get(position).get("whenLong"));
		intent.putExtra("imageUrl", datalist.get(position).get("imageUrl"));
		intent.putExtra("serviceType", fuwuLeixing);//判断是上门服务还是到点服务
		intent.putExtra("phoneNum",phoneNum);
		intent.putExtra("serviceId", datalist.get(position).get("serviceId"));
		intent.putExtra("storeId", getIntent().getStringExtra("storeId"));
		
		intent.putExtra("noticeUrl", datalist.get(position).get("noticeUrl"));
		intent.putExtra("serviceImage", datalist.get(position).get("serviceImage"));
		intent.putExtra("times", datalist.get(position).get("times"));
		intent.putExtra("width", datalist.get(position).get("width"));
		intent.putExtra("height", datalist.get(position).get("height"));
		if("1".equals(fuwuLeixing)){
			intent.putExtra("servicePrice", datalist.get(position).get("price1"));
		}else if("2".equals(fuwuLeixing)){
			intent.putExtra("servicePrice", datalist.get(position).get("price2"));
		}
		intent.putExtra("fromWhere", "StoreDetailActivity");
		intent.putExtra("range", range);
		intent.putExtra("storeLo", storeLo);
		intent.putExtra("storeLa", storeLa);
		startActivity(intent);
	}
	
	/**
	 * Called once from onCreate, so the lists are appended to without being cleared. The intent's
	 * storeId is passed after the "storeId" key.
	 */
	private void loadData() {
		HttpUtils.loadData(this, true, "store-info",new HttpUtils.MyAsyncHttpResponseHandler(){
			@Override
			public void onMySuccess(JSONObject data) throws Exception {
				shareUrl = data.optString("shareUrl");
				range = data.optString("range");
				storeTitle = data.optString("storeName");
				nameText.setText(storeTitle);
				addressText.setText(data.optString("address"));
				phoneNum = data.optString("telephone");
				storeLo = data.optString("lo");
				storeLa = data.optString("la");
				userId = data.optString("userId");
				userPrice = data.optString("userPrice");
				userImage = data.optString("userImage");
				
				// Unlike the optString reads above, getString throws JSONException when the key is
				// missing. That ends the callback before any row or image is added. An empty URL
				// leaves the detail button without a click listener.
				final String storeDetailUrl = data.getString("storeDetailUrl");
				if(!TextUtils.isEmpty(storeDetailUrl)){
					storeDetailBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(StoreDetailActivity.this,WebActivity.class);
							intent.putExtra("url", storeDetailUrl);
							intent.putExtra("title", storeTitle);
							intent.putExtra("fromWhere", "StoreDetailActivity");
							startActivity(intent);
						}
					});
				}
				// optString returns "" for a missing userId, so the consultation row is added only
				// when the store has one. Its price1 is userPrice, and whenLong "0" marks it as a
				// consultation row for the adapter and the item-click handler.
				if(!"".equals(userId)){
					Map<String, String> item = new HashMap<String, String>();
					item.put("price1",userPrice);
					item.put("serviceName", "小儿亚健康调理"); //门店咨询
					item.put("content", "可咨询各类疾病的调理和咨询问题");
					item.put("imageUrl", userImage);
					item.put("whenLong", "0");
					datalist.add(item);
				}
				
				// The service list arrives under the key "date". serviceId through serviceImage
				// are required (getString throws if one is missing), while times, width, height
				// and advertisImage fall back to "" through optString.
				JSONArray jsonArray = data.getJSONArray("date");
				for(int i =0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					Map<String, String> item = new HashMap<String, String>();
					item.put("serviceId", jsonObject.getString("serviceId"));
					item.put("price1", jsonObject.getString("price1"));
					item.put("price2", jsonObject.getString("price2"));
					item.put("serviceName", jsonObject.getString("serviceName"));
					item.put("content", jsonObject.getString("content"));
					item.put("type", jsonObject.getString("type"));
					item.put("whenLong", jsonObject.getString("whenLong"));
					item.put("imageUrl", jsonObject.getString("imageUrl"));
					item.put("noticeUrl", jsonObject.getString("noticeUrl"));
					item.put("serviceImage", jsonObject.getString("serviceImage"));
					// The row's "times" value comes from the response's allUseServiceNum.
					item.put("times", jsonObject.optString("allUseServiceNum"));
					item.put("width", jsonObject.optString("width"));
					item.put("height", jsonObject.optString("height"));
					item.put("advertisImage", jsonObject.optString("advertisImage"));
					datalist.add(item);
				}
				//门店详情图片集合
				JSONArray jsonArray2 = data.getJSONArray("imageData");
				for(int i =0;i<jsonArray2.length();i++){
					JSONObject jsonObject2 = jsonArray2.optJSONObject(i);
					Map<String, String> item = new HashMap<String, String>();
					item.put("imageUrl", jsonObject2.optString("imageUrl"));
					storeDetailImageData.add(item);
					
					// One dot per image, added in the same order as the images so child index i
					// matches image i. The transparent button drawable hides the radio circle,
					// leaving page_point as the visible dot.
					RadioButton button = new RadioButton(StoreDetailActivity.this);
					button.setButtonDrawable(android.R.color.transparent);
					// The dot is 7 dp square, with half its size as margin on each side, which
					// gives 7 dp between neighbouring dots.
					int pointSize = CommonUtil.dip2px(StoreDetailActivity.this, 7);
					RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(pointSize, pointSize);
					layoutParams.setMargins(pointSize/2, 0, pointSize/2, 0);
					button.setLayoutParams(layoutParams);
					button.setBackgroundResource(R.drawable.page_point);
					radioGroup.addView(button);
				}
				// The pager must learn the new count before setCurrentItem below, or the jump
				// would be against the old count of zero.
				pagerAdapter.notifyDataSetChanged();
				if(storeDetailImageData.size()<=1){
					radioGroup.setVisibility(View.GONE);
				}else{
					// Starts at size * 100 so there are pages to swipe back through. For example,
					// with 3 images it starts at item 300, and 300 % 3 = 0 lines up with dot 0,
					// which is checked next.
					storeDetailImagepager.setCurrentItem(storeDetailImageData.size()*100 , false);
					radioGroup.check(radioGroup.getChildAt(0).getId());
					// The only place the auto-advance loop starts, and only when there is more
					// than one image.
					handler.sendEmptyMessageDelayed(0, 7000);
				}
				adapter.notifyDataSetChanged();
			}
		}, "storeId",getIntent().getStringExtra("storeId"));
	}
	
	/**
	 * Each message 0 moves the carousel forward one page with animation and schedules the next
	 * move 7000 ms later, so the loop keeps itself going.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				storeDetailImagepager.setCurrentItem(storeDetailImagepager.getCurrentItem()+1);
				sendEmptyMessageDelayed(0, 7000);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Clears the self-rescheduling carousel message so the handler stops touching the pager
		// once the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * 调起百度地图，规划从当前位置到门店的驾车路线。
	 */
	public void startRoutePlanDriving() {
		
		// -1 is the default used when the caller passed no current location; the check below
		// compares against it.
		Double curLa=getIntent().getDoubleExtra("curLa", -1);
		Double curLo=getIntent().getDoubleExtra("curLo", -1);
		if(curLa==-1||curLo==-1){
			Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
		}
		// These locals shadow the fields of the same name and are read from the intent's string
		// extras, not from loadData's response. A missing extra makes Double.parseDouble throw
		// NullPointerException, which is caught together with bad number formats.
		Double storeLa=null;
		Double storeLo=null;
		try {
			storeLa=Double.parseDouble(getIntent().getStringExtra("storeLa"));
			storeLo=Double.parseDouble(getIntent().getStringExtra("storeLo"));
		} catch (NumberFormatException | NullPointerException e) {
			Toast.makeText(getApplicationContext(), "门店坐标获取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		LatLng startLatLng = new LatLng(curLa,curLo);
		LatLng endLatLng = new LatLng(storeLa,storeLo);
		// 构建 route搜索参数
		RouteParaOption para = new RouteParaOption()
				.startPoint(startLatLng).startName("我的位置").endPoint(endLatLng)
				.endName(getIntent().getStringExtra("storeName"));
		// Any exception from launching the route plan is caught and only printed, so the page
		// stays open.
		try {
			BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
