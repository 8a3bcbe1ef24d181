/*
 * One shared instance keeps the activity, trade number, unify id and listener from its setters.
 * pay2 builds the order string, runs the blocking PayTask on a new thread and posts the result
 * back to the main looper. There, the resultStatus value chooses between onPaySuccess with
 * "alipay" and onPayFail.
 */
package com.alnofen.massage.zhifubao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.alnofen.massage.util.CommonUtil;

/**
 * 支付宝支付
 */
public class AlipayUtils {

    /** 支付宝返回的支付成功状态码 */
    private static final String PAY_OK = "9000";

    /**
     * Created on the first getInstance call.
     */
    private static AlipayUtils utils;

    private Activity context;
    private String tradeNo;
    private String unifyId;
    private CommonUtil.OnPayFinishListener listener;

    private AlipayUtils() {
    }

    public static AlipayUtils getInstance() {
        if (utils == null)
            utils = new AlipayUtils();
        return utils;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setUnifyId(String unifyId) {
        this.unifyId = unifyId;
    }

    public void setOnPayFinishListener(CommonUtil.OnPayFinishListener listener) {
        this.listener = listener;
    }

    /**
     * 调起支付宝支付，在子线程中支付，结果回到主线程通知监听
     *
     * @param tradeNo 订单号
     * @param subject 商品名称
     * @param price   金额（元）
     */
    public void pay2(String tradeNo, String subject, String price) {
        // Example: tradeNo A1, subject S and price 9.9 produce
        // out_trade_no="A1"&subject="S"&body="S"&total_fee="9.9". This string uses the tradeNo
        // argument, while the listener receives the separate field set by setTradeNo.
        final String orderInfo = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&body=\"" + subject
                + "\"&total_fee=\"" + price + "\"";
        // 支付期间设置可能被下一笔支付改掉，所以先取出本次的值
        final Activity activity = context;
        final String no = this.tradeNo;
        final String id = unifyId;
        final CommonUtil.OnPayFinishListener l = listener;
        // Posting through a main-looper Handler makes the listener always run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // PayTask.pay blocks until the payment flow ends, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 返回形如 resultStatus={9000};memo={...};result={...}
                final String result = new PayTask(activity).pay(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PAY_OK.equals(getResultStatus(result))) {
                            l.onPaySuccess("alipay", no, id);
                        } else {
                            l.onPayFail(activity);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the text between "resultStatus={" and the next "}", so "resultStatus={9000};memo={}"
     * gives "9000". It returns null for a null result, a missing key or an unclosed brace.
     */
    private static String getResultStatus(String result) {
        String key = "resultStatus={";
        int start = result == null ? -1 : result.indexOf(key);
        if (start < 0)
            return null;
        start += key.length();
        int end = result.indexOf("}", start);
        return end < 0 ? null : result.substring(start, end);
    }
}
