/*
 * Acts as a hub of four tiles, with the activity itself as each tile's click listener. onClick
 * switches on the view id to start a different screen. Only the MyFangActivity intent carries an
 * extra, fromWhere set to "FindsActivity".
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solnonix.masterhealth.HealthExaminationActivity2;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

public class FindsActivity extends BaseActivity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finds);

		findViewById(R.id.tijian).setOnClickListener(this);
		findViewById(R.id.mamaquan).setOnClickListener(this);
		findViewById(R.id.zufang).setOnClickListener(this);
		findViewById(R.id.makeappointment).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// Ids other than the four registered tiles fall to default and start nothing.
		switch (view.getId()) {
		case R.id.tijian:
			startActivity(new Intent(this, HealthExaminationActivity2.class));
			break;
		case R.id.mamaquan:
			startActivity(new Intent(this, ForumListActivity.class));
			break;
		case R.id.zufang:
			Intent intent = new Intent(this, MyFangActivity.class);
			intent.putExtra("fromWhere", "FindsActivity");
			startActivity(intent);
			break;
		case R.id.makeappointment:
			startActivity(new Intent(this, StoreListActivity.class));
			break;

		default:
			break;
		}
	}

}
