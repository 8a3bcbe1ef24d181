/*
 * Form for creating or editing a consultation subject's record: name, birthday, sex and an
 * optional head image. The caseId extra picks the mode. With it, the fields are prefilled from
 * extras and saving sends "case-edit" with caseId and consultationId. Without it, saving sends
 * "case-add" with the userId stored in the "login" preferences. The icon opens PictureUtil's
 * chooser, and onActivityResult shows the returned bitmap and keeps its file for upload. The
 * birthday comes from a DatePickerDialog seeded by the year/month/day fields.
 */
package com.alnofen.massage.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.loopj.android.http.RequestParams;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.PictureUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @Description: 新建仔个人信息档案信息
 */
public class AddChildInfoActivity extends BaseActivity {
	private ImageView headIcon ;
	private EditText nameText;
	private RadioGroup group;
	private TextView showDate;
	/**
	 * Set only by the checked-change listener, so it stays null until the user changes the
	 * selection after that listener is registered.
	 */
	private String RBText;
	private RadioButton rb1;
	private RadioButton rb2;
	private String caseId;
	/**
	 * File of the last picked image, taken from PictureUtil in onActivityResult and uploaded as
	 * "image".
	 */
	private File tempFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addchildinfo);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.page_title)).setText("对象信息");
		headIcon=(ImageView) findViewById(R.id.headicon);
		nameText=(EditText) findViewById(R.id.nicknametext);
		group=(RadioGroup) findViewById(R.id.maleGroup);
		showDate=(TextView) findViewById(R.id.birthdayText);
		rb1 = (RadioButton)findViewById(R.id.rb1);
		rb2 = (RadioButton)findViewById(R.id.rb2);
		caseId=getIntent().getStringExtra("caseId");
		if(!TextUtils.isEmpty(caseId)){
			nameText.setText(getIntent().getStringExtra("name"));
			showDate.setText(getIntent().getStringExtra("birthday"));
			String sex=getIntent().getStringExtra("sex");
			// "男" checks the first radio child; any other value, null included, checks the second.
			group.check(group.getChildAt("男".equals(sex)?0:1).getId());
		}
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(new Date());
		year = c.get(Calendar.YEAR); // 获取当前年份
		// Calendar months start at 0, which is also what DatePickerDialog expects, so no
		// adjustment is needed.
		month = c.get(Calendar.MONTH);// 获取当前月份-1
		day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

		// 选择时间
		showDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(AddChildInfoActivity.this, Datelistener,
						year, month, day).show();
			}
		});
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rb1.isChecked()) {
					RBText = "男";
				}
				if (rb2.isChecked()) {
					RBText = "女";
				}
			}
		});
		
		findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureUtil.getInstance()
				.showChoosePictureDialog(AddChildInfoActivity.this, true, 1, 1);
			}
		});
		
		findViewById(R.id.savebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(nameText.getText().toString())){
					Toast.makeText(getApplicationContext(), "请输入咨询对象的名字", Toast.LENGTH_SHORT).show();
					nameText.requestFocus();
				}else if(TextUtils.isEmpty(showDate.getText()) || "点击选择".equals(showDate.getText())){
					Toast.makeText(getApplicationContext(), "请选择咨询对象的生日", Toast.LENGTH_SHORT).show();
				}else if(group.getCheckedRadioButtonId()==-1){
					Toast.makeText(getApplicationContext(), "请输入选择对象的性别", Toast.LENGTH_SHORT).show();
					group.requestFocus();
				}else{
					RequestParams params=null;
					// The head icon becomes visible only after a picture result, so an image is
					// attached only after a pick. If put throws, params stays an empty
					// RequestParams.
					if(headIcon.getVisibility()==View.VISIBLE&&tempFile!=null){
						try {
							params=new RequestParams();
							params.put("image", tempFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					// The request goes by mode: "case-add" when there is no caseId, "case-edit"
					// otherwise.
					if(TextUtils.isEmpty(caseId)){
						HttpUtils.loadData(AddChildInfoActivity.this, true,"case-add", new HttpUtils.MyAsyncHttpResponseHandler() {

							@Override
							public void onMySuccess(JSONObject response) throws Exception {
								Toast.makeText(getApplicationContext(), "保存成功!",
										Toast.LENGTH_SHORT).show();
								// Reports success to the caller and clears PictureUtil's stored
								// pick; the screen stays open.
								setResult(RESULT_OK);
								PictureUtil.getInstance().clearData(AddChildInfoActivity.this);
							}


						},params, "targetName", nameText.getText().toString(),
						        "targetBirthday", showDate.getText().toString(),
						        "targetSex", RBText,
								"userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
					}else{
						HttpUtils.loadData(AddChildInfoActivity.this, true,"case-edit", new HttpUtils.MyAsyncHttpResponseHandler() {

							@Override
							public void onMySuccess(JSONObject response) throws Exception {
								Toast.makeText(getApplicationContext(), "保存成功!",
										Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								PictureUtil.getInstance().clearData(AddChildInfoActivity.this);
							}
						 
                            
						},params,"consultationId",getIntent().getStringExtra("consultationId"), "targetName", nameText.getText().toString(),
                        "targetBirthday", showDate.getText().toString(),
                        "targetSex", group.getCheckedRadioButtonId()==group.getChildAt(0).getId()?"男":"女",
                        		"caseId",caseId);
					}
				}
			}
		});
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Shows the icon and the bitmap PictureUtil derives from the result, then records
    	// PictureUtil's result file for the next save.
    	headIcon.setVisibility(View.VISIBLE);
    	headIcon.setImageBitmap(PictureUtil.getInstance().onActivityResult(requestCode, resultCode, data, 0));
    	tempFile=PictureUtil.getInstance().getResultFile();
    }
	/**
	 * These seed the date dialog and are overwritten on each pick, so reopening starts at the last
	 * chosen date.
	 */
	private int year;
	private int month;
	private int day;
	// 添加事件监听OnDateSetListener()
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) { 
			AddChildInfoActivity.this.year = year;
			AddChildInfoActivity.this.month = monthOfYear;
			AddChildInfoActivity.this.day = dayOfMonth;
			Calendar c = Calendar.getInstance(Locale.CHINA);
			// Months are zero-based here, so monthOfYear 0 with dayOfMonth 5 formats as "-01-05".
			// The format keeps only the date, whatever time the calendar holds.
			c.set(year, monthOfYear, dayOfMonth);
			String sd = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			showDate.setText(sd);
		}
	};
}
