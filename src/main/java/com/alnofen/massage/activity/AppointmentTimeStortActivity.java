/*
 * Lets the user pick an appointment time slot at a store and hands the choice back to the calling
 * screen. With the "needChooseTechnician" extra false, it loads one technician's slots
 * ("technician-scheduTime2-list"). Otherwise it loads the store's slots ("scheduTime2-list") and
 * shows a technician strip. Each response refills three index-aligned lists: slot models, current
 * slot statuses and the server's original statuses. The grid adapter was given these same list
 * objects, so they are cleared and refilled in place. The day tabs and the refresh icon reload for
 * `date`, and the confirm button returns the chosen slot through setResult.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.adapter.TechnicianInfoAdapter;
import com.alnofen.massage.adapter.TimeGridadapter;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.model.ScheduTimeDataModel;
import com.alnofen.massage.model.TechnicianDataModel;
import com.alnofen.massage.util.DateUtils;
import com.alnofen.massage.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约时间
 * */
public class AppointmentTimeStortActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Labels for the three day tabs (today, tomorrow, the day after), plus the confirm button and
	 * the page title.
	 */
	private TextView iv_yuyuetime_ok , page_title, tv_today , tv_tomorrow , tv_aftertomorrow,
			tv_today_monthday , tv_tomorrow_monthday , tv_aftertomorrow_monthday;
	private GridView gv_yuyuetimes_gridview;
	
	/**
	 * Index-aligned with scheduTimeDatas; the grid adapter was built with this exact list object.
	 */
	private List<String> scheduTimeDatacontorl = new ArrayList<>();//时间点当前状态  1可预约 3选中
	/**
	 * Only cleanFocus_yuyuetime reads this, restoring it so that at most one slot holds "3" at a
	 * time.
	 */
	private List<String> scheduTimeDatacontorl_temp = new ArrayList<>();//服务端返回的原始状态，用于清除选中
	private List<TechnicianDataModel> technicianDatas = new ArrayList<>();
	private List<ScheduTimeDataModel> scheduTimeDatas = new ArrayList<>();
	
	/**
	 * Stays empty until initDateTime defaults it to today or a tab sets it; it is returned as
	 * "scheduDate".
	 */
	private String date  = "";
	/**
	 * Filled once from the first slot's nowDate, then kept; initDateTime uses it as the base for
	 * the day-after label.
	 */
	private String date_temp = "";
	private String TechnicianId = "";
	private String TechnicianName;
	private String schedulingId="";
	private String scheduTimeId = "";
	private String scheduTime = "";
	private String storeId;

	/**
	 * Set while scanning technicianDatas in initData and reset to false afterwards, so each
	 * response starts fresh.
	 */
	private Boolean ifhasTechnician = false;
	
	private ImageView  list;
	private LinearLayout ll_today,ll_tomorrow,ll_aftertomorrow;
	private HorizontalListView hlv_yuyuetime_listview;
	
	private TechnicianInfoAdapter technicianInfo_adapter;
	private TimeGridadapter timeadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_time_stort);
		// A missing "needChooseTechnician" extra counts as true, so by default the store-wide list
		// with technician choice is loaded.
		storeId = getIntent().getStringExtra("storeId");
		initView();
		if(!getIntent().getBooleanExtra("needChooseTechnician", true)){
			// An empty date makes loadSingleTechnicianInfo omit the "date" parameter from the
			// request.
			loadSingleTechnicianInfo("");//第一次加载
			// The request itself reads "technicianId" straight from the intent, so this field only
			// matters for the result sent back.
			TechnicianId = getIntent().getStringExtra("technicianId");
			findViewById(R.id.topLayout).setVisibility(View.GONE);
		}else{
			//第一次加载
			loadTechnicianInfo(DateUtils.getTodayDate(),storeId);
		}
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		page_title = (TextView)findViewById(R.id.page_title);
		page_title.setText("预约时间");
		list = (ImageView)findViewById(R.id.list);
		list.setVisibility(View.VISIBLE);
		list.setImageDrawable(getResources().getDrawable(R.drawable.refresh5));
		list.setScaleType(ImageView.ScaleType.CENTER);
		
		iv_yuyuetime_ok = (TextView)findViewById(R.id.iv_yuyuetime_ok);

		ll_today=(LinearLayout)findViewById(R.id.ll_today);
		ll_tomorrow=(LinearLayout)findViewById(R.id.ll_tomorrow);
		ll_aftertomorrow=(LinearLayout)findViewById(R.id.ll_aftertomorrow);
		tv_today=(TextView)findViewById(R.id.tv_today);
		tv_today_monthday=(TextView)findViewById(R.id.tv_today_monthday);
		tv_tomorrow=(TextView)findViewById(R.id.tv_tomorrow);
		tv_tomorrow_monthday=(TextView)findViewById(R.id.tv_tomorrow_monthday);
		tv_aftertomorrow=(TextView)findViewById(R.id.tv_aftertomorrow);
		tv_aftertomorrow_monthday=(TextView)findViewById(R.id.tv_aftertomorrow_monthday);
		
		// Today is highlighted at start to match the default date that initDateTime assigns.
		tv_today.setTextColor(Color.parseColor("#FC787D"));
		tv_today_monthday.setTextColor(Color.parseColor("#FC787D"));
		list.setOnClickListener(this);
		ll_today.setOnClickListener(this);
		ll_tomorrow.setOnClickListener(this);
		ll_aftertomorrow.setOnClickListener(this);
		iv_yuyuetime_ok.setOnClickListener(this);
		gv_yuyuetimes_gridview = (GridView) findViewById(R.id.gv_yuyuetimes_gridview);
		timeadapter = new TimeGridadapter(AppointmentTimeStortActivity.this, scheduTimeDatas, scheduTimeDatacontorl);
		gv_yuyuetimes_gridview.setAdapter(timeadapter);
		gv_yuyuetimes_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Restoring all statuses first clears any earlier selection. Example: statuses
				// [1,3,0], tapping index 0 first gives [1,1,0], then [3,1,0].
				cleanFocus_yuyuetime();
				// Only a "1" slot can be selected. Tapping another slot just clears the selection,
				// and the last ids stay in the fields. checkGridviewClicked then blocks
				// confirming.
				if("1".equals(scheduTimeDatacontorl.get(position))){//可点击
					scheduTimeDatacontorl.set(position, "3");//设置正在点击的布局状态 3为选中状态
					scheduTimeId = scheduTimeDatas.get(position).getScheduTimeId();
					scheduTime = scheduTimeDatas.get(position).getScheduTime();
					schedulingId = scheduTimeDatas.get(position).getSchedulingId();
				}
				timeadapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 获取技师指定日期各时间点是否可预约
	 */
	private void loadSingleTechnicianInfo(String date) {
		HttpUtils.MyAsyncHttpResponseHandler handler=new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject json) throws Exception {
				// All three lists are cleared together so their indexes stay aligned for the grid
				// and the click handler.
				scheduTimeDatas.clear();
				scheduTimeDatacontorl.clear();
				scheduTimeDatacontorl_temp.clear();

				JSONArray scheduArray = json.getJSONArray("scheduTimeData");
				for(int j=0;j<scheduArray.length();j++){
					JSONObject schedul_object = scheduArray.getJSONObject(j);
					ScheduTimeDataModel model = new ScheduTimeDataModel();
					// nowDate comes from the response's top level and is copied onto every slot
					// model.
					model.setNowDate(json.getString("nowDate"));
					model.setRed(schedul_object.getString("red"));
					model.setScheduTime(schedul_object.getString("scheduTime"));
					model.setScheduTimeId(schedul_object.getString("scheduTimeId"));
					if(schedul_object.has("schedulingId")){
						model.setSchedulingId(schedul_object.getString("schedulingId"));
					}
					scheduTimeDatas.add(model);

					// The "red" value seeds both the working statuses and the restore snapshot.
					scheduTimeDatacontorl.add(schedul_object.getString("red"));
					scheduTimeDatacontorl_temp.add(schedul_object.getString("red"));
				}

				// Only the first response with slots sets date_temp; later loads for other days
				// leave it unchanged.
				if("".equals(date_temp) && !scheduTimeDatas.isEmpty()){
					date_temp = scheduTimeDatas.get(0).getNowDate();
				}
				// A missing key makes getString throw, and onMySuccess lets the exception leave
				// before lintGrid runs.
				lintGrid();
			}
		};
		if(TextUtils.isEmpty(date)){
			// The trailing arguments are key/value pairs. The two calls differ only in whether
			// "date" is sent.
			HttpUtils.loadData(AppointmentTimeStortActivity.this,true,"technician-scheduTime2-list",handler,"userId",getIntent().getStringExtra("technicianId"),"storeId",storeId);
		}else{
			HttpUtils.loadData(AppointmentTimeStortActivity.this,true,"technician-scheduTime2-list",handler,"userId",getIntent().getStringExtra("technicianId"),"storeId",storeId,"date",date);
		}
	}

	private void loadTechnicianInfo(String date,String storeId) {
		HttpUtils.loadData(AppointmentTimeStortActivity.this,true,"scheduTime2-list", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject json) throws Exception {
				// The "mdEmployeeId" extra from the intent goes along with date and store.
				initData(json);// 初始化
			}
		},"date",date,"storeId",storeId,"mdEmployeeId",getIntent().getStringExtra("mdEmployeeId"));
	}

	/**
	 * Parses a store-wide response into the slot lists. If no current technician matches, it falls
	 * back to the first entry of technicianDatas, then rebuilds the strip and grid.
	 */
	private void initData(JSONObject json) {
		try {
			technicianDatas.clear();
			
			scheduTimeDatas.clear();
			scheduTimeDatacontorl.clear();
			scheduTimeDatacontorl_temp.clear();

			JSONArray scheduArray = json.getJSONArray("scheduTimeData");
			for(int j=0;j<scheduArray.length();j++){
				JSONObject schedul_object = scheduArray.getJSONObject(j);
				ScheduTimeDataModel model = new ScheduTimeDataModel();
				model.setRed(schedul_object.getString("red"));
				model.setScheduTime(schedul_object.getString("scheduTime"));
				model.setScheduTimeId(schedul_object.getString("scheduTimeId"));
				if(schedul_object.has("schedulingId")){
					model.setSchedulingId(schedul_object.getString("schedulingId"));
				}
				scheduTimeDatas.add(model);
				
				scheduTimeDatacontorl.add(schedul_object.getString("red"));
				scheduTimeDatacontorl_temp.add(schedul_object.getString("red"));
			}

			if("".equals(date_temp) && !scheduTimeDatas.isEmpty()){
				date_temp = scheduTimeDatas.get(0).getNowDate();
			}
			for(TechnicianDataModel technician : technicianDatas){
				if(TechnicianId.equals(technician.getTechnicianId())){
					ifhasTechnician = true;
				}
			}
			// The fallback applies when no technician is chosen or the chosen id was not found;
			// with an empty technicianDatas, TechnicianId stays as it is.
			if("".equals(TechnicianId) || !ifhasTechnician){//未选择技师或不存在此技师则默认选择第一位技师
				if(technicianDatas.size()>0){
					TechnicianId = technicianDatas.get(0).getTechnicianId();
				}
			}

			// Builds a new strip adapter with the current TechnicianId, so the highlighted
			// technician follows the latest choice.
			initList();
			ifhasTechnician = false;
			lintGrid();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the date labels and shows the confirm button only when some slot's server "red"
	 * value is "1". It then redraws the grid.
	 */
	protected void lintGrid() {

		initDateTime();
		if(!checkVisiableTime()){
			iv_yuyuetime_ok.setVisibility(View.GONE);
		}else{
			iv_yuyuetime_ok.setVisibility(View.VISIBLE);
		}

		timeadapter.notifyDataSetChanged();
	}

	private void initDateTime(){
		if("".equals(date)){
			date = DateUtils.getTodayDate();
		}
		tv_today_monthday.setText(DateUtils.getMMDDDate(DateUtils.getTodayDate()));
		tv_tomorrow_monthday.setText(DateUtils.getMMDDDate(DateUtils.getTomorrowDate()));
		// The day-after label is derived from date_temp, the server's first nowDate, not from the
		// device clock as the other two labels are.
		tv_aftertomorrow_monthday.setText(DateUtils.getMMDDDate(DateUtils.getstrTimeToday(date_temp, "aftertomorrow")));
	}

	protected void initList() {
		hlv_yuyuetime_listview = (HorizontalListView) findViewById(R.id.hlv_yuyuetime_listview);
		technicianInfo_adapter = new TechnicianInfoAdapter(AppointmentTimeStortActivity.this, technicianDatas, TechnicianId);
		hlv_yuyuetime_listview.setAdapter(technicianInfo_adapter);
		hlv_yuyuetime_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a technician reloads the slots for the currently selected date, and the
				// reload builds a new strip adapter through initData.
				TechnicianId = technicianDatas.get(position).getTechnicianId();
				loadTechnicianInfo(date,storeId);
			}
		});
	}

	protected void cleanFocus_yuyuetime(){
		// Done in place rather than by reassigning the field, because the grid adapter holds this
		// list object.
		scheduTimeDatacontorl.clear();
		scheduTimeDatacontorl.addAll(scheduTimeDatacontorl_temp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_today:
			cleanColor();
			tv_today.setTextColor(Color.parseColor("#FC787D"));
			tv_today_monthday.setTextColor(Color.parseColor("#FC787D"));

			date = DateUtils.getTodayDate();
			// The mode check is repeated in each branch, so tabs and refresh call the same loader
			// that onCreate chose.
			if(!getIntent().getBooleanExtra("needChooseTechnician", true)){
				loadSingleTechnicianInfo(date);
			}else{
				loadTechnicianInfo(date,storeId);
			}
			break;
		case R.id.ll_tomorrow:
			cleanColor();
			tv_tomorrow.setTextColor(Color.parseColor("#FC787D"));
			tv_tomorrow_monthday.setTextColor(Color.parseColor("#FC787D"));

			date =DateUtils.getTomorrowDate();
			if(!getIntent().getBooleanExtra("needChooseTechnician", true)){
				loadSingleTechnicianInfo(date);
			}else{
				loadTechnicianInfo(date,storeId);
			}
			break;
		case R.id.ll_aftertomorrow:
			cleanColor();
			tv_aftertomorrow.setTextColor(Color.parseColor("#FC787D"));
			tv_aftertomorrow_monthday.setTextColor(Color.parseColor("#FC787D"));

			date = DateUtils.getAfterTomorrowDate();
			if(!getIntent().getBooleanExtra("needChooseTechnician", true)){
				loadSingleTechnicianInfo(date);
			}else{
				loadTechnicianInfo(date,storeId);
			}
			break;
		case R.id.iv_yuyuetime_ok://设置完成，返回上一activity
			// Confirming needs a slot in state "3"; otherwise a toast asks the user to pick a
			// time.
			if(checkGridviewClicked()){
				if(!getIntent().getBooleanExtra("needChooseTechnician", true)){
					TechnicianName = getIntent().getStringExtra("technicianName");
				}else{
					// In store-wide mode the name is looked up in the loaded technician list; if
					// there is no match the name is "".
					TechnicianName = findTechnicianNameByTechnicianId(TechnicianId);
				}
				// The intent only carries the extras for setResult; finish() then returns them to
				// the caller.
				Intent intent = new Intent(this, MakeOrderActivity.class);
				intent.putExtra("scheduTimeId", scheduTimeId);
				intent.putExtra("scheduDate", date);
				intent.putExtra("scheduTime", scheduTime);
				intent.putExtra("technicianId", TechnicianId);
				intent.putExtra("schedulingId", schedulingId);
				intent.putExtra("TechnicianName", TechnicianName);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				Toast.makeText(this, "请选择一个预约时间!!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.list:
			if(!getIntent().getBooleanExtra("needChooseTechnician", true)){
				loadSingleTechnicianInfo(date);
			}else{
				loadTechnicianInfo(date,storeId);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Scans all entries without stopping early, so the last matching entry's nickname wins; the
	 * result is "" when none match.
	 */
	private String findTechnicianNameByTechnicianId(String TechnicianId2) {
		String nickName = "";
		for(int i = 0 ; i < technicianDatas.size() ; i++){
			if(TechnicianId2.equals(technicianDatas.get(i).getTechnicianId())){
				nickName = technicianDatas.get(i).getTechnicianNickName();
			}
		}
		return nickName;
	}

	/**
	 * Reports whether any slot in the working status list is selected ("3").
	 */
	private boolean checkGridviewClicked() {
		boolean ifGridviewgClicked = false;

		for(int i = 0 ; i < scheduTimeDatacontorl.size() ; i++){
			String contorlT = scheduTimeDatacontorl.get(i);
			if("3".equals(contorlT)){//存在正在点击的预约时间
				ifGridviewgClicked = true;
			}
		}
		return ifGridviewgClicked;
	}
	
	/**
	 * Checks the model's server value, not the working list, so a selection cannot hide the
	 * confirm button.
	 */
	private boolean checkVisiableTime() {
		boolean ifhasvisiableTime = false;
		for(int i = 0 ; i < scheduTimeDatas.size() ; i++){
			String contorlT = scheduTimeDatas.get(i).getRed();
			if("1".equals(contorlT)){//存在可点击的时间
				ifhasvisiableTime = true;
			}
		}
		return ifhasvisiableTime;
	}

	/**
	 * Resets all six tab labels to black before one tab is highlighted.
	 */
	private void cleanColor() {
		tv_today.setTextColor(Color.parseColor("#000000"));
		tv_today_monthday.setTextColor(Color.parseColor("#000000"));
		tv_tomorrow.setTextColor(Color.parseColor("#000000"));
		tv_tomorrow_monthday.setTextColor(Color.parseColor("#000000"));
		tv_aftertomorrow.setTextColor(Color.parseColor("#000000"));
		tv_aftertomorrow_monthday.setTextColor(Color.parseColor("#000000"));
	}
}
