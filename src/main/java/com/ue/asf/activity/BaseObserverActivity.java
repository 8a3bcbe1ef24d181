package com.ue.asf.activity;

/**
 * 可退出应用的Activity
 */
public class BaseObserverActivity extends BaseActivity {

	/**
	 * 退出：结束本任务中的全部界面
	 */
	public void exit() {
		finishAffinity();
	}

}
