/*
 * Shows a member's health archive: a horizontal strip of archived persons on top and, below it,
 * either service records (tab 1) or health examination reports (tab 2), grouped into one row per
 * date. onCreate wires the views and calls getDate, which fetches the person list and the initial
 * service records. Tapping a person or a tab stores caseId or type in fields and calls
 * getItemDate, which refetches for the chosen tab. Both fetch paths feed addServiceMapData, which
 * rebuilds the grouped lists in place, and MyInfoAdapter draws whichever grouped list it was last
 * given. The header rows open deposit records or personal info, passing member fields saved from
 * the first response.
 */
package com.alnofen.massage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.solnonix.masterhealth.HealthExaminationActivityStep6;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.model.CaseMapData;
import com.alnofen.massage.model.HealthExaminationRecordsData;
import com.alnofen.massage.model.HealthExaminationRecordsOrganizedData;
import com.alnofen.massage.model.MyFileData;
import com.alnofen.massage.model.ServiceMapData;
import com.alnofen.massage.model.ServiceMapOrganizedData;
import com.alnofen.massage.util.AdaBase;
import com.alnofen.massage.util.JsonUtil;
import com.alnofen.massage.widget.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All fetched data and the grouping's working state live in fields shared by the network
 * callbacks, addServiceMapData and both inner adapters.
 */
public class MyFileActivity extends BaseActivity implements View.OnClickListener{

	private HorizontalListView base_lv;
	private MyFileAdapter adapter;
	private RadioGroup tabGroup;
	
	//历史档案
	private ListView filelv;
	private MyInfoAdapter fileadapter;
	/**
	 * Scratch reference that MyFileAdapter.getView reassigns for each row, so it holds whichever
	 * person was bound last.
	 */
	private CaseMapData mapdata;
	
	private MyFileData FileDate;
	
	private List<CaseMapData> mapdatalist = new ArrayList<CaseMapData>();		// 档案人员list
	private List<ServiceMapData> serviceMaplist = new ArrayList<ServiceMapData>();	// 下面列表list
	private ServiceMapData serviceMapdata;
	
	private List<ServiceMapOrganizedData> serviceMapOrganizedlist = new ArrayList<ServiceMapOrganizedData>();
	/**
	 * Scratch reference that MyInfoAdapter.getView reassigns to the service date group it is
	 * binding.
	 */
	private ServiceMapOrganizedData serviceMapOrganizedData;
	/**
	 * While addServiceMapData runs, this and serviceMaplisttemp2 point at the most recently opened
	 * date group, so later entries with the same date join that group.
	 */
	private ServiceMapOrganizedData serviceMapOrganizedData2;
	private List<ServiceMapData> serviceMaplisttemp2;		// 当前日期分组的服务项目list
	
	/**
	 * healthExaminationRecordsOrganizedData is the report group being bound in MyInfoAdapter;
	 * HealthExaminationRecordsOrganizedData2 is the latest report group opened during grouping.
	 */
	private HealthExaminationRecordsOrganizedData healthExaminationRecordsOrganizedData;
	private HealthExaminationRecordsOrganizedData HealthExaminationRecordsOrganizedData2;
	
	/**
	 * Read by getItemDate to choose the request; addServiceMapData has a parameter of the same
	 * name that shadows this field.
	 */
	private int type = 0;		// 上面tab1 or tab2
	private int page = 1;		// 页数
	private int totalPage = 1;	// 总页数
	/**
	 * Null until getDate's response names the first person, then replaced on each strip tap;
	 * getItemDate sends it as caseId.
	 */
	private String caseId;		// 当前选中档案的标识
	private String hyMemberId;	// 会员ID
	private String phone;		// 电话
	private String blance;		// 余额
	private String name;		// 姓名
	private String account;		// 账号
	
