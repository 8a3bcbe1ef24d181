/*
 * Shows a caseId's health-examination history page by page from the "medical-report-list-new"
 * request. Each successful response appends flat records to healthExaminationRecords, with page 1
 * clearing them first. addServiceMapData then regroups the whole flat list into date groups in
 * healthExaminationRecordsOrganizedDatalist, and the adapter draws one row per date with a nested
 * row per record. The page counter is shared by the pull listeners, which change it before each
 * request, and by the response handler, which caps it at totalPage or rolls it back on failure.
 * Tapping a nested record opens HealthExaminationActivityStep6 with that record's medicalId.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.solnonix.masterhealth.HealthExaminationActivityStep6;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.model.HealthExaminationRecordsData;
import com.alnofen.massage.model.HealthExaminationRecordsOrganizedData;
import com.alnofen.massage.model.MedicalReportModel;
import com.alnofen.massage.util.AdaBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicalReportListActivity extends BaseActivity {

    private XListView lv_report;
    private MyInfoAdapter fileadapter;
    /**
     * 1-based page sent as "page"; load-more increments it before the request.
     */
    private int page = 1;
    /**
     * Starts at 1 and is replaced by each response's totalPage.
     */
    private int totalPage = 1;
    private String caseId;
    /**
     * Flat records of all pages loaded so far; cleared when page 1 loads, so load-more adds to what
     * was shown.
     */
    private List<Map<String, String>> healthExaminationRecords = new ArrayList<Map<String, String>>();
    /**
     * Date groups rebuilt from healthExaminationRecords after every load and handed to the
     * adapter.
     */
    private List<HealthExaminationRecordsOrganizedData> healthExaminationRecordsOrganizedDatalist = new ArrayList<HealthExaminationRecordsOrganizedData>();
    /**
     * Written by getView for whichever row it draws, so its value only holds within one getView
     * call.
     */
    private HealthExaminationRecordsOrganizedData healthExaminationRecordsOrganizedData;
    private TextView tv_report_again;
    /**
     * Record list and group of the most recent date group started after the first one;
     * addServiceMapData appends same-date records to them.
     */
    private List<HealthExaminationRecordsData> healthExaminationRecordsDatas2;
    private HealthExaminationRecordsOrganizedData HealthExaminationRecordsOrganizedData2;
    /**
     * False while records still belong to the first date group, and true once addServiceMapData
     * has started another group.
     */
    private boolean ishealthExaminationNew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tijian_reportlist);
        // The caseId from the starting intent is sent with every page request.
        caseId = getIntent().getStringExtra("caseId");
        initView();
        getReportData();
    }

    private void getReportData() {
        HttpUtils.loadData(this,
                true,
                "medical-report-list-new",
                new HttpUtils.MyAsyncHttpResponseHandler() {
                    // Set only on success; onFinish uses it to decide whether to undo a load-more
                    // increment.
                    private boolean succeeded;

                    @Override
                    public void onMySuccess(JSONObject obj) throws Exception {
                        succeeded = true;
                        // Refresh resets page to 1, so the old records are dropped here.
                        if (page == 1)
                            healthExaminationRecords.clear();
                        // A totalPage that is not an integer makes parseInt throw out of
                        // onMySuccess after succeeded is already true. In that case no records are
                        // added and the adapter is not updated.
                        totalPage = Integer.parseInt(obj.optString("totalPage"));
                        if (totalPage > 1)
                            lv_report.setPullLoadEnable(true);
                        else lv_report.setPullLoadEnable(false);
                        // Past the last page, for example totalPage 2 and page 3, page goes back
                        // to 2, a toast says there are no more records, and no records are added.
                        if (page > totalPage) {
                            page = totalPage;
                            lv_report.stopLoadMore();
                            Toast.makeText(getApplicationContext(),
                                    "已无更多记录",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // getJSONArray and getJSONObject throw a JSONException when "data" is
                        // missing or an entry is not an object, which stops the handler before the
                        // adapter is updated.
                        JSONArray healthExaminationArray = obj.getJSONArray("data");
                        JSONObject jsonObject;
                        for (int i = 0; i < healthExaminationArray.length(); i++) {
                            jsonObject = healthExaminationArray.getJSONObject(i);
                            Map<String, String> healthExaminationRecord = new HashMap<String, String>();
                            // Fields are copied with optString, so a missing key becomes "" rather
                            // than null.
                            healthExaminationRecord.put("point", jsonObject.optString("point"));
                            healthExaminationRecord.put("medicalId", jsonObject.optString("medicalId"));
                            healthExaminationRecord.put("resultZhanShi", jsonObject.optString("resultZhanShi"));
                            healthExaminationRecord.put("medicalDate", jsonObject.optString("medicalDate"));
                            healthExaminationRecord.put("medicalTime", jsonObject.optString("medicalTime"));
                            healthExaminationRecords.add(healthExaminationRecord);
                        }
                        // Grouping runs over all pages loaded so far. A date whose records span
                        // two pages lands in one group as long as those records are adjacent.
                        addServiceMapData();
                        fileadapter.setResouce(healthExaminationRecordsOrganizedDatalist);
                        fileadapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // A failed load-more goes back one page, for example 3 to 2, so the next
                        // pull asks for page 3 again; page 1 is never decremented.
                        if (!succeeded && page > 1) page--;
                        lv_report.stopRefresh();
                        lv_report.stopLoadMore();
                        // Stamps the pull header with the current date and time.
                        lv_report.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    }
                },
                "caseId", caseId,
                "page", "" + page
        );

    }

    private void initView() {
        ((TextView) findViewById(R.id.page_title)).setText("历史体检");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_report = (XListView) findViewById(R.id.lv_report);
        // Load-more starts enabled, and the handler turns it off when totalPage is 1 or less.
        lv_report.setPullLoadEnable(true);
        lv_report.setPullRefreshEnable(true);
        lv_report.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv_report.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                page = 1;
                getReportData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getReportData();
            }
        });

        tv_report_again = (TextView) findViewById(R.id.tv_report_again);

        fileadapter = new MyInfoAdapter(MedicalReportListActivity.this);
        lv_report.setAdapter(fileadapter);

    }


    public class MyInfoAdapter extends AdaBase {

        public MyInfoAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(
                final int position,
                View convertView,
                ViewGroup parent) {
            // Every call inflates a fresh row and ignores convertView, so the nested record rows
            // added below never pile up on a reused view.
            View view = LayoutInflater.from(context).inflate(R.layout.myfile_list_info2, null);
            TextView tv_myfile_date = (TextView) view.findViewById(R.id.tv_myfile_date);
            LinearLayout ll_myfile_listitem_cirhead = (LinearLayout) view.findViewById(R.id.ll_myfile_listitem_cirhead);
            LinearLayout ll_deposit_listitem = (LinearLayout) view.findViewById(R.id.ll_deposit_listitem);

            // The first row's circle head is made invisible, which keeps its space; other rows
            // show it.
            if (position == 0) {
                ll_myfile_listitem_cirhead.setVisibility(View.INVISIBLE);
            }
            // Rows past the end of the organized list keep the blank layout.
            if (position < healthExaminationRecordsOrganizedDatalist.size()) {
                healthExaminationRecordsOrganizedData = healthExaminationRecordsOrganizedDatalist.get(position);

                tv_myfile_date.setText(healthExaminationRecordsOrganizedData.getExaminationDate());

                // For each record of the date group, one nested row is inflated, filled and added
                // to ll_deposit_listitem.
                if (healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().size() > 0) {


                    for (int i = 0; i < healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().size(); i++) {
                        LinearLayout ll_health_examinationrecord = (LinearLayout) LayoutInflater.
                                from(context).inflate(R.layout.myfile_list_info_add_healthexamination, null);
                        TextView tv_myfile_health_examination_date = (TextView) ll_health_examinationrecord
                                .findViewById(R.id.tv_myfile_health_examination_date);
                        TextView tv_myfile_resultZhanShi = (TextView) ll_health_examinationrecord
                                .findViewById(R.id.tv_myfile_resultZhanShi);
                        TextView tv_myfile_point = (TextView) ll_health_examinationrecord
                                .findViewById(R.id.tv_myfile_point);

                        tv_myfile_health_examination_date.setText(healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().get(i).getMedicalDate());
                        tv_myfile_resultZhanShi.setText(healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().get(i).getResultZhanShi());
                        // point such as "86.5" becomes "86分", truncated toward zero by the int
                        // cast; a value that is not a number is shown as it is, without the unit.
                        if (!"".equals(healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().get(i).getPoint())
                                && healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().get(i).getPoint() != null) {
                            try {
                                tv_myfile_point
                                        .setText((int) Float.parseFloat(healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().get(i).getPoint())
                                                + "分");
                            } catch (NumberFormatException e) {
                                tv_myfile_point.setText(healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().get(i).getPoint());
                            }
                        }
                        ll_deposit_listitem.addView(ll_health_examinationrecord);
                        // The click listener needs a fixed copy of the loop index, since i keeps
                        // changing.
                        final int recordIndex = i;
                        ll_health_examinationrecord.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View selectedViews) {
                                Intent intent = new Intent(MedicalReportListActivity.this, HealthExaminationActivityStep6.class);
                                // At click time the record is looked up again from the list by
                                // position and recordIndex, because the shared
                                // healthExaminationRecordsOrganizedData field may by then hold
                                // another row's group.
                                intent.putExtra("medicalId", healthExaminationRecordsOrganizedDatalist.get(position).getHealthExaminationRecordsDatas().get(recordIndex).getMedicalId());
                                startActivity(intent);
                            }
                        });

                    }
                }
            }


            return view;
        }

    }


    /**
     * Applies the same pull settings and refresh/load-more listener to lv_report as initView does.
     */
    private void initListView(List<MedicalReportModel> data) {
        lv_report.setPullLoadEnable(true);
        lv_report.setPullRefreshEnable(true);
        lv_report.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv_report.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                page = 1;
                getReportData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getReportData();
            }
        });
    }

    /**
     * Groups consecutive records with equal medicalDate. The first record opens a group, and each
     * later record joins the most recent group if its date matches that group's date, otherwise it
     * opens a new one. Dates A, A, B, B, C give three groups of 2, 2 and 1 records. Dates A, B, A
     * also give three groups, because only the last group is compared.
     */
    private void addServiceMapData() {
        healthExaminationRecordsOrganizedDatalist.clear();
        // records are regrouped from scratch on every load
        ishealthExaminationNew = false;
        // An empty flat list leaves the organized list empty.
        if (healthExaminationRecords.size() > 0) {
            HealthExaminationRecordsData healthExaminationRecordsData = new HealthExaminationRecordsData();
            healthExaminationRecordsData.setMedicalDate(healthExaminationRecords.get(0).get("medicalDate"));
            healthExaminationRecordsData.setMedicalId(healthExaminationRecords.get(0).get("medicalId"));
            healthExaminationRecordsData.setMedicalTime(healthExaminationRecords.get(0).get("medicalTime"));
            healthExaminationRecordsData.setPoint(healthExaminationRecords.get(0).get("point"));
            healthExaminationRecordsData.setResultZhanShi(healthExaminationRecords.get(0).get("resultZhanShi"));

            HealthExaminationRecordsOrganizedData HealthExaminationRecordsOrganizedData1 = new HealthExaminationRecordsOrganizedData();
            HealthExaminationRecordsOrganizedData1.setExaminationDate(healthExaminationRecords.get(0).get("medicalDate"));
            List<HealthExaminationRecordsData> healthExaminationRecordsDatas1 = new ArrayList<HealthExaminationRecordsData>();
            healthExaminationRecordsDatas1.add(healthExaminationRecordsData);
            HealthExaminationRecordsOrganizedData1.setHealthExaminationRecordsDatas(healthExaminationRecordsDatas1);
            healthExaminationRecordsOrganizedDatalist.add(HealthExaminationRecordsOrganizedData1);


            // Record 0 was placed above, so the loop starts at index 1.
            for (int i = 1; i < healthExaminationRecords.size(); i++) {
                if (healthExaminationRecordsOrganizedDatalist.get(healthExaminationRecordsOrganizedDatalist.size() - 1).getExaminationDate()
                        .equals(healthExaminationRecords.get(i).get("medicalDate"))) {
                    healthExaminationRecordsData = new HealthExaminationRecordsData();
                    healthExaminationRecordsData.setResultZhanShi(healthExaminationRecords.get(i).get("resultZhanShi"));
                    healthExaminationRecordsData.setPoint(healthExaminationRecords.get(i).get("point"));
                    healthExaminationRecordsData.setMedicalTime(healthExaminationRecords.get(i).get("medicalTime"));
                    healthExaminationRecordsData.setMedicalDate(healthExaminationRecords.get(i).get("medicalDate"));
                    healthExaminationRecordsData.setMedicalId(healthExaminationRecords.get(i).get("medicalId"));
                    // Until a second group exists, the record joins the first group through its
                    // local list. After that it joins through healthExaminationRecordsDatas2,
                    // which always points at the latest group.
                    if (!ishealthExaminationNew) {
                        healthExaminationRecordsDatas1.add(healthExaminationRecordsData);
                        HealthExaminationRecordsOrganizedData1.setHealthExaminationRecordsDatas(healthExaminationRecordsDatas1);
                    } else {
                        healthExaminationRecordsDatas2.add(healthExaminationRecordsData);
                        HealthExaminationRecordsOrganizedData2.setHealthExaminationRecordsDatas(healthExaminationRecordsDatas2);
                    }

                } else {
                    healthExaminationRecordsData = new HealthExaminationRecordsData();
                    healthExaminationRecordsData.setResultZhanShi(healthExaminationRecords.get(i).get("resultZhanShi"));
                    healthExaminationRecordsData.setPoint(healthExaminationRecords.get(i).get("point"));
                    healthExaminationRecordsData.setMedicalTime(healthExaminationRecords.get(i).get("medicalTime"));
                    healthExaminationRecordsData.setMedicalDate(healthExaminationRecords.get(i).get("medicalDate"));
                    healthExaminationRecordsData.setMedicalId(healthExaminationRecords.get(i).get("medicalId"));
                    // A new date starts a group that becomes the latest one, and later same-date
                    // records are added to it.
                    HealthExaminationRecordsOrganizedData2 = new HealthExaminationRecordsOrganizedData();
                    HealthExaminationRecordsOrganizedData2.setExaminationDate(healthExaminationRecords.get(i).get("medicalDate"));
                    healthExaminationRecordsDatas2 = new ArrayList<HealthExaminationRecordsData>();
                    healthExaminationRecordsDatas2.add(healthExaminationRecordsData);
                    HealthExaminationRecordsOrganizedData2.setHealthExaminationRecordsDatas(healthExaminationRecordsDatas2);
                    healthExaminationRecordsOrganizedDatalist.add(HealthExaminationRecordsOrganizedData2);
                    ishealthExaminationNew = true;
                }

            }

        }

    }

}
