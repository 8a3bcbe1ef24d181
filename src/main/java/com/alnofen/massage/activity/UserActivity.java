/*
 * Shows the signed-in user's profile page. It requests "user-info" with the stored userId and
 * fills in the nickname, points, invite code and avatar. It also copies the avatar URL, the
 * first-free flag and the invite code into the "login" preferences. The fetched fields are kept in
 * instance fields so the click handler can forward them to the edit, share and file screens. When
 * userId or account is empty, the handler sends the user to login or card binding instead.
 */
package com.alnofen.massage.activity;

import com.alnofen.massage.newUI.LoginActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.SPUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class UserActivity extends BaseActivity implements View.OnClickListener {
    private ImageView useravatr, mIv_head_bg;
    private SharedPreferences nicknameSP;
    private TextView usernametextview,inviteCodeText;
    /**
     * Starts false, so onCreate loads once and the first onResume only sets it. Every later
     * onResume, such as returning from another screen, reloads the data so edits made elsewhere
     * show up.
     */
    private boolean needInit = false;
    private String username, pointUrl, userIconUrl, point, phoneNum, account, inviteCode, coursesNo, imageUrl;
    private ScrollView mysScrollView;
    /**
     * The "login" preferences. Its "userId" is sent with every profile request and decides whether
     * the avatar opens login or editing.
     */
    private SharedPreferences info;
    private int consultationNo;
    /**
     * Holds the parsed "sex" value. It stays 0 until a non-empty value arrives, falls back to 0
     * when the text is not an integer, and keeps its old value when a later response has an empty
     * "sex".
     */
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ((TextView)findViewById(R.id.page_title)).setText("我的");
        initViews();
        if (!needInit)
            getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needInit)
            getData();
        needInit = true;
    }

    private void initViews() {
        mIv_head_bg = (ImageView) findViewById(R.id.iv_head_bg);
        nicknameSP = getSharedPreferences("nickname", MODE_PRIVATE);
        usernametextview = (TextView) findViewById(R.id.username);
        mysScrollView = (ScrollView) findViewById(R.id.scroll);
        info = getSharedPreferences("login", MODE_PRIVATE);
        inviteCodeText = (TextView) findViewById(R.id.inviteCode);
        setlistener();
    }

    private void setlistener() {
    	useravatr = (ImageView) findViewById(R.id.user_avatar);
        ((RelativeLayout) findViewById(R.id.user_avatar_layout)).setOnClickListener(this);

        findViewById(R.id.layout_mycollect).setOnClickListener(this);
        findViewById(R.id.layout_myPoint).setOnClickListener(this);
        findViewById(R.id.layout_mycika).setOnClickListener(this);
        findViewById(R.id.layout_myshare).setOnClickListener(this);
        findViewById(R.id.layout_myfang).setOnClickListener(this);
        findViewById(R.id.layout_myorder).setOnClickListener(this);
        findViewById(R.id.layout_myfile).setOnClickListener(this);
    }

    /**
     * 获取用户信息，并将部分数据保存在本地
     */
    public void getData() {
        // Every field is filled only inside onMySuccess, so until it is called the views keep
        // whatever they last showed and the forwarded fields may still be null.
        HttpUtils.loadData(this, false, "user-info", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                username = response.optString("nickname");
                usernametextview.setText(username);
                userIconUrl = response.optString("imageUrl");
                // commit() writes synchronously, so the avatar URL and the "isFirstFree" value
                // (stored as "canUsedFirstFree") are on disk before the handler continues.
                getSharedPreferences("login",MODE_PRIVATE).edit().putString("headImage",userIconUrl)
                        .putString("canUsedFirstFree",response.optString("isFirstFree")).commit();
                pointUrl = response.optString("pointImage");
                point = response.optString("point");
                ((TextView)findViewById(R.id.pointcard_text)).setText(point+"积分");
                phoneNum = response.optString("mobile");
                account = response.optString("account");
                inviteCode = response.optString("invite_code");
                getSharedPreferences("login", MODE_PRIVATE).edit().putString("inviteCode", inviteCode).commit();
                inviteCodeText.setText("邀请码:"+inviteCode);
                consultationNo = response.optInt("consultationNo");
                coursesNo = response.optString("coursesNo");
                // optString returns "" for a missing key, so this check covers both an absent and
                // an empty "sex". For example, "1" gives 1 and "x" gives 0 through the catch.
                if (!TextUtils.isEmpty(response.optString("sex"))) {
                    String sexText = response.optString("sex");
                        try {
                            sex=Integer.parseInt(sexText);
                        } catch (NumberFormatException e) {
                            sex = 0;
                            e.printStackTrace();
                        }
                }
                // Picasso rejects an empty path, so the avatar is loaded only when a URL came
                // back. fit() scales the image to the ImageView, and RGB_565 uses 2 bytes per
                // pixel instead of 4.
                if (!TextUtils.isEmpty(userIconUrl))
                    Picasso.with(getApplicationContext()).load(userIconUrl)
                            .fit().config(Bitmap.Config.RGB_565).into(useravatr);
            }
        },"userId",info.getString("userId",""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_avatar_layout:
                // An empty userId means no login is stored, so the avatar opens the login screen
                // instead of the editor.
                if(info.getString("userId","").equals("")){
                    startActivity(new Intent(UserActivity.this,LoginActivity.class));
                }else {
                    Intent intent = new Intent(UserActivity.this, UserEditActivity.class);
                    // The nickname is read from the TextView, so before the first response the
                    // layout's own text is sent, and the other extras may still be null.
                    intent.putExtra("nickname", usernametextview.getText().toString());
                    intent.putExtra("phoneNum", phoneNum);
                    // Sent as an int. UserEditActivity maps 1 and 0 onto its two spinner
                    // positions.
                    intent.putExtra("sex", sex);
                    intent.putExtra("inviteCode", inviteCode);
                    intent.putExtra("userIconUrl", userIconUrl);
                    intent.putExtra("account", account);
                    startActivity(intent);
                }
                break;
            case R.id.layout_mycollect:
                startActivity(new Intent(UserActivity.this, Act_SaveTieZhiInfo.class));
                break;
            case R.id.layout_myPoint:
                startActivity(new Intent(UserActivity.this,PointCardActivity.class));
                break;
            case R.id.layout_mycika:
                // The default applies only when no district is stored at all. A stored empty
                // string shows the toast instead of opening the card screen.
                String districtCode=SPUtil.get("sp_logininfo","districtCode","武汉市");
                if("".equals(districtCode)){
                    Toast.makeText(getApplicationContext(),"你所在的城市还未开通次卡功能，请手动选择其他城市",Toast.LENGTH_LONG).show();
                }else{
                    Intent intent=new Intent(UserActivity.this,CardVoucherActivity.class);
                    intent.putExtra("districtCode",districtCode);
                    startActivity(intent);
                }
                break;

            case R.id.layout_myshare:
                Intent intent1 = new Intent(UserActivity.this, ShareActivity.class);
                intent1.putExtra("inviteCode", inviteCode);
                startActivity(intent1);
                break;
            case R.id.layout_myfang:
                startActivity(new Intent(UserActivity.this, UserMyFangActivity.class));
                break;
            case R.id.layout_myorder:
                startActivity(new Intent(UserActivity.this, GoodsOrderActivity.class));
                break;
            case R.id.layout_myfile:
                // A non-empty account from the last response opens the file screen. With no
                // account, the user is sent to bind a card first.
                if (!TextUtils.isEmpty(account)) {
                    Intent intent2 = new Intent(UserActivity.this, MyFileActivity3.class);
                    intent2.putExtra("imageUrl", imageUrl);
                    intent2.putExtra("username", username);
                    startActivity(intent2);
                } else {
                    startActivity(new Intent(UserActivity.this, BindCardActivity.class));
                }
                break;
        }
    }
}
