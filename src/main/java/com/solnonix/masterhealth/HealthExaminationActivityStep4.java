/*
 * Runs the inquiry step of a health examination. It loads the questionnaire for the gallery type
 * and lets the user answer it in a list. On submit it joins the face and tongue results from the
 * intent with the answers into one string and sends it for evaluation. The server's verdict is
 * saved as a medical record of type 3. If either activity flag is set in stored login info, the
 * result is then uploaded and the next screen opens; otherwise a one-yuan payment must succeed
 * first, and leaving by back deletes the record and closes all tracked activities.
 */
package com.solnonix.masterhealth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.DzDialog;
import com.alnofen.massage.adapter.MyTiJianWenJuanAdapter;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.AppManager;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//大师问卷

public class HealthExaminationActivityStep4 extends BaseActivity implements XListView.IXListViewListener {

    private XListView lv_tijianxListView;
    private MyTiJianWenJuanAdapter myTiJianWenJuanAdapter;
    /**
     * Question names and their answers are parallel lists: index i of one matches index i of the
     * other, and each answer starts as "A" when the questions load.
     */
    private List<String> inquiryInfo = new ArrayList<String>();  // 名字
    private List<String> inquiryAnswersInfo = new ArrayList<String>();  //默认等级结果
    private TextView iv_wenzhen_tjwj;
    private String medicalId;
    private String mianzheng_totalstr;
    private String shezhen_totalstr;
    private String totalstr;
    private ImageView back;
    private String caseId;
    /**
     * Scratch list rebuilt on every submit; each entry ends with '#'.
     */
    private List<String> dxanstr = new ArrayList<String>();
    /**
     * Evaluation reply fields filled by getData_wz; upload_result sends result, point and
     * resultZhanShi, and hands type to the next screen.
     */
    private String result;
    private String type;
    private String point;
    private String resultZhanShi;
    /**
     * Kept so the payment callbacks can dismiss the pay dialog they were opened from.
     */
    private Dialog calculateDialog;

