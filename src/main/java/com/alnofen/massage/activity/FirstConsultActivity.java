/*
 * Lets the user pick who a consultation is for from a horizontal list of cases loaded with the
 * "case-list" request, and add, edit or delete those cases. childsInfo is shared by the activity
 * and its inner adapter, and the adapter's mSelect is an index into it. Adding or editing opens
 * AddChildInfoActivity, and a RESULT_OK return reloads the list; deleting asks for confirmation
 * first, then sends "case-del" and reloads. The next-step button sends the selected caseId with
 * the incoming consultationId through "consultation-case-add-new", then opens ChatActivity with
 * that case's details and closes this screen.
 */
package com.alnofen.massage.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.solnonix.masterhealth.HealthExaminationActivityStep1;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.hx.ChatActivity;
import com.alnofen.massage.util.AdaBase;
import com.alnofen.massage.widget.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstConsultActivity extends BaseActivity{
    private HorizontalListView listView;
    private MyFileAdapter adapter;
    /**
     * One map per case with the keys targetName, targetSex, targetBirthday, targetAge, headImage
     * and caseId; the adapter reads it by row position, and each reload clears and refills this
     * same list object.
     */
    private List<Map<String, String>> childsInfo = new ArrayList<Map<String, String>>();
    private RelativeLayout addChildInfoBtn;
    private EditText describe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_target_info);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        TextView pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText("选择对象");
        describe = (EditText) findViewById(R.id.describe);

        // initListView has to run before loadChildsInfo, because the load callback and the
        // next-step listener both use the adapter it creates.
        initListView();
        loadChildsInfo();
        findViewById(R.id.nextstep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // mSelect starts at 0, so the first case counts as selected as soon as the list
                // has items, even if the user never taps one.
                final int seletedIndex = adapter.getmSelect();
                // Until the list has loaded, or when the user has no cases, this shows the "select
                // a subject first" toast and sends nothing.
                if(childsInfo.size() != 0 && seletedIndex >= 0) {
                    // seletedIndex is fixed when the button is clicked, and the callback uses that
                    // same index to read the name, birthday and sex it forwards.
                    HttpUtils.loadData(FirstConsultActivity.this, true, "consultation-case-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {
                        @Override
                        public void onMySuccess(JSONObject resultObj) throws Exception {
                            Intent intent = new Intent(FirstConsultActivity.this, ChatActivity.class);
                            intent.putExtra("name",childsInfo.get(seletedIndex).get("targetName"));
                            // The "age" extra holds the targetBirthday string, not targetAge.
                            intent.putExtra("age", childsInfo.get(seletedIndex).get("targetBirthday"));
                            intent.putExtra("male", childsInfo.get(seletedIndex).get("targetSex"));
                            intent.putExtra("describe", describe.getText().toString());
                            intent.putExtra("fromWhere","FirstConsultActivity");
                            // userId, nickname and, in the request below, consultationId are
                            // passed through from the intent that started this activity.
                            intent.putExtra("userId",getIntent().getStringExtra("userId"));
                            intent.putExtra("nickname",getIntent().getStringExtra("nickname"));
                            startActivity(intent);
                            finish();
                        }
                    }, "consultationId",getIntent().getStringExtra("consultationId"),
                            "caseId",childsInfo.get(seletedIndex).get("caseId"),
                            "上传咨询对象信息失败");
                }else {
                    Toast.makeText(getApplicationContext(), "请先选择对象", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initListView() {
        addChildInfoBtn = (RelativeLayout) findViewById(R.id.addChildInfobtn);
        addChildInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is for adding a case and 101 is for editing one;
                // onActivityResult does the same thing for both.
                startActivityForResult(new Intent(FirstConsultActivity.this,AddChildInfoActivity.class),100);
            }
        });
        listView = (HorizontalListView)findViewById(R.id.listview);
        //为listview绑定监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // A tap only moves the highlight; changeSelected redraws only when the position
                // actually changes.
                adapter.changeSelected(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows; the case is
                // removed only after the dialog is confirmed.
                String caseId = childsInfo.get(position).get("caseId");
                deleteChildInfo(caseId);
                return true;
            }
        });
        adapter = new MyFileAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Fetches the cases for the userId stored in the "login" preferences, or for "" when none is
     * stored. Clearing first means a reload after an add, edit or delete replaces the entries
     * rather than appending duplicates. optString turns missing fields into "".
     */
    private void loadChildsInfo() {
        HttpUtils.loadData(FirstConsultActivity.this, true, "case-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                childsInfo.clear();
                JSONArray childsArra = response.getJSONArray("data");
                for(int i=0; i<childsArra.length(); i++) {
                    JSONObject childObj = childsArra.getJSONObject(i);
                    Map<String, String> childInfo = new HashMap<String,String>();
                    childInfo.put("targetName", childObj.optString("targetName"));
                    childInfo.put("targetSex", childObj.optString("targetSex"));
                    childInfo.put("targetBirthday", childObj.optString("targetBirthday"));
                    childInfo.put("targetAge", childObj.optString("targetAge"));
                    childInfo.put("headImage", childObj.optString("headImage"));
                    childInfo.put("caseId", childObj.optString("caseId"));
                    childsInfo.add(childInfo);
                }
                // Passes the refilled list to the adapter base and redraws the rows.
                adapter.setResouce(childsInfo);
                adapter.notifyDataSetChanged();
            }
        }, "userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId",""));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so a successful add (100) or edit (101) reloads the list; a
        // cancelled return leaves it as it is.
        if(resultCode == RESULT_OK) {
            loadChildsInfo();
        }
    }

    /**
     * Builds one row per entry of childsInfo and keeps a single selected index, which the
     * next-step button reads.
     */
    public class MyFileAdapter extends AdaBase {
        int mSelect = 0;   //选中项
        public MyFileAdapter(Context context) {
            super(context);
        }

        public int getmSelect() {
            return mSelect;
        }

        public void changeSelected(int positon){ //刷新方法
            if(positon != mSelect){
                mSelect = positon;
                notifyDataSetChanged();
            }
        }


        @Override
        public View getView(final int position, View v, ViewGroup arg2) {
            // Each call inflates a new row and ignores the recycled view v, so every row starts
            // from the layout's defaults.
            View view=getLayoutInflater().inflate(R.layout.childs_info_item_askdoctor, null);
            RelativeLayout  layout = (RelativeLayout ) view.findViewById(R.id.layout);
            ImageView civ_askdoctor_image = (ImageView) view.findViewById(R.id.civ_askdoctor_image);
            ImageView iv_askdoctor_item_bg = (ImageView) view.findViewById(R.id.iv_askdoctor_item_bg);
            ImageView iv_askdoctor_item_editBtn = (ImageView) view.findViewById(R.id.iv_askdoctor_item_editBtn);
            TextView tv_askdoctor_item_name = (TextView) view.findViewById(R.id.tv_askdoctor_item_name);
            TextView tv_askdoctor_item_age = (TextView) view.findViewById(R.id.tv_askdoctor_item_age);
            tv_askdoctor_item_name.setText(childsInfo.get(position).get("targetName"));
            // The label is targetAge followed by 岁; when the age is empty, only 岁 is shown.
            tv_askdoctor_item_age.setText(childsInfo.get(position).get("targetAge") + "岁");

            //加载头像
            if(!TextUtils.isEmpty(childsInfo.get(position).get("headImage"))) {
                Picasso.with(context).load(childsInfo.get(position).get("headImage")).into(civ_askdoctor_image);
            }else {
                civ_askdoctor_image.setImageResource(R.drawable.default_image);
            }
            // Only the value "男" gets the blue background (#B4E7F0); any other value, including
            // "", gets pink (#F8CED5).
            if("男".equals(childsInfo.get(position).get("targetSex"))) {
                layout.setBackgroundColor(Color.parseColor("#B4E7F0"));
            }else {
                layout.setBackgroundColor(Color.parseColor("#F8CED5"));
            }
            // Only the selected row shows the overlay image, blue or red to match the same sex
            // test as the background.
            if(position==mSelect){//设置选中时图标的显示
                if("男".equals(childsInfo.get(position).get("targetSex"))) {
                    iv_askdoctor_item_bg.setBackgroundResource(R.drawable.myfile_bg_blue);
                    iv_askdoctor_item_bg.setVisibility(View.VISIBLE);
                }else {
                    iv_askdoctor_item_bg.setBackgroundResource(R.drawable.myfile_bg_red);
                    iv_askdoctor_item_bg.setVisibility(View.VISIBLE);
                }
            }
            // Opens the editor filled in with this row's name, sex, birthday and caseId, using
            // request code 101; position is final, so each button keeps its own row.
            iv_askdoctor_item_editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FirstConsultActivity.this, AddChildInfoActivity.class);
                    intent.putExtra("name", childsInfo.get(position).get("targetName"));
                    intent.putExtra("sex", childsInfo.get(position).get("targetSex"));
                    intent.putExtra("birthday", childsInfo.get(position).get("targetBirthday"));
                    intent.putExtra("caseId", childsInfo.get(position).get("caseId"));
                    startActivityForResult(intent,101);
                }
            });
            return view;
        }
    }
    
    /**
     * Shows a confirmation dialog; only the positive button sends "case-del" for caseId. On
     * success it adjusts the selection, reloads the list and sets the static NEEDREFRESH flag on
     * HealthExaminationActivityStep1.
     */
    private void deleteChildInfo(final String caseId) {
        final DzDialog.Builder builder = new DzDialog.Builder(this);
        builder.setTitle("提示").setMessage("确定删除吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.logout_notice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HttpUtils.loadData(FirstConsultActivity.this, true, "case-del", new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject response) throws Exception {
                        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        // When the deleted case was the selected one or came before it, selection
                        // moves back one. Otherwise the index could point past the end after reload.
                        // At index 0 it stays 0, which is the new first item.
                        int deletedIndex = -1;
                        // The search runs on the list as it was before the reload; when caseId is
                        // not found, deletedIndex stays -1 and the selection is left alone.
                        for (int i = 0; i < childsInfo.size(); i++) {
                            if (caseId.equals(childsInfo.get(i).get("caseId"))) {
                                deletedIndex = i;
                                break;
                            }
                        }
                        // Example with four cases and mSelect = 2: deleting index 1 sets mSelect
                        // to 1, which is the same case after the reload; deleting index 3 leaves
                        // mSelect at 2.
                        if (deletedIndex >= 0 && deletedIndex <= adapter.getmSelect() && adapter.getmSelect() > 0) {
                            adapter.changeSelected(adapter.getmSelect() - 1);
                        }
                        // The selection is corrected before the reload starts, so when the new
                        // list arrives the index already matches its shorter length.
                        loadChildsInfo();
                        HealthExaminationActivityStep1.NEEDREFRESH = true;
                    }
                }, "caseId",caseId);
            }
        });
        builder.create(R.layout.dialog).show();

    }
}
