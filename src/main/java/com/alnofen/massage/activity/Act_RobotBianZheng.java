/*
 * Lets the user pick one of five disease tabs, tick symptoms from a server list and optionally add
 * a face photo and a tongue photo, then asks the server for a prescription for the combined
 * symptom ids. At start it loads the native image code, copies five model XML assets to external
 * storage and fetches the disease tabs; the first tab's symptom list loads automatically. A photo
 * is analysed on the device by ImageProc.grayProc, and the resulting digits are turned into text
 * by Util. That text goes to the server, which returns symptom ids kept in sb1 (face) or sb2
 * (tongue), while ticked rows give sb3. diseaseId, titlelist and the two ok flags are shared, so a
 * tab switch can query the photo ids again for the new disease, and the static FLAG tells
 * onActivityResult which photo box was tapped.
 */
package com.alnofen.massage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.alnofen.massage.adapter.RobotAdapter;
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
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

/**
 * Registers itself as the list's row click listener and as the tab group's change listener.
 */
public class Act_RobotBianZheng extends BaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private Button addfuwu;
    private String diseaseId;
    /**
     * Replaced on every symptom load; its indexes line up with adapter.isSelected, which the
     * submit loop reads by the same index.
     */
    private List<RobotInfo> robotlist = new ArrayList<RobotInfo>();
    private ListView listview;
    private String state;
    private Robot robot;
    private boolean activity99;
    private boolean activity365;
    private ImageView mianxiang_image;
    private ImageView shexiang_image;
    private LinearLayout li_mainxiang;
    private LinearLayout li_shexiang;
    /**
     * Static, so the value is shared by every instance; 1 means face and 2 means tongue, and it is
     * set just before the picture chooser opens.
     */
    private static int FLAG = 1;
    private File Dfile1;
    private File Dfile2;
    /**
     * Text from processf, kept so a tab switch can query the face symptom ids again for the new
     * disease.
     */
    private String mianzheng_totalstr;
    /**
     * Text from processt, reused in the same way as the face text on a tab switch.
     */
    private String shezhen_totalstr;
    private View placeHolder;
    /**
     * Set true only when a face photo yields text without the retake phrase.
     */
    private Boolean ismianzhenok = false;
    private Boolean isshezhenok = false;

    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private RadioButton rb5;
    private RadioGroup rg;
    private RobotAdapter adapter;
    /**
     * Diseases in server order; position i feeds radio button i+1 and its id.
     */
    private List<Map<String, String>> titlelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_robotbianzheng);

        initView();
    }


    /**
     * sb1 holds the face ids, sb2 the tongue ids and sb3 the ticked row ids; they are joined in
     * that order as symptomIds.
     */
    private String sb1 = "";
    private String sb2 = "";
    private String sb3 = "";

    public void initView() {
        ((TextView) findViewById(R.id.page_title)).setText("家庭医生");

        rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(this);

        rb1 = (RadioButton) findViewById(R.id.rb_train);
        rb2 = (RadioButton) findViewById(R.id.rb_evaluate);
        rb3 = (RadioButton) findViewById(R.id.rb_examRecord);
        rb4 = (RadioButton) findViewById(R.id.rb_fx);
        rb5 = (RadioButton) findViewById(R.id.rb_bm);

        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        addfuwu = (Button) findViewById(R.id.addfuwu);
        li_mainxiang = (LinearLayout) findViewById(R.id.mianxiang_liner);
        li_shexiang = (LinearLayout) findViewById(R.id.shexiang_liner);
        mianxiang_image = (ImageView) findViewById(R.id.mianxiang_image);
        shexiang_image = (ImageView) findViewById(R.id.shexiang_image);
        // image_proc is loaded only after OpenCV initialises; on failure just a message is
        // printed.
        if (!OpenCVLoader.initDebug()) {
            System.out.println("load error!!");
        } else {
            System.loadLibrary("image_proc");
        }
        // Each launch copies the model files here, truncating any earlier copies.
        String filepath = Environment.getExternalStorageDirectory() + "/cloudmed/temp/" + "zyy";
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }

        copyFileToPhone(filepath, "facecolor7.xml");
        copyFileToPhone(filepath, "haarcascade_frontalface_alt2.xml");
        copyFileToPhone(filepath, "haarcascade_tongue.xml");
        copyFileToPhone(filepath, "svm_tonguecoatthickness.xml");
        copyFileToPhone(filepath, "svm_tonguefatthin.xml");
        init();
        addfuwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects selected ids with a trailing comma, e.g. rows with ids 3 and 7 give
                // "3,7,".
                StringBuffer sbSelectedFruit = new StringBuffer();

                activity99 = SPUtil.get("sp_logininfo", "activity99", false);
                activity365 = SPUtil.get("sp_logininfo", "activity365", false);

                for(int i = 0; i < robotlist.size(); i++){
                    if(adapter.isSelected.get(i)){
                        sbSelectedFruit.append(robotlist.get(i).getId() + ",");
                    }
                    sb3 = sbSelectedFruit.toString();
                }
                // One non-empty source is enough, so a single photo result with no ticked rows can
                // still be submitted.
                if(TextUtils.isEmpty(sb1 + sb2 + sb3)){
                    showToast("请选择症状");
                    return;
                }

                // Membership flags are read again from SPUtil on every tap, so a purchase made
                // elsewhere counts without restarting.
                if(activity99 || activity365){
                    HttpUtils.loadData(Act_RobotBianZheng.this, true, "make-prescription-user", new HttpUtils.MyAsyncHttpResponseHandler() {
                        @Override
                        public void onMySuccess(JSONObject data) throws Exception {
                            super.onMySuccess(data);

                            // An empty prescriptionData array leads to the "no prescription" toast
                            // instead of the dialog.
                            final JSONArray array = data.optJSONArray("prescriptionData");
                            if (array.length()>0) {
                                new AlertDialog.Builder(Act_RobotBianZheng.this)
                                        .setTitle("请选择小儿年龄")
                                        .setItems(new String[]{SPUtil.get("agelist", "name0", ""), SPUtil.get("agelist", "name1", ""), SPUtil.get("agelist", "name2", ""), SPUtil.get("agelist", "name3", ""), SPUtil.get("agelist", "name4", ""), SPUtil.get("agelist", "name5", "")}, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Only the first prescription in the reply is
                                                // opened, whichever age is chosen.
                                                JSONObject jsonObject = array.optJSONObject(0);
                                                startActivity(new Intent(Act_RobotBianZheng.this, FoolishPrescribeDetailActivity.class).putExtra("id",jsonObject.optString("prescriptionId")).putExtra("title",jsonObject.optString("prescriptionName")).putExtra("ageValue",SPUtil.get("agelist", "value"+which, "")));

                                            }
                                        })
                                        .show();
                            }else {
                                showToast("暂无组方");
                            }

                        }
                    }, "diseaseId", diseaseId, "symptomIds", sb1 + sb2 + sb3, "userId", SPUtil.get("sp_logininfo", "userId", "") );
                }else {
                    showToast("请先购买家庭医生或健康会员");
                }


            }
        });

    }


    /**
     * Both photo boxes open the same chooser; only FLAG differs, so the result handler can tell
     * them apart.
     */
    public void init() {

        li_mainxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG = 1;
                PictureUtil.getInstance().showChoosePictureDialog(Act_RobotBianZheng.this, false, 1, 1);

            }
        });

        li_shexiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FLAG = 2;
                PictureUtil.getInstance().showChoosePictureDialog(Act_RobotBianZheng.this, false, 1, 1);
            }
        });

        loadTabInfo();
    }

    /**
     * Requests the disease list, fills titlelist, labels the five radio buttons by position and
     * then loads the first disease's symptoms.
     */
    private void loadTabInfo(){
        HttpUtils.loadData(Act_RobotBianZheng.this, true,
                "disease-list-user", new HttpUtils.MyAsyncHttpResponseHandler() {

                    @Override
                    public void onMySuccess(JSONObject data) throws Exception {

                        // Entries go straight into titlelist, the list that onCheckedChanged and
                        // the labels read.
                        List<Map<String, String>> list = new ArrayList<>();
                        JSONArray array = data.optJSONArray("data");
                        for (int i=0; i<array.length(); i++){
                            JSONObject item = array.optJSONObject(i);
                            Map map = new HashMap();
                            map.put("id",item.optString("id"));
                            map.put("name",item.optString("name"));
                            titlelist.add(map);
                        }

                        // The first disease becomes the default, matching the tab that is shown
                        // first.
                        diseaseId = titlelist.get(0).get("id");

                        rb1.setText(titlelist.get(0).get("name"));
                        rb2.setText(titlelist.get(1).get("name"));
                        rb3.setText(titlelist.get(2).get("name"));
                        rb4.setText(titlelist.get(3).get("name"));
                        rb5.setText(titlelist.get(4).get("name"));

                        loadTitleData(false,diseaseId);
                    }
                });
    }

    /**
     * Parses the reply into a Robot, replaces robotlist with its data and binds a fresh adapter.
     */
    private void loadTitleData(boolean isMore, String diseaseId) {

        HttpUtils.loadData(Act_RobotBianZheng.this, true,
                "symptom-list-user", new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(String data) throws Exception {
                        super.onMySuccess(data);

                        // Empties the old list before robotlist is pointed at the newly parsed
                        // data.
                        if (robotlist.size() > 0) {
                            robotlist.clear();
                        }

                        robot = JsonUtil.jsonEntity(data, Robot.class);
                        robotlist = robot.getData();

                        // A new adapter per load drops ticks made under the previous disease.
                        adapter = new RobotAdapter(robotlist, Act_RobotBianZheng.this);
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                }, "diseaseId",diseaseId);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab maps by position to titlelist. Before loadTabInfo returns, titlelist is empty
        // and a tab change is ignored.
        if (titlelist.isEmpty()) {
            return;
        }
        // Photo symptom ids were looked up for the previous disease, so they are dropped and
        // looked up again below for the new one.
        sb1 = "";
        sb2 = "";
        if (checkedId == R.id.rb_train) {
            diseaseId = titlelist.get(0).get("id");
            loadTitleData(false, diseaseId);
        } else if (checkedId == R.id.rb_evaluate) {
            diseaseId = titlelist.get(1).get("id");
            loadTitleData(false, diseaseId);
        } else if (checkedId == R.id.rb_examRecord) {
            diseaseId = titlelist.get(2).get("id");
            loadTitleData(false, diseaseId);
        }  else if (checkedId == R.id.rb_fx) {
            diseaseId = titlelist.get(3).get("id");
            loadTitleData(false, diseaseId);
        }  else if (checkedId == R.id.rb_bm) {
            diseaseId = titlelist.get(4).get("id");
            loadTitleData(false, diseaseId);
        }
        // Photo text is independent of the disease, so it is sent again with the new diseaseId to
        // refill sb1 and sb2.
        if (ismianzhenok) {
            loadPhotoSymptoms(true, mianzheng_totalstr);
        }
        if (isshezhenok) {
            loadPhotoSymptoms(false, shezhen_totalstr);
        }
    }

    /**
     * Looks up the symptom ids of a face (sb1) or tongue (sb2) result for the current disease.
     * The ids are filled asynchronously; if submit is pressed before the reply, they are left out.
     */
    private void loadPhotoSymptoms(final boolean face, String resultTxt) {
        HttpUtils.loadData(Act_RobotBianZheng.this, true,
                "symptom-by-photo", new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject data) {
                        if (face) {
                            sb1 = data.optString("symptomIds");
                        } else {
                            sb2 = data.optString("symptomIds");
                        }
                    }
                }, "resultTxt", resultTxt, "diseaseId", diseaseId);
    }

    /**
     * The branch is chosen by FLAG, not requestCode; a null bitmap (cancelled pick) changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (FLAG) {
            //面诊操作
            case 1:
                Bitmap mianbitmap = PictureUtil.getInstance().onActivityResult(requestCode, resultCode, data, 0);
                if (mianbitmap != null) {
                    mianxiang_image.setImageBitmap(mianbitmap);
                    mianzheng_totalstr = processf(mianbitmap);
                    Log.e("mianzheng_totalstr>>>>", mianzheng_totalstr);
                    // processf puts this retake phrase in both its no-face and failure texts, so
                    // one check covers both.
                    if (mianzheng_totalstr.contains("请重新拍面部")) {
                        Toast.makeText(this, "没有检测出人脸，请重新选择照片！", Toast.LENGTH_SHORT).show();
                        ismianzhenok = false;
                        sb1 = "";
                    } else {
                        ismianzhenok = true;
                        // The file picked is kept alongside the analysed text.
                        Dfile1 = PictureUtil.getInstance().getResultFile();
                        // On success the face ids are fetched for the current disease; they
                        // replace any earlier sb1.
                        loadPhotoSymptoms(true, mianzheng_totalstr);
                    }
                }
                break;
            //舌诊操作
            case 2:
                Bitmap shebitmap = PictureUtil.getInstance().onActivityResult(requestCode, resultCode, data, 0);

                if (shebitmap != null) {
                    shexiang_image.setImageBitmap(shebitmap);
                    shezhen_totalstr = processt(shebitmap);
                    Log.e("shezhen_totalstr>>>>", shezhen_totalstr);
                    // processt returns this exact text for no tongue and for failure.
                    if (shezhen_totalstr.contains("请重新拍舌头")) {
                        Toast.makeText(this, "没检测出舌像，请重新检测！", Toast.LENGTH_SHORT).show();
                        isshezhenok = false;
                        sb2 = "";
                    } else {
                        isshezhenok = true;
                        Dfile2 = PictureUtil.getInstance().getResultFile();
                        // Fetches tongue ids for the current disease into sb2.
                        loadPhotoSymptoms(false, shezhen_totalstr);
                    }
                }
                break;
        }
    }

    /**
     * Copies the bitmap into one ARGB int per pixel, row stride w, and runs grayProc in mode 0 to
     * get packed face codes.
     */
    private String processf(Bitmap bitmap) {
        String totaltrans = null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h]; // 通过位图的大小创建像素点数组
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int nFaceGloss = -20;
        int nFaceColor = ImageProc.grayProc(0, "/storage/emulated/0/cloudmed/temp", pixels, w, h, null);
        if (-1 != nFaceColor) {
            // A zero units digit means no face, so the digits are not unpacked.
            if (nFaceColor % 10 == 0) {
                return "未检测出人脸,请重新拍面部";
            }
            // Decimal digits are unpacked, e.g. 321 gives gloss 3 from the hundreds and color 2
            // from the tens.
            nFaceGloss = ((nFaceColor / 100) % 10);
            nFaceColor = ((nFaceColor / 10) % 10);
        } else {
            // On -1 both codes are set to -1 and a retake text is returned, so the caller treats
            // it like a photo with no face found.
            nFaceColor = -1;
            nFaceGloss = -1;
            Toast.makeText(this, "面诊失败", Toast.LENGTH_SHORT).show();
            return "面诊失败,请重新拍面部";
        }
        // Face color text, then gloss text, joined by a comma; this is the resultTxt sent for face
        // symptoms.
        totaltrans = Util.FaceColor(nFaceColor) + "," + Util.FaceGloss(nFaceGloss);
        Toast.makeText(this, "面诊成功", Toast.LENGTH_SHORT).show();
        return totaltrans;

    }

    /**
     * Same pixel copy as processf, but grayProc runs in mode 1 and packs five tongue codes into
     * one decimal number.
     */
    private String processt(Bitmap bitmap) {

        String totaltrans = null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h]; // 通过位图的大小创建像素点数组
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int nTongueSuperficeState = -1;
        int nTongueCoatThickness = -1;
        int nTongueCoatColor = -1;
        int nTongueFatThin = -1;
        int nTongueCrack = -1;
        // Codes start at -1, yet every return path either returns early or overwrites all five.
        int nTongue = ImageProc.grayProc(1, "/storage/emulated/0/cloudmed/temp", pixels, w, h, null);
        if (-1 != nTongue) {
            // Only an exact 0 means no tongue.
            if (nTongue == 0) {
                return "请重新拍舌头";
            }
            // Each code is one decimal digit, e.g. 43215 gives crack 5, fat/thin 1, coat thickness
            // 2, coat color 3 and superfice state 4.
            nTongueCrack = ((nTongue / 1) % 10);
            nTongueFatThin = ((nTongue / 10) % 10);
            nTongueCoatThickness = ((nTongue / 100) % 10);
            nTongueCoatColor = ((nTongue / 1000) % 10);
            nTongueSuperficeState = ((nTongue / 10000) % 10);
        } else {
            // -1 means the analysis failed; the retake text makes the caller treat it like a
            // photo with no tongue found.
            return "请重新拍舌头";
        }
        String strTongueCrack = Util.showTongueCrack(nTongueCrack);
        String strTongueFatThin = Util.showTongueFatThin(nTongueFatThin);
        String strTongueCoatThickness = Util.showTongueCoatThickness(nTongueCoatThickness);
        String strTongueCoatColor = Util.showTongueCoatColor(nTongueCoatColor);
        // The superfice state digit is passed to showTongueSubstanceColor.
        String strTongueSuperficeState = Util.showTongueSubstanceColor(nTongueSuperficeState);
        // The text order is crack, fat/thin, thickness, coat color, superfice state; the server
        // receives this as resultTxt.
        totaltrans = strTongueCrack + "," + strTongueFatThin + "," + strTongueCoatThickness + "," + strTongueCoatColor + "," +
                strTongueSuperficeState;
        Toast.makeText(this, "舌诊成功", Toast.LENGTH_SHORT).show();
        return totaltrans;

    }


    /**
     * Writes the asset text as UTF-8 over the target file; errors are only printed, so a failed
     * read leaves an empty file.
     */
    private void copyFileToPhone(String phonedir, String filename) {
        String strInfo = "";
        File file = new File(phonedir, filename);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStream os = new FileOutputStream(file);
            Writer writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            strInfo = getFromAssets(filename);
            writer.write(strInfo, 0, strInfo.length());
            writer.flush();
            writer.close();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //从assets中读内容
    public String getFromAssets(String fileName) {
        String strContents = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);
            // The stream's available size sets the buffer, which is filled by a single read.
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            // Returns "" when the asset cannot be opened.
            strContents = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strContents;
    }


    /**
     * Toggles the row's check box through its ViewHolder tag; rows without that tag are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() instanceof RobotAdapter.ViewHolder) {
            RobotAdapter.ViewHolder viewHolder = (RobotAdapter.ViewHolder) view.getTag();
            viewHolder.cbCheck.toggle();

        }
    }
}
