/*
 * Runs a staged examination for a child record picked from a horizontal list. The stages are:
 * create an exam (medical-add), two image steps, a questionnaire, and a final report. Each image
 * comes from the camera (then cropped) or the gallery and is scored by the native
 * ImageProc.TCMProc plus Util analysis. Each recorded step is posted with medical-records-add, and
 * its success callback hides one section, shows the next and advances the five-step title bar.
 * onClick records in state which step and source are active. onActivityResult stores the returned
 * path in the static map under that state, then decodes, rotates and analyses it. seletedIndex,
 * medicalId and the two totalstr fields carry values from earlier steps into later ones.
 */
package com.solnonix.masterhealth;

import com.ab.util.AbFileUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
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
import com.solnonix.tcmInterface.ImageProc;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.AddChildInfoActivity;
import com.alnofen.massage.activity.DzDialog;
import com.alnofen.massage.activity.FoolishPrescribeDetailActivity;
import com.alnofen.massage.activity.FoolishPrescribeTipsActivity;
import com.alnofen.massage.activity.MedicalReportListActivity;
import com.alnofen.massage.adapter.MyTiJianWenJuanAdapter;
import com.alnofen.massage.list.XListView;
import com.alnofen.massage.util.ViewHolder;
import com.alnofen.massage.widget.HorizontalListView;
import com.squareup.picasso.Picasso;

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
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

import xsf.util.StringHelper;

