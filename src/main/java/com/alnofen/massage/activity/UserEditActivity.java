/*
 * Edits the profile passed in by the profile screen: nickname, phone, sex, avatar and a one-time
 * invite code from another user. Saving checks the phone and posts "user-edit", with an image file
 * if one was picked through PictureUtil. On success it either finishes, or, when no invite code
 * was stored and one was typed, calls "set_invite_code" before finishing. Once "other_invite_code"
 * is stored, the invite field is locked on later visits.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.loopj.android.http.RequestParams;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.PictureUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 *编辑用户信息页面
 */
public class UserEditActivity extends BaseActivity implements View.OnClickListener {
	private Spinner sexspinner;
	/**
	 * The spinner order is 男 then 女, the reverse of the numeric codes: position 0 is sex 1 and
	 * position 1 is sex 0.
	 */
	private String[] sexs={"男","女"};
	private TextView Titletextview;
	public static final int CAMERA_WITH_DATA = 12453;
	private ImageView iv_headicon;
	/**
	 * Set only in onActivityResult after a picture is chosen. While it is null, save sends no
	 * image.
	 */
	private File headFile ;
	private String sexNum,account_code;
	private EditText nicknameText,phoneNumText,myInviteCodeText,writeInviteCodeText;//昵称、手机号码、邀请码
	/**
	 * The invite code already stored in "login". When it is non-empty, the field is read-only and
	 * save skips the invite request.
	 */
	private String otherInviteCode;
	SharedPreferences info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useredit);
		info = getSharedPreferences("login", MODE_PRIVATE);
		Titletextview = (TextView)findViewById(R.id.page_title);
		Titletextview.setText("个人中心");
		iv_headicon = (ImageView) findViewById(R.id.iv_headicon);
		findViewById(R.id.savebutton).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.changepassword).setOnClickListener(this);
		findViewById(R.id.icon).setOnClickListener(this);
		findViewById(R.id.nickname).setOnClickListener(this);
		findViewById(R.id.phonenum).setOnClickListener(this);
		findViewById(R.id.writeinvitecode).setOnClickListener(this);
		sexspinner = (Spinner) findViewById(R.id.sexspinner);
		ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(),R.layout.spinner_item,sexs);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		sexspinner.setAdapter(adapter);
		writeInviteCodeText=(EditText)findViewById(R.id.writeinvitecodetext);
		otherInviteCode = info.getString("other_invite_code", "");
		if (!TextUtils.isEmpty(otherInviteCode)) {
			// setFocusable(false) keeps the stored code visible but stops the user typing over it.
			writeInviteCodeText.setFocusable(false);
			writeInviteCodeText.setText(otherInviteCode);
		}
		nicknameText=(EditText)findViewById(R.id.nicknametext);
		phoneNumText=(EditText)findViewById(R.id.phonenumtext);
		myInviteCodeText=(EditText)findViewById(R.id.myinvitecodetext);
		String userIconUrl = getIntent().getStringExtra("userIconUrl");
		if(!TextUtils.isEmpty(userIconUrl))
			Picasso.with(getApplicationContext()).load(userIconUrl).fit().config(Bitmap.Config.RGB_565).into(iv_headicon);
		nicknameText.setText(getIntent().getStringExtra("nickname"));
		phoneNumText.setText(getIntent().getStringExtra("phoneNum"));
		// With two items, sex 1 gives 2-1-1 = 0 (男) and sex 0 gives 1 (女). A missing extra
		// defaults to 1.
		sexspinner.setSelection(sexspinner.getCount()-1-getIntent().getIntExtra("sex",1));
		myInviteCodeText.setText(getIntent().getStringExtra("inviteCode"));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.changepassword:
			// Only otherlogintype "0" allows a password change. A missing key reads as "-1" and
			// gets the third-party toast.
			if("0".equals(info.getString("otherlogintype","-1"))){
				startActivity(new Intent(UserEditActivity.this, UserSetPwdActivity.class));
			}else{
				Toast.makeText(getApplicationContext(),"第三方登录无法修改密码!",Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.icon:
			// The chosen picture comes back through onActivityResult, which sets the preview and
			// headFile.
			PictureUtil.getInstance().showChoosePictureDialog(UserEditActivity.this, true, 1, 1);
			break;
		case R.id.nickname:
			nicknameText.requestFocus();
			break;
		case R.id.savebutton:
			save();
			break;
		case R.id.writeinvitecode://填写邀请码
			writeInviteCodeText.requestFocus();
			break;
		}
	}

	public void save() {
		String phone = phoneNumText.getText().toString().trim();
		if (!isPhone(phone)) {
			showToast("电话格式不符，请重新输入");
			return;
		}
		// The inverse of the mapping in onCreate: position 0 gives "1" and position 1 gives "0".
		sexNum=""+(sexspinner.getCount()-1-sexspinner.getSelectedItemPosition());
		RequestParams params = null;
		// params stays null unless a picked file exists. If put throws FileNotFoundException,
		// params is already created but holds no image.
		if (iv_headicon.getVisibility() == View.VISIBLE
				&& headFile != null
				&& headFile.exists()) {
			try {
				params = new RequestParams();
				params.put("image", headFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The fields follow params as name/value pairs. The birthday is sent as a fixed value, not
		// as user input.
		HttpUtils.loadData(this, true,  "user-edit",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response) throws Exception {
						// The invite field is read when the response arrives, not when save was
						// tapped.
						String inviteCode=writeInviteCodeText.getText().toString().trim();
						if(TextUtils.isEmpty(otherInviteCode) && !TextUtils.isEmpty(inviteCode)){
							//调用邀请码接口
							addInviteCode(inviteCode);
						}else{
							Toast.makeText(UserEditActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
							UserEditActivity.this.finish();
						}
					}
				}, params, "mobile", phone, "nickname", nicknameText.getText().toString(),
				"birthday", "1985-05-15", "userId",
				info.getString("userId", ""), "sex",
				sexNum, "保存失败！");
	}

	/** 添加邀请码 */
	private void addInviteCode(final String invite_code) {
		// Called only after a successful profile save. The code is stored locally only once the
		// server accepts it, and that stored value locks the field on the next visit.
		HttpUtils.loadData(this, true,"set_invite_code",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject response)
							throws Exception {
						//填写邀请码接口
						HttpUtils.IntegralAdd(UserEditActivity.this,"invitationCode");
						Toast.makeText(UserEditActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
						info.edit().putString("other_invite_code", invite_code).commit();
						UserEditActivity.this.finish();
					}

				}, "invite_code", invite_code, "userId",
				info.getString("userId", ""), "添加邀请码失败");
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode 0 is ignored. Any other code with RESULT_OK is handed to PictureUtil, which
		// returns the preview bitmap and the file that save uploads.
		if (resultCode == RESULT_OK && requestCode != 0) {
			iv_headicon.setImageBitmap(PictureUtil.getInstance().onActivityResult(requestCode,resultCode,data, 0));
			headFile = PictureUtil.getInstance().getResultFile();
		}
	}
}
