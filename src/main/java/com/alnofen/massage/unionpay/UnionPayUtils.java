/*
 * Runs a UnionPay payment through one shared instance: callers set the activity, trade number and
 * unify id, then call pay, which posts the price and trade number to the "union-pay" endpoint and
 * reads the returned "tn". A non-empty tn is handed from a new thread to mHandler as a
 * UNION_PAY_FLAG message. The handler then launches ResultActivity with tn, mode, trade number and
 * unify id when the plugin is installed, or asks the user to install the plugin. The setters must
 * run before pay, because the callbacks read these fields only when they fire.
 */
package com.alnofen.massage.unionpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.util.CommonUtil;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

public class UnionPayUtils {

    /***************************************************
     * 准备好服务端生产的交易流水号 tn，启动插件来完成本次支付
     *
     ****************************************************/
    private Activity activity;
    /**
     * Sent to the server as "trade_no" in pay and forwarded to ResultActivity as the "tradeNo"
     * extra.
     */
    private String tradeNo;
    /**
     * Only forwarded to ResultActivity, as the "unifyId" extra.
     */
    private String unifyId;
    private CommonUtil.OnPayFinishListener listener;
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setUnifyId(String unifyId){
        this.unifyId = unifyId;
    }

    public String getUnifyId(){
        return unifyId;
    }

    public void setOnPayFinishListener(CommonUtil.OnPayFinishListener listener) {
        this.listener = listener;
    }

    public CommonUtil.OnPayFinishListener getOnPayFinishListener() {
        return listener;
    }

    private static UnionPayUtils utils;
    private static final int UNION_PAY_FLAG = 1;
    private static final int UNION_CHECK_FLAG = 2;
    private static final String TN_URL_01 = "http://" + System.getProperty("massage.server", "127.0.0.1:8080") + "/sim/getacptn";
    public final static String LOG_TAG = "UnionPay";
    public final static String LOG_TAG1 = "UnionPay step1";
    public final static String LOG_TAG2 = "UnionPay step2";

    public static final int PLUGIN_NOT_INSTALLED = -1; //未安装支付插件
    public static final int PLUGIN_NEED_UPGRADE = 2; //需要升级支付插件

    /**
     * Empty until a success callback stores the server's value; a later pay on the shared instance
     * overwrites it.
     */
    private String tn = ""; //服务器生成流水号

    /**
     * Passed unchanged to ResultActivity as the "mMode" extra.
     */
    private final String mMode = "01";
    private Boolean isRun = true;

    private UnionPayUtils() {

    }

    /**
     * Created on the first call, so every caller shares the same fields, and values from one
     * payment stay until they are set again.
     */
    public static UnionPayUtils getInstance() {
        if (utils == null)
            utils = new UnionPayUtils();
        return utils;
    }

    /**
     * JSONObject.getString throws when "tn" is absent, and an empty tn starts no thread, so in
     * that case the flow stops here without any dialog.
     */
    public void pay(String name,String price) {
        HttpUtils.loadData(activity, true, "union-pay", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject jsonObject) throws Exception {
                tn = jsonObject.getString("tn");
                if (!TextUtils.isEmpty(tn)) {
                    new Thread(runable).start(); //启动线程把tn交给mHandler处理
                }
            }
        }, "order_money", price, "trade_no", tradeNo);
    }
    Runnable runable = new Runnable() {

        @Override
        public void run() {
            Looper.prepare();
            // mHandler was built with the no-argument Handler constructor, so this message is
            // handled on the looper of the thread that created the singleton, not on this worker
            // thread.
            Message msg = mHandler.obtainMessage();
            msg.what = UNION_PAY_FLAG;
            msg.obj = tn;
            mHandler.sendMessage(msg);
            Log.e(LOG_TAG1, "-- GetTN --" + msg.obj);
            Looper.loop();
        }
    };

    // 使用tn启动支付
    private Handler mHandler = new Handler() {

        // Only UNION_PAY_FLAG is acted on; any other what value falls to the default case and is
        // ignored.
        public void handleMessage(Message msg) {

            final String tn;
            switch (msg.what) {
                case UNION_PAY_FLAG:

                    // A null or zero-length tn shows a network-failure dialog on the stored
                    // activity instead of starting payment.
                    if (msg.obj == null || ((String) msg.obj).length() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("错误提示");
                        builder.setMessage("网络连接失败,请重试!");
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        tn = (String) msg.obj; // 下面正式进入手机银联支付的操作,tn就是服务器生成的流水号
                        Log.e(LOG_TAG2, "-- UseTN -- " + msg.obj);

                        /**
                         * 检查本机是否已经安装支付控件
                         */
                        boolean isInstalled = UPPayAssistEx.checkInstalled(activity);
                        // The installed check picks the path: launch ResultActivity with the tn,
                        // or show the install prompt.
                        if(isInstalled) {
                            // The extras keys "tn", "mMode", "tradeNo" and "unifyId" are the names
                            // the receiving activity must read.
                            activity.startActivity(new Intent(activity , ResultActivity.class).putExtra("tn",tn).putExtra("mMode",mMode).putExtra("tradeNo", tradeNo).putExtra("unifyId",unifyId));
                        }else{
                            CheckUnionPayPlugin();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /*
     * 未安装银联支付插件或需要升级
     */
    public void CheckUnionPayPlugin() {
        Log.i(LOG_TAG, " plugin not found or need upgrade!!!");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
        // The negative button carries the confirm label and is the one that starts the plugin
        // install.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UPPayAssistEx.installUPPayPlugin(activity);
                dialog.dismiss();

            }
        });

        // The positive button carries the cancel label and only dismisses the dialog, so no
        // install happens.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Builds and shows the dialog on the stored activity, so setActivity must have been called
        // first.
        builder.create().show();
    }
}
