/*
 * Shows the live-video course screen: an auto-scrolling ad carousel, three category cards with
 * prices and a list of live lessons, all filled from one server request. onCreate builds the views
 * and starts loadAllData, whose success callback hands the ads, categories and lessons to their
 * own fill methods. The category ids stored by initStudyExchangeData are read later by onClick,
 * and a Handler message loop advances the carousel until onDestroy clears it. Tapping a lesson
 * sends it through onLiveClick, which picks the web player or the detail screen from its free,
 * status and paid flags.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.adapter.LivektAdapter;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.SPUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_NowVideo extends BaseActivity implements OnClickListener {

	private LivektAdapter livektAdapter;

	private ListView lv_zbkt;
	private ViewPager viewpager;
	private RadioGroup radioGroup;
	/**
	 * Starts as an empty array so the pager reports zero pages until the first load replaces it.
	 */
	private JSONArray advertisementData = new JSONArray();
	private PagerAdapter pagerAdapter;
 
	private ImageView img1, img2, img3;
	private TextView name1, name2, name3;
	private TextView look_time1, look_time2, look_time3;
	private TextView info1, info2, info3;
	private TextView tv_goods_special1, tv_goods_special2, tv_goods_special3;
	private TextView info1_price, info2_price, info3_price;
	/**
	 * Message 0 moves the carousel one page ahead and re-posts itself after 7000 ms, so a single
	 * send keeps it going until the messages are removed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
				handler.sendEmptyMessageDelayed(0, 7000);
			}
		}
	};

	/**
	 * Static, so other code can set it without holding this activity; onResume reloads once and
	 * clears it.
	 */
	public static boolean NEEDREFRESH = false;

	@Override
	protected void onResume() {
		super.onResume();
		// The reload passes false so it runs without the progress indicator used on first load.
		if (NEEDREFRESH) {
			loadAllData(false);
			NEEDREFRESH = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the pending carousel message so the self-repeating loop stops with the activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_nowvideo);
		// The pager, the views and the adapter must exist before loadAllData, because its callback
		// writes to all of them.
		initAdvertisementPager();
		initView();
		initListener();
		loadAllData(true);
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.page_title);
		tv_title.setText("视频直播");
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		name1 = (TextView) findViewById(R.id.name1);
		name2 = (TextView) findViewById(R.id.name2);
		name3 = (TextView) findViewById(R.id.name3);
		look_time1 = (TextView) findViewById(R.id.look_time1);
		look_time2 = (TextView) findViewById(R.id.look_time2);
		look_time3 = (TextView) findViewById(R.id.look_time3);

		// 优惠
		tv_goods_special1 = (TextView) findViewById(R.id.tv_goods_special1);
		tv_goods_special2 = (TextView) findViewById(R.id.tv_goods_special2);
		tv_goods_special3 = (TextView) findViewById(R.id.tv_goods_special3);
		info1_price = (TextView) findViewById(R.id.info1_price);
		info2_price = (TextView) findViewById(R.id.info2_price);
		info3_price = (TextView) findViewById(R.id.info3_price);

		info1 = (TextView) findViewById(R.id.info1);
		info2 = (TextView) findViewById(R.id.info2);
		info3 = (TextView) findViewById(R.id.info3);

		lv_zbkt = (ListView) findViewById(R.id.lv_zbkt);
		ScrollView scrollView = (ScrollView) findViewById(R.id.sv_nowvideo);
		// Scrolls to a small offset at start; the list below gives up focus so it does not pull
		// the scroll position to itself.
		scrollView.smoothScrollTo(0, 20);
		lv_zbkt.setFocusable(false);
		livektAdapter = new LivektAdapter(this);
		lv_zbkt.setAdapter(livektAdapter);
	}

	private void initListener() {
		((LinearLayout) findViewById(R.id.linear1)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.linear2)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.three_linear1)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.three_linear2)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.three_linear3)).setOnClickListener(this);
		lv_zbkt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Needs each row view to carry its lesson JSON under tag_first; onLiveClick reads
				// fields from that object.
				JSONObject object = (JSONObject) view.getTag(R.id.tag_first);
				onLiveClick(object);
			}
		});
	}

	private void initAdvertisementPager() {
		viewpager = (ViewPager) findViewById(R.id.video_pager);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				// With two or more ads the page count is effectively endless, so swiping can
				// continue in both directions; a single ad or none gives one page or zero, with no
				// wrap-around.
				return advertisementData.length() > 1 ? Integer.MAX_VALUE : advertisementData.length();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(Act_NowVideo.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				if (advertisementData.length()>0){
					// position % length maps an endless page index onto a real ad; for example,
					// page 301 with 3 ads shows index 1.
					Picasso.with(Act_NowVideo.this).load(advertisementData.optJSONObject(position % advertisementData.length()).optString("img")).fit().config(Bitmap.Config.RGB_565).into(imageView);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							JSONObject jsonObject = advertisementData.optJSONObject(position % advertisementData.length());
							// The "type" field is read as an integer; a missing or non-numeric
							// value is treated as 0.
							int type = jsonObject.optInt("type");
							String url = jsonObject.optString("url");
							// Only type 1 with a non-empty url opens the web page; other types
							// ignore the tap.
							if (type==1&&!TextUtils.isEmpty(url)){
								Intent intent = new Intent(Act_NowVideo.this,WebActivity.class);
								intent.putExtra("url",url);
								intent.putExtra("title", jsonObject.optString("title"));
								startActivity(intent);
							}
						}
					});
				}
				// The adapter owns the image view: it is added here and removed again in
				// destroyItem, and isViewFromObject matches on that same view.
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		viewpager.setAdapter(pagerAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Checks the dot for the same modulo index; the null check covers a page change
				// fired before the dots exist.
				if (advertisementData.length()>0&&radioGroup.getChildAt(position % advertisementData.length())!=null)
					radioGroup.check(radioGroup.getChildAt(position % advertisementData.length()).getId());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public void loadAllData(boolean showProgress) {
		// Posts to "training-course-index" with the userId saved in sp_logininfo (empty if none),
		// then fills the three areas from the reply.
		HttpUtils.loadData(this, showProgress, "training-course-index", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject obj) throws Exception {
				// Ads, category cards and the lesson list each take their own array from the same
				// response object.
				initAdvertisementData(obj.optJSONArray("advertisementData"));
				initStudyExchangeData(obj.optJSONArray("courseTypeData"));
				livektAdapter.setData(obj.optJSONArray("classHourData"));
			}
		}, "userId", SPUtil.get("sp_logininfo", "userId", ""));
	}

	/**
	 * Adds one dot per ad to the radio group (replacing those of an earlier load). An empty or
	 * single-ad list hides the dots and starts no auto-scroll.
	 */
	private void initAdvertisementData(JSONArray jsonArray) {
		// Replaces the array the pager reads, so the notifyDataSetChanged below must follow it.
		this.advertisementData = jsonArray;
		radioGroup.removeAllViews();
		for (int i = 0; i < jsonArray.length(); i++) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setButtonDrawable(android.R.color.transparent);
			// Each dot is 7 dp square with half its size as margin on each side, so neighbouring
			// dots sit one full dot apart.
			int size = CommonUtil.dip2px(this, 7);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			radioButton.setLayoutParams(lp);
			radioButton.setBackgroundResource(R.drawable.page_point);
			radioGroup.addView(radioButton);
		}
		pagerAdapter.notifyDataSetChanged();
		if (jsonArray.length()<=1){
			radioGroup.setVisibility(View.GONE);
		}else {
			// Starts far from page 0 at a multiple of the ad count, so there is room to swipe back
			// and the first ad shows: with 3 ads, page 300 gives 300 % 3 = 0.
			viewpager.setCurrentItem(jsonArray.length() * 100, false);
			radioGroup.check(radioGroup.getChildAt(0).getId());
			// Clears any earlier auto-scroll message before posting a new one, so a reload does
			// not run two scroll chains at once.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 7000);
		}
	}

	/**
	 * Filled by initStudyExchangeData and sent by onClick; until data has loaded they are null.
	 */
	private String classId1,classId2,classId3;
	private String classificationShelves1,classificationShelves2,classificationShelves3;
	/**
	 * Fills the three fixed category cards from the first three entries. Each loop pass rewrites
	 * the same three cards from indexes 0, 1 and 2; a missing second or third entry is read as an
	 * empty object and its card is hidden.
	 */
	private void initStudyExchangeData(JSONArray jsonArray) {
		for (int i=0;i<jsonArray.length();i++){
			// If the array is empty the loop body never runs, so the cards keep their earlier
			// contents.
			JSONObject jsonObject = jsonArray.optJSONObject(0);
			JSONObject jsonObject2 = jsonArray.length() > 1 ? jsonArray.optJSONObject(1) : new JSONObject();
			JSONObject jsonObject3 = jsonArray.length() > 2 ? jsonArray.optJSONObject(2) : new JSONObject();
			findViewById(R.id.three_linear2).setVisibility(jsonArray.length() > 1 ? View.VISIBLE : View.GONE);
			findViewById(R.id.three_linear3).setVisibility(jsonArray.length() > 2 ? View.VISIBLE : View.GONE);

			classId1 = jsonObject.optString("coursesTypeId");
			classId2 = jsonObject2.optString("coursesTypeId");
			classId3 = jsonObject3.optString("coursesTypeId");

			classificationShelves1 = jsonObject.optString("classificationShelves");
			classificationShelves2 = jsonObject2.optString("classificationShelves");
			classificationShelves3 = jsonObject3.optString("classificationShelves");

			name1.setText(jsonObject.optString("coursesTypeName"));
			String money = jsonObject.optString("money");

			String pay = jsonObject.optString("pay");
			String pay2 = jsonObject2.optString("pay");
			String pay3 = jsonObject3.optString("pay");

			// When the activity365 preference is true, every card shows as bought, whatever the
			// server's pay value.
			boolean activity365 = (boolean) SPUtil.get("sp_logininfo", "activity365", false);
			if (activity365){
				pay = "true";
				pay2 = "true";
				pay3 = "true";
			}

			// Three display states: bought shows only the label; an empty money shows just price
			// in info1; otherwise price goes to info1_price and money is shown struck through in
			// info1. For example, price 99 and money 199 show ￥99 plus a struck-through ￥199.
			if ("true".equals(pay)) {
				info1.setText("已购买");
				tv_goods_special1.setVisibility(View.GONE);
				info1_price.setVisibility(View.GONE);
			} else if ("".equals(money)) {
				tv_goods_special1.setVisibility(View.GONE);
				info1_price.setVisibility(View.GONE);
				info1.setText("￥" + jsonObject.optString("price"));
			} else {
				tv_goods_special1.setVisibility(View.VISIBLE);
				info1_price.setVisibility(View.VISIBLE);
				info1_price.setText("￥" + jsonObject.optString("price"));
				info1.setText("￥" + money);
				info1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// validity is shown with a month suffix; a missing value gives just the suffix.
			look_time1.setText(jsonObject.optString("validity") + "个月");

			name2.setText(jsonObject2.optString("coursesTypeName"));
			String money2 = jsonObject2.optString("money");
			if ("true".equals(pay2)) {
				info2.setText("已购买");
				tv_goods_special2.setVisibility(View.GONE);
				info2_price.setVisibility(View.GONE);
			} else if ("".equals(money2)) {
				tv_goods_special2.setVisibility(View.GONE);
				info2_price.setVisibility(View.GONE);
				info2.setText("￥" + jsonObject2.optString("price"));
			} else {
				tv_goods_special2.setVisibility(View.VISIBLE);
				info2_price.setVisibility(View.VISIBLE);
				info2_price.setText("￥" + jsonObject2.optString("price"));
				info2.setText("￥" + money2);
				info2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			look_time2.setText(jsonObject2.optString("validity") + "个月");

			name3.setText(jsonObject3.optString("coursesTypeName"));
			String money3 = jsonObject3.optString("money");
			if ("true".equals(pay3)) {
				info3.setText("已购买");
				tv_goods_special3.setVisibility(View.GONE);
				info3_price.setVisibility(View.GONE);
			} else if ("".equals(money3)) {
				tv_goods_special3.setVisibility(View.GONE);
				info3_price.setVisibility(View.GONE);
				info3.setText("￥" + jsonObject3.optString("price"));
			} else {
				tv_goods_special3.setVisibility(View.VISIBLE);
				info3_price.setVisibility(View.VISIBLE);
				info3_price.setText("￥" + jsonObject3.optString("price"));
				info3.setText("￥" + money3);
				info3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			look_time3.setText(jsonObject3.optString("validity") + "个月");

			// An empty img falls back to nobg_pic so the card does not keep an image from an
			// earlier load.
			if (!TextUtils.isEmpty(jsonObject.optString("img"))) {
				Picasso.with(this).load(jsonObject.optString("img")).fit().config(Bitmap.Config.RGB_565).into(img1);
			} else {
				img1.setImageResource(R.drawable.nobg_pic);
			}
			if (!TextUtils.isEmpty(jsonObject2.optString("img"))) {
				Picasso.with(this).load(jsonObject2.optString("img")).fit().config(Bitmap.Config.RGB_565).into(img2);
			} else {
				img2.setImageResource(R.drawable.nobg_pic);
			}
			if (!TextUtils.isEmpty(jsonObject3.optString("img"))) {
				Picasso.with(this).load(jsonObject3.optString("img")).fit().config(Bitmap.Config.RGB_565).into(img3);
			} else {
				img3.setImageResource(R.drawable.nobg_pic);
			}

		}
	}


	private void onLiveClick(JSONObject jsonObject) {
		String status = jsonObject.optString("status");
		String image = jsonObject.optString("image");
		String title = jsonObject.optString("title");
		String teacher = jsonObject.optString("teacher");
		String classHourId = jsonObject.optString("classHourId");
		String discount = jsonObject.optString("discount");
		String url = jsonObject.optString("url");
		String roomId = jsonObject.optString("roomId");
		String isFree = jsonObject.optString("isFree");// 是否免费
		String isPay = jsonObject.optString("pay");
		// Same activity365 override as the category cards: the lesson is treated as paid.
		boolean activity365 = (boolean) SPUtil.get("sp_logininfo", "activity365", false);
		if (activity365){
			isPay = "true";
		}

		final String nickname = SPUtil.get("login", "username", "");
		// Adds the nickname as an extra query parameter, which assumes the url already carries a
		// query string.
		url = url +"&nickname="+nickname;
		// A discount that contains the points word is shown as 0 in the price text; for example,
		// title A with discount 30 gives the text for buying A's live course for 30 yuan.
		String payTitle = "购买" + title + "直播课" + (discount.contains("积分") ? "0" : discount) + "元";

		// Free lessons with status 2 go straight to the web player; other free lessons open the
		// detail screen with every field.
		if ("1".equals(isFree)) {//免费
			if ("2".equals(status)) {
				startActivity(new Intent(Act_NowVideo.this, Act_NowWebVideo.class).putExtra("url", url));
			} else {
				//进入直播间
				startActivity(new Intent(Act_NowVideo.this, Act_NowVideoListInfo.class).putExtra("url", url).putExtra("status", status).putExtra("image", image).putExtra("title", title).putExtra("teacher", teacher).putExtra("classHourId", classHourId).putExtra("discount", discount).putExtra("isFree", isFree).putExtra("roomId", roomId).putExtra("isPay", isPay).putExtra("payTitle", payTitle));
			}
		} else if ("2".equals(status)) {// 不免费
			// For paid lessons with status 2, only a bought lesson opens the player; otherwise the
			// detail screen is shown with its pay title.
			if ("true".equals(isPay)) {
				startActivity(new Intent(Act_NowVideo.this, Act_NowWebVideo.class).putExtra("url", url));
			} else {
				startActivity(new Intent(Act_NowVideo.this, Act_NowVideoListInfo.class).putExtra("url", url).putExtra("status", status).putExtra("image", image).putExtra("title", title).putExtra("teacher", teacher).putExtra("classHourId", classHourId).putExtra("discount", discount).putExtra("isFree", isFree).putExtra("roomId", roomId).putExtra("isPay", isPay).putExtra("payTitle", payTitle));
			}
		} else {
			// Any non-free lesson whose status is not 2 always opens the detail screen, whatever
			// the paid flag says.
			startActivity(new Intent(Act_NowVideo.this, Act_NowVideoListInfo.class).putExtra("url", url).putExtra("status", status).putExtra("image", image).putExtra("title", title).putExtra("teacher", teacher).putExtra("classHourId", classHourId).putExtra("discount", discount).putExtra("isFree", isFree).putExtra("roomId", roomId).putExtra("isPay", isPay).putExtra("payTitle", payTitle));
		}

		SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		// Records the tap with the userId from the login preferences file and the lesson's
		// classHourId, after the screen is already launched.
		HttpUtils.clickAdd(this, sharedPreferences.getString("userId", ""), 4, jsonObject.optString("classHourId"), "0");
	}

	@Override
	public void onClick(View v) {
		// The three card cases pass the shelf and id saved by the last initStudyExchangeData call;
		// a hidden card cannot be tapped, so its empty values are not sent.
		switch (v.getId()) {
		case R.id.linear1:
			startActivity(new Intent(this, ExpertActivity2.class));
			break;
		case R.id.linear2:
			startActivity(new Intent(this, Act_ClassNowVideoMore.class));
			break;
		case R.id.three_linear1:
			startActivity(new Intent(this, Act_TeachVideo.class).putExtra("classificationShelves", classificationShelves1).putExtra("classificationId", classId1));
			break;
		case R.id.three_linear2:
			startActivity(new Intent(this, Act_TeachVideo.class).putExtra("classificationShelves", classificationShelves2).putExtra("classificationId", classId2));
			break;
		case R.id.three_linear3:
			startActivity(new Intent(this, Act_TeachVideo.class).putExtra("classificationShelves", classificationShelves3).putExtra("classificationId", classId3));
			break;
		}
	}
}
