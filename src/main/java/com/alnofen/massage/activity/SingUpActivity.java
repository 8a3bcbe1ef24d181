/*
 * Collects a student's name, phone and address for a training registration, shows the fee and
 * opens a shared payment dialog. initView reads price, discount, title, unifyId and canUseDiscount
 * from the launching intent. The submit handler validates the fields in order and calls payOrder,
 * which hands the form data and a pay-finish listener to CommonUtil. On success the listener posts
 * an order record and moves to TrainListActivity; on failure it closes the screen.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class SingUpActivity extends BaseActivity {
    private Button submit;
    private EditText f_name, f_phone, f_adress;
    private SharedPreferences sp;
    private TextView cast;
    private String price, discount, title, unifyId, PayTitle;
    /**
     * Read with getBoolean, so a missing extra becomes false.
     */
    private Boolean canUseDiscount;
    /**
     * The payment dialog returned by CommonUtil; both listener outcomes dismiss it if it is still
     * showing.
     */
    private Dialog pdialog;
    private CommonUtil.OnPayFinishListener listener = new CommonUtil.OnPayFinishListener() {
        @Override
        public void onPaySuccess(String paymentSource, String tradeNo, String unifyId) { // 支付成功后生成订单

            // Records the paid order with the trade number and payment source supplied by the
            // dialog; the amount sent as "money" is discount.
            HttpUtils.loadData(SingUpActivity.this, true, "payOrder-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {
                @Override
                public void onMySuccess(JSONObject response) throws Exception {
                    if (pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    Intent intent = new Intent(SingUpActivity.this, TrainListActivity.class);
                    // The forwarded unifyId is read from the intent extras again, not from the
                    // field or the callback argument.
                    intent.putExtra("unifyId", getIntent().getExtras().getString("unifyId"));
                    startActivity(intent);
                    showToast("报名成功");
                    finish();
                }
            },
                    "sendUserId", getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""),
                    "price", price,
                    "money", discount,
                    "title", "AN-" + PayTitle,
                    "tradeSrouce", "1", // 交易来源
                    "tradeNo", tradeNo, // 交易流水号
                    "tradeType", "6", "unifyId", unifyId,
                    "paymentSource", paymentSource, // 支付来源
                    "state", "1" // 交易状态
            );
        }

        @Override
        public void onPayFail(Context context) {
            if (pdialog != null && pdialog.isShowing()) {
                pdialog.dismiss();
            }
            showToast("支付失败，请重新支付");
            // A failed payment closes the registration screen, so the user must start over.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singup);
        TextView tv_actionBarTitle = (TextView) findViewById(R.id.page_title);
        tv_actionBarTitle.setText("学员报名信息登记");
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        initView();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String f_phone_text = f_phone.getText().toString().trim();
                String f_name_text = f_name.getText().toString().trim();
                String f_adress_text = f_adress.getText().toString().trim();
                // Checks run in order and stop at the first failure: name, phone present, phone
                // format, address.
                if (TextUtils.isEmpty(f_name_text)) {
                    showToast("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(f_phone_text)) {
                    showToast("请输入电话");
                    return;
                }
                if (!isPhone(f_phone_text)) {
                    showToast("格式不符，请重新输入");
                    return;
                }
                if (TextUtils.isEmpty(f_adress_text)) {
                    showToast("请输入联系地址");
                    return;
                }
                payOrder();

            }
        });
    }

    private void initView() {
        cast = (TextView) findViewById(R.id.cast);
        submit = (Button) findViewById(R.id.baoming_submit);
        f_name = (EditText) findViewById(R.id.f_name);
        f_phone = (EditText) findViewById(R.id.f_phone);
        f_adress = (EditText) findViewById(R.id.f_adress);
        price = getIntent().getExtras().getString("price");
        discount = getIntent().getExtras().getString("discount");
        title = getIntent().getExtras().getString("title");
        unifyId = getIntent().getExtras().getString("unifyId");
        canUseDiscount = getIntent().getExtras().getBoolean("canUseDiscount");
        PayTitle = title + "报名费";
        // Shows the discounted fee only when canUseDiscount is set, otherwise the full price.
        if (canUseDiscount) {
            cast.setText("￥" + discount);
        } else {
            cast.setText("￥" + price);
        }

    }

    public void payOrder() {
        // Six key/value pairs in alternating slots: each even index holds a key and the next odd
        // index its value.
        String[] notifyParams = new String[12];
        notifyParams[0] = "sendUserId"; // 用户id
        notifyParams[1] = sp.getString("userId", "");
        notifyParams[2] = "style"; // 支付场景
        notifyParams[3] = "5";
        notifyParams[4] = "trainingRegId";
        notifyParams[5] = unifyId;  //培训id
        notifyParams[6] = "studentName";
        notifyParams[7] = f_name.getText().toString();
        notifyParams[8] = "studentTel";
        notifyParams[9] = f_phone.getText().toString();
        notifyParams[10] = "studentAddress";
        notifyParams[11] = f_adress.getText().toString();
        // 调用CommonUtil 里交易总的付款对话框，并向其传递回调参数
        pdialog = CommonUtil.getInstance().getPayDialog(this, PayTitle, discount, "trainingReg", listener, notifyParams);
    }

    public static boolean isPhone(String tel) {
        // Accepts exactly 11 digits, optionally preceded by one 0: "13800000000" and
        // "013800000000" pass, while a 10-digit number or one with spaces or a plus sign fails.
        String regex = "^0?\\d{11}$";
        return Pattern.compile(regex).matcher(tel).matches();
    }
}
