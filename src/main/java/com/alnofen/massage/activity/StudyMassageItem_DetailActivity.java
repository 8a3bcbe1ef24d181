/*
 * Shows the detail of one instruction item named by the "id" extra. onCreate sets up the views,
 * starts two requests for that id and user, and shows the "name" extra in zerotext. getData fills
 * the point, scope, remark, effect and instruction texts, the title and the image from
 * "technique-instruction". getData1 posts "technique-edit" with status "1" and nothing on screen
 * uses its reply.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.honey.auth.util.HttpUtils.MyAsyncHttpResponseHandler;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

import org.json.JSONObject;

public class StudyMassageItem_DetailActivity extends BaseActivity {
	WebView mywebview;
	String id;
	TextView pointtext, scopetext, remarktext, effecttext, insttext, titleText;
	TextView zerotext;
	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_massage_item_detail);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// This must run before getData and getData1, because both send the userId read from it.
		info = getSharedPreferences("login", MODE_PRIVATE);
		init();
		getData();
		getData1();
		zerotext.setText(intent.getStringExtra("name"));

	}

	SharedPreferences info;

	/**
	 * Appended to the app's files directory to form the WebView database and app cache path.
	 */
	private static final String APP_CACAHE_DIRNAME = "/myhealth";

	private void init() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loading = (ProgressBar) findViewById(R.id.progressBar);
		pointtext = (TextView) findViewById(R.id.onetext);
		scopetext = (TextView) findViewById(R.id.fourtext);
		remarktext = (TextView) findViewById(R.id.fivetext);
		effecttext = (TextView) findViewById(R.id.threetext);
		insttext = (TextView) findViewById(R.id.twotext);
		titleText = (TextView) findViewById(R.id.page_title);
		zerotext = (TextView) findViewById(R.id.zerotext);
		mywebview = (WebView) findViewById(R.id.gifweb);
		// The LOAD_DEFAULT set here is replaced below by LOAD_CACHE_ELSE_NETWORK, so a cached copy
		// is used whenever one exists.
		mywebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME;
		mywebview.getSettings().setDatabasePath(cacheDirPath);
		mywebview.getSettings().setAppCachePath(cacheDirPath);
		mywebview.getSettings().setAppCacheEnabled(true);
		mywebview.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);

	}

	/**
	 * On success it hides the spinner and fills each field in order. getString throws on a missing
	 * key, which stops the fields after it from being set.
	 */
	public void getData() {
		HttpUtils.loadData(this, true,
				"technique-instruction", new MyAsyncHttpResponseHandler() {

			@Override
			public void onMySuccess(JSONObject data)
					throws Exception {
				loading.setVisibility(View.GONE);
				mywebview.setVisibility(View.VISIBLE);

				pointtext.setText(data.getString("point"));
				scopetext.setText(data.getString("scope"));
				remarktext.setText(data.getString("remark"));
				effecttext.setText(data.getString("effect"));
				insttext.setText(data.getString("instruction"));
				titleText.setText(data.getString("name"));

				mywebview
				.loadData(
						"<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%;} </style></head><body><img src='"
						+ data.getString("imageUrl")
						+ "'/></body></html>",
						"text/html", "UTF-8");
			}
		}, "id", id, "userId", info.getString("userId", ""),
				"status", "1");

	}

	/**
	 * Uses the base response handler, so the request's result is not read by this screen.
	 */
	public void getData1() {
		HttpUtils.loadData(this, false,
				"technique-edit", new MyAsyncHttpResponseHandler(),
				"id", id, "userId", info.getString("userId", ""),
				"status", "1");

	}

}
