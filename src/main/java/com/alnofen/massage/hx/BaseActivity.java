/*
 * Base for all pages, adding a short toast helper, a phone number check delegated to StringUtils,
 * and a back handler that finishes the page.
 */
package com.alnofen.massage.hx;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alnofen.massage.util.StringUtils;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 手机号校验 */
	public static boolean isPhone(String phone) {
		return StringUtils.isPhoneNumber(phone);
	}

	/** 标题栏返回按钮（布局 android:onClick="back"） */
	public void back(View view) {
		finish();
	}
}
