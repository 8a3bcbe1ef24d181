/*
 * Lets the user pick a date, an optional technician and a free time slot, then returns the choice
 * to the calling screen as a result intent. Each date or technician tap, and each resume, sends a
 * schedule request; the response refills the slot lists in place and lintGrid redraws the grid and
 * the date strip. The intent extra needChooseTechnician (default true) picks the mode: a
 * store-wide list with a technician strip, or one technician taken from the intent with the top
 * strip hidden. Slot selection is kept as strings in a control list that is reset from a saved
 * copy before each tap.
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
 *
 */
public class AppointmentTimeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Per-slot state parallel to scheduTimeDatas, seeded from each slot's "red" value; "1" marks a
	 * slot that can be chosen and "3" marks the one the user picked, so at most one entry is "3"
	 * at a time.
	 */
	private List<String>                    scheduTimeDatacontorl = new ArrayList<>();// 控制状态的list
	/**
	 * Untouched copy of the server's "red" values, used by cleanFocus_yuyuetime to undo any "3"
	 * mark before a new tap is applied.
	 */
	private List<String>                    scheduTimeDatacontorl_temp = new ArrayList<>();// 控制状态的list
	private List<TechnicianDataModel>       technicianDatas = new ArrayList<>();
	private List<ScheduTimeDataModel>       scheduTimeDatas = new ArrayList<>();
	private TechnicianInfoAdapter           technicianInfo_adapter;
	private HorizontalListView              hlv_yuyuetime_listview;
	private GridView                        gv_yuyuetimes_gridview;
	private TimeGridadapter                 timeadapter;
	private TextView                        iv_yuyuetime_ok;
	/**
	 * Date sent with each request and returned as scheduDate; stays empty until the first redraw
	 * fills in today's date.
	 */
	private String                          date = "";
	/**
	 * Server's current date, taken once from the first parsed slot and kept afterwards; the
	 * third-to-sixth day buttons and the after-tomorrow label count from it rather than from the
	 * device clock.
	 */
	private String                          date_temp = "";
	/**
	 * Technician whose schedule is shown and returned; set from the intent in single mode, from a
	 * strip tap, or defaulted to the first listed technician.
	 */
	private String                          TechnicianId = "";
	/**
	 * Ids and time of the chosen slot, copied from the model on a valid tap and passed back on
	 * confirm.
	 */
	private String                          schedulingId = "";
	private String                          storeId;
	private String                          scheduTimeId = "";
	private String 							scheduTime = "";
	private ImageView                       list;
	private String                          TechnicianName;
	private TextView                        page_title;
	private LinearLayout ll_today,ll_tomorrow,ll_aftertomorrow,ll_three,ll_four,ll_five,ll_six;
	private TextView  tv_today,tv_tomorrow,tv_three,tv_four,tv_five,tv_six;
	private TextView tv_today_monthday,tv_tomorrow_monthday,tv_three_monthday,tv_four_monthday,tv_five_monthday,tv_six_monthday;
	private TextView tv_aftertomorrow,tv_aftertomorrow_monthday;
	/**
	 * True only between a technician tap and the reload it starts, so that reload keeps the tapped
	 * id instead of falling back to the first technician.
	 */
	private Boolean ifhasTechnician = false;

	@Override
	protected void onCreate(Bundle SavedInstanceState) {
		super.onCreate(SavedInstanceState);
		setContentView(R.layout.activity_appointment_time);
		storeId = getIntent().getStringExtra("storeId");
		initView();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reloads on every resume, so returning to the screen shows fresh slots for the date
		// already chosen. In single mode the request reads technicianId straight from the intent,
		// so setting the field after the call does not change what is loaded.
		if(!getIntent().getBooleanExtra("needChooseTechnician",true)){
			loadSingleTechnicianInfo(date);
			TechnicianId = getIntent().getStringExtra("technicianId");
			findViewById(R.id.topLayout).setVisibility(View.GONE);
		}else{
			loadTechnicianInfo(date,storeId);
		}
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		page_title = (TextView) findViewById(R.id.page_title);
		page_title.setText("预约时间");
		list = (ImageView) findViewById(R.id.list);
		list.setVisibility(View.VISIBLE);
		list.setImageDrawable(getResources().getDrawable(R.drawable.refresh5));
		list.setScaleType(ImageView.ScaleType.CENTER);
		// 预约时间页面的东西
		iv_yuyuetime_ok = (TextView) findViewById(R.id.iv_yuyuetime_ok);
		ll_today = (LinearLayout) findViewById(R.id.ll_today);
		ll_tomorrow = (LinearLayout) findViewById(R.id.ll_tomorrow);
		ll_aftertomorrow = (LinearLayout) findViewById(R.id.ll_aftertomorrow);
		ll_three = (LinearLayout) findViewById(R.id.ll_three);
		ll_four = (LinearLayout) findViewById(R.id.ll_four);
		ll_five = (LinearLayout) findViewById(R.id.ll_five);
		ll_six = (LinearLayout) findViewById(R.id.ll_six);

		tv_today = (TextView) findViewById(R.id.tv_today);
		tv_today_monthday = (TextView) findViewById(R.id.tv_today_monthday);
		tv_tomorrow = (TextView) findViewById(R.id.tv_tomorrow);
		tv_tomorrow_monthday = (TextView) findViewById(R.id.tv_tomorrow_monthday);
		tv_aftertomorrow = (TextView) findViewById(R.id.tv_aftertomorrow);
		tv_aftertomorrow_monthday = (TextView) findViewById(R.id.tv_aftertomorrow_monthday);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_three_monthday = (TextView) findViewById(R.id.tv_three_monthday);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_four_monthday = (TextView) findViewById(R.id.tv_four_monthday);
		tv_five = (TextView) findViewById(R.id.tv_five);
		tv_five_monthday = (TextView) findViewById(R.id.tv_five_monthday);
		tv_six = (TextView) findViewById(R.id.tv_six);
		tv_six_monthday = (TextView) findViewById(R.id.tv_six_monthday);
		tv_today.setTextColor(Color.parseColor("#FC787D"));
		tv_today_monthday.setTextColor(Color.parseColor("#FC787D"));

		// 初始化点击方法
		list.setOnClickListener(this);
		ll_today.setOnClickListener(this);
		ll_tomorrow.setOnClickListener(this);
		ll_aftertomorrow.setOnClickListener(this);
		ll_three.setOnClickListener(this);
		ll_four.setOnClickListener(this);
		ll_five.setOnClickListener(this);
		ll_six.setOnClickListener(this);
		iv_yuyuetime_ok.setOnClickListener(this);
		// 初始化时间表格
		gv_yuyuetimes_gridview = (GridView) findViewById(R.id.gv_yuyuetimes_gridview);
		timeadapter = new TimeGridadapter(this, scheduTimeDatas, scheduTimeDatacontorl);
		gv_yuyuetimes_gridview.setAdapter(timeadapter);
		// A tap first restores every slot to its server state, then marks this slot "3" only if
		// its state is "1". Tapping a slot in any other state still clears the earlier mark, so
		// checkGridviewClicked reports nothing chosen until a free slot is tapped.
		gv_yuyuetimes_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cleanFocus_yuyuetime();
				if ("1".equals(scheduTimeDatacontorl.get(position))) {
					scheduTimeDatacontorl.set(position, "3");
					scheduTimeId = scheduTimeDatas.get(position)
							.getScheduTimeId();
					scheduTime = scheduTimeDatas.get(position)
							.getScheduTime();
					schedulingId = scheduTimeDatas.get(position)
							.getSchedulingId();
				}

				timeadapter.notifyDataSetChanged();

			}
		});
	}

	private void loadSingleTechnicianInfo(String date){
		// With no date yet, as on the first resume, the request omits the date parameter.
		// Otherwise it sends the chosen date; both handlers parse the same way.
		if(TextUtils.isEmpty(date)){
			HttpUtils.loadData(this, true, "technician-scheduTime2-list", new HttpUtils.MyAsyncHttpResponseHandler() {
				@Override
				public void onMySuccess(JSONObject jsonObject) throws Exception {
					// All three lists are cleared and refilled in place because the same list
					// objects were handed to the grid adapter.
					scheduTimeDatas.clear();
					scheduTimeDatacontorl.clear();
					scheduTimeDatacontorl_temp.clear();
					JSONArray array = jsonObject.getJSONArray("scheduTimeData");
					for (int k = 0; k < array.length(); k++) {
						JSONObject obj = array.getJSONObject(k);
						ScheduTimeDataModel scheduTimeData = new ScheduTimeDataModel();
						// nowDate is a top-level field copied into every slot, so the first slot
						// can supply date_temp below.
						scheduTimeData.setNowDate(jsonObject.getString("nowDate"));
						scheduTimeData.setRed(obj.getString("red"));
						scheduTimeData.setScheduTime(obj.getString("scheduTime"));
						scheduTimeData.setScheduTimeId(obj
								.getString("scheduTimeId"));
						// schedulingId is optional per slot; when it is missing the model keeps
						// whatever its default is, and that value is what gets returned.
						if(obj.has("schedulingId")) {
							scheduTimeData.setSchedulingId(obj
									.getString("schedulingId"));
						}
						scheduTimeDatas.add(scheduTimeData);
						scheduTimeDatacontorl.add(obj.getString("red"));
						scheduTimeDatacontorl_temp
								.add(obj.getString("red"));

					}
					// 设定日期
					if ("".equals(date_temp) && !scheduTimeDatas.isEmpty()) {
						date_temp = scheduTimeDatas.get(0).getNowDate();
					}
					// 加载数据到列表页面
					lintGrid();
				}
			},"userId",getIntent().getStringExtra("technicianId"),"storeId",storeId);
		}else{
			HttpUtils.loadData(this, true, "technician-scheduTime2-list", new HttpUtils.MyAsyncHttpResponseHandler() {
				@Override
				public void onMySuccess(JSONObject jsonObject) throws Exception {
					scheduTimeDatas.clear();
					scheduTimeDatacontorl.clear();
					scheduTimeDatacontorl_temp.clear();
					JSONArray array = jsonObject.getJSONArray("scheduTimeData");
					for (int k = 0; k < array.length(); k++) {
						JSONObject obj = array.getJSONObject(k);
						ScheduTimeDataModel scheduTimeData = new ScheduTimeDataModel();
						scheduTimeData.setNowDate(jsonObject.getString("nowDate"));
						scheduTimeData.setRed(obj.getString("red"));
						scheduTimeData.setScheduTime(obj.getString("scheduTime"));
						scheduTimeData.setScheduTimeId(obj
								.getString("scheduTimeId"));
						if(obj.has("schedulingId")) {
							scheduTimeData.setSchedulingId(obj
									.getString("schedulingId"));
						}
						scheduTimeDatas.add(scheduTimeData);
						scheduTimeDatacontorl.add(obj.getString("red"));
						scheduTimeDatacontorl_temp.add(obj.getString("red"));

					}
					// 设定日期
					if ("".equals(date_temp) && !scheduTimeDatas.isEmpty()) {
						date_temp = scheduTimeDatas.get(0).getNowDate();
					}
					// 加载数据到列表页面
					lintGrid();
				}
			},"userId",getIntent().getStringExtra("technicianId"),"storeId",storeId,"date",date);

		}
	}

	private void loadTechnicianInfo(String date,String storeId){
		// Store-wide schedule for the given date; the response goes to initData, which also
		// rebuilds the technician strip.
		HttpUtils.loadData(this, true, "scheduTime2-list", new HttpUtils.MyAsyncHttpResponseHandler() {
				@Override
				public void onMySuccess(JSONObject jsonObject) throws Exception {
					initData(jsonObject);
				}
			},"date",date,"storeId",storeId);
	}

	private void initData(JSONObject jsonObject) {
		// A JSONException stops parsing midway, leaving the lists partly refilled and the grid not
		// redrawn; the error is only printed.
		try {
			technicianDatas.clear();
			scheduTimeDatas.clear();
			scheduTimeDatacontorl.clear();
			scheduTimeDatacontorl_temp.clear();
			JSONArray array = jsonObject.getJSONArray("scheduTimeData");
			for (int k = 0; k < array.length(); k++) {
				JSONObject obj = array.getJSONObject(k);
				ScheduTimeDataModel scheduTimeData = new ScheduTimeDataModel();
				// Unlike the single-technician parse, nowDate is not copied into the slot here.
				scheduTimeData.setRed(obj.getString("red"));
				scheduTimeData.setScheduTime(obj.getString("scheduTime"));
				scheduTimeData.setScheduTimeId(obj
						.getString("scheduTimeId"));
				if(obj.has("schedulingId")) {
					scheduTimeData.setSchedulingId(obj
							.getString("schedulingId"));
				}
				scheduTimeDatas.add(scheduTimeData);
				scheduTimeDatacontorl.add(obj.getString("red"));
				scheduTimeDatacontorl_temp
						.add(obj.getString("red"));

			}
			// 设定日期
			if ("".equals(date_temp) && !scheduTimeDatas.isEmpty()) {
				date_temp = scheduTimeDatas.get(0).getNowDate();
			}
			// 设定技师
			if ("".equals(TechnicianId) || !ifhasTechnician) {
				if (technicianDatas.size() > 0) {
					TechnicianId = technicianDatas.get(0)
							.getTechnicianId();
				}
			}
			// 初始化技师列表
			initList();
			// Cleared here so only the one reload started by a strip tap counts as tap-driven.
			ifhasTechnician = false;
			// 加载数据到列表页面
			lintGrid();
		} catch (JSONException e){
			e.printStackTrace();
		}
	}

	/** 刷新当前页面 */
	protected void lintGrid() {
		// Labels are refreshed before the confirm check, and both run after the lists are
		// refilled.
		initDateTime();

		// 检查有没有空闲时间
		if (!checkVisiableTime()) {
			iv_yuyuetime_ok.setVisibility(View.GONE);

		} else {
			iv_yuyuetime_ok.setVisibility(View.VISIBLE);

		}
		timeadapter.notifyDataSetChanged();

	}

	/** 设定页面的日期 */
	private void initDateTime() {
		// Days three to six are labelled with weekday names at offsets 2 to 5 from today's weekday
		// value; today and tomorrow get fixed labels. The after-tomorrow label text is not set
		// here.
		int dayofWeek = DateUtils.getTodayWeek();
		tv_today.setText("今天");
		tv_tomorrow.setText("明天");
		tv_three.setText(DateUtils.getWeekToday(dayofWeek + 2));
		tv_four.setText(DateUtils.getWeekToday(dayofWeek + 3));
		tv_five.setText(DateUtils.getWeekToday(dayofWeek + 4));
		tv_six.setText(DateUtils.getWeekToday(dayofWeek + 5));
		// 设定预约的日期
		if ("".equals(date)){
			date = DateUtils.getTodayDate();
		}
		tv_today_monthday.setText(DateUtils.getMMDDDate(DateUtils.getTodayDate()));
		tv_tomorrow_monthday.setText(DateUtils.getMMDDDate(DateUtils.getTomorrowDate()));
		// The after-tomorrow month/day comes from the server date in date_temp, while the other
		// labels use DateUtils' own date helpers.
		tv_aftertomorrow_monthday.setText(DateUtils.getMMDDDate(DateUtils.getstrTimeToday(date_temp, "aftertomorrow")));
		tv_three_monthday.setText(DateUtils.getMMDDDate(DateUtils.getThreeDate()));
		tv_four_monthday.setText(DateUtils.getMMDDDate(DateUtils.getFourDate()));
		tv_five_monthday.setText(DateUtils.getMMDDDate(DateUtils.getFiveDate()));
		tv_six_monthday.setText(DateUtils.getMMDDDate(DateUtils.getSixDate()));
	}

	/** 初始化列表页面 */
	protected void initList() {
		// A new adapter and listener are created on every store-wide reload so the strip reflects
		// the freshly parsed technician list and id.
		hlv_yuyuetime_listview = (HorizontalListView) findViewById(R.id.hlv_yuyuetime_listview);
		technicianInfo_adapter = new TechnicianInfoAdapter(this,
				technicianDatas, TechnicianId);
		hlv_yuyuetime_listview.setAdapter(technicianInfo_adapter);
		// 点击事件
		hlv_yuyuetime_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Switching technician keeps the current date and reloads the whole store
						// schedule; ifhasTechnician stops initData from replacing the tapped id.
						TechnicianId = technicianDatas.get(position).getTechnicianId();
						ifhasTechnician = true;
						loadTechnicianInfo(date,storeId);
					}
				});
	}

	/** 清空选中状态,恢复背景色 */
	protected void cleanFocus_yuyuetime() {
		// Rebuilds the control list from the saved server states, which removes any "3" mark while
		// keeping the list the same size as scheduTimeDatas.
		scheduTimeDatacontorl.clear();
		scheduTimeDatacontorl.addAll(scheduTimeDatacontorl_temp);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_yuyuetime_ok:
			// Confirm needs one slot marked "3"; the ids sent back are the ones recorded on that
			// tap. The technician name comes from the intent in single mode, otherwise it is
			// looked up in the parsed list and is empty if no entry matches.
			if (checkGridviewClicked()) {
				if(!getIntent().getBooleanExtra("needChooseTechnician",true)){
					TechnicianName = getIntent().getStringExtra("technicianName");
				}else{
					TechnicianName = findTechnicianNameByTechnicianId(TechnicianId);
				}
				Intent intent = new Intent(this, MakeOrderActivity.class);
				intent.putExtra("scheduTimeId", scheduTimeId);
				intent.putExtra("scheduDate", date);
				intent.putExtra("scheduTime", scheduTime);
				intent.putExtra("technicianId",TechnicianId);
				intent.putExtra("schedulingId", schedulingId);
				intent.putExtra("TechnicianName",TechnicianName);
				// The result goes back to the caller instead of starting a new screen, and
				// finish() closes this one.
				setResult(RESULT_OK, intent);
				finish();

			} else {
				Toast.makeText(this, "请选择一个预约时间!!", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.list:
			// The refresh icon reloads the current date in whichever mode the screen is in,
			// without changing date or technician.
			if(!getIntent().getBooleanExtra("needChooseTechnician",true)){
				loadSingleTechnicianInfo(date);
			}else{
				loadTechnicianInfo(date,storeId);
			}
			break;
		// Each day button clears every highlight, highlights its own pair of labels, sets date and
		// reloads. The reload clears the lists, which also drops any earlier slot selection.
		case R.id.ll_today:// 今天
			cleanColor();
			tv_today.setTextColor(Color.parseColor("#FC787D"));
			tv_today_monthday.setTextColor(Color.parseColor("#FC787D"));
			date = DateUtils.getTodayDate();
			if(!getIntent().getBooleanExtra("needChooseTechnician",true)){
				loadSingleTechnicianInfo(date);
			}else{
				loadTechnicianInfo(date,storeId);
			}
			break;
		case R.id.ll_tomorrow:// 明天
			cleanColor();
			tv_tomorrow.setTextColor(Color.parseColor("#FC787D"));
			tv_tomorrow_monthday.setTextColor(Color.parseColor("#FC787D"));
			date = DateUtils.getTomorrowDate();
			if(!getIntent().getBooleanExtra("needChooseTechnician",true)){
				loadSingleTechnicianInfo(date);
			}else{
				loadTechnicianInfo(date,storeId);
			}
			break;
		case R.id.ll_aftertomorrow:// 后天
			cleanColor();
			tv_aftertomorrow.setTextColor(Color.parseColor("#FC787D"));
			tv_aftertomorrow_monthday.setTextColor(Color.parseColor("#FC787D"));
			// After-tomorrow's request date comes from a device-date helper, while its label was
			// built from date_temp.
			date = DateUtils.getAfterTomorrowDate();
			if(!getIntent().getBooleanExtra("needChooseTechnician",true)){
				loadSingleTechnicianInfo(date);
			}else{
				loadTechnicianInfo(date,storeId);
			}
			break;
		case R.id.ll_three:
			cleanColor();
			tv_three.setTextColor(Color.parseColor("#FC787D"));
			tv_three_monthday.setTextColor(Color.parseColor("#FC787D"));
			// Days three to six are offsets from date_temp, selected by the key strings "three" to
			// "six"; if date_temp is still empty, that empty value is what is passed.
			date = DateUtils.getstrTimeToday(date_temp, "three");
			if(!getIntent().getBooleanExtra("needChooseTechnician",true)){
				loadSingleTechnicianInfo(date);
			}else{
				loadTechnicianInfo(date,storeId);
			}
			break;
		case R.id.ll_four:
			cleanColor();
			tv_four.setTextColor(Color.parseColor("#FC787D"));
			tv_four_monthday.setTextColor(Color.parseColor("#FC787D"));
			date = DateUtils.getstrTimeToday(date_temp, "four");
			if(!getIntent().getBooleanExtra("needChooseTechnician",true)){
				loadSingleTechnicianInfo(date);
			}else{
				loadTechnicianInfo(date,storeId);
			}
			break;
		case R.id.ll_five:
			cleanColor();
			tv_five.setTextColor(Color.parseColor("#FC787D"));
			tv_five_monthday.setTextColor(Color.parseColor("#FC787D"));
			date = DateUtils.getstrTimeToday(date_temp, "five");
			if(!getIntent().getBooleanExtra("needChooseTechnician",true)){
				loadSingleTechnicianInfo(date);
			}else{
				loadTechnicianInfo(date,storeId);
			}
			break;
		case R.id.ll_six:
			cleanColor();
			tv_six.setTextColor(Color.parseColor("#FC787D"));
			tv_six_monthday.setTextColor(Color.parseColor("#FC787D"));
			date = DateUtils.getstrTimeToday(date_temp, "six");
			if(!getIntent().getBooleanExtra("needChooseTechnician",true)){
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
	 * Scans the whole list without stopping early, so when several entries share an id the last
	 * one's nickname wins; returns "" when none match.
	 */
	private String findTechnicianNameByTechnicianId(String technicianId){
		String technicianName = "";
		for(int i = 0;i < technicianDatas.size();i++){
			if(technicianId.equals(technicianDatas.get(i).getTechnicianId())){
				technicianName = technicianDatas.get(i).getTechnicianNickName();
			}
		}
		return technicianName;
	}
	
	// 判断是否选中了预约时间
	private boolean checkGridviewClicked() {
		boolean ischecked = false;
		for (int i = 0; i < scheduTimeDatacontorl.size(); i++) {
			if ("3".equals(scheduTimeDatacontorl.get(i))) {
				ischecked = true;
			}
		}

		return ischecked;
	}

	// 判断页面的数据是否可以预约
	private boolean checkVisiableTime() {
		boolean ischecked = false;
		for (int i = 0; i < scheduTimeDatas.size(); i++) {
			if ("1".equals(scheduTimeDatas.get(i).getRed())) {
				ischecked = true;
			}
		}

		return ischecked;
	}

	/**
	 * Resets all fourteen day and month/day labels to black so that only the tapped day is
	 * highlighted afterwards.
	 */
	private void cleanColor(){
		tv_today.setTextColor(Color.parseColor("#000000"));
		tv_today_monthday.setTextColor(Color.parseColor("#000000"));
		tv_tomorrow.setTextColor(Color.parseColor("#000000"));
		tv_tomorrow_monthday.setTextColor(Color.parseColor("#000000"));
		tv_aftertomorrow.setTextColor(Color.parseColor("#000000"));
		tv_aftertomorrow_monthday.setTextColor(Color.parseColor("#000000"));
		tv_three.setTextColor(Color.parseColor("#000000"));
		tv_three_monthday.setTextColor(Color.parseColor("#000000"));
		tv_four.setTextColor(Color.parseColor("#000000"));
		tv_four_monthday.setTextColor(Color.parseColor("#000000"));
		tv_five.setTextColor(Color.parseColor("#000000"));
		tv_five_monthday.setTextColor(Color.parseColor("#000000"));
		tv_six.setTextColor(Color.parseColor("#000000"));
		tv_six_monthday.setTextColor(Color.parseColor("#000000"));
	}

}
