package com.ue.asf.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 底层Activity：提示、进度框，以及工作线程发回界面的消息（1 显示进度框，2 取消进度框）
 */
public class BaseActivity extends FragmentActivity {

	private ProgressDialog progressDialog;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showProgressDialog();
			} else if (msg.what == 2) {
				removeProgressDialog();
			}
		}
	};

	/**
	 * 加载布局，并把fragment放入containerId容器
	 */
	public void setContentView(int layoutResId, int containerId, Fragment fragment) {
		setContentView(layoutResId);
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	public void showProgressDialog() {
		showProgressDialog("请稍候…");
	}

	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void removeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void showToast(int messageId) {
		Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 从工作线程把消息发回界面线程
	 */
	public void sendInThread(int what) {
		handler.sendEmptyMessage(what);
	}

}
