/*
 * Shows one commodity's detail page: the intent supplies the commodity id and activity extras, one
 * request fills the header and a WebView with the commodity info, and another loads paged user
 * reviews into an XListView. The info response fills name, price, buynum, image and scope, which
 * stay null until it arrives and are then read by the buy button and the share action. The page
 * counter is shared by pull-to-refresh, load-more, the reviews tab and the reviews callback, which
 * clears or appends to commentlist according to it. Adding to the cart posts to the server first,
 * then plays a fly-to-cart animation and sends a broadcast.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.hx.ChatActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.AdaBase;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.WindowUtils;
import com.alnofen.massage.widget.AddToCartHelper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every button, tab and icon on the page routes its clicks through the single onClick switch
 * below.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout shopHolder;
	private TextView dg_name, dg_buynum, good_price;
	private SharedPreferences nicknameSP, headImageSP;
	private WebView webview;
	private Bundle bundle;
	public final static String XML_LOGININFO = "sp_logininfo";

	private RadioButton goodinfo, usercomp;
	private TextView tv_ontime_buy, tv_jion_car;
	private LinearLayout ll_shopcar, ll_chat;
	private ImageView shop_del_img, iv_shopcar, list;
	/**
	 * The first group comes from intent extras and the rest from the commodity info response; all
	 * of them are forwarded to ShopBagActivity on an immediate buy.
	 */
	private String commodityId, image, buynum, price, name, activityType,
			activityId, commodityRecommendId, commodityTag, scope;

	private LinearLayout linear_one, linear_two;

	private XListView xlist;
	/**
	 * One map per review row, keyed by the fields copied in getDatafromJSONArray; it is cleared
	 * when page 1 arrives and appended to for later pages.
	 */
	private List<Map<String, String>> commentlist = new ArrayList<Map<String, String>>();
	private XListAdapter adapter;

	/**
	 * page is the 1-based page the next reviews request asks for; totalPage and totalNum keep
	 * their value of 1 until a response parses.
	 */
	private int page = 1, totalPage = 1, totalNum = 1;

	private String advertImageUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shopdetail);
		((TextView) findViewById(R.id.page_title)).setText("商品简介");

		getValues();
	}

	public void getValues() {
		bundle = getIntent().getExtras();
		// Without extras the id fields stay null, and the requests below run with null ids.
		if (bundle != null) {
			commodityId = getIntent().getStringExtra("commodityId");
			activityType = getIntent().getStringExtra("activityType");
			commodityRecommendId = getIntent().getStringExtra(
					"commodityRecommendId");
			commodityTag = getIntent().getStringExtra("commodityTag");
			activityId = getIntent().getStringExtra("activityId");
		}

		// Both preference files map an expert name to a display value and are written in gotoChat.
		nicknameSP = getSharedPreferences("nickname", MODE_PRIVATE);
		headImageSP = getSharedPreferences("expert-username-headImage", MODE_PRIVATE);
		shop_del_img = (ImageView) findViewById(R.id.shop_del_img);
		dg_name = (TextView) findViewById(R.id.dg_name);
		ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
		ll_chat.setOnClickListener(this);

		ll_shopcar = (LinearLayout) findViewById(R.id.ll_shopcar);
		iv_shopcar = (ImageView) findViewById(R.id.iv_shopcar);
		ll_shopcar.setOnClickListener(this);

		dg_buynum = (TextView) findViewById(R.id.dg_buynum);
		good_price = (TextView) findViewById(R.id.good_price);

		tv_ontime_buy = (TextView) findViewById(R.id.tv_ontime_buy);
		tv_jion_car = (TextView) findViewById(R.id.tv_jion_car);

		list = (ImageView) findViewById(R.id.list);
		list.setVisibility(View.VISIBLE);
		// initData must run after the views above are bound, because it sets listeners and text on
		// tv_ontime_buy, tv_jion_car and list.
		initData();
	}

	public void initData() {
		goodinfo = (RadioButton) findViewById(R.id.goodsinfo);
		usercomp = (RadioButton) findViewById(R.id.usercomp);

		linear_one = (LinearLayout) findViewById(R.id.linear_one);
		linear_two = (LinearLayout) findViewById(R.id.linear_two);

		webview = (WebView) findViewById(R.id.webview);

		xlist = (XListView) findViewById(R.id.come_list);
		shopHolder = (RelativeLayout) findViewById(R.id.shop_placeholder);
		adapter = new XListAdapter(ShopDetailActivity.this);
		xlist.setAdapter(adapter);

		// When the sale extra is "0", the buy button turns gray and neither it nor the cart button
		// gets a listener, so taps on them do nothing.
		if ("0".equals(getIntent().getStringExtra("sale"))) {
			// 已售完
			tv_ontime_buy.setText("已售完");
			tv_ontime_buy.setBackgroundColor(getResources().getColor(
					R.color.theme_gray));
		} else {
			// 立即购买
			tv_ontime_buy.setText("立即购买");
			tv_ontime_buy.setBackgroundColor(getResources().getColor(
					R.color.color_theme));
			tv_ontime_buy.setOnClickListener(this);
			tv_jion_car.setOnClickListener(this);
		}

		goodinfo.setOnClickListener(this);
		usercomp.setOnClickListener(this);
		list.setOnClickListener(this);

		// Both requests start at creation; the reviews request asks for the page field's initial
		// value of 1.
		getGoodInfoHttpSep();
		getUserCompHttpSep(false);
	}

	/**
	 * Sets up pull-to-refresh and load-more on the review list; it is called from
	 * AdapterNotifyDataSetChanged after each reviews response, so the listener is set again each
	 * time.
	 */
	public void GetDate() {
		// 下拉刷新，上拉加载更多
		xlist.setDividerHeight(2);
		xlist.setPullLoadEnable(true);
		xlist.setPullRefreshEnable(true);
		xlist.setOverScrollMode(View.OVER_SCROLL_NEVER);
		xlist.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the callback clear the list, so a refresh replaces
				// rows rather than appending them.
				page = 1;
				getUserCompHttpSep(false);
			}

			@Override
			public void onLoadMore() {
				// A page beyond totalPage is handled in the reviews callback, which steps it back.
				page++;
				getUserCompHttpSep(false);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goodsinfo:
			linear_one.setVisibility(View.VISIBLE);
			linear_two.setVisibility(View.GONE);
			break;
		case R.id.usercomp:
			linear_one.setVisibility(View.GONE);
			linear_two.setVisibility(View.VISIBLE);
			// Opening the reviews tab reloads from page 1, so it always shows fresh first-page
			// results.
			page = 1;
			getUserCompHttpSep(false);
			break;
		case R.id.ll_chat:
			gotoChat();
			break;
		case R.id.ll_shopcar:
			startActivity(new Intent(ShopDetailActivity.this,
					ShoppingCarActivity.class));
			break;
		case R.id.tv_jion_car:
			// Only ordinary items go to the cart; an item opened with an activityId shows a toast
			// instead.
			if (TextUtils.isEmpty(activityId)) {
				jionShopCar();
			} else {
				showToast("活动商品请单独咨询购买呦");
			}
			break;

		case R.id.tv_ontime_buy:
			// 立即购买，进入购物袋
			Intent intent = new Intent(ShopDetailActivity.this,
					ShopBagActivity.class);
			intent.putExtra("commodityName", name);
			intent.putExtra("commodityId", commodityId);
			intent.putExtra("price", price);
			intent.putExtra("buynum", buynum);
			intent.putExtra("image", image);
			intent.putExtra("scope", scope);
			intent.putExtra("commodityTag", commodityTag);
			intent.putExtra("commodityRecommendId", commodityRecommendId);
			intent.putExtra("activityType", activityType);
			intent.putExtra("activityId", activityId);
			startActivity(intent);
			// The detail page closes once the bag screen starts, so going back does not return
			// here.
			finish();
			break;
		case R.id.list:
			// Sharing goes through shareData whatever the stored invite code and hint values are.
			SharedPreferences spLogin = getSharedPreferences("login", MODE_PRIVATE);
			String inviteCode = spLogin.getString("inviteCode", "");
			String hintName = spLogin.getString("hintData", "");
			if (TextUtils.isEmpty(hintName) || TextUtils.isEmpty(inviteCode)) {
				shareData();
			} else {
				shareData();
			}
			break;
		default:
			break;
		}
	}

	private static Boolean needRefresh;

	/************** 购物车商品抛入动画效果 **************/
	private void Add2CartAnim() {
		// The animation starts at the horizontal centre of the product image's top edge, in window
		// coordinates.
		int[] startLocation = new int[2];
		shop_del_img.getLocationInWindow(startLocation);
		final int startX = startLocation[0] + shop_del_img.getWidth() / 2, startY = startLocation[1];
		ImageView ballView = new ImageView(this);
		// The product image must hold a BitmapDrawable here, or this cast throws; the flying ball
		// is a 96 by 96 pixel copy of it.
		Bitmap bp = ((BitmapDrawable) shop_del_img.getDrawable()).getBitmap();
		Bitmap _bp = Bitmap.createScaledBitmap(bp, 96, 96, false);
		ballView.setImageBitmap(_bp);
		ViewGroup animLayout = AddToCartHelper.createAnimLayout(this);
		animLayout.addView(ballView);
		View view = AddToCartHelper.addViewToAnimLayout(this, animLayout,
				ballView, startLocation, true);
		// When the helper returns no view, the animation and the success toast are both skipped.
		if (view == null) {
			return;
		}
		int[] endLocation = new int[2];
		iv_shopcar.getLocationInWindow(endLocation);

		// 计算位移
		final int endX = endLocation[0] + iv_shopcar.getWidth() / 2 - 48, endY = endLocation[1]
				+ iv_shopcar.getHeight() / 2;
		// The curve's control point lies midway between start and end horizontally and at a tenth
		// of the screen height; with startX 200 and endX 592 that gives parabolaX 396, and a
		// 1920-pixel screen gives parabolaY 192.
		int parabolaX = (startX + endX) / 2, parabolaY = WindowUtils
				.getScreenHeight(this) / 10;

		AddToCartHelper.AnimationListener animListener = new AddToCartHelper.AnimationListener() {

			@Override
			public void onAnimationEnd() {
				// 将“加入购物车”放入到动画效果EndAnim
				YoYo.with(Techniques.Wave).duration(500).playOn(iv_shopcar);
				showToast("成功加入购物车");
			}
		};

		AddToCartHelper.startAnimation(view, 0, 0, startX, startY, parabolaX,
				parabolaY, endX, endY, animListener);

	}

	private void jionShopCar() {

		// Adds one unit for the logged-in user, whose id is "" when none is stored, together with
		// the recommend id from the intent.
		HttpUtils.loadData(ShopDetailActivity.this, false,
				"shoppingCart-item-add", new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject json) throws Exception {
						// The animation and broadcast run only after the server accepts the item;
						// the broadcast's action string is the cart activity's class name, so a
						// listener for it can refresh.
						Add2CartAnim();
						Intent intent = new Intent();
						intent.setAction("com.alnofen.massage.activity.ShoppingCarActivity");
						sendBroadcast(intent);
					}
				}, "commodityId", commodityId, "number", "1", "userId",
				getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),
				"commodityRecommendId", commodityRecommendId);

	}

	private void gotoChat() {
		// Requests an expert for the logged-in user; the response names the expert and gives the
		// display data for the chat.
		HttpUtils.loadData(ShopDetailActivity.this, true, "free-expert",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject json) throws Exception {
						// The nickname and head image are stored under the expert's name before
						// the chat opens, so both are saved when ChatActivity starts.
						nicknameSP.edit()
								.putString(json.optString("expertName"),
										json.optString("nickName")).commit();
						headImageSP.edit()
								.putString(json.optString("expertName"),
										json.optString("headImage")).commit();
						Intent intent = new Intent(ShopDetailActivity.this,
								ChatActivity.class);
						intent.putExtra("remark", json.optString("remark"));
						// The chat's userId extra is the expert's name from the response, not the
						// current user's id.
						intent.putExtra("userId", json.optString("expertName"));
						intent.putExtra("phoneNum", "1");
						intent.putExtra("fromWhere", "ConsultListActivity");
						startActivity(intent);
					}
				}, "userId", getSharedPreferences("login", MODE_PRIVATE).getString(
						"userId", ""));
	}

	/**
	 * The share text and image come from the info response, so they are null if it has not arrived
	 * yet.
	 */
	private void shareData() {
		CommonUtil
				.getInstance()
				.share(ShopDetailActivity.this,
						image,
						"主人翁健康",
						"APP里的"
								+ name
								+ "非常好，强力推荐大家在APP商城中选购！\n",
						"http://a.app.qq.com/o/simple.jsp?pkgname=com.alnofen.massage",
						"commodityShare", commodityId);
	}

	public void getGoodInfoHttpSep() {

		// Cache and history are cleared before each load, so the instructions page is fetched
		// again rather than shown from an earlier visit.
		webview.clearCache(true);
		webview.clearHistory();
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		WebSettings webSettings = webview.getSettings();
		// 设置接收javascript
		webSettings.setJavaScriptEnabled(true);
		webview.setInitialScale(39);
		// 允许加载网络图片
		webSettings.setBlockNetworkImage(false);
		webSettings.setBuiltInZoomControls(false);// 不支持缩放
		webSettings.setUseWideViewPort(true);

		HttpUtils.loadData(ShopDetailActivity.this, false,
				"commodity-instruction", new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject json) throws Exception {
						// The response supplies the instructions URL for the WebView together with
						// the fields used by the header, the buy intent and sharing.
						super.onMySuccess(json);
						// 商品详情页
						String url = json.optString("instructionUrl");
						image = json.optString("image");
						scope = json.optString("scope");
						webview.loadUrl(url);

						name = json.optString("name");
						price = json.optString("price");
						// The sold count is read from the key "byeNum" as the response spells it.
						buynum = json.optString("byeNum");

						dg_name.setText(name);
						good_price.setText("￥" + price);
						dg_buynum.setText("已售" + buynum);

						// An empty image URL shows the placeholder drawable instead of a Picasso
						// load.
						if (!TextUtils.isEmpty(json.optString("image"))) {
							Picasso.with(ShopDetailActivity.this)
									.load(json.optString("image"))
									.fit()
									.config(Bitmap.Config.RGB_565)
									.centerCrop().into(shop_del_img);
						} else {
							shop_del_img.setImageResource(R.drawable.placeimage);
						}

					}
				}, "commodityId", commodityId);
	}

	/**
	 * Renders review rows from commentlist, which the reviews callback hands over through
	 * setResouce.
	 */
	class XListAdapter extends AdaBase {

		public XListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and reused through the ViewHolder kept in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_shopdetailitem, null);

				holder.common_username = (TextView) convertView
						.findViewById(R.id.common_username);
				holder.common_time = (TextView) convertView
						.findViewById(R.id.common_time);
				holder.common_info = (TextView) convertView
						.findViewById(R.id.common_info);
				holder.huifu = (TextView) convertView.findViewById(R.id.huifu);
				holder.line = (TextView) convertView.findViewById(R.id.lineshop);
				holder.common_haopin = (TextView) convertView
						.findViewById(R.id.haopin);
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 加入屏蔽手机号中间4位的代码
			if (isPhone(commentlist.get(position).get("nickName"))) {
				String tel = commentlist.get(position).get("nickName");
				for (int i = 0; i < tel.length(); i++) {
					if (tel.length() == 11) {
						String st1 = tel.substring(0, 3);
						String st2 = tel.substring(7, 11);
						holder.common_username.setText(st1 + "****" + st2);
					}
				}
			} else {
				holder.common_username.setText(commentlist.get(position).get(
						"nickName"));
			}
			holder.common_time
					.setText(commentlist.get(position).get("createAt"));
			holder.common_info
					.setText(commentlist.get(position).get("content"));
			// Status values "1", "2" and "3" map to the three rating labels.
			if ("1".contains(commentlist.get(position).get("status"))) {
				holder.common_haopin.setText("好评");
			}
			if ("2".contains(commentlist.get(position).get("status"))) {
				holder.common_haopin.setText("中评");
			}
			if ("3".contains(commentlist.get(position).get("status"))) {
				holder.common_haopin.setText("差评");
			}
			if (!TextUtils.isEmpty(commentlist.get(position).get("headImage"))) {
				Picasso.with(ShopDetailActivity.this)
						.load(commentlist.get(position).get("headImage"))
						.fit()
						.config(Bitmap.Config.RGB_565).centerCrop()
						.into(holder.headImage);
			} else {
				holder.headImage.setImageResource(R.drawable.placeimage);
			}
			String huifu = commentlist.get(position).get("contentReply");
			// The reply and its divider line are shown only when a reply exists; both are hidden
			// otherwise, so a reused row does not keep an earlier reply.
			if (!TextUtils.isEmpty(huifu)) {
				holder.line.setVisibility(View.VISIBLE);
				holder.huifu.setVisibility(View.VISIBLE);
				holder.huifu.setText(huifu);
			} else {
				holder.line.setVisibility(View.GONE);
				holder.huifu.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView common_username, huifu, common_time, common_info,
					common_haopin,line;
			public ImageView headImage;
		}
	}

	/**
	 * Redraws the list and shows the empty-state placeholder when it holds no rows.
	 */
	private void AdapterNotifyDataSetChanged() {
		GetDate();
		adapter.notifyDataSetChanged();
		if (adapter.getCount() == 0) {
			shopHolder.setVisibility(View.VISIBLE);
		} else {
			shopHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * 用户评价
	 * 
	 */
	public void getUserCompHttpSep(Boolean flag) {

		HttpUtils.loadData(ShopDetailActivity.this, flag, "praise-list",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject json) throws Exception {
						super.onMySuccess(json);
						// Page 1 replaces the list; any later page appends to it.
						if (page == 1) {
							commentlist.clear();
						}

						// If either total fails to parse, the value from the previous response
						// (initially 1) is kept.
						try {
							totalPage = Integer.parseInt(json
									.optString("totalPage"));
							totalNum = Integer.parseInt(json
									.optString("totalNum"));
							usercomp.setText("用户评价(" + totalNum + ")");
						} catch (NumberFormatException e1) {
							e1.printStackTrace();
						}

						if (totalPage > 1) {
							xlist.setPullLoadEnable(true);
						} else {
							xlist.setPullLoadEnable(false);
						}

						// A load-more past the last page steps page back to totalPage. Nothing is
						// appended, so the next load-more asks for the page after that again. The
						// list is still redrawn, as a refresh may have cleared it above.
						if (page > totalPage) {
							page = totalPage;
							xlist.stopLoadMore();
							AdapterNotifyDataSetChanged();
							showToast("已无更多数据");
							return;
						}

						JSONArray jsonArray = json.optJSONArray("data");

						// Appends every review in the response, starting from its first item.
						getDatafromJSONArray(jsonArray, 0);
						adapter.setResouce(commentlist);
						AdapterNotifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// 结束上下拉刷新视图
						xlist.stopRefresh();
						xlist.stopLoadMore();
						xlist.setRefreshTime(" "
								+ new SimpleDateFormat("yyyy-MM-dd HH:mm")
										.format(new Date()));
					}
				}, "commodityId", commodityId, "page", String.valueOf(page));
	}

	/**
	 * Copies eight fields per review, starting at index; optString gives "" for missing keys, so
	 * every map holds all eight.
	 */
	private void getDatafromJSONArray(JSONArray jsonArray, int index) {
		for (int i = index; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			// userId:用户ID status:评论状态
			map.put("content", jsonObj.optString("content"));
			map.put("createAt", jsonObj.optString("createAt"));
			map.put("nickName", jsonObj.optString("nickName"));
			map.put("status", jsonObj.optString("status"));
			map.put("headImage", jsonObj.optString("headImage"));
			map.put("userId", jsonObj.optString("userId"));
			map.put("userName", jsonObj.optString("userName"));
			map.put("contentReply", jsonObj.optString("contentReply"));
			commentlist.add(map);
		}
	}

	/**
	 * Returns true for 11-digit numbers, after trimming, that start 13x, 15x other than 154, 180
	 * or 185 to 189; "15412345678" gives false, and null or empty input gives false.
	 */
	public static boolean isPhone(String phoneNum) {
		if (TextUtils.isEmpty(phoneNum)) {
			return false;
		}
		String regex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phoneNum.trim());
		return m.matches();
	}
}
