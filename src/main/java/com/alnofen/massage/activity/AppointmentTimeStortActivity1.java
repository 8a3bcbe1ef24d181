/*
 * Lets the user pick an appointment day and a time slot, and optionally a technician, then hands
 * the choice back to the caller through setResult. With needChooseTechnician false it asks for one
 * technician's slots (technician-scheduTime2-list) and hides the top layout; otherwise it asks for
 * the store schedule (scheduTime2-list). Both response paths refill the shared lists
 * scheduTimeDatas, scheduTimeDatacontorl and its backup index for index, then call lintGrid to
 * relabel the day buttons and refresh the grid. Day buttons set the date field and reload, grid
 * taps mark one slot as "3", and the confirm button packs the selection into an Intent and
 * finishes.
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

public class AppointmentTimeStortActivity1 extends BaseActivity implements
		View.OnClickListener {
	private ImageView list;
	private TextView page_title;
	private LinearLayout ll_today;
	private LinearLayout ll_tomorrow;
	private LinearLayout ll_aftertomorrow;
	private LinearLayout ll_three;
	private LinearLayout ll_four;
	private LinearLayout ll_five;
	private LinearLayout ll_six;
	private LinearLayout ll_seven;
	private TextView tv_today;
	private TextView tv_tomorrow;
	private TextView tv_aftertomorrow;
	private TextView tv_three;
	private TextView tv_four;
	private TextView tv_five;
	private TextView tv_six;
	private TextView tv_seven;
	private TextView tv_today_monthday;
	private TextView tv_tomorrow_monthday;
	private TextView tv_aftertomorrow_monthday;
	private TextView tv_three_monthday;
	private TextView tv_four_monthday;
	private TextView tv_five_monthday;
	private TextView tv_six_monthday;
	private TextView tv_seven_monthday;
	private HorizontalListView hlv_yuyuetime_listview;// 预约时间技师HorizontalList
	private TechnicianInfoAdapter technicianInfo_adapter;
	private TextView iv_yuyuetime_ok;// 确认按钮
	private GridView gv_yuyuetimes_gridview;// 预约时间的gridview
	private TimeGridadapter timeadapter;
	/**
	 * Status string for each slot, at the same index as scheduTimeDatas and shared with
	 * TimeGridadapter; "1" marks a slot that can be picked and "3" the slot the user picked. It
	 * holds at most one "3", because every grid tap first restores it from the backup.
	 */
	private List<String> scheduTimeDatacontorl = new ArrayList<String>();
	/**
	 * Copy of the server's "red" values that user taps never change; cleanFocus_yuyuetime uses it
	 * to drop an earlier pick before a new one is marked.
	 */
	private List<String> scheduTimeDatacontorl_temp = new ArrayList<String>();// 备份开关的数据
	private List<TechnicianDataModel> technicianDatas = new ArrayList<TechnicianDataModel>();// 装技师数据的list
	private List<ScheduTimeDataModel> scheduTimeDatas = new ArrayList<ScheduTimeDataModel>();// 装预约时间的list
	private String storeId;
	/**
	 * Day currently shown. It stays empty until initDateTime fills in today's date, and it is
	 * returned as scheduDate on confirm.
	 */
	private String date = "";
	/**
	 * nowDate of the first slot from the first response that has slots. It is set only once and is
	 * the base for the dates of the later day buttons.
	 */
	private String date_temp = "";
	/**
	 * Technician sent back on confirm: taken from the intent in single-technician mode, otherwise
	 * set by a tap in the technician strip.
	 */
	private String TechnicianId = "";// 技师id
	private String schedulingId = "";// 排班ID
	private String scheduTimeId = "";// 预约ID
	private String scheduTime = "";// 时间点
	private String TechnicianName;// 技师姓名
	private Boolean ifhasTechnician = false;// 用于确定是否需要更新TechnicianID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_time_stort1);
		storeId = getIntent().getStringExtra("storeId");
		initView();
		// The default is true, so a caller that omits the extra gets the store-wide schedule.
		boolean needChooseTechnician = getIntent().getBooleanExtra("needChooseTechnician", true);
		if(!needChooseTechnician){
			// An empty date leaves the date parameter out of the request, so the server picks the
			// day. The request reads the technician id straight from the intent, so it does not
			// depend on the assignment just below.
			loadSingleTechnicianInfo("");
			TechnicianId = getIntent().getStringExtra("technicianId");
			findViewById(R.id.topLayout).setVisibility(View.GONE);
		}else{
			// In technician mode the first load is always for today, which matches the day
			// highlighted in initView.
			loadTechnicianInfo(DateUtils.getTodayDate(), storeId);
		}
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("预约时间");
		list = (ImageView) findViewById(R.id.list);
		list.setVisibility(View.VISIBLE);
		list.setImageDrawable(getResources().getDrawable(R.drawable.refresh5));
		list.setScaleType(ImageView.ScaleType.CENTER);
		iv_yuyuetime_ok = (TextView) findViewById(R.id.iv_yuyuetime_ok);
		ll_today = (LinearLayout) findViewById(R.id.ll_today);
		ll_tomorrow = (LinearLayout) findViewById(R.id.ll_tomorrow);
		ll_three = (LinearLayout) findViewById(R.id.ll_three);
		ll_four = (LinearLayout) findViewById(R.id.ll_four);
		ll_five = (LinearLayout) findViewById(R.id.ll_five);
		ll_six = (LinearLayout) findViewById(R.id.ll_six);
		ll_seven = (LinearLayout) findViewById(R.id.ll_seven);
		ll_aftertomorrow = (LinearLayout) findViewById(R.id.ll_aftertomorrow);
		tv_today = (TextView) findViewById(R.id.tv_today);
		tv_tomorrow = (TextView) findViewById(R.id.tv_tomorrow);
		tv_aftertomorrow = (TextView) findViewById(R.id.tv_aftertomorrow);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_five = (TextView) findViewById(R.id.tv_five);
		tv_six = (TextView) findViewById(R.id.tv_six);
		tv_seven = (TextView) findViewById(R.id.tv_seven);
		tv_today_monthday = (TextView) findViewById(R.id.tv_today_monthday);
		tv_tomorrow_monthday = (TextView) findViewById(R.id.tv_tomorrow_monthday);
		tv_aftertomorrow_monthday = (TextView) findViewById(R.id.tv_aftertomorrow_monthday);
		tv_three_monthday = (TextView) findViewById(R.id.tv_three_monthday);
		tv_four_monthday = (TextView) findViewById(R.id.tv_four_monthday);
		tv_five_monthday = (TextView) findViewById(R.id.tv_five_monthday);
		tv_six_monthday = (TextView) findViewById(R.id.tv_six_monthday);
		tv_seven_monthday = (TextView) findViewById(R.id.tv_seven_monthday);
		// Today starts highlighted, to match the first load.
		tv_today.setTextColor(Color.parseColor("#FC787D"));
		tv_today_monthday.setTextColor(Color.parseColor("#FC787D"));
		// The refresh icon in the title bar reloads the current day; see onClick.
		list.setOnClickListener(this);
		ll_today.setOnClickListener(this);
		ll_tomorrow.setOnClickListener(this);
		ll_aftertomorrow.setOnClickListener(this);
		ll_three.setOnClickListener(this);
		ll_four.setOnClickListener(this);
		ll_five.setOnClickListener(this);
		ll_six.setOnClickListener(this);
		ll_seven.setOnClickListener(this);
		iv_yuyuetime_ok.setOnClickListener(this);
		gv_yuyuetimes_gridview = (GridView) findViewById(R.id.gv_yuyuetimes_gridview);
		// The adapter gets the same list objects that the load handlers clear and refill in place.
		// That, plus notifyDataSetChanged, is how the grid updates, and assigning new list objects
		// would leave the adapter on stale data.
		timeadapter = new TimeGridadapter(this, scheduTimeDatas,
				scheduTimeDatacontorl);
		gv_yuyuetimes_gridview.setAdapter(timeadapter);
		gv_yuyuetimes_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Restore the statuses first so that only one slot is ever "3". For example,
				// backup ["1","1"]: tap 0 gives ["3","1"], then tap 1 restores ["1","1"] and gives
				// ["1","3"]. Tapping a slot whose status is not "1" only clears the mark; the
				// earlier ids stay in the fields, but with no "3" the confirm is refused.
				cleanFocus_yuyuetime();
				if ("1".equals(scheduTimeDatacontorl.get(position))) {
					scheduTimeDatacontorl.set(position, "3");
					scheduTimeId = scheduTimeDatas.get(position).getScheduTimeId();
					scheduTime = scheduTimeDatas.get(position).getScheduTime();
					schedulingId = scheduTimeDatas.get(position).getSchedulingId();
				}
				timeadapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 加载指定技师的预约时间
	 * 
	 * @param date
	 */
	private void loadSingleTechnicianInfo(String date) {
		HttpUtils.MyAsyncHttpResponseHandler responseHandler = new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				scheduTimeDatas.clear();
				scheduTimeDatacontorl.clear();
				scheduTimeDatacontorl_temp.clear();
				JSONArray timejsons = response.getJSONArray("scheduTimeData");
				for (int i = 0; i < timejsons.length(); i++) {
					JSONObject timejson = timejsons.getJSONObject(i);
					ScheduTimeDataModel scheduTimeDatamodel = new ScheduTimeDataModel();
					// nowDate comes from the top level of the response and is copied into every
					// slot model.
					scheduTimeDatamodel.setNowDate(response
							.getString("nowDate"));
					scheduTimeDatamodel.setRed(timejson.getString("red"));
					scheduTimeDatamodel.setScheduTime(timejson
							.getString("scheduTime"));
					scheduTimeDatamodel.setScheduTimeId(timejson
							.getString("scheduTimeId"));
					// schedulingId is optional per slot and stays unset when absent.
					if (timejson.has("schedulingId")) {
						scheduTimeDatamodel.setSchedulingId(timejson
								.getString("schedulingId"));
					}
					scheduTimeDatas.add(scheduTimeDatamodel);
					// getString throws JSONException when "red" is missing, and onMySuccess passes
					// it on. The three lists are then left filled only up to that slot, and
					// lintGrid is not reached.
					scheduTimeDatacontorl.add(timejson.getString("red"));
					scheduTimeDatacontorl_temp.add(timejson.getString("red"));
				}
				if ("".equals(date_temp) && !scheduTimeDatas.isEmpty()) {
					date_temp = scheduTimeDatas.get(0).getNowDate();
				}
				lintGrid();
			}
		};
		// Only the presence of the date parameter differs between the two requests.
		if(TextUtils.isEmpty(date)){
			HttpUtils.loadData(this, true, "technician-scheduTime2-list", responseHandler, "userId", getIntent().getStringExtra("technicianId"), "storeId", storeId);
		}else{
			HttpUtils.loadData(this, true, "technician-scheduTime2-list", responseHandler, "userId", getIntent().getStringExtra("technicianId"), "storeId", storeId, "date", date);
		}
	}

	/**
	 * 获取新的时间和技师信息
	 * 
	 * @param date
	 * @param storeId
	 */
	private void loadTechnicianInfo(String date, String storeId) {
		HttpUtils.MyAsyncHttpResponseHandler responseHandler = new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				initData(response);
			}
		};
		// The day, the store and the mdEmployeeId intent extra are sent together.
		HttpUtils.loadData(this, true, "scheduTime2-list", responseHandler,
				"date", date, "storeId", storeId, "mdEmployeeId",
				getIntent().getStringExtra("mdEmployeeId"));
	}

	/**
	 * 初始化后台数据
	 */
	private void initData(JSONObject response) {
		// A JSONException is only logged. The lists stay cleared or partly filled, and because
		// lintGrid is skipped the grid is not refreshed.
		try {
			technicianDatas.clear();
			scheduTimeDatas.clear();
			scheduTimeDatacontorl.clear();
			scheduTimeDatacontorl_temp.clear();
			JSONArray timejsons = response.getJSONArray("scheduTimeData");
			for (int i = 0; i < timejsons.length(); i++) {
				JSONObject timejson = timejsons.getJSONObject(i);
				ScheduTimeDataModel scheduTimeDatamodel = new ScheduTimeDataModel();
				scheduTimeDatamodel.setRed(timejson.getString("red"));
				scheduTimeDatamodel.setScheduTime(timejson
						.getString("scheduTime"));
				scheduTimeDatamodel.setScheduTimeId(timejson
						.getString("scheduTimeId"));
				if (timejson.has("schedulingId")) {
					scheduTimeDatamodel.setSchedulingId(timejson
							.getString("schedulingId"));
				}
				scheduTimeDatas.add(scheduTimeDatamodel);
				scheduTimeDatacontorl.add(timejson.getString("red"));
				scheduTimeDatacontorl_temp.add(timejson.getString("red"));
			}
			if ("".equals(date_temp) && !scheduTimeDatas.isEmpty()) {
				date_temp = scheduTimeDatas.get(0).getNowDate();
			}
			// The first entry of technicianDatas is taken as the technician when no id is set or
			// ifhasTechnician is false, and only when that list is not empty.
			if ("".equals(TechnicianId) || !ifhasTechnician) {
				if (technicianDatas.size() > 0)
					TechnicianId = technicianDatas.get(0).getTechnicianId();
			}
			// The technician adapter is rebuilt with the current TechnicianId before the flag is
			// reset and the grid is redrawn.
			initList();
			ifhasTechnician = false;
			lintGrid();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据得到的数据进行初始化
	 */
	protected void lintGrid() {
		initDateTime();
		// The confirm button is shown only when at least one slot has red "1".
		if(!checkVisiableTime()){
			iv_yuyuetime_ok.setVisibility(View.GONE);
		}else{
			iv_yuyuetime_ok.setVisibility(View.VISIBLE);
		}
		timeadapter.notifyDataSetChanged();
	}

	// 初始化日期的按钮上方的时间显示
	private void initDateTime() {
		// Days three to seven are labelled from today's week value plus 2 to 6. The
		// day-after-tomorrow label keeps whatever text the layout gives it.
		int week = DateUtils.getTodayWeek();
		tv_today.setText("今天");
		tv_tomorrow.setText("明天");
		tv_three.setText(DateUtils.getWeekToday(week + 2));
		tv_four.setText(DateUtils.getWeekToday(week + 3));
		tv_five.setText(DateUtils.getWeekToday(week + 4));
		tv_six.setText(DateUtils.getWeekToday(week + 5));
		tv_seven.setText(DateUtils.getWeekToday(week + 6));
		// This fills in today the first time, so refresh and confirm have a concrete date.
		if("".equals(date)){
			date = DateUtils.getTodayDate();
		}
		tv_today_monthday.setText(DateUtils.getMMDDDate(DateUtils.getTodayDate()));
		tv_tomorrow_monthday.setText(DateUtils.getMMDDDate(DateUtils.getTomorrowDate()));
		// Unlike its neighbours, the day-after-tomorrow date is computed from the server's
		// date_temp rather than from the device clock.
		tv_aftertomorrow_monthday.setText(DateUtils.getMMDDDate(DateUtils.getstrTimeToday(date_temp,
				"aftertomorrow")));
		tv_three_monthday.setText(DateUtils.getMMDDDate(DateUtils.getThreeDate()));
		tv_four_monthday.setText(DateUtils.getMMDDDate(DateUtils.getFourDate()));
		tv_five_monthday.setText(DateUtils.getMMDDDate(DateUtils.getFiveDate()));
		tv_six_monthday.setText(DateUtils.getMMDDDate(DateUtils.getSixDate()));
		tv_seven_monthday.setText(DateUtils.getMMDDDate(DateUtils.getSevenDate()));
	}

	// 动态绑定listView
	protected void initList() {
		// A new adapter is made on every load so that it receives the current TechnicianId.
		hlv_yuyuetime_listview = (HorizontalListView) findViewById(R.id.hlv_yuyuetime_listview);
		technicianInfo_adapter = new TechnicianInfoAdapter(this,
				technicianDatas, TechnicianId);
		hlv_yuyuetime_listview.setAdapter(technicianInfo_adapter);
		hlv_yuyuetime_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// 单属性的listView事件监听
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A technician tap stores the id and reloads the schedule for the day
						// already selected.
						TechnicianId = technicianDatas.get(position).getTechnicianId();
						loadTechnicianInfo(date, storeId);
					}
				});
	}

	// 点击切换时间的gridview数据后进行刷新
	protected void cleanFocus_yuyuetime() {
		// The statuses are reset to the server's values, dropping any "3".
		scheduTimeDatacontorl.clear();
		scheduTimeDatacontorl.addAll(scheduTimeDatacontorl_temp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Refresh repeats the load for the current date. In single mode, before the first
		// lintGrid, date is still "", which gives the same request as the first load.
		case R.id.list:
			boolean needChooseTechnician = getIntent().getBooleanExtra("needChooseTechnician", true);
			if(!needChooseTechnician){
				loadSingleTechnicianInfo(date);
			}else{
				loadTechnicianInfo(date, storeId);
			}
			break;
		case R.id.ll_today:
			// Each day button sets the date field before changeDate, because that field, not
			// changeDate's parameter, is what refresh and confirm use later.
			date = DateUtils.getTodayDate();
			changeDate(tv_today, tv_today_monthday, date);
			break;
		case R.id.ll_tomorrow:
			date = DateUtils.getTomorrowDate();
			changeDate(tv_tomorrow, tv_tomorrow_monthday, date);
			break;
		case R.id.ll_aftertomorrow:
			date = DateUtils.getAfterTomorrowDate();
			changeDate(tv_aftertomorrow, tv_aftertomorrow_monthday, date);
			break;
		case R.id.ll_three:
			// Days three to seven are derived from the server date date_temp with a day keyword,
			// while today to day-after-tomorrow come from DateUtils' own date helpers.
			date = DateUtils.getstrTimeToday(date_temp, "three");
			changeDate(tv_three, tv_three_monthday, date);
			break;
		case R.id.ll_four:
			date = DateUtils.getstrTimeToday(date_temp, "four");
			changeDate(tv_four, tv_four_monthday, date);
			break;
		case R.id.ll_five:
			date = DateUtils.getstrTimeToday(date_temp, "five");
			changeDate(tv_five, tv_five_monthday, date);
			break;
		case R.id.ll_six:
			date = DateUtils.getstrTimeToday(date_temp, "six");
			changeDate(tv_six, tv_six_monthday, date);
			break;
		case R.id.ll_seven:
			date = DateUtils.getstrTimeToday(date_temp, "seven");
			changeDate(tv_seven, tv_seven_monthday, date);
			break;
		case R.id.iv_yuyuetime_ok:
			// Confirm needs a slot marked "3"; the ids stored on that tap are what is returned.
			boolean ifpost = checkGridviewClicked();
			if (ifpost) {
				Intent intent1;
				boolean needChooseTechnician1 = getIntent().getBooleanExtra("needChooseTechnician", true);
				if(!needChooseTechnician1){
					// In single mode the name comes from the intent; otherwise it is looked up
					// among the loaded technicians.
					TechnicianName = getIntent().getStringExtra("technicianName");
				}else{
					TechnicianName = findTechnicianNameByTechnicianId(TechnicianId);
				}
				intent1 = new Intent(this, MakeOrderActivity.class);
				intent1.putExtra("scheduTimeId", scheduTimeId);
				intent1.putExtra("scheduDate", date);
				intent1.putExtra("scheduTime", scheduTime);
				intent1.putExtra("technicianId", TechnicianId);
				intent1.putExtra("schedulingId", schedulingId);
				intent1.putExtra("TechnicianName", TechnicianName);
				// The Intent names MakeOrderActivity but is only delivered as the result to the
				// activity that started this one, which reads the six extras set above.
				this.setResult(RESULT_OK, intent1);
				this.finish();
			} else {
				Toast.makeText(this, "请选择一个预约时间!!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}
	/**
	 * 切换选中的日期并重新加载数据
	 * 
	 * @param dayView
	 * @param monthDayTv
	 * @param date
	 */
	private void changeDate(TextView dayView,TextView monthDayTv,String date){
		// All highlights are cleared first, so exactly one day stays highlighted.
		cleanColor();
		dayView.setTextColor(Color.parseColor("#FC787D"));
		monthDayTv.setTextColor(Color.parseColor("#FC787D"));
		boolean needChooseTechnician = getIntent().getBooleanExtra("needChooseTechnician", true);
		if(!needChooseTechnician){
			loadSingleTechnicianInfo(date);
		}else{
			loadTechnicianInfo(date, storeId);
		}
	}

	// 根据技师工号找到技师名字
	private String findTechnicianNameByTechnicianId(String technicianid) {
		String technicianName = "";
		// The loop runs to the end, so the last match wins, and the result is "" when nothing
		// matches. technicianid must not be null.
		for (int i = 0; i < technicianDatas.size(); i++) {
			String id1 = technicianid;
			String id2 = technicianDatas.get(i).getTechnicianId();
			if (id1.equals(id2)) {
				technicianName = technicianDatas.get(i).getTechnicianNickName();
			}
		}
		return technicianName;
	}

	/**
	 * 判断时间是不是通过类型3选择
	 * 
	 * @return
	 */
	private boolean checkGridviewClicked() {
		boolean ischoose = false;
		// Returns true if any slot is "3"; by the rule in the grid tap handler there is at most
		// one.
		for (int i = 0; i < scheduTimeDatacontorl.size(); i++) {
			if ("3".equals(scheduTimeDatacontorl.get(i))) {
				ischoose = true;
			}
		}
		return ischoose;
	}

	/**
	 * This reads the server's red values, not the status list, so the user's pick never changes
	 * the result.
	 */
	private boolean checkVisiableTime(){
		boolean visiable = false;
		for (int i = 0; i < scheduTimeDatas.size(); i++) {
			if("1".equals(scheduTimeDatas.get(i).getRed())){
				visiable = true;
			}
		}
		return visiable;
	}
	// 把时间选择状态全部清理
	private void cleanColor() {
		// Resets every day label and date to black before changeDate highlights the chosen one.
		tv_today.setTextColor(Color.parseColor("#000000"));
		tv_tomorrow.setTextColor(Color.parseColor("#000000"));
		tv_aftertomorrow.setTextColor(Color.parseColor("#000000"));
		tv_three.setTextColor(Color.parseColor("#000000"));
		tv_four.setTextColor(Color.parseColor("#000000"));
		tv_five.setTextColor(Color.parseColor("#000000"));
		tv_six.setTextColor(Color.parseColor("#000000"));
		tv_seven.setTextColor(Color.parseColor("#000000"));
		tv_today_monthday.setTextColor(Color.parseColor("#000000"));
		tv_tomorrow_monthday.setTextColor(Color.parseColor("#000000"));
		tv_aftertomorrow_monthday.setTextColor(Color.parseColor("#000000"));
		tv_three_monthday.setTextColor(Color.parseColor("#000000"));
		tv_four_monthday.setTextColor(Color.parseColor("#000000"));
		tv_five_monthday.setTextColor(Color.parseColor("#000000"));
		tv_six_monthday.setTextColor(Color.parseColor("#000000"));
		tv_seven_monthday.setTextColor(Color.parseColor("#000000"));
	}

}
