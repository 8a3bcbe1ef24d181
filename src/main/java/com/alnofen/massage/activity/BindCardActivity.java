/*
 * Binds a membership card in two round trips. The number typed by the user goes to
 * "member-send-sms" to request a verification code. The number and the code then go to
 * "member-bd", and on success the activity returns the number as its result and closes. While the
 * user waits, a 60-second TimeCount locks the get-code button. An SMS receiver, registered in
 * onCreate and unregistered in onDestroy, pulls a four-digit code out of matching messages and
 * hands it to the Handler, which fills the code field.
 */
package com.alnofen.massage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.widget.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/*绑定会员卡*/
public class BindCardActivity extends BaseActivity implements View.OnClickListener {
	private TextView Titletextview,tv_getcode, tv_savebutton,tv_phone;
	private ClearEditText tv_bindcard_num ,tv_bindcard_code;
	private TimeCount time;
	private String account;
	private BroadcastReceiver smsReceiver;
	private IntentFilter filter;
	private String code = "";
	/**
	 * Matches exactly four digits with no digit on either side: "code 4821, valid" yields "4821",
	 * while a run such as "48215" yields nothing.
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcard);
		initView();

		// 60 000 ms in total with a tick every 1 000 ms, so the button counts down in whole
		// seconds. The timer is started only after a code request succeeds.
		time = new TimeCount(60000, 1000);
		SMS_helper();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in SMS_helper, which onCreate always reaches, so
		// the receiver is registered by the time this runs.
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	private void initView() {
		tv_getcode = (TextView)findViewById(R.id.tv_getcode);
		tv_savebutton = (TextView)findViewById(R.id.tv_savebutton);
		tv_bindcard_num = (ClearEditText)findViewById(R.id.tv_bindcard_num);
		tv_bindcard_code = (ClearEditText)findViewById(R.id.tv_bindcard_code);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		Titletextview = (TextView)findViewById(R.id.page_title);
		Titletextview.setText("绑定会员卡");
		tv_getcode.setOnClickListener(this);
		tv_savebutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_getcode:
				// Kept in a field because both requests send it later. The server parameter is
				// named phone, but the value is whatever was typed into the card-number field.
				account = tv_bindcard_num.getText().toString();
				if (TextUtils.isEmpty(account)) {
					Toast.makeText(getApplicationContext(), "请输入会员卡号", Toast.LENGTH_SHORT).show();
					return;
				}
				getCodeData();
				break;
			case R.id.tv_savebutton: //提交信息
				code = tv_bindcard_code.getText().toString();
				// Only an empty code is rejected here; its format is left to the server.
				if("".equals(code)){
					Toast.makeText(this,"请填写验证码！！",Toast.LENGTH_SHORT).show();
				}else{
					getSubmitData(); //向自己服务器平台发送验证码
				}
				break;
		}
	}

	//向服务器提交绑定会员卡的请求，包括卡号和验证码
	private void getSubmitData() {
		HttpUtils.loadData(BindCardActivity.this, true, "member-bd",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject res) throws Exception {
						Toast.makeText(getApplicationContext(),"绑定会员卡成功",Toast.LENGTH_SHORT).show();
						// -1 is the value of RESULT_OK, and the caller receives the bound number
						// under "account".
						setResult(-1,new Intent().putExtra("account",account));
						finish();
					}
				}, "userId", getSharedPreferences("login", MODE_PRIVATE)
						.getString("userId", ""),
				"phone", account,"code",code);
	}

	//获取验证码
	private void getCodeData() {
		HttpUtils.loadData(BindCardActivity.this, true, "member-send-sms",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject res) throws Exception {
						// The countdown starts only after the server confirms the send, so a
						// failed request leaves the button clickable for a retry. The phone shown
						// to the user comes from the response.
						time.start();
						Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
						tv_phone.setText(res.optString("phone"));
					}

					//获取验证码请求网络失败
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Toast.makeText(getApplicationContext(), "验证码获取失败，请检查网络。", Toast.LENGTH_SHORT).show();
					}
				}, "userId", getSharedPreferences("login", MODE_PRIVATE)
						.getString("userId", ""),
				"phone", account);
	}



	//短信监听器
	private void SMS_helper() {
		//实例化IntentFilter对象
		filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The highest possible priority puts this receiver ahead of others registered for the same
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE);

		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				// One broadcast can carry several PDUs. Each is parsed on its own, and every one
				// that qualifies posts its own code.
				Object[] pdusobj = (Object[])intent.getExtras().get("pdus");
				for (Object obje : pdusobj) {
					SmsMessage message = SmsMessage.createFromPdu((byte[])obje);
					String content = message.getMessageBody();
					String from = message.getOriginatingAddress();
					Log.d("短信来源","from ：" + from);
					// Only messages that have a sender and contain the fixed brand text are used,
					// so unrelated texts with four digits are ignored.
					if (!TextUtils.isEmpty(from) && content.contains("主人翁健康")) {
						String code = patternCode(content);
						if (!TextUtils.isEmpty(code)) {
							Message msg = new Message();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putString("messagecode",code);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}
				}
			}
		};
		//注册广播
		registerReceiver(smsReceiver, filter);
	}

	//用正则从短信中提取验证码
	private String patternCode(String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			return null;
		}
		// The pattern is compiled on every call. The method returns the first match, or null for
		// empty text or when nothing matches.
		Pattern p = Pattern.compile(patternCoder);
		Matcher m = p.matcher(pattern);
		if (m.find()) {
			return m.group();
		}
		return null;
	}

	/**
	 * Created while the activity is being constructed, so it delivers messages on the main thread,
	 * where the code field may be updated.
	 */
	private  Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					code = msg.getData().getString("messagecode");
					tv_bindcard_code.setText(code);
					tv_getcode.requestFocus();
					break;
			}
		};
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			tv_getcode.setText("重新验证");
			tv_getcode.setClickable(true);
			tv_getcode.setBackgroundResource( R.drawable.btn_min );
		}
		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			tv_getcode.setClickable(false);
			// Integer division truncates, so 42 500 ms left shows "42秒". The button is disabled on
			// every tick and becomes clickable again only in onFinish.
			tv_getcode.setText((millisUntilFinished / 1000)+"秒");
			tv_getcode.setBackgroundResource( R.drawable.btn_min_unpress );
		}
	}
}
