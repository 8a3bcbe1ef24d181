/*
 * Shares an app download message when the share row is tapped, and closes on back. The text comes
 * from the saved "hintData" preference or, when that is empty, a built-in message. Any invite code
 * from the launching intent is appended before the text goes to CommonUtil's share call.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.CommonUtil;

public class ShareActivity extends BaseActivity implements View.OnClickListener{

    WebView imgweb ;
    Bundle bundle;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharecard);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.one).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:// 返回
                finish();
                break;
            case R.id.one://分享
                String inviteCode = getIntent().getStringExtra("inviteCode");
                SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
                String hint = sp.getString("hintData", "");
                String content;
                // TextUtils.isEmpty covers both an empty saved value and the "" default used when
                // the key is absent.
                if (TextUtils.isEmpty(hint)){
                    content = "小儿推拿教您调理100多种常见儿童疾病，还有小儿推拿动画演示哦，快来下载吧！";
                }else {
                    content = hint;
                }

                // Without an invite code extra, the message is sent unchanged.
                if (!TextUtils.isEmpty(inviteCode)){
                    content = content + "注册app补填邀请码" + inviteCode;
                }

                // The arguments are the share title, the message text, a download page address, a
                // "shareApp" tag and an empty final value.
                CommonUtil.getInstance().share(this, "小儿推拿", content, "http://a.app.qq.com/o/simple.jsp?pkgname=com.alnofen.massage", "shareApp", "");
                break;
        }
    }

}
