/*
 * Turns a shopping-cart selection passed in the Intent into a paid order. On create it computes
 * each line's total and shows the goods. On every resume it loads the user's first saved contact
 * address, then the postage policy for that address's province, and shows the shipping text and
 * final price. Submitting builds the goods JSON and the voucher, point and count totals, adds
 * shipping below the free threshold and opens a bottom pay dialog. Its pay button creates the
 * order on the server and hands the trade numbers to the chosen payment SDK. A shared listener
 * then records the payment, closes the page and notifies the cart.
 */
package com.alnofen.massage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.honey.auth.util.HttpUtils;
import com.honey.auth.util.HttpUtils.MyAsyncHttpResponseHandler;
import com.alnofen.massage.R;
import com.alnofen.massage.adapter.GoodsOrderAdapter;
import com.alnofen.massage.adapter.GoodsOrderAdapter.OnTotalPriceChangeListener;
import com.alnofen.massage.blws.ShopCarGoodsBean;
import com.alnofen.massage.blws.ShoppingCarListBean.ShoppingCarBean;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.unionpay.UnionPayUtils;
import com.alnofen.massage.util.CommonUtil.OnPayFinishListener;
import com.alnofen.massage.util.MyMath;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.wxapi.WeiXinPayUtils;
import com.alnofen.massage.zhifubao.AlipayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单页面
 */
