/*
 * Builds a list of massage technique steps for a prescription and posts it to the server. Tapping
 * the add text fetches the technique categories once through "acupoint-list". It then opens a
 * dialog with two linked spinners, category then technique, and a radio group that picks minutes
 * or a count. Confirming appends a display row to list and a matching request row to list1, and
 * both lists are shared with the adapter. The listeners write value2, technique_id and timeType,
 * which the confirm button reads. The save case in onClick wraps list1 in map under "data" and
 * sends it with the name, scope and instruction extras from the launching intent.
 */
package com.alnofen.massage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.adapter.MyAddShouFaAdapter;
import com.alnofen.massage.hx.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加方子
 */
public class AddFangActivity extends BaseActivity implements View.OnClickListener{
    private ListView listview;
    private TextView pleaseaddtext,message_title;
    private MyAddShouFaAdapter myaddShouFaAdapter;
    /**
     * Display rows: "name1" holds the technique name and "name2" the duration or count text shown
     * in the list.
     */
    List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Request rows, kept index-aligned with list: limitType, times, howLong, technique_id and
     * orderNumber, serialized on save.
     */
    List<Map<String, Object>> list1 = new ArrayList<>();
    /**
     * Request body; the save case puts list1 into it under "data" before it is serialized.
     */
    Map<String, Object> map = new HashMap<>();
    Map<String, Object> map1;
    EditText name;
    private final static String TAG = "AddFangActivity";
    Gson gson = new Gson();
    /**
     * Filled from the save response and sent by getData1 as the share request's prescriptionId.
     */
    private String prescriptionId = "";
    /**下拉框Spinner*/
    private String value2;
    private Spinner spinner1,spinner2;
    private ArrayAdapter<String> spAdapter1 ,spAdapter2;
    /**下拉框内容*/
    private List<String> data_list = new ArrayList<String>();
    /**
     * One technique array per category, at the same index as its name in data_list, so a spinner1
     * position can look up its techniques.
     */
    private List<JSONArray> json_list = new ArrayList<JSONArray>();
    private String[] jsonString = new String[90];
    /**
     * Technique names for spinner2, aligned with the ids in map_list1 so one position yields both
     * name and id.
     */
    private List<String> data_list1 = new ArrayList<String>();
    private List<String> map_list1 = new ArrayList<String>();
    JSONObject tempJsonObject1;
    private String technique_id;
    private int timeValue;
    /**
     * "1" means howLong holds minutes, "2" means times holds a count; the radio group switches it.
     */
    private String timeType = "1";
    private RadioGroup radioGroup;
    private EditText times;
    SimpleAdapter mysSimpleAdapter;
    private TextView no_text;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fang);
        listview = (ListView) findViewById(R.id.list);
        pleaseaddtext = (TextView) findViewById(R.id.please_add);

        message_title = (TextView) findViewById(R.id.message_title);
        message_title.setText("添加操作手法");

        no_text = (TextView) findViewById(R.id.no_text);

        pleaseaddtext.setOnClickListener(this);
        // Hands both lists to the adapter, so later add() calls only need notifyDataSetChanged to
        // show up.
        initList(list, list1);
    }

    private void getData_acupointlist() {

        // Categories are fetched only while data_list is empty; after the first success the dialog
        // opens straight from the cached lists.
        if (data_list.isEmpty()) {
            HttpUtils.loadData(this, true, "acupoint-list", new HttpUtils.MyAsyncHttpResponseHandler() {
                @Override
                public void onMySuccess(JSONObject response) throws Exception {
                    data_list.clear();
                    JSONArray tempArray = response.optJSONArray("data");
                    int len = tempArray.length();
                    // Each category object gives its name to spinner1 and its nested "data" array
                    // of techniques to json_list.
                    for (int i = 0; i < len; i++) {
                        JSONObject tempJsonObject = tempArray.optJSONObject(i);
                        data_list.add(tempJsonObject.optString("name"));
                        json_list.add(tempJsonObject.optJSONArray("data"));
                    }
                    // The dialog opens only after the lists are filled, so spinner1 gets an
                    // adapter.
                    showDialog();
                }
            }, "technique", "true", "id", "1", "genreId", "1");
        }else {
            showDialog();
        }
    }

    private void showDialog() {
        DzDialog.Builder builder = new DzDialog.Builder(this);
        builder.setTitle("添加操作手法").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listview.setVisibility(View.VISIBLE);
                        no_text.setVisibility(View.GONE);
                        try {
                            // Empty or non-numeric input shows a toast and returns without
                            // dismissing, so the user can fix it in the same dialog.
                            timeValue = Integer.parseInt(times.getText().toString().trim());
                        }catch (NumberFormatException e){
                            Toast.makeText(AddFangActivity.this, "请填写有效的时间/次数信息！", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            return;
                        }
                        if (value2 == null) {
                            Toast.makeText(AddFangActivity.this, "请选择操作手法！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Zero or negative values are rejected; the dialog closes only when a row
                        // is actually added.
                        if(timeValue>0) {
                            dialog.dismiss();
                            Map<String, Object> tempMap1 = new HashMap<String, Object>();
                            Map<String, Object> tempMap2 = new HashMap<String, Object>();
                            tempMap1.put("name1", value2);
                            // Example: timeType "1" and input 15 give the row text "15分钟", with
                            // howLong 15 and times "". With "2" they give "15次", times 15 and
                            // howLong "".
                            if ("1".equals(timeType)) {
                                tempMap1.put("name2", timeValue + "分钟");
                                tempMap2.put("limitType", timeType);
                                tempMap2.put("times", "");
                                tempMap2.put("howLong", timeValue);
                                tempMap2.put("technique_id", technique_id);
                                tempMap2.put("orderNumber", "1");
                            } else if ("2".equals(timeType)) {
                                tempMap1.put("name2", timeValue + "次");
                                tempMap2.put("limitType", timeType);
                                tempMap2.put("times", timeValue);
                                tempMap2.put("howLong", "");
                                tempMap2.put("technique_id", technique_id);
                                tempMap2.put("orderNumber", "1");
                            }
                            list.add(tempMap1);
                            list1.add(tempMap2);
                            myaddShouFaAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(AddFangActivity.this, "时间/次数必须大于0！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // The views below belong to the dialog's layout, so they can only be looked up after
        // create().
        Dialog dialog = builder.create(R.layout.dialog_fafangxinjianstep2);
        spinner1 = (Spinner) dialog.findViewById(R.id.spinner1);
        spinner2 = (Spinner) dialog.findViewById(R.id.spinner2);
        radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    // The first child of the group stands for minutes and the second for a count;
                    // any other id leaves timeType as it is.
                    if (group.getChildAt(0).getId() == checkedId) {
                        timeType = "1";
                    } else if (group.getChildAt(1).getId() == checkedId) {
                        timeType = "2";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Selects the first, minutes, button as the default for each newly built dialog.
        radioGroup.check(radioGroup.getChildAt(0).getId());
        times = (EditText) dialog.findViewById(R.id.times);

        //添加下拉框 select
        if (data_list.size()>0){//已由网络获取内容
            spAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
            spAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //设置菜单选项的适配器
            spinner1.setAdapter(spAdapter1);
            //添加事件Spinner事件监听
            spinner1.setOnItemSelectedListener(new SpinnerSelectedListener());
        }
        dialog.show();
    }

    /**
     * The parameters are the same list and list1 fields, so the adapter shares them rather than
     * holding its own rows.
     */
    private void initList(List<Map<String, Object>> list, List<Map<String, Object>> list1) {
        //listview_item之间的分隔符
        listview.setDivider(this.getResources().getDrawable(R.drawable.shape_line));
        //listview_item之间的分隔符高度
        listview.setDividerHeight(2);
        myaddShouFaAdapter = new MyAddShouFaAdapter(this, list, list1);
        listview.setAdapter(myaddShouFaAdapter);
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.please_add:
                getData_acupointlist();
                break;
            case R.id.save:
                map.put("data", list1);
                Log.d("AddFangActivity", "json: " + gson.toJson(map).toString());
                // Any "[]" in the JSON blocks the save; an empty list1 serializes as {"data":[]},
                // so at least one step is required.
                if (!gson.toJson(map).toString().contains("[]")) {
                    getData();
                } else {
                    Toast.makeText(this, "请添加组方", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * 初始化次级数据
     * 根据上一级联动框变更次级联动框中的数据
     *
     * @param position
     *            代表一级联动框的条目位置，即第几项被选中
     */
    private void initData2(int position) {
        try {
            // position comes from spinner1 and indexes json_list in the order the categories were
            // added.
            JSONArray tempArray = json_list.get(position);

            // Names and ids are appended in step, so data_list1 and map_list1 stay aligned; a
            // JSONException stops the loop and keeps the entries added so far.
            for (int i = 0; i <tempArray.length();i++){
                tempJsonObject1 = tempArray.optJSONObject(i);
                map1 = new HashMap<String, Object>();
                map1.put("name",tempJsonObject1.getString("name").toString());
                map1.put("id",tempJsonObject1.getString("id").toString());
                data_list1.add(tempJsonObject1.getString("name").toString());
                map_list1.add(tempJsonObject1.getString("id").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new adapter is built on each category change so spinner2 shows the rebuilt list, and
        // it resets to its first item.
        spAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list1);
        //发生变化后，需重新设置
        spAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //设置菜单选项的适配器
        spinner2.setAdapter(spAdapter2);
        //添加事件Spinner事件监听
        spinner2.setOnItemSelectedListener(new SpinnerSelectedListener2());
    }
    public void getData(){
        // On success the new prescription id is kept, UserMyFangActivity is flagged to reload, and
        // this screen closes.
        HttpUtils.loadData(this,true, "self-prescription-save", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                prescriptionId = response.getString("prescriptionId");
                Toast.makeText(AddFangActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                UserMyFangActivity.needRefresh = true;
                AddFangActivity.this.finish();
            }
        },"data", gson.toJson(map).toString().replaceAll("\"","\'")
                ,"userId",getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", null)
                ,"treatment_id","1"
                ,"name",getIntent().getStringExtra("fangziName")
                ,"scope",getIntent().getStringExtra("scope")
                ,"instruction",getIntent().getStringExtra("instruction")
        );
    }
    public void getData1(){
        // Asks the server for type 3 share info on prescriptionId and passes its summary followed
        // by its url to share().
        HttpUtils.loadData(this,true, "share-info", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                share("我的分享",response.getString("summary")+response.getString("url"));
                Toast.makeText(AddFangActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
            }
        },"type", "3"
                ,"prescriptionId",prescriptionId

        );
    }
    public void share(String title, String message){
        // Plain-text ACTION_SEND shown through a chooser titled with this activity's title.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1000 carrying data adds a row; other results are ignored.
        if (resultCode == 1000) {
            if (data != null) {
                listview.setVisibility(View.VISIBLE);
                pleaseaddtext.setVisibility(View.GONE);
                data.getStringExtra("name1");
                String resultName2 = data.getStringExtra("name2");
                String resultName3 = data.getStringExtra("times");
                String resultName4 = data.getStringExtra("howLong");
                String resultName5 = data.getStringExtra("technique_id");
                Map<String, Object> tempMap1 = new HashMap<String, Object>();
                Map<String, Object> tempMap2 = new HashMap<String, Object>();
                // The row's display name comes from the "name2" extra.
                tempMap1.put("name1", resultName2);
                // An empty times means a duration row and an empty howLong means a count row. If
                // both are empty the second check wins, so limitType ends as "2".
                if ("".equals(resultName3)) {
                    tempMap1.put("name2", resultName4 + "分钟");
                    tempMap2.put("limitType", "1");
                }
                if ("".equals(resultName4)) {
                    tempMap1.put("name2", resultName3 + "次");
                    tempMap2.put("limitType", "2");
                }
                // times and howLong are stored as the strings received, unlike the dialog path,
                // which stores the parsed int in one of them.
                tempMap2.put("times", resultName3);
                tempMap2.put("howLong", resultName4);
                tempMap2.put("technique_id", resultName5);
                tempMap2.put("orderNumber", "1");
                list.add(tempMap1);
                list1.add(tempMap2);
                mysSimpleAdapter.notifyDataSetChanged();
            }
        }
    }
    public static List<Map<String, Object>> agelist = new ArrayList<Map<String, Object>>();


    public void back(View v) {
        this.finish();
    }

    /**
     * Changing the category clears the technique choice and both parallel lists before refilling,
     * so a technique from another category cannot be submitted.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            data_list1.clear();
            map_list1.clear();
            value2 = null;
            technique_id = null;
            initData2(position);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }
    class SpinnerSelectedListener2 implements AdapterView.OnItemSelectedListener {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // position indexes the two lists filled by initData2, giving the shown name and its
            // technique id.
            value2 = data_list1.get(position).toString();
            technique_id =  map_list1.get(position).toString();//技法ID的获取
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }
}
