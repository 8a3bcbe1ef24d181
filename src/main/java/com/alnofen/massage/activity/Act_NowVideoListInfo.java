/*
 * Shows one class hour's details: the title and teacher come from the launching intent, then the
 * image, price label and description page are fetched by classHourId from class-hour-info into the
 * WebView. The buy/watch button routes on isFree, status and isPay to Act_NowWebVideo, to a
 * courseware-list request that builds a play URL for roomId, or to a payment dialog from
 * CommonUtil. The shared payment listener records a successful payment through payOrder-add-new,
 * sets isPay to "true" and reruns initData, so the same screen redraws as purchased.
 * calculateDialog must be set by the dialog call before either payment callback dismisses it. The
 * top-right icon requests a free expert and opens ChatActivity.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.hx.ChatActivity;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.SPUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * 实体课程列表详情界面
 * 
 */
public class Act_NowVideoListInfo extends  BaseActivity  implements View.OnClickListener{

	private Bundle bundle;
	private RadioButton goodinfo;   //商品详情选择布局
	private LinearLayout linear_one,linear_two; //linear_one,linear_two分别为判断商品详情，用户评价两个选项卡对应的布局

	/**
	 * All four come from intent extras and stay null when the intent carries none; isFree is only
	 * tested for "1", and status for "1" and "2" in isGoToBuyCheck, with any other status taken as
	 * the live-room branch.
	 */
	private String status,isFree,discount,url;
	public static final String XML_LOGININFO = "sp_logininfo";
	/**
	 * Compared only against the string "true"; the listener sets it to "true" after the order is
	 * recorded and "false" on payment failure, which changes both the price label and the button
	 * route.
	 */
	private String isPay;
	private Button btn_baoyou;
	private WebView webview;  //显示商品详情网页的webview
	private String advert_image;
	private TextView BuToShop;
	private ImageView shop_del_img;
	private TextView dg_name;
	private TextView dg_buynum,good_price;

	private String classHourId;
	private String title;
	private String teacher;
	private String roomId;
    private String payTitle;
	/**
	 * Both files are keyed by the expert's expertName, one holding the nickname and the other the
	 * head-image URL, and both are written before ChatActivity is started.
	 */
	private SharedPreferences nicknameSP;
	private SharedPreferences headImageSP;

	/**
	 * 初始化ui
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must be set before any findViewById, and getValues runs last
		// because it reads the extras, binds the views and then calls initData, which starts the
		// network request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_nowvideolistinfo);
		((TextView) findViewById(R.id.page_title)).setText("课程简介");
		ImageView im =(ImageView)findViewById(R.id.image_tongyongfangkefu);
		im.setVisibility(View.VISIBLE);
		im.setOnClickListener(this);


		getValues();  //接收传递数据
	}

	/**
	 * 接收传递过来的数据
	 */
	public void getValues() {
		// When getExtras returns null, every extra-backed field stays null.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			//实体课程列表界面传递过来的数据

			url = getIntent().getStringExtra("url");
			status = getIntent().getStringExtra("status");
			isFree = getIntent().getStringExtra("isFree");
			isPay = getIntent().getStringExtra("isPay");
			title = getIntent().getStringExtra("title");
			classHourId = getIntent().getStringExtra("classHourId");
			teacher = getIntent().getStringExtra("teacher");
			roomId = getIntent().getStringExtra("roomId");
			payTitle = getIntent().getStringExtra("payTitle");
			discount = getIntent().getStringExtra("discount");
		}
		btn_baoyou = (Button) findViewById(R.id.btn_baoyou);//已包邮按钮


		//获取缓存数据
		nicknameSP = getSharedPreferences("nickname", MODE_PRIVATE);
		headImageSP = getSharedPreferences("expert-username-headImage",MODE_PRIVATE);


		shop_del_img = (ImageView) findViewById(R.id.shop_del_img);  //商品图片
		dg_name = (TextView) findViewById(R.id.dg_name);        //商品名称
		dg_buynum = (TextView) findViewById(R.id.dg_buynum);    //讲师

		good_price=(TextView)findViewById(R.id.good_price);     //商品的实际价格
		BuToShop = (TextView) findViewById(R.id.BuToShop);        //立即购买按钮

