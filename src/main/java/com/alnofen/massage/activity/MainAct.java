/*
 * Shows a full-screen, title-less guide of three image pages in a ViewPager backed by
 * Adapter_ViewPager_AppGuideAct. Opening it stores "isnew" as false in the "config" preferences.
 * Tapping the third page closes the guide unless it was started with the isFromSettings extra set
 * to true.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnofen.massage.R;
import com.alnofen.massage.core.Adapter_ViewPager_AppGuideAct;
import com.alnofen.massage.hx.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainAct extends BaseActivity {
    private ViewPager mViewpager;
    private LayoutInflater mInflater;
    private Adapter_ViewPager_AppGuideAct adapter;
    private List<View> mListViews;
    private View view_lastPager;
    private ImageView img_lastPager;
    private TextView btn_lastPager_start;
    public Intent intent = null;
    public Bundle bundle = null;
    public Map<String, Object> uMap = null;
    private SharedPreferences preference = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; Android throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bundle = getIntent().getExtras();
        preference = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // The flag is written as soon as the guide opens, before the user reaches the last page,
        // and commit writes it synchronously.
        editor.putBoolean("isnew", false);
        editor.commit();
        init();
    }

    private void init() {
        mListViews = new ArrayList<View>();

        ImageView imview_one = new ImageView(this);
        imview_one.setBackgroundResource(R.drawable.new1);
        ImageView imview_Second = new ImageView(this);
        imview_Second.setBackgroundResource(R.drawable.new2);
        ImageView imview_third = new ImageView(this);
        imview_third.setBackgroundResource(R.drawable.new3);
        mListViews.add(imview_one);
        mListViews.add(imview_Second);
        mListViews.add(imview_third);

        mViewpager = (ViewPager) findViewById(R.id.myViewPager_MAct);

        adapter = new Adapter_ViewPager_AppGuideAct(this, mListViews);
        mViewpager.setAdapter(adapter);

        // Only the last page reacts to a tap; the first two are passed by swiping.
        imview_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTouch();
            }
        });

    }

    private void doTouch() {
        // When started with isFromSettings true, a tap on the last page does nothing and the guide
        // stays open.
        if (!getIntent().getBooleanExtra("isFromSettings", false)) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
