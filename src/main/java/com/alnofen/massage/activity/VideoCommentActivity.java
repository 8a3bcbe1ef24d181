/*
 * Collects a star rating and optional text, then posts it to the "praise-add" endpoint as a
 * comment on the item named in the launching intent. The page title comes from the "fromWhere"
 * extra, and the rating listener keeps praiseStatus in step with the stars. On submit, the id
 * extras are checked in a fixed order: course, consultation, prescription, then commodity order.
 * The first non-empty one sets the "type" code (2, 1, 3 or 4) and the id key that is sent. On
 * success the matching screen's static refresh flag is set where one exists, points are requested
 * for course and expert comments, and the screen closes.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;

import org.json.JSONObject;

public class VideoCommentActivity extends BaseActivity
{
	/**
	 * Server rating code where 1 means good, 2 medium and 3 bad; it starts at 1, and the
	 * setRating(5) call below also sets it to 1.
	 */
	private int praiseStatus=1;
	private RatingBar ratingBar;
	private TextView praiseText;
	private TextView commitButton;
	private EditText contentText;
	private static final String CM_PREFERENCES = "cm_preferences";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_comment);
		((TextView) this.findViewById(R.id.page_title)).setText("视频评论");
		// Keeps the video title when the extra is missing or names another screen; calling equals
		// on the literal also handles a null extra.
		if("MyConsultActivity".equals(getIntent().getStringExtra("fromWhere"))){
			((TextView) this.findViewById(R.id.page_title)).setText("专家评论");
		}else if("GoodsOrderActivity".equals(getIntent().getStringExtra("fromWhere"))){
			((TextView) this.findViewById(R.id.page_title)).setText("商品评论");
		}
		ratingBar=(RatingBar)this.findViewById(R.id.ratingbarId);
		praiseText=(TextView)this.findViewById(R.id.praisetext);
		commitButton=(TextView) this.findViewById(R.id.commitbutton);
		contentText=(EditText)this.findViewById(R.id.edittext);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {  
						  
		     @Override  
		     public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		    	 // Maps stars to three bands: 1 or less gives bad (3), above 1 up to 3 gives
		    	 // medium (2), and above 3 gives good (1); for example, 2.5 stars sends status 2.
		    	 if(rating<=1){
		    		 praiseText.setText("差评");
		    		 praiseStatus=3;
		    	 }else if(rating>1&&rating<=3){
		    		 praiseText.setText("中评");
		    		 praiseStatus=2;
		    	 }else if(rating>3){
		    		 praiseStatus=1;
		    		 praiseText.setText("好评");
		    	 }
		     }  
		});  
	    // Runs after the listener is attached, so the listener fires and the label shows the good
	    // text before the user touches the bar.
	    ratingBar.setRating(5);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ids are read from the intent again on each click; if all four are empty, the
				// click sends nothing.
				String courseId = getIntent().getStringExtra("coursesId");
				String consultationId = getIntent().getStringExtra("consultationId");
				String prescriptionId = getIntent().getStringExtra("prescriptionId");
				String commodityOrderId = getIntent().getStringExtra("commodityOrderId");
				if(!TextUtils.isEmpty(courseId)){
					HttpUtils.loadData(VideoCommentActivity.this, true, "praise-add", new HttpUtils.MyAsyncHttpResponseHandler() {
						@Override
						public void onMySuccess(JSONObject t) throws Exception {
							VideoListActivity.needRefresh = true;
							// Awards points tagged with the praiseId the server returns; if that
							// key is absent, optString yields an empty string.
							HttpUtils.IntegralAdd(VideoCommentActivity.this, "courseComment", t.optString("praiseId"));
							finish();
						}
					}, "userId", VideoCommentActivity.this.getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),"status",""+praiseStatus,
							"type","2","coursesId",courseId,"content",contentText.getText().toString().trim());
				}else if(!TextUtils.isEmpty(consultationId)){
					HttpUtils.loadData(VideoCommentActivity.this, true, "praise-add", new HttpUtils.MyAsyncHttpResponseHandler() {
						@Override
						public void onMySuccess(JSONObject t) throws Exception {
							MyConsultActivity.NEEDREFRESH = true;
							HttpUtils.IntegralAdd(VideoCommentActivity.this, "expertComment", t.optString("praiseId"));
							finish();
						}
					}, "userId", VideoCommentActivity.this.getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),"status",""+praiseStatus,
							"type","1","consultationId",consultationId,"content",contentText.getText().toString().trim());
				}else if (!TextUtils.isEmpty(prescriptionId)){
					HttpUtils.loadData(VideoCommentActivity.this, true, "praise-add", new HttpUtils.MyAsyncHttpResponseHandler() {
						@Override
						public void onMySuccess(JSONObject t) throws Exception {
							// Prescription comments set no refresh flag and request no points.
							finish();
						}
					}, "userId", VideoCommentActivity.this.getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),"status",""+praiseStatus,
							"type","3","prescriptionId",prescriptionId,"content",contentText.getText().toString().trim());
				}else if(!TextUtils.isEmpty(commodityOrderId)){
					HttpUtils.loadData(VideoCommentActivity.this, true, "praise-add", new HttpUtils.MyAsyncHttpResponseHandler() {
						@Override
						public void onMySuccess(JSONObject t) throws Exception {
							GoodsOrderActivity.needRefresh = true;
							finish();
						}
					}, "userId", VideoCommentActivity.this.getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""),"status",""+praiseStatus,
							"type","4","commodityOrderId",commodityOrderId,"content",contentText.getText().toString().trim());
				}
			}
		});
	}
	@Override
	public void back(View v) 
	{
		// Reports RESULT_OK whether or not a comment was submitted; the intent carries only the
		// target component.
		setResult(RESULT_OK,new Intent(this, MyConsultActivity.class));
		finish();
	}
	private void savePraiseMessage() {
	}
}
