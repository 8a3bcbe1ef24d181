/*
 * Shows a shop product's description for the commodityId stored under "sp_logininfo" through
 * SPUtil. The "commodity-instruction" request returns name, scope and instructionUrl, which fill
 * the two text views and load the page into the WebView. The button opens ShopBagActivity and
 * closes this page.
 */
package com.alnofen.massage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.SPUtil;

import org.json.JSONObject;

/**
 * 商城中商品的详情
 *
 */
public class GoodsDetailActivtiy extends BaseActivity {
	private WebView wv;
	private TextView title,text,onetext;
	public static final String XML_LOGININFO = "sp_logininfo";
    private String commodityId;
    private Button bu_toshop;

	@Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_goodsdetail);
          // The default "" is used when no commodityId has been stored.
          commodityId = SPUtil.get(XML_LOGININFO, "commodityId", "");
          wv = (WebView) findViewById(R.id.webview);
          title = (TextView) findViewById(R.id.page_title);
          text = (TextView) findViewById(R.id.text);
          onetext = (TextView) findViewById(R.id.onetext);
          title.setText("商品简介");
          bu_toshop = (Button) findViewById(R.id.bu_toshop);
          bu_toshop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				startActivity(new Intent(GoodsDetailActivtiy.this, ShopBagActivity.class));
				finish();
			}
		});
          loadWebView();
	}
    @SuppressLint("SetJavaScriptEnabled") public void loadWebView(){
    	// The cache and history are cleared and caching is turned off, so every visit fetches the
    	// page again.
    	wv.clearCache(true);
    	wv.clearHistory();
    	wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		// The initial scale is in percent; 39 together with the wide viewport shows a reduced view
		// of the page.
		wv.setInitialScale(39); 
		settings.setBlockNetworkImage(false);  
		settings.setBuiltInZoomControls(false); 
		settings.setUseWideViewPort(true);  
    	// The WebView settings are applied before this request, so they are already in place when
    	// loadUrl runs.
    	HttpUtils.loadData(GoodsDetailActivtiy.this, true, "commodity-instruction", new HttpUtils.MyAsyncHttpResponseHandler(){
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				super.onMySuccess(response);
				// getString throws when a key is absent, so any fields after the missing one are
				// not set.
				wv.loadUrl(response.getString("instructionUrl"));
				text.setText(response.getString("name"));
				onetext.setText(response.getString("scope"));
			}    		
    	},"commodityId",commodityId);
    }
}
