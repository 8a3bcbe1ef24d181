/*
 * Shows one service record. The record id and price arrive as intent extras, and the id is sent
 * with the "reservation-order-info" request. The success handler fills the text views and rebuilds
 * the prescription rows. initView finds the views and attaches PrescriptionAdapter to the list,
 * and the handler passes the shared data_list to that adapter through setData. Tapping a row opens
 * FoolishPrescribeDetailActivity for that prescription.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity{
    private LinearLayout ll_technicianName;
    private ListView mLv_prescription;
    private PrescriptionAdapter mAdapter;
    private TextView tv_serviceName;
    private TextView tv_price;
    private TextView tv_creatTime;
    private TextView tv_symptomDetails;
    private TextView tv_doctorName;
    private TextView tv_technicianName;
    private TextView tv_careRecommendContent;
    private String hyServiceDetailId;
    /**
     * Rows for the prescription list, each a map with prescriptionId, prescriptionName and
     * targetAge keys. The adapter is given this same list object, so clearing it here also empties
     * what the adapter reads.
     */
    private List<Map<String,String>> data_list=new ArrayList<Map<String,String>>();
    private String price;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

       // Both extras are read before the request starts. The price shown is the one passed in, not
       // a value from the response.
       hyServiceDetailId = getIntent().getStringExtra("hyServiceDetailId");
        price = getIntent().getStringExtra("price");
        initData(hyServiceDetailId);
        initView();
    }

    private void initView() {
        TextView  page_title=(TextView)findViewById(R.id.page_title);
        page_title.setText("档案详情");
        tv_serviceName = (TextView) findViewById(R.id.tv_serviceName);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_creatTime = (TextView) findViewById(R.id.tv_creatTime);
        tv_symptomDetails = (TextView) findViewById(R.id.tv_symptomDetails);
        ll_technicianName = (LinearLayout) findViewById(R.id.ll_technicianName);
        tv_technicianName = (TextView) findViewById(R.id.tv_technicianName);
        tv_doctorName = (TextView) findViewById(R.id.tv_doctorName);
        tv_careRecommendContent = (TextView) findViewById(R.id.tv_careRecommendContent);



        mLv_prescription = (ListView) findViewById(R.id.lv_prescription);
        mAdapter = new PrescriptionAdapter();
        mLv_prescription.setAdapter(mAdapter);
        // The row's values are read straight from the adapter's list by position, because getItem
        // returns no row. The three map values become the detail screen's id, title and ageValue
        // extras.
        mLv_prescription.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent=new Intent(OrderDetailActivity.this, FoolishPrescribeDetailActivity.class);
                intent.putExtra("id", mAdapter.datalist.get(position).get("prescriptionId"));
                intent.putExtra("title", mAdapter.datalist.get(position).get("prescriptionName"));
                intent.putExtra("ageValue", mAdapter.datalist.get(position).get("targetAge"));
                startActivity(intent);
            }
        });
    }
    private void initData(String serviceDetailId) {
        HttpUtils.loadData(OrderDetailActivity.this, true, "reservation-order-info", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject json) throws Exception {
                // Clearing first keeps rows from an earlier response from being added twice if the
                // handler runs again.
                data_list.clear();
                tv_serviceName.setText(json.optString("serviceName"));
                tv_price.setText(price);
                tv_creatTime.setText(json.optString("creatTime"));
                tv_symptomDetails.setText(json.optString("symptomDetails"));
                tv_doctorName.setText(json.optString("doctorName"));
                tv_careRecommendContent.setText(json.optString("careRecommendContent"));
                Log.e("OrderDetailActivity", "onMySuccess: " + "".equals(json.optString("technicianName")));
                // optString yields an empty string both for a missing technicianName and for an
                // empty one. In either case the whole technician row is hidden rather than showing
                // a blank name.
                if("".equals(json.optString("technicianName"))) {
                 ll_technicianName.setVisibility(View.GONE);
                }else {
                    ll_technicianName.setVisibility(View.VISIBLE);
                    tv_technicianName.setText(json.optString("technicianName"));
                }


                JSONArray jsonArray = json.optJSONArray("hyCaseConditionProgDate");
                // A missing hyCaseConditionProgDate array makes optJSONArray return null. The null
                // check in the loop condition then ends the loop at once, and the list stays
                // empty.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject obj=jsonArray.getJSONObject(i);
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("prescriptionId", obj.optString("prescriptionId"));
                    map.put("prescriptionName", obj.optString("prescriptionName"));
                    // targetAge is taken from the top-level response, not from the array element,
                    // so every row carries the same age.
                    map.put("targetAge", json.optString("targetAge"));
                    data_list.add(map);
                }

                // setData stores the list and calls notifyDataSetChanged, so the ListView redraws
                // with the new rows.
                mAdapter.setData(data_list);
            }
        }, "hyServiceDetailId", serviceDetailId);
    }

    /**
     * Adapter over the row maps. Until setData is called its list is null and getCount reports
     * zero rows.
     */
    private class PrescriptionAdapter extends BaseAdapter {
        private List<java.util.Map<java.lang.String,java.lang.String>> datalist;

        @Override
        public int getCount() {
            return datalist==null?0:datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused when the ListView offers one, and
            // prescription_list_item is inflated only otherwise. ViewHolder.get then finds the
            // text view inside that row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.prescription_list_item, null);
            }
            TextView tv=ViewHolder.get(convertView, R.id.tv_prescription);
            tv.setText(datalist.get(position).get("prescriptionName"));

            return convertView;
        }

        public void setData(List<java.util.Map<java.lang.String,java.lang.String>> data) {
            this.datalist = data;
            this.notifyDataSetChanged();
        }
    }

}
