/*
 * Shared helpers whose main job is payment. A dialog picks the payment method, addOrder creates an
 * internal order on the server, and the order reply routes to free or point completion or to the
 * Alipay, WeChat or UnionPay helper. Each helper receives the tradeNo, unifyId and listener before
 * pay is called. Unread message counts are computed from a server list minus the ids stored under
 * a key in cm_preferences. Small wrappers cover density conversion, Picasso image loading and
 * masking 11-digit numbers.
 */
package com.alnofen.massage.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alnofen.massage.model.MessageDataList;
import com.alnofen.massage.model.MessageDate;
import com.alnofen.massage.unionpay.UnionPayUtils;
import com.alnofen.massage.wxapi.WeiXinPayUtils;
import com.alnofen.massage.zhifubao.AlipayUtils;
import com.google.gson.Gson;
import com.honey.auth.util.HttpUtils;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ue.asf.util.DensityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 常用工具：尺寸换算、图片加载、昵称屏蔽、支付对话框、分享、消息已读
 */
public class CommonUtil {

	/**
	 * Preferences file that holds both the stored read-message lists and the unread totals.
	 */
	private static final String CM_PREFERENCES = "cm_preferences";
	/** 支付方式，与各支付工具回报的 paymentSource 一致 */
	private static final String[] PAY_SOURCES = { "alipay", "wechat", "upay" };
	/**
	 * Index-aligned with PAY_SOURCES; radio button i+1 stands for PAY_SOURCES[i].
	 */
	private static final String[] PAY_NAMES = { "支付宝支付", "微信支付", "银联支付" };

	private static final CommonUtil instance = new CommonUtil();

	public static CommonUtil getInstance() {
		return instance;
	}

	public static int dip2px(Context context, float dipValue) {
		return DensityUtils.dip2px(context, dipValue);
	}

	public static int px2dip(Context context, float pxValue) {
		return DensityUtils.px2dip(context, pxValue);
	}

	/** 11 位手机号屏蔽中间 4 位（138****0000），其他原样；空为 "" */
	public static String getShieldingString(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		// Only exactly eleven digits are masked; substring(7) keeps the last four digits.
		return name.matches("\\d{11}") ? name.substring(0, 3) + "****" + name.substring(7) : name;
	}

	public static void loadImage(Context context, ImageView imageView, String url) {
		loadImage(context, imageView, url, null);
	}

	/** 地址为空时显示占位图（有的话） */
	public static void loadImage(Context context, ImageView imageView, String url, Integer placeholder) {
		// With an empty url Picasso is not called at all; without a placeholder the ImageView
		// keeps its previous image.
		if (TextUtils.isEmpty(url)) {
			if (placeholder != null) {
				imageView.setImageResource(placeholder);
			}
			return;
		}
		RequestCreator request = Picasso.with(context).load(url);
		if (placeholder != null) {
			// The same resource is used while loading and on error.
			request.placeholder(placeholder).error(placeholder);
		}
		request.into(imageView);
	}

	/** 支付对话框（自行显示） */
	public Dialog getPayDialog(Activity activity, String title, String price, String useType, OnPayFinishListener listener,
			String[] params) {
		// Delegates with no files, then shows the dialog before returning it.
		Dialog dialog = getPayDialog(activity, title, price, useType, listener, params, null);
		dialog.show();
		return dialog;
	}

