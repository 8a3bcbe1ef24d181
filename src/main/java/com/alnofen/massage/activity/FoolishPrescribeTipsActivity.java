/*
 * Shows the usage notes for a general prescription identified by the "id" extra and, when it is
 * allowed, lets the user go on to the dosage screen for a chosen age. onCreate starts two
 * requests: "fool-prescription-instruction" fills the scope text and loads the instruction page
 * into the WebView, and "check-prescription" makes the iknow button visible only on success.
 * Tapping iknow shows age options read from the "agelist" preferences, then opens
 * FoolishPrescribeDetailActivity with the chosen age's value and frequency and closes this page.
 */
package com.alnofen.massage.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

import org.json.JSONObject;

public class FoolishPrescribeTipsActivity extends BaseActivity{
	private WebView webView;
	private String name,id;
	TextView textview,textview2,nameTextview,iknow;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combat_tips);

		// "agelist" holds parallel keys nameN, valueN and timesN for N from 0 to 5; a missing key
		// reads as "".
		sp = getSharedPreferences("agelist", MODE_PRIVATE);
		textview = (TextView) findViewById(R.id.usable_range);
		nameTextview = (TextView) findViewById(R.id.title);
		webView=(WebView)findViewById(R.id.twotext_web);

		TextView pageTitle = (TextView) findViewById(R.id.page_title);
		pageTitle.setText("通用方");

		iknow=(TextView) findViewById(R.id.iknow);

		// getStringExtra returns null when the extra is absent, so both requests would then be
		// sent with a null id.
		Intent intent=getIntent();
		id=intent.getStringExtra("id");
		name=intent.getStringExtra("name");
		nameTextview.setText(name);
		getData();

		getDatacheck_Prescription();

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				 finish();
			}
		});
	    findViewById(R.id.iknow).setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					howOld();
				}
			});

	}
	//check-prescription


	private void getDatacheck_Prescription() {
		HttpUtils.loadData(FoolishPrescribeTipsActivity.this,false,"check-prescription", new HttpUtils.MyAsyncHttpResponseHandler(){
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				// When success is false, iknow keeps the visibility the layout gives it.
				boolean success = (Boolean) response.get("success");
				if(success){
					iknow.setVisibility(View.VISIBLE);
				}
			}
		}, "id",id);
	}



	private void howOld() {

		// The dialog always lists six rows, from name0 to name5, even when some are empty.
		new AlertDialog.Builder(this)
		.setTitle("请选择小儿年龄")
		.setItems(new String[]{
				sp.getString("name0", ""),
				sp.getString("name1", ""),
				sp.getString("name2", ""),
				sp.getString("name3", ""),
				sp.getString("name4", ""),
				sp.getString("name5", "")
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent();
				intent.putExtra("title",name);
				intent.putExtra("id", id);
				// The index of the tapped row selects the matching keys; for example, tapping the
				// third row sends value2 and times2.
				intent.putExtra("ageValue", sp.getString("value"+which, ""));
				intent.putExtra("pinci", sp.getString("times"+which, ""));
				Log.d("age", "age id===="+which);
				intent.setClass(FoolishPrescribeTipsActivity.this, FoolishPrescribeDetailActivity.class);
				startActivity(intent);
				// Finishing here means pressing back on the detail screen skips these notes.
				finish();
			}
		}).show();
	}
	public void getData() {
		HttpUtils.loadData(this,true,"fool-prescription-instruction",new HttpUtils.MyAsyncHttpResponseHandler(){
			@Override
			public void onMySuccess(JSONObject response) throws Exception {

				textview.setText(response.getString("scope").trim());

				// JavaScript is enabled before loadUrl, so the instruction page's scripts run; a
				// missing instructionUrl gives "".
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebChromeClient(new WebChromeClient());
				webView.loadUrl(response.optString("instructionUrl"));


			}
		},"id",id);

	}





}
