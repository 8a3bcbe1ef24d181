/*
 * Lets the user pick one registered person (a "case") and a card type, then starts a new
 * examination and opens the second step. Server data from "case-list" fills the shared childsInfo
 * list, which a horizontal list draws through MyHealthAdapter. The item that was tapped is tracked
 * twice: in seletedIndex, which the confirm button reads, and in the adapter's mSelect, which
 * draws the highlight. The two-card gallery sets myHealthGallerytype. When the confirm button is
 * pressed, "medical-add" is sent for the selected caseId, and its reply hands medicalId, caseId
 * and type to HealthExaminationActivityStep2.
 */
package com.solnonix.masterhealth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.AddChildInfoActivity;
import com.alnofen.massage.activity.DzDialog;
import com.alnofen.massage.activity.MedicalReportListActivity;
import com.alnofen.massage.util.AdaBase;
import com.alnofen.massage.util.ViewHolder;
import com.alnofen.massage.widget.GalleryFlow;
import com.alnofen.massage.widget.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthExaminationActivityStep1 extends Activity {
    /**
     * One map per case, each with the six string keys that loadChildsInfo writes. The list is
     * rebuilt in place and handed to the adapter, so list positions, seletedIndex and mSelect all
     * index into this same list.
     */
    private List<Map<String, String>> childsInfo = new ArrayList<Map<String, String>>();
    private RelativeLayout addChildInfoBtn;
    private HorizontalListView listView;
    private MyHealthAdapter adapter;
    //选择的对象索引
    private int seletedIndex = -1;
    /**
     * Two-card carousel. Whichever card is selected decides the myHealthGallerytype value that is
     * sent to step 2.
     */
    private GalleryFlow myHealthGalleryFlow;//适配
    private BaseAdapter myHealthGalleryAdapter;
    /**
     * Exactly two entries, read by the gallery adapter with position % 2.
     */
    private int myHealthGallerycardImage[] = {R.drawable.default_image, R.drawable.default_image};//个人资料、健康管理 图片
    private TextView iv_duixiang_iknow;
    private String medicalId;
    private TextView tv_duixiang_view;
    private TextView tv_pagetitle;
    /**
     * Stays null until the gallery's onItemSelected fires, and is passed on to step 2 in whatever
     * state it is in.
     */
    private String myHealthGallerytype; // 1 个人资料  3 健康管理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_healthexaminationstep1);
        tv_duixiang_view = (TextView) findViewById(R.id.tv_duixiang_view);
        // The Runnable is stored as a view tag, so any code that fetches and runs it reloads the
        // list only while NEEDREFRESH is set, then clears the flag so a second run does nothing.
        tv_duixiang_view.setTag(new Runnable() {
            @Override
            public void run() {
                if (NEEDREFRESH == true) {
                    loadChildsInfo();
                    NEEDREFRESH = false;
                }
            }
        });
        // initListView must run before loadChildsInfo, because the load's success callback uses
        // adapter, which would still be null otherwise.
        initView();
        initListView();
        loadChildsInfo();
    }

    /**
     * A static flag shared by every instance of this activity. Only the tagged Runnable reads it
     * and resets it.
     */
    public static boolean NEEDREFRESH;

    private void initListView() {
        addChildInfoBtn = (RelativeLayout) findViewById(R.id.addChildInfobtn);

        addChildInfoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthExaminationActivityStep1.this, AddChildInfoActivity.class);
                // Request code 100 marks an added case. onActivityResult reloads the list when
                // this comes back with RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });
        listView = (HorizontalListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position is copied into both adapter.mSelect and seletedIndex, so the
                // highlight and the confirm button agree. The list is then fetched from the server
                // again.
                adapter.changeSelected(position);
                seletedIndex = position;
                loadChildsInfo();
                adapter.notifyDataSetChanged();
            }

        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // A long press asks for confirmation before deleting by caseId. Returning true
                // consumes the event, so no plain click is delivered as well.
                deleteChildInfo(childsInfo.get(position).get("caseId"));
                return true;
            }
        });
        adapter = new MyHealthAdapter(HealthExaminationActivityStep1.this);
        listView.setAdapter(adapter);
    }

    /**
     * Draws one card per entry in childsInfo. The card's colors depend on targetSex, and only the
     * card at position mSelect gets a highlight background.
     */
    public class MyHealthAdapter extends AdaBase {
        int mSelect = -1; //选中项

        public MyHealthAdapter(Context context) {
            super(context);
        }

        /**
         * Redraws only when the selection actually changes. Tapping the same item again makes no
         * extra redraw here.
         */
        public void changeSelected(int positon) {
            if (positon != mSelect) {
                mSelect = positon;
                notifyDataSetChanged();
            }
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call. Each card therefore starts from the layout's
            // default state, and the highlight is only ever switched on, never cleared.
            View view = LayoutInflater.from(context).inflate(R.layout.childs_info_item3, null);

            TextView rel_item_name = (TextView) ViewHolder.get(view, R.id.rel_item_name); //  Text
            TextView rel_item_content = (TextView) ViewHolder.get(view, R.id.rel_item_age); //  Text
            TextView tv_tijian_history = (TextView) ViewHolder.get(view, R.id.tv_tijian_history); //  Text  体检纪录

            ImageView iv_edit = (ImageView) ViewHolder.get(view, R.id.editBtn); // 编辑孩子信息
            ImageView rel_item_image = (ImageView) ViewHolder.get(view, R.id.rel_item_image); //  图片
            ImageView bg = (ImageView) ViewHolder.get(view, R.id.iv_healthexamination_item_bg);// 选中后的背景
            RelativeLayout layout = (RelativeLayout) ViewHolder.get(view, R.id.layout);

            rel_item_name.setText(childsInfo.get(position).get("targetName"));
            // Age is shown with a suffix. If the server omitted targetAge, the text is just the
            // suffix, since the map holds an empty string.
            rel_item_content.setText(childsInfo.get(position).get("targetAge") + "岁");
            String headImage = childsInfo.get(position).get("headImage");

            // Only the exact male value gets the blue colors. Any other value, including an empty
            // string, falls through to the pink ones.
            if ("男".equals(childsInfo.get(position).get("targetSex"))) {
                layout.setBackgroundColor(Color.parseColor("#B4E7F0"));
                tv_tijian_history.setBackgroundColor(Color.parseColor("#00B5CE")); //体检记录背景 男
            } else {
                layout.setBackgroundColor(Color.parseColor("#F8CED5"));
                tv_tijian_history.setBackgroundColor(Color.parseColor("#EB5A6F")); //体检记录背景 女
            }
            //判断显示是否被选中的阴影
            if (position == mSelect) {
                // This branch is reached only for the selected position. Its color follows the
                // same male/other split as the card background.
                if ("男".equals(childsInfo.get(position).get("targetSex"))) {
                    bg.setBackgroundResource(R.drawable.myfile_bg_blue);
                    bg.setVisibility(View.VISIBLE);
                } else {
                    bg.setBackgroundResource(R.drawable.myfile_bg_red);
                    bg.setVisibility(View.VISIBLE);
                }
            }
            // An empty URL shows the bundled face image. Otherwise Picasso loads the URL scaled to
            // fit the view, decoding as RGB_565.
            if (!TextUtils.isEmpty(headImage)) {
                Picasso.with(HealthExaminationActivityStep1.this.getApplicationContext()).load(headImage).fit().config(Bitmap.Config.RGB_565).into(rel_item_image);
            } else {
                rel_item_image.setImageResource(R.drawable.ex_face);
            }

            //编辑孩子信息
            iv_edit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(HealthExaminationActivityStep1.this, AddChildInfoActivity.class);
                    // The current values are passed under the extra keys that the edit screen
                    // reads. Request code 101 triggers a reload in onActivityResult.
                    intent.putExtra("name", childsInfo.get(position).get("targetName"));
                    intent.putExtra("sex", childsInfo.get(position).get("targetSex"));
                    intent.putExtra("birthday", childsInfo.get(position).get("targetBirthday"));
                    intent.putExtra("caseId", childsInfo.get(position).get("caseId"));
                    startActivityForResult(intent, 101);

                }
            });
            //找到 体检记录
            tv_tijian_history.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(HealthExaminationActivityStep1.this, MedicalReportListActivity.class);
                    // Request code 102 is not handled in onActivityResult, so returning from the
                    // report list changes nothing here.
                    intent.putExtra("caseId", childsInfo.get(position).get("caseId"));
                    startActivityForResult(intent, 102);
                }
            });

            return view;
        }
    }

    private void initView() {
        findViewById(R.id.back).setVisibility(View.GONE);
        tv_pagetitle = (TextView) findViewById(R.id.page_title);
        tv_pagetitle.setText("健康");
        myHealthGalleryFlow = (GalleryFlow) findViewById(R.id.galleryFlow);

        DisplayMetrics dm = new DisplayMetrics();
        // Sizes the gallery cards from the real screen width minus the gallery's own horizontal
        // margins.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //适配
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myHealthGalleryFlow.getLayoutParams();
        int screenWidth = dm.widthPixels - params.leftMargin - params.rightMargin;

        // Negative spacing makes neighboring cards overlap instead of sitting apart.
        myHealthGalleryFlow.setSpacing(-250);
        // For example, a width of 1080 with zero margins gives a card width of 810 and a height of
        // 810 * 3 / 5 = 486.
        int width = screenWidth * 9 / 12; //图片占12分之9
        int height = width * 3 / 5;//高为宽的3/5
        final android.widget.Gallery.LayoutParams layoutParams = new android.widget.Gallery.LayoutParams(width, height);

        myHealthGalleryAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // A fixed count of two. getItem and getItemId are placeholders that the gallery
                // does not need for drawing.
                return 2;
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
                if (convertView == null) {
                    // Recycled views are reused. All of them get the same shared layoutParams
                    // object, so every card has one size.
                    convertView = getLayoutInflater().inflate(R.layout.healthexamination_gallery_item, null);
                }
                ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
                // With only two positions, position % 2 is simply the position itself, 0 or 1.
                int resourceId = myHealthGallerycardImage[(position % 2)];
                imageView.setImageResource(resourceId);

                //设置参数
                convertView.setLayoutParams(layoutParams);
                return convertView;
            }
        };
        myHealthGalleryFlow.setAdapter(myHealthGalleryAdapter);

        myHealthGalleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                myHealthGalleryAdapter.notifyDataSetChanged();
                // Position 0 maps to "1" and position 1 maps to "3". Any other position leaves the
                // previous value in place.
                if (position == 0) {// 个人资料
                    myHealthGallerytype = "1";
                } else if (1 == position) { //健康管理
                    myHealthGallerytype = "3";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        //确认选择对象 进入下一步选择 部位
        iv_duixiang_iknow = (TextView) findViewById(R.id.iv_duixiang_iknow);
        iv_duixiang_iknow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // seletedIndex is -1 until a list item is tapped, and again after a delete, so
                // this toast stops step 2 from starting without a case.
                if (-1 == seletedIndex) {// 判断用户是否选择对象了
                    Toast.makeText(HealthExaminationActivityStep1.this, "请选择一个对象开始体检！", Toast.LENGTH_SHORT).show();
                } else {
                    addMedicalInfo();
                }
            }
        });
    }

    private void addMedicalInfo() {
        // Posts "medical-add" with the selected caseId. The success callback reads childsInfo at
        // seletedIndex again, using whatever index is current when the reply arrives.
        HttpUtils.loadData(this, true, "medical-add", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject jsonObject) throws Exception {
                medicalId = jsonObject.getString("medicalId");

                //到第二步 选择 部位
                Intent intent = new Intent(HealthExaminationActivityStep1.this, HealthExaminationActivityStep2.class);
                intent.putExtra("medicalId", medicalId);
                intent.putExtra("caseId", childsInfo.get(seletedIndex).get("caseId"));
                intent.putExtra("myHealthGallerytype", myHealthGallerytype);
                startActivity(intent);
            }
        }, "caseId", childsInfo.get(seletedIndex).get("caseId"));
    }

    @SuppressWarnings("unchecked")
    private void loadChildsInfo() {
        // Fetches the cases for the userId kept in the "login" preferences, or an empty string
        // when none is stored.
        HttpUtils.loadData(this, true, "case-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject jsonObject) throws Exception {
                // Clearing first keeps repeated loads from appending duplicates. Because the
                // adapter holds this same list, it is briefly empty until notifyDataSetChanged
                // runs.
                childsInfo.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    // optString returns an empty string for a missing key, so later code sees ""
                    // instead of null for absent fields.
                    map.put("targetName", jsonObject1.optString("targetName"));
                    map.put("targetSex", jsonObject1.optString("targetSex"));
                    map.put("targetBirthday", jsonObject1.optString("targetBirthday"));
                    map.put("targetAge", jsonObject1.optString("targetAge"));
                    map.put("headImage", jsonObject1.optString("headImage"));
                    map.put("caseId", jsonObject1.optString("caseId"));
                    childsInfo.add(map);//将map映射到List
                }
                adapter.setResouce(childsInfo);
                adapter.notifyDataSetChanged();
            }
        }, "userId", getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""));
    }

    private void deleteChildInfo(final String caseId) {
        DzDialog.Builder builder = new DzDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("确定删除吗？")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.logout_notice,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The delete request is sent only after the dialog closes on the
                                // positive button. The negative button just closes the dialog.
                                HttpUtils.loadData(HealthExaminationActivityStep1.this, true, "case-del", new HttpUtils.MyAsyncHttpResponseHandler() {
                                    @Override
                                    public void onMySuccess(JSONObject jsonObject) throws Exception {
                                        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                        loadChildsInfo();
                                        // Both indexes are reset right after the reload request is
                                        // sent, before its reply arrives. Assigning mSelect
                                        // directly skips changeSelected, so the highlight
                                        // disappears only when the reload's notifyDataSetChanged
                                        // redraws the list.
                                        seletedIndex = -1;
                                        adapter.mSelect = seletedIndex;
                                    }
                                }, "caseId", caseId);
                            }
                        }).create(R.layout.dialog).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed child screen leaves both the list and the selection untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100: {
                loadChildsInfo();
                // The list reload runs asynchronously, so seletedIndex keeps the adapter's current
                // highlighted position, whatever data ends up at that position after the reload.
                seletedIndex = adapter.mSelect;
                break;
            }
            case 101: {
                loadChildsInfo();
                seletedIndex = adapter.mSelect;
                break;
            }
        }
    }
}