//健康（体检）页面
public class HealthExaminationActivity2 extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private RelativeLayout addChildInfoBtn;
	private HorizontalListView listView;
	private BaseAdapter adapter;
	
	private View titlebar;
	private String medicalId;
	
	private TextView iv_duixiang_iknow,iv_mianzheng_xyb,iv_shezhen_xyb,iv_wenzhen_tjwj;
	private LinearLayout ll_tjbg_tn,ll_tjbg_ys;
	
	private ImageView im_mianzheng_paimian,im_mianzhen_result;
	private ImageView im_mianzheng_xc;

	/**
	 * Request codes for startActivityForResult. onActivityResult also handles 100 (add child) and
	 * 101 (edit child); 102 (report list) has no case there but still reaches the decoding blocks.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 13021; //相册的返回码
	private static final int CAMERA_WITH_DATA = 13023;//拍照的返回码
	public static final int CAMERA_WITH_DATA_CROP = 13024;
	
	//拍照状态
	private static final String FILE_MIANZHEN_PAIMIAN = "file_mianzhen_pz";
	/**
	 * These constants serve both as values of state and as keys of map. The _CROP keys are filled
	 * only after the crop activity returns, and the _XC keys after a gallery pick.
	 */
	private static final String FILE_MIANZHEN_PAIMIAN_CROP = "file_mianzhen_pz_crop";
	private static final String FILE_MIANZHEN_XC = "file_mianzhen_xc";
	private static final String FILE_SHEZHEN_PAIZHAO = "file_shezhen_pz";
	private static final String FILE_SHEZHEN_PAIZHAO_CROP = "file_shezhen_pz_crop";
	private static final String FILE_SHEZHEN_XC = "file_shezhen_xc";
	
	private ImageView im_shezhen_paizhao,im_shezhen_xiangce,im_shezhen_result;
	private ImageView mzchachaimg,szchachaimg;
	private RelativeLayout ll_baogao;
	private LinearLayout ll_duixiang,ll_mianzheng,ll_shezhen,ll_wenzhen;
	private TextView tv_mianzhenresult,tv_shezhenresult,tv_wenzhenresult,tv_tuinafang;
	private ImageView resultImage;
	
	private XListView lv_tijianxListView;
	
	private static final String TAG = HealthExaminationActivity2.class.getSimpleName();
	
	private List<String> inquiryInfo = new ArrayList<String>(); //体检问卷问题list,默认内容
	private List<String> inquiryAnswersInfo = new ArrayList<String>();//体检答案内容
	
	private MyTiJianWenJuanAdapter myTiJianWenJuanAdapter;
	private List<Map<String, String>> childsInfo = new ArrayList<Map<String, String>>();//列表数据容器
	/**
	 * This is a position in childsInfo, not a caseId. After loadChildsInfo rebuilds the list, the
	 * same position is marked selected even if the server returns rows in a different order.
	 */
	private int seletedIndex = -1;//-1 表示未选中对象
	
	/**
	 * Hold the analysed strings of the two image steps. totalstr is their comma-separated pieces
	 * plus the questionnaire answers, built by getWenZhenResult and posted by getData_wz.
	 */
	private String shezhen_totalstr, mianzheng_totalstr, totalstr;
	private SharedPreferences sp; //用于获取俗称（名字）和时辰
	/**
	 * result and type are filled from the inquiry-result response. result is posted as the type
	 * "3" record and as the exam result; type later picks the dialog title in show_result.
	 */
	private String result;
	private String type;
	/**
	 * Stays null when AbFileUtil returns an empty path; java.io.File then treats temp.jpg as a
	 * bare relative path.
	 */
	private File PHOTO_DIR = null;
	
	private File mCurrentPhotoFile; // 照相机拍照得到的图片  
	private String mFileName;
    /**
     * Set by onActivityResult after analysis, cleared by the two reset icons. They gate the
     * next-step buttons so an image without a detection cannot be submitted.
     */
    private Boolean ismianzhenok = false, isshezhenok = false; //标记检测结果有没有面容和舌像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthexamination2);
		
      	//获取存储的俗称（名字）和时辰
      	sp = this.getSharedPreferences("agelist", Context.MODE_PRIVATE);
      	// sp2 opens the same "login" file that loadChildsInfo and getData_wz read userId from.
      	// savestatetofile also writes the capture state into it.
      	sp2 = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        
        //初始化openCV
        Log.i(TAG, "Trying to load OpenCV library");
        // The image_proc native library is loaded only when OpenCVLoader.initDebug succeeds.
        // Otherwise this activity loads no library for ImageProc.TCMProc.
        if (!OpenCVLoader.initDebug()) {
        	Log.e(TAG, "Cannot connect to OpenCV Manager");
        	System.out.println("load error!!");
        }else{
        	System.loadLibrary("image_proc");
        }
        
        //创建zyy文件夹
        String zyypath = Environment.getExternalStorageDirectory()+"/zyy";
        File file = new File(zyypath);
        // mkdir creates only this last folder level, so it needs the external storage root to
        // exist.
        if(!file.exists()) file.mkdir();
        
        //生成xml文件
        try {
			// Both assets are copied into the zyy folder on every start. FileOutputStream
			// truncates any earlier copy before the new text is written.
			OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()+"/zyy/facecolor7.xml");  
			OutputStream output2 = new FileOutputStream(Environment.getExternalStorageDirectory()+"/zyy/haarcascade_frontalface_alt2.xml");  
			
			Writer w = new BufferedWriter(new OutputStreamWriter(output,"UTF-8"));  
			Writer w2 = new BufferedWriter(new OutputStreamWriter(output2,"UTF-8"));  
			
			// getFromAssets returns an empty string when reading fails, in which case an empty
			// file is written.
			String str = getFromAssets("facecolor7.xml");
			w.write(str,0,str.length());
			String str2 = getFromAssets("haarcascade_frontalface_alt2.xml");
			w2.write(str2, 0, str2.length());
			
			w.flush();
			w2.flush();			
			w.close();  
			w2.close();  
			output.close();
			output2.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        // 拍照存放图片的目录     
        String storageDirectory = AbFileUtil.getDefaultImageDownPathDir();
        if(TextUtils.isEmpty(storageDirectory)){
            Toast.makeText(this, "存储卡不存在", Toast.LENGTH_LONG).show();
        }else{
            PHOTO_DIR = new File(storageDirectory);                 
        }           
        mFileName = "temp.jpg";
        // The camera output and the crop result both use this one file, so each new capture
        // overwrites the previous picture.
        mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);         
        
        // Order matters. initListView finds titlebar for changeTitlebarColor and creates adapter,
        // and loadChildsInfo's callback calls adapter.notifyDataSetChanged.
        initView();
        initListView();
        loadChildsInfo();
	}
	private void initListView() {
		titlebar = findViewById(R.id.tijian_titlebar);
		addChildInfoBtn = (RelativeLayout) findViewById(R.id.addChildInfobtn);
		addChildInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HealthExaminationActivity2.this,AddChildInfoActivity.class);
				startActivityForResult(intent, 100);
			}
		});

		listView = (HorizontalListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int selIndex, long id) {
				// Exactly one row gets "seleted" = "1", so getView repaints only the tapped row as
				// enabled after a scroll or reload.
				for (int i = 0; i < childsInfo.size(); i++) {
					if (i == selIndex) {
						childsInfo.get(i).put("seleted", "1");
						seletedIndex = i;
					} else {
						childsInfo.get(i).put("seleted", "0");
					}
					// getChildAt counts visible child views, not adapter positions. Only rows on
					// screen are disabled here, and null children are skipped.
					if(parent.getChildAt(i) != null) ViewHolder.get(parent.getChildAt(i), R.id.layout).setEnabled(false);
				}
				ViewHolder.get(view, R.id.layout).setEnabled(true);
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A long press goes straight to the delete confirmation for that row's caseId; it
				// does not change the selection.
				deleteChildInfo(childsInfo.get(position).get("caseId"));
				return true;
			}
		});

		// The adapter reads childsInfo directly, so any change to that list must be followed by
		// notifyDataSetChanged, as loadChildsInfo does.
		adapter = new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View v = convertView;
				// Recycled views are reused, so every field and listener below is set again on
				// each call to avoid showing another row's data.
				if (v == null) { // 如果缓存对象为空，根据item布局文件来实例化view
					v = getLayoutInflater().inflate(R.layout.childs_info_item,null);
				}

				TextView name = ViewHolder.get(v, R.id.name);
				TextView sex = ViewHolder.get(v, R.id.sex);
				TextView age = ViewHolder.get(v, R.id.age);
				TextView tijian = ViewHolder.get(v, R.id.tijian);
				tijian.setVisibility(View.VISIBLE);
				ImageView editBtn = ViewHolder.get(v, R.id.editBtn);
				ImageView image = ViewHolder.get(v, R.id.image);
				RelativeLayout layout = ViewHolder.get(v, R.id.layout);

				name.setText(childsInfo.get(position).get("targetName"));
				sex.setText(childsInfo.get(position).get("targetSex"));
				age.setText(childsInfo.get(position).get("targetAge")+ "岁");
				String imgSrc = childsInfo.get(position).get("headImage");
				// The enabled state of the row layout is the only visual mark of selection, driven
				// by the "seleted" flag in the row map.
				if ("1".equals(childsInfo.get(position).get("seleted"))) {
					layout.setEnabled(true);
				} else {
					layout.setEnabled(false);
				}

				// An empty headImage falls back to a bundled drawable. Otherwise Picasso loads the
				// URL, sized to the ImageView, in RGB_565.
				if (!TextUtils.isEmpty(imgSrc)) {
					Picasso.with(getApplicationContext())
							.load(imgSrc).fit()
							.config(Bitmap.Config.RGB_565).into(image);
				} else {
					image.setImageResource(R.drawable.ex_face);
				}
				// The listener captures this call's position, so it always refers to the row
				// currently bound to this recycled view.
				editBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								HealthExaminationActivity2.this,
								AddChildInfoActivity.class);
						intent.putExtra("name",
								childsInfo.get(position).get("targetName"));
						intent.putExtra("sex",
								childsInfo.get(position).get("targetSex"));
						intent.putExtra("birthday",
								childsInfo.get(position).get("targetBirthday"));
						intent.putExtra("caseId",
								childsInfo.get(position).get("caseId"));
						startActivityForResult(intent, 101);
					}
				});
				tijian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								HealthExaminationActivity2.this,
								MedicalReportListActivity.class);
						intent.putExtra("caseId",
								childsInfo.get(position).get("caseId"));
						// Result code 102 matches no case in onActivityResult, so returning from
						// the report list reloads nothing.
						startActivityForResult(intent, 102);
					}
				});
				return v;
			}

			@Override
			public Object getItem(int position) {
				// getItem and getItemId return placeholders; the click listeners index childsInfo
				// by position instead.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public int getCount() {
				return childsInfo.size();
			}
		};
		listView.setAdapter(adapter);
	}

	private void initView() {
	    View back = findViewById(R.id.back);
	    // The back control shared with other title layouts is hidden, so this page offers no
	    // in-layout back button.
	    back.setVisibility(View.GONE);
	    TextView tv_title = (TextView) findViewById(R.id.page_title);
	    tv_title.setText("健康");
	    
		iv_duixiang_iknow = (TextView) findViewById(R.id.iv_duixiang_iknow);
		iv_mianzheng_xyb = (TextView) findViewById(R.id.iv_mianzheng_xyb);
		iv_shezhen_xyb = (TextView) findViewById(R.id.iv_shezhen_xyb);
		iv_wenzhen_tjwj = (TextView) findViewById(R.id.iv_wenzhen_tjwj);
		
		im_mianzheng_paimian = (ImageView) findViewById(R.id.im_mianzheng_paimian); 
		im_mianzhen_result = (ImageView) findViewById(R.id.im_mianzhen_result); 
		
		im_mianzheng_xc = (ImageView) findViewById(R.id.im_mianzheng_xc);
	
		im_shezhen_paizhao = (ImageView) findViewById(R.id.im_shezhen_paizhao);
		im_shezhen_xiangce = (ImageView) findViewById(R.id.im_shezhen_xiangce);
		im_shezhen_result = (ImageView) findViewById(R.id.im_shezhen_result);
		
    	lv_tijianxListView = (XListView) findViewById(R.id.lv_tijianxListView);
    	
    	tv_mianzhenresult = (TextView) findViewById(R.id.tv_mianzhenresult);
    	tv_shezhenresult = (TextView) findViewById(R.id.tv_shezhenresult);
    	tv_wenzhenresult = (TextView) findViewById(R.id.tv_wenzhenresult);
    	tv_tuinafang = (TextView) findViewById(R.id.tv_tuinafang);
    	
    	resultImage = (ImageView) findViewById(R.id.resultImage);
    	
    	ll_tjbg_tn = (LinearLayout) findViewById(R.id.ll_tjbg_tn);
    	ll_tjbg_ys = (LinearLayout) findViewById(R.id.ll_tjbg_ys);
    	
    	mzchachaimg = (ImageView) findViewById(R.id.mzchachaimg);
    	szchachaimg = (ImageView) findViewById(R.id.szchachaimg);
		ll_baogao = (RelativeLayout) findViewById(R.id.ll_baogao);
    	
    	ll_duixiang = (LinearLayout) findViewById(R.id.ll_duixiang);
    	ll_mianzheng = (LinearLayout) findViewById(R.id.ll_mianzheng);
    	ll_shezhen = (LinearLayout) findViewById(R.id.ll_shezhen);
    	ll_wenzhen = (LinearLayout) findViewById(R.id.ll_wenzhen);
    	
		// All these views route to this activity's onClick, which switches on the view id.
		iv_duixiang_iknow.setOnClickListener(this);
		iv_mianzheng_xyb.setOnClickListener(this);
		iv_shezhen_xyb.setOnClickListener(this);
		iv_wenzhen_tjwj.setOnClickListener(this);
		im_mianzheng_paimian.setOnClickListener(this);
		im_mianzheng_xc.setOnClickListener(this);
		im_shezhen_paizhao.setOnClickListener(this);
		im_shezhen_xiangce.setOnClickListener(this);
		tv_tuinafang.setOnClickListener(this);
		mzchachaimg.setOnClickListener(this);
		szchachaimg.setOnClickListener(this);
	}
	
	private void changeTitlebarColor(int index) {
		// Steps 1 to 5 of the title bar: every step up to index is highlighted and the rest are
		// greyed. View ids are looked up by name under the com.alnofen.massage package.
		for (int i = 1; i < 6; i++) {
			// Example: index 3 paints steps 1 to 3 in #FC676D and steps 4 and 5 grey. Index 0
			// greys all five steps, and 5 or more highlights all of them.
			TextView tijian_bg = (TextView) ViewHolder.get(titlebar,getResources().getIdentifier("tijian_bg" + i, "id","com.alnofen.massage"));
			TextView tijian_num = (TextView) ViewHolder.get(titlebar,getResources().getIdentifier("tijian_num" + i, "id","com.alnofen.massage"));
			TextView tijian_text = (TextView) ViewHolder.get(titlebar,getResources().getIdentifier("tijian_text" + i, "id","com.alnofen.massage"));
			if (index >= i) {
				tijian_bg.setBackgroundColor(Color.parseColor("#FC676D"));
				tijian_num.setBackgroundResource(R.drawable.quan3);
				tijian_num.setTextColor(Color.parseColor("#FC676D"));
				tijian_text.setTextColor(Color.parseColor("#FC676D"));
			} else {
				tijian_bg.setBackgroundColor(Color.parseColor("#A09FA0"));
				tijian_num.setBackgroundResource(R.drawable.quan_hui);
				tijian_num.setTextColor(Color.parseColor("#A0A0A0"));
				tijian_text.setTextColor(Color.parseColor("#A0A0A0"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_duixiang_iknow:
			// addMedicalInfo and every later request read childsInfo.get(seletedIndex), so a
			// selection is required before the exam starts.
			if (-1 == seletedIndex) {
				Toast.makeText(HealthExaminationActivity2.this, "请选择一个对象开始体检！", Toast.LENGTH_SHORT).show();
				return;
			}
			addMedicalInfo();
			break;
		case R.id.iv_mianzheng_xyb:
			// The record is sent only after a successful analysis has set the flag. The success
			// callback then moves the page to the second image step.
			if(ismianzhenok){
				addMedicalRecordsInfo("1", mianzheng_totalstr);
			}else{
				Toast.makeText(HealthExaminationActivity2.this, "没有检测出人脸，请重新检测！！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_shezhen_xyb:
			if(isshezhenok){
				addMedicalRecordsInfo("2", shezhen_totalstr);
			}else{
				Toast.makeText(HealthExaminationActivity2.this, "没有检测出舌像，请重新检测！！", Toast.LENGTH_SHORT).show();	
			}
			break;
		// No flag is checked here. The button lives in the questionnaire section, which is shown
		// only after the second image record was accepted.
		case R.id.iv_wenzhen_tjwj:
			ll_wenzhen.setVisibility(View.GONE);
			ll_baogao.setVisibility(View.VISIBLE);
			changeTitlebarColor(5);
			getWenZhenResult();
			break;
		case R.id.im_mianzheng_paimian:
			// This camera path also writes state to preferences, so the crop handler can recover
			// it from sp2 if the in-memory field no longer holds it.
			state = FILE_MIANZHEN_PAIMIAN;
			savestatetofile();
			doPickPhotoAction();
			break;
		case R.id.im_mianzheng_xc:
			// Gallery picks set state only in memory; onActivityResult uses it to file the
			// returned path under FILE_MIANZHEN_XC.
			state = FILE_MIANZHEN_XC;
			try {    
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);    
				intent.setType("image/*");    
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);    
			} catch (ActivityNotFoundException e) {    
				Toast.makeText(this, "没有找到照片", Toast.LENGTH_LONG).show();   
			}    

			break;
		case R.id.im_shezhen_paizhao:
			// Unlike the first step's camera button, this path does not persist state. The crop
			// handler recognises it from the in-memory field.
			state = FILE_SHEZHEN_PAIZHAO;
			doPickPhotoAction();
			break;
		case R.id.im_shezhen_xiangce:
			state = FILE_SHEZHEN_XC;
			try {    
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);    
				intent.setType("image/*");    
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);    
			} catch (ActivityNotFoundException e) {    
				Toast.makeText(this, "没有找到照片", Toast.LENGTH_LONG).show();   
			}    

			break;
		// The reset icons restore the placeholder image and clear the flag. The stored totalstr
		// stays, but the next button refuses it until a new detection succeeds.
		case R.id.mzchachaimg:
			im_mianzhen_result.setImageDrawable(getResources().getDrawable(R.drawable.defaultmian));	
			ismianzhenok = false;
			break;
		case R.id.szchachaimg:
			im_shezhen_result.setImageDrawable(getResources().getDrawable(R.drawable.defaultshe2));	
			isshezhenok = false;
			break;
		default:
			break;

		}
	}
	
	//保存拍照状态到文件
	private void savestatetofile(){
		// commit writes synchronously, so the value is on disk before the camera activity starts.
		SharedPreferences.Editor editor = sp2.edit();
		editor.putString("state", state);
		editor.commit();
	}
	
	/**
	 * Shows six age choices from the "agelist" preferences (name0 to name5); missing keys appear
	 * as empty items.
	 */
	private void howOld(final String fangziName, final String PrescripID) {
		new AlertDialog.Builder(this)
				.setTitle("请选择小儿年龄")
				.setItems(new String[] { sp.getString("name0",""),sp.getString("name1",""), sp.getString("name2",""),sp.getString("name3",""), sp.getString("name4",""),sp.getString("name5","") },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int index) {
						Intent i = new Intent(); 
						i.putExtra("title", fangziName);
						i.putExtra("id", PrescripID);
						// The tapped position i selects the matching "value"+i entry. For example,
						// the third item sends value2 as ageValue.
						i.putExtra("ageValue", sp.getString("value"+index, ""));
						Log.d("age", "age id====" + index);
						i.setClass(HealthExaminationActivity2.this, FoolishPrescribeDetailActivity.class); 
            			startActivity(i);
					}
				}).show();
	}
	
	private List<String> dxanstr = new ArrayList<String>();
	/**
	 * Example: mianzheng_totalstr "x,y", shezhen_totalstr "z" and answers [A, B] give the list
	 * [x#, y#, z#, 1A#, 2B#]. The joined totalstr is then "[x#y#z#1A#2B#]".
	 */
	private void getWenZhenResult(){
		dxanstr.clear();
		String[] arr1 = mianzheng_totalstr.split(",");
		for(int i = 0; i < arr1.length; i++) {
			dxanstr.add(arr1[i]+"#");
		}
		String[] arr2 = shezhen_totalstr.split(",");
		for(int i = 0; i < arr2.length; i++) {
			dxanstr.add(arr2[i]+"#");
		}
		
		for(int i = 0; i < inquiryAnswersInfo.size(); i++) {
			dxanstr.add((i+1) + inquiryAnswersInfo.get(i)+"#");
		}
		
		// List.toString separates entries with ", " and wraps them in brackets. Splitting on
		// commas and trimming removes the separators, while the brackets stay at both ends.
		String[] arr = dxanstr.toString().split(",");
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < arr.length; i++) {
			sb.append(arr[i].trim());
		}
		totalstr = sb.toString();
		getData_wz();
	}
	
	/**
	 * Posts the combined totalstr with the stored userId. The callback feeds both the type "3"
	 * record and the final result upload.
	 */
	private void getData_wz(){
		HttpUtils.loadData(this, true, "inquiry-result",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject result) throws Exception {
						// The outer field must be qualified because the callback parameter is also
						// called result.
						HealthExaminationActivity2.this.result = result.getString("result");
						type = result.getString("type");
						// Both requests are started from this one callback, and upload_result's
						// own callback then builds the report via show_result.
						addMedicalRecordsInfo("3", HealthExaminationActivity2.this.result);
						upload_result();
					}
				}, "userId", this.getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""), "data", totalstr);
	}
	
	/**
	 * Loads the report for medicalId. Rows are appended to ll_tjbg_tn and ll_tjbg_ys rather than
	 * replaced, so each call adds to what the containers already hold.
	 */
	private void show_result(){
		HttpUtils.loadData(this, true, "medical-report",
				new HttpUtils.MyAsyncHttpResponseHandler() {

			@Override
			public void onMySuccess(JSONObject result) throws Exception {
				final JSONArray jsonArray5 = result.getJSONArray("adviseData");
				JSONArray jsonArray6 = result.getJSONArray("recordsData");		
				
		        for (int i = 0; i < jsonArray5.length(); i++) {
				    final JSONObject object = jsonArray5.getJSONObject(i);
				    // treatmentId "1" entries go to the first container and open the age dialog;
				    // "2" entries go to the second and open the tips activity. Any other id is
				    // skipped.
				    if("1".equals(object.optString("treatmentId").toString())){
				    	LinearLayout tvv = (LinearLayout) getLayoutInflater().inflate(R.layout.tijian_baogao_xrtn, null);
						TextView tv = (TextView)tvv.findViewById(R.id.tv_tuinafang);
						tv.setText(object.optString("prescriptionName").toString());
						LinearLayout lll = (LinearLayout) getLayoutInflater().inflate(R.layout.tijian_baogao_line, null);
						ll_tjbg_tn.addView(tvv);
						ll_tjbg_tn.addView(lll);
						tvv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog title depends on the type from inquiry-result: "1",
								// "2" or "3". Any other value makes the tap do nothing.
								if("1".equalsIgnoreCase(type)) {
									howOld("体寒方子",object.optString("prescriptionId"));
								} else if("2".equalsIgnoreCase(type)) {
									howOld("体热方子",object.optString("prescriptionId"));
								} else if("3".equalsIgnoreCase(type)) {
									howOld("寒热交错方子",object.optString("prescriptionId"));
								}
							}
						});
				    }
				    if("2".equals(object.optString("treatmentId").toString())){
				    	LinearLayout tvv = (LinearLayout) getLayoutInflater().inflate(R.layout.tijian_baogao_xrtn, null);
						TextView tv = (TextView)tvv.findViewById(R.id.tv_tuinafang);
						tv.setText(object.optString("prescriptionName").toString());
						
						LinearLayout lll = (LinearLayout) getLayoutInflater().inflate(R.layout.tijian_baogao_line, null);
						ll_tjbg_ys.addView(tvv);
						ll_tjbg_ys.addView(lll);
						tvv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(HealthExaminationActivity2.this, FoolishPrescribeTipsActivity.class);
								intent.putExtra("id", object.optString("prescriptionId").toString());
								intent.putExtra("name", object.optString("prescriptionName").toString());
								startActivity(intent);
								
							}
						});
				    }
		        }
		        
		        // recordsData fills the three result texts by type 1, 2 and 3, matching the type
		        // codes sent by addMedicalRecordsInfo.
		        for (int i = 0; i < jsonArray6.length(); i++) {
		        	JSONObject object = jsonArray6.getJSONObject(i);
		        	if("1".equals(object.optString("type").toString())){
		        		tv_mianzhenresult.setText(object.optString("resultContent").toString());
		        		// Either of the two substrings sets the same background; content
		        		// containing neither leaves resultImage unchanged.
		        		if(object.optString("resultContent").toString().contains("有光泽")){
		        			resultImage.setBackgroundResource(R.drawable.nobg_pic);
		        		}else if(object.optString("resultContent").toString().contains("少光泽")){
		        			resultImage.setBackgroundResource(R.drawable.nobg_pic);
		        		}
		        	}
		        	if("2".equals(object.optString("type").toString())){
		        		tv_shezhenresult.setText(object.optString("resultContent").toString());
		        	}
		        	if("3".equals(object.optString("type").toString())){
		        		tv_wenzhenresult.setText(object.optString("resultContent").toString());
		        	}
		        }
			}
		}, "medicalId", medicalId);
	}
	
	/**
	 * Posts the questionnaire result for the selected child's caseId and the current medicalId;
	 * only on success is the report fetched.
	 */
	private void upload_result(){
		HttpUtils.loadData(this, true, "medical-result-add",
				new HttpUtils.MyAsyncHttpResponseHandler() {

					@Override
					public void onMySuccess(JSONObject result)
							throws Exception {
						show_result();
					}
				}, "caseId", childsInfo.get(seletedIndex).get("caseId"), "resultContent", result, "medicalId", medicalId);
	}
	
    /**
     * Resolves a content Uri to a file path through MediaStore DATA. It returns null when the Uri
     * has no authority, the query yields no cursor, the column is absent or no row exists.
     */
    public String getPath( Uri uri) {  
        if(TextUtils.isEmpty(uri.getAuthority())){  
            return null;  
        }  
        String [] projection={MediaStore.Images.Media.DATA};  
        Cursor cursor=managedQuery(uri, projection, null,null, null);  
        if(cursor == null) return null;
        int column_index=cursor.getColumnIndex(MediaStore.Images.Media.DATA);  
        if(column_index < 0 || !cursor.moveToFirst()) return null;
        return cursor.getString(column_index);  
    } 
    
	// 提交一步体检结果（1-面诊 2-舌诊 3-问诊），成功后进入下一步
	private void addMedicalRecordsInfo(final String type, String resultContent) {
		// caseId comes from seletedIndex and medicalId from addMedicalInfo, so a step can be
		// recorded only after a child is selected and an exam created. Type "3" only recolours the
		// bar, because onClick already switched the sections.
		HttpUtils.loadData(this, true, "medical-records-add",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject result) throws Exception {
						if("1".equals(type)) {
							ll_mianzheng.setVisibility(View.GONE);
							ll_shezhen.setVisibility(View.VISIBLE);
							changeTitlebarColor(3);
						} else if("2".equals(type)) {
							ll_shezhen.setVisibility(View.GONE);
							ll_wenzhen.setVisibility(View.VISIBLE);
							changeTitlebarColor(4);
							// The questionnaire is fetched only once the second image record is
							// accepted, so its list is ready when the section appears.
							getWenZhenData();
						} else if("3".equals(type)){
							changeTitlebarColor(5);
						}
					}
				}, "caseId", childsInfo.get(seletedIndex).get("caseId"), "resultContent", resultContent, "type", type, "medicalId", medicalId);
	}
	
	/**
	 * Only the first element of data is read, and every question starts with the answer "A".
	 * MyTiJianWenJuanAdapter receives the same answer list that getWenZhenResult later reads.
	 */
	protected void getWenZhenData() {
		HttpUtils.loadData(this, true, "inquiry-questionnaire-all-list",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject result) throws Exception {
                        inquiryInfo.clear();
                        inquiryAnswersInfo.clear();
						JSONArray jsonArray11 = result.getJSONArray("data");
						JSONArray jsonArray = jsonArray11.getJSONObject(0).getJSONArray("question");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							inquiryInfo.add(object.optString("name"));
							inquiryAnswersInfo.add("A");
						}
						initList(inquiryInfo, inquiryAnswersInfo);
					}
				});
	}
	
	/**
	 * Pull-to-refresh and load-more are disabled, which is why the listener methods below are
	 * empty.
	 */
	protected void initList(List<String> inqinfolist, List<String> inqanslist) {
		myTiJianWenJuanAdapter = new MyTiJianWenJuanAdapter(HealthExaminationActivity2.this,inqinfolist, inqanslist);
		lv_tijianxListView.setAdapter(myTiJianWenJuanAdapter);
		lv_tijianxListView.setPullLoadEnable(false);
		lv_tijianxListView.setPullRefreshEnable(false);
		lv_tijianxListView.setXListViewListener(this);

	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	private SharedPreferences sp2; //用于保存拍照（面诊）状态
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Any non-OK result, such as a cancelled camera or picker, returns before state or map are
		// touched.
		if (resultCode != Activity.RESULT_OK)
		return;
		
		switch (requestCode) {
		case CAMERA_WITH_DATA:    
			// 照相机程序返回的,再次调用图片剪辑程序去修剪图片    
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(mCurrentPhotoFile), "image/*");    
			intent.putExtra("output", Uri.fromFile(mCurrentPhotoFile));    
			intent.putExtra("crop", "true");          
			intent.putExtra("aspectX", 1);      
			intent.putExtra("aspectY", 1);    
			startActivityForResult(intent, CAMERA_WITH_DATA_CROP);    
			break;    
		case PHOTO_PICKED_WITH_DATA:
			// The returned path is stored under the current state. A Uri that cannot be resolved
			// shows a toast and returns without decoding.
			String tempfilepath = this.getPath(imageReturnedIntent.getData());  
			if(!TextUtils.isEmpty(tempfilepath)){
				map.put(state, tempfilepath);
			}
			else{
				Toast.makeText(this, "未在存储卡中找到这个文件", Toast.LENGTH_LONG).show();   
				return;
			}
			break;    
		case CAMERA_WITH_DATA_CROP:
			// The in-memory FILE_SHEZHEN_PAIZHAO wins. Otherwise the saved FILE_MIANZHEN_PAIMIAN
			// selects the face crop key, and if neither matches, state keeps its value and the
			// file is stored under it.
			String savedstate = sp2.getString("state", "");
			if(FILE_SHEZHEN_PAIZHAO.equals(state)) {
				state = FILE_SHEZHEN_PAIZHAO_CROP;
			} else if(!"".equals(savedstate) && FILE_MIANZHEN_PAIMIAN.equals(savedstate)) {
				state = FILE_MIANZHEN_PAIMIAN_CROP;
			}
			String file = mCurrentPhotoFile.getPath();
			map.put(state, file);
			break;
		// After loadChildsInfo is requested, execution still falls through to the decoding blocks
		// below, which act on whatever state was last set.
		case 100:
			loadChildsInfo();
			break;
		case 101:
			loadChildsInfo();
			break;
		}
		
		// inSampleSize 4 decodes at a quarter of the width and height; a 4000×3000 photo becomes
		// 1000×750 before analysis.
		BitmapFactory.Options opts1 = new BitmapFactory.Options();
		opts1.inSampleSize = 4;
		
		// Right after the camera returns, state is still the uncropped key. This block is empty,
		// so nothing is decoded until the crop result arrives.
		if(FILE_MIANZHEN_PAIMIAN.equals(state)) {
		}
		// A cropped camera picture is analysed as decoded, without EXIF rotation; only gallery
		// picks are rotated below.
		if(FILE_MIANZHEN_PAIMIAN_CROP.equals(state)) {
			Bitmap bitmap = BitmapFactory.decodeFile(map.get(FILE_MIANZHEN_PAIMIAN_CROP), opts1);
			im_mianzhen_result.setImageBitmap(bitmap);
			mianzheng_totalstr = processFace(bitmap);
			// The analysed string is tested for the marker text written by Util.analysisFace; only
			// its absence marks the step as valid.
			if(mianzheng_totalstr.contains("没检测出人脸")){	//根据是否检测出人脸，标记面诊结果是否有效
				Toast.makeText(HealthExaminationActivity2.this, "没有检测出人脸，请重新检测！！", Toast.LENGTH_SHORT).show();
				ismianzhenok = false;	
			}
			else{
				ismianzhenok = true;
			}

		}
		//处理面诊从相册选取的图片
		if(FILE_MIANZHEN_XC.equals(state)){
			// Gallery images are turned by their EXIF angle before display and analysis. For
			// example, a 1000×750 bitmap at 90 degrees becomes 750×1000.
			Bitmap bitmap = BitmapFactory.decodeFile(map.get(FILE_MIANZHEN_XC), opts1);
			int	 degree = readPictureDegree(map.get(FILE_MIANZHEN_XC));
			Bitmap rotaBitmap = rotaingImageView(degree, bitmap); //按照片方向旋转
			im_mianzhen_result.setImageBitmap(rotaBitmap);
			mianzheng_totalstr = processFace(rotaBitmap);
			if(mianzheng_totalstr.contains("没检测出人脸")){
				Toast.makeText(HealthExaminationActivity2.this, "没有检测出人脸，请重新检测！！", Toast.LENGTH_SHORT).show();
				ismianzhenok = false;
			}
			else{
				ismianzhenok = true;
			}
		}
		
		if(FILE_SHEZHEN_PAIZHAO.equals(state)) {
		}
		// Same as the first step but analysed by processTongue, with its own marker text
		// controlling isshezhenok.
		if(FILE_SHEZHEN_PAIZHAO_CROP.equals(state)) {
			Bitmap bitmap = BitmapFactory.decodeFile(map.get(FILE_SHEZHEN_PAIZHAO_CROP), opts1);
			im_shezhen_result.setImageBitmap(bitmap);
			shezhen_totalstr = processTongue(bitmap);
			if(shezhen_totalstr.contains("没检测出舌像")){	//根据是否检测出舌像，标记舌诊结果是否有效
				Toast.makeText(HealthExaminationActivity2.this, "没检测出舌像，请重新检测！！", Toast.LENGTH_SHORT).show();
				isshezhenok = false;
			}
			else{
				isshezhenok = true;
			}
			

		}
		if(FILE_SHEZHEN_XC.equals(state)){
			Bitmap bitmap = BitmapFactory.decodeFile(map.get(FILE_SHEZHEN_XC), opts1);
			int	 degree = readPictureDegree(map.get(FILE_SHEZHEN_XC));//获取角度
			Bitmap rotaBitmap = rotaingImageView(degree, bitmap); //按照片方向旋转
			im_shezhen_result.setImageBitmap(rotaBitmap);
			shezhen_totalstr = processTongue(rotaBitmap);
			if(shezhen_totalstr.contains("没检测出舌像")){	//根据是否检测出舌像，标记舌诊结果是否有效
				Toast.makeText(HealthExaminationActivity2.this, "没检测出舌像，请重新检测！！", Toast.LENGTH_SHORT).show();
				isshezhenok = false;
			}
			else{
				isshezhenok = true;
			}
		}
	}
	
    /** 
     * * 旋转图片 
     *  
     * * @param angle 
     * * @param bitmap 
     * * @return Bitmap 
     * 
     */  
    private Bitmap rotaingImageView(int angle, Bitmap bitmap) {  
        // A failed decode passes null through unchanged, and processFace or processTongue then
        // handles the null.
        if (bitmap == null) return null;
        // 旋转图片 动作  
        Matrix matrix = new Matrix();  
        matrix.postRotate(angle);  
        System.out.println("angle2=" + angle);  
        // 创建新的图片  
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap  
                .getWidth(), bitmap.getHeight(), matrix, true);  
    }  
	
    /** 
     * 读取照片旋转角度 
     *  
     * @param path 
     *            照片路径 
     * @return 角度 
     */  
    private int readPictureDegree(String path) {  
        // Only the three pure rotation tags map to 90, 180 or 270. Normal, flipped or missing
        // orientation, and an IOException, all give 0.
        int degree  = 0;
        try {  
             ExifInterface exifInterface = new ExifInterface(path);
             int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
             switch (orientation) {
                     case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                     case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                     case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                                break;
             }

        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return degree;  
    }  
    
    /**
     * Mode 1 of TCMProc returns a pixel array of the same w×h size, which is copied into a new
     * ARGB_8888 bitmap. Any exception, including a returned array too short for w×h pixels, is
     * logged and yields null.
     */
    private Bitmap tongueSegment(Bitmap bmpDefault) {
    	Bitmap bmpResult = null;
    	if (bmpDefault != null) {
            try {
                bmpResult = null;
                int w = bmpDefault.getWidth();
                int h = bmpDefault.getHeight();
                int[] rgba = new int[h * w];
                bmpDefault.getPixels(rgba, 0, w, 0, 0, w, h);
                int[] rgbaDst = ImageProc.TCMProc(1, "/storage/emulated/0", rgba, w, h, null);
                bmpResult = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bmpResult.setPixels(rgbaDst, 0, w, 0, 0, w, h);
            } catch (Exception e) {
                Log.e(TAG, "tongue segmentation failed", e);
                bmpResult = null;
            }
        }
    	return bmpResult;
    }
    
    private String processTongue(Bitmap bmpDefault) {
    	// tongueSegment may return null when the native call throws. The analysis then receives an
    	// empty string, because no fallback to the unsegmented image exists here.
    	bmpDefault = tongueSegment(bmpDefault);	//先分割出舌头区域再提取特征
    	String strRs = "";
    	// With no bitmap the analysis still runs, on an empty feature string.
    	if (bmpDefault == null) return Util.analysisTongue(strRs);
        int w = bmpDefault.getWidth();
        int h = bmpDefault.getHeight();
        int[] rgba = new int[h * w];
        bmpDefault.getPixels(rgba, 0, w, 0, 0, w, h);
        // Mode 2 runs on the segmented bitmap produced above, not on the decoded photo.
        int[] rgbaDst = ImageProc.TCMProc(2,"/storage/emulated/0", rgba, w, h, null);
        String strTmp;
        // The native result must hold at least 25 ints. Only every fourth value is used, the first
        // channel of each group of 4: seven features at indices 0, 4, ..., 24.
        if (rgbaDst.length >= 25) {
            for (int i = 0; i < 7; i++) {
            	strTmp = "";
            	strTmp += (rgbaDst[i * 4 + 0]);
                strRs = StringHelper.linkString(strRs, ",", strTmp);
            }
        }
        // now analyze
        strRs = Util.analysisTongue(strRs);
        return strRs;
    }
    
    /**
     * Mode 0 of TCMProc turns the pixels into feature values. Only the first three are passed on,
     * and a null bitmap or short array gives Util.analysisFace an empty string.
     */
    private String processFace(Bitmap bmpDefault) {
    	String strRs = "";
    	if (bmpDefault == null) return Util.analysisFace(strRs);
        int w = bmpDefault.getWidth();
        int h = bmpDefault.getHeight();
        int[] rgba = new int[h * w];
        bmpDefault.getPixels(rgba, 0, w, 0, 0, w, h);
        int[] rgbaDst = ImageProc.TCMProc(0,"/storage/emulated/0", rgba, w, h, null);
        String strTmp;
        // Indices 0, 4 and 8 are read. For example, an array starting 12,_,_,_,34,_,_,_,56 passes
        // 12, 34 and 56 in that order to StringHelper.linkString with a "," separator.
        if (rgbaDst.length >= 24) {
            for (int i = 0; i < 3; i++) {
            	strTmp = "";
            	strTmp += (rgbaDst[i * 4 + 0]);
                strRs = StringHelper.linkString(strRs, ",", strTmp);
            }
        }
        // now analyze
        strRs = Util.analysisFace(strRs);
        return strRs;
    }
    
	public String saveImage(Bitmap bitmap,String path){
		FileOutputStream out = null;
		// The last four characters are replaced, so "/x/temp.jpg" becomes "/x/temp2.jpg". A path
		// shorter than four characters would throw here.
		path = path.substring(0,path.length()-4) + "2.jpg";
		
		File file = new File(path);
		try {
			out = new FileOutputStream(file);
			// The bitmap is encoded as PNG even though the name ends in .jpg. PNG is lossless, so
			// the quality value 90 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The new path is returned whether or not the write succeeded.
		return path;
	}
	
	/**
	 * Static, so stored paths outlive this activity instance within the process. ConcurrentHashMap
	 * rejects null keys and values, so state must be set before any put.
	 */
	private static Map<String, String> map = new ConcurrentHashMap<String, String>();
	private String state;

	/**
	 * The camera is launched only when external storage reports MEDIA_MOUNTED, since the photo is
	 * written to a file there.
	 */
	private void doPickPhotoAction() {
		String status = Environment.getExternalStorageState();    
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			Toast.makeText(HealthExaminationActivity2.this, "没有可用的存储卡", Toast.LENGTH_LONG).show();        
		} 
	}
	
	protected void doTakePhoto() {
		try {    
			// Launch camera to take photo for selected contact
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);    
			// Because the camera writes into this file, onActivityResult never reads image data
			// from the returned intent for camera shots.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));// 指定调用相机拍照后照片的储存路径    
			startActivityForResult(intent, CAMERA_WITH_DATA);    
		} catch (Exception e) {    
			Toast.makeText(this, "未找到系统相机程序", Toast.LENGTH_LONG).show();    
		}                            
	}
	
	
	/**
	 * Creates the exam for the selected case. The returned medicalId is used by every later
	 * record, result and report request.
	 */
	private void addMedicalInfo(){
		HttpUtils.loadData(this, true, "medical-add",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject result) throws Exception {
						medicalId = result.getString("medicalId");
						ll_duixiang.setVisibility(View.GONE);
						ll_mianzheng.setVisibility(View.VISIBLE);
						changeTitlebarColor(2);
					}
				}, "caseId", childsInfo.get(seletedIndex).get("caseId"));
		
	}
	
	private void deleteChildInfo(final String caseId){
		DzDialog.Builder builder = new DzDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定删除吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(R.string.logout_notice,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the request, so the deletion goes ahead
						// even if the request later fails.
						dialog.dismiss();
						HttpUtils.loadData(HealthExaminationActivity2.this,
								true, "case-del", new HttpUtils.MyAsyncHttpResponseHandler() {
									@Override
									public void onMySuccess(JSONObject result)
											throws Exception {
										Toast.makeText(getApplicationContext(),"删除成功", Toast.LENGTH_SHORT).show();
										loadChildsInfo();
										// seletedIndex is reset after the reload is requested, and
										// the reload's callback marks rows by whatever value it
										// holds when it runs.
										seletedIndex = -1;
									}
								}, "caseId", caseId);
					}
				});
		builder.create(R.layout.dialog).show();
	}
	
	/**
	 * Rebuilds childsInfo from case-list for the stored userId. Clearing it first keeps stale rows
	 * from repeated loads out of the list.
	 */
	private void loadChildsInfo() {
		HttpUtils.loadData(this, true, "case-list",
				new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject result) throws Exception {
						childsInfo.clear();
						JSONArray jsonArray = result.getJSONArray("data");
						int count = jsonArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("targetName", temp.optString("targetName"));
							map.put("targetSex", temp.optString("targetSex"));
							map.put("targetBirthday", temp.optString("targetBirthday"));
							map.put("targetAge", temp.optString("targetAge"));
							map.put("headImage", temp.optString("headImage"));
							map.put("caseId", temp.optString("caseId"));
							// Selection is restored by position, so after an insert or removal the
							// mark may land on a different case.
							if(seletedIndex == i) {
							    map.put("seleted", "1");
							} else {	map.put("seleted", "0");	}
							childsInfo.add(map);
						}

						// The adapter must be notified on every rebuild, because getView and
						// getCount read childsInfo directly.
						adapter.notifyDataSetChanged();

					}
				},"userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
	}
	
    /**
     * Reads the whole asset in one read call into a buffer sized by available(). On IOException it
     * returns "", or the text already decoded.
     */
    public String getFromAssets(String fileName){
        String result = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);
			//获取文件的字节数  
			int lenght = in.available();  
			//创建byte数组  
			byte[] buffer = new byte[lenght];  
			//将文件中的数据读到byte数组中  
			in.read(buffer);
			// The bytes are decoded as UTF-8, matching the UTF-8 writers in onCreate that copy the
			// text out.
			result = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
