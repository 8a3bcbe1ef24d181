/*
 * Runs a staged health examination: a face photo, then a tongue photo, then a questionnaire
 * screen, and finally a prescription choice. Tapping a row opens a picker dialog and sets state.
 * The camera or gallery result comes back to onActivityResult, which stores the image path in the
 * static map under that state and decodes the image at reduced size. It saves a copy, sends the
 * pixels through ImageProc and Util for a result text, and then moves state forward. The flags
 * ismianzhenok and isshezhenok gate each later step. The questionnaire's type decides whether
 * showButton appears, and pressing it leads through howOld to a prescription screen.
 */
package com.solnonix.masterhealth;

import com.ab.util.AbFileUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonix.tcmInterface.ImageProc;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.FoolishPrescribeDetailActivity;
import com.alnofen.massage.activity.TijianWenzhengActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.util.EncodingUtils;
import org.opencv.android.OpenCVLoader;

import xsf.util.StringHelper;

/**
 * 体检
 */
public class HealthExaminationActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "HealthExaminationActivity";
	private ImageView back;
	private TextView page_title;
	private View mAvatarView;
	private View mAvatarView_failure;
	private Dialog mBottomDialog;
	private Dialog mBottomDialog_failure;
	/**
	 * Used only by setDialogLayoutParams, which sets the window width to 320 - 100 = 220 pixels
	 * before each dialog is given its own content layout params.
	 */
	private int diaplayWidth = 320;
	private int dialogPadding = 100;
	/**
	 * Set in initView only when AbFileUtil reports a non-empty default image directory;
	 * doTakePhoto creates the camera output file inside it.
	 */
	private File PHOTO_DIR = null;
	/**
	 * The three request codes tell onActivityResult whether a result came from the gallery, the
	 * camera or the questionnaire activity.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int WENZHENG_WITH_DATA = 3025;
	/**
	 * Camera output target. It is saved in onSaveInstanceState and restored in onCreate, because
	 * the CAMERA_WITH_DATA branch reads its path instead of the returned intent.
	 */
	private File mCurrentPhotoFile;
	private String mFileName;
	private TextView title;
	private TextView title_failure;
	// 记住拍照过的url
	private static Map<String, String> map = new ConcurrentHashMap<String, String>();
	// 记住压缩后的地址
	private static Map<String, String> mapYasuohou = new ConcurrentHashMap<String, String>();
	/**
	 * Stage key for the next image: "file_clq_one" for face, "file_clq_two" for tongue,
	 * "file_clq_three" after the tongue step. It also keys map and mapYasuohou.
	 */
	private String state;
	private LinearLayout ll_mianzhen;
	private LinearLayout ll_shezhen;
	private LinearLayout ll_wenzhen;
	private String houbao;
	private String faceGloss;
	private String faceColor;
	private String shetai_color;
	private String shexiang_color;
	private Button showButton;
	private TextView jieguo1;
	
	private TextView jieguo2;
	private TextView jieguo3;
	/**
	 * The two total strings are passed to the questionnaire activity; wzwj_type is its returned
	 * type and drives showButton.
	 */
	private String mianzheng_totalstr,shezheng_totalstr,wzwj_type,wzwj_str;
	private int displayHeight,phone_displayWidth;

	/**
	 * Progress flags. The tongue row needs ismianzhenok, and the confirm button opens the
	 * questionnaire only when both image steps are done and the questionnaire is not.
	 */
	private boolean ismianzhenok = false;
	private boolean isshezhenok = false;
	private boolean iswenzhenok = false;
	private static final String bodyHotPrescripID = "778";// 体热方子
	private static final String bodyColdPrescripID = "777";// 体寒方子
	private static final String bodyHotAndColdPrescripID = "779";// 寒热交错方子

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the stage and camera file if the activity was recreated while the camera app
		// was open; otherwise state would be null when the result arrives.
		if (savedInstanceState != null) {
			state = savedInstanceState.getString("state");
			String currentPhoto = savedInstanceState.getString("currentPhoto");
			if (currentPhoto != null) {
				mCurrentPhotoFile = new File(currentPhoto);
			}
		}
		setContentView(R.layout.activity_healthexamination);
		Log.i(TAG, "Trying to load OpenCV library");
		// The native "image_proc" library is loaded only when OpenCV initialises; the ImageProc
		// calls below depend on it.
		if (!OpenCVLoader.initDebug()) {
			Log.e(TAG, "Cannot connect to OpenCV Manager");
			System.out.println("load error!!");
		} else {
			System.loadLibrary("image_proc");
		}
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Must be set before initView, which sizes both dialogs to four fifths of this width; for
		// example, 1080 gives 1080 - 216 = 864 pixels.
		this.phone_displayWidth = dm.widthPixels;
		
		initView();
		setlistener();
		// Creates the zyy directory on external storage before the file writes below, which fail
		// with FileNotFoundException if the directory is missing; mkdir creates a single level.
		File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
			sdCardDir.getPath();
			String zyyDir = sdCardDir + "/zyy";
			File zyy = new File(zyyDir);
			if (!zyy.exists()) {
				zyy.mkdir();
			}
		// Copies two XML assets into /zyy on every creation, overwriting any existing copies; any
		// I/O error is only printed.
		try {
			OutputStream stream1 = new FileOutputStream(
					Environment.getExternalStorageDirectory()
							+ "/zyy/facecolor7.xml");
			OutputStream stream2 = new FileOutputStream(
					Environment.getExternalStorageDirectory()
							+ "/zyy/haarcascade_frontalface_alt2.xml");
			

			Writer writer = new BufferedWriter(new OutputStreamWriter(stream1,
					"UTF-8"));
			Writer writer_face = new BufferedWriter(new OutputStreamWriter(
					stream2, "UTF-8"));//写入文件
			
			String str = getFromAssets("facecolor7.xml");
			writer.write(str, 0, str.length());
			str = getFromAssets("haarcascade_frontalface_alt2.xml");
			writer_face.write(str, 0, str.length());

			writer.flush();
			writer_face.flush();

			writer.close();
			writer_face.close();

			stream1.close();
			stream2.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. Returns
	 * "" if the asset cannot be opened or read.
	 */
	public String getFromAssets(String fileName) {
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
	/**
	 * Must run after setContentView and after phone_displayWidth is set.
	 */
	private void initView() {
		ll_mianzhen = (LinearLayout) findViewById(R.id.ll_mianzhen);
		ll_shezhen = (LinearLayout) findViewById(R.id.ll_shezhen);
		ll_wenzhen = (LinearLayout) findViewById(R.id.ll_wenzhen);
		jieguo1 = (TextView)findViewById(R.id.jieguo1);
		jieguo2 = (TextView)findViewById(R.id.jieguo2);
		jieguo3 = (TextView)findViewById(R.id.jieguo3);
		page_title = (TextView) findViewById(R.id.page_title);
		showButton = (Button)findViewById(R.id.showButton);
		back = (ImageView) findViewById(R.id.back);
		mAvatarView = getLayoutInflater().inflate(R.layout.choose_avatar, null);
		mAvatarView_failure = getLayoutInflater().inflate(R.layout.choose_failure, null);
		title = (TextView) mAvatarView.findViewById(R.id.title);
		
		title_failure = (TextView) mAvatarView_failure.findViewById(R.id.body_contents);
		Button choose_photo = (Button) mAvatarView.findViewById(R.id.choose_album);
		Button choose_cam = (Button) mAvatarView.findViewById(R.id.choose_cam);
		Button choose_cancel = (Button) mAvatarView.findViewById(R.id.choose_cancel);
		Button choose_sure = (Button) mAvatarView_failure.findViewById(R.id.make_sure);

		// mBottomDialog holds the album, camera and cancel buttons; mBottomDialog_failure shows a
		// message with a single confirm button.
		mBottomDialog = new Dialog(this);
		mBottomDialog_failure = new Dialog(this);
		// Window setup comes before setContentView, because requestWindowFeature inside it is
		// accepted only before a dialog's content is added.
		setDialogLayoutParams(mBottomDialog, Gravity.CENTER);
		setDialogLayoutParams(mBottomDialog_failure, Gravity.CENTER);
		mBottomDialog.setContentView(mAvatarView, new LinearLayout.LayoutParams(phone_displayWidth-(phone_displayWidth/5), LinearLayout.LayoutParams.WRAP_CONTENT));
		mBottomDialog_failure.setContentView(mAvatarView_failure, new LinearLayout.LayoutParams(phone_displayWidth-(phone_displayWidth/5), LinearLayout.LayoutParams.WRAP_CONTENT));
		page_title.setText("体检");
		// 取消
		choose_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomDialog.dismiss();
			}
		});
		choose_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomDialog.dismiss();
				try {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setType("image/*");
					startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(HealthExaminationActivity.this, "没有找到照片", Toast.LENGTH_LONG).show();
				}
			}
		});
		choose_cam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomDialog.dismiss();
				doPickPhotoAction();
			}
		});
		choose_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// After a successful tongue step, the success message is shown in this same
				// dialog, so its confirm button opens the questionnaire with both result strings;
				// in every other case it only closes the dialog.
				if (ismianzhenok && isshezhenok && !iswenzhenok) {
					mBottomDialog_failure.dismiss();
					Intent intent_wzwj = new Intent(HealthExaminationActivity.this, TijianWenzhengActivity.class);
					intent_wzwj.putExtra("mianzheng_totalstr", mianzheng_totalstr);
					intent_wzwj.putExtra("shezheng_totalstr", shezheng_totalstr);
					startActivityForResult(intent_wzwj, WENZHENG_WITH_DATA);
				}else{
					mBottomDialog_failure.dismiss();
				}
			}
		});

		// An empty result means there is no usable storage, and PHOTO_DIR stays null.
		String defaultImageDownPathDir = AbFileUtil.getDefaultImageDownPathDir();
		if (TextUtils.isEmpty(defaultImageDownPathDir)) {
			Toast.makeText(this, "存储卡不存在", Toast.LENGTH_LONG).show();
		} else {
			PHOTO_DIR = new File(defaultImageDownPathDir);
		}
	}

	/**
	 * The camera is started only when external storage is mounted, since the photo is written to a
	 * file there.
	 */
	private void doPickPhotoAction() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();// 用户点击了从照相机获取
		} else {
			Toast.makeText(this, "没有可用的存储卡", Toast.LENGTH_LONG).show();
		}
	}

	protected void doTakePhoto() {
		try {
			// The name comes from the current time in milliseconds, so each capture gets a new
			// file.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// With EXTRA_OUTPUT the camera writes the full image to this file, and the path is
			// then read from mCurrentPhotoFile rather than from the result intent.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intentFromCapture, CAMERA_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(HealthExaminationActivity.this, "未找到系统相机程序", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("state", state);
		if (mCurrentPhotoFile != null) {
			outState.putString("currentPhoto", mCurrentPhotoFile.getPath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Cancelled or failed results are ignored, so the stage and flags stay as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Gallery result: the content URI is resolved to a file path with getPath and stored under
		// the current stage; without a path, processing stops here.
		case PHOTO_PICKED_WITH_DATA:

			// 照片的原始资源地址
			Uri uri = data.getData();
			String photo_path = getPath(uri);
			if (!TextUtils.isEmpty(photo_path)) {
				map.put(state, photo_path);
			} else {
				Toast.makeText(HealthExaminationActivity.this, "未在存储卡中找到这个文件", Toast.LENGTH_LONG).show();
				return;
			}
			break;
		case CAMERA_WITH_DATA:
			String photoPath = mCurrentPhotoFile.getPath();
			map.put(state, photoPath);
			break;
		// Types "1" to "3" show showButton, labelled with the result text followed by the
		// prescription suffix. Types "4" and "5" hide it, and any other type leaves it as it was.
		case WENZHENG_WITH_DATA:
			wzwj_type = data.getStringExtra("type");
		    wzwj_str = data.getStringExtra("result");
		    jieguo3.setText("寒热结果："+wzwj_str);
		    iswenzhenok = true;
		  
		    if ("1".equals(wzwj_type) || "2".equals(wzwj_type) || "3".equals(wzwj_type)) {
		    	showButton.setVisibility(View.VISIBLE);
		    	showButton.setText(wzwj_str+"方子");
		    }else  if ("4".equals(wzwj_type) || "5".equals(wzwj_type) ) {
		    	showButton.setVisibility(View.GONE);
		    }
			break;
		}
		
		 // A sample size of 4 decodes at a quarter of the width and height. For example, 4000x3000
		 // becomes 1000x750, one sixteenth of the pixels, which is what the native code receives.
		 BitmapFactory.Options options = new BitmapFactory.Options();  
		 //compress
	        options.inSampleSize = 4;  
      
		// The stage is checked after every OK result, including the questionnaire's. With state
		// "file_clq_three" that only closes the message dialog.
		if ("file_clq_one".equals(state)) {
			Bitmap bm = BitmapFactory.decodeFile(map.get("file_clq_one"), options);
			if (bm == null) {
				Toast.makeText(HealthExaminationActivity.this, "未在存储卡中找到这个文件", Toast.LENGTH_LONG).show();
				return;
			}
			// The reduced copy is written next to the original, and its path is kept per stage in
			// mapYasuohou.
			String path = saveImage(bm, map.get("file_clq_one"));
			mapYasuohou.put(state, path);

			mianzheng_totalstr = processFace(bm);
			// The check looks for the no-face text that Util.analysisFace returns. On success the
			// picker reopens for the tongue photo and the stage advances; on failure the stage
			// stays at face.
			if (mianzheng_totalstr.contains("没检测出人脸")) {
				jieguo1.setText("面诊结果：没检测出人脸");
				ismianzhenok = false;
				mBottomDialog_failure.show();
				title_failure.setText("面诊失败，请重新检测");
			}else{
				jieguo1.setText("面诊结果："+mianzheng_totalstr);
				ismianzhenok = true;
				mBottomDialog.show();
				title.setText("面部识别成功，请进行舌部检测!");
				state = "file_clq_two";
			}
			
		} else if ("file_clq_two".equals(state)) {
			Bitmap bm_shexiang = BitmapFactory.decodeFile(map.get("file_clq_two"), options);
			if (bm_shexiang == null) {
				Toast.makeText(HealthExaminationActivity.this, "未在存储卡中找到这个文件", Toast.LENGTH_LONG).show();
				return;
			}
			String path = saveImage(bm_shexiang, map.get("file_clq_two"));
			mapYasuohou.put(state, path);
			shezheng_totalstr = processTongue(bm_shexiang);
			// On success the message dialog is used with its success text, so its confirm button
			// is the way into the questionnaire.
			if (shezheng_totalstr.contains("没检测出舌像")) {
				jieguo2.setText("舌诊结果：没检测出舌像");
				mBottomDialog_failure.show();
				title_failure.setText("舌诊失败，请重新检测");
				isshezhenok = false;
			}else{
				jieguo2.setText("舌诊结果："+shezheng_totalstr);
				isshezhenok = true;
				mBottomDialog_failure.show();
				title_failure.setText("舌部识别成功，请进行问诊检测!");
				state = "file_clq_three";
			}
			
		}else if ("file_clq_three".equals(state)) {
			mBottomDialog_failure.dismiss();
		}
	}

	public String saveImage(Bitmap bitmap, String imgpath) {
		// Drops the last four characters and appends "2.jpg", so "/d/123.jpg" becomes
		// "/d/1232.jpg". A name without a four-character extension loses other characters.
		String path = imgpath.substring(0, imgpath.length() - 4) + "2.jpg";
		File imgFile = new File(path);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imgFile);
			// The data is PNG even though the name ends in .jpg. PNG is lossless, so the quality
			// value 90 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even if writing failed, because exceptions are only printed.
		return path;
	}

	/**
	 * Returns null when the URI has no authority, the query returns no row, or there is no DATA
	 * column; the caller then shows a toast.
	 */
	public String getPath(Uri uri) {
		if (TextUtils.isEmpty(uri.getAuthority())) {
			return null;
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0) {
			return null;
		}
		return cursor.getString(column_index);
	}

	/**
	 * Hides the title, centres the window with 80% opacity and no background dim, sets screen
	 * brightness to 0.2 while the dialog is shown, and ignores taps outside it.
	 */
	@SuppressWarnings("deprecation")
	private void setDialogLayoutParams(Dialog dialog_holidays, int gravity_) {
		dialog_holidays.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = dialog_holidays.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(gravity_);
		lp.width = diaplayWidth - dialogPadding;
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		lp.screenBrightness = 0.2f;
		lp.alpha = 0.8f;
		lp.dimAmount = 0.0f;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);
		dialog_holidays.setCanceledOnTouchOutside(false);
	}

	private void setlistener() {
		ll_mianzhen.setOnClickListener(this);
		ll_shezhen.setOnClickListener(this);
		ll_wenzhen.setOnClickListener(this);
		showButton.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The face row always restarts at the face stage. The tongue row needs a successful face
		// step; otherwise it shows the message dialog with whatever text that dialog last had.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_mianzhen:
			mBottomDialog.show();
			state="file_clq_one";
			title.setText("进行面诊需要拍照或者从相册中选择照片");
			break;
		case R.id.ll_shezhen:
			if (ismianzhenok) {
				mBottomDialog.show();
				state="file_clq_two";
				title.setText("面部识别成功，请进行舌部检测!");
			}else{
				mBottomDialog_failure.show();
			}
			
			break;
		case R.id.showButton:
			// Maps the questionnaire type to a prescription: "1" gives bodyColdPrescripID, "2"
			// gives bodyHotPrescripID, "3" gives bodyHotAndColdPrescripID; other types do nothing.
			if ("1".equalsIgnoreCase(wzwj_type)) {
				howOld("体寒方子", bodyColdPrescripID);
			}else if("2".equalsIgnoreCase(wzwj_type)){
				howOld("体热方子", bodyHotPrescripID);
			}else if("3".equalsIgnoreCase(wzwj_type)){
				howOld("寒热交错方子", bodyHotAndColdPrescripID);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 识别舌图
	 */
	private String processTongue(Bitmap originalBitmap) {

		// If segmentation yields no bitmap, the analysis is given an empty string.
		Bitmap tongueBitmap = tongueSegment(originalBitmap);
		if (tongueBitmap == null) {
			return Util.analysisTongue("");
		}
		int width = tongueBitmap.getWidth();
		int height = tongueBitmap.getHeight();

		int[] buf = new int[width * height];
		tongueBitmap.getPixels(buf, 0, width, 0, 0, width, height);
		int[] result = ImageProc.TCMProc(2, "/storage/emulated/0",
				buf, width, height, null);
		int count = result.length;
		String totalDetectResultString = "";
		// Takes every fourth value, indices 0, 4, ..., 24, so at least 25 elements are needed. A
		// shorter array leaves the string empty. With seven values a to g the result is
		// "a,b,c,d,e,f,g" when linkString joins with the separator.
		if (count >= 25) {
			for (int i = 0; i < 7; i++) {
				totalDetectResultString = StringHelper.linkString(
						totalDetectResultString, ",", "" + result[i * 4]);
			}
		}

		return Util.analysisTongue(totalDetectResultString);
	}
	/**
	 * 舌头分割
	 */
	private Bitmap tongueSegment(Bitmap originalBitmap) {

		// Sends the pixels through ImageProc mode 1 and uses the returned array as ARGB_8888
		// pixels of the same size. Any exception, including a too-short array in setPixels, gives
		// null.
		if (originalBitmap != null) {
			try {
				int width = originalBitmap.getWidth();
				int height = originalBitmap.getHeight();

				int[] buf = new int[width * height];
				originalBitmap.getPixels(buf, 0, width, 0, 0, width, height);
				int[] result = null;
				result = ImageProc.TCMProc(1, "/storage/emulated/0",
						buf, width, height, null);

				Bitmap tongueBitmaps = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				tongueBitmaps.setPixels(result, 0, width, 0, 0, width, height);
				return tongueBitmaps;

			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 识别面图
	 */
	private String processFace(Bitmap originalBitmap) {

		int width = originalBitmap.getWidth();
		int height = originalBitmap.getHeight();

		int[] buf = new int[width * height];
		originalBitmap.getPixels(buf, 0, width, 0, 0, width, height);
		int[] result = ImageProc.TCMProc(0, "/storage/emulated/0",
				buf, width, height, null);
		int count = result.length;
		String faceStatusString = "";
		// Only indices 0, 4 and 8 are read, but at least 24 elements are required; with fewer,
		// Util.analysisFace gets an empty string.
		if (count >= 24) {
			for (int i = 0; i < 3; i++) {
				faceStatusString = StringHelper.linkString(faceStatusString, ",",
						"" + result[i * 4]);
			}
		}

		return Util.analysisFace(faceStatusString);
	}
	
	private void howOld(final String name, final String ID) {
		// Lists six ages from names name0 to name5 in the "agelist" preferences, each defaulting
		// to "". Tapping item n sends the value stored under "value" + n; for example, the third
		// item sends "value2", along with the title and prescription ID, to the detail activity.
		final SharedPreferences sp = getSharedPreferences("agelist", MODE_PRIVATE);
		new AlertDialog.Builder(this)
				.setTitle("请选择小儿年龄")
				.setItems(new String[] { sp.getString("name0",""),sp.getString("name1",""), sp.getString("name2",""),sp.getString("name3",""), sp.getString("name4",""),sp.getString("name5","") },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int index) {
						Intent i = new Intent();
						i.putExtra("title", name);
						i.putExtra("id", ID);
						i.putExtra("ageValue", sp.getString("value"+index, ""));
						i.setClass(HealthExaminationActivity.this, FoolishPrescribeDetailActivity.class);
						startActivity(i);
					}
				}).show();
	}
}
