/*
 * One shared instance holds the activity, trade number, unify id and listener set through its
 * setters, so the setters must be called before pay. pay posts the order to the "weixin-pay"
 * action, builds a WeChat PayReq from the signed fields in the reply and hands it to the WeChat
 * app. The listener gets onPaySuccess with "wechat" once the request is sent. It gets onPayFail
 * when WeChat is not installed, the send fails or the HTTP request fails.
 */
package com.alnofen.massage.wxapi;

import android.app.Activity;
import android.widget.Toast;

import com.alnofen.massage.util.CommonUtil;
import com.honey.auth.util.HttpUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付：服务端统一下单后返回签名好的参数，再调起微信，微信受理即支付完成
 */
public class WeiXinPayUtils {

    /**
     * Created on the first getInstance call.
     */
    private static WeiXinPayUtils utils;

    private Activity activity;
    private String tradeNo;
    private String unifyId;
    private CommonUtil.OnPayFinishListener listener;

    private WeiXinPayUtils() {
    }

    public static WeiXinPayUtils getInstance() {
        if (utils == null)
            utils = new WeiXinPayUtils();
        return utils;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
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
     * @param body  商品描述
     * @param price 金额（元）
     */
    public void pay(String body, String price) {
        // Copies the settings into locals, so the callbacks use the values current when pay was
        // called even if the setters run again before the reply arrives.
        final Activity act = activity;
        final String no = tradeNo;
        final String id = unifyId;
        final CommonUtil.OnPayFinishListener l = listener;
        // Posts body, order_money and trade_no with a progress dialog. If the server's reply lacks
        // success true, HttpUtils only shows a message, and the listener gets neither callback.
        HttpUtils.loadData(act, true, "weixin-pay", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject json) throws Exception {
                PayReq req = new PayReq();
                // optString returns an empty string for a missing key, so a reply without these
                // fields still builds a request with empty values.
                req.appId = json.optString("appid");
                req.partnerId = json.optString("partnerid");
                req.prepayId = json.optString("prepayid");
                req.nonceStr = json.optString("noncestr");
                req.timeStamp = json.optString("timestamp");
                req.packageValue = json.optString("package");
                req.sign = json.optString("sign");
                IWXAPI api = WXAPIFactory.createWXAPI(act, req.appId);
                // Registers the app id before sending the request.
                api.registerApp(req.appId);
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(act, "请先安装微信", Toast.LENGTH_SHORT).show();
                    l.onPayFail(act);
                } else if (api.sendReq(req)) {
                    l.onPaySuccess("wechat", no, id);
                } else {
                    l.onPayFail(act);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                l.onPayFail(act);
            }
        }, "body", body, "order_money", price, "trade_no", tradeNo);
    }
}
