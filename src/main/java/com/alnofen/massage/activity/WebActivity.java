/*
 * Shows the URL from the intent extras in a WebView with JavaScript enabled, choosing the zoom
 * settings, the title and a share button from the "fromWhere" extra. onCreate starts loading the
 * URL, then sets the client and settings, and registers ContactPlugin as "contact" so page scripts
 * can open study items or show toasts. Pause, resume and destroy are passed on to the WebView. The
 * intent must carry extras, since bundle is read directly.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;

public class WebActivity extends BaseActivity implements
		View.OnClickListener {
	WebView imgweb;
	SharedPreferences info;
	Bundle bundle;
	private ImageView list_share;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		findViewById(R.id.back).setOnClickListener(this);
		bundle = getIntent().getExtras();
		// The title extra replaces the page title only when it is non-empty; some branches below
		// set the title again.
		if(!TextUtils.isEmpty(bundle.getString("title"))){
			((TextView)findViewById(R.id.page_title)).setText(bundle.getString("title"));
		}
		imgweb = (WebView) findViewById(R.id.list_web);
		info = this.getSharedPreferences("login", MODE_PRIVATE);
		imgweb.loadUrl(bundle.getString("url"));
		imgweb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link the page follows in this same WebView.
				view.loadUrl(url);
				return false;
			};
		});
		imgweb.setVerticalScrollBarEnabled(false);
		imgweb.setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = imgweb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings
				.setDefaultTextEncodingName("utf-8");
		// Each fromWhere value has its own settings; any other value keeps the defaults set above.
		if ("StudyMassageListActivity".equals(bundle.getString("fromWhere"))) {
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
		} else if ("LiveClassFragment".equals(bundle.getString("fromWhere"))) {
			// Replaces the client with a plain WebViewClient, so the override that loads links
			// itself no longer applies in this mode.
			imgweb.setWebViewClient(new WebViewClient());
			imgweb.requestFocusFromTouch();
			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setDomStorageEnabled(true);
			((TextView) findViewById(R.id.page_title)).setText("播放页面");
			list_share = (ImageView) findViewById(R.id.list);
			list_share.setVisibility(View.VISIBLE);
			list_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(imgweb.getWindowToken(), 0);
					// Hides the keyboard, then shares the page URL with the app name and the title
					// extra.
					CommonUtil.getInstance().share(
							WebActivity.this,
							getResources().getString(R.string.app_name),
							bundle.getString("title"), bundle.getString("url"),
							"", "");
				}
			});

		} else if ("CaseAnalysisActivity".equals(bundle.getString("fromWhere"))) {
			
			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setDomStorageEnabled(true);
			((TextView) findViewById(R.id.page_title)).setText("百科知识");
		} else if ("BasicStudyListActivity".equals(bundle.getString("fromWhere"))) {
			list_share = (ImageView) findViewById(R.id.list);
			list_share.setVisibility(View.VISIBLE);
			list_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares the article with its title, content, URL, the "articleShare" type and
					// the articleId extra.
					CommonUtil.getInstance().share(WebActivity.this,
							bundle.getString("title"),
							bundle.getString("content"),
							bundle.getString("url"), "articleShare",
							bundle.getString("articleId"));
				}
			});
		} else if ("HealthExaminationActivityStep1new"
				.equals(bundle.getString("fromWhere"))) {
			((TextView) findViewById(R.id.page_title)).setText("体检结果");
		} else if ("StoreDetailActivity".equals(bundle.getString("fromWhere"))) {
			((TextView) findViewById(R.id.page_title)).setText(bundle.getString("title"));
		}else if ("SystemMessageActivity".equals(bundle.getString("fromWhere"))) {
			((TextView) findViewById(R.id.page_title)).setText(bundle.getString("title"));
		}

		// Registered under "contact", so page scripts call contact.jump, contact.showMessage or
		// contact.img.
		imgweb.addJavascriptInterface(new ContactPlugin(), "contact");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only in LiveClassFragment mode: the header is hidden in landscape and shown again in
		// portrait.
		if ("LiveClassFragment".equals(bundle.getString("fromWhere"))) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				findViewById(R.id.header).setVisibility(View.GONE);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				findViewById(R.id.header).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is removed from the content view before destroy() frees it.
		super.onDestroy();
		((ViewGroup) this.findViewById(android.R.id.content))
				.removeView(imgweb);
		imgweb.destroy();
	}

	protected void onPause() {
		super.onPause();
		imgweb.onPause();
	}

	protected void onResume() {
		super.onResume();
		imgweb.onResume();
	}

	private final class ContactPlugin {
		@JavascriptInterface
		public void jump(String id, String url) {
			// An id of "0" only shows a toast; any other id opens StudyMassageItemActivity, with
			// the url argument passed as the "name" extra.
			if ("0".equals(id)) {
				Toast.makeText(WebActivity.this, "暂不能学习!!", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent();
				intent.setClass(WebActivity.this,
						StudyMassageItemActivity.class);
				intent.putExtra("name", url);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void showMessage(String text) {
			Toast.makeText(WebActivity.this, text, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Behaves the same as showMessage: it toasts the given text.
		 */
		@JavascriptInterface
		public void img(String text) {
			Toast.makeText(WebActivity.this, text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
