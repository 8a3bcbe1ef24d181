/*
 * Hosts a WebView that loads a templated home URL once the network is judged ready. onCreate
 * builds a loading strip above a hidden WebView, optionally opens an APN, reads stored credentials
 * and the device ID, and configures the WebView. The first onResume starts a ConnectionWaiter
 * thread, which posts countdown messages to handler while it polls. It then loads the home URL on
 * the UI thread and posts a final message that swaps the strip for the WebView. Links with x:
 * prefixes become system intents, and the options menu reloads the page, toggles the APN or exits.
 */
package com.ue.asf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ue.asf.util.APNUtil;
import com.ue.asf.util.Common;
import com.ue.asf.util.HttpClient;
import com.ue.asf.util.Log;

public class APNWebViewActivity extends Activity {

	
	public static final int ITEM_HOME_ID = Menu.FIRST;
	public static final int ITEM_APN_SET_ID = Menu.FIRST + 1;
	public static final int ITEM_NET_SET_ID = Menu.FIRST + 2;
	public static final int ITEM_ABOUT_ID = Menu.FIRST + 3;
	public static final int ITEM_EXIT_ID = Menu.FIRST + 4;
	/**
	 * The SharedPreferences file that onCreate reads for the USERID and PASSWORD entries.
	 */
	public static final String PREFS_NAME = "IE_CONFIG";
	
	//启用或禁用APN拨号,默认：禁用
	protected boolean bAPN=false;
	
	private WebView webView = null;
	/**
	 * Created only when bAPN is true; the APN menu entries that use it are likewise added only
	 * then.
	 */
	private APNUtil apnUtil = null;
	protected MenuItem apnMenuItem = null;
	
	/**
	 * Set true when apnUtil.open returns non-null and false when close returns non-null. It drives
	 * the toggle's label and check mark.
	 */
	private boolean apnConnected = false;

	protected String testUrl="http://www.baidu.com";
	/**
	 * A template whose bracketed placeholders loadHomeUrl replaces with ip, userID, passwordMD5
	 * and key.
	 */
	protected String homeURL="http://[ip]?cid=[cid]&psd=[psd]&key=[key]";
	protected String ip = "";
	protected String key = "";
	protected String passwordMD5 = "";
	
	protected String userID = "13000000000";
	protected String password = "111111";
	

	private SharedPreferences prefs = null;

	private final Activity activity = this;
	/**
	 * Guards onResume so the waiter thread starts only once. The HOME menu item clears it, so the
	 * next resume starts another waiter.
	 */
	private boolean urlLoaded = false;

	protected LinearLayout loadingLayout = null;
	protected LinearLayout mainLayout=null;

	/**
	 * The poll count, written by the waiter thread and read by handler on the UI thread; -1 means
	 * waiting has ended.
	 */
	private int waitSeconds = 0;

	private TextView loadingText = null;

	@Override
	protected void onResume() {
	    super.onResume();

	    if (!urlLoaded) {
		urlLoaded = true;
		new Thread(new ConnectionWaiter()).start();
	    }
	}

	
	private Handler handler = new Handler() {
	    @Override
	    public final void handleMessage(final Message msg) {
		// Message 1 updates the countdown text or, once waitSeconds is -1, reveals the WebView.
		// Message 2 reattaches mainLayout, reveals the WebView and loads the home page.
		switch (msg.what) {
		case 1:
		    if (-1 == APNWebViewActivity.this.waitSeconds) {
			APNWebViewActivity.this.loadingLayout.setVisibility(View.GONE);
			APNWebViewActivity.this.webView.setVisibility(View.VISIBLE);
		    } else {
			APNWebViewActivity.this.loadingText.setText("加载中，请等待(" + APNWebViewActivity.this.waitSeconds + ")...");
		    }
		    break;
		case 2:
		    try {
			setContentView(APNWebViewActivity.this.mainLayout);
			APNWebViewActivity.this.loadingLayout.setVisibility(View.GONE);
			APNWebViewActivity.this.webView.setVisibility(View.VISIBLE);
			loadHomeUrl();
		    } catch (Exception e) {
			Log.d(e.getMessage());
		    }
		    break;
		}
	    }
	};

	final class ConnectionWaiter implements DownloadListener, Runnable {
	    private APNWebViewActivity activity = APNWebViewActivity.this;

	    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype,
		    final long contentLength) {
	    }

