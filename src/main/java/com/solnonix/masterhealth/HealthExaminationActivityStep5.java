/*
 * Shows the examination report for the medicalId in the intent. One request returns advice items
 * and stored records. Advice rows are inflated into massage and diet lists, and record texts fill
 * the face, tongue and inquiry result views. Tapping a massage row asks for a child's age and
 * opens the prescription detail with that age's value; tapping a diet row opens the prescription
 * tips screen. The only way out is the back icon, which closes all tracked activities.
 */
package com.solnonix.masterhealth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.FoolishPrescribeDetailActivity;
import com.alnofen.massage.activity.FoolishPrescribeTipsActivity;
import com.alnofen.massage.util.AppManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthExaminationActivityStep5 extends Activity {

    /**
     * Containers that show_result fills with inflated massage and diet rows.
     */
    private LinearLayout ll_tjbg_tn;
    private LinearLayout ll_tjbg_ys;
    /**
     * Filled from record types 1, 2 and 3 respectively.
     */
    private TextView tv_mianzhenresult;
    private TextView tv_shezhenresult;
    private TextView tv_wenzhenresult;
    private ImageView resultImage;
    private String medicalId;
    private String caseId;
    private String mianzheng_totalstr;
    private String shezhen_totalstr;
    private String result;
    private String type;
    private TextView tv_tuinafang;
    private Context con;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthexaminationstep5);
        AppManager.getAppManager().addActivity(this);
        // howOld reads six age labels, name0 to name5, and their values, value0 to value5, from
        // this file.
        sp = getSharedPreferences("agelist", Context.MODE_PRIVATE);
        medicalId = getIntent().getStringExtra("medicalId");
        caseId = getIntent().getStringExtra("caseId");
        shezhen_totalstr = getIntent().getStringExtra("shezhen_totalstr");
        mianzheng_totalstr = getIntent().getStringExtra("mianzheng_totalstr");
        // type picks the massage prescription title for "1", "2" or "3"; with any other value,
        // tapping a massage row does nothing.
        type = getIntent().getStringExtra("type");

        initView();

        // Runs after initView because its callback writes into the views looked up there.
        show_result();
    }

    private void initView() {
        ll_tjbg_tn = (LinearLayout) findViewById(R.id.ll_tjbg_tn);
        ll_tjbg_ys = (LinearLayout) findViewById(R.id.ll_tjbg_ys);
        tv_mianzhenresult = (TextView) findViewById(R.id.tv_mianzhenresult);
        tv_shezhenresult = (TextView) findViewById(R.id.tv_shezhenresult);
        tv_wenzhenresult = (TextView) findViewById(R.id.tv_wenzhenresult);
        tv_tuinafang = (TextView) findViewById(R.id.tv_tuinafang);
        resultImage = (ImageView) findViewById(R.id.resultImage);  // 体检结果照片


        // Marks steps 2 to 5 of the step indicator as reached.
        View v2 = findViewById(R.id.tijian_bg2);
        v2.setBackgroundColor(Color.parseColor("#FC676D"));
        View v3 = findViewById(R.id.tijian_num2);
        v3.setBackgroundResource(R.drawable.quan3);
        ((TextView) findViewById(R.id.tijian_num2)).setTextColor(Color.parseColor("#FC676D"));
        ((TextView) findViewById(R.id.tijian_text2)).setTextColor(Color.parseColor("#FC676D"));

        View v4 = findViewById(R.id.tijian_bg3);
        v4.setBackgroundColor(Color.parseColor("#FC676D"));
        View v5 = findViewById(R.id.tijian_num3);
        v5.setBackgroundResource(R.drawable.quan3);
        ((TextView) findViewById(R.id.tijian_num3)).setTextColor(Color.parseColor("#FC676D"));
        ((TextView) findViewById(R.id.tijian_text3)).setTextColor(Color.parseColor("#FC676D"));

        View v6 = findViewById(R.id.tijian_bg4);
        v6.setBackgroundColor(Color.parseColor("#FC676D"));
        View v7 = findViewById(R.id.tijian_num4);
        v7.setBackgroundResource(R.drawable.quan3);
        ((TextView) findViewById(R.id.tijian_num4)).setTextColor(Color.parseColor("#FC676D"));
        ((TextView) findViewById(R.id.tijian_text4)).setTextColor(Color.parseColor("#FC676D"));

        View v8 = findViewById(R.id.tijian_bg5);
        v8.setBackgroundColor(Color.parseColor("#FC676D"));
        View v9 = findViewById(R.id.tijian_num5);
        v9.setBackgroundResource(R.drawable.quan3);
        ((TextView) findViewById(R.id.tijian_num5)).setTextColor(Color.parseColor("#FC676D"));
        ((TextView) findViewById(R.id.tijian_text5)).setTextColor(Color.parseColor("#FC676D"));

        // Closes every activity tracked by AppManager, not just this one; it is the only exit
        // because dispatchKeyEvent swallows the back key.
        findViewById(org.opencv.R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishAllActivity();
            }
        });
    }


    /**
     * 显示体检结果和推拿、饮食方子
     */
    private void show_result() {
        HttpUtils.loadData(HealthExaminationActivityStep5.this, true, "medical-report", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject result) throws Exception {
                // getJSONArray throws when either array is missing, so onMySuccess exits before
                // any row is added.
                JSONArray adviseData = result.getJSONArray("adviseData");
                JSONArray recordsData = result.getJSONArray("recordsData");
                for (int i = 0; i < adviseData.length(); i++) {
                    final JSONObject temp = adviseData.getJSONObject(i);
                    // treatmentId "1" items go to the massage list and "2" to the diet list; other
                    // ids are skipped.
                    if ("1".equals(temp.optString("treatmentId").toString())) { // 推拿
                        // Each row is a new inflated view followed by a separator view, so n
                        // matching items add 2n children to the container.
                        LinearLayout ll_tuinafang = (LinearLayout) getLayoutInflater().inflate(
                                R.layout.tijian_baogao_xrtn, null);
                        TextView tv_tuinafang = (TextView) ll_tuinafang
                                .findViewById(R.id.tv_tuinafang);
                        tv_tuinafang.setText(temp.optString("prescriptionName").toString());
                        LinearLayout ll_line = (LinearLayout) getLayoutInflater().inflate(
                                R.layout.tijian_baogao_line, null);
                        ll_tjbg_tn.addView(ll_tuinafang);
                        ll_tjbg_tn.addView(ll_line);
                        // temp is final, so each listener reads its own item's prescriptionId when
                        // tapped.
                        ll_tuinafang.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The title follows the type extra; for example, type "2" opens
                                // the age picker titled 体热方子.
                                if ("1".equalsIgnoreCase(type)) {//体寒
                                    howOld("体寒方子", temp.optString("prescriptionId"));
                                } else if ("2".equalsIgnoreCase(type)) {//体热
                                    howOld("体热方子", temp.optString("prescriptionId"));
                                } else if ("3".equalsIgnoreCase(type)) {//寒热
                                    howOld("寒热交错方子", temp.optString("prescriptionId"));
                                }
                            }
                        });
                    }

                    if ("2".equals(temp.optString("treatmentId").toString())) { // 饮食
                        LinearLayout ll_tuinafang = (LinearLayout) getLayoutInflater().inflate(
                                R.layout.tijian_baogao_xrtn, null);
                        // Diet rows reuse the massage row layout and its text view id.
                        TextView tv_yinshi = (TextView) ll_tuinafang
                                .findViewById(R.id.tv_tuinafang);
                        tv_yinshi.setText(temp.optString("prescriptionName").toString());
                        LinearLayout ll_line = (LinearLayout) getLayoutInflater().inflate(
                                R.layout.tijian_baogao_line, null);
                        ll_tjbg_ys.addView(ll_tuinafang);
                        ll_tjbg_ys.addView(ll_line);
                        ll_tuinafang.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // Diet rows skip the age picker and pass the prescription id and
                                // name directly.
                                intent.setClass(HealthExaminationActivityStep5.this, FoolishPrescribeTipsActivity.class);
                                intent.putExtra("id", temp.optString("prescriptionId").toString());
                                intent.putExtra("name", temp.optString("prescriptionName").toString());
                                startActivity(intent);
                            }
                        });
                    }
                }

                // Record types 1, 2 and 3 fill the face, tongue and inquiry views; if several
                // records share a type, the last one in the array stays shown.
                for (int j = 0; j < recordsData.length(); j++) {
                    JSONObject temp2 = recordsData.getJSONObject(j);
                    if ("1".equals(temp2.optString("type").toString())) { // 面诊结果
                        tv_mianzhenresult.setText(temp2.optString("resultContent").toString());
                        if (temp2.optString("resultContent").toString()
                                .contains("有光泽")) {
                            resultImage.setBackgroundResource(R.drawable.nobg_pic);
                        } else {
                            resultImage.setBackgroundResource(R.drawable.nobg_pic);
                        }
                    }

                    if ("2".equals(temp2.optString("type").toString())) { // 舌诊结果
                        tv_shezhenresult.setText(temp2.optString("resultContent").toString());
                    }

                    if ("3".equals(temp2.optString("type").toString())) {
                        tv_wenzhenresult.setText(temp2.optString("resultContent").toString());
                    }
                }
            }
        }, "medicalId", medicalId);
    }

    /**
     * Lists six age labels; the tapped index picks the matching value key, so which 2 sends value2
     * as ageValue, and a missing key gives an empty label or value.
     */
    private void howOld(final String prescriptionName, final String prescriptionId) {
        new AlertDialog.Builder(HealthExaminationActivityStep5.this)
                .setTitle("请选择小儿年龄")
                .setItems(new String[]{sp.getString("name0", ""), sp.getString("name1", ""),
                                sp.getString("name2", ""), sp.getString("name3", ""),
                                sp.getString("name4", ""), sp.getString("name5", "")},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra("title", prescriptionName);
                                intent.putExtra("id", prescriptionId);
                                intent.putExtra("ageValue", sp.getString("value" + which, ""));
                                Log.d("age", "age id====" + which);
                                intent.setClass(HealthExaminationActivityStep5.this, FoolishPrescribeDetailActivity.class);
                                startActivity(intent);
                            }
                        }).show();
    }

    /**
     * Never calls super, so no key event reaches the window's default handling; the back key
     * returns false and every other key returns true.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return event.getKeyCode() != KeyEvent.KEYCODE_BACK;
    }
}
