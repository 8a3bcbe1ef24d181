/*
 * Runs the sign-in screen. It supports phone-plus-SMS-code login, silent re-login from stored
 * credentials, and QQ or WeChat OAuth login. Every path ends in a server "login" request whose
 * JSON reply is saved to SharedPreferences. After that, the chat SDK login runs, preceded by
 * server-side chat registration when the reply's huanxin value is not 1. While this happens a
 * fading splash overlay may be playing. The flags isLoginSuccess and isAnimationFinish, checked
 * under a lock on the activity, make whichever of login or animation finishes last open the next
 * screen. The get-code button runs a once-per-second countdown through a Handler-posted Runnable.
 */
package com.alnofen.massage.newUI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.honey.auth.util.HttpUtils;
import com.honey.auth.util.HttpUtils.MyAsyncHttpResponseHandler;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.MainAct;
import com.alnofen.massage.activity.MainActivity;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.hx.DemoApplication;
import com.alnofen.massage.hx.DemoHXSDKHelper;
import com.alnofen.massage.hx.User;
import com.alnofen.massage.hx.UserDao;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.StringUtils;
import com.alnofen.massage.widget.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Progress dialog for the OAuth flow; it is created in the auth listener's onStart and
	 * dismissed on error, cancel, a missing uid, or when platform info arrives.
	 */
	private ProgressDialog pd;
	private ClearEditText phonenumber_edittext;
	/**
	 * Assigned from the server's login reply; huanXinEdit sends this value as "userId".
	 */
	private String userId;
	private EditText edt_vcode;
	private Button tvGetvcode;
	private Button bnt_login;
	private SharedPreferences sp;
	/**
	 * Social SDK controller; the SSO handlers registered in initView are looked up again through
	 * its config in onActivityResult.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	/**
	 * username, pwd and type are loaded from the "login" prefs by autoLogin and then replaced by
	 * server replies; type is sent as "type" and is "0" for password login, "4" for SMS-code
	 * login, "1" for WeChat and "2" for QQ.
	 */
	private String username;
	private String pwd;
	private String type;
	/**
	 * OAuth uid from the authorization bundle, later copied into qq_uid or weixin_uid depending on
	 * the platform.
	 */
	private String uid;
	private String qq_uid;
	private String qq_screen_name;
	private String qq_profile_image_url;
	private String weixin_uid;
	private String weixin_nick_name;
	private String weixin_head_image_url;
	private ImageView mImageView;
	private RelativeLayout mImageViewBg;
	/**
	 * Set once login fully succeeds; onAnimationEnd reads it to navigate if login finished while
	 * the splash was still fading.
	 */
	private boolean isLoginSuccess;
	/**
	 * Starts true so that when no animation runs, a completed login navigates at once;
	 * showAnimation clears it only while a fade is in progress.
	 */
	private boolean isAnimationFinish = true;

	/**
	 * Seconds left on the code button; reset to 60 on every successful code request and
	 * decremented by CountDown.
	 */
	private int mVcodeCountDownTime = 60;	//初始值
	private Handler mHandler = new Handler();
	private CountDown mVcodeCountDown = new CountDown();
	
	// 分享内容的监听器
	SnsPostListener mSnsPostListener = new SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			if (eCode == 200) {
				Toast.makeText(LoginActivity.this, "分享成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginActivity.this,
						"分享失败 : error code : "	+ eCode, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_login);
		// The "login" prefs hold the credentials and third-party profile fields that autoLogin
		// reads back.
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		initView();
	}
	
	private void initView() {
		phonenumber_edittext = (ClearEditText) findViewById(R.id.phonenumber_edittext);
		edt_vcode = (EditText) findViewById(R.id.edt_vcode);
		bnt_login = (Button) findViewById(R.id.bnt_login);
		tvGetvcode = (Button) findViewById(R.id.bnt_getvcode);
		bnt_login.setOnClickListener(this);
		tvGetvcode.setOnClickListener(this);
		
		findViewById(R.id.QQlogin).setOnClickListener(this);
		findViewById(R.id.WeiXinlogin).setOnClickListener(this);
		mImageView = (ImageView) findViewById(R.id.img_ad);
		mImageViewBg = (RelativeLayout) findViewById(R.id.img_blackbg);
		// QQ and QZone handlers must be registered before doOauthVerify is called for
		// SHARE_MEDIA.QQ.
		addQZoneQQPlatform();

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(LoginActivity.this,
				"YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();

		// A second WeChat handler; setToCircle(true) below makes this one the moments target,
		// while the first serves plain WeChat.
		UMWXHandler wxCircleHandler = new UMWXHandler(LoginActivity.this,
				"YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// showAnimation runs before autoLogin so that isAnimationFinish is already false during a
		// fade; autoLogin then passes false as needDialog for third-party login, and no dialog
		// covers the splash.
		showAnimation();
		autoLogin();
	}
	
	private void showAnimation() {
		// "isnew" defaults to true, so a first launch opens MainAct immediately and hides the
		// overlay instead of animating.
		boolean isNew = getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isnew", true);
		if(isNew) {
			Intent intent = new Intent();
			intent.setClass(this, MainAct.class);
			startActivity(intent);
			mImageViewBg.setVisibility(View.GONE);
		} else {
			// A caller can pass needAnimation=false to hide the overlay and skip the fade;
			// isAnimationFinish then stays true.
			if(getIntent() != null && !getIntent().getBooleanExtra("needAnimation", true)) {
				mImageViewBg.setVisibility(View.GONE);
				return;
			}
			// Fades the ad image from half to full opacity over 1000 ms; login results that arrive
			// meanwhile wait for onAnimationEnd.
			AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
			animation.setDuration(1000);
			isAnimationFinish = false;
			
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					// Locks on the activity, the same lock loginHuanXin's success path uses, so
					// the two flags are read and written consistently.
					synchronized (LoginActivity.this) {
						// Hides the overlay only when no stored login is being tried: type is not
						// 1, 2 or 3 and either username or pwd is empty. For example, type "0"
						// with an empty password hides it, while type "2" keeps it until the login
						// result.
						if(!"1".equals(type) && !"2".equals(type) && !"3".equals(type) && (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd))) {
							mImageViewBg.setVisibility(View.GONE);
						}
						isAnimationFinish = true;
						// Login already completed during the fade, so this callback is the one
						// that opens MainActivity.
						if(isLoginSuccess) {
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							
							HttpUtils.IntegralAdd(LoginActivity.this, "login");
							startActivity(intent);
							finish();
						}
					}
				}
			});
			mImageView.startAnimation(animation);
		}
	}
	
	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// All values default to "", and an empty type falls through to loginWithPwd, which returns
		// at once when no password is stored.
		type = sp.getString("otherlogintype", "");
		username = sp.getString("username", "");
		pwd = sp.getString("password", "");

		if ("2".equals(type)) {// qq登录

			qq_uid = sp.getString("qq_uid", "");
			qq_screen_name = sp.getString("qq_screen_name", "");
			qq_profile_image_url = sp.getString("qq_profile_image_url", "");

			// needDialog is isAnimationFinish: false while the splash fades and true when the fade
			// was skipped.
			getData_everylogin(qq_uid, qq_screen_name, qq_profile_image_url, isAnimationFinish);
		} else if ("1".equals(type)) {// weixin登录

			weixin_uid = sp.getString("weixin_uid", "");
			weixin_nick_name = sp.getString("weixin_nick_name", "");
			weixin_head_image_url = sp.getString("weixin_head_image_url", "");

			getData_everylogin(weixin_uid, weixin_nick_name, weixin_head_image_url, isAnimationFinish);
		} else {// 手机号登录
			// Every type other than "1" and "2" reaches this branch, including "0", which
			// loginSuccess stores after both password and SMS-code logins.
			loginWithPwd(true);
		}
	}

	private void addQZoneQQPlatform() {
		// 添加qq分享或者qq登录
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(LoginActivity.this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqHandler.setTargetUrl("http://www.umeng.com");
		qqHandler.addToSocialSDK();
		// 添加qq空间分享
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
	}

	@Override
	public void onClick(View arg0) {
		// 点击事件
		final Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.QQlogin:
			login(SHARE_MEDIA.QQ);
			break;
		case R.id.WeiXinlogin:
			login(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.bnt_getvcode:	//发送验证码
			String phoneNum = phonenumber_edittext.getText().toString().trim();
			
			// The phone number is trimmed, then checked for emptiness and format before any
			// request is sent; each failure shows a toast and sends nothing.
			if(TextUtils.isEmpty(phoneNum)) {
				showToast("请输入手机号");
				break;
			}

			if(!StringUtils.isPhoneNumber(phoneNum)) {
				showToast("请输入正确的手机号");
				break;
			}
			getVCode(phoneNum);
			break;
		case R.id.bnt_login:	//登录
			onLoginButtonPress(true);
			break;
		default:
			break;
		}
	}
	
	private void getVCode(final String phoneNum) {
		HttpUtils.loadData(this, true, "sms-code-login",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject json) throws Exception {
						// The button is disabled only after the server accepts the request, so a
						// failed request leaves it clickable.
						tvGetvcode.setClickable(false);
						mVcodeCountDownTime = 60;
						// post runs the first CountDown tick on the main thread right away,
						// showing "(60s)".
						mHandler.post(mVcodeCountDown);
					}
				}, "mobile", phoneNum);
	}
	
	private void loginWithPwd(final boolean needDialog) {
		// Without a stored password there is nothing to send; the overlay is then left to
		// onAnimationEnd to hide.
		if (TextUtils.isEmpty(pwd)) {
			return;
		}
		type = "0";
		HttpUtils.loadData(this, needDialog, "登录中...", "login",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Checks the raw body separately from the parsed callback: a body without
						// "true", or one that is not valid JSON, hides the overlay and marks the
						// animation finished so the form becomes usable.
						if(!content.contains("true")) {
							mImageViewBg.setVisibility(View.GONE);
							isAnimationFinish = true;
						}
						try {
							new JSONObject(content);
						} catch (JSONException e) {
							mImageViewBg.setVisibility(View.GONE);
							isAnimationFinish = true;
						}
					}

					@Override
					public void onMySuccess(JSONObject json) throws Exception {
						// Forwards needDialog so the chat login's dialog matches this request's
						// dialog setting.
						loginSuccess(json, needDialog);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mImageViewBg.setVisibility(View.GONE);
						isAnimationFinish = true;
					}
				}, "username", username, "password", pwd, "type", type, "登录失败");
	}

	/**
	 * 登录
	 */
	private void onLoginButtonPress(final boolean needDialog) {
		// Only checks that the fields are non-empty; the phone format check happens only when a
		// code is requested.
		if (TextUtils.isEmpty(phonenumber_edittext.getText().toString())) {
			Toast.makeText(getApplicationContext(), "手机号不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(edt_vcode.getText().toString())) {
			Toast.makeText(getApplicationContext(), "验证码不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Type "4" tells the server this is a phone number plus SMS code login, sent as "username"
		// and "checkCode".
		type = "4";
		HttpUtils.loadData(this, needDialog, "登录中...", "login",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if(!content.contains("true")) {
							mImageViewBg.setVisibility(View.GONE);
							isAnimationFinish = true;
						}
						try {
							new JSONObject(content);
						} catch (JSONException e) {
							mImageViewBg.setVisibility(View.GONE);
							isAnimationFinish = true;
						}
					}

					@Override
					public void onMySuccess(JSONObject json) throws Exception {
						loginSuccess(json, needDialog);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mImageViewBg.setVisibility(View.GONE);
						isAnimationFinish = true;
					}
				}, "username", phonenumber_edittext.getText().toString().trim(),
						"checkCode", edt_vcode.getText().toString().trim(),"type", type, "登录失败");
	}
	
	/**
	 * 登录成功之后的
	 */
	private void loginSuccess(JSONObject json, boolean needDialog) {
		// Writes login data to two stores: "sp_logininfo" through SPUtil and the "login" prefs
		// through this editor, which autoLogin reads.
		SharedPreferences.Editor editor = sp.edit();
		userId = json.optString("userId");
		username = json.optString("userName");
		// The reply's "pw" becomes pwd, which is stored for auto-login and is also what
		// loginHuanXin hashes into the chat password.
		pwd = json.optString("pw");
		SPUtil.put("sp_logininfo", "userId", userId);
		// Push id is the user id with hyphens removed, for example "ab-12-cd" becomes "ab12cd".
		SPUtil.put("sp_logininfo", "jPush_userId", userId.replaceAll("-", "").trim());
		SPUtil.put("sp_logininfo", "userName", json.optString("userName"));
		SPUtil.put("sp_logininfo", "password", json.optString("pw"));
		SPUtil.put("sp_logininfo", "mobile", json.optString("mobile"));
		String nickNamestr = json.optString("nickName");
		// Strips any double-quote characters from the nickname before it is stored.
		String nickName = nickNamestr.replaceAll("\"", "").trim();
		
		boolean activity99 = json.optBoolean("activity99");
		boolean activity365 = json.optBoolean("activity365");
		String activityId99 = json.optString("activityId99");
		String activityId365 = json.optString("activityId365");
		SPUtil.put("sp_logininfo", "activity99", activity99);
		SPUtil.put("sp_logininfo", "activity365", activity365);
		SPUtil.put("sp_logininfo", "activityId99", activityId99);
		SPUtil.put("sp_logininfo", "activityId365", activityId365);
		SPUtil.put("sp_logininfo", "commodityId99", json.optString("commodity99Id"));
		SPUtil.put("sp_logininfo", "commodityId365", json.optString("commodity365Id"));
		
		// otherlogintype is always "0" here, so after an SMS-code login the next autoLogin uses
		// the stored password path.
		editor.putString("userId", userId)
			.putString("username", username)
			.putString("password", pwd)
			.putString("otherlogintype", "0")
			.putString("nickName", nickName)
			.putString("mobile", json.optString("mobile"))
			.putString("headImage", json.optString("headImage"))
			.putString("other_invite_code", json.optString("other_invite_code"))
			.putString("hintData", json.optString("hintData"))
			.putString("prescriptionShareHint", json.optString("prescriptionShareHint"));
		editor.commit();
		try {
			// customerServiceValue is split on "#" as id#phone, for example "u1#400" gives
			// serviceUserId "u1" and servicePhone "400". Without a "#", index [1] throws, the
			// catch logs it, and commit is never reached, so none of these three keys is written.
			String serviceInfo = json.optString("customerServiceValue");
			getSharedPreferences("serviceInfo", MODE_PRIVATE).edit()
			.putString("serviceUserId", serviceInfo.split("#")[0])
			.putString("serviceRemark", json.optString("customerServiceRemark"))
			.putString("servicePhone", serviceInfo.split("#")[1]).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		SPUtil.put("sp_logininfo", "huanxin_type",json.optString("huanxin"));
		// huanxin is parsed as an int; 1 means a chat account exists and login can go ahead, and
		// any other number goes to registration through huanXinAdd.
		if (1 == Integer.parseInt(json.optString("huanxin"))) {
			//判断是否登录过环信
			if (!DemoHXSDKHelper.getInstance().isLogined()) {
				// The chat SDK has no session yet, so log in with pwd as the hash source.
				loginHuanXin(username, pwd, true, needDialog);
			} else {
				//已登录过环信，更新当前用户昵称
				if (!EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim())) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				isLoginSuccess = true;
				// Navigates only if the splash is done or the overlay is hidden; otherwise
				// onAnimationEnd navigates once the fade ends.
				if(isAnimationFinish || mImageViewBg.getVisibility() == View.GONE) {
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					HttpUtils.IntegralAdd(LoginActivity.this, "login");
					startActivity(intent);
					finish();
				}
			}
		} else {
			huanXinAdd(username, pwd);
		}
	}
	
	/**
	 * With defaultShow the label is reset to its default text; otherwise it shows "(Ns)" when time
	 * is 0 or more. Clickability is changed only when it differs from the requested state.
	 */
	public void changeGetVCodeBtnState(boolean defaultShow, boolean isClickable, int time) {
		if(tvGetvcode.isClickable() != isClickable) {
			tvGetvcode.setClickable(isClickable);
		}
		if(defaultShow) {
			tvGetvcode.setText("获取验证码");
		} else if(time >= 0) {
			tvGetvcode.setText("(" + time + "s)");
		}
	}

	/**
	 * Starts OAuth for the platform; a non-empty uid leads on to getUserInfo, and a missing uid,
	 * an error or a cancel shows a toast and dismisses pd.
	 */
	private void login(SHARE_MEDIA platform) {
		mController.doOauthVerify(LoginActivity.this, platform,
				new UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						// The dialog cannot be cancelled by the user and is shown only while the
						// activity is not finishing.
						pd = new ProgressDialog(LoginActivity.this);
						pd.setCancelable(false);
						pd.setMessage("加载中...");
						if (!LoginActivity.this.isFinishing()) {
							pd.show();
						}
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this,
						"授权错误", Toast.LENGTH_SHORT).show();
						if (null != pd && pd.isShowing()) {
							pd.dismiss();
						}
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// 获取uid
						uid = value.getString("uid");
						if (!TextUtils.isEmpty(uid)) {
							// uid不为空，获取用户信息
							getUserInfo(platform, value);
							
						} else {
							Toast.makeText(LoginActivity.this,
									"授权失败...", Toast.LENGTH_SHORT).show();
							if (null != pd && pd.isShowing()) {
								pd.dismiss();
							}
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this,
								"授权取消", Toast.LENGTH_SHORT).show();
						if (null != pd && pd.isShowing()) {
							pd.dismiss();
						}
					}
				});
	}

	/**
	 * 获取授权平台的用户信息
	 *
	 * @param platform
	 * @param value
	 */
	private void getUserInfo(final SHARE_MEDIA platform, Bundle value) {
		// 获取相关授权信息
		mController.getPlatformInfo(LoginActivity.this, platform,
				new UMDataListener() {
					@Override
					public void onStart() {
						Toast.makeText(LoginActivity.this, "获取平台数据开始...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// The dialog is dismissed before the status check, so it closes on both
						// success and error.
						if (null != pd && pd.isShowing()) {
							pd.dismiss();
						}
						if (status == 200 && info != null) {
							SharedPreferences.Editor editor = getSharedPreferences(
									"login", Context.MODE_PRIVATE).edit();
							// Only "qq" and "weixin" are handled; any other platform returns
							// status 200 without doing anything further.
							if ("qq".equals(platform.toString())) {
								type = "2";
								if (!TextUtils.isEmpty(uid)) {
									qq_uid = uid;
									editor.putString("qq_uid", uid);
								}
								// Only non-empty profile values overwrite the fields and prefs, so
								// a blank value keeps the previously saved one.
								if(!TextUtils.isEmpty(info
										.get("screen_name").toString())) {
									qq_screen_name = info
										.get("screen_name").toString();
									editor.putString("qq_screen_name",
										qq_screen_name);
								}
								if(!TextUtils.isEmpty(info
										.get("profile_image_url")
										.toString())) {
									qq_profile_image_url = info
										.get("profile_image_url").toString();
									editor.putString(
										"qq_profile_image_url",
										qq_profile_image_url);
								}
								editor.commit();
								// Interactive logins always pass needDialog true, unlike
								// auto-login, which depends on the splash state.
								getData_everylogin(qq_uid, qq_screen_name,
										qq_profile_image_url, true);
							} else if ("weixin".equals(platform.toString())) {
								type = "1";
								if (!TextUtils.isEmpty(uid)) {
									weixin_uid = uid;
									editor.putString("weixin_uid", uid);
								}
								if (!TextUtils.isEmpty(info
										.get("nickname").toString())) {
									weixin_nick_name = info
											.get("nickname").toString();
									editor.putString(
											"weixin_nick_name",
											weixin_nick_name);
								}
								if (!TextUtils.isEmpty(info
										.get("headimgurl")
										.toString())) {
									weixin_head_image_url = info
											.get("headimgurl")
											.toString();
									editor.putString(
											"weixin_head_image_url",
											weixin_head_image_url);
								}
								editor.commit();
								getData_everylogin(weixin_uid,
										weixin_nick_name,
										weixin_head_image_url, true);
							} 
						} else {
							// A non-200 status or null info is reported to analytics and logged;
							// the user sees no toast.
							String eString = String
									.format("get platform info error, platform %s, status %d",
											platform, status);
							MobclickAgent.reportError(LoginActivity.this, eString);
							Log.d("TestData", "发生错误：" + eString);
						}
					}
				});
	}

	/**
	 * @Title: getData_everylogin
	 * @Description: 每次登陆获取数据
	 */
	protected void getData_everylogin(String openId, String nickName, String imageUrl, final boolean needDialog) {
		// Server login for QQ or WeChat users, sending the OAuth openId, nickname, avatar URL,
		// expertType "0" and the current type.
		HttpUtils.loadData(this, needDialog, "登录中...", "login",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject json) throws Exception {
						boolean activity99 = json.optBoolean("activity99");
						boolean activity365 = json.optBoolean("activity365");
						String activityId99 = json.optString("activityId99");
						String activityId365 = json.optString("activityId365");
						SPUtil.put("sp_logininfo", "activity99", activity99);
						SPUtil.put("sp_logininfo", "activity365", activity365);
						SPUtil.put("sp_logininfo", "activityId99", activityId99);
						SPUtil.put("sp_logininfo", "activityId365", activityId365);
						SPUtil.put("sp_logininfo", "commodityId99", json.optString("commodity99Id"));
						SPUtil.put("sp_logininfo", "commodityId365", json.optString("commodity365Id"));
						SPUtil.put("sp_logininfo", "mobile", json.optString("mobile"));

						SharedPreferences.Editor editor = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
						// Unlike the surrounding optString calls, getString requires "userId" to
						// be present in the reply.
						userId = json.getString("userId");
						username = json.optString("userName");
						String nickNamestr = json.optString("nickName");
						String nickName = nickNamestr.replaceAll("\"", "").trim();
						SPUtil.put("sp_logininfo", "userId", userId);
						SPUtil.put("sp_logininfo", "jPush_userId", userId.replaceAll("-", "").trim());
						
						String serviceInfo = json.optString("customerServiceValue");
						
						// Stores type ("1" or "2") as otherlogintype so that the next launch
						// repeats the third-party login; no password is saved on this path.
						editor.putString("userId", userId)
							.putString("username", username)
							.putString("nickName", nickName)
							.putString("mobile", json.optString("mobile"))
							.putString("headImage", json.optString("headImage"))
							.putString("otherlogintype", type)
							.putString("other_invite_code", json.optString("other_invite_code"))
							.putString("hintData", json.optString("hintData"))
							.putString("prescriptionShareHint", json.optString("prescriptionShareHint"));
						editor.commit();
						
                        try {
                        getSharedPreferences("serviceInfo", MODE_PRIVATE).edit()
                        .putString("serviceUserId", serviceInfo.split("#")[0])
                        .putString("serviceRemark", json.optString("customerServiceRemark"))
                        .putString("servicePhone", serviceInfo.split("#")[1])
                        .commit();
                        } catch (Exception e) {
                        	e.printStackTrace();
                        }
						
						// Here huanxin is compared as the string "1" rather than parsed as an int.
						if ("1".equals(json.getString("huanxin"))) {
							//判断是否登录过环信
							if (!DemoHXSDKHelper.getInstance().isLogined()) {
								// The chat password source is the first six characters of
								// username, for example "abcdef123" gives "abcdef", which is then
								// MD5-hashed; username must be at least six characters long.
								loginHuanXin(username, username.substring(0, 6), true, needDialog);
							} else {
								//已登录过环信，更新当前用户昵称
								if (!EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim())) {
									Log.e("LoginActivity", "update current user nick fail");
								}
								isLoginSuccess = true;
								if(isAnimationFinish || mImageViewBg.getVisibility() == View.GONE) {
									
									// No stored mobile number sends the user to BindMobileActivity
									// instead of MainActivity.
									if(TextUtils.isEmpty(SPUtil.get("sp_logininfo", "mobile", ""))){
										Intent intent = new Intent(LoginActivity.this, BindMobileActivity.class);
										startActivity(intent);
									}else{
										Intent intent = new Intent(LoginActivity.this, MainActivity.class);
										startActivity(intent);
									}

									HttpUtils.IntegralAdd(LoginActivity.this, "login");
									finish();
								}
							}
						} else {
							huanXinAdd(username, username.substring(0, 6));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A failed request hides the overlay so that the login form becomes
						// visible.
						mImageViewBg.setVisibility(View.GONE);
						isAnimationFinish = true;
					}
				}, "openId", openId, "nickName", nickName, "imageUrl",
				imageUrl, "expertType", "0", "type", type);
	}

	/**
	 * The first parameter is used as the chat user name and stored through setUserName; data6 is
	 * the plain source of the chat password.
	 */
	private void loginHuanXin(final String password, final String data6, boolean isAutoLogin, final boolean needDialog) {
		final String username = password;
		// 登陆
		final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
		pd.setMessage("登录中...");
		if(needDialog) {
			pd.show();
		}

		// The chat password is the uppercase MD5 hex of data6, 32 characters long.
		final String jiami_passWord = MD5(data6).toUpperCase();
		EMChatManager.getInstance().login(username,jiami_passWord,new EMCallBack() {
					@Override
					public void onSuccess() {
						if(pd.isShowing()) {
							pd.dismiss();
						}
						// The application keeps the raw user name and the hashed password, not the
						// plain data6.
						DemoApplication.getInstance().setUserName(password);
						DemoApplication.getInstance().setPassword(jiami_passWord);

						try {
							// ** 第一次登录或者之前logout后再登录，加载所有本地群和会话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							initializeContacts();
						} catch (Exception e) {
							e.printStackTrace();
							// 取好友或者群聊失败，不让进入主页面
							runOnUiThread(new Runnable() {
								public void run() {
									DemoApplication.getInstance().logout(null);
									Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
								}
							});
							return;
						}

						if (!EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim())) {
							Log.e("LoginActivity", "update current user nick fail");
						}
						
						// Uses the same lock as onAnimationEnd so that exactly one of the two sees
						// both flags set and opens the next screen.
						synchronized(LoginActivity.this) {
							isLoginSuccess = true;
							if(isAnimationFinish || mImageViewBg.getVisibility() == View.GONE) {
								
								if(TextUtils.isEmpty(SPUtil.get("sp_logininfo", "mobile", ""))){
									Intent intent = new Intent(LoginActivity.this, BindMobileActivity.class);
									startActivity(intent);
								}else{
									Intent intent = new Intent(LoginActivity.this, MainActivity.class);
									startActivity(intent);
								}
								HttpUtils.IntegralAdd(LoginActivity.this, "login");
								finish();
							}
						}
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(final int code, final String message) {
						runOnUiThread(new Runnable() {
							public void run() {
								// A chat login error still opens MainActivity, passing the user
								// name and the unhashed data6 as extras, then hides the overlay
								// and finishes.
								startActivity(new Intent(LoginActivity.this, MainActivity.class)
								.putExtra("username", username)
								.putExtra("password", data6));
								mImageViewBg.setVisibility(View.GONE);
								isAnimationFinish = true;
								finish();
							}
						});
					}
				});
	}

	/**
	 * 环信注册
	 * 
	 * @param username 用户名
	 */
	public void huanXinAdd(final String username, final String data6) {
		// Asks the server to create a chat account for the stored userId; on success it logs into
		// chat with needDialog true.
		HttpUtils.loadData(this, true, "huanxin-add",
				new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if(!content.contains("true")) {
							mImageViewBg.setVisibility(View.GONE);
							isAnimationFinish = true;
						}
						try {
							new JSONObject(content);
						} catch (JSONException e) {
							mImageViewBg.setVisibility(View.GONE);
							isAnimationFinish = true;
						}
					}
					
					@Override
					public void onMySuccess(JSONObject json) throws Exception {
						loginHuanXin(username, data6, false, true);
					}
				},"userId", SPUtil.get("sp_logininfo", "userId", ""));
	}

	/**
	 * @Title: huanXinEdit
	 * @Description: 环信更改资料
	 */
	public void huanXinEdit(final String username, final String password) {
		// Same flow as huanXinAdd but calls "huanxin-edit" with the userId field, then logs into
		// chat.
		HttpUtils.loadData(this, true, "huanxin-edit",
				new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(!content.contains("true")) {
					mImageViewBg.setVisibility(View.GONE);
					isAnimationFinish = true;
				}
				try {
					new JSONObject(content);
				} catch (JSONException e) {
					mImageViewBg.setVisibility(View.GONE);
					isAnimationFinish = true;
				}
			}
			
			@Override
			public void onMySuccess(JSONObject json) throws Exception {
				loginHuanXin(username, password, false, true);
			}
				},"userId",userId);
	}
	
	/**
	 * Returns "" if MD5 is unavailable; otherwise returns 32 lowercase hex characters, which
	 * loginHuanXin uppercases.
	 */
	public static String MD5(String str) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// The mask turns the signed byte into 0 to 255, for example -1 becomes 255, shown as
			// "ff"; values below 16 get a leading "0", so 10 becomes "0a".
			int val = md5Bytes[i] & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * 初始化环信联系人
	 */
	public void initializeContacts() {
		// Builds three fixed entries keyed by username (new-friends notice, group chat, robot
		// chat) and saves them both in memory and through UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User user = new User();
		user.setUsername("item_new_friends");
		user.setNick(getResources().getString(R.string.Application_and_notify));
		userlist.put("item_new_friends", user);
		User user2 = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		user2.setUsername("item_groups");
		user2.setNick(strGroup);
		user2.setHeader("");
		userlist.put("item_groups", user2);
		User user3 = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		user3.setUsername("item_robots");
		user3.setNick(strRobot);
		user3.setHeader("");
		userlist.put("item_robots", user3);

		// 存入内存
		DemoApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(LoginActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	/**
	 * 获取第三方平台回调的结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 100 with RESULT_OK reruns autoLogin, which rereads the saved prefs; other
		// results go on to the SSO handler.
		if(requestCode == 100 && resultCode == RESULT_OK) {
			autoLogin();
			return;
		}

		// The handler registered for this request code completes authorization, which in turn
		// fires the UMAuthListener set up in login.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Each tick shows the current value and then decrements it, so starting from 60 the label runs
	 * from "(60s)" down to "(0s)" about one second apart; after 0 it becomes -1 and the button is
	 * restored.
	 */
	class CountDown implements Runnable {

		@Override
		public void run() {
			changeGetVCodeBtnState(false, false, mVcodeCountDownTime);
			mVcodeCountDownTime--;
			if(mVcodeCountDownTime >= 0) {
				mHandler.postDelayed(this, 1000);
			} else {
				// Also drops any other pending posts of this runnable before the button is
				// re-enabled with its default label.
				mHandler.removeCallbacks(this);
				changeGetVCodeBtnState(true, true, 0);
			}
		}
	}
}
