/*
 * Shows a static deposit-information screen: it sets its layout and page title and reads no extras
 * or data.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

public class SaveMoneyDetail extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savemoneydetail);
        TextView page_title = (TextView) findViewById(R.id.page_title);
        page_title.setText("存款信息");
		
		
		
	}
	
	

}
