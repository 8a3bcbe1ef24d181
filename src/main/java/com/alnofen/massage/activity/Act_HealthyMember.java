/*
 * Shows a health membership hub whose tiles open other screens and whose two purchase buttons open
 * the product detail for the 99 and 365 offers. initView binds the views and listeners, then calls
 * getID, which fetches the offer names, commodity ids and a banner image for the current user. The
 * ids are kept in fields for the purchase buttons and also saved to the sp_logininfo preferences.
 * Purchase flags stored locally then decide whether the offer row is hidden, or whether the 99
 * button is marked as bought and made unclickable.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.SPUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class Act_HealthyMember extends BaseActivity implements View.OnClickListener {

    private LinearLayout classroom;
    private LinearLayout robot;
    private LinearLayout physical;
    private Dialog pdialog;
    private LinearLayout ll_99365;
    private Button bu_99shopping;
    private Button bu_365shopping;
    /**
     * Both ids stay null until getID's response arrives, so a purchase tap before then sends a
     * null commodityId.
     */
    private String commodity365Id;
    private String commodity99Id;
    private LinearLayout li_nowvideo;
    private ImageView im;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_healthymember);
        initView();
    }


    private void initView() {
        TextView page_title = (TextView) super.findViewById(R.id.page_title);
        page_title.setText("健康会员");
        classroom = (LinearLayout) findViewById(R.id.classroom);
        robot = (LinearLayout) findViewById(R.id.robot);
        physical = (LinearLayout) findViewById(R.id.physical);
        ll_99365 = (LinearLayout) findViewById(R.id.ll_99365);
        bu_99shopping = (Button) findViewById(R.id.bu_99shopping);
        bu_365shopping = (Button) findViewById(R.id.bu_365shopping);
        findViewById(R.id.li_nowvideo).setOnClickListener(this);
        im = (ImageView) findViewById(R.id.im);
        classroom.setOnClickListener(this);
        robot.setOnClickListener(this);
        physical.setOnClickListener(this);
        bu_99shopping.setOnClickListener(this);
        bu_365shopping.setOnClickListener(this);
        getID();

    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view here, routed by view id.
        switch (v.getId()) {
            case R.id.classroom:
                startActivity(new Intent(Act_HealthyMember.this, ExpertActivity2.class));
                break;
            case R.id.robot:
                startActivity(new Intent(Act_HealthyMember.this, Act_RobotBianZheng.class));
                break;
            case R.id.physical:
                startActivity(new Intent(Act_HealthyMember.this, Act_TiJian.class));
                break;
            case R.id.bu_99shopping:
                // The 99 and 365 buttons open the same detail screen and differ only in commodity
                // id, activityId (1 or 2) and commodityTag.
                startActivity(new Intent(Act_HealthyMember.this, ShopDetailActivity.class)
                        .putExtra("commodityId", commodity99Id)
                        .putExtra("activityId", "1")
                        .putExtra("activityType", "1")
                        .putExtra("commodityTag", "99"));
                break;
            case R.id.bu_365shopping:
                startActivity(new Intent(Act_HealthyMember.this, ShopDetailActivity.class)
                        .putExtra("commodityId", commodity365Id)
                        .putExtra("activityId", "2")
                        .putExtra("activityType", "1")
                        .putExtra("commodityTag", "365"));
                break;
            case R.id.li_nowvideo:
                startActivity(new Intent(this,Act_ClassNowVideoMore.class));
        }
    }

    public void getID() {

        // The request carries the userId stored in the login preferences, or an empty string when
        // none is saved.
        HttpUtils.loadData(this, true, "activity-and-md", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) {
                bu_99shopping.setText(response.optString("commodity99Name"));
                bu_365shopping.setText(response.optString("commodity365Name"));
                commodity365Id = response.optString("commodity365Id");
                commodity99Id = response.optString("commodity99Id");
                // Saved to the sp_logininfo preferences as well as to the fields, so the ids
                // outlive this screen.
                SPUtil.put("sp_logininfo", "commodityId99", commodity99Id);
                SPUtil.put("sp_logininfo", "commodityId365", commodity365Id);

                // An empty or missing imgUrl shows a bundled placeholder; otherwise Picasso loads
                // the image, scaled to the view's size with fit and decoded as RGB_565, which uses
                // two bytes per pixel and no alpha.
                if (TextUtils.isEmpty(response.optString("imgUrl"))) {
                    im.setImageResource(R.drawable.nobg_pic);
                } else {
                    Picasso.with(Act_HealthyMember.this).load(response.optString("imgUrl")).fit().config(Bitmap.Config.RGB_565).into(im);
                }

                //判断当前用户的365/99活动购买状态  false是没购买
                boolean activity99 = SPUtil.get("sp_logininfo", "activity99", false);
                // Both flags default to false when nothing was stored, which keeps the offer row
                // visible and the 99 button active.
                boolean activity365 = SPUtil.get("sp_logininfo", "activity365", false);
                // Owning the 365 offer hides the whole row, so the 99 check is skipped; for
                // example, activity365 false and activity99 true shows the row with the 99 button
                // labelled as bought and not clickable.
                if (activity365) {
                    ll_99365.setVisibility(View.GONE);
                } else {
                    if (activity99) {
                        bu_99shopping.setText(response.optString("commodity99Name") + "（已购买）");
                        bu_99shopping.setClickable(false);
                    }
                }
            }
        }, "userId", SPUtil.get("login", "userId", ""));

    }

}
