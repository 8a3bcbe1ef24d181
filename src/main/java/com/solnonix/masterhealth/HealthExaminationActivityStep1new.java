/*
 * Lets the user pick an examination subject from a horizontal list fetched from the server, and
 * add, edit or delete subjects. It then starts the examination for the chosen one. The list's
 * position, kept in both seletedIndex and the adapter's mSelect, decides which caseId every
 * request sends. For gallery type "4", the code checks two login flags: either one leads straight
 * to a web page from "heigthAndWeigt-medical", otherwise a 1-yuan tip must be paid first. Every
 * other type creates a record through "medical-add" and opens step 2.
 */
package com.solnonix.masterhealth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.AddChildInfoActivity;
import com.alnofen.massage.activity.DzDialog;
import com.alnofen.massage.activity.MedicalReportListActivity;
import com.alnofen.massage.activity.WebActivity;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.AdaBase;
import com.alnofen.massage.util.AppManager;
import com.alnofen.massage.util.CommonUtil;
import com.alnofen.massage.util.SPUtil;
import com.alnofen.massage.util.ViewHolder;
import com.alnofen.massage.widget.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康体检step1页面，增加对象
 */
public class HealthExaminationActivityStep1new extends BaseActivity{
	private MyHealthAdapter adapter;
	
	/**
	 * When set, the Runnable stored in tv_duixiang_view's tag reloads the list and then clears the
	 * flag.
	 */
	public static boolean NEEDREFRESH;
	private TextView tv_pagetitle;
	private RelativeLayout addChildInfoBtn;
	private HorizontalListView listView;
	private TextView iv_duixiang_iknow,tv_duixiang_view;
	private List<Map<String, String>> childsInfo = new ArrayList<Map<String,String>>();
	private String medicalId;
	/**
	 * Position of the chosen subject in childsInfo; -1 means none, and the start button then only
	 * shows a toast.
	 */
	private int seletedIndex = -1;
	private String myHealthGallerytype;
	private boolean activity99;
	private boolean activity365;
	private Dialog calculateDialog;
	/** 发送打赏金额 */
	private String mindPrice;
	/** 发送打赏标题 */
	private String sendMindPayTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthexaminationstep1);
		AppManager.getAppManager().addActivity(this);
		tv_duixiang_view = (TextView) findViewById(R.id.tv_duixiang_view);
		// The Runnable is only stored as the view's tag here, so it does nothing until something
		// runs it.
		tv_duixiang_view.setTag(new Runnable() {
			public void run() {
				if (NEEDREFRESH) {
					loadChildsInfo();
					NEEDREFRESH = false;
				}
			}
		});
		initView();
		initListView();
		loadChildsInfo();
	}

	private void initListView() {
		myHealthGallerytype = getIntent().getStringExtra("myHealthGallerytype");
		addChildInfoBtn = (RelativeLayout) findViewById(R.id.addChildInfobtn);
		addChildInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(HealthExaminationActivityStep1new.this,AddChildInfoActivity.class),100);
			}
		});
		listView = (HorizontalListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter highlight is moved first, then the same position is kept as the
				// start target, and the list is fetched again from the server.
				adapter.changeSelected(position);
				seletedIndex = position;
				loadChildsInfo();
				adapter.notifyDataSetChanged();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes childsInfo directly, so the list must match what the
				// adapter shows.
				String caseId = childsInfo.get(position).get("caseId");
				deleteChildInfo(caseId);
				return true;
			}
		});
		adapter = new MyHealthAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void initView() {
		tv_pagetitle = (TextView) findViewById(R.id.page_title);
		tv_pagetitle.setText("健康");
		iv_duixiang_iknow = (TextView) findViewById(R.id.iv_duixiang_iknow);
		iv_duixiang_iknow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start button has three cases: nothing selected, gallery type "4" with its
				// tip check, or any other type.
				if (-1 == seletedIndex) {
					Toast.makeText(HealthExaminationActivityStep1new.this,"请选择一个对象开始体检！", Toast.LENGTH_SHORT).show();
				} else if ("4".equals(myHealthGallerytype)) {
					// 两个活动都未参加时，需打赏后才能查看结果
					boolean activity99 = SPUtil.get("sp_logininfo", "activity99", false);
					boolean activity365 = SPUtil.get("sp_logininfo", "activity365", false);
					// Either flag from the "sp_logininfo" preferences skips the payment dialog.
					if(activity99 || activity365) {
						checkHeightWeight();
					}else {
						showResult();
					}
				} else {
					addMedicalInfo();
				}
			}
		});
	}
	
	/**
	 * Needs a valid seletedIndex, which the start button's check provides; the caseId is read once
	 * for the request and again when the response arrives.
	 */
	private void addMedicalInfo() {
		HttpUtils.loadData(this, true, "medical-add",new HttpUtils.MyAsyncHttpResponseHandler(){
			
			@Override
			public void onMySuccess(JSONObject jsonObject) throws Exception {
				// The new medicalId from the server is passed to step 2 together with the caseId
				// and gallery type, so step 2 works on this record.
				medicalId = jsonObject.getString("medicalId");
				Intent intent = new Intent(HealthExaminationActivityStep1new.this, HealthExaminationActivityStep2.class);
				intent.putExtra("medicalId", medicalId);
				intent.putExtra("caseId", childsInfo.get(seletedIndex).get("caseId"));
				intent.putExtra("myHealthGallerytype", myHealthGallerytype);
				startActivity(intent);
			}
		},"caseId", childsInfo.get(seletedIndex).get("caseId"));
	}
	
	private void checkHeightWeight(){
		// Reached either directly when an activity flag is set, or after the tip payment
		// completes.
		HttpUtils.loadData(this, true, "heigthAndWeigt-medical",new HttpUtils.MyAsyncHttpResponseHandler(){
			
			@Override
			public void onMySuccess(JSONObject jsonObject) throws Exception {
				String url = jsonObject.optString("url");
				Intent intent = new Intent(HealthExaminationActivityStep1new.this,
						WebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("fromWhere", "HealthExaminationActivityStep1new");
				startActivity(intent);
				// This screen is finished, so going back from the web page does not return here.
				finish();
			}
		},"caseId", childsInfo.get(seletedIndex).get("caseId"));
	}

	private void loadChildsInfo(){
//		从服务器加载对象列表，显示
		HttpUtils.loadData(this,true,"case-list",new HttpUtils.MyAsyncHttpResponseHandler(){
			
			@Override
			public void onMySuccess(JSONObject jsonObject) throws Exception {
				// The list is rebuilt from scratch on each response; optString gives "" for any
				// missing key, so every map holds all six keys.
				childsInfo.clear();
				JSONArray array = jsonObject.getJSONArray("data");
				for(int i=0;i<array.length();i++) {
					JSONObject json = array.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("targetName", json.optString("targetName"));
					map.put("targetSex", json.optString("targetSex"));
					map.put("targetBirthday", json.optString("targetBirthday"));
					map.put("targetAge", json.optString("targetAge"));
					map.put("headImage", json.optString("headImage"));
					map.put("caseId", json.optString("caseId"));
					childsInfo.add(map);
				}
				adapter.setResouce(childsInfo);
				adapter.notifyDataSetChanged();
			}
		},"userId",getSharedPreferences("login", Activity.MODE_PRIVATE).getString("userId", ""));
	}

	private void deleteChildInfo(final String caseId) {
		DzDialog.Builder builder = new DzDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定删除吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		}).setPositiveButton(R.string.logout_notice, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The dialog closes before the delete request, so the request goes out only after
				// the user confirms.
				arg0.dismiss();
				// 请求服务器删除
				HttpUtils.loadData(HealthExaminationActivityStep1new.this, true,"case-del", new HttpUtils.MyAsyncHttpResponseHandler() {
					@Override
					public void onMySuccess(JSONObject jsonObject)throws Exception {
						Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
						// loadChildsInfo only sends the request, so both selection values below
						// are reset before the new list arrives.
						loadChildsInfo();
						seletedIndex = -1;
						adapter.mSelect = -1;
					}
				}, "caseId",caseId);
			}
		});
		Dialog dialog = builder.create(R.layout.dialog);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child screens change nothing.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		// 100 comes from the add button and 101 from a row's edit button; both reload the list and
		// take the adapter's highlight as the start target, so the start button uses the row still
		// shown as selected. Results for 102 are ignored.
		case 100:
			loadChildsInfo();
			seletedIndex = adapter.mSelect;
			break;
		case 101:
			loadChildsInfo();
			seletedIndex = adapter.mSelect;
			break;
		}
	}

	private void showResult(){
		DzDialog.Builder builder = new DzDialog.Builder(this);
		builder.setTitle("温馨提示").setMessage("打赏1元可查看体检结果哦");

		// The dialog_mind layout supplies the pay and cancel buttons looked up below.
		final Dialog dialog = builder.create(R.layout.dialog_mind);
		dialog.findViewById(R.id.bnt_mind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				payShowResult();
			}
		});
		dialog.findViewById(R.id.bnt_cancl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		// Neither back nor an outside touch closes this dialog, so the user must press pay or
		// cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

		private void payShowResult(){
			// Key/value pairs handed to the pay dialog: the sender's userId and style "3".
			String[] _params = new String[]{
					"sendUserId", SPUtil.get("sp_logininfo", "userId", ""),
					"style", "3"
			};
			mindPrice = "1";
			// With mindPrice "1" the title becomes "打赏1元，即可观看结果。"; the same title, prefixed "AN-",
			// is sent with the order record after payment.
			sendMindPayTitle = "打赏"+mindPrice+"元，即可观看结果。";
			calculateDialog = CommonUtil.getInstance().getPayDialog(this, sendMindPayTitle, mindPrice + "", "", onSendMindPayFinishListener, _params);
		}

	/**
	 * Each path closes the pay dialog if it is still showing; both success paths then continue to
	 * checkHeightWeight.
	 */
	private CommonUtil.OnPayFinishListener onSendMindPayFinishListener = new CommonUtil.OnPayFinishListener() {

		@Override
		public void onPaySuccess(final String paySource, String tradeNo,String unifyId) {
			// A normal payment is first recorded through "payOrder-add-new" with the trade data,
			// and the flow continues only once that request succeeds.
			HttpUtils.loadData(HealthExaminationActivityStep1new.this, true, "payOrder-add-new", new HttpUtils.MyAsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					if (calculateDialog != null && calculateDialog.isShowing()) {
						calculateDialog.dismiss();
					}
					checkHeightWeight();
				}
			},
					"sendUserId", SPUtil.get("sp_logininfo", "userId", ""),
					"receiverUserId", "",
					"price", mindPrice+"",
					"money", mindPrice+"",
					"title", "AN-"+sendMindPayTitle,
					"tradeSrouce", "1",
					"tradeNo", tradeNo,
					"tradeType", "3",
					"unifyId", unifyId,
					"paymentSource",paySource,
					"state", "1");
		}

		@Override
		public void onPaySureSuccess(String oderNum, String paySource,String tradeNo) {
			super.onPaySureSuccess(oderNum, paySource,tradeNo);
			if (calculateDialog != null && calculateDialog.isShowing()) {
				calculateDialog.dismiss();
			}
			checkHeightWeight();
		}

		@Override
		public void onPayFail(Context ctx) {
			if (calculateDialog != null && calculateDialog.isShowing()) {
				calculateDialog.dismiss();
			}
			showToast("支付失败，请重新支付");
		}
	};

	public class MyHealthAdapter extends AdaBase {
		/**
		 * Highlighted row, or -1 for none; the activity reads it back and resets it after add,
		 * edit and delete.
		 */
		int mSelect = -1; // 选中项
		public MyHealthAdapter(Context context) {
			super(context);
		}

		public void changeSelected(int positon) {
			// Picking the row that is already highlighted does nothing, which avoids a needless
			// redraw.
			if (positon == mSelect)
				return;
			mSelect = positon;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so only the row
			// at mSelect gets the highlight shown below.
			View view = View.inflate(context, R.layout.childs_info_item3, null);
			TextView rel_item_name = ViewHolder.get(view, R.id.rel_item_name);
			TextView rel_item_age = ViewHolder.get(view, R.id.rel_item_age);
			TextView tv_tijian_history = ViewHolder.get(view, R.id.tv_tijian_history);
			ImageView editBtn = ViewHolder.get(view, R.id.editBtn);
			ImageView rel_item_image = ViewHolder.get(view, R.id.rel_item_image);
			ImageView iv_healthexamination_item_bg = ViewHolder.get(view, R.id.iv_healthexamination_item_bg);
			RelativeLayout layout = ViewHolder.get(view, R.id.layout);
			
			rel_item_name.setText(childsInfo.get(position).get("targetName"));
			rel_item_age.setText(childsInfo.get(position).get("targetAge")+"岁");
			String headImage = childsInfo.get(position).get("headImage");
			// Only the exact value "男" gives the blue colours; any other value, including "",
			// gives the pink and red ones.
			if ("男".equals(childsInfo.get(position).get("targetSex"))) {
				layout.setBackgroundColor(Color.parseColor("#B4E7F0"));
				tv_tijian_history.setBackgroundColor(Color.parseColor("#00B5CE"));
			} else {
				layout.setBackgroundColor(Color.parseColor("#F8CED5"));
				tv_tijian_history.setBackgroundColor(Color.parseColor("#EB5A6F"));
			}
			if (position == mSelect) {
				if ("男".equals(childsInfo.get(position).get("targetSex"))) {
					iv_healthexamination_item_bg.setBackgroundResource(R.drawable.myfile_bg_blue);
					iv_healthexamination_item_bg.setVisibility(View.VISIBLE);
				} else {
					iv_healthexamination_item_bg.setBackgroundResource(R.drawable.myfile_bg_red);
					iv_healthexamination_item_bg.setVisibility(View.VISIBLE);
				}
			}
			// A row with no headImage URL shows the default face drawable; otherwise Picasso
			// scales the image to the view in RGB_565.
			if(!TextUtils.isEmpty(headImage)){
				Picasso.with(getApplicationContext()).load(headImage).fit().config(Bitmap.Config.RGB_565).into(rel_item_image);
			}else{
				rel_item_image.setImageResource(R.drawable.ex_face);
			}
			editBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The edit screen opens with the current values and caseId, and its OK result
					// comes back as request 101.
					Intent intent = new Intent(HealthExaminationActivityStep1new.this, AddChildInfoActivity.class);
					intent.putExtra("name", childsInfo.get(position).get("targetName"));
					intent.putExtra("sex", childsInfo.get(position).get("targetSex"));
					intent.putExtra("birthday", childsInfo.get(position).get("targetBirthday"));
					intent.putExtra("caseId", childsInfo.get(position).get("caseId"));
					startActivityForResult(intent, 101);
				}
			});
			tv_tijian_history.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HealthExaminationActivityStep1new.this,MedicalReportListActivity.class);
					intent.putExtra("caseId", childsInfo.get(position).get("caseId"));
					// The report list for this caseId opens as request 102, whose result
					// onActivityResult does not handle.
					startActivityForResult(intent, 102);
				}
			});
			return view;
		}

	}

}
