/*
 * Lets the user pick a family member archive (case) and return it to the screen that opened this
 * one. The user's cases are loaded from "case-list" into childsInfo and shown in a horizontal list
 * by MyFileAdapter, which tracks the selected index in mSelect, starting at 0. A tap changes the
 * selection, and a long press asks before deleting through "case-del". The add area and each row's
 * edit button open AddChildInfoActivity with request codes 100 and 101, and a successful result
 * reloads the list. Submit returns the selected case's name, sex, age and caseId, then finishes.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.solnonix.masterhealth.HealthExaminationActivityStep1;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.AdaBase;
import com.alnofen.massage.widget.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加成员档案
 */
public class AddMemberArchives extends BaseActivity {
    private HorizontalListView listView;
    private List<Map<String, String>> childsInfo = new ArrayList<Map<String, String>>();
    private MyFileAdapter adapter;
    private boolean isfirstin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_memberarchives);
        initView();
        loadChildsInfo();
    }

    private void initView() {
        TextView titlText = (TextView) findViewById(R.id.page_title);
        titlText.setText("添加成员档案");
        listView = (HorizontalListView) findViewById(R.id.hlv_memberarchives_listview);
        findViewById(R.id.rl_add_memberarchives).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddMemberArchives.this, AddChildInfoActivity.class), 100);
            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mSelect starts at 0, so with no cases get(0) throws and the toast asks the user
                // to add one first.
                int index = adapter.getmSelect();
                try {
                    childsInfo.get(index);
                } catch (Exception e) {
                    Toast.makeText(AddMemberArchives.this, "请先添加一个对象", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent mIntent = new Intent(AddMemberArchives.this, MakeOrderActivity.class);
                mIntent.putExtra("name", childsInfo.get(index).get("targetName"));
                mIntent.putExtra("sex", childsInfo.get(index).get("targetSex"));
                // The age goes back with the "岁" suffix already added, as the list shows it.
                mIntent.putExtra("age", childsInfo.get(index).get("targetAge") + "岁");
                mIntent.putExtra("caseId", childsInfo.get(index).get("caseId"));
                // -1 is the value of Activity.RESULT_OK.
                setResult(-1, mIntent);
                finish();

            }
        });
        adapter = new MyFileAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deleting is confirmed in a dialog first; returning true consumes the long press
                // so it does not also count as a tap.
                deleteChildInfo(childsInfo.get(position).get("caseId"));
                return true;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed returns leave the list unchanged; both request codes reload the
        // whole list from the server.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 100:
                loadChildsInfo();
                break;
            case 101:
                loadChildsInfo();
                break;
        }
    }

    private void loadChildsInfo() {

        HttpUtils.loadData(this, true, "case-list", new HttpUtils.MyAsyncHttpResponseHandler() {

            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                // Clears before refilling so a reload replaces the list instead of appending
                // duplicates; a response without a "data" array throws at getJSONArray.
                childsInfo.clear();
                JSONArray array = response.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("targetName", jsonObject.optString("targetName"));
                    map.put("targetSex", jsonObject.optString("targetSex"));
                    map.put("targetBirthday", jsonObject.optString("targetBirthday"));
                    map.put("targetAge", jsonObject.optString("targetAge"));
                    map.put("headImage", jsonObject.optString("headImage"));
                    map.put("caseId", jsonObject.optString("caseId"));
                    childsInfo.add(map);
                }
                adapter.setResouce(childsInfo);
                adapter.notifyDataSetChanged();
            }
        }, "userId", getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""));
    }

    /**
     * 删除档案
     */
    private void deleteChildInfo(final String caseId) {

        DzDialog.Builder builder = new DzDialog.Builder(this);
        builder.setTitle("提示").setMessage("确定删除吗？").setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).setPositiveButton(R.string.logout_notice, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                HttpUtils.loadData(AddMemberArchives.this, true, "case-del", new HttpUtils.MyAsyncHttpResponseHandler() {

                    @Override
                    public void onMySuccess(JSONObject response) throws Exception {
                        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();

                        try {
                            // If the deleted case was the selected one, the selection moves back
                            // one, e.g. from 2 to 1. From 0 it becomes -1, which matches no row,
                            // so submit shows the add-first toast until the user taps another
                            // card. Index errors are swallowed here.
                            if (caseId.equals(childsInfo.get(adapter.getmSelect()).get("caseId"))) {
                                adapter.changeSelected(adapter.getmSelect() - 1);
                            }
                        } catch (Exception e) {
                        }
                        loadChildsInfo();
                        // Flags the health examination screen to reload its cases the next time it
                        // is shown.
                        HealthExaminationActivityStep1.NEEDREFRESH = true;

                    }
                }, "caseId", caseId);
            }
        });
        builder.create(R.layout.dialog).show();

    }

    public class MyFileAdapter extends AdaBase {
        /**
         * Index into childsInfo of the highlighted card.
         */
        int mSelect = 0;

        public int getmSelect() {
            return mSelect;
        }

        /**
         * Redraws only when the index actually changes, so tapping the selected card again does
         * nothing.
         */
        public void changeSelected(int position) {
            if (position != mSelect) {
                mSelect = position;
                notifyDataSetChanged();
            }
        }

        public MyFileAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on each call, so no state carries over from a recycled
            // view.
            View mView = LayoutInflater.from(context).inflate(R.layout.activity_myfile_list_item, null);
            RelativeLayout rel_item_biaoqian = (RelativeLayout) mView.findViewById(R.id.layout);
            ImageView rel_item_image = (ImageView) mView.findViewById(R.id.rel_item_image);
            ImageView mBg = (ImageView) mView.findViewById(R.id.iv_myfile_item_bg);
            TextView rel_item_name = (TextView) mView.findViewById(R.id.rel_item_name_nouse);
            TextView rel_item_sex = (TextView) mView.findViewById(R.id.rel_item_sex);
            TextView rel_item_age = (TextView) mView.findViewById(R.id.rel_item_age);
            ImageView editBtn = (ImageView) mView.findViewById(R.id.editBtn);
            rel_item_name.setText(childsInfo.get(position).get("targetName"));
            rel_item_sex.setText(childsInfo.get(position).get("targetSex"));
            rel_item_age.setText(childsInfo.get(position).get("targetAge") + "岁");
            if (!TextUtils.isEmpty(childsInfo.get(position).get("headImage"))) {
                Picasso.with(context).load(childsInfo.get(position).get("headImage")).into(rel_item_image);
            } else {
                rel_item_image.setImageResource(R.drawable.default_image);
            }

            // The card colour depends only on the sex text: one colour for "男" and another for any
            // other value, including empty.
            if ("男".equals(childsInfo.get(position).get("targetSex"))) {
                rel_item_biaoqian.setBackgroundColor(Color.parseColor("#B4E7F0"));
            } else {
                rel_item_biaoqian.setBackgroundColor(Color.parseColor("#F8CED5"));
            }

            // Only the selected card shows the overlay, in a colour that follows the same sex
            // rule.
            if (position == mSelect) {
                if ("男".equals(childsInfo.get(position).get("targetSex"))) {
                    mBg.setBackgroundResource(R.drawable.myfile_bg_blue);
                    mBg.setVisibility(View.VISIBLE);

                } else {
                    mBg.setBackgroundResource(R.drawable.myfile_bg_red);
                    mBg.setVisibility(View.VISIBLE);

                }

            }
            editBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends the case's current values so the edit screen can be prefilled; request
                    // code 101 makes a successful edit reload the list.
                    Intent intent = new Intent(AddMemberArchives.this, AddChildInfoActivity.class);
                    intent.putExtra("name", childsInfo.get(position).get("targetName"));
                    intent.putExtra("sex", childsInfo.get(position).get("targetSex"));
                    intent.putExtra("birthday", childsInfo.get(position).get("targetBirthday"));
                    intent.putExtra("caseId", childsInfo.get(position).get("caseId"));
                    startActivityForResult(intent, 101);
                }
            });

            return mView;
        }

    }

}