	    @Override
	    public final void run() {
		// The loop runs only while bAPN is set and the test request fails. With waitSeconds
		// starting at 0, it breaks after the eleventh one-second sleep, when the count reaches 11.
		try {
			// 等待网络可用，最多约10秒
			while (bAPN&&!HttpClient.test(testUrl)) {
			Thread.sleep(1000, 0);
				APNWebViewActivity.this.waitSeconds++;
				this.activity.handler.sendEmptyMessageDelayed(1, 0);
			if (activity.waitSeconds > 10) break;
		    }
		    // Marks completion before the final message, so handler hides the loading strip
		    // instead of showing a count.
		    APNWebViewActivity.this.waitSeconds = -1;
		    // WebView calls must run on the UI thread, so the load is posted there rather than
		    // made from this worker.
		    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    activity.loadHomeUrl();
			}
		    });
		    this.activity.handler.sendEmptyMessageDelayed(1, 0);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}

	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mainLayout=new LinearLayout(this);
		this.loadingLayout = new LinearLayout(this);
		this.mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		TextView loadingText = new TextView(this);
		loadingText.setText("示例应用 ver 0.1\r\nBy Author 2012\r\nhttp://www.vendor.example");
		this.loadingText = new TextView(this);
		this.loadingText.setText("加载中，请等待(0)...");
		ProgressBar pb = new ProgressBar(this);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER_VERTICAL;
		loadingText.setLayoutParams(p);
		this.loadingText.setLayoutParams(p);
		pb.setLayoutParams(p);

		this.loadingLayout.addView(loadingText);
		this.loadingLayout.addView(pb);
		this.loadingLayout.addView(this.loadingText);

		this.webView = new WebView(this);
		this.mainLayout.addView(this.loadingLayout);
		this.mainLayout.addView(this.webView);
		// Stays invisible until handler receives the waiter's final message.
		this.webView.setVisibility(View.INVISIBLE);
		
		this.setContentView(this.mainLayout);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// A non-null result from open counts as success and is logged.
		if (bAPN) {
			this.apnUtil = new APNUtil(this);
			String reset = this.apnUtil.open();
			if (reset != null) {
				Log.d("打开接入点[" + reset + "]成功！");
				this.apnConnected = true;
			}
		}

		this.prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		userID = this.prefs.getString("USERID", userID);
		// A missing PASSWORD reads as empty, not as the field's default.
		password = this.prefs.getString("PASSWORD", "");
		TelephonyManager tm = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
		// getDeviceId may return null; loadHomeUrl substitutes an empty string for [key] in that
		// case.
		key = tm.getDeviceId();
		WebSettings ws = this.webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setSupportMultipleWindows(true);
		ws.setAllowFileAccess(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.setWebChromeClient(new WebChromeClient() {
		    @Override
		    public final boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
			new AlertDialog.Builder(APNWebViewActivity.this.activity).setTitle("提示").setMessage(message)
				.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
				    public final void onClick(final DialogInterface dialog, final int which) {
					result.confirm();
				    }
				}).setCancelable(false).create().show();
			return true;
		    }
		});
		this.webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
			if (url.startsWith("x:http#")) {
			    // Skips the seven-character prefix x:http# and hands the rest to an external
			    // ACTION_VIEW activity.
			    url = url.substring(7);
			    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			    APNWebViewActivity.this.startActivity(browserIntent);
			    return true;
			} else if (url.startsWith("x:npd#")) {
			    // Launches a fixed app package only when the package manager returns a launch
			    // intent for it. The link is consumed either way.
			    Intent npdIntent = APNWebViewActivity.this.activity.getPackageManager().getLaunchIntentForPackage("com.ebensz.notepad");
			    if (npdIntent != null) {
				APNWebViewActivity.this.startActivity(npdIntent);
			    }
			    return true;
			} else if (url.startsWith("x:tel#")) {
			    String telNum = url.substring(6);
			    Intent callIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + telNum));
			    APNWebViewActivity.this.startActivity(callIntent);
			    return true;
			} else if (url.startsWith("x:sms#")) {
			    String smsNum = url.substring(6);

			    Intent smsIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + smsNum));

			    smsIntent.putExtra("sms_body", "");
			    APNWebViewActivity.this.startActivity(smsIntent);
			    return true;
			}
			return false;
		    }

		});

	}

	

	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// HOME is always added. The APN entries are added only when bAPN is set, with the toggle's
		// label fixed from apnConnected at creation.
		menu.add(Menu.NONE, ITEM_HOME_ID, Menu.NONE, "HOME");
		if(bAPN){
			SubMenu subMenuHelp = menu.addSubMenu("配置");
			this.apnMenuItem = subMenuHelp.add(Menu.NONE, ITEM_NET_SET_ID, 1, (this.apnConnected ? "关闭":"打开").concat("APN"));
			this.apnMenuItem.setCheckable(true);
			this.apnMenuItem.setChecked(this.apnConnected);
			subMenuHelp.add(1, ITEM_APN_SET_ID, 1, "APN设置");
		}
		
		menu.add(Menu.NONE, ITEM_EXIT_ID, 2, "退出");
		return true;
	}

	private void loadHomeUrl() {
		// Placeholders are replaced literally; key is null-guarded because the device ID may be
		// missing.
		this.webView.loadUrl(this.homeURL
			.replace("[ip]", this.ip)
			.replace("[cid]", this.userID)
			.replace("[psd]", this.passwordMD5)
			.replace("[key]", this.key==null?"":this.key)
				);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ITEM_HOME_ID:
		    // Clearing urlLoaded lets the next onResume start a fresh waiter, in addition to this
		    // direct load.
		    this.urlLoaded = false;
		    loadHomeUrl();
		    return true;
		case ITEM_NET_SET_ID:
			// Opens or closes the APN according to apnConnected. The state flips only on a
			// non-null result, and only the check mark is updated, not the label.
			String msg = null;
			if(!this.apnConnected){
				msg = this.apnUtil.open();
				if (msg != null) {
					Log.d(msg);
					this.apnConnected=true;
				}
			}else{
				msg = this.apnUtil.close();
				if (msg != null) {
					Log.d(msg);
					this.apnConnected=false;
				}
			}
			
			this.apnMenuItem.setChecked(this.apnConnected);
			break;
		case ITEM_APN_SET_ID:
			Common.open(APNWebViewActivity.this,"com.android.settings","com.android.settings.ApnSettings");
			break;
		case ITEM_ABOUT_ID:
			APNWebViewActivity.alert(this, "关于", "By Author 2012\r\nhttp://www.vendor.example");
			break;
		case ITEM_EXIT_ID:
			// Closes the APN before finishing when APN use is enabled, since apnUtil is null
			// otherwise.
			if(bAPN){
				msg = this.apnUtil.close();
				if (msg != null) {
					Log.d(msg);
				}
			}
			
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public static void alert(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);  
		builder.setTitle(title);  
		builder.setMessage(message);  
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {  
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  
		        dialog.dismiss();  
		    }  
		});  
		builder.show();  
	}

	 public void onDraw(Canvas canvas) {
	 
	 }

}