	/**
	 * 支付对话框（由调用者显示）：选择支付方式，确认后先用 params（和 files）在服务器建内部订单
	 * （internal-order-add，带金额 money，回 tradeNo 与订单 id），金额为 0 直接算支付成功（支付方式 free），zero 开头的使用规则
	 * （积分）由服务器从用户积分中扣除价格（usePoint，支付方式 point，积分不足则订单失败），否则交给所选的支付工具，
	 * 结果回报给 listener
	 */
	public Dialog getPayDialog(final Activity activity, final String title, final String price, final String useType,
			final OnPayFinishListener listener, final String[] params, final RequestParams files) {
		final RadioGroup group = new RadioGroup(activity);
		int padding = dip2px(activity, 20);
		group.setPadding(padding, 0, padding, 0);
		for (int i = 0; i < PAY_NAMES.length; i++) {
			RadioButton button = new RadioButton(activity);
			// Ids start at 1, so a checked id of 1 maps to PAY_SOURCES[0].
			button.setId(i + 1);
			button.setText(PAY_NAMES[i]);
			group.addView(button);
		}
		// Preselects the first method, so getCheckedRadioButtonId never returns -1 when confirm is
		// pressed.
		group.check(1);
		// A price containing 积分 is shown as written; anything else gets the ￥ prefix, and a null
		// price shows as ￥null.
		return new AlertDialog.Builder(activity).setTitle(title)
				.setMessage("金额：" + (price != null && price.contains("积分") ? price : "￥" + price)).setView(group)
				.setNegativeButton("取消", null)
				.setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Order of precedence: a zero price always becomes free, then a useType
						// starting with "zero" becomes point, and only then the radio choice
						// counts. For example, price "0" with the WeChat button checked still
						// sends "free".
						String source = isFree(price) ? "free" : useType != null && useType.startsWith("zero") ? "point"
								: PAY_SOURCES[group.getCheckedRadioButtonId() - 1];
						addOrder(activity, title, price, useType, source, listener, params, files);
					}
				}).create();
	}

	/** 课程/课时支付对话框（自行显示） */
	public Dialog getPayVideoDialog(Activity activity, String title, String isFree, String price, String useType,
			String targetId, OnPayFinishListener listener, String[] params) {
		// A null params is treated as empty; the targetId pair is added after the caller's pairs
		// in a new array.
		String[] kv = params == null ? new String[0] : params;
		kv = Arrays.copyOf(kv, kv.length + 2);
		kv[kv.length - 2] = "targetId";
		kv[kv.length - 1] = targetId;
		return getPayDialog(activity, title, price, useType, listener, kv);
	}

	/** 充值支付对话框（由调用者显示） */
	public Dialog getPayRechargeDialog(Activity activity, String title, String money, String useType,
			OnPayFinishListener listener, String[] params, RequestParams files) {
		return getPayDialog(activity, title, money, useType, listener, params, files);
	}

	private void addOrder(final Activity activity, final String title, final String price, final String useType,
			final String source, final OnPayFinishListener listener, String[] params, RequestParams files) {
		// Local trade number, "AN" followed by the current milliseconds; the server's tradeNo
		// replaces it when the reply carries one.
		final String tradeNo = "AN" + System.currentTimeMillis();
		String[] kv = params == null ? new String[0] : params;
		// usePoint keeps only digits and dots from the price, for example "120积分" becomes "120".
		// Other sources send "0", and a null useType is sent as an empty string.
		String[] more = { "title", title, "money", price, "tradeNo", tradeNo, "paymentSource", source, "useType", useType == null ? "" : useType,
				"usePoint", "point".equals(source) ? price.replaceAll("[^0-9.]", "") : "0" };
		// The fixed order fields are added after the caller's key/value pairs, so params must hold
		// whole pairs for the keys and values to stay aligned.
		kv = Arrays.copyOf(kv, kv.length + more.length);
		System.arraycopy(more, 0, kv, kv.length - more.length, more.length);
		HttpUtils.loadData(activity, true, "internal-order-add", new HttpUtils.MyAsyncHttpResponseHandler() {
			// Set only inside onMySuccess. If it is still false when super.onSuccess returns, the
			// reply did not yield an order.
			private boolean ordered;

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// 订单未建成（如积分不足）按支付失败处理
				if (!ordered) {
					listener.onPayFail(activity);
				}
			}

			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				ordered = true;
				// optString falls back to the local tradeNo when the reply has no tradeNo field.
				String no = response.optString("tradeNo", tradeNo);
				// Tries unifyId first, then internalOrderId; with neither present the result is an
				// empty string.
				String unifyId = response.optString("unifyId", response.optString("internalOrderId"));
				// 预约类订单支付失败时据此取消（MakeJSOrderActivity）
				SPUtil.put("sp_logininfo", "hyServiceDetailId", unifyId);
				// Free and point orders are already settled by the server, so the listener is told
				// of success at once without any payment SDK.
				if ("free".equals(source) || "point".equals(source)) {
					listener.onPaySuccess(source, no, unifyId);
				} else if ("alipay".equals(source)) {
					AlipayUtils alipay = AlipayUtils.getInstance();
					alipay.setContext(activity);
					alipay.setTradeNo(no);
					alipay.setUnifyId(unifyId);
					alipay.setOnPayFinishListener(listener);
					// Each helper is a singleton, so its tradeNo, unifyId and listener must be set
					// before pay; a later order overwrites them.
					alipay.pay2(no, title, price);
				} else if ("wechat".equals(source)) {
					WeiXinPayUtils weixin = WeiXinPayUtils.getInstance();
					weixin.setActivity(activity);
					weixin.setTradeNo(no);
					weixin.setUnifyId(unifyId);
					weixin.setOnPayFinishListener(listener);
					weixin.pay(title, price);
				} else {
					UnionPayUtils union = UnionPayUtils.getInstance();
					union.setActivity(activity);
					union.setTradeNo(no);
					union.setUnifyId(unifyId);
					union.setOnPayFinishListener(listener);
					union.pay(title, price);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Network or server failures report a failed payment through the same listener, so
				// callers handle one path.
				listener.onPayFail(activity);
			}
		}, files, kv);
	}

	/** 金额为 0（积分购买不算） */
	static boolean isFree(String price) {
		try {
			// Returns true for "0", "0.00" or a negative amount. Text such as "100积分", or a null
			// price, makes parseDouble throw and gives false.
			return Double.parseDouble(price) <= 0;
		} catch (Exception e) {
			return false;
		}
	}

	public void share(Activity activity, String title, String content, String url, String shareType, String id) {
		share(activity, null, title, content, url, shareType, id);
	}

	/** 系统分享：标题、内容和链接作为文字 */
	public void share(Activity activity, String imageUrl, String title, String content, String url, String shareType,
			String id) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Subject carries the title, and the text is the content, a newline, then the url. A null
		// content or url is left out rather than printed. imageUrl, shareType and id are not used
		// here.
		intent.putExtra(Intent.EXTRA_TEXT, (content == null ? "" : content + "\n") + (url == null ? "" : url));
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/** 读出保存在 cm_preferences 中 key 下的已读消息 id，没有时返回原列表 */
	public List<MessageDate> RefreshData(Context context, String key, List<MessageDate> datas) {
		// A missing key gives an empty string, which skips Gson and returns the caller's list.
		String json = context.getSharedPreferences(CM_PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
		MessageDataList list = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, MessageDataList.class);
		// Falls back to datas both when nothing is stored and when the stored JSON has no data
		// list.
		return list == null || list.getData() == null ? datas : list.getData();
	}

	/** 未读系统消息数（列表条数减已读 id 数）存入 cm_preferences 的 system_message_unread */
	public void getSystemMessageReadTotal(Context context) {
		unreadTotal(context, "systemMsgList", "system_message_id", "system_message_unread");
	}

	/** 未读评价消息数存入 cm_preferences 的 praise_message_unread */
	public void getPraiseMessageReadTotal(Context context) {
		unreadTotal(context, "praise-list", "praise_message_id", "praise_message_unread");
	}

	/**
	 * Fetches action with the stored userId; on success it stores the server's item count minus
	 * the stored read ids under totalKey.
	 */
	private void unreadTotal(final Context context, String action, final String readKey, final String totalKey) {
		HttpUtils.loadData(context, false, action, new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				JSONArray data = response.optJSONArray("data");
				// An empty default list is passed, so nothing stored counts as zero read.
				int read = RefreshData(context, readKey, new ArrayList<MessageDate>()).size();
				// Clamped at zero. For example, 10 items with 3 read ids gives 7, and 2 items with
				// 5 read ids gives 0.
				context.getSharedPreferences(CM_PREFERENCES, Context.MODE_PRIVATE).edit()
						.putInt(totalKey, Math.max(0, (data == null ? 0 : data.length()) - read)).commit();
			}
		}, "userId", SPUtil.get("login", "userId", ""));
	}

	/** 支付结果回调 */
	public static abstract class OnPayFinishListener {

		/** 支付成功：支付方式、交易号、订单 id */
		public abstract void onPaySuccess(String paymentSource, String tradeNo, String unifyId);

		/**
		 * Default failure handling is a short toast; subclasses may override it.
		 */
		public void onPayFail(Context context) {
			Toast.makeText(context, "支付失败，请重新支付", Toast.LENGTH_SHORT).show();
		}

		/** 服务器已确认到账 */
		public void onPaySureSuccess(String paymentSource, String tradeNo, String unifyId) {
		}
	}
}
