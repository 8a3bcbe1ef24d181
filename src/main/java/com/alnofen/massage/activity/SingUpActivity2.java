/*
 * Collects a student's name, phone, address and course for a training registration, checks them,
 * and posts them to the "internal-order-add3" endpoint; on success it opens TrainListActivity with
 * the same unifyId and closes. The price, discount, title and unifyId come from the launching
 * intent's extras, read once in initView. A second path, payOrder, builds a payment dialog through
 * CommonUtil; its listener records the payment with "payOrder-add-new" on success, or shows a
 * failure toast and closes the screen.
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

import org.json.JSONObject;

public class SingUpActivity2 extends BaseActivity {

	private TextView  cast ;
	private Button submit ; 
	private EditText f_name,f_phone,f_adress,f_kecheng;
	private String  price,discount,title,unifyId;
	private String PayTitle;
	private SharedPreferences  sp;
	private Boolean  canUseDiscount;
	private Dialog pdialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singup2);
		((TextView)findViewById(R.id.page_title)).setText("学员报名信息登记");

		// Holds the "login" preferences; its userId is sent as sendUserId in every request.
		sp =  getSharedPreferences("login",Context.MODE_PRIVATE);
		// Must run before the click listener is attached, because it assigns submit.
		initView();

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order, and the first failure shows a toast and returns, so
				// only a fully filled form with a valid phone reaches the request.
				String phone = f_phone.getText().toString().trim();

				if(TextUtils.isEmpty(f_name.getText().toString().trim())){
					showToast("请输入姓名");
					return ;
				}
				if(TextUtils.isEmpty(phone)){
					showToast("请输入电话");
					return ;
				}
				if(!isPhone(phone)){
					showToast("电话格式不符，请重新输入");
					return ;
				}
				if(TextUtils.isEmpty(f_adress.getText().toString().trim())){
					showToast("请输入联系地址");
					return ;
				}
				if(TextUtils.isEmpty(f_kecheng.getText().toString().trim())){
					showToast("请输入报名课程");
					return ;
				}
				BaoMingInfoToHttp();
			}
		});

	}

	private void initView() {
		cast = (TextView) findViewById(R.id.cast);
		submit= (Button) findViewById(R.id.baoming_submit);

		f_name=(EditText) findViewById(R.id.f_name);
		f_phone=(EditText)findViewById(R.id.f_phone);
		f_adress=(EditText) findViewById(R.id.f_adress);
		f_kecheng=(EditText) findViewById(R.id.f_kecheng);
		// Assumes the launching intent carries extras; a missing key leaves the field null.
		price = getIntent().getExtras().getString("price");
		discount = getIntent().getExtras().getString("discount");
		title = getIntent().getExtras().getString("title");
		unifyId = getIntent().getExtras().getString("unifyId");
	}

	//提交报名信息到Http
	public void BaoMingInfoToHttp(){
		// Values are sent as typed, without the trim used in validation; the course text travels
		// as "remark".
		HttpUtils.loadData(this, true, "internal-order-add3", new HttpUtils.MyAsyncHttpResponseHandler() {

			@Override
			public void onMySuccess(JSONObject json) throws Exception {
				Intent i = new Intent(SingUpActivity2.this,TrainListActivity.class);
				// Reads unifyId again from the intent extras, which gives the same value as the
				// field set in initView.
				i.putExtra("unifyId", getIntent().getExtras().getString("unifyId"));
				startActivity(i);
				showToast("报名成功");
				finish();
			}
		},
		"sendUserId",getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""),
				"style", "5",
				"trainingRegId", unifyId,
				"studentName",f_name.getText().toString(),
				"studentTel",f_phone.getText().toString(),
				"studentAddress",f_adress.getText().toString(),
				"remark",f_kecheng.getText().toString()
				);
	}


	//订单支付，生成订单
	public void payOrder(){
		// Keys and values alternate; the list matches the registration request but has no remark.
		String[] params = new String[]{
				"sendUserId", sp.getString("userId",""),
				"style", "5",
				"trainingRegId", unifyId,
				"studentName",f_name.getText().toString(),
				"studentTel",f_phone.getText().toString(),
				"studentAddress",f_adress.getText().toString()
		};
		pdialog = CommonUtil.getInstance().getPayDialog(this, PayTitle, discount,"trainingReg",listener, params);
	}



	private CommonUtil.OnPayFinishListener listener = new CommonUtil.OnPayFinishListener() {
		@Override
		public void onPaySuccess(String paymentSource, String tradeNo, String unifyId) {
			String sendUserId = getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", "");
			String sendPrice = price;
			String money = discount;
			String title = "AN-" + PayTitle ;
			String tradeSrouce = "1";
			String state = "1";
			String tradeType = "6";
			// Inside this method the unifyId parameter hides the field, so the request sends the
			// id passed in by the payment callback.
			HttpUtils.loadData(SingUpActivity2.this, true, "payOrder-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {

				@Override
				public void onMySuccess(JSONObject json) throws Exception {
					// Dismissing the dialog before finish keeps the window from outliving its
					// activity.
					if(pdialog != null && pdialog.isShowing()){
						pdialog.dismiss();
					}
					Intent i = new Intent(SingUpActivity2.this,TrainListActivity.class);
					i.putExtra("unifyId", getIntent().getExtras().getString("unifyId"));
					startActivity(i);
					showToast("报名成功");
					finish();
				}

			}, "sendUserId", sendUserId, "price", sendPrice , "money", money, "title", title , 
			"tradeSrouce", tradeSrouce, "tradeNo", tradeNo, "tradeType", tradeType , 
			"unifyId", unifyId, "paymentSource", paymentSource, "state", state);
		}

		@Override
		public void onPayFail(Context context) {
			// On failure the screen closes rather than staying open for another attempt, despite
			// the toast.
			if(pdialog != null && pdialog.isShowing()){
				pdialog.dismiss();
			}
			showToast("支付失败，请重新支付");
			finish();
		}
	};





}
