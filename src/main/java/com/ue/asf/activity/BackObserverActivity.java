/*
 * Base for screens with a back button. A click on the view whose ID equals
 * ASFApplication.BACK_CODE finishes the activity. retrunIdValue hands a string back to the caller
 * under the extra key ID with RESULT_OK, then finishes.
 */
package com.ue.asf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ue.asf.app.ASFApplication;

/**
 * 头部菜单有返回按钮的Activity
 */
public abstract class BackObserverActivity extends BaseObserverActivity implements OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
   @Override
	public void onClick(View view) {
    	if(view.getId()==ASFApplication.BACK_CODE){
    		this.finish();
    	}
	}
   
   /**
    * 返回用户提交的选择值
    */
	protected void retrunIdValue(String time){
		Intent result=new Intent();
		Bundle b=new Bundle();
		b.putString("ID", time);
		result.putExtras(b);
		this.setResult(RESULT_OK, result);
     	this.finish();
	}
   
   

}
