/*
 * Shows one service record's details: the store name from the intent, and the doctor, technician,
 * symptoms, summary, care advice and nursing items from the server. onCreate takes hyServiceTimeId
 * from the extras and calls initView, which reads the store name, binds the views and calls
 * getData. getData posts the id to "reservation-order-info" and fills the views in its success
 * handler. Each optional section is made visible only when its value is present and non-empty.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 档案详情 
 *
 */
public class FileDetailActivity extends BaseActivity {

	private String mdStoreName;//门店名称
	private Bundle bundle;//接收数据 的集合
	private String hyServiceTimeId;//接收 传递的 id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filedetail);
		//布局中的 标题栏的名字  页面标题
		((TextView)this.findViewById(R.id.page_title)).setText(
				"档案详情");

		bundle = this.getIntent().getExtras();//接收 传递的值
		if (null != bundle) {
			// Stays null when no extras were passed; the request below still sends it under
			// hyServiceDetailId.
			hyServiceTimeId = bundle.getString("hyServiceTimeId");
		}
		initView();
	}

	private TextView tv_storeName;
	private TextView tv_doctorName;
	private TextView tv_technicianName;
	private TextView tv_symptomDetails;
	private TextView tv_careRecommend;
	private TextView tv_tosumup;
	private LinearLayout ll_tosumup;

	private LinearLayout ll_nurseproject;//护理信息 布局
	private TextView tv_nurseproject;//护理信息   项目

	/**
	 * 控件初始化
	 */
	public void initView() {
		// The store name is shown exactly as passed in and is never read from the response.
		mdStoreName = getIntent().getStringExtra("mdStoreName");//接收上一个页面传递的 门店名称

		tv_storeName = (TextView) findViewById(R.id.tv_storeName);
		tv_doctorName = (TextView) findViewById(R.id.tv_doctorName);
		tv_technicianName = (TextView) findViewById(R.id.tv_technicianName);

		tv_symptomDetails = (TextView) findViewById(R.id.tv_symptomDetails);
		tv_careRecommend = (TextView) findViewById(R.id.tv_careRecommend);
		tv_tosumup = (TextView) findViewById(R.id.tv_tosumup);
		ll_tosumup = (LinearLayout) findViewById(R.id.ll_tosumup);

		ll_nurseproject = (LinearLayout) findViewById(R.id.ll_nurseproject);//护理信息 布局
		tv_nurseproject = (TextView)findViewById(R.id.tv_nurseproject);//护理信息    项目
		getData();//获取档案信息
	}

	/**
	 * 档案详情 数据
	 */
	public void getData() {
		HttpUtils.loadData(FileDetailActivity.this, true,
				"reservation-order-info",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response)
							throws Exception {
						tv_storeName.setText(mdStoreName);
						// The doctor and technician names fall back to empty text when the key is
						// missing or holds JSON null.
						tv_doctorName.setText(response.isNull("doctorName") ? "" : response.getString("doctorName"));
						tv_technicianName.setText(response.isNull("technicianName") ? "" : response.getString("technicianName"));

						// isNull covers both a missing key and a JSON null value.
						// The section is shown only when the value is non-empty.
						if (!response.isNull("symptomDetails") && !"".equals(response.getString("symptomDetails"))) {
							tv_symptomDetails.setVisibility(View.VISIBLE);
							tv_symptomDetails.setText("症状记录 : "+response.getString("symptomDetails"));
						}
						if (!response.isNull("remark") && !"".equals(response.getString("remark"))) {//总结
							ll_tosumup.setVisibility(View.VISIBLE);//总结    父控件
							tv_tosumup.setText(response.getString("remark"));//总结
						}
						if (!response.isNull("careRecommendContent") && !"".equals(response.getString("careRecommendContent"))) {//护理建议
							tv_careRecommend.setVisibility(View.VISIBLE);//护理建议
							tv_careRecommend.setText("护理建议 : "+response.getString("careRecommendContent"));//护理建议
						}
						JSONArray hyCaseConditionProgDate = response.optJSONArray("hyCaseConditionProgDate");
						if(hyCaseConditionProgDate.length() > 0){//护理信息
							ll_nurseproject.setVisibility(View.VISIBLE);//护理信息布局   是否显示
							// Joins every prescriptionName with newlines and appends the last one
							// separately, so no newline trails. Three entries A, B and C give
							// "A\nB\nC".
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < hyCaseConditionProgDate.length()-1; i++) {
								sb.append(((JSONObject)hyCaseConditionProgDate.get(i)).getString("prescriptionName")).append("\n");
							}
							sb.append(((JSONObject)hyCaseConditionProgDate.get(hyCaseConditionProgDate.length()-1)).getString("prescriptionName"));
							tv_nurseproject.setText(sb);
						}
					}

					@Override
					public void onMySuccess(String response) throws Exception {
					}
				}, "hyServiceDetailId", hyServiceTimeId);
	}

	/**
	 * Sends the same request as getData but hands the response to the base handler without
	 * touching any view.
	 */
	public void getData2() {
		HttpUtils.loadData(FileDetailActivity.this, true,
				"reservation-order-info",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response)
							throws Exception {
						super.onMySuccess(response);
					}

				}, "hyServiceDetailId", hyServiceTimeId);
	}
}
