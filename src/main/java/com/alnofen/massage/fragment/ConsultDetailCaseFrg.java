/*
 * Lists an expert's cases page by page from the get-case-all-list request and opens
 * CaseInfoActivity for a tapped case. Each request sends the expertId argument and the page
 * counter. The success handler clears the list on page 1 and appends on later pages, then
 * refreshes the adapter. Pull-to-refresh resets page to 1, load-more advances it, and a failed
 * load-more steps it back. A tap sets needRefresh, so onResume reloads the first page when the
 * user comes back to this fragment.
 */
package com.alnofen.massage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.CaseInfoActivity;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultDetailCaseFrg extends Fragment {

    private View v;
    /**
     * Row data in display order; each map holds the title, clickNum, describe and caseManageId
     * strings taken from one response entry.
     */
    private List<Map<String, String>> moreExpertCaseDataList =new ArrayList<Map<String,String>>();
    private LinearLayout placeholder;
    private String expertId="";
    private XListView listView;
    private BaseAdapter moreExpertCaseAdapter;
    private boolean needRefresh;
    /**
     * 1-based page to request next; totalPage holds the last count the server reported and bounds
     * page in the success handler.
     */
    private int page = 1;
    private int totalPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and loaded only once per fragment instance. Later calls reuse it
        // and first detach it from its old parent, because a view that still has a parent cannot
        // be added to another.
        if(v == null){
            v =  inflater.inflate(R.layout.activity_findexpertcase, null) ;
            initView(v);
            getData(true);
        }else {
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before loading, so one return to the fragment triggers only one reload.
        if(needRefresh){
            needRefresh = false;
            page = 1;
            getData(true);
        }
    }

    private void initView(View v){
        ((TextView) v.findViewById(R.id.page_title)).setText("咨询案例");
        v.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        placeholder = (LinearLayout)v.findViewById(R.id.placeholder);
        // Requires an arguments Bundle; the expertId read here is sent with every request.
        expertId=getArguments().getString("expertId");
        listView = (XListView) v.findViewById(R.id.listView);
        moreExpertCaseAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView==null){
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.expertcase_item,null);
                }
                TextView tv_wzj_item_context = ViewHolder.get(convertView, R.id.tv_wzj_item_context);
                TextView tv_wzj_item_clicknum = ViewHolder.get(convertView, R.id.tv_wzj_item_clicknum);
                tv_wzj_item_context.setText(moreExpertCaseDataList.get(position).get("title"));
                tv_wzj_item_clicknum.setText(moreExpertCaseDataList.get(position).get("clickNum"));
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return moreExpertCaseDataList.size();
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is one greater than the data index (row position 1 reads entry
                // 0), so each lookup subtracts one. The stored userId defaults to an empty string
                // when none is saved.
                HttpUtils.clickAdd(getActivity(),getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""),5,moreExpertCaseDataList.get(position-1).get("caseManageId"),"2","0");
                Intent intent = new Intent(getActivity(), CaseInfoActivity.class);
                intent.putExtra("caseManageId", moreExpertCaseDataList.get(position-1).get("caseManageId"));
                intent.putExtra("fromWhere", "ConsultDetailActivity");
                startActivity(intent);
                // Marks the list stale so onResume reloads page 1 after the case screen closes.
                needRefresh = true;
            }
        });
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request so the request asks for the next page; the success
                // handler pulls it back if it passes totalPage, and the failure handler steps it
                // back on error.
                page++;
                getData(false);

            }
        });
        listView.setAdapter(moreExpertCaseAdapter);
    }

    //初始化页面数据的方法
    private void getData(Boolean b) {
        // The flag is passed through to HttpUtils.loadData: the first load and the onResume reload
        // pass true, while pull-to-refresh and load-more pass false.
        HttpUtils.loadData(getActivity(), b,"get-case-all-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                // A first-page result replaces the list instead of extending it.
                if(page==1){
                    moreExpertCaseDataList.clear();
                }
                // totalPage arrives as a string and is parsed on each response; load-more is
                // enabled only when there is more than one page.
                totalPage = Integer.parseInt(response.optString("totalPage"));
                if(totalPage>1){
                    listView.setPullLoadEnable(true);
                }else{
                    listView.setPullLoadEnable(false);
                }

                // Past the last page nothing is appended: page is clamped back and a toast reports
                // that there are no more records. Example: with totalPage 3, a load-more from page
                // 3 asks for page 4 and the reply sets page back to 3; with totalPage 0, page
                // becomes 1.
                if(page>totalPage){
                    page = Math.max(totalPage, 1);
                    moreExpertCaseAdapter.notifyDataSetChanged();
                    listView.stopLoadMore();
                    Toast.makeText(getActivity(), "已无更多记录", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each entry is copied into a map, and optString gives an empty string for a
                // missing key.
                JSONArray jsonArray = response.getJSONArray("data");
                for(int i=0,len = jsonArray.length();i<len;i++){
                    Map<String,String> map =new HashMap<String, String>();
                    JSONObject json = jsonArray.getJSONObject(i);
                    map.put("title",json.optString("title"));
                    map.put("clickNum",json.optString("clickNum"));
                    map.put("describe", json.optString("describe"));
                    map.put("caseManageId", json.optString("caseManageId"));
                    moreExpertCaseDataList.add(map);
                }
                // setVisibility runs only after rows are appended, not on the past-last-page
                // return.
                moreExpertCaseAdapter.notifyDataSetChanged();
                setVisibility();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops both pull indicators and stamps the current time as the last refresh time.
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(" " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
            }
        }, "page", String.valueOf(page),"expertId",expertId);
    }

    /**
     * Empty hook called after each successful append; a subclass can override it to react to the
     * new rows.
     */
    protected void setVisibility() {

    }

}
