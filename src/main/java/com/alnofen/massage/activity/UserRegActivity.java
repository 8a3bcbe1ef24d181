/*
 * Runs a phone-number flow that registers a user when the incoming "type" extra is 1, and
 * otherwise changes the password through the same requests. Requesting an SMS code starts a
 * 60-second countdown on the resend control. A receiver is registered in onCreate and unregistered
 * in onDestroy; it reads incoming SMS, pulls out a four-digit code and posts it through handler to
 * fill the code field. Submitting chains the server calls: sms-code-check, then password-edit,
 * whose success saves the credentials and either finishes or, for registration, calls huanXinAdd,
 * which fires integral-add and finishes with RESULT_OK.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.widget.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

//用户注册
public class UserRegActivity extends BaseActivity implements View.OnClickListener{

	private TextView Titletextview;
	private ClearEditText phonNumber,pwd_reg;
	public EditText codeEditText;
	private Bundle bundle;
	private static int timeCount;

	public TextView timecountTextView,nomoretips_ureg;
	private TimeCount time;
	private ImageView tips_check_ureg;

	/**
	 * Overwritten in findView from the launching intent, where getInt yields 0 if the extra is
	 * missing. Value 1 selects the registration endpoint and the huanXinAdd step; any other value
	 * takes the password-change branch.
	 */
	private int type= -1;//1为注册
	/**
	 * The number captured when a code is requested or submitted; password-edit sends this value,
	 * not the field's current text.
	 */
	public String phString;
	/**
	 * Agreement checkbox state; it starts true (accepted) and the tick image toggles it. Submit is
	 * refused with a toast while it is false.
	 */
	boolean nomore=true;
	String termsUrl = "http://api.health-demo.example:9011/public/dist/agreement.html?mkey=agreement";
	String shengmingUrl = "http://api.health-demo.example:9011/public/dist/agreement.html?mkey=terms";
	/**
	 * Matches exactly four digits that no other digit touches: "code 1234, valid" yields "1234",
	 * while "12345" gives no match because the lookbehind and lookahead reject any neighbouring
	 * digit.
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_reg);
		findView();
		setonclicklistener();
		// Not started here; getData starts it only after the server confirms the code was sent.
		time = new TimeCount(60000,1000);
		SMS_helper();
	}

	private void SMS_helper(){
		filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Requests the highest priority for this dynamically registered filter.
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				// Each element of the "pdus" extra is one raw PDU, and a long SMS arrives split
				// across several, so each part is parsed and checked on its own.
				Object[] objects = (Object[]) bundle.get("pdus");
				for (Object object : objects) {
					SmsMessage message = SmsMessage.createFromPdu((byte[]) object);
					String messageBody = message.getMessageBody();
					String asddress = message.getOriginatingAddress();
					Log.d("短信来源", "from ：" + asddress);
					// Only messages that have a sender address and contain the fixed marker text
					// are searched; the first four-digit run found becomes the code.
					if (!TextUtils.isEmpty(asddress)) {
						if (messageBody.contains("示例平台")) {
							String code = patternCode(messageBody);
							if (!TextUtils.isEmpty(code)) {
								Message msg = new Message();
								msg.what = 1;
								Bundle bundle1 = new Bundle();
								bundle1.putString("messagecode",code);
								msg.setData(bundle1);
								// Sent with what 1 and the code under "messagecode", the keys that
								// handleMessage reads.
								handler.sendMessage(msg);
							}
						}
					}
				}
			}
		};
		this.registerReceiver(smsReceiver, filter);
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1){
				String code = msg.getData().getString("messagecode");
				codeEditText.setText(code );
				// Moves focus to the password field so the user can go on once the code is filled.
				pwd_reg.requestFocus();
			}
		}
	};
	private BroadcastReceiver smsReceiver;
	private IntentFilter filter;

	/**
	 * Returns null for empty input or when nothing matches; the pattern is compiled again on every
	 * call.
	 */
	private String patternCode(String patternContent) {
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern pattern = Pattern.compile(patternCoder);
		Matcher matcher = pattern.matcher(patternContent);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}

	// 绑定控件
	private void findView() {
		Titletextview = (TextView) findViewById(R.id.page_title);
		phonNumber = (ClearEditText) findViewById(R.id.userphone);
		pwd_reg = (ClearEditText) findViewById(R.id.pwd_reg);
		codeEditText = (ClearEditText) findViewById(R.id.phonecode);
		timecountTextView = (TextView) findViewById(R.id.time_count);
		nomoretips_ureg = (TextView) findViewById(R.id.nomoretips_ureg);
		tips_check_ureg = (ImageView) findViewById(R.id.tips_check_ureg);
		bundle = getIntent().getExtras();
		// The launching intent must carry extras with a "title" string, since both the extras and
		// the title are dereferenced here without checks.
		Titletextview.setText(bundle.getString("title").toString());
		type = bundle.getInt("type");
	}

	// 设置监听事件
	private void setonclicklistener() {
		timecountTextView.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		nomoretips_ureg.setOnClickListener(this);
		findViewById(R.id.nomoretips_shengming).setOnClickListener(this);
		tips_check_ureg.setOnClickListener(this);
	}

	// 点击事件
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.tips_check_ureg:
				if (nomore) {
					tips_check_ureg.setImageDrawable(getResources().getDrawable(R.drawable.tips3));
					nomore = false;
				} else {
					tips_check_ureg.setImageDrawable(getResources().getDrawable(R.drawable.tiips3));
					nomore = true;
				}
				break;
			case R.id.time_count:
				// Only the length is checked, so any 11-character entry passes.
				if (phonNumber.getText().toString().length()!=11) {
					Toast.makeText(this, "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
					break;
				}
				phString = phonNumber.getText().toString();
				// The countdown starts in getData's success callback, not here, so a failed send
				// leaves the control clickable.
				getData(phString);
				break;
			case R.id.login_btn:
				if (phonNumber.getText().toString().length()!=11) {
					Toast.makeText(this, "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(pwd_reg.getText().toString())) {
					Toast.makeText(this, "输入密码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if (nomore) {
					if (TextUtils.isEmpty(codeEditText.getText().toString())) {
						Toast.makeText(UserRegActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						// The assignment refreshes phString from the field, so password-edit later
						// uses the number being submitted even if no code was requested for it.
						getData1(phString = phonNumber.getText().toString(), codeEditText.getText().toString());
					}
				} else {
					Toast.makeText(UserRegActivity.this, "请确认《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case R.id.nomoretips_shengming:
				intent = new Intent();
				intent.setClass(UserRegActivity.this, WebActivity.class);
				intent.putExtra("url", shengmingUrl);
				startActivity(intent);
				break;
			case R.id.nomoretips_ureg:
				intent = new Intent();
				intent.setClass(UserRegActivity.this, WebActivity.class);
				intent.putExtra("url", termsUrl);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the control and restores its text and background so another code can be
			// requested.
			timecountTextView.setText("重新验证");
			timecountTextView.setClickable(true);
			timecountTextView.setBackgroundResource(R.drawable.btn_min);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			timecountTextView.setClickable(false);
			// Integer division truncates: for example, 59400 ms remaining shows "59秒".
			timecountTextView.setText(millisUntilFinished / 1000+"秒");
			timecountTextView.setBackgroundResource(R.drawable.btn_min_unpress);
		}
	}

	// ************************************发送验证码***************************************************
	public void getData(String phone) {
		// Type 1 asks reg-sms-code and any other type asks sms-code, with the phone sent as
		// "mobile".
		HttpUtils.loadData(this, true, type==1?"reg-sms-code":"sms-code", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				time.start();
				Toast.makeText(UserRegActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(UserRegActivity.this, "验证码获取失败，请检查网络。", Toast.LENGTH_SHORT).show();
			}
		}, "mobile", phone);
	}

	public void getData1(String phone, String code) {
		HttpUtils.loadData(this, true, "sms-code-check", new HttpUtils.MyAsyncHttpResponseHandler() {

			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				// Runs only after the code check succeeds, and reads the password and code from
				// their fields at that moment.
				getData_checkPassWord(pwd_reg.getText().toString(), codeEditText.getText().toString());
			}
		}, "mobile", phone, "code", code, "短信验证失败");
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call made by SMS_helper during onCreate.
		this.unregisterReceiver(smsReceiver);
	}

	public void getData_checkPassWord(final String password, String code) {
		// Always sends type "1" and uses phString as the mobile, whatever the activity's type
		// field holds.
		HttpUtils.loadData(this, true, "password-edit", new HttpUtils.MyAsyncHttpResponseHandler() {

			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				// Saves the phone and password under the "login" preferences with commit, which
				// writes synchronously, and stores the server's userId through SPUtil before
				// branching on type.
				getSharedPreferences("login", Context.MODE_PRIVATE).edit()
						.putString("username", phonNumber.getText().toString()).putString("password", password)
						.commit();
				SPUtil.put("sp_logininfo", "userId", response.optString("userId"));
				// Registration finishes only from huanXinAdd's success; other types finish right
				// here with RESULT_OK.
				if (type == 1) {
					huanXinAdd(response.optString("userId"));
				} else {
					Toast.makeText(UserRegActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(UserRegActivity.this, "验证码获取失败，请检查网络。", Toast.LENGTH_SHORT).show();
			}
		}, "mobile", phString, "code", code, "type", "1", "password", password);
	}

	public void huanXinAdd(final String userId) {
		HttpUtils.loadData(this, true, "huanxin-add", new HttpUtils.MyAsyncHttpResponseHandler() {

			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				// Fire-and-forget: its handler overrides no callbacks, and the activity finishes
				// without waiting for a reply.
				HttpUtils.loadData(UserRegActivity.this, false, "integral-add", new HttpUtils.MyAsyncHttpResponseHandler(), "userId", userId, "value", "register");
				Toast.makeText(UserRegActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}

		}, "userId", userId);
	}

}
