/*
 * Shows a member info screen with two tappable rows and forwards the member data it was started
 * with. onCreate copies five string extras into fields and onClick later reads them, so they must
 * be in the launching intent or the next screen receives nulls.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

public class MemberInfoActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout lay_my_savemoney_info,lay_my_geren_info;
	private String hyMemberId,phone,name,blance,account;
	private TextView page_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberinfo);
		hyMemberId = getIntent().getStringExtra("hyMemberId");
		phone = getIntent().getStringExtra("phone");
		name = getIntent().getStringExtra("name");
		blance = getIntent().getStringExtra("blance");
		account = getIntent().getStringExtra("account");
		findViewById(R.id.lay_my_savemoney_info).setOnClickListener(this);
		findViewById(R.id.lay_my_geren_info).setOnClickListener(this);
		TextView page_title = (TextView)findViewById(R.id.page_title);
		page_title.setText("会员信息");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_my_geren_info:
				// The personal-info row passes phone, blance, name and account on under the same
				// keys; hyMemberId is not sent here.
				Intent intent = new Intent(this,ArchiveUserInfoActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("blance", blance);
				intent.putExtra("name", name);
				intent.putExtra("account", account);
				startActivity(intent);
				break;
			case R.id.lay_my_savemoney_info:
			// The savings row needs only hyMemberId to open the deposit records.
			Intent intent1 = new Intent(this,DepositrecordsActivity.class);
			intent1.putExtra("hyMemberId", hyMemberId);
			startActivity(intent1);
				break;
		}

	}

}
