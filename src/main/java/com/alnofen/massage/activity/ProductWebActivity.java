/*
 * Shows a product page in a WebView. On the confirm button it fetches the product's purchase
 * details and opens the shopping bag screen with them. The page title, the page url and the
 * product id unifyId all come from the starting intent. loadWebView runs once in onCreate, while
 * getDate runs on each confirm tap.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

import org.json.JSONObject;

public class ProductWebActivity extends BaseActivity{

    private WebView wv;

    private TextView confirmBtn;

    private String activityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_productweb);
        TextView page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText(getIntent().getStringExtra("title"));
        wv = (WebView) findViewById(R.id.webview);
        confirmBtn = (TextView) findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate();
            }
        });
        loadWebView();
    }

    public void loadWebView() {
        /**本地清除缓存**/
        wv.clearCache(true);
        wv.clearHistory();

        wv.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);  //支持js
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.setInitialScale(39);
        settings.setBlockNetworkImage(false);
        settings.setBuiltInZoomControls(false);

        // 自动适应屏幕显示
        settings.setUseWideViewPort(true);

        wv.loadUrl(getIntent().getStringExtra("url"));

    }


    public void getDate() {

        // The id sent as commodityId is the same unifyId that the success handler forwards as the
        // bag's commodityId, so the request and the bag refer to one product.
        HttpUtils.loadData(this, true, "commodity-instruction", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject json) throws Exception {
                super.onMySuccess(json);
                // Response fields name, price, image, buyNum and scope map onto the bag's extras,
                // with buyNum passed under the key buynum. activityType is copied from this
                // screen's own intent, not from the response.
                Intent intent = new Intent(ProductWebActivity.this, ShopBagActivity.class);
                intent.putExtra("commodityName", json.optString("name"));
                intent.putExtra("commodityId", getIntent().getStringExtra("unifyId"));
                intent.putExtra("price", json.optString("price"));
                intent.putExtra("image", json.optString("image"));
                intent.putExtra("buynum", json.optString("buyNum"));
                intent.putExtra("scope", json.optString("scope"));
                intent.putExtra("activityType", getIntent().getStringExtra("activityType"));

                startActivity(intent);
            }
        }, "commodityId", getIntent().getStringExtra("unifyId"));

    }

}
