/*
 * Runs the settings screen: rows that open web pages, a complaint screen, an update check, and
 * logout. onCreate wires every row to onClick and hides the logout row when the caller marks the
 * user as not logged in. It then asks the server for four page URLs in the background. onClick
 * branches on the tapped view's id, and each URL row passes whichever URL field the response has
 * filled by then. Logout goes through a confirmation dialog that wipes the login preferences and
 * restarts at the login screen.
 */
package com.alnofen.massage.activity;

import com.alnofen.massage.newUI.LoginActivity;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.DemoApplication;

import java.io.InputStream;

import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener {
    private LinearLayout tuichu_LinearLayout;
    private TextView terms_textview;
    public InputStream input;
    String helpUrl, termsUrl, instructionUrl, aboutUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.one).setOnClickListener(this);
        findViewById(R.id.two).setOnClickListener(this);
        findViewById(R.id.four).setOnClickListener(this);
        findViewById(R.id.five).setOnClickListener(this);
        findViewById(R.id.six).setOnClickListener(this);
        tuichu_LinearLayout = (LinearLayout) findViewById(R.id.seven);
        tuichu_LinearLayout.setOnClickListener(this);
        terms_textview=(TextView) findViewById(R.id.terms_textview);
        terms_textview.setOnClickListener(this);

        String sifoudenglu = getIntent().getStringExtra("sifoudenglu");
        // Only the exact value "weidenglu" hides the logout row; any other value or no extra
        // leaves it shown.
        if (sifoudenglu != null && "weidenglu".equals(sifoudenglu)) {
            tuichu_LinearLayout.setVisibility(View.GONE);
        }
        getData();
    }


    /**
     * The request is asynchronous, so the four URL fields stay null until onMySuccess runs, and a
     * row tapped before that passes a null url extra to WebActivity.
     */
    public void getData() {
        HttpUtils.loadData(this, false, "about-url-list",new HttpUtils.MyAsyncHttpResponseHandler() {

            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                // getString throws if a key is missing, which leaves that field and the ones after
                // it unset.
                helpUrl = response.getString("helpUrl");
                termsUrl = response.getString("termsUrl");
                instructionUrl = response.getString("instructionUrl");
                aboutUrl = response.getString("aboutUrl");

            }

        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front and filled only by the branches that need it; the other
        // branches ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:// 返回
                finish();
                break;
            case R.id.one:
                // The flag tells MainAct it was opened from settings.
                intent.putExtra("isFromSettings", true);
                intent.setClass(SettingActivity.this, MainAct.class);
                startActivity(intent);
                break;
            case R.id.two:
                intent.putExtra("url", instructionUrl );
                intent.setClass(SettingActivity.this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.four:// 投诉与建议
                startActivity(new Intent(SettingActivity.this, SuggestionActivity.class));
                break;
            case R.id.five:// 检查更新
                // The update check runs only for the build channel "baidu"; on any other channel
                // this row does nothing, and the completion callback is empty either way.
                String channelID = DemoApplication.UMENG_CHANNEL;
                if ("baidu".equals(channelID)) {
                    BDAutoUpdateSDK.uiUpdateAction(this, new UICheckUpdateCallback() {
                        @Override
                        public void onCheckComplete() {

                        }
                    });
                }

                break;
            case R.id.six:// 关于我们
                intent.putExtra("url", aboutUrl);
                intent.setClass(SettingActivity.this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.seven:// 退出
                quit();
                break;
            case R.id.terms_textview:
                intent.putExtra("url", termsUrl);
                intent.setClass(SettingActivity.this, WebActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Nothing is cleared until the user confirms; cancelling only dismisses the dialog.
     */
    private void quit() {
        DzDialog.Builder builder = new DzDialog.Builder(this);
        builder.setTitle(R.string.logout_notice)
                .setMessage("确定注销登录吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.logout_notice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clearing the whole "login" preferences file removes every saved login
                        // value, not just a token. commit() writes it synchronously before the
                        // login screen starts.
                        SharedPreferences.Editor editor = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                        editor.clear();
                        editor.commit();

                        Toast.makeText(SettingActivity.this, "注销登录成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        intent.putExtra("needAnimation", false);
                        // NEW_TASK with CLEAR_TASK finishes every activity in the task, this one
                        // included, so back cannot return to logged-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
        builder.create(R.layout.dialog).show();
    }


    /**
     * Returns the app's version name from the package manager. Appending "" turns a null
     * versionName into the text "null".
     */
    public String getClientVserion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi.versionName + "";
    }
}