    private String sendMindPayTitle;
    private String mindPrice;
    private String myHealthGallerytype;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthexaminationstep4);
        AppManager.getAppManager().addActivity(this);

        // medicalId and caseId key the server calls below; the two totalstr extras must be
        // non-null, or the split calls on submit throw.
        medicalId = getIntent().getStringExtra("medicalId");
        caseId = getIntent().getStringExtra("caseId");
        shezhen_totalstr = getIntent().getStringExtra("shezhen_totalstr");
        mianzheng_totalstr = getIntent().getStringExtra("mianzheng_totalstr");
        myHealthGallerytype = getIntent().getStringExtra("myHealthGallerytype");


        initView();
        // Runs after initView so lv_tijianxListView exists by the time initList is called from the
        // reply.
        getWenZhenData();
    }

    /**
     * 获取问诊问题
     */
    protected void getWenZhenData() {
        // The key/value pairs after the handler are request parameters; type is
        // myHealthGallerytype, the same value that picks the result endpoint on submit.
        HttpUtils.loadData(HealthExaminationActivityStep4.this, true, "inquiry-questionnaire-all-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject result) throws Exception {
                // Cleared first so a repeated load does not append a second copy of the questions.
                inquiryInfo.clear();
                inquiryAnswersInfo.clear();
                // Only the first questionnaire in data is read; an empty array makes
                // getJSONObject(0) throw.
                JSONObject data = result.getJSONArray("data").getJSONObject(0);  // 取出数组jsonObject
                JSONArray question = data.getJSONArray("question"); //取出其中问题
                for (int i = 0; i < question.length(); i++) {
                    JSONObject temp = question.getJSONObject(i);
                    inquiryInfo.add(temp.optString("name"));
                    inquiryAnswersInfo.add("A");
                }
                initList(inquiryInfo, inquiryAnswersInfo);
            }
        },"type",myHealthGallerytype);
    }

    protected void initList(List<String> inquiryInfo2,
                            List<String> inquiryAnswersInfo2) {

        // The adapter gets these same list objects, and getWenZhenResult reads inquiryAnswersInfo,
        // so whatever that list holds at submit time is what gets sent.
        myTiJianWenJuanAdapter = new MyTiJianWenJuanAdapter(this, inquiryInfo2, inquiryAnswersInfo2);
        lv_tijianxListView.setAdapter(myTiJianWenJuanAdapter);
        // Pull-to-load and pull-to-refresh are both off, which is why onRefresh and onLoadMore
        // have empty bodies.
        lv_tijianxListView.setPullLoadEnable(false);
        lv_tijianxListView.setPullRefreshEnable(false);
        lv_tijianxListView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    private void initView() {
        ((TextView) findViewById(R.id.page_title)).setText("问诊");
        back = (ImageView) findViewById(org.opencv.R.id.back);
        lv_tijianxListView = (XListView) findViewById(R.id.lv_tijianxListView);
        iv_wenzhen_tjwj = (TextView) findViewById(R.id.iv_wenzhen_tjwj);


        // Colours steps 2 to 4 of the step indicator to show them as reached.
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


        iv_wenzhen_tjwj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWenZhenResult();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * super is not called: the system back key, like the back icon, only triggers payNoShowResult,
     * and the screen closes only after the server deletes the record.
     */
    @Override
    public void onBackPressed() {
        payNoShowResult();
    }

    // 获得每个问题的答案
    private void getWenZhenResult() {
        // Cleared so repeated submits do not keep entries from an earlier one.
        dxanstr.clear();
        // 1.面征 问题的id_问题的等级
        String[] mianzhengid = mianzheng_totalstr.split("#");
        for (int j = 0; j < mianzhengid.length; j++) {
            String mianzheng_result = mianzhengid[j] + "#";
            dxanstr.add(mianzheng_result);
        }
        String[] shezhenid = shezhen_totalstr.split("#");
        for (int a = 0; a < shezhenid.length; a++) {
            String shezhen_result = shezhenid[a] + "#";
            dxanstr.add(shezhen_result);
        }
        // 2.问诊 问题的id_问题的等级
        for (int i = 0; i < inquiryAnswersInfo.size(); i++) {
            // Inquiry entries are the 1-based question position plus the answer; for example, the
            // second question answered "A" gives "2A#".
            String daanqingkuang = (i + 1) + inquiryAnswersInfo.get(i) + "#";
            dxanstr.add(daanqingkuang);
        }

        // Joins the list by splitting its toString on commas and trimming each piece; the brackets
        // from toString remain, so entries "3_2#" and "1A#" give "[3_2#1A#]".
        String[] split = dxanstr.toString().split(",");
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < split.length; i++) {
            stringBuffer.append(split[i].trim());
        }
        totalstr = stringBuffer.toString();

        // The endpoint depends on myHealthGallerytype; values other than "1", "2" or "3" leave
        // apiUrl at its initial value.
        String apiUrl="";
        if("1".equals(myHealthGallerytype)){
            apiUrl="inquiry-result";
        }else if("2".equals(myHealthGallerytype)){
            apiUrl="inquiry-result-tz";
        }else if("3".equals(myHealthGallerytype)){
            apiUrl="inquiry-result-pw";
        }
        getData_wz(apiUrl);

    }

    private void getData_wz(String apiUrl) {
        // userId here comes from the "login" preferences file, while the payment code reads it
        // through SPUtil from sp_logininfo.
        HttpUtils.loadData(HealthExaminationActivityStep4.this, true, apiUrl,
                new HttpUtils.MyAsyncHttpResponseHandler() {

                    @Override
                    public void onMySuccess(JSONObject result) throws Exception {
                        // Qualified with the class name because the callback parameter is also
                        // called result.
                        HealthExaminationActivityStep4.this.result = result.optString("result");
                        type = result.optString("type");
                        point = result.optString("point");
                        resultZhanShi = result.optString("resultZhanShi");
                        // Stored as record type 3, the type HealthExaminationActivityStep5 shows
                        // in its inquiry result view.
                        addMedicalRecordsInfo("3", HealthExaminationActivityStep4.this.result);
                    }
                }, "userId", getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""),
                "data", totalstr);

    }

    /**
     * The type and result parameters hide the fields of the same names, so the record gets the
     * passed "3" and the evaluation text.
     */
    private void addMedicalRecordsInfo(String type, String result) {
        HttpUtils.loadData(HealthExaminationActivityStep4.this, true, "medical-records-add", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject result) throws Exception {
                // Either flag skips payment and uploads the result at once; with neither set, the
                // pay prompt appears.
                boolean activity99 = SPUtil.get("sp_logininfo", "activity99", false);
                boolean activity365 = SPUtil.get("sp_logininfo", "activity365", false);
                if (activity99 || activity365) {
                    upload_result();
                } else {
                    showResult();
                }
            }

        }, "caseId", caseId, "resultContent", result, "type", type, "medicalId", medicalId);

    }

    private void showResult() {
        final DzDialog.Builder builder = new DzDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("打赏1元可查看体检结果哦");
        // Confirm dismisses the dialog and starts payment; cancel only dismisses it, leaving the
        // user on this screen.
        final Dialog dialog = builder.create(R.layout.dialog_mind);
        dialog.findViewById(R.id.bnt_mind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                payShowResult();
            }
        });
        dialog.findViewById(R.id.bnt_cancl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Neither an outside touch nor back closes it, so one of its two buttons must be pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void payNoShowResult() {
        HttpUtils.loadData(HealthExaminationActivityStep4.this, false, "medical-del", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject result) throws Exception {
                // Runs only from the success callback, so if the delete request fails the screen
                // stays open.
                AppManager.getAppManager().finishAllActivity();
            }
        }, "medicalId", medicalId);

    }

    private void upload_result() {
        // Sends the fields set by getData_wz, so it must run after that reply; on success it opens
        // step 6 with the reply's type, not the record type "3".
        HttpUtils.loadData(HealthExaminationActivityStep4.this, true, "medical-result-add", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject result) throws Exception {
                Intent intent = new Intent(HealthExaminationActivityStep4.this, HealthExaminationActivityStep6.class);
                intent.putExtra("medicalId", medicalId);
                intent.putExtra("caseId", caseId);
                intent.putExtra("mianzheng_totalstr", mianzheng_totalstr);
                intent.putExtra("shezhen_totalstr", shezhen_totalstr);
                intent.putExtra("type",type);
                startActivity(intent);
            }
        }, "caseId", caseId, "resultContent", result, "medicalId", medicalId, "point", point, "resultZhanShi", resultZhanShi);
    }


    /**
     * 查看体检报告支付
     */
    private void payShowResult() {
        // Payment parameters: the paying user's id and style "3".
        String[] strings = {"sendUserId", SPUtil.get("sp_logininfo", "userId", ""), "style", "3"};
        // Price fixed at 1, so the title reads "打赏1元，即可观看结果。"; the order record reuses it with an
        // "AN-" prefix.
        mindPrice = "1";
        sendMindPayTitle = "打赏" + mindPrice + "元，即可观看结果。";
        // The returned dialog is kept in calculateDialog for the listener to dismiss.
        calculateDialog = CommonUtil.getInstance().getPayDialog(HealthExaminationActivityStep4.this,
                sendMindPayTitle, String.valueOf(mindPrice), "", onSendMindPayFinishListener, strings);
    }

    /**
     * Both success paths dismiss the pay dialog and call upload_result; onPaySuccess first records
     * the order and continues only when that request succeeds.
     */
    private CommonUtil.OnPayFinishListener onSendMindPayFinishListener = new CommonUtil.OnPayFinishListener() {
        @Override
        public void onPaySuccess(final String payMethod, final String outTradeNo, final String mindId) {
            // Order record: price and money are both mindPrice, tradeNo and unifyId come from the
            // payment, and paymentSource is the method used.
            HttpUtils.loadData(HealthExaminationActivityStep4.this, true, "payOrder-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    if (calculateDialog != null && calculateDialog.isShowing()) {
                        calculateDialog.dismiss();
                    }
                    upload_result();
                }
            }, "sendUserId", SPUtil.get("sp_logininfo", "userId", ""), "receiverUserId", "", "price", mindPrice + "",
                    "money", mindPrice + "", "title", "AN-" + sendMindPayTitle, "tradeSrouce", "1",
                    "tradeNo", outTradeNo, "tradeType", "3", "unifyId", mindId, "paymentSource", payMethod,
                    "state", "1");
        }


        @Override
        public void onPaySureSuccess(String payMethod, String outTradeNo,
                String mindId) {
            // Calls the base implementation, then uploads directly without recording an order.
            super.onPaySureSuccess(payMethod, outTradeNo, mindId);
            if (calculateDialog != null && calculateDialog.isShowing()) {
                calculateDialog.dismiss();
            }
            upload_result();
        }

        @Override
        public void onPayFail(Context context) {
            // On failure the dialog closes, nothing is uploaded and a toast asks the user to pay
            // again.
            if (calculateDialog != null && calculateDialog.isShowing()) {
                calculateDialog.dismiss();
            }
            showToast("支付失败，请重新支付");
        }
    };

}