		initData();
	}



	/**
	 * 初始化页面商品详情控件数据
	 */
	public void initData() {
		// initData also runs again after a payment; by then title holds the server's title from
		// class-hour-info, so the shown name can differ from the one passed in.
		dg_name.setText(title);
		dg_buynum.setText("讲师："+teacher);

		goodinfo = (RadioButton) findViewById(R.id.goodsinfo);//商品详情
		linear_one = (LinearLayout) findViewById(R.id.linear_one);
		linear_two = (LinearLayout) findViewById(R.id.linear_two);
		webview = (WebView) findViewById(R.id.webview);

		// Rerunning initData sets these listeners again; setOnClickListener replaces the previous
		// one, so clicks are not handled twice.
		goodinfo.setOnClickListener(this);
		BuToShop.setOnClickListener(this);
		getGoodInfoHttpSep();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.image_tongyongfangkefu://联系专家
				// Sends the logged-in userId, or an empty string if none is saved; on success the
				// expert's nickname and head image are cached under expertName before ChatActivity
				// opens with that name as userId.
				HttpUtils.loadData(this, true, "free-expert", new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject rootObject) throws Exception {
						nicknameSP.edit().putString(rootObject.optString("expertName"),rootObject.optString("nickName")).commit();
						headImageSP.edit().putString(rootObject.optString("expertName"),rootObject.optString("headImage")).commit();
						Intent chat = new Intent(Act_NowVideoListInfo.this, ChatActivity.class);
						chat.putExtra("remark", rootObject.optString("remark"));
						chat.putExtra("userId", rootObject.optString("expertName"));
						chat.putExtra("phoneNum", "1");
						chat.putExtra("fromWhere", "ConsultListActivity");
						startActivity(chat);

					}
				},"userId",getSharedPreferences("login", MODE_PRIVATE).getString("userId",""));
				break;
			case R.id.goodsinfo:  //商品详情

				// linear_two is only ever hidden here; nothing in this class makes it visible.
				linear_one.setVisibility(View.VISIBLE);
				linear_two.setVisibility(View.GONE);
				break;
			case R.id.BuToShop:
				isGoToBuyCheck();  //判断status
				break;


		}
	}

	/**
	 * 请求服务器，获取网页数据
	 */
	public void getGoodInfoHttpSep() {

		//设置webview缓存模式
		webview.clearCache(true);
		webview.clearHistory();
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setInitialScale(39);                        // 页面的载入采取多少百分比的缩放
		webSettings.setBlockNetworkImage(false);  			// 不阻止加载网络图片
		webSettings.setBuiltInZoomControls(false);			// 取消显示缩放按钮
		webSettings.setUseWideViewPort(true);               // 调整图片至适合webview的大小
		HttpUtils.loadData(this, false, "class-hour-info", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject rootObject) throws Exception {
				super.onMySuccess(rootObject);
				String urlgoodinfo = rootObject.optString("instructionUrl");
				// Both fields are replaced by each response; an empty image URL clears the
				// ImageView so an earlier image does not stay after a reload.
				advert_image = rootObject.optString("advert_image");
				title = rootObject.optString("title");

				if (!TextUtils.isEmpty(advert_image)) {		//商品图片不空，则用Picasso加载图片设置在ImageView上
					Picasso.with(Act_NowVideoListInfo.this)
							.load(advert_image)
							.fit()
							.config(Bitmap.Config.RGB_565)
							.into(shop_del_img);
				} else {									//空则不加载图片
					shop_del_img.setImageDrawable(null);
				}


				// isFree "1" wins over isPay, then isPay "true", else the price is shown. Example:
				// isFree "0", isPay "false" and server discount "50" show ￥50, button 购买 and
				// btn_baoyou visible.
				if ("1".equals(isFree)) {
					good_price.setText("免费");
					btn_baoyou.setVisibility(View.GONE);
					BuToShop.setText("观看");
				} else {
					try {
						if ("true".equals(isPay)) {
							good_price.setText("已购买");
							btn_baoyou.setVisibility(View.GONE);
							BuToShop.setText("观看");
						} else {
							btn_baoyou.setVisibility(View.VISIBLE);
							good_price.setVisibility(View.VISIBLE);

							BuToShop.setText("购买");
							// The label uses the server's discount, while the payment dialog and
							// order record use the discount extra from the intent.
							good_price.setText("￥"+rootObject.optString("discount") );
						}
					} catch (Exception e) {
					}
				}

				//加载商品详情网页至webview控件上
				webview.loadUrl(urlgoodinfo);


			}
		}, "classHourId", classHourId);
	}


	/**
	 * 根据status判断是直播还是点播
	 */
	public void isGoToBuyCheck() {
		// Free classes never reach payment: status "1" only shows a toast, "2" plays url directly,
		// and other values fetch a live URL. Paid classes follow the same status split but open
		// the payment dialog whenever isPay is not "true".
		if ("1".equals(isFree)) {
			if ("1".equals(status)) {
				Toast.makeText(this, "暂未开课", Toast.LENGTH_SHORT).show();
			} else if ("2".equals(status)) { // 点播
				startActivity(new Intent(Act_NowVideoListInfo.this, Act_NowWebVideo.class).putExtra("url", url));
			} else {
				HttpUtils.loadData(Act_NowVideoListInfo.this, false, "courseware-list", new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject rootObject) throws Exception {
						// The URL is built by plain concatenation without encoding: url "u", token
						// "t" and saved username "n" give "u?token=t&nickname=n".
						String url = rootObject.optString("url") + "?token=" + rootObject.optString("token") + "&nickname=" + SPUtil.get("login", "username", "");
						startActivity(new Intent(Act_NowVideoListInfo.this, Act_NowWebVideo.class).putExtra("url", url));
					}
				},"roomId",roomId);
			}
		} else {

			if ("1".equals(status)) {
				if("true".equals(isPay)){
					Toast.makeText(this, "暂未开课", Toast.LENGTH_SHORT).show();
				}else{
					// The array holds key/value pairs (sendUserId, style "4", classHourId) for the
					// dialog; the method name is "zeroCourse" when discount contains 积分, else
					// "usetrainingClass". The dialog is kept so the payment listener can dismiss
					// it.
					String [] reｑuestParams =new String[]{"sendUserId",SPUtil.get("login","userId",""),"style","4","classHourId",classHourId};
					calculateDialog = CommonUtil.getInstance().getPayVideoDialog(this,payTitle,isFree,discount,discount.contains("积分")?"zeroCourse":"usetrainingClass",classHourId,listener,reｑuestParams );
				}
			} else if ("2".equals(status)) { // 点播
				if("true".equals(isPay)){
					startActivity(new Intent(Act_NowVideoListInfo.this, Act_NowWebVideo.class).putExtra("url", url));
				}else{
					String [] reｑuestParams =new String[]{"sendUserId",SPUtil.get("login","userId",""),"style","4","classHourId",classHourId};
					calculateDialog = CommonUtil.getInstance().getPayVideoDialog(this,payTitle,isFree,discount,discount.contains("积分")?"zeroCourse":"usetrainingClass",classHourId,listener,reｑuestParams );
				}

			} else {
				if("true".equals(isPay)){
					// A paid live class gets the same token URL as the free branch.
					HttpUtils.loadData(Act_NowVideoListInfo.this, false, "courseware-list", new HttpUtils.MyAsyncHttpResponseHandler() {
						@Override
						public void onMySuccess(JSONObject rootObject) throws Exception {
							String url = rootObject.optString("url") + "?token=" + rootObject.optString("token") + "&nickname=" + SPUtil.get("login", "username", "");
							startActivity(new Intent(Act_NowVideoListInfo.this, Act_NowWebVideo.class).putExtra("url", url));
						}
					},"roomId",roomId);
				}else{
					String [] reｑuestParams =new String[]{"sendUserId",SPUtil.get("login","userId",""),"style","4","classHourId",classHourId};
					calculateDialog = CommonUtil.getInstance().getPayVideoDialog(this,payTitle,isFree,discount,discount.contains("积分")?"zeroCourse":"usetrainingClass",classHourId,listener,reｑuestParams );
				}
			}

		}
	}

	/**
	 * Set only by the three payment branches of isGoToBuyCheck; both listener callbacks dismiss
	 * it, so they depend on a dialog having been opened first.
	 */
	private Dialog calculateDialog;
	private CommonUtil.OnPayFinishListener listener = new CommonUtil.OnPayFinishListener() {
		@Override
		public void onPaySuccess(String paySources, String orderNo,String unifyId) {

			// price and money always get the same value: a discount of "99" sends 99 for both,
			// while one containing 积分 sends "0" for both.
			HttpUtils.loadData(Act_NowVideoListInfo.this, true, "payOrder-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {
				@Override
				public void onMySuccess(JSONObject rootObject) throws Exception {
					// The dialog is closed, four other screens are flagged through their static
					// NEEDREFRESH, and the class is marked paid. initData then refetches the
					// details, so the button reads 观看.
					calculateDialog.dismiss();
					Act_NowVideo.NEEDREFRESH = true;
					Act_ClassNowVideoMore.NEEDREFRESH = true;
					FoolishPrescribeListActivity.NEEDREFRESH = true;
					HomepageActivity.NEEDREFRESH = true;
					isPay = "true";
					initData();
				}
			},
                    "sendUserId",getSharedPreferences("login", MODE_PRIVATE).getString("userId",""),
                    "price",discount.contains("积分")?"0":discount,
                    "money",(discount.contains("积分")==false)?discount:"0",
                    "title", "AN-"+payTitle,
                    "tradeSrouce", "1", //交易来源
                    "tradeNo", orderNo,//支付返回的订单号
                    "tradeType", "5",
					"unifyId",unifyId,
					"paymentSource",paySources,
                    "state", "1",
					"上传付款信息失败"

                    );
		}
		@Override
		public void onPayFail(Context context) {
			super.onPayFail(context);
			// On failure no order is sent; only isPay is reset and the dialog closed.
			isPay = "false";
			calculateDialog.dismiss();
		}
	};
}
