/*
 * Shows one picture on its own page from the url extra, as opened by tapping an image row in the
 * case history list.
 */
package com.alnofen.massage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.squareup.picasso.Picasso;

public class CaseInfoImageActivity extends BaseActivity {
    private String url;
    private ImageView im_CaseInfoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置页面显示布局
        setContentView(R.layout.activity_caseinfoimage);
        initView();
    }

    private void initView() {
        url = getIntent().getStringExtra("url");
        im_CaseInfoImage = (ImageView) findViewById(R.id.im_CaseInfoImage);
        // An empty or missing url skips loading and leaves the image view blank; fit() and RGB_565
        // keep the bitmap at view size with 2 bytes per pixel.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(CaseInfoImageActivity.this).load(url).fit().config(Bitmap.Config.RGB_565).into(im_CaseInfoImage);
        }
    }

}
