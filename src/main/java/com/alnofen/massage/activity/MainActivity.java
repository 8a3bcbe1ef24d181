/*
 * Hosts the app's five main screens as child activities inside a swipeable pager with a bottom tab
 * bar, and drives the work that starts with it: the version check, a home advert dialog, loading
 * the age list, a delayed chat login and a delayed one-shot location report. onCreate must bind
 * the views (getFindviews) and the listeners (setListerner) before init, because init calls
 * setBtnBackground, which recolours the tab text views. The selected tab is kept in
 * selectId/selectColorId, which setBtnBackground updates in step with the pager's onPageSelected.
 * Chat events come in through onEvent, which refreshes the unread badges. The chat login hashes
 * the password with MD5 and reports any login error to the server.
 */
package com.alnofen.massage.activity;

import com.alnofen.massage.newUI.LoginActivity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.DemoApplication;
import com.alnofen.massage.hx.DemoHXSDKHelper;
import com.alnofen.massage.hx.HXSDKHelper;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.MHelper;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.UpDateAppUtils;
import com.alnofen.massage.widget.MyViewPager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 主界面 */
public class MainActivity extends ActivityGroup implements View.OnClickListener,EMEventListener {

	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long firstTime;
	public LinearLayout layout;//底部导航条
	/**
	 * Paired with selectColorId: the tab image now highlighted, and the background it gets back
	 * when another tab is chosen.
	 */
	public int selectId = R.id.img_p;//现在选中的id
	public int selectColorId = R.drawable.footer_pen;//背景图片
	
	//导航按钮
	public LinearLayout consultLayout;
	public LinearLayout studyLayout;
	public LinearLayout findsLayout;
	public LinearLayout healthLayout;
	public LinearLayout userLayout;
	
	public TextView titleTextView;
	private TextView unread_msg_number;
	
	/**
	 * Labels of the bottom tabs, in the order home, consult, store, shop, user (text_p, text_b,
	 * text_f, text_j, text_u), recoloured by setBtnBackground.
	 */
	private TextView textview1,textview2,textview3,textview4,textview5;//底部焦点文字控件
	
	private MyViewPager viewPager;
	/**
	 * Decor views of the five child activities; the pager index equals the list index (0 store, 1
	 * consult, 2 home, 3 shop, 4 user).
	 */
	private List<View> viewList ;
	
	/**
	 * Dialog that shows the home advert; loadHomeGG fills and shows it.
	 */
	private Dialog dia;
	private ImageView imageView,close_image;
	
