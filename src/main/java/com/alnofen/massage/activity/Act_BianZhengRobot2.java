/*
 * Lets the user pick symptoms for one of up to three diseases and request a prescription, with
 * extra symptom ids taken from face and tongue photos. onCreate loads OpenCV and the image_proc
 * native library, copies XML model assets to external storage, then init wires the symptom list
 * and loads the disease tabs from the server. Choosing a tab reloads the symptom list for that
 * disease. A chosen photo is turned into text by processf or processt and sent to the server,
 * which returns symptom ids into sb1 or sb2. The add button joins sb1, sb2 and the checked-list
 * ids in sb3, sends them with diseaseId, and opens the first returned prescription.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyy_face.ImageProc;
import com.honey.auth.util.HttpUtils;
import com.solnonix.masterhealth.Util;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.model.Robot;
import com.alnofen.massage.model.RobotInfo;
import com.alnofen.massage.util.JsonUtil;
import com.alnofen.massage.util.PictureUtil;
import com.alnofen.massage.util.SPUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

//使用操作机器人进行的辩证
public class Act_BianZhengRobot2 extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Three content panels, one per tab; exactly one is made visible each time a tab is checked.
     */
    private LinearLayout ll_train, ll_evaluate, ll_examRecord;
    private RadioGroup rg;
    private RadioButton rb1, rb2, rb3;
    private ListView listview;
    private Button addfuwu;
    private LinearLayout li_mainxiang, li_shexiang;//面象、舌象图片区域
    private String state;
    /**
     * Disease whose symptoms are listed and which is sent with the prescription request; it is
     * reassigned on every successful tab switch.
     */
    private String diseaseId;
    private ImageView mianxiang_image;
    private ImageView shexiang_image;
    private String mianzheng_totalstr;
    private String shezhen_totalstr;
    private String DID; //当前选中的疾病id
    private View placeHolder;
    /**
     * Id/name maps from disease-list-user; indexes 0, 1 and 2 back rb1, rb2 and rb3. The list is
     * appended to, never cleared.
     */
    private List<Map<String, String>> titlelist = new ArrayList<Map<String, String>>();
    private Boolean ismianzhenok = false, isshezhenok = false;
    /**
     * Symptoms of the current disease. The checked state lives on each RobotInfo, so it survives
     * row recycling. loadTitleData replaces the whole list.
     */
    private List<RobotInfo> robotlist = new ArrayList<>();
    private Robot robot;
    private BaseAdapter adapter;
    /**
     * Symptom id strings from the face photo (sb1), the tongue photo (sb2) and the checked list
     * (sb3). They are concatenated as they are, with no separator added between them.
     */
    private String sb1 = "", sb2 = "", sb3 = "";
    private boolean activity99, activity365;
    //静态变量,用于区分点击事件由哪个触发
    private static int FLAG = 1;
    /**
     * Result files PictureUtil reports once a face (Dfile1) or tongue (Dfile2) photo has been
     * accepted.
     */
    private File Dfile1, Dfile2;

    /**
     * Native libraries and model files are prepared before init, so photo processing started later
     * from init's click handlers finds them in place.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bianzhengrobot2);
        rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(this);
        ll_train = (LinearLayout) findViewById(R.id.ll_train);
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        ll_examRecord= (LinearLayout) findViewById(R.id.ll_examRecord);
        rb1 = (RadioButton) findViewById(R.id.rb_train);
        rb2 = (RadioButton) findViewById(R.id.rb_evaluate);
        rb3 = (RadioButton) findViewById(R.id.rb_examRecord);
        listview = (ListView) findViewById(R.id.listview);
        addfuwu = (Button) findViewById(R.id.addfuwu);
        li_mainxiang = (LinearLayout) findViewById(R.id.mianxiang_liner);
        li_shexiang = (LinearLayout) findViewById(R.id.shexiang_liner);
        mianxiang_image = (ImageView) findViewById(R.id.mianxiang_image);
        shexiang_image = (ImageView) findViewById(R.id.shexiang_image);
        //opencv的图片库的流程写进这个东西里面,实现图片库的导入
        if(!OpenCVLoader.initDebug()){
            System.out.println("load error!!");
        }
        else{
            // The native image_proc library is loaded only when OpenCV initialised; on failure
            // only a message is printed.
            System.loadLibrary("image_proc");
        }
        // The directory must exist before copyFileToPhone creates files in it.
        String path = Environment.getExternalStorageDirectory()+"/cloudmed/temp/zyy";
        File f = new File(path);
        if(!f.exists()){
            f.mkdirs();
        }
        // Each model file is copied again on every launch, overwriting any earlier copy.
        copyFileToPhone(path,"facecolor7.xml");
        copyFileToPhone(path,"haarcascade_frontalface_alt2.xml");
        copyFileToPhone(path,"haarcascade_tongue.xml");
        copyFileToPhone(path,"svm_tonguecoatthickness.xml");
        copyFileToPhone(path,"svm_tonguefatthin.xml");
        init();
        addfuwu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //加载数据前，进行判断，是否已购买活动99或365
                StringBuffer a = new StringBuffer();
                // The purchase flags are read at click time, so values stored since the activity
                // was created are seen.
                activity99 = SPUtil.get("sp_logininfo", "activity99", false);
                activity365 = SPUtil.get("sp_logininfo", "activity365", false);
                // Builds sb3 from the checked symptoms; for example ids 3 and 7 checked give
                // "3,7,". sb3 is assigned inside the loop, so with an empty robotlist it keeps its
                // previous value.
                for (int i = 0; i < robotlist.size(); i++) {
                    if (robotlist.get(i).isSelected() == true) {
                        a.append(robotlist.get(i).getId() + ",");
                    }
                    sb3=a.toString();
                }
                // One non-empty source is enough, so a photo-derived id alone passes this check
                // without any box checked.
                if (TextUtils.isEmpty(sb1+sb2+sb3)) {
                    showToast("请选择症状");
                } else {
                    if (activity99 == false && activity365 == false) {//两个活动都未购买
                        showToast("请先购买健康会员");
                    } else {//如果活动已购买，那么跳转到推荐方案页面
                        String userid=SPUtil.get("sp_logininfo", "userId", "");
                        HttpUtils.loadData(Act_BianZhengRobot2.this,true,"make-prescription-user",new HttpUtils.MyAsyncHttpResponseHandler(){
                            @Override
                            public void onMySuccess(JSONObject response) throws Exception {
                                super.onMySuccess(response);
                                JSONArray data=response.optJSONArray("prescriptionData");
                                // Only the first prescription in prescriptionData is opened.
                                JSONObject item=data.optJSONObject(0);
                                startActivity(new Intent(Act_BianZhengRobot2.this, FoolishPrescribeDetailActivity.class)
                                        .putExtra("id",item.optString("prescriptionId"))
                                        .putExtra("title", item.optString("prescriptionName"))
                                        .putExtra("ageValue","5"));
                            }
                        },"diseaseId",diseaseId,"symptomIds",sb1+sb2+sb3,"userId",userid);
                    }
                }
            }
        });
    }

    /**
     * The adapter is created before loadTabInfo runs, because loadTabInfo's network callback ends
     * in loadTitleData, which calls adapter.notifyDataSetChanged.
     */
    public void init() {
        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return robotlist.size();
            }

            @Override
            public long getItemId(int arg0) {
                return arg0;
            }

            @Override
            public Object getItem(int arg0) {
                return robotlist.get(arg0);
            }

            @Override
            public View getView(int pos, View view, ViewGroup arg2) {
                ViewHolder viewHolder;
                // The item is read from the robotlist field on every call, so after loadTitleData
                // swaps in a new list the rows show the new data.
                final RobotInfo robotInfo = robotlist.get(pos);
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.robot_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv = (TextView) view.findViewById(R.id.itv);
                    viewHolder.cb = (CheckBox) view.findViewById(R.id.item_cb);
                    final ViewHolder finalViewHolder = viewHolder;
                    // The listener is attached once per inflated row. It reads the item from the
                    // checkbox tag instead of capturing robotInfo, so a recycled row writes to
                    // whatever item it shows now.
                    viewHolder.cb
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView, boolean isChecked) {
                                    //复用的条目以复选框tag上的当前条目为准
                                    RobotInfo robot = (RobotInfo) finalViewHolder.cb
                                            .getTag();
                                    if (isChecked) {
                                        robot.setSelected(true);

                                    } else {
                                        robot.setSelected(false);
                                    }
                                }
                            });
                    view.setTag(viewHolder);
                    viewHolder.cb.setTag(robotInfo);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                    // The tag must be updated before setChecked below. setChecked fires the
                    // listener, which writes to the tagged item, so a stale tag would copy this
                    // item's state onto the row's previous item.
                    viewHolder.cb.setTag(robotInfo);
                }
                viewHolder.tv.setText(robotInfo.getName());
                viewHolder.cb.setChecked(robotInfo.isSelected());
                return view;
            }

            class ViewHolder {
                TextView tv;
                CheckBox cb;
            }

        };
        listview.setAdapter(adapter);

        //面象、舌象两个区域点击事件，选择要处理的图片
        li_mainxiang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // FLAG records which region opened the picker; onActivityResult switches on it,
                // not on requestCode.
                FLAG=1;
                PictureUtil.getInstance().showChoosePictureDialog(
                        Act_BianZhengRobot2.this, true, 1, 1);

            }
        });
        li_shexiang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Value 2 routes the next picture result to tongue processing.
                FLAG=2;
                PictureUtil.getInstance().showChoosePictureDialog(
                        Act_BianZhengRobot2.this, true, 1, 1);
            }
        });
        loadTabInfo();

    }


    //打开此页面直接加载的内容是，查询当前登陆的账户的疾病list信息，然后默认加载listview第一个疾病的症状列表
    private void loadTabInfo() {
        // On success it fills titlelist, selects the first disease, labels up to three tabs and
        // loads the first disease's symptoms. With fewer than three diseases the remaining buttons
        // keep their layout text.
        HttpUtils.loadData(Act_BianZhengRobot2.this,true, "disease-list-user", new HttpUtils.MyAsyncHttpResponseHandler() {

            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
                JSONArray data = response.optJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject itemObj = data.optJSONObject(i);
                    Map<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("id", itemObj.optString("id"));
                    itemMap.put("name", itemObj.optString("name"));
                    titlelist.add(itemMap);
                }
                // With no diseases, diseaseId stays null and no symptom list is requested.
                if (titlelist.isEmpty()) return;
                diseaseId = DID = titlelist.get(0).get("id");
                rb1.setText(titlelist.get(0).get("name"));
                if (titlelist.size() > 1) rb2.setText(titlelist.get(1).get("name"));
                if (titlelist.size() > 2) rb3.setText(titlelist.get(2).get("name"));
                loadTitleData(false, DID);
            }

        });
    }


    //加载症状数据列表
    private void loadTitleData(boolean showProDialog, String s) {

        // Requests the symptoms of disease s; the response is parsed as a raw string, not a
        // JSONObject.
        HttpUtils.loadData(Act_BianZhengRobot2.this,true, "symptom-list-user", new HttpUtils.MyAsyncHttpResponseHandler() {

            @Override
            public void onMySuccess(String response) throws Exception {
                super.onMySuccess(response);

                // The old list is emptied before the field is pointed at the newly parsed list.
                if(robotlist.size()>0){
                    robotlist.clear();
                }

                robot= JsonUtil.jsonEntity(response,Robot.class);
                // Checked state comes from the parsed data, so earlier checks are not carried over
                // to the new list.
                robotlist=robot.getData();
                adapter.notifyDataSetChanged();
            }
        }, "diseaseId",s);
    }


    /**
     * Maps each tab to its panel and disease index: train 0, evaluate 1, exam record 2.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_train) {
            clickTrain();
        } else if (checkedId == R.id.rb_evaluate) {
            clickEvaluate();
        }else if (checkedId == R.id.rb_examRecord) {
            clickExamRecord();
        }
    }

    private void clickExamRecord() {
        ll_train.setVisibility(View.GONE);
        ll_evaluate.setVisibility(View.GONE);
        ll_examRecord.setVisibility(View.VISIBLE);
        // Guards index 2. When there is no third disease the panel still switches, but diseaseId
        // and the list keep the previous disease.
        if (titlelist.size() <= 2) return;
        diseaseId=titlelist.get(2).get("id");
        loadTitleData(false,diseaseId);
    }

    private void clickEvaluate() {
        ll_train.setVisibility(View.GONE);
        ll_evaluate.setVisibility(View.VISIBLE);
        ll_examRecord.setVisibility(View.GONE);
        // Same guard for index 1; with one disease, diseaseId stays unchanged.
        if (titlelist.size() <= 1) return;
        diseaseId=titlelist.get(1).get("id");
        loadTitleData(false,diseaseId);
    }

    private void clickTrain() {
        ll_train.setVisibility(View.VISIBLE);
        ll_evaluate.setVisibility(View.GONE);
        ll_examRecord.setVisibility(View.GONE);
        // With no diseases loaded, only the panels change.
        if (titlelist.isEmpty()) return;
        diseaseId=titlelist.get(0).get("id");
        loadTitleData(false,diseaseId);
    }

    /**
     * Any activity result is handled as a picture result for the region last tapped; a null
     * bitmap, for example after a cancel, leaves everything unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (FLAG) {
            case 1:{//面象图片处理
                Bitmap bitmap = PictureUtil
                                .getInstance().onActivityResult(requestCode,
                                        resultCode, data, 0);
                if (bitmap != null) {
                    mianxiang_image.setImageBitmap(bitmap);
                    mianzheng_totalstr=processf(bitmap);
                    // processf returns text containing this phrase on both failure paths (ret -1,
                    // or a units digit of 0), so this one check catches both.
                    if(mianzheng_totalstr.contains("请重新拍面部")){
                        Toast.makeText(this,"没有检测出人脸，请重新选择照片！",Toast.LENGTH_SHORT).show();
                        ismianzhenok=false;
                    }else{
                        ismianzhenok=true;
                        Dfile1 = PictureUtil.getInstance().getResultFile();
                        // sb1 is set only when the server replies, so a tap on the add button
                        // before that uses the old sb1.
                        HttpUtils.loadData(Act_BianZhengRobot2.this,true,"symptom-by-photo", new HttpUtils.MyAsyncHttpResponseHandler() {
                            @Override
                            public void onMySuccess(JSONObject response) {
                                sb1= response.optString("symptomIds");
                            }
                        },"resultTxt",mianzheng_totalstr);
                        }
                    }
                }
                break;
            case 2:{//舌象图像处理
                Bitmap bitmap= PictureUtil
                        .getInstance().onActivityResult(requestCode,
                        resultCode, data, 0);
                if (bitmap != null) {
                    shexiang_image.setImageBitmap(bitmap);
                    shezhen_totalstr = processt(bitmap);
                    // processt returns exactly this text for ret 0 or -1, so both failures land
                    // here.
                    if(shezhen_totalstr.contains("请重新拍舌头")){
                        Toast.makeText(this,"没检测出舌像，请重新检测！",Toast.LENGTH_SHORT).show();
                        isshezhenok=false;
                    }else{
                        isshezhenok=true;
                        Dfile2 = PictureUtil.getInstance().getResultFile();
                        HttpUtils.loadData(Act_BianZhengRobot2.this,true,"symptom-by-photo", new HttpUtils.MyAsyncHttpResponseHandler() {
                            @Override
                            public void onMySuccess(JSONObject response) {
                                // Replaces sb2 with the ids the server derived from the tongue
                                // description text.
                                sb2= response.optString("symptomIds");
                            }
                        },"resultTxt",shezhen_totalstr);
                    }
                }
            }
            break;
        }


    }

    /**
     * Copies the pixels row by row (stride w) into an int array and runs grayProc in mode 0. The
     * result is read as decimal digits: -1 means failure, a units digit of 0 means no face, the
     * tens digit is face colour and the hundreds digit is gloss. For example 231 gives faceColor 3
     * and gloss 2, while 230 asks for a retake.
     */
    private String processf(Bitmap mbitmap) {
        String result="";
        //拿到Bitmap的宽和高
        int w = mbitmap.getWidth(), h = mbitmap.getHeight();
        int pix[] = new int[w * h];
        mbitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int ret = ImageProc.grayProc(0, "/storage/emulated/0/cloudmed/temp",pix, w, h, null);
        int faceColor, gloss;
        if (-1 != ret) {
            if (ret % 10 == 0) {
                return "未检测出人脸,请重新拍面部！！";
            } else {
                faceColor = ret / 10 % 10;
                gloss = ret / 100 % 10;
            }
        } else{
            faceColor=gloss=-1;
            Toast.makeText(Act_BianZhengRobot2.this, "面诊失败", Toast.LENGTH_SHORT).show();
            return "未检测出人脸,请重新拍面部！！";
        }
        // The two digits become texts joined by a comma; this string is what onActivityResult
        // sends as resultTxt.
        result= Util.FaceColor(faceColor)  + "," + Util.FaceGloss(gloss);
        Toast.makeText(Act_BianZhengRobot2.this, "面诊成功！", Toast.LENGTH_SHORT).show();
        return result;
    }

    /**
     * Tongue counterpart of processf, using mode 1. Any result other than 0 and -1 is split into
     * five decimal digits, lowest first. For example 43210 gives crack 0, fatThin 1, coatThickness
     * 2, coatColor 3 and substanceColor 4.
     */
    private String processt(Bitmap mbitmap) {
        String ansStr="";
        //取得图片的大小
        int w = mbitmap.getWidth(), h = mbitmap.getHeight();
        int pix[] = new int[w * h];
        mbitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int ret = ImageProc.grayProc(1, "/storage/emulated/0/cloudmed/temp",pix, w, h, null);
        int crack,fatThin,coatThickness,coatColor,substanceColor ;
        if (-1 != ret){
            if (ret == 0){
                return "请重新拍舌头";
            }
            else {
            crack=ret % 10;
            fatThin=ret / 10 % 10;
            coatThickness=ret / 100 % 10;
            coatColor=ret / 1000 % 10;
            substanceColor=ret / 10000 % 10;
            }
        } else {
            crack=fatThin=coatThickness=coatColor=substanceColor=-1;
            return "请重新拍舌头";
        }
        // Five texts joined by commas, in the same low-to-high digit order.
        ansStr=Util.showTongueCrack(crack) + "," + Util.showTongueFatThin(fatThin) + "," +
                Util.showTongueCoatThickness(coatThickness) + "," + Util.showTongueCoatColor(coatColor) + "," + Util.showTongueSubstanceColor(substanceColor);
        Toast.makeText(Act_BianZhengRobot2.this, "舌诊成功！", Toast.LENGTH_SHORT).show();
        return ansStr;
    }

    /**
     * Writes an asset out as UTF-8 text. Errors are only printed. When the asset cannot be read,
     * getFromAssets returns an empty string, so an empty file is written.
     */
    private void copyFileToPhone(String path,String fof) {
        File file = new File(path,fof);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream truncates the existing file, so each launch rewrites the content
            // in full.
            OutputStream os = new FileOutputStream(file);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String content = getFromAssets(fof);
            bw.write(content, 0, content.length());
            bw.flush();
            // The writer is closed before the stream it wraps, so buffered text is flushed into
            // the file first.
            bw.close();
            os.close();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sizes the buffer from available(), does one read and decodes the bytes as UTF-8. It returns
     * an empty string when opening or reading throws an IOException.
     */
    public String getFromAssets(String fileName) {
        String result = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

}
