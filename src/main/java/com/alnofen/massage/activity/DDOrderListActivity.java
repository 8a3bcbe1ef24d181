package com.alnofen.massage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.model.DDOrderListBean;
import com.alnofen.massage.util.JsonUtil;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DDOrderListActivity extends BaseActivity {

    private XListView mListView;
    private List<DDOrderListBean.DDOrderBean> datalist = new ArrayList<>();
    private int page = 1;
    private int totalPage = 1;
    private DDOrderAdapter mAdapter;
    private LinearLayout placeHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddorder_list);
        initView();
        loadData(true);
    }

    private void initView() {
        placeHolder = (LinearLayout) findViewById(R.id.placeholder);
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData(false);
            }
            @Override
            public void onLoadMore() {
                page++;
                loadData(false);
            }
        });
        mAdapter = new DDOrderAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void loadData(boolean isShowProgressDialog) {
        HttpUtils.loadData(this, isShowProgressDialog, "tel-record-user", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject jsonObject) throws Exception {
                if (page == 1 && datalist != null) {
                    datalist.clear();
                }
                try {
                    totalPage = Integer.parseInt(jsonObject.optString("totalPage"));
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }

                if (totalPage > 1) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                if (page > totalPage) {
                    page = totalPage;
                    mListView.stopLoadMore();
                    Toast.makeText(getApplicationContext(), "已无更多", Toast.LENGTH_SHORT).show();
                    return;
                }
                String json = jsonObject.toString();
                DDOrderListBean listBean = JsonUtil.jsonEntity(json, DDOrderListBean.class);
                List<DDOrderListBean.DDOrderBean> list = listBean.getData();
                if (list.size() == 0) {
                    placeHolder.setVisibility(View.VISIBLE);
                } else {
                    placeHolder.setVisibility(View.GONE);
                }
                if (datalist == null) {
                    datalist = list;
                } else {
                    datalist.addAll(list);
                }
                mAdapter.setData(new ArrayList<>(datalist));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }
        }, "userId", SPUtil.get("login", "userId", ""), "page", String.valueOf(page));
    }

    private class DDOrderAdapter extends MyBaseAdapter {

        private List<DDOrderListBean.DDOrderBean> mData;

        @Override
        public int getCount() {
            if (mData == null) {
                return 0;
            }
            return mData.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_ddorder_layout, null);
            }
            TextView tv_storeName = ViewHolder.get(convertView, R.id.tv_ddorder_storeName);
            TextView tv_techName = ViewHolder.get(convertView, R.id.tv_ddorder_techName);
            TextView tv_time = ViewHolder.get(convertView, R.id.tv_ddorder_time);
            TextView tv_status = ViewHolder.get(convertView, R.id.tv_ddorder_status);
            TextView tv_cancel = ViewHolder.get(convertView, R.id.tv_ddorder_cancel);

            final DDOrderListBean.DDOrderBean ddOrderBean = mData.get(position);
            tv_storeName.setText(ddOrderBean.getStoreName());
            tv_techName.setText(ddOrderBean.getEmployeeName());
            tv_time.setText(ddOrderBean.getReservationTime());
            String status = ddOrderBean.getStatus();
            tv_status.setText("1".equals(status) ? "未确认" : "2".equals(status) ? "已接单" : "已取消");
            if ("1".equals(status)) {
                tv_cancel.setVisibility(View.VISIBLE);
                tv_cancel.setText("取消");
                tv_cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ddOrderBean.setStatus("3");
                        changeStatus(ddOrderBean);
                    }
                });
            } else if ("2".equals(status)) {
                tv_cancel.setVisibility(View.VISIBLE);
                tv_cancel.setText("咨询");
                tv_cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calltoStorte(ddOrderBean.getMobile());
                    }
                });
            } else {
                tv_cancel.setVisibility(View.GONE);
            }
            return convertView;
        }

        public void setData(List<DDOrderListBean.DDOrderBean> data) {
            mData = data;
            notifyDataSetChanged();
        }
    }

    private void calltoStorte(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private void changeStatus(final DDOrderListBean.DDOrderBean ddOrderBean) {
        HttpUtils.loadData(this, true, "tel-record-status-update", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject jsonObject) throws Exception {
                page = 1;
                loadData(false);
            }
        }, "recordId", String.valueOf(ddOrderBean.getRecordId()), "status", ddOrderBean.getStatus());
    }

}
