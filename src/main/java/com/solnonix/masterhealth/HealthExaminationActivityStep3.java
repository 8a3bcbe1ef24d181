/*
 * Lets the user photograph a tongue with the camera and crop it, or pick a tongue image from the
 * gallery, then analyses it and sends the result on. The chosen source is saved as a state key in
 * the "login" preferences before any external activity starts, and onActivityResult reads it back.
 * The image path is stored in a static map under that key, then decoded, shown and passed to
 * processt. The analysis text and the isshezhenok flag decide whether the next-step button posts a
 * medical record and opens HealthExaminationActivityStep4 with the ids received from the previous
 * step.
 */
package com.solnonix.masterhealth;

import com.ab.util.AbFileUtil;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.solnonix.tcmInterface.ImageProc;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.AppManager;
import com.alnofen.massage.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class HealthExaminationActivityStep3 extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes: the gallery pick, the camera capture and the crop that follows the capture
	 * each use their own code, so onActivityResult can tell the three results apart.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 13021;
	private static final int CAMERA_WITH_DATA = 13023;
	public final static int CAMERA_WITH_DATA_CROP = 13024;
	/**
	 * Stays null when AbFileUtil reports no image directory; onCreate then only shows a toast and
	 * still builds mCurrentPhotoFile from it.
	 */
	private File PHOTO_DIR = null;
	private TextView iv_shezhen_xyb;
	private ImageView im_shezhen_paizhao;
	private ImageView im_shezhen_result;
	private ImageView im_shezhen_xiangce;
	private ImageView szchachaimg;
	/**
	 * The same file is the camera output, the crop input and the crop output, so each new capture
	 * overwrites the last one.
	 */
	private File mCurrentPhotoFile;
	private String mFileName;
	private SharedPreferences sp2;
	/**
	 * Static, so its entries are shared by every instance of this activity and remain after one is
	 * destroyed; keys are state strings, values are image file paths.
	 */
	private static Map<String, String> map = new ConcurrentHashMap<String, String>();
	/**
	 * One of "file_shezhen_pz" (camera), "file_shezhen_xc" (gallery) or "file_shezhen_pz_crop"
	 * (cropped camera image); it selects which block in onActivityResult shows and analyses an
	 * image.
	 */
	private String state;
	private String medicalId;
	private String caseId;
	private String mianzheng_totalstr;
	/**
	 * The '#'-joined analysis text from processt, or its retake message; it is posted to the
	 * server and forwarded to step 4.
	 */
	private String shezhen_totalstr;
	/**
	 * Set only after an analysis whose text lacks the retake message; the next-step button refuses
	 * to continue while it is false.
	 */
	private Boolean isshezhenok = false;
	private String myHealthGallerytype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthexaminationstep3);
		AppManager.getAppManager().addActivity(this);
		sp2 = this.getSharedPreferences("login", Context.MODE_PRIVATE);
		medicalId=getIntent().getStringExtra("medicalId");
		caseId=getIntent().getStringExtra("caseId");
		mianzheng_totalstr=getIntent().getStringExtra("mianzheng_totalstr");
		myHealthGallerytype=getIntent().getStringExtra("myHealthGallerytype");
		String mPicDirPath = AbFileUtil.getDefaultImageDownPathDir();
		if (TextUtils.isEmpty(mPicDirPath)) {
			Toast.makeText(this, "存储卡不存在", Toast.LENGTH_LONG).show();
		} else {
			PHOTO_DIR = new File(mPicDirPath);
		}
		mFileName = "temp" + ".jpg";
		mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
		initView();

	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.page_title);
		title.setText("舌诊");
		iv_shezhen_xyb = (TextView) findViewById(R.id.iv_shezhen_xyb);
		im_shezhen_paizhao = (ImageView) findViewById(R.id.im_shezhen_paizhao);
		im_shezhen_result = (ImageView) findViewById(R.id.im_shezhen_result);
		im_shezhen_xiangce = (ImageView) findViewById(R.id.im_shezhen_xiangce);
		szchachaimg=(ImageView)findViewById(R.id.szchachaimg);
		
		// Colours the step-2 and step-3 markers in the shared progress header to show that this
		// screen is the third step.
		findViewById(R.id.tijian_bg2).setBackgroundColor(Color.parseColor("#FC676D"));		
		findViewById(R.id.tijian_num2).setBackgroundResource(R.drawable.quan3);
		((TextView)findViewById(R.id.tijian_num2)).setTextColor(Color.parseColor("#FC676D"));
		((TextView)findViewById(R.id.tijian_text2)).setTextColor(Color.parseColor("#FC676D"));
		findViewById(R.id.tijian_bg3).setBackgroundColor(Color.parseColor("#FC676D"));		
		findViewById(R.id.tijian_num3).setBackgroundResource(R.drawable.quan3);
		((TextView)findViewById(R.id.tijian_num3)).setTextColor(Color.parseColor("#FC676D"));
		((TextView)findViewById(R.id.tijian_text3)).setTextColor(Color.parseColor("#FC676D"));
		
		im_shezhen_paizhao.setOnClickListener(this);
		im_shezhen_xiangce.setOnClickListener(this);
		findViewById(R.id.szchachaimg).setOnClickListener(this);
		iv_shezhen_xyb.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_shezhen_paizhao:
			// The state is committed before the camera starts, so onActivityResult can read it
			// back from preferences even if this activity was recreated in the meantime.
			state = "file_shezhen_pz";
			savestatetofile();
			doPickPhotoAction();
			break;
		case R.id.im_shezhen_xiangce:
			state = "file_shezhen_xc";
			savestatetofile();
			try {
				// Launch picker to choose a photo from the gallery
				final Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到照片", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_shezhen_xyb:
			// Only a successful analysis reaches the server; type "2" is sent along with the
			// analysis text.
			if(isshezhenok){
				addMedicalRecordsInfo("2",shezhen_totalstr);
			}else{
				Toast.makeText(this, "没有检测出舌像，请重新检测！！", Toast.LENGTH_SHORT).show();
			}			
			break;
		case R.id.szchachaimg:
			// Hides the preview and its close icon and clears the success flag, so the user must
			// capture or pick an image again before moving on.
			im_shezhen_result.setVisibility(View.INVISIBLE);
			szchachaimg.setVisibility(View.INVISIBLE);
			isshezhenok=false;
		default:
			break;
		}
	}

	/**
	 * commit() writes synchronously, so the value is stored before the next activity starts.
	 */
	private void savestatetofile() {
		SharedPreferences.Editor editor = sp2.edit();
		editor.putString("state", state);
		editor.commit();
	}

	private void doPickPhotoAction() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			doTakePhoto();

		} else {
			Toast.makeText(this, "没有可用的存储卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the camera to write the full image to mCurrentPhotoFile; no bitmap is read from the
	 * result intent.
	 */
	private void doTakePhoto() {
		try {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE",
					null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "未找到系统相机程序", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled or failed capture, crop or pick leaves the existing preview and flag
		// untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			// Starts a square (1:1) crop of the captured file and writes the result back to that
			// same file; analysis waits for CAMERA_WITH_DATA_CROP.
			Intent intengCiP = new Intent("com.android.camera.action.CROP");
			intengCiP.setDataAndType(Uri.fromFile(mCurrentPhotoFile),
					"image/*");
			intengCiP.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			intengCiP.putExtra("crop", "true");
			intengCiP.putExtra("aspectX", 1);
			intengCiP.putExtra("aspectY", 1);
			try {
				startActivityForResult(intengCiP, CAMERA_WITH_DATA_CROP);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "未找到裁剪程序", Toast.LENGTH_LONG).show();
			}
			break;
		case PHOTO_PICKED_WITH_DATA:
			// The state comes from preferences rather than the field, so it survives recreation;
			// the path is stored only if both the path and the state are non-empty.
			state = sp2.getString("state", "");
			final String pickedPath = getPath(intent.getData());
			if (!TextUtils.isEmpty(pickedPath) && !"".equals(state)) {
				map.put(state, pickedPath);
			} else {
				Toast.makeText(this, "未在存储卡中找到这个文件", Toast.LENGTH_LONG).show();
			}
			break;
		case CAMERA_WITH_DATA_CROP:
			state = sp2.getString("state", "");
			// A stored "file_shezhen_pz" becomes the crop key; any other stored state is kept, and
			// the cropped file's path is stored under it.
			if (!"".equals(state)&&"file_shezhen_pz".equals(state)) {
				state = "file_shezhen_pz_crop";
			}else if("file_shezhen_pz".equals(state)){
				state = "file_shezhen_pz_crop";
			}
			String localTempImgDir = mCurrentPhotoFile.getPath();
			map.put(state, localTempImgDir);
			break;
		}
		// Only a completed crop reaches this block: the cropped file is decoded, shown with its
		// close icon, and analysed, and the retake text in the result clears the flag.
		if ("file_shezhen_pz_crop".equals(state)) {
			Bitmap bm = BitmapUtils
					.getImage(map.get("file_shezhen_pz_crop"));
			im_shezhen_result.setVisibility(View.VISIBLE);
			szchachaimg.setVisibility(View.VISIBLE);
			im_shezhen_result.setImageBitmap(bm);
			shezhen_totalstr = processt(bm);
			if(shezhen_totalstr.contains("请重新拍舌头")){
				 Toast.makeText(this, "没检测出舌像，请重新检测！！", Toast.LENGTH_SHORT).show();
				 isshezhenok=false;
			}else{
				 isshezhenok=true;
			}
		}
		// Gallery images carry an EXIF orientation, so the bitmap is turned upright before it is
		// shown and analysed.
		if ("file_shezhen_xc".equals(state) && map.get("file_shezhen_xc") != null) {
			int degree = readPictureDegree(map.get("file_shezhen_xc"));
			Bitmap bm = BitmapUtils
					.getImage(map.get("file_shezhen_xc"));
			bm = rotaingImageView(degree, bm);
			im_shezhen_result.setVisibility(View.VISIBLE);
			szchachaimg.setVisibility(View.VISIBLE);
			im_shezhen_result.setImageBitmap(bm);
			shezhen_totalstr = processt(bm);
			 if(shezhen_totalstr.contains("请重新拍舌头")){
				 Toast.makeText(this, "没检测出舌像，请重新检测！！", Toast.LENGTH_SHORT).show();
				 isshezhenok=false;
			 }else{
				 isshezhenok=true;
			 }
			
		}
	}

	/**
	 * Returns null for a null bitmap; otherwise a new bitmap rotated by angle degrees and
	 * filtered, whose width and height swap at 90 or 270.
	 */
	private Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Maps EXIF orientation to 0, 90, 180 or 270 degrees; any other tag value, and any read
	 * failure, gives 0.
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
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
	 * Copies the pixels row by row, passes them to ImageProc.TCMProc and builds an ARGB_8888
	 * bitmap from the returned array of the same size; any exception gives null.
	 */
	private Bitmap tongueSegment(Bitmap bitmap) {
		String filedic = "/storage/emulated/0";
		Bitmap bmp = null;
		if (bitmap != null) {
			try {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				int[] rgbData = new int[w * h];
				bitmap.getPixels(rgbData, 0, w, 0, 0, w, h);
				rgbData = ImageProc.TCMProc(1, filedic, rgbData, w, h, null);
				bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				bmp.setPixels(rgbData, 0, w, 0, 0, w, h);
			} catch (Exception e) {
				bmp = null;
			}

		}
		return bmp;
	}

	/**
	 * Returns either the retake message or five descriptions joined by '#'; callers test for
	 * failure with contains() on the retake text.
	 */
	private String processt(Bitmap bitmap) {
		if (bitmap == null) {
			return "请重新拍舌头";
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] rgbData = new int[w * h];
		bitmap.getPixels(rgbData, 0, w, 0, 0, w, h);
		String filedic = "/storage/emulated/0/cloudmed/temp";
		int retVal = com.example.zyy_face.ImageProc.grayProc(1, filedic,
				rgbData, w, h, null);
		int crack = -1;
		int fatThin = -1;
		int coatColor = -1;
		int coatThickness = -1;
		int substanceColor = -1;
		// A retVal of -1 or 0 produces the retake message, which callers detect with contains().
		if (-1 == retVal) {
			return "请重新拍舌头";
		}
		if (-1 != retVal) {
			if (retVal == 0) {
				return "请重新拍舌头";
			}
			// The result packs five codes as decimal digits, lowest first. Example: 21302 gives
			// crack 2, fatThin 0, coatThickness 3, coatColor 1 and substanceColor 2, each turned
			// into text by Util and joined with '#'.
			crack = retVal % 10;
			fatThin = (retVal / 10) % 10; // 胖瘦度
			coatThickness = (retVal / 100) % 10; // 厚薄度
			coatColor = (retVal / 1000) % 10;
			substanceColor = (retVal / 10000) % 10; // 舌体颜色
		}
		String totalstr=Util.showTongueCrack(crack)+"#"+Util.showTongueFatThin(fatThin)+"#"+
				Util.showTongueCoatThickness(coatThickness)+"#"+Util.showTongueCoatColor(coatColor)+"#"+Util.showTongueSubstanceColor(substanceColor);
		  Toast.makeText(this, "舌诊成功！请点击下一步！！", Toast.LENGTH_SHORT).show();
		Log.e("TAG", "processt: " +totalstr);
		return totalstr;

	}

	/**
	 * Returns null when the uri has no authority, when the query gives no cursor, or when the DATA
	 * column is missing or the cursor is empty; otherwise it returns the first row's file path.
	 * managedQuery leaves the cursor's lifecycle to the activity.
	 */
	public String getPath(final Uri uri) {
		if (TextUtils.isEmpty(uri.getAuthority())) {
			return null;
		}
		final String[] projection = {MediaStore.Images.Media.DATA};
		final Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		final int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (columnIndex < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(columnIndex);
	}
	
	
	/**
	 * The trailing arguments are key/value pairs sent with the "medical-records-add" request. Step
	 * 4 opens only from onMySuccess, so a failed request keeps the user on this screen.
	 */
	private void addMedicalRecordsInfo(String type,
			String resultContent) {
		HttpUtils.loadData( 
												HealthExaminationActivityStep3.this,
												true,
												"medical-records-add",
												new HttpUtils.MyAsyncHttpResponseHandler() {
													@Override
													public void onMySuccess(
															JSONObject obj)
															throws Exception {
														
														Intent intent=new Intent(HealthExaminationActivityStep3.this, HealthExaminationActivityStep4.class);
														intent.putExtra("medicalId", medicalId);
														intent.putExtra("caseId", caseId);
														intent.putExtra("mianzheng_totalstr", mianzheng_totalstr);
														intent.putExtra("shezhen_totalstr", shezhen_totalstr);
														intent.putExtra("myHealthGallerytype", myHealthGallerytype);
														startActivity(intent);
													}

												}, "caseId", caseId,
												"resultContent", resultContent,
												"type", type,
												"medicalId", medicalId);
	}


}
