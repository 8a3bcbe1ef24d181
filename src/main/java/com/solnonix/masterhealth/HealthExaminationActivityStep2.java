package com.solnonix.masterhealth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.AppManager;
import com.alnofen.massage.util.PictureUtil;
import com.honey.auth.util.HttpUtils;

import org.json.JSONObject;

/**
 * 体检第二步：面诊。拍照或选图后在本机分析面色、光泽（ImageProc 面诊模式），保存面诊结果
 * （medical-records-add，type 1），再进入第三步舌诊。
 */
public class HealthExaminationActivityStep2 extends BaseActivity {

	private String medicalId, caseId, myHealthGallerytype, mianzheng_totalstr;
	private ImageView result;
	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthexaminationstep2);
		AppManager.getAppManager().addActivity(this);
		medicalId = getIntent().getStringExtra("medicalId");
		caseId = getIntent().getStringExtra("caseId");
		myHealthGallerytype = getIntent().getStringExtra("myHealthGallerytype");
		result = (ImageView) findViewById(R.id.im_mianzhen_result);
		resultText = (TextView) findViewById(R.id.tv_mianzhen_result);
		findViewById(R.id.btn_mianzhen_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureUtil.getInstance().showChoosePictureDialog(HealthExaminationActivityStep2.this, true, 1, 1);
			}
		});
		findViewById(R.id.btn_mianzhen_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mianzheng_totalstr == null) {
					showToast("没有检测出人脸，请重新检测！！");
					return;
				}
				save();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = PictureUtil.getInstance().onActivityResult(requestCode, resultCode, data, 0);
		if (bitmap == null) {
			return;
		}
		result.setImageBitmap(bitmap);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int code = com.example.zyy_face.ImageProc.grayProc(0, "/storage/emulated/0/cloudmed/temp", pixels, w, h, null);
		if (code == -1 || code % 10 == 0) {
			mianzheng_totalstr = null;
			resultText.setText("未检测出人脸,请重新拍面部");
			return;
		}
		mianzheng_totalstr = Util.FaceColor((code / 10) % 10) + "," + Util.FaceGloss((code / 100) % 10);
		resultText.setText("面诊结果：" + mianzheng_totalstr);
		showToast("面诊成功！请点击下一步！！");
	}

	private void save() {
		HttpUtils.loadData(this, true, "medical-records-add", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject obj) throws Exception {
				Intent intent = new Intent(HealthExaminationActivityStep2.this, HealthExaminationActivityStep3.class);
				intent.putExtra("medicalId", medicalId);
				intent.putExtra("caseId", caseId);
				intent.putExtra("mianzheng_totalstr", mianzheng_totalstr);
				intent.putExtra("myHealthGallerytype", myHealthGallerytype);
				startActivity(intent);
			}
		}, "caseId", caseId, "resultContent", mianzheng_totalstr, "type", "1", "medicalId", medicalId);
	}
}
