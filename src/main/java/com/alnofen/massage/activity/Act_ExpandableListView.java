/*
 * Shows a two-level list fetched from the server, where each group row shows a group's district
 * name and each child row shows one of its children's district names, and hands the tapped child
 * back to the caller. onCreate wires the back button and the list listeners, then calls getDate,
 * whose success callback replaces grouplist and attaches the adapter. The adapter reads the
 * grouplist field on every call, so replacing that field and refreshing is all it takes to update
 * the display. A child tap puts that child's districtCode and districtName into the result intent
 * with RESULT_OK and closes the screen; the back button closes it without setting a result here.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.model.CityBean;
import com.alnofen.massage.model.ProvinceBean;
import com.alnofen.massage.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Act_ExpandableListView extends BaseActivity {
    private ExpandableListView lv;
    private ProvinceBean expandvalues;
    /**
     * Starts empty so the adapter reports zero groups until the first response arrives; getDate
     * replaces the whole list rather than filling this one.
     */
    private List<CityBean> grouplist = new ArrayList<>();
    private MyAdapter adapter = new MyAdapter();
    private JSONArray allItemArray = new JSONArray();
    private LinearLayout isback;
    private Bundle bundle;
    private String serviceProgramId;
    private String treatmentId;
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_expandablelistview);
        // serviceId is read only when the launching intent carried extras; otherwise it stays
        // null.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            serviceId = bundle.getString("serviceId");
        }
        isback = (LinearLayout) findViewById(R.id.isback);
        isback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (ExpandableListView) findViewById(R.id.edlv);
        lv.setGroupIndicator(null);// 自带箭头不要
        lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the event to the list itself, so tapping a group still
                // expands or collapses it.
                return false;
            }
        });

		/*长按监听*/
        adapter.setOnChildItemLongClickListener(new OnChildItemLongClickListener() {
            @Override
            public void onChildItemLongClick(int groupPosition, int childPosition) {
                showToast("删除按钮点击事件");
            }
        });
		/*点击不同item实现回调*/
        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                Intent intent = new Intent();
                // Both extras come from the child the adapter shows at this position; for example,
                // group 0, child 2 returns the third child of the first group.
                intent.putExtra("districtCode", grouplist.get(groupPosition).getChildren().get(childPosition).getDistrictCode());
                intent.putExtra("districtName", grouplist.get(groupPosition).getChildren().get(childPosition).getDistrictName());
                // The result must be set before finish so the selection reaches the activity that
                // started this screen for a result.
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });

        getDate();
    }


    class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {//父类数量
            return grouplist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            //子类
            return grouplist.get(groupPosition).getChildren().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return grouplist.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return grouplist.get(groupPosition).getChildren().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, and with hasStableIds false the list does not rely on them
            // staying tied to one item when grouplist is swapped.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are unique only within one group, since every non-empty group has a child
            // 0.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean b, View view,
                                 ViewGroup viewGroup) {
            //创建子类的view
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.child_layout, null);
            }
            TextView tv2 = (TextView) view.findViewById(R.id.child_tv);

            // With no groups loaded, the row keeps whatever text the inflated or recycled view
            // already shows.
            if (grouplist.size() > 0) {
                tv2.setText(grouplist.get(groupPosition).getChildren().get(childPosition).getDistrictName());
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            //子类可选
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            //创建父类view
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adress_group_layout, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.group_tv);

            tv.setText(grouplist.get(groupPosition).getDistrictName().toString());
            return convertView;
        }


        //接口
        private OnChildItemLongClickListener mOnChildItemLongClickListener;

        //set方法
        public void setOnChildItemLongClickListener(OnChildItemLongClickListener listener) {
            this.mOnChildItemLongClickListener = listener;
        }
    }

    interface OnChildItemLongClickListener {
        void onChildItemLongClick(int groupPosition, int childPosition);
    }

    public void getDate() {

        // Requests the district list through the shared HTTP helper; the body is parsed into
        // ProvinceBean, and its data becomes the group list.
        HttpUtils.loadData(this, true, "district-code-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(String jsonString) throws Exception {
                expandvalues = JsonUtil.jsonEntity(jsonString, ProvinceBean.class);
                grouplist = expandvalues.getData();
                // The adapter is attached only inside the callback, so the list stays unbound
                // until data exists; a later reload sets the same adapter again.
                lv.setAdapter(adapter);
                lv.getCount();
                // A refresh is pushed only when there is at least one group; setAdapter above
                // already makes the list query the new data.
                if (grouplist.size() > 0)
                    adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen returning RESULT_OK here triggers a fresh fetch of the district list; other
        // result codes, including a cancel, keep the current list.
        if (resultCode == RESULT_OK) {
            getDate();
        }
    }
}