	private List<Map<String,String>> healthExaminationRecords = new ArrayList<Map<String,String>>();  // 体检报告json数据用于基本整理
	private List<HealthExaminationRecordsData> healthExaminationRecordsDatas = new ArrayList<HealthExaminationRecordsData>();  // 体检报告的list
	private List<HealthExaminationRecordsData> healthExaminationRecordsDatas2;	// 体检报告的list
	private List<HealthExaminationRecordsOrganizedData> healthExaminationRecordsOrganizedDatalist = new ArrayList<HealthExaminationRecordsOrganizedData>();	// 体检报告的整理过后后的list
	/**
	 * Both flags are false while the first group is still being filled and turn true once a second
	 * group exists; each grouping pass resets its own flag first.
	 */
	private boolean ishealthExaminationNew = false;		// 体检报告中是否有了新的时间
	private boolean isserviceMapNew = false;			// 时间判定
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfile);
		
		base_lv = (HorizontalListView) findViewById(R.id.baseinfo_listview);
		// The person strip; its adapter keeps the selected position that drives the highlight
		// overlay.
		adapter=new MyFileAdapter(this);
		base_lv.setAdapter(adapter);
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.rl_deposit_records).setOnClickListener(this);
		findViewById(R.id.rl_person_info).setOnClickListener(this);	
		TextView title_page = (TextView) findViewById(R.id.page_title);	
		title_page.setText("健康档案");
		
		filelv = (ListView) findViewById(R.id.filelv);
		// One adapter serves both tabs; the list passed to setResouce decides which kind of row it
		// draws.
		fileadapter = new MyInfoAdapter(this);
		filelv.setAdapter(fileadapter);
		LinearLayoutManager ll = new LinearLayoutManager(this);
		ll.setOrientation(LinearLayoutManager.HORIZONTAL);
		
		// The service tab is marked as current before the first load, matching getDate, which
		// always groups its result as services.
		type = 1;
		getDate();
		base_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The highlight moves first, then caseId is replaced and the current tab is
				// reloaded; the immediate notifyDataSetChanged redraws the old rows until the
				// response rebuilds the list.
				adapter.changeSelected(position);
				caseId = mapdatalist.get(position).getCaseId();
				getItemDate();
				fileadapter.notifyDataSetChanged();
			}
		});
		
		filelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				
			}
		});
		
		tabGroup = (RadioGroup) findViewById(R.id.tabgroup);	
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two known tab ids change type; any other id leaves type as it was and
				// sends no request.
				switch (checkedId) {
				case R.id.archive_store_List:
					type = 1;
					getItemDate();
					break;
				case R.id.archive_examination_List:
					type = 2;
					getItemDate();
					break;
				}	
			}
		});
	}
	
	// 档案的第一层数据
	public void getDate(){
		// Requests case-reservation-index with only the userId saved under the login preferences,
		// or an empty string if none is stored.
		HttpUtils.loadData(this, true, "case-reservation-index", new HttpUtils.MyAsyncHttpResponseHandler() {
	        @Override
	        public void onMySuccess(JSONObject response)throws Exception {
	        	// getString throws when a key is absent, so a partial response leaves the later
	        	// fields unset; onClick passes these values on as intent extras.
	        	hyMemberId = response.getString("hyMemberId");
	            
	            phone = response.getString("phone");
	            blance = response.getString("blance");
	            name = response.getString("name");
	            account = response.getString("account");
	        }
	        
	        @Override
	        public void onMySuccess(String response) throws Exception {
	        	FileDate = JsonUtil.jsonEntity(response, MyFileData.class);
	        	mapdatalist = FileDate.getCaseMapData();
	        	// With no persons, caseId keeps its previous value, null on the first load, and
	        	// later getItemDate calls send that value.
	        	if (mapdatalist.size() > 0) {
	        		caseId = mapdatalist.get(0).getCaseId();
				}
        		adapter.setResouce(mapdatalist);
        		adapter.notifyDataSetChanged();
        		// serviceMaplist must be assigned before addServiceMapData(1), because the
        		// grouping reads it; the list adapter is then pointed at the grouped list the call
        		// refilled.
        		serviceMaplist = FileDate.getCaseServiceMapData();
        		addServiceMapData(1);
        		fileadapter.setResouce(serviceMapOrganizedlist);
        		fileadapter.notifyDataSetChanged();
	        }

	    },"userId",getSharedPreferences("login",MODE_PRIVATE).getString("userId", ""));
	}
	
	// 档案的item的数据
	public void getItemDate(){
		// Same endpoint as getDate, now scoped by caseId; unlike getDate it does not reset caseId
		// or the strip's selected position while the person list is replaced.
		if (1 == type) {
			HttpUtils.loadData(this, true, "case-reservation-index", new HttpUtils.MyAsyncHttpResponseHandler() {
		        @Override
		        public void onMySuccess(JSONObject response)throws Exception {
		        }
		        
		        @Override
		        public void onMySuccess(String response) throws Exception {
		        	FileDate = JsonUtil.jsonEntity(response, MyFileData.class);
		        	mapdatalist = FileDate.getCaseMapData();
	        		adapter.setResouce(mapdatalist);
	        		adapter.notifyDataSetChanged();
	        		serviceMaplist = FileDate.getCaseServiceMapData();
	        		addServiceMapData(1);
	        		fileadapter.setResouce(serviceMapOrganizedlist);
	        		fileadapter.notifyDataSetChanged();
		        }
		        
		    },"userId",getSharedPreferences("login",MODE_PRIVATE).getString("userId", ""),"caseId",caseId);
		} else if (2 == type) {
			// The report tab reads only the JSON form of the response; the string callback is left
			// empty.
			HttpUtils.loadData(this, true, "medical-report-list-new", new HttpUtils.MyAsyncHttpResponseHandler() {
				@Override
		        public void onMySuccess(JSONObject response)throws Exception {
		        	// The raw list is cleared before totalPage is parsed, so if parseInt throws on
		        	// an absent or non-numeric value, the raw list stays empty and the grouped
		        	// list keeps its old content.
		        	healthExaminationRecords.clear();
		        	totalPage = Integer.parseInt(response.optString("totalPage"));
		            JSONArray array = response.getJSONArray("data");
		            // Each report is flattened into a map of five strings; optString gives an
		            // empty string for any absent key.
		            for (int i = 0; i < array.length(); i++) {
		                JSONObject jsobject = array.getJSONObject(i);
		                Map<String, String> map = new HashMap<String, String>();
		                map.put("point", jsobject.optString("point"));
		                map.put("medicalId", jsobject.optString("medicalId"));
		                map.put("resultZhanShi", jsobject.optString("resultZhanShi"));
		                map.put("medicalDate", jsobject.optString("medicalDate"));
		                map.put("medicalTime", jsobject.optString("medicalTime"));
		                healthExaminationRecords.add(map);
		            }
		            
	        		// The parsed maps become date groups, and the adapter is switched to the
	        		// report group list so its identity check picks report rows.
	        		addServiceMapData(2);
	        		fileadapter.setResouce(healthExaminationRecordsOrganizedDatalist);
	        		fileadapter.notifyDataSetChanged();
			        }
			        
				@Override
				public void onMySuccess(String response) throws Exception {
					
				}
			}, "caseId", caseId, "page", "1");			
		}
	}
	
	@Override
	public void onClick(View view) {
		// Until getDate's JSON callback has run, the member fields are null, so the extras are
		// sent as null.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		    // 跳转到 存取记录页面
		case R.id.rl_deposit_records:
			intent = new Intent(this,DepositrecordsActivity.class);
			intent.putExtra("hyMemberId",hyMemberId);
			startActivity(intent);				
			break;
			// 跳转到 个人信息页面
		case R.id.rl_person_info:
			intent = new Intent(this,ArchiveUserInfoActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("blance", blance);
			intent.putExtra("name", name);
			intent.putExtra("account", account);
			startActivity(intent);				
			break;
		}			
	}
	
	
	/**
	 * 
	 *  把服务项目list 重新整理一遍便于listview显示
	 *  type 1:服务项目   2：体检报告
	 */
	private void addServiceMapData(int type) {
		// Groups runs of adjacent entries that share a date, keeping input order; entries with the
		// same date that are not adjacent start separate groups. The parameter, not the field
		// type, picks the branch. Dates A,A,B,B,A give three groups: A with 2, B with 2, A with 1.
		if (1 == type) {
			// The grouped list is cleared and refilled rather than replaced, which keeps it the
			// same object the adapter compares against by reference.
			serviceMapOrganizedlist.clear();
			isserviceMapNew = false;
			// An empty source list leaves the grouped list empty, so the tab shows no rows.
			if (serviceMaplist.size() > 0) {
				// 复制第一条数据，作为第一个日期分组
				ServiceMapData serviceMapData = new ServiceMapData();
				serviceMapData.setTimes(serviceMaplist.get(0).getTimes());
				serviceMapData.setCreatTime(serviceMaplist.get(0).getCreatTime());
				serviceMapData.setPrice(serviceMaplist.get(0).getPrice());
				serviceMapData.setMdServiceName(serviceMaplist.get(0).getMdServiceName());
				serviceMapData.setHyServiceId(serviceMaplist.get(0).getHyServiceId());
				serviceMapData.setScheduTimes(serviceMaplist.get(0).getScheduTimes());
				serviceMapData.setHyServiceTimeId(serviceMaplist.get(0).getHyServiceTimeId());
				
				ServiceMapOrganizedData serviceMapOrganizedDataTemp = new ServiceMapOrganizedData();
				serviceMapOrganizedDataTemp.setTv_myfile_service_date(serviceMaplist.get(0).getCreatTime());
				List<ServiceMapData> serviceMaplisttemp = new ArrayList<ServiceMapData>();
				serviceMaplisttemp.add(serviceMapData);
				serviceMapOrganizedDataTemp.setCaseServiceMapData(serviceMaplisttemp);
				serviceMapOrganizedlist.add(serviceMapOrganizedDataTemp);				
				
				// Trace for A,A,B,B,A: i=1 matches A with the flag false, so it joins the first
				// group; i=2 opens group B and sets the flag; i=3 matches B and goes to
				// serviceMaplisttemp2; i=4 differs from B and opens a new A group.
				for (int i = 1; i < serviceMaplist.size(); i++) {	// 循环数组	
					// 判断是否为同一天  	
					if(serviceMapOrganizedlist.get(serviceMapOrganizedlist.size() - 1).getTv_myfile_service_date().equals(serviceMaplist.get(i).getCreatTime())){
						// 复制当前这条数据
						ServiceMapData serviceMapData2 = new ServiceMapData();
						serviceMapData2.setTimes(serviceMaplist.get(i).getTimes());
						serviceMapData2.setCreatTime(serviceMaplist.get(i).getCreatTime());
						serviceMapData2.setPrice(serviceMaplist.get(i).getPrice());
						serviceMapData2.setMdServiceName(serviceMaplist.get(i).getMdServiceName());
						serviceMapData2.setHyServiceId(serviceMaplist.get(i).getHyServiceId());
						serviceMapData2.setScheduTimes(serviceMaplist.get(i).getScheduTimes());
						serviceMapData2.setHyServiceTimeId(serviceMaplist.get(i).getHyServiceTimeId());
						// 如果是继续同一天，则加入当前最后一个分组的list
						if (isserviceMapNew == false) {
							serviceMaplisttemp.add(serviceMapData2);
							// Resetting the same list on the group object keeps the group pointing
							// at the list that was just extended.
							serviceMapOrganizedDataTemp.setCaseServiceMapData(serviceMaplisttemp);
						}else {
							serviceMaplisttemp2.add(serviceMapData2);	
							serviceMapOrganizedData2.setCaseServiceMapData(serviceMaplisttemp2);
						}
						
					}else {
						// 当不属于同一天时，创建一个新的个单独的list，用于重新赋值
						ServiceMapData serviceMapData3 = new ServiceMapData();	
						serviceMapData3.setTimes(serviceMaplist.get(i).getTimes());
						serviceMapData3.setCreatTime(serviceMaplist.get(i).getCreatTime());
						serviceMapData3.setPrice(serviceMaplist.get(i).getPrice());
						serviceMapData3.setMdServiceName(serviceMaplist.get(i).getMdServiceName());
						serviceMapData3.setHyServiceId(serviceMaplist.get(i).getHyServiceId());
						serviceMapData3.setScheduTimes(serviceMaplist.get(i).getScheduTimes());
						serviceMapData3.setHyServiceTimeId(serviceMaplist.get(i).getHyServiceTimeId());
						
						// The new group becomes the current last group, so the next matching entry
						// is added through serviceMaplisttemp2.
						serviceMapOrganizedData2 = new ServiceMapOrganizedData();	// 建立一个新的对象
						serviceMapOrganizedData2.setTv_myfile_service_date(serviceMaplist.get(i).getCreatTime());
						serviceMaplisttemp2 = new ArrayList<ServiceMapData>();
						serviceMaplisttemp2.add(serviceMapData3);
						serviceMapOrganizedData2.setCaseServiceMapData(serviceMaplisttemp2);
						serviceMapOrganizedlist.add(serviceMapOrganizedData2);	
						
						isserviceMapNew = true;
					}
				}
			
			}
		}else if(2 == type){
			// Same grouping as the service branch, keyed on medicalDate; the report list is
			// cleared in place for the adapter's reference check.
			healthExaminationRecordsOrganizedDatalist.clear();
			ishealthExaminationNew = false;
			if (healthExaminationRecords.size() > 0) {
				// Five map values are copied into a data object; an absent key gives null and an
				// empty API field gives an empty string.
				HealthExaminationRecordsData healthExaminationRecordsData = new HealthExaminationRecordsData();
				healthExaminationRecordsData.setMedicalDate(healthExaminationRecords.get(0).get("medicalDate"));		
				healthExaminationRecordsData.setMedicalId(healthExaminationRecords.get(0).get("medicalId"));
				healthExaminationRecordsData.setMedicalTime(healthExaminationRecords.get(0).get("medicalTime"));
				healthExaminationRecordsData.setPoint(healthExaminationRecords.get(0).get("point"));
				healthExaminationRecordsData.setResultZhanShi(healthExaminationRecords.get(0).get("resultZhanShi"));
				HealthExaminationRecordsOrganizedData healthExaminationRecordsOrganizedData1 = new HealthExaminationRecordsOrganizedData();
				healthExaminationRecordsOrganizedData1.setExaminationDate(healthExaminationRecords.get(0).get("medicalDate"));
				List<HealthExaminationRecordsData> healthExaminationRecordsDatas1 = new ArrayList<HealthExaminationRecordsData>();
				healthExaminationRecordsDatas1.add(healthExaminationRecordsData);
				healthExaminationRecordsOrganizedData1.setHealthExaminationRecordsDatas(healthExaminationRecordsDatas1);
				healthExaminationRecordsOrganizedDatalist.add(healthExaminationRecordsOrganizedData1);
				
				for (int i = 1; i < healthExaminationRecords.size(); i++) {
					// Trace for dates D1,D1,D2: i=1 matches D1 and, with the flag false, joins the
					// first group; i=2 opens a D2 group and sets the flag.
					if(healthExaminationRecordsOrganizedDatalist.get(healthExaminationRecordsOrganizedDatalist.size() - 1).getExaminationDate().equals(healthExaminationRecords.get(i).get("medicalDate"))){
						HealthExaminationRecordsData healthExaminationRecordsData2 = new HealthExaminationRecordsData();
						healthExaminationRecordsData2.setResultZhanShi(healthExaminationRecords.get(i).get("resultZhanShi"));
						healthExaminationRecordsData2.setPoint(healthExaminationRecords.get(i).get("point"));
						healthExaminationRecordsData2.setMedicalTime(healthExaminationRecords.get(i).get("medicalTime"));
						healthExaminationRecordsData2.setMedicalDate(healthExaminationRecords.get(i).get("medicalDate"));
						healthExaminationRecordsData2.setMedicalId(healthExaminationRecords.get(i).get("medicalId"));
						// With the flag set, a same-date report goes to the latest group, held in
						// HealthExaminationRecordsOrganizedData2.
						if (ishealthExaminationNew == false) {
							healthExaminationRecordsDatas1.add(healthExaminationRecordsData2);
							healthExaminationRecordsOrganizedData1.setHealthExaminationRecordsDatas(healthExaminationRecordsDatas1);
						}else {
							healthExaminationRecordsDatas2.add(healthExaminationRecordsData2);	
							HealthExaminationRecordsOrganizedData2.setHealthExaminationRecordsDatas(healthExaminationRecordsDatas2);
						}
					}else {
						HealthExaminationRecordsData healthExaminationRecordsData3 = new HealthExaminationRecordsData();
						healthExaminationRecordsData3.setResultZhanShi(healthExaminationRecords.get(i).get("resultZhanShi"));
						healthExaminationRecordsData3.setPoint(healthExaminationRecords.get(i).get("point"));
						healthExaminationRecordsData3.setMedicalTime(healthExaminationRecords.get(i).get("medicalTime"));
						healthExaminationRecordsData3.setMedicalDate(healthExaminationRecords.get(i).get("medicalDate"));
						healthExaminationRecordsData3.setMedicalId(healthExaminationRecords.get(i).get("medicalId"));
						// The new group and its list become the current last group for the
						// iterations that follow.
						HealthExaminationRecordsOrganizedData2 = new HealthExaminationRecordsOrganizedData();
						HealthExaminationRecordsOrganizedData2.setExaminationDate(healthExaminationRecords.get(i).get("medicalDate"));
						healthExaminationRecordsDatas2 = new ArrayList<HealthExaminationRecordsData>();
						healthExaminationRecordsDatas2.add(healthExaminationRecordsData3);
						HealthExaminationRecordsOrganizedData2.setHealthExaminationRecordsDatas(healthExaminationRecordsDatas2);
						healthExaminationRecordsOrganizedDatalist.add(HealthExaminationRecordsOrganizedData2);
						
						ishealthExaminationNew = true;
					}	
				}
			
			}
		}
	}
	
	/**
	 *
	 * 个人基本信息的adapter
	 * 
	 */
	public class MyFileAdapter extends AdaBase{
		/**
		 * Binds each archived person as a tile in the horizontal strip; the data comes from the
		 * list given to setResouce.
		 */
		public MyFileAdapter(Context context) {
			super(context);
		}
		
		@SuppressLint({ "ViewHolder", "InflateParams" }) 
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored, so no state from an
			// earlier row carries over.
			View view = View.inflate(context, R.layout.activity_myfile_list_item, null);
			RelativeLayout  layout = (RelativeLayout) view.findViewById(R.id.layout);              // 背景
			ImageView mImg = (ImageView) view.findViewById(R.id.rel_item_image);                   // 头像
			ImageView iv_myfile_item_bg = (ImageView) view.findViewById(R.id.iv_myfile_item_bg);   // 透明背景
			TextView mTv_name = (TextView) view.findViewById(R.id.rel_item_name);                  // 文字名字
			TextView mTv_age = (TextView) view.findViewById(R.id.rel_item_age);                    // 文字年龄
			ImageView mEdit = (ImageView) view.findViewById(R.id.editBtn);
			// The edit button in the shared item layout is always hidden on this screen.
			mEdit.setVisibility(View.GONE);
			mapdata = (CaseMapData) list.get(position);
			mTv_name.setText(mapdata.getTargetName());
			// The age is shown with the 岁 suffix, as in "30岁"; a null age shows as "null岁".
			mTv_age.setText(mapdata.getTargetAge() + "岁");
			// A null or empty head image URL falls back to the store default picture; otherwise
			// Picasso loads it asynchronously into the tile.
			if (!TextUtils.isEmpty(mapdata.getHeadImage())) {
				Picasso.with(context).load(mapdata.getHeadImage()).into(mImg);
			} else {
				mImg.setImageResource(R.drawable.store_defaultpic);
			}

			// Only an exact "男" gets the blue background; every other value, null included, gets
			// pink.
			if ("男".equals(mapdata.getTargetSex())) {
				layout.setBackgroundColor(Color.parseColor("#B4E7F0"));
			} else {
				layout.setBackgroundColor(Color.parseColor("#F8CED5"));
			}
			
			// The overlay is set only for the selected tile, in the color that matches the tile's
			// background.
			if (position == mSelect) {
				if ("男".equals(mapdata.getTargetSex())) {
					iv_myfile_item_bg.setBackgroundResource(R.drawable.myfile_bg_blue);
					iv_myfile_item_bg.setVisibility(View.VISIBLE);
				} else {
					iv_myfile_item_bg.setBackgroundResource(R.drawable.myfile_bg_red);
					iv_myfile_item_bg.setVisibility(View.VISIBLE);
				}
			}
			return view;
		}

		/**
		 * Starts at 0, matching getDate, which takes the first person's caseId.
		 */
		int mSelect = 0;   //选中项
		/**
		 * Selecting the tile that is already selected triggers no redraw.
		 */
		public void changeSelected(int positon) { //刷新方法
			if (positon != mSelect){
				mSelect = positon;
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 *  
	 *  下面的adapter的item
	 */
	public class MyInfoAdapter extends AdaBase{

		public MyInfoAdapter(Context context) {
			super(context);
		}
		
	    @SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {	
			// Each call inflates a new date row, so the child entries added below never pile up
			// across redraws.
			View view = LayoutInflater.from(context).inflate(R.layout.myfile_list_info2, null);
			TextView tv_myfile_date = (TextView) view.findViewById(R.id.tv_myfile_date);                         // 文字
			LinearLayout ll_myfile_listitem_cirhead = (LinearLayout) view.findViewById(R.id.ll_myfile_listitem_cirhead);
			
			 final LinearLayout ll_deposit_listitem = (LinearLayout) view.findViewById(R.id.ll_deposit_listitem); 			
			 // The first date row hides the ll_myfile_listitem_cirhead layout.
			 if (position == 0) {
				ll_myfile_listitem_cirhead.setVisibility(View.INVISIBLE);
			}
			 
			// The row kind is chosen by reference identity, which works because addServiceMapData
			// refills both grouped lists in place instead of replacing them.
			if (list == serviceMapOrganizedlist){
				serviceMapOrganizedData = serviceMapOrganizedlist.get(position);
				tv_myfile_date.setText(serviceMapOrganizedData.getTv_myfile_service_date());
				if (serviceMapOrganizedData.getCaseServiceMapData().size() > 0) {
					// One child view per service on that date is added under the date, each
					// showing the service name, price with 元, and scheduled times.
					for (int count = 0 ; count < serviceMapOrganizedData.getCaseServiceMapData().size();count++) {
						// The loop index is copied into a final local so each click listener keeps
						// its own entry index.
						final  int temp = count;
						View view2 = LayoutInflater.from(context).inflate(R.layout.myfile_list_info_add, null);
						TextView tv_myfile_service_name = (TextView) view2.findViewById(R.id.tv_myfile_service_name);                         // 文字
						TextView tv_myfile_service_money = (TextView) view2.findViewById(R.id.tv_myfile_service_money);                         // 文字
						TextView tv_myfile_service_time = (TextView) view2.findViewById(R.id.tv_myfile_service_time);                         // 文字
						tv_myfile_service_name.setText(serviceMapOrganizedData.getCaseServiceMapData().get(count).getMdServiceName());
						tv_myfile_service_money.setText(serviceMapOrganizedData.getCaseServiceMapData().get(count).getPrice() + "元");
						tv_myfile_service_time.setText(serviceMapOrganizedData.getCaseServiceMapData().get(count).getScheduTimes());
						ll_deposit_listitem.addView(view2);
						view2.setOnClickListener(new View.OnClickListener() {	
							@Override
							public void onClick(View v) {														
								Intent intent = new Intent(MyFileActivity.this, FileDetailActivity.class);
								// The id is read from the live list at click time using the row
								// position and child index, so it reflects the list contents when
								// tapped.
								intent.putExtra("hyServiceTimeId", serviceMapOrganizedlist.get(position).getCaseServiceMapData().get(temp).getHyServiceTimeId());	// 跳转到详情
								startActivity(intent);
							}
						});
					}
				}
			}else if(list == healthExaminationRecordsOrganizedDatalist){
				// Report rows follow the same pattern: the date header first, then one child view
				// per report on that date.
				healthExaminationRecordsOrganizedData = healthExaminationRecordsOrganizedDatalist.get(position);
				tv_myfile_date.setText(healthExaminationRecordsOrganizedData.getExaminationDate());
				if (healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().size() > 0) {
					for (int count = 0 ; count < healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().size(); count++) {
						final  int temp = count;
						View view2 = LayoutInflater.from(context).inflate(R.layout.myfile_list_info_add_healthexamination, null);
						TextView tv_myfile_health_examination_date = (TextView) view2.findViewById(R.id.tv_myfile_health_examination_date);                         // 文字
						TextView tv_myfile_resultZhanShi = (TextView) view2.findViewById(R.id.tv_myfile_resultZhanShi);                         // 文字
						TextView tv_myfile_point = (TextView) view2.findViewById(R.id.tv_myfile_point);                         // 文字
						tv_myfile_health_examination_date.setText(healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().get(count).getMedicalDate());
						tv_myfile_resultZhanShi.setText(healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().get(count).getResultZhanShi());
						// point is parsed as a float and cut off to a whole number, so "87.6"
						// shows as "87分". An empty or non-numeric point is shown as it is,
						// without the unit.
						String point = healthExaminationRecordsOrganizedData.getHealthExaminationRecordsDatas().get(count).getPoint();
						try {
							tv_myfile_point.setText((int)Float.parseFloat(point) + "分");
						} catch (NumberFormatException e) {
							tv_myfile_point.setText(point);
						}
						ll_deposit_listitem.addView(view2);
						view2.setOnClickListener(new View.OnClickListener() {	
							@Override
							public void onClick(View v) {														
								Intent intent = new Intent(MyFileActivity.this, HealthExaminationActivityStep6.class);
								// The report's medicalId is looked up at click time and passed to
								// the detail screen.
								intent.putExtra("medicalId", healthExaminationRecordsOrganizedDatalist.get(position).getHealthExaminationRecordsDatas().get(temp).getMedicalId());	// 跳转到详情
								startActivity(intent);
							}
						});
					}
				}
			}
			return view;
		}
	}
}