	public Intent intent;
	public Bundle bundle;
	private LocationClient locationClient;
	private String username;
	private String password;
	/**
	 * Preferences file where the location listener stores the city name and coordinates.
	 */
	private static final String CM_PREFERENCES = "cm_preferences";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reads wake-up data when the running activity gets a new intent; onCreate handles the
		// intent of the first launch.
		OpenInstall.getWakeUp(intent, wakeUpAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
		//检查版本更新
		UpDateAppUtils.getInstance().checkVersion(this);
		// The dialog and its image views are built here, before loadHomeGG runs, because its
		// response handler uses them.
		dia = new Dialog(this, R.style.edit_AlertDialog_style);  
	    dia.setContentView(R.layout.activity_start_dialog);
	    imageView = (ImageView) dia.findViewById(R.id.start_img);
	    close_image = (ImageView) dia.findViewById(R.id.close_image);
	    
	    username = getIntent().getStringExtra("username");
	    password = getIntent().getStringExtra("password");
	    // After 10 seconds, logs in to chat only when the intent carried both credentials and no
	    // session exists yet.
	    new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)&&!DemoHXSDKHelper.getInstance().isLogined()) {
					loginHuanXin(username, password);
				}
			}
		}, 10000);
	    // Must run before init: init calls setBtnBackground, which uses the text views bound here.
	    getFindviews(); // 初始化布局
		setListerner(); // 设置全局监听
		init();
		
		// The age list is fetched only when the application holds none, or holds an empty array.
		if(DemoApplication.getInstance().getAgelist()==null||DemoApplication.getInstance().getAgelist().length()==0){

			loadAgeList();
		}
		//注册一个消息监听,监听对象为本类
	    EMChatManager.getInstance().registerEventListener(this,
	            new EMNotifierEvent.Event[] {EMNotifierEvent.Event.EventNewMessage,//新消息,
						EMNotifierEvent.Event.EventOfflineMessage,//脱机消息,
	            	        EMNotifierEvent.Event.EventConversationListChanged });//当会话列表改变
		
	    //定位服务
	    new Handler().postDelayed(new Runnable() {
			// Location starts 30 seconds after creation, and initLocationClient starts it only
			// when a user id is saved.
			@Override
			public void run() {
				initLocationClient();
			}
		}, 30000);
	    
	    loadHomeGG();
	}
	/**
	 * Only logs the channel and bound data of a wake-up; nothing else is done with them.
	 */
	AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {        @Override
		public void onWakeUp(AppData appData) {
			//获取渠道数据
			String channelCode = appData.getChannel();
			//获取绑定数据
			String bindData = appData.getData();
			Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
			Log.d("OpenInstall", "getWakeUp : wakeupData = " + channelCode);
			Log.d("OpenInstall", "getWakeUp : wakeupData = " + bindData);
		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters the chat listener first, so no event reaches this activity while it is torn
		// down.
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onDestroy();
		wakeUpAdapter = null;
	}

	/**
	 * Asks for the advert of area type 4. The dialog is shown only when the response has a
	 * non-empty image URL; otherwise the logo is set as the image background and the dialog stays
	 * hidden. The window position and the click handlers are set in either case.
	 */
	private void loadHomeGG() {
		HttpUtils.loadData(this, false, "advertisement-list", new HttpUtils.MyAsyncHttpResponseHandler() {
			
			@Override
			public void onMySuccess(final JSONObject jsonObject) throws Exception {
				String img = jsonObject.optString("img");
				final String ImageUrl = jsonObject.optString("url");
				if(!TextUtils.isEmpty(img)){
					 Picasso.with(getApplicationContext())
				        .load(img).
				         fit()
				        .config(Bitmap.Config.RGB_565)
				        .centerCrop()
				        .into(imageView);
					 dia.show();
				}else{
					imageView.setBackgroundResource(R.drawable.newlogo);
				}

			    dia.setCanceledOnTouchOutside(false);  
			    Window win = dia.getWindow();  
			    WindowManager.LayoutParams params = win.getAttributes();  
			    params.x = 0;  
			    params.y = 40;  
			    dia.onWindowAttributesChanged(params);
			    imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 // A tap opens the web page only when the advert type is "1" and its url
						 // is non-empty; any other tap does nothing.
						 if (("1").equals(jsonObject.optString("type"))&&!TextUtils.isEmpty(ImageUrl)) {
							 startActivity(new Intent(MainActivity.this, WebActivity.class)
		              				.putExtra("url", ImageUrl)
		              				.putExtra("title", jsonObject.optString("title")));
						}
					}
				});
			    close_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
			}

		}, "areaType","4"); 
	
	}

	
	private void initLocationClient() {
		// A non-empty user id under "login" is required; without it no client is made and no
		// location is reported.
		if (!TextUtils.isEmpty(getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""))) {
			locationClient = new LocationClient(getApplicationContext());		
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");//设置百度地图坐标系
			// A span under one second asks for a single fix; the listener also stops the client
			// after its first result.
			option.setScanSpan(100);//设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
			option.setIsNeedAddress(true);//返回的定位结果包含地址信息
			locationClient.setLocOption(option);//设置定位参数
			MyLocationListener myLocationListener = new MyLocationListener();
			locationClient.registerLocationListener(myLocationListener);//注册监听函数
			locationClient.start();//开启定位
		}
	}
	
    /**
     * Handles a location result: it saves city and coordinates locally, reports them with the
     * device data, stores the city as the district code, then stops the client.
     */
    public class MyLocationListener implements BDLocationListener {  
  
        @Override  
        public void onReceiveLocation(BDLocation location) { 
			getSharedPreferences(CM_PREFERENCES, MODE_PRIVATE)
	        .edit()
	        .putString("cityname", location.getCity())
	        .putString("la", String.valueOf(location.getLatitude()))
	        .putString("lo", String.valueOf(location.getLongitude()))
	        .commit();
			// Latitude and longitude are sent as decimal strings; the address is street plus
			// street number joined without a separator.
			collectUserInfo(location.getLatitude()+"", location.getLongitude()+"", 
					location.getCity(),location.getDistrict(),
					location.getProvince(),location.getStreet()+location.getStreetNumber());
			SPUtil.put("sp_logininfo","districtCode", location.getCity());
        	locationClient.stop();
        }  
    }  
    
    /**
     * Reports the app version, device maker and model, OS release and Android id with the
     * location, and only when a user id is saved. The device code joins maker, model and id: maker
     * "Acme", model "X1" and id "abc" give "AcmeX1deviceId:abc". Any exception, such as the
     * package lookup failing, is printed and the report is dropped.
     */
    private void collectUserInfo(String la,String lo,String city,String prefecture,String province,String address){
    	try {
    		if (!TextUtils.isEmpty(getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""))) {
    			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    			String brand = Build.MANUFACTURER;
    			String deviceName = Build.MODEL;
    			String systemType = Build.VERSION.RELEASE;
    			String androidID = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID); 
    			HttpUtils.loadData(this, false, "collect-userInfo", 
    					new HttpUtils.MyAsyncHttpResponseHandler() {
    					}, "versionNum", versionName, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
    					"type","5" , "systemVersion", systemType, "deviceCode", brand+deviceName+"deviceId:"+androidID,
    					"lo",lo,"la",la,"city",city,"prefecture",prefecture,
    					"province",province,"address",address);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    }

	@Override
	protected void onResume() {
		super.onResume();
		  //接收到推送下来的消息后，点击推送消息启动app,获取到点击事件
		if(getIntent().getStringExtra("extras_values")!=null){
			if(getIntent().getStringExtra("extras_values").contains("1")){
				getIntent().removeExtra("extras_values");
				 viewPager.setCurrentItem(3);
			}else if (getIntent().getStringExtra("extras_values").contains("3")) {
				getIntent().removeExtra("extras_values");
				viewPager.setCurrentItem(1);
			}
		}else {
			// The analytics resume call is made only when no push extra is present.
			MobclickAgent.onResume(this);
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
		
	
	/**
	 * Stores the age list both in the application object and in the "agelist" preferences,
	 * flattened under indexed keys: entry 2 becomes "id2", "times2", "minAge2", "name2" and
	 * "value2".
	 */
	private void loadAgeList() {
		HttpUtils.loadData(this, false, "age-list", new HttpUtils.MyAsyncHttpResponseHandler() {
			
			@Override
			public void onMySuccess(JSONObject jsonObject) throws Exception {
				JSONArray agelist = jsonObject.getJSONArray("data");
				DemoApplication.getInstance().setAgelist(agelist);
				SharedPreferences mSharedPreferences = getSharedPreferences("agelist", MODE_PRIVATE);
				// Clears the file first, so indexes left from an earlier, longer list do not
				// survive.
				mSharedPreferences.edit().clear().commit();
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);  
					String id = object.optString("id");
					String times = object.optString("times");
					String minAge =object.optString("minAge");
					String name = object.optString("name");
					String value = object.optString("value");
					mSharedPreferences.edit().putString("id"+i, id)
					.putString("times"+i, times)
					.putString("minAge"+i, minAge)
					.putString("name"+i, name)
					.putString("value"+i, value)
					.commit();
				}
			}

		} , "type","1");
		
	}
	/**
	 * Starts the five child activities through the local activity manager under the keys "a" to
	 * "e" and puts their decor views in a pager that opens on the home page (index 2).
	 */
	private void init() {
		viewPager = (MyViewPager) findViewById(R.id.viewpager);
		
		viewList = new ArrayList<View>();
		
		Intent store = new Intent(MainActivity.this,StoreListActivity.class);
		Intent consult = new Intent(MainActivity.this,ConsultListActivity.class);
		Intent info = new Intent(MainActivity.this,HomepageActivity.class);
		Intent health = new Intent(MainActivity.this,ShopHomeActivity2.class);
		Intent user = new Intent(MainActivity.this,UserActivity.class);
		
        viewList.add((getLocalActivityManager().startActivity("a", store).getDecorView()));
        viewList.add((getLocalActivityManager().startActivity("b", consult).getDecorView()));
		viewList.add((getLocalActivityManager().startActivity("c", info).getDecorView()));
		viewList.add((getLocalActivityManager().startActivity("d", health).getDecorView()));
		viewList.add((getLocalActivityManager().startActivity("e", user).getDecorView()));
		
		PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {

                // Identity test, since instantiateItem returns the page view itself as its key.
                return arg0 == arg1;  
            }

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                    Object object) {

                // Only removes the view from the container; the view stays in viewList and is
                // added again when the page comes back.
                container.removeView(viewList.get(position));
            }
            @Override
            public int getItemPosition(Object object) {

            	return super.getItemPosition(object);

            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));

                return viewList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
            	return "";
            }

        };
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setCurrentItem(2);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			public void onPageSelected(int arg0) {		//被改变
				// Each case sets the header visibility and title, then moves the tab highlight;
				// the consult page is the only one that shows the header.
				switch (arg0) {
				case 0:
					findViewById(R.id.header).setVisibility(View.GONE);
					((TextView) findViewById(R.id.page_title)).setText("门店");
					 setBtnBackground(R.id.img_f,R.drawable._ic_home_tab_yuyue_p, R.drawable._ic_home_tab_yuyue_n);
					 View listView2 = null;
					try {
						// The store page keeps a refresh Runnable in its list view's tag; a
						// missing view or a tag that is not a Runnable throws, and the exception
						// is only printed.
						listView2 =viewList.get(0).findViewById(R.id.listView);
						Runnable object = (Runnable) listView2.getTag();
						object.run();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					findViewById(R.id.header).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.page_title)).setText("咨询");
					 setBtnBackground(R.id.img_b,R.drawable._ic_home_tab_zixun_p, R.drawable._ic_home_tab_zixun_n);
					// The consult list is found by a fixed numeric id, and selecting the page
					// makes its refresh listener reload it.
					XListView listView = (XListView)viewList.get(1).findViewById(12345);
					listView.getXListViewListener().onRefresh();
					break;
				case 2:
					findViewById(R.id.header).setVisibility(View.GONE);
					 setBtnBackground(R.id.img_p,R.drawable._ic_home_tab_shouye_p, R.drawable._ic_home_tab_shouye_n);
					
					break;
				case 3:
					findViewById(R.id.header).setVisibility(View.GONE);
					((TextView) findViewById(R.id.page_title)).setText("商城");
					 setBtnBackground(R.id.img_j,R.drawable._ic_home_tab_shangcheng_p, R.drawable._ic_home_tab_shangcheng_n);
					break;
				case 4:
					findViewById(R.id.header).setVisibility(View.GONE);
					((TextView) findViewById(R.id.page_title)).setText("我的");
					 setBtnBackground(R.id.img_u,R.drawable._ic_home_tab_wode_p, R.drawable._ic_home_tab_wode_n);
					break;
				}
				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		//重置底部状态
        setBtnBackground(R.id.img_p,R.drawable._ic_home_tab_shouye_p, R.drawable._ic_home_tab_shouye_n);
        ((LinearLayout)viewList.get(2).findViewById(R.id.ll_home_zhixun)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1, true);
			}
		});
        ((LinearLayout)viewList.get(2).findViewById(R.id.ll_home_yytn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0, true);
			}
		});
        
        //初始化极光推送
        MHelper.initJPush(DemoApplication.getInstance());
	}

	/**
	 * 按两次退出程序
	 */
	 @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// Consumes every back press, so the activity is never closed directly by the system
    		// back action.
    		exitApp(2000);
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    @SuppressWarnings("deprecation")
    private void exitApp(long space) {
    	long secondTime = System.currentTimeMillis();
    	if (secondTime - firstTime >= space) {
    		Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
    		firstTime = System.currentTimeMillis();
    	} else {
             DemoApplication.getInstance().logout(null);
             finish();
    	}
    }
	/**
	 * 初始化底部导航
	 */
	public void getFindviews() {
		// Binds the tab containers, labels, title and badge views that setListerner,
		// setBtnBackground and updateUnreadLabel need.
		intent = new Intent();
		bundle = getIntent().getExtras();
		titleTextView = (TextView)findViewById(R.id.page_title);
		layout = (LinearLayout)findViewById(R.id.layout);
		studyLayout = (LinearLayout)findViewById(R.id.footer_p);
		userLayout = (LinearLayout)findViewById(R.id.footer_u);
		consultLayout = (LinearLayout)findViewById(R.id.footer_b);
		findsLayout = (LinearLayout)findViewById(R.id.footer_f);
		healthLayout = (LinearLayout)findViewById(R.id.footer_j);
		textview1 = (TextView)findViewById(R.id.text_p);
		textview2 = (TextView)findViewById(R.id.text_b);
		textview3 = (TextView)findViewById(R.id.text_f);
		textview4 = (TextView)findViewById(R.id.text_j);
		textview5 = (TextView)findViewById(R.id.text_u);
		findViewById(R.id.back).setVisibility(View.GONE);//底部有导航首页不显示此返回按钮
		unread_msg_number = (TextView) findViewById(R.id.unread_msg_number);
	}

	/**
	 * 设置全局监听
	 */
	public void setListerner() {
		consultLayout.setOnClickListener(this);
		studyLayout.setOnClickListener(this);
		findsLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		healthLayout.setOnClickListener(this);
	}

	/**
	 * Maps each tab container to its pager index, in the same order as viewList; the change of
	 * page then updates the highlight through onPageSelected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footer_f://门店
			 viewPager.setCurrentItem(0,true);
			break;
		case R.id.footer_b://咨询
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.footer_p://首页
			viewPager.setCurrentItem(2,true);
			break;
		case R.id.footer_j://商城
			viewPager.setCurrentItem(3,true);
			break;
		case R.id.footer_u://我
			viewPager.setCurrentItem(4,true);
			break;
			
		}
	}

	/** 点击各按钮更换背景 **/
	public void setBtnBackground(int id, int defid, int pastid) {
		findViewById(selectId).setBackgroundResource(selectColorId);
		findViewById(id).setBackgroundResource(defid);
		selectId = id;
		selectColorId = pastid;
		
		switch (id) {
		case R.id.img_b:
			textview1.setTextColor(getResources().getColor(R.color.foot_color));
			textview2.setTextColor(getResources().getColor(R.color.color_theme));
			textview3.setTextColor(getResources().getColor(R.color.foot_color));
			textview4.setTextColor(getResources().getColor(R.color.foot_color));
			textview5.setTextColor(getResources().getColor(R.color.foot_color));
			break;
		case R.id.img_f:
			textview1.setTextColor(getResources().getColor(R.color.foot_color));
			textview2.setTextColor(getResources().getColor(R.color.foot_color));
			textview3.setTextColor(getResources().getColor(R.color.color_theme));
			textview4.setTextColor(getResources().getColor(R.color.foot_color));
			textview5.setTextColor(getResources().getColor(R.color.foot_color));
			break;
		case R.id.img_j:
			textview1.setTextColor(getResources().getColor(R.color.foot_color));
			textview2.setTextColor(getResources().getColor(R.color.foot_color));
			textview3.setTextColor(getResources().getColor(R.color.foot_color));
			textview4.setTextColor(getResources().getColor(R.color.color_theme));
			textview5.setTextColor(getResources().getColor(R.color.foot_color));
			break;
		case R.id.img_p:
			textview1.setTextColor(getResources().getColor(R.color.color_theme));
			textview2.setTextColor(getResources().getColor(R.color.foot_color));
			textview3.setTextColor(getResources().getColor(R.color.foot_color));
			textview4.setTextColor(getResources().getColor(R.color.foot_color));
			textview5.setTextColor(getResources().getColor(R.color.foot_color));
			break;
		case R.id.img_u:
			textview1.setTextColor(getResources().getColor(R.color.foot_color));
			textview2.setTextColor(getResources().getColor(R.color.foot_color));
			textview3.setTextColor(getResources().getColor(R.color.foot_color));
			textview4.setTextColor(getResources().getColor(R.color.foot_color));
			textview5.setTextColor(getResources().getColor(R.color.color_theme));
			break;
		}
	}
	
	/**
	 * Posts to the UI thread so it can be called from chat callbacks. A count above 99 shows "99+"
	 * (150 becomes "99+"); zero or a negative count hides the badge.
	 */
	public void updateUnreadLabel(final TextView v,final int count) {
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
	
	public void updateUnreadLabel() {
		// Total unread count from the chat manager, which is shown on the bottom badge.
		int totalUnreadMsgCount = EMChatManager.getInstance().getUnreadMsgsCount();
		
		
		//客服未读消息数
	    int kefuMsgCount=0;
	  //普通未读消息数
	    int ptMsgCount=0;
	    // Splits unread counts between the conversation of the saved service user id and all other
	    // conversations.
	    for(EMConversation conversation: EMChatManager.getInstance().getAllConversations().values()){
	    	if (conversation.getUserName().equals(getSharedPreferences("serviceInfo", MODE_PRIVATE).getString("serviceUserId", ""))) {
	    		kefuMsgCount+=conversation.getUnreadMsgCount();
			}else
	    	ptMsgCount+=conversation.getUnreadMsgCount();
	   }
		TextView unreadView = (TextView) viewList.get(1).findViewById(R.id.unread_msg_number);
		TextView unreadKefuView = (TextView) viewList.get(1).findViewById(R.id.unread_msg_number_kefu);
		updateUnreadLabel(unread_msg_number,totalUnreadMsgCount);
		// After the chat badge, the system and praise message totals are refreshed through
		// CommonUtil.
		CommonUtil.getInstance().getSystemMessageReadTotal(this);
		CommonUtil.getInstance().getPraiseMessageReadTotal(this);
	}
	
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
			//通知栏提示新消息
			EMMessage message = (EMMessage) event.getData();
			// Posts the notification for the message, then recounts the badges.
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			updateUnreadLabel();
			break;
 
		}
	}
	/**获取消息数*/
	private void getCounts(){
		HttpUtils.loadData(this, true, "message-num", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject jsonObject) throws Exception {
			}
		}, "userId",getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
	}
	

	/**
	 * Returns the lowercase 32-digit hex MD5 of the string, or an empty string if any exception
	 * occurs. Each char keeps only its low 8 bits as a byte. Each digest byte is made unsigned and
	 * padded to two digits: byte -1 becomes 255 and "ff", byte 10 becomes "0a".
	 */
	public static String MD5(String sourceStr) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");;
            // 每个字符只取低8位作为字节
            char[] charArray = sourceStr.toCharArray();
            byte[] byteArray = new byte[charArray.length];
            for (int j = 0; j < charArray.length; j++) {
                byteArray[j] = (byte) charArray[j];
            }
            md.update(byteArray);
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
			/**
			 * Logs in with the uppercase MD5 of the password, which is also saved as
			 * "jiami_passWord" and later stored in the application. On success it loads groups,
			 * conversations and contacts and then sets the nickname. If loading fails it logs out
			 * and shows a toast on the UI thread, and returns before the nickname update. Login
			 * errors go to respErrorInfo on the UI thread.
			 */
			private void loginHuanXin(final String username, String password) {
				final String jiami_passWord=MD5(password).toUpperCase();
				SPUtil.put("sp_logininfo", "jiami_passWord", jiami_passWord);

				EMChatManager.getInstance().login(username,jiami_passWord,new EMCallBack() {//回调
					@Override
					public void onSuccess() {
						Log.d("EMGcmListenerService", "环信登录成功");

						DemoApplication.getInstance().setUserName(username);
                        DemoApplication.getInstance().setPassword(jiami_passWord);
						//获取所有群组及会话列表
						try {
						    EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// 初始化联系人
							LoginActivity  lloginActivity=new LoginActivity  ();
							lloginActivity.initializeContacts();
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DemoApplication.getInstance().logout(null);
									showToast("获取好友或群聊失败");
								}
							});
							return;
						}
						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
								DemoApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}

					}

					@Override
					public void onError(final int code, final String message) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {respErrorInfo(code, message);
							}
						});

					}

					@Override
					public void onProgress(int arg0, String arg1) {

					}
				});
			}
			
 
		/**
		 * Reports a failed login as a collapse record. versionNum holds the stored "huanxin_type"
		 * value, and msg joins the stored user name, the code and the message without separators:
		 * user "u1", code 202 and message "x" give "u1202x".
		 */
		public void respErrorInfo(int code,String msg){
			HttpUtils.loadData(this, false, "collect-collapse", new HttpUtils.MyAsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
				}

				@Override
				public void onMySuccess(String msg1) throws Exception {

				}

			}, "versionNum", SPUtil.get("sp_logininfo",
					"huanxin_type", "") 
					, "msg", 
					SPUtil.get("sp_logininfo", "userName", "")
					+ String.valueOf(code) + msg, "isDebug", "2", "type", "2");

		}
		/**
		 * Shows a short toast with this activity as context; loginHuanXin calls it from the UI
		 * thread.
		 */
		protected void showToast(String msg){
			Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
		}
	}
