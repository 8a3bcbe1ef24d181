/*
 * Lets a user pick symptoms for one of three diseases and ask the server for a matching
 * prescription. Disease tabs and each disease's symptom list come from the server into titlelist
 * and robotlist, which feed the radio buttons and the checkbox list. The face and tongue panels
 * each pick a photo and run it through the native ImageProc analysis. The resulting text goes to
 * the server, which answers with photo-derived symptom ids. On submit, those ids are joined with
 * the checked list ids, but only if a membership flag is set in shared preferences. onCreate
 * copies the model files from assets to external storage before any analysis can run.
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
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

public class Act_BianZhengRobot3 extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    /**
     * Disease tabs in server order, each map holding "id" and "name"; onCheckedChanged ignores tab
     * changes until at least three entries exist.
     */
    private List<Map<String, String>> titlelist = new ArrayList<Map<String, String>>();
    private String DID;
    private BaseAdapter adapter;
    private ListView listview;
    private String diseaseId;
    private Robot robot;
    /**
     * Symptoms of the current disease; the adapter reads this field on every call, so
     * loadTitleData can replace the list and then just notify.
     */
    private List<RobotInfo> robotlist = new ArrayList<RobotInfo>();
	private boolean activity99,activity365;
	private View placeHolder;
	private RadioGroup rg;
	private RadioButton rb1,rb2,rb3;
    private Button addfuwu;
    
   
    
	private LinearLayout li_mainxiang;
	private LinearLayout li_shexiang;
	private ImageView mianxiang_image;
	private ImageView shexiang_image;
	/**
	 * Which panel started the photo pick, 1 for face and 2 for tongue; onActivityResult routes the
	 * returned image by this value alone, and being static it is shared by every instance of the
	 * activity.
	 */
	private static int FLAG = 1;
	private Boolean ismianzhenok;  
	private Boolean isshezhenok;
	private String mianzheng_totalstr;
	private String shezhen_totalstr;
	/**
	 * Symptom id strings sent on submit: sb1 from the face photo, sb2 from the tongue photo and
	 * sb3 from the checked list, which is comma-terminated.
	 */
	private String sb1="",sb2="",sb3="";
    private File Dfile1;
    private File Dfile2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    isshezhenok = ismianzhenok = false; 
		setContentView(R.layout.act_bianzhengrobot2);
		
		rg=(RadioGroup) findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(this);
		rb1 = (RadioButton) findViewById(R.id.rb_train);
		rb2 = (RadioButton) findViewById(R.id.rb_evaluate);
		rb3 = (RadioButton) findViewById(R.id.rb_examRecord);
	    listview = (ListView) findViewById(R.id.listview);
	    addfuwu = (Button) findViewById(R.id.addfuwu);
	    
	    li_mainxiang = (LinearLayout) findViewById(R.id.mianxiang_liner);
	    li_shexiang = (LinearLayout) findViewById(R.id.shexiang_liner);
	    mianxiang_image = (ImageView) findViewById(R.id.mianxiang_image);
	    shexiang_image = (ImageView) findViewById(R.id.shexiang_image);
	    
	    // The native image_proc library is loaded only when OpenCV's bundled initialisation
	    // succeeds.
	    if (!OpenCVLoader.initDebug()){
	    	System.out.println("load error!!");
	    }else{
	    	System.loadLibrary("image_proc");
	    }
	    // The directory is created first so the FileOutputStreams in copyFileToPhone can open
	    // files inside it.
	    String dir = Environment.getExternalStorageDirectory() + "/cloudmed/temp/zyy";
        File logFile = new File(dir);
        if (!logFile.exists()) {
            logFile.mkdirs();
        }
 
        // Runs on every create, so each model file is rewritten from its asset each time the
        // screen opens.
        copyFileToPhone(dir, "facecolor7.xml");
        copyFileToPhone(dir, "haarcascade_frontalface_alt2.xml");
        copyFileToPhone(dir, "haarcascade_tongue.xml");
        copyFileToPhone(dir, "svm_tonguecoatthickness.xml");
        copyFileToPhone(dir, "svm_tonguefatthin.xml");
        
		init();
        
        addfuwu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StringBuffer sb = new StringBuffer();
				// The membership flags are read again on each tap, so a purchase saved elsewhere
				// takes effect without reopening the screen.
				activity99 = SPUtil.get("sp_logininfo","activity99",false);
				activity365 = SPUtil.get("sp_logininfo","activity365",false);
				// Collects the ids of checked items; for example, checked items with ids 4 and 9
				// give "4,9,".
				for (int i = 0; i < robotlist.size(); i++) {
					if(robotlist.get(i).isSelected()==true){
						sb.append(robotlist.get(i).getId()+",");
					}
					sb3= sb.toString();
				}
				// Any photo-derived or checked id is enough to pass; membership is checked only
				// after some symptom is present.
				if(TextUtils.isEmpty(sb1+sb2+sb3)){
					showToast("请选择症状");
				}else{
					if(!activity99 && !activity365){
						showToast("请先购买健康会员");
					}else{
						//已购买
						HttpUtils.loadData(Act_BianZhengRobot3.this, true, "make-prescription-user", new HttpUtils.MyAsyncHttpResponseHandler() {

						    @Override
						    public void onMySuccess(JSONObject response) throws Exception {
						        super.onMySuccess(response);
						        // Only the first prescription in the response is opened.
						        JSONObject obj = response.optJSONArray("prescriptionData").optJSONObject(0);
						        startActivity(new Intent(Act_BianZhengRobot3.this,FoolishPrescribeDetailActivity.class)
						                .putExtra("id", obj.optString("prescriptionId"))
						                .putExtra("title", obj.optString("prescriptionName"))
						                .putExtra("ageValue", 5+""));
						    }

						},
								"diseaseId", diseaseId,
								"symptomIds",sb1+sb2+sb3,
								"userId", SPUtil.get("sp_logininfo","userId", ""));
					}
				}
			}
		});
	}
	
	public void init() {
		adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return robotlist.size();
			}

			@Override
			public Object getItem(int position) {
				return robotlist.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				// The row reuses a recycled view when one is passed in; only the CheckBox tag ties
				// a row to its current item.
				final RobotInfo robotInfo = robotlist.get(position);
				ViewHolder holder;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.robot_item, null);
					holder = new ViewHolder();
					holder.tv = (TextView) convertView.findViewById(R.id.itv);
					holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
					final ViewHolder finalViewHolder = holder;
					holder.cb.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// the tag holds the item currently bound to this (possibly recycled) row
							final RobotInfo tag = (RobotInfo) finalViewHolder.cb.getTag();
							if (isChecked) {
								tag.setSelected(true);
							} else {
								tag.setSelected(false);
							}
						}
					});
					convertView.setTag(holder);
					// The tag must be set before setChecked below, because setChecked fires the
					// listener, which writes into whatever item the tag names.
					holder.cb.setTag(robotInfo);
				} else {
					holder = (ViewHolder) convertView.getTag();
					holder.cb.setTag(robotInfo);
				}
				holder.tv.setText(robotInfo.getName());
				// Restores the stored selection, so a recycled row shows this item's state and not
				// the last item it displayed.
				holder.cb.setChecked(robotInfo.isSelected());

				return convertView;
			}

			class ViewHolder {
				TextView tv;
				CheckBox cb;
			}
		};
		listview.setAdapter(adapter);

		li_mainxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FLAG is set before the dialog opens so that the result is treated as a face
				// photo.
				FLAG = 1;
				PictureUtil.getInstance().showChoosePictureDialog(Act_BianZhengRobot3.this, true, 1, 1);
			}
		});
		
		li_shexiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FLAG = 2;
				PictureUtil.getInstance().showChoosePictureDialog(Act_BianZhengRobot3.this, true, 1, 1);
			}
		});

		loadTabInfo();
	}
	
    private void loadTabInfo() {
        HttpUtils.loadData(this, true, "disease-list-user", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                List<Map<String, Object>> list = new ArrayList<>();
                JSONArray array = response.optJSONArray("data");
                // Each server entry becomes an id/name map; the first becomes the default disease,
                // and its symptoms are loaded right away.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("id",obj.optString("id"));
                    map1.put("name",obj.optString("name"));                    
                    titlelist.add(map1);

                }
                diseaseId = DID = titlelist.get(0).get("id");

                // The three radio buttons take the names of the first three diseases in server
                // order.
                rb1.setText(titlelist.get(0).get("name"));
                rb2.setText(titlelist.get(1).get("name"));
                rb3.setText(titlelist.get(2).get("name"));
                loadTitleData(false, DID);
            }
        });
    }
	/**
	 * 加载症状列表
	 *
	 * @param diseaseId
	 *            疾病id
	 */
	private void loadTitleData(final boolean isShow, String diseaseId) {
        HttpUtils.loadData(this, true, "symptom-list-user", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(String response) throws Exception {
                super.onMySuccess(response);
                // The old symptoms are dropped before the new list replaces them, so selections
                // from another disease are not carried over.
                if(robotlist.size() > 0){robotlist.clear();}
                robot = JsonUtil.jsonEntity(response,Robot.class);
				robotlist=robot.getData();
				adapter.notifyDataSetChanged();
            }
        }, "diseaseId", diseaseId);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab changes before the disease list has arrived do nothing.
		if(titlelist.size() < 3){
			return;
		}
		if(checkedId==R.id.rb_train){
			diseaseId=titlelist.get(0).get("id");
			loadTitleData(false,diseaseId);
		}else if(checkedId==R.id.rb_evaluate){
				diseaseId=titlelist.get(1).get("id");
			loadTitleData(false, diseaseId);
		}else if(checkedId==R.id.rb_examRecord){
				diseaseId=titlelist.get(2).get("id");
			loadTitleData(false, diseaseId);
			}
		
	}
	
	/**
	 * 处理文件选择返回信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes on FLAG rather than requestCode, so every result is handed to PictureUtil for the
		// panel last tapped.
		switch (FLAG) {
		case 1://面相
			// PictureUtil gives null when no image comes back; nothing changes in that case.
			Bitmap factBitmap1 = PictureUtil.getInstance().onActivityResult(requestCode,resultCode, data, 0);
			if(factBitmap1!=null){
				mianxiang_image.setImageBitmap(factBitmap1);
				String string = processf(factBitmap1);
				mianzheng_totalstr = string;
				// processf returns a text containing this retake phrase on both failure paths, so
				// one check covers both a missing face and a failed analysis.
				if(string.contains("请重新拍面部")){
					Toast.makeText(this, "没有检测出人脸，请重新选择照片！", Toast.LENGTH_SHORT).show();
					ismianzhenok = false;
				}else{
					ismianzhenok = true;  
					Dfile1= PictureUtil.getInstance().getResultFile();
					// Only successful analysis text is sent; the returned symptomIds become sb1
					// and join the next submit.
					HttpUtils.loadData(this, true, "symptom-by-photo", new HttpUtils.MyAsyncHttpResponseHandler() {
						@Override
				        public void onMySuccess(JSONObject response) {
							sb1 = response.optString("symptomIds");
				        }
					}, "resultTxt",mianzheng_totalstr);
				}
			}
			break;
		case 2://舌象
			Bitmap factBitmap2 = PictureUtil.getInstance().onActivityResult(requestCode,resultCode, data, 0);
			if(factBitmap2!=null){
				shexiang_image.setImageBitmap(factBitmap2);
				String string = processt(factBitmap2);
				shezhen_totalstr = string;

				// processt returns exactly this phrase for both a missing tongue and a failed
				// analysis.
				if(string.contains("请重新拍舌头")){
					Toast.makeText(this, "没检测出舌像，请重新检测！", Toast.LENGTH_SHORT).show();
					isshezhenok = false;
				}else{
					isshezhenok = true; 
					Dfile2= PictureUtil.getInstance().getResultFile();
					// The returned symptomIds become sb2 and join the next submit.
					HttpUtils.loadData(this, true, "symptom-by-photo", new HttpUtils.MyAsyncHttpResponseHandler() {
						@Override
				        public void onMySuccess(JSONObject response) {
							sb2 = response.optString("symptomIds");
				        }
					}, "resultTxt",shezhen_totalstr);
				}
			}
			break;
		}
	}

	/**
	 * 面部检测
	 */
	private String processf(Bitmap factBitmap){

		int width = factBitmap.getWidth();
		int height = factBitmap.getHeight();

		// Pixels are copied row by row as ARGB ints, width*height in total, which is what the
		// native call expects.
		int pix[] = new int[width*height];
		factBitmap.getPixels(pix, 0, width, 0, 0, width, height);

		String strFaceDetectModel = "/storage/emulated/0/cloudmed/temp";
		int[] x1 = null;
		int result = -1;
		int faceColor = -1;//颜色值
		int gloss = -1;//光泽分值

		// Mode 0 asks ImageProc for face analysis; processt uses mode 1 for the tongue.
		result = ImageProc.grayProc(0, strFaceDetectModel, pix, width, height, x1);

		if(result!=-1){
			// The face result packs digits into one int: units digit zero means no face, tens is
			// the colour code and hundreds the gloss score. For result = 231, faceColor = 3 and gloss = 2.
			if(result%10==0){
				return "未检测出人脸,请重新拍面部！！";
			}
			faceColor=(result/10)%10;//面色
			gloss=result/100%10;//光泽分值
		}else{
			Toast.makeText(this, "面诊失败", Toast.LENGTH_SHORT).show();
			return "面诊失败,请重新拍面部！！";
		}
		
		// Util turns the two codes into text; this comma-joined pair is what symptom-by-photo
		// receives.
		String str = Util.FaceColor(faceColor)+","+Util.FaceGloss(gloss);//判断颜色--------------------------------------
		Toast.makeText(this, "面诊成功！", Toast.LENGTH_SHORT).show();
		return str;
	}

	/**
	 * 舌部
	 * 不设置区域
	 */
	private String processt(Bitmap factBitmap){
		int width = factBitmap.getWidth();
		int height = factBitmap.getHeight();

		int pix[] = new int[width*height];
		factBitmap.getPixels(pix, 0, width, 0, 0, width, height);

		String strFaceDetectModel = "/storage/emulated/0/cloudmed/temp";
		int[] x1 = null;
		int number = -1;//判断是不是舌像
		int djLength = -1;       //裂痕数
		int fatThin =  -1;  //胖瘦
		int thick =  -1;    //舌苔厚薄 
		int coatCol =  -1;    //舌苔颜色
		int tongueCol =  -1;    //舌质颜色

		number = ImageProc.grayProc(1, strFaceDetectModel, pix, width, height, x1);

		if(number != -1){
			// Zero alone means no tongue was found; -1 (a failed analysis) asks for a retake too.
			if(number == 0){
				return "请重新拍舌头";
			}
			// Each decimal digit holds one score; for number = 32114, the crack digit is 4,
			// fat/thin 1, thickness 1, coat colour 2 and body colour 3.
			djLength=number%10;//裂纹
			fatThin=(number/10)%10;//胖瘦
			thick=number/100%10;//舌苔厚薄
			coatCol=number/1000%10;//舌苔颜色
			tongueCol=number/10000%10;//舌质颜色
		}else{
			return "请重新拍舌头";
		}
		
		// The five descriptions are joined by commas, in digit order from units to ten-thousands.
		String sh =  Util.showTongueCrack(djLength)
				+","+
				Util.showTongueFatThin(fatThin)
				+","+
				Util.showTongueCoatThickness(thick)
				+","+
				Util.showTongueCoatColor(coatCol)
				+","+
				Util.showTongueSubstanceColor(tongueCol);
	
		Toast.makeText(this, "舌诊成功！", Toast.LENGTH_SHORT).show();
		
		return sh;
	}

	/**
	 * Writes the asset's text, decoded and re-encoded as UTF-8, into dir/file and truncates any
	 * old copy. I/O errors are printed and ignored, so onCreate goes on to the next file.
	 */
	private void copyFileToPhone(String dir,String file) {
		FileOutputStream fos = null;
		try {
			File desFile = new File(dir,file);
			if(!desFile.exists()){
				desFile.createNewFile();
			}
			fos = new FileOutputStream(desFile);
			Writer out = new BufferedWriter(new OutputStreamWriter(fos,"UTF-8"));
			String fileContext = getFromAssets(file);
			out.write(fileContext, 0, fileContext.length());
			out.flush();
			out.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; if opening
	 * or reading throws, it returns an empty string.
	 */
	public String getFromAssets(String fileName){ 
		String Result = "";
		try { 
			InputStream inputReader = getResources().getAssets().open(fileName); 
			byte[] buffer = new byte[inputReader.available()];
			inputReader.read(buffer);
			Result = EncodingUtils.getString(buffer, "UTF-8"); 
			inputReader.close();
		} catch (IOException e) { 
			e.printStackTrace();
		}
		return Result;
	}
	
}