public class ConfirmOrderActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = "ConfirmOrderActivity";
	private LinearLayout ll_no_address;
	private RelativeLayout rlv_add_address;// 添加地址控件
	private ListView lv_goods_order;
	private GoodsOrderAdapter goodsOrderAdapter;
	private TextView tv_order_user;
	private TextView tv_order_phone;
	private TextView tv_order_adress;
	private TextView tv_order_shipping;
	private TextView tv_submit_order;
	private TextView tv_allcast;// 实际花费
	/**
	 * Stays empty until getOrderAddress finds at least one contact, and onClick refuses to submit
	 * while it is empty.
	 */
	private String contactId;// 地址ID
	private List<Map<String, String>> contactList = new ArrayList<Map<String, String>>();
	private String payStyle;// 支付方式
	private String mPayTitle;
	// 支付窗口
	private Dialog mPayDialog;
	/**
	 * Set only when the postage_policy response arrives; the price code in totalPriceChange and
	 * submitOrder parses these two fields, so it needs that response to have come first.
	 */
	private String shipping;
	private String freeShipping;
	private String allcast;
	/**
	 * Goods total without shipping; it starts as the Intent's allcast and is rebuilt from the
	 * adapter rows whenever the adapter reports a price change.
	 */
	private String allRealcast;
	private List<ShoppingCarBean> shoppingCarList;// 购物车GoodsOrderAdapter的数据
	private String deductibleAmountAll = "0.00";// 总代金劵
	private String usePointAll = "0";//总使用积分
	private String countAll="0";//总数量
	private String provinceName;
	/**
	 * Set by getShippingData.
	 */
	private boolean isNeedshipping = true;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_confirm_order);
		// The Intent must carry this list, because initView iterates it without a null check.
		shoppingCarList = (List<ShoppingCarBean>) getIntent().getSerializableExtra("shoppingCarList");
		allcast = getIntent().getStringExtra("allcast");
		allRealcast = allcast;
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the address is refreshed after returning from
		// UserContactInfoActivity, and the shipping query is repeated for the new province.
		getOrderAddress();
	}
	private void getOrderAddress() {
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		String userId = preferences.getString("userId", "");
		HttpUtils.loadData(this, true, "my-contact-list", new MyAsyncHttpResponseHandler() {

			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				// Only the first contact in the returned array is used; later entries are ignored.
				JSONArray jsonArray = response.getJSONArray("data");
				if (jsonArray.length() == 0) {
					// 用户未添加地址，显示重新添加地址提示
					ll_no_address.setVisibility(View.VISIBLE);
				} else {
					ll_no_address.setVisibility(View.GONE);
					// 获取用户第一个地址
					JSONObject firstContact = jsonArray.optJSONObject(0);
					contactId = firstContact.optString("contactId");
					tv_order_user.setText(firstContact.optString("contact"));
					tv_order_phone.setText(firstContact.optString("mobile"));
					tv_order_adress.setText(firstContact.optString("district") + firstContact.optString("address"));
					// The first two characters of district become provinceName, which
					// getShippingData sends as the postage query parameter.
					provinceName = firstContact.optString("district").substring(0, 2);
				}
				// Called on both branches, so postage is fetched even with no address, in which
				// case provinceName keeps its earlier value.
				getShippingData();
			}
		}, "userId", userId);
	}
	
	private void initView() {
		TextView tvTitle = (TextView) this.findViewById(R.id.page_title);
		tvTitle.setText("\u786e\u8ba4\u8ba2\u5355");

		ll_no_address = (LinearLayout) this.findViewById(R.id.ll_no_address);
		rlv_add_address = (RelativeLayout) this.findViewById(R.id.rlv_add_address);
		tv_order_user = (TextView) this.findViewById(R.id.tv_order_user);
		tv_order_phone = (TextView) this.findViewById(R.id.tv_order_phone);
		tv_order_adress = (TextView) this.findViewById(R.id.tv_order_adress);

		tv_order_shipping = (TextView) this.findViewById(R.id.tv_order_shipping);
		tv_submit_order = (TextView) this.findViewById(R.id.tv_submit_order);
		tv_allcast = (TextView) this.findViewById(R.id.tv_allcast);
		// Shows the Intent total until the postage response replaces it with a shipping-aware
		// value.
		tv_allcast.setText("\uffe5" + allRealcast); // 设置总花费

		lv_goods_order = (ListView) this.findViewById(R.id.lv_goods_order);
		goodsOrderAdapter = new GoodsOrderAdapter(this);
		lv_goods_order.setAdapter(goodsOrderAdapter);
		// 将实际花费（价格*个数）添加到ShoppingCarBean中
		for(int i=0;i<shoppingCarList.size();i++){
			ShoppingCarBean shoppingCarBean=shoppingCarList.get(i);
			double number=Double.valueOf(shoppingCarBean.getNumber());
			double price=Double.valueOf(shoppingCarBean.getCommodityPrice());
			// Line total is quantity times unit price, for example number "2" and price "15.5"
			// give 31.0, stored as the string "31.0" in commodityRealPrice.
			double total=number*price;
			shoppingCarBean.setCommodityRealPrice(String.valueOf(total));
		}
		goodsOrderAdapter.setData(shoppingCarList);
		
	}

	private void initListener() {
		this.findViewById(R.id.back).setOnClickListener(this);
		rlv_add_address.setOnClickListener(this);
		tv_submit_order.setOnClickListener(this);
		// The adapter calls back when row totals change. The goods total is summed again, and the
		// shipping threshold is applied again.
		goodsOrderAdapter.setOnTotalPriceChangeListener(new OnTotalPriceChangeListener() {

			@Override
			public void totalPriceChange(List<ShoppingCarBean> mData) {
				// 重新计算商品总价格,并重新计算是否需要加运费
				allRealcast = "0.00";
				for (int i = 0; i < mData.size(); i++) {
					String money = mData.get(i).getCommodityRealPrice();
					// Summation restarts from "0.00" each time, so repeated callbacks never
					// accumulate; rows 31.0 and 10.0 give 41.0.
					allRealcast = String.valueOf(MyMath.add(Double.parseDouble(allRealcast), Double.parseDouble(money)));
				}
				String finalPrice = allRealcast;
				// Example: with freeShipping "99" and shipping "10", a 41.0 total gets the
				// surcharge branch and shows 51.0; a 99.0 total shows 99.0.
				if (Double.parseDouble(allRealcast) >= Double.parseDouble(freeShipping)) {
					// 免邮
					tv_order_shipping.setText("\u60a8\u6240\u5728\u5730\u533a\u514d\u90ae\u8d39");
				} else {
					tv_order_shipping.setText("\u60a8\u6240\u5728\u5730\u533a\u9700\u52a0\u90ae\u8d39(" + shipping + ")\u5143,\u6ee1" + freeShipping + "\u5143\u5305\u90ae\u3002");
					finalPrice = String.valueOf(MyMath.add(Double.parseDouble(allRealcast), Double.parseDouble(shipping)));
				}
				tv_allcast.setText("\uffe5" + finalPrice);
				
			}
		});
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.rlv_add_address:
			Intent intent = new Intent(ConfirmOrderActivity.this, UserContactInfoActivity.class);
			// 地址页面用户从哪进入
			intent.putExtra("fromwhere", TAG);
			// 服务类型
			intent.putExtra("serviceType", "2");
			startActivity(intent);
			break;
		case R.id.tv_submit_order:
			if (TextUtils.isEmpty(contactId)) {
				showToast("\u8bf7\u5148\u6dfb\u52a0\u6536\u8d27\u5730\u5740\u54e6\uff01");
			} else {
				submitOrder();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		
		// Reads the adapter's current rows, so edits made on this page are what gets submitted.
		List<ShoppingCarBean> data = goodsOrderAdapter.getData();
		// 重新统计总额，避免重复提交时累加
		deductibleAmountAll = "0.00";
		usePointAll = "0";
		countAll = "0";
		// 将数据转换成后台需要的格式
		ShopCarGoodsBean shopCarGoodsBean = new ShopCarGoodsBean();
		List<ShopCarGoodsBean.GoodsBean> goods = new ArrayList<ShopCarGoodsBean.GoodsBean>();
		for (int i = 0; i < data.size(); i++) {
			ShopCarGoodsBean.GoodsBean goodsBean = new ShopCarGoodsBean.GoodsBean();
			goodsBean.setCount(data.get(i).getNumber());
			goodsBean.setCommodityId(data.get(i).getCommodityId());
			goodsBean.setMoney(data.get(i).getCommodityRealPrice());
			// Null fields become empty strings so the keys stay in the JSON, since Gson skips null
			// fields by default.
			goodsBean.setUsePoint(null==data.get(i).getCommodityPoint()?"":data.get(i).getCommodityPoint());
			goodsBean.setDeductibleAmount(null==data.get(i).getDeductibleAmount()?"":data.get(i).getDeductibleAmount());
			goodsBean.setRemark(null==data.get(i).getRemark()?"":data.get(i).getRemark());
			goodsBean.setCommodityRecommendId(data.get(i).getCommodityRecommendId());
			goods.add(goodsBean);
			// 遍历商品，取出商品抵扣券和积分金额总和
			if(!TextUtils.isEmpty(data.get(i).getDeductibleAmount())){
				deductibleAmountAll=String.valueOf(MyMath.add(Double.parseDouble(deductibleAmountAll), Double.parseDouble(data.get(i).getDeductibleAmount())));
			}
			if(!TextUtils.isEmpty(data.get(i).getCommodityPoint())){
				// Points and quantities are parsed with Integer.parseInt, so they must be
				// whole-number strings; a decimal or non-numeric value throws
				// NumberFormatException here.
				usePointAll=String.valueOf(MyMath.add(Integer.parseInt(usePointAll), Integer.parseInt(data.get(i).getCommodityPoint())));
			}
            //共计数量
			if(!TextUtils.isEmpty(data.get(i).getNumber())){
				countAll=String.valueOf(MyMath.add(Integer.parseInt(countAll), Integer.parseInt(data.get(i).getNumber())));
			}
		}
		shopCarGoodsBean.setData(goods);
		Gson gson = new Gson();
		// productData is the JSON sent as the data parameter when the order is created.
		String productData = gson.toJson(shopCarGoodsBean);
		// 处理运费问题
        String finalPrice=allRealcast;
		// Applies the same threshold rule as totalPriceChange. finalPrice becomes moneyAll,
		// including any shipping, while allRealcast becomes priceAll, the goods-only amount.
		if (Double.parseDouble(allRealcast) >= Double.parseDouble(freeShipping)) {
			// 免邮
			tv_order_shipping.setText("\u60a8\u6240\u5728\u5730\u533a\u514d\u90ae\u8d39");
		} else {
			tv_order_shipping.setText("\u60a8\u6240\u5728\u5730\u533a\u9700\u52a0\u90ae\u8d39(" + shipping + ")\u5143,\u6ee1" + freeShipping + "\u5143\u5305\u90ae\u3002");
			finalPrice = String.valueOf(MyMath.add(Double.parseDouble(allRealcast), Double.parseDouble(shipping)));
		}
	    //上传订单数据
		addOrder(productData, finalPrice, allRealcast,deductibleAmountAll,usePointAll,countAll);

	}

	/**
	 * Creates the order on the server. The response's commodityAllOrderId is passed on as the
	 * unifyId and tradeNo as the trade number, and moneyAll is what the payment SDK charges.
	 */
	private void submit(String productData, final String moneyAll, String priceAll,String deductibleAmountAll,String usePointAll,String countAll,
			final OnPayFinishListener listener) {
		HttpUtils.loadData(this, true, "shoppingCart-item-order-add",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response)
							throws Exception {
						String commodityAllOrderId = response
								.optString("commodityAllOrderId");
						String tradeNo = response.optString("tradeNo");

						// 拿去付钱
						doPay(ConfirmOrderActivity.this, listener,
								tradeNo, commodityAllOrderId, mPayTitle,
								moneyAll);
					}
				}, "data", productData, "sendUserId", SPUtil.get("login", "userId", ""), "mdCustomerAdressId", contactId,
				"shipping", shipping, "moneyAll", moneyAll, "priceAll", priceAll, "countAll", countAll,
				"deductibleAmountAll", deductibleAmountAll, "usePointAll", usePointAll, "title", mPayTitle);
	}

	/**
	 * 初始化支付窗口
	 */
	private Dialog initPayDialogView(Activity context) {
		@SuppressLint("InflateParams")
		View mPayLayout = LayoutInflater.from(this).inflate(
				R.layout.activity_shoppingcar_pay, null);
		Dialog mPayDialog = new Dialog(this, R.style.dialog_card_recharge);
		// The dialog is shown before its window is configured; its layout params are then changed
		// to a full-width, wrap-height panel at the bottom of the screen.
		mPayDialog.setCanceledOnTouchOutside(true);
		mPayDialog.show();
		Window window = mPayDialog.getWindow();
		window.setContentView(mPayLayout);
		LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;// 设置对话框底部显示
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		// Removing the decor padding lets the content reach both screen edges despite
		// MATCH_PARENT.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setAttributes(params);
		final CheckBox alipaybox = (CheckBox) mPayDialog
				.findViewById(R.id.alipaybox);
		final CheckBox weixinbox = (CheckBox) mPayDialog
				.findViewById(R.id.weixinbox);
		final CheckBox unionbox=(CheckBox) mPayDialog
				.findViewById(R.id.unionbox);
		final CheckBox o2ocardbox=(CheckBox) mPayDialog
				.findViewById(R.id.voucherbox);
		alipaybox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Each box clears the others only when it becomes checked; the unchecked callbacks
				// that this triggers pass false and leave payStyle alone.
				if (arg1) {
					payStyle = "alipay";
					weixinbox.setChecked(false);
					unionbox.setChecked(false);
					o2ocardbox.setChecked(false);
				}
			}
		});
		weixinbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					payStyle = "wechat";
					alipaybox.setChecked(false);
					unionbox.setChecked(false);
					o2ocardbox.setChecked(false);
				}
			}
		});
		unionbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					payStyle = "upay";
					weixinbox.setChecked(false);
					alipaybox.setChecked(false);
					o2ocardbox.setChecked(false);
				}
			}
		});
		// 添加洗衣券支持
		o2ocardbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							payStyle = "o2ocard";
							weixinbox.setChecked(false);
							alipaybox.setChecked(false);
							unionbox.setChecked(false);
						}
					}
				});
		// Checked after the listeners are attached, so the alipay listener runs and payStyle
		// starts as "alipay".
		alipaybox.setChecked(true);
		return mPayDialog;
	}
	private void getShippingData() {
		HttpUtils.loadData(this, true, "postage_policy", new MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject result) throws Exception {
				//针对用户地址进行邮费设置
				freeShipping = result.optString("freeShipping");
				shipping = result.optString("shipping");
				// The threshold test also runs on the first load, replacing the Intent total with
				// one that includes shipping when the goods total is below freeShipping.
				if (Double.parseDouble(allRealcast) >= Double.parseDouble(freeShipping)) {
					// 免邮
					tv_order_shipping.setText("\u60a8\u6240\u5728\u5730\u533a\u514d\u90ae\u8d39");
					tv_allcast.setText("\uffe5" + allRealcast);
					isNeedshipping = false;
				} else {
					tv_order_shipping.setText("\u60a8\u6240\u5728\u5730\u533a\u9700\u52a0\u90ae\u8d39(" + shipping + ")\u5143,\u6ee1" + freeShipping + "\u5143\u5305\u90ae\u3002");
					tv_allcast
							.setText("\uffe5" + MyMath.add(Double.parseDouble(allRealcast), Double.parseDouble(shipping)));
					isNeedshipping = true;
				}
				
			}
		}, "provinceName", provinceName);
	}
    /**
     * 上传订单数据并唤起支付
     */
	private void addOrder(final String productData, final String moneyAll, final String priceAll,final String deductibleAmountAll,final String usePointAll,final String countAll) {
		List<ShoppingCarBean> data = goodsOrderAdapter.getData();
		StringBuffer mTitleBuilder = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			// Builds the order title from name and quantity pairs, for example "A*2 B*1 " with a
			// trailing space; the same text is sent as title and shown in the dialog.
			mTitleBuilder.append(data.get(i).getCommodityName()).append("*").append(data.get(i).getNumber()).append(" ");
		}
		mPayTitle = mTitleBuilder.toString();
		// One listener is shared by whichever payment SDK doPay picks. Each SDK reports through
		// these callbacks, and every path except the record-failure path closes this page.
		final OnPayFinishListener listener = new OnPayFinishListener() {
			@Override
			public void onPaySuccess(String paymentSource, final String tradeNo, final String unifyId) {
				// 支付成功，支付方式写在onPaySuccess方法的第一个参数
				SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
				String userId = preferences.getString("userId", "");
				// Records the completed payment on the server with the SDK's trade number, unify
				// id and payment source. Only that request's success shows the purchase toast and
				// notifies the cart.
				HttpUtils.loadData(ConfirmOrderActivity.this, true, "shoppingCart-item-payorder-add",
						new MyAsyncHttpResponseHandler() {
							@Override
							public void onMySuccess(JSONObject response)
									throws Exception {
								showToast("\u8d2d\u4e70\u6210\u529f");
								// finish() does not stop this method, so the dialog is still
								// dismissed and the broadcast still sent.
								finish();
								if (mPayDialog != null && mPayDialog.isShowing()) {
									mPayDialog.dismiss();
								}
								Intent intent = new Intent();
								// An implicit broadcast with this action string, received by
								// whatever registered for it, so the cart can refresh after a
								// purchase.
								intent.setAction("com.alnofen.massage.activity.ShoppingCarActivity");
								sendBroadcast(intent);// 通知购物车页面
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								showToast("\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u652f\u4ed8\uff01");
								if (mPayDialog != null && mPayDialog.isShowing()) {
									mPayDialog.dismiss();
								}
							}
						},
						"sendUserId", userId,//用户id
						"title", "AN-" + mPayTitle,
						"tradeNo", tradeNo,//生成的订单id
						"unifyId", unifyId,//联合订单id
						"paymentSource", paymentSource,//支付方式
						"state", "1",//付款状态
						"\u4e0a\u4f20\u4ed8\u6b3e\u4fe1\u606f\u5931\u8d25");
			}

			@Override
			public void onPaySureSuccess(String unifyId, String tradeNo, String paymentSource) {
				// This path shows success and closes without the payorder-add request made in
				// onPaySuccess.
				super.onPaySureSuccess(unifyId, tradeNo, paymentSource);
				showToast("\u8d2d\u4e70\u6210\u529f");
				finish();
				if (mPayDialog != null && mPayDialog.isShowing()) {
					mPayDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setAction("com.alnofen.massage.activity.ShoppingCarActivity");
				sendBroadcast(intent);// 通知购物车页面
			}

			@Override
			public void onPayFail(Context context) {
				showToast("\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u652f\u4ed8\uff01");
				finish();
				if (mPayDialog != null && mPayDialog.isShowing()) {
					mPayDialog.dismiss();
				}
			}
		};

		// initPayDialogView also stores the chosen payment method in payStyle through its checkbox
		// listeners; doPay later reads that field.
		mPayDialog = initPayDialogView(this);

		TextView title_order = (TextView) mPayDialog.findViewById(R.id.title);
		TextView tv_price = (TextView) mPayDialog.findViewById(R.id.tv_price);
		final TextView tv_paybutton = (TextView) mPayDialog.findViewById(R.id.paybutton);
		final CheckBox alipaybox = (CheckBox) mPayDialog.findViewById(R.id.alipaybox);
		final CheckBox weixinbox = (CheckBox) mPayDialog.findViewById(R.id.weixinbox);
		final CheckBox unionbox = (CheckBox) mPayDialog.findViewById(R.id.unionbox);

		title_order.setText(mPayTitle);
		// Shows moneyAll, the amount with shipping already added, which is also what doPay
		// charges.
		tv_price.setText(moneyAll + "\u5143");

		tv_paybutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (alipaybox.isChecked() || weixinbox.isChecked() || unionbox.isChecked()) {
					// Disabled before the request, so a second tap cannot send another
					// order-creation request while this one is pending.
					tv_paybutton.setEnabled(false);
					submit(productData, moneyAll, priceAll,deductibleAmountAll,usePointAll,countAll, listener);
				} else {
					Toast.makeText(ConfirmOrderActivity.this, "\u8bf7\u9009\u62e9\u4e00\u79cd\u652f\u4ed8\u65b9\u5f0f\uff01\uff01", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mPayDialog.show();
	}
	
	/**
	 * 支付功能入口，根据支付方式统一调用不同的支付功能
	 * 
	 * @param activity
	 *            上下文对象
	 * @param listener
	 *            支付监听
	 * @param tradeNo
	 *            订单号
	 * @param unifyId
	 *            联合订单号
	 * @param title
	 *            标题
	 * @param price
	 *            金额（元）
	 */
	private void doPay(Activity activity, OnPayFinishListener listener, String tradeNo, String unifyId, String title,
			String price) {
		// Any exception from the SDK setup is printed and swallowed, so the listener gets no
		// failure callback from this method.
		try {
			// 支付宝支付
			if ("alipay".equals(payStyle)) {
				// 初始化支付宝支付上下文
				AlipayUtils.getInstance().setContext(activity);
				// 支付的订单号
				AlipayUtils.getInstance().setTradeNo(tradeNo);
				// 联合订单号
				AlipayUtils.getInstance().setUnifyId(unifyId);
				// 支付监听
				AlipayUtils.getInstance().setOnPayFinishListener(listener);
				// 开启支付
				AlipayUtils.getInstance().pay2(tradeNo, "\u5546\u54c1\u8d2d\u4e70", price);

			} else if ("wechat".equals(payStyle)) {// 微信支付
				// 初始化微信支付上下文
				WeiXinPayUtils.getInstance().setActivity(activity);
				// 支付的订单号
				WeiXinPayUtils.getInstance().setTradeNo(tradeNo);
				// 联合订单号
				WeiXinPayUtils.getInstance().setUnifyId(unifyId);
				// 支付监听
				WeiXinPayUtils.getInstance().setOnPayFinishListener(listener);
				// 开启支付
				WeiXinPayUtils.getInstance().pay("\u5546\u54c1\u8d2d\u4e70", price);

			} else if ("upay".equals(payStyle)) {// 银联支付
				UnionPayUtils.getInstance().setActivity(activity);
				UnionPayUtils.getInstance().setTradeNo(tradeNo);
				UnionPayUtils.getInstance().setUnifyId(unifyId);
				UnionPayUtils.getInstance().setOnPayFinishListener(listener);
				UnionPayUtils.getInstance().pay("\u5546\u54c1\u8d2d\u4e70", price);
			}
		} catch (Exception e) {
			System.out.println("\u8d39\u7528\u6709\u8bef");
			e.printStackTrace();
		}
	}

}
