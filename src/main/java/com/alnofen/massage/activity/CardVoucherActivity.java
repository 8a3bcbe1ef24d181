/*
 * Manages the user's count card for a district passed in by intent. It loads the remaining count
 * and the purchasable recharge options, then lets the user top up either with a scratch-card
 * password or by buying an option through the shared pay dialog. The remaining count (mLeft) is
 * refreshed on the success paths, and the grid adapter holds both the options and the selected
 * index. The dialog fields keep the currently open dialogs so payment and recharge callbacks can
 * close them. A service button asks the server for an expert and opens a chat with that expert.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.adapter.RechargeAdapter;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.hx.ChatActivity;
import com.alnofen.massage.model.RechargeBean;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.StringUtils;
import com.alnofen.massage.widget.MyGridView;

import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：次卡充值
 */
public class CardVoucherActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CardVoucherActivity";
    private ImageView iv_card_recharge;
    private MyGridView gv_recharge;
    private TextView tv_sale;
    private TextView tv_remark;
    private TextView tv_recharge_count;
    private TextView tv_districtCode;
    private RechargeAdapter mVoucherAdapter;
    /**
     * Remaining count as a string; an empty value from the server is replaced by "0" before it is
     * displayed.
     */
    private String mLeft;
    /**
     * The latest pay dialog built by addOrder; the payment callbacks dismiss it through this
     * field.
     */
    private Dialog mPayDialog;
    /**
     * The latest scratch-card dialog; a successful coupon recharge dismisses it.
     */
    private Dialog mDialog;
    private ImageView kefu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_voucher);
        // initView must run before initListener, because the listeners are attached to views that
        // initView looks up, such as kefu. initData comes last because its callback writes into
        // tv_recharge_count and the adapter.
        initView();
        initListener();
        initData();

    }

    private void initData() {
        HttpUtils.loadData(CardVoucherActivity.this, true, "my-user-card-index2",
                new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject res) throws Exception {
                // Gson maps the whole response onto RechargeBean, and the count and option list
                // are then read from the bean.
                RechargeBean rechargeBean = new Gson().fromJson(res.toString(),RechargeBean.class);
                mLeft = rechargeBean.getLeft();
                if("".equals(mLeft)){
                    mLeft = "0";
                }
                tv_recharge_count.setText(mLeft);
                List<RechargeBean.HyRechargeSettingsDataBean> hyRechargeSettingsData = rechargeBean.getHyRechargeSettingsData();
                // Replaces the grid's options on every load, which is how the purchase callbacks
                // refresh the list when they call initData.
                mVoucherAdapter.setData(hyRechargeSettingsData);
            }
        }, "userId", getSharedPreferences("login",MODE_PRIVATE)
                        .getString("userId", ""),
                "districtCode",getIntent().getStringExtra("districtCode"));
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        kefu.setOnClickListener(this);
        tv_sale.setOnClickListener(this);
        iv_card_recharge.setOnClickListener(this);
        gv_recharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a cell records its index in the adapter, and the buy button reads that
                // index later. A non-empty remark for the option is then shown in a tip dialog.
                mVoucherAdapter.setSelectItem(position);
                gv_recharge.setSelection(position);
                String remark = ((RechargeBean.HyRechargeSettingsDataBean) mVoucherAdapter.getData().get(position)).getRemark();
                showSnackbar(remark);
            }
        });
    }

    private void initView() {
        ((TextView)findViewById(R.id.page_title)).setText("我的次卡");
        kefu = (ImageView)findViewById(R.id.image_tongyongfangkefu);
        kefu.setVisibility(View.VISIBLE);

        iv_card_recharge = (ImageView) findViewById(R.id.iv_card_recharge);
        tv_sale = (TextView) findViewById(R.id.tv_sale);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_recharge_count = (TextView) findViewById(R.id.tv_recharge_count);
        tv_districtCode = (TextView) findViewById(R.id.tv_districtCode);
        gv_recharge = (MyGridView) findViewById(R.id.gv_recharge);
        mVoucherAdapter = new RechargeAdapter(this);
        gv_recharge.setAdapter(mVoucherAdapter);
        tv_districtCode.setText(getIntent().getStringExtra("districtCode"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.image_tongyongfangkefu:
                freeExpert();
                break;
            case R.id.iv_card_recharge: //刮刮卡充值
                showRechargeDialog();
                break;
            case R.id.tv_sale://点击购买
                // -1 from getSelectItem means no option has been tapped yet, so no order is built.
                if(mVoucherAdapter.getSelectItem() == -1){
                    showToast("请选择购买类型");
                }else {
                    addOrder(mVoucherAdapter.getSelectItem());
                }
                break;
        }
    }

    //联系客服
    private void freeExpert() {
        HttpUtils.loadData(CardVoucherActivity.this, true, "free-expert",
                new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject res) throws Exception {
                        // Caches the expert's nickname and head image through SPUtil, keyed by the
                        // expert name, before opening the chat with that expert.
                        SPUtil.put("nickname", res.optString("expertName"), res.optString("nickName"));
                        SPUtil.put("expert-username-headImage", res.optString("expertName"), res.optString("headImage"));
                        Intent intent = new Intent(CardVoucherActivity.this, ChatActivity.class);
                        intent.putExtra("remark", res.optString("remark"));
                        intent.putExtra("userId", res.optString("expertName"));
                        intent.putExtra("phoneNum", "1");
                        intent.putExtra("fromWhere", "ConsultListActivity");
                        startActivity(intent);

                    }
                }, "userId", getSharedPreferences("login",MODE_PRIVATE)
                        .getString("userId", ""));
    }

    //刮刮卡充值
    private void showRechargeDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.card_recharge_dialog, null);
        // A new dialog is built on every tap and stored in mDialog, replacing any earlier
        // reference.
        mDialog = new Dialog(this, R.style.dialog_card_recharge);
        mDialog.setCanceledOnTouchOutside(true);
        // The window is configured after show(). Its content is set, and it is anchored to the
        // bottom at full width, with its height wrapping the content and no decor padding.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(inflate);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);

        EditText edt_coupon = (EditText) window.findViewById(R.id.edt_coupon);
        Button bnt_submit = (Button) window.findViewById(R.id.bnt_submit);
        bnt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is trimmed, so input made only of spaces counts as empty and is
                // rejected with a toast.
                String et_coupon = edt_coupon.getText().toString().trim();
                if (StringUtils.isEmpty(et_coupon)) {
                    showToast("请输入刮刮卡密码呦!");
                    return;
                } else {
                    submitRecharge(et_coupon);
                }

            }
        });

    }

    //刮刮卡充值的网络请求
    private void submitRecharge(String et_coupon) {
        HttpUtils.loadData(CardVoucherActivity.this, true, "recharge-for-coupon",
                new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject res) throws Exception {
                        // The response carries the new remaining count, so the label is updated
                        // directly without reloading the options.
                        mLeft = res.optString("left");
                        if("".equals(mLeft)){
                            mLeft = "0";
                        }
                        tv_recharge_count.setText(mLeft);
                        if(mDialog!=null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                        Toast.makeText(CardVoucherActivity.this, "刮刮卡充值成功！", Toast.LENGTH_SHORT).show();

                    }
                }, "userId", getSharedPreferences("login",MODE_PRIVATE)
                        .getString("userId", ""),
                "districtCode",getIntent().getStringExtra("districtCode"),
                "couponCardPs",et_coupon);
    }

    //添加订单
    private void addOrder(int position) {
        // position is the adapter's selected index, which the caller has already checked against
        // -1.
        RechargeBean.HyRechargeSettingsDataBean bean = (RechargeBean.HyRechargeSettingsDataBean) mVoucherAdapter.getData().get(position);
        final String money = bean.getMoney();
        // The order title is the fixed prefix plus the option's alias name. It is shown in the pay
        // dialog and sent with an "AN-" prefix when the payment is reported.
        final String title ="购买主人翁次卡" + bean.getAliasName();
        // Alternating key/value pairs handed to the pay dialog. The same amount is sent as both
        // money and price, no points or deduction are used, style is "9", and the chosen option's
        // settings id identifies what is bought.
        String[] rechargeParams = {
                "districtCode",getIntent().getStringExtra("districtCode"),
                "sendUserId",getSharedPreferences("login",MODE_PRIVATE).getString("userId", ""),
                "money", money,
                "price", money,
                "usePoint","0",
                "deductibleAmount", "0",
                "style","9",
                "hyRechargeSettingId",bean.getChargeSettingsId()
        };
        // There are three payment outcomes. onPaySuccess reports the trade to the server, whose
        // success and failure branches both call initData. onPaySureSuccess and onPayFail give
        // feedback, call initData and close the pay dialog.
        CommonUtil.OnPayFinishListener onPayFinishListener = new CommonUtil.OnPayFinishListener() {
            @Override
            public void onPaySuccess(final String paymentSource, final String tradeNo, final String unifyId) {
                // Records the completed payment with its trade number, unify id and payment
                // source. tradeSrouce "1" marks an Android origin, and tradeType "9" uses the same
                // value as style in rechargeParams.
                HttpUtils.loadData(CardVoucherActivity.this, true, "payOrder-add-new",
                        new HttpUtils.MyAsyncHttpResponseHandler() {
                            @Override
                            public void onMySuccess(JSONObject res) throws Exception {
                                showToast("充值成功");
                                initData();
                            }

                            @Override
                            public void onFailure(Throwable arg0, String arg1) {
                                super.onFailure(arg0, arg1);
                                Toast.makeText(CardVoucherActivity.this, "支付失败，请重新支付！", Toast.LENGTH_LONG).show();
                                initData();
                                if(mPayDialog!=null && mPayDialog.isShowing()){
                                    mPayDialog.dismiss();
                                }
                            }
                        },
                        "sendUserId", getSharedPreferences("login",MODE_PRIVATE).getString("userId", ""),
                        "title", "AN-" + title,
                        "tradeSrouce", "1",//来源 1 android
                        "tradeNo", tradeNo,
                        "tradeType", "9",//支付类型
                        "unifyId", unifyId,
                        "paymentSource", paymentSource,
                        "state", "1",
                        "上传付款信息失败"
                );
            }

            @Override
            public void onPaySureSuccess(String paymentSource, String response, String unifyId) {
                super.onPaySureSuccess(paymentSource, response, unifyId);
                Toast.makeText(CardVoucherActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();
                initData();
                if(mPayDialog!=null && mPayDialog.isShowing()){
                    mPayDialog.dismiss();
                }

            }

            @Override
            public void onPayFail(Context context) {
                Toast.makeText(context, "支付失败，请重新支付！", Toast.LENGTH_LONG).show();
                initData();
                if(mPayDialog!=null && mPayDialog.isShowing()){
                    mPayDialog.dismiss();
                }
            }
        };
        // CommonUtil builds the pay dialog from the title, amount, listener and parameters. It is
        // kept in mPayDialog so the callbacks above can dismiss it.
        mPayDialog = CommonUtil.getInstance().getPayRechargeDialog(this, title, money, null,
                onPayFinishListener, rechargeParams, null);
        mPayDialog.show();
    }
    private void showSnackbar(String message){
        // Options without a remark show nothing, so tapping them only changes the selection.
        if (!TextUtils.isEmpty(message)) {
            showTipDialog(message);
        }
    }

    //显示提示dialog
    private void showTipDialog(String remark) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.tip_recharge_dialog, null);
        // Declared final so the button listener below can dismiss this particular dialog; unlike
        // the other dialogs it is not kept in a field.
        final Dialog dialog = new Dialog(this, R.style.dialog_tip_recharge);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(inflate);
        //Get device dimension.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // The tip window is centred, drawn at 70% opacity and sized to the full display width and
        // height. Its decor padding is removed so it covers the whole screen.
        attributes.alpha = 0.7f;//透明度
        attributes.width=1*display.getWidth();
        attributes.height=1*display.getHeight();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setAttributes(attributes);

        TextView tv_remark = (TextView) window.findViewById(R.id.tv_remark);
        tv_remark.setText(remark);
        View bnt_know = window.findViewById(R.id.bnt_know);
        bnt_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

    }


}
