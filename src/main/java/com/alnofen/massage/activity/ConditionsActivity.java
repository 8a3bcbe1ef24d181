/*
 * Shows the terms page in a WebView and lets the user accept it. initData posts "about-url-list"
 * and loads the returned termsUrl into the WebView. Tapping the tips_check_ureg image swaps its
 * drawable, returns RESULT_OK with the caller's "oauth" extra copied back, and finishes.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

import org.json.JSONObject;

public class ConditionsActivity extends BaseActivity implements View.OnClickListener {
	
	
	private WebView web_Conditions;//条款WebView 
	private ImageView tips_check_ureg;
	private boolean nomore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conditions);
		initView();
		initListener();
		// Order matters: initView finds the views that initListener and the initData callback then
		// use.
		initData();
	}

	private void initData() {
		HttpUtils.loadData(this, false, "about-url-list", new HttpUtils.MyAsyncHttpResponseHandler() {
			
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				// getString throws if termsUrl is absent, so nothing is loaded in that case.
				String url = response.getString("termsUrl");
				web_Conditions.loadUrl(url);
			}
		});
	}

	private void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
		tips_check_ureg.setOnClickListener(this);
	}

	private void initView() {
		web_Conditions = (WebView) findViewById(R.id.web_Conditions);
		web_Conditions.setVerticalScrollBarEnabled(false);
		web_Conditions.setHorizontalScrollBarEnabled(false);  
		WebSettings ws = web_Conditions.getSettings();
		// Cached content is used whenever present, even if stale, and the network only when
		// nothing is cached.
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("utf-8");  
		tips_check_ureg = (ImageView) findViewById(R.id.tips_check_ureg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tips_check_ureg:
			tips_check_ureg.setImageDrawable(getResources().getDrawable(R.drawable.tiips3));
			Intent intent = new Intent();
			// The caller gets back the same oauth value it passed in, so it can continue its flow
			// once the terms are accepted.
			intent.putExtra("oauth", getIntent().getStringExtra("oauth"));
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

}
