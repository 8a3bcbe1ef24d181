/*
 * Shows the prescriptions of one course as a list and opens a detail screen for a tapped row.
 * onCreate sets the layout and title, then initView binds the list, starts the request through
 * getDate, and builds the adapter and click listener. When the response arrives, its "data" array
 * replaces dataArray and only then is the adapter attached and refreshed. Both the adapter and the
 * click listener read rows from that shared array by position.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.MyBaseAdapter;
import com.alnofen.massage.util.ViewHolder;
import com.alnofen.massage.widget.MyListView;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_VideoFangZi extends BaseActivity 
{
	private MyListView video_list;
	private MyBaseAdapter adapter;
	/**
	 * Replaced wholesale by each successful response rather than appended to.
	 */
	private JSONArray dataArray = new JSONArray();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_videofangzi);
		((TextView)findViewById(R.id.page_title)).setText("通用方列表");
		initView();
	}
	public void initView(){
		video_list=(MyListView) findViewById(R.id.video_list_fangzi);
		getDate();
		adapter=new MyBaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A row's position is its index in dataArray.
				JSONObject data=dataArray.optJSONObject(position);
				if(convertView==null){
					// A new row is inflated only when no recycled view is passed in. Otherwise an
					// old row is refilled, so every field below is set on each call.
					convertView=getLayoutInflater().inflate(R.layout.act_videofangzi_item, null);
				}
					
				ImageView imageView=ViewHolder.get(convertView, R.id.image);
				TextView title=ViewHolder.get(convertView, R.id.title);
				TextView content=ViewHolder.get(convertView, R.id.content);
				TextView eyes=ViewHolder.get(convertView, R.id.eyes);
				ImageView iv_fang_eyes=ViewHolder.get(convertView, R.id.iv_fang_eyes);
				String clickNum=data.optString("clickNum");
				// optString gives "" for a missing key, so an absent clickNum hides the eye icon
				// and clears the count. A value such as "12" shows both.
				if(TextUtils.isEmpty(clickNum)){
					iv_fang_eyes.setVisibility(View.GONE);
					eyes.setText("");
				}else{
					iv_fang_eyes.setVisibility(View.VISIBLE);
					eyes.setText(clickNum);
				}
				title.setText(data.optString("name"));
				content.setText(data.optString("scope"));
				String image=data.optString("image");
				if(!TextUtils.isEmpty(image)){
					Picasso.with(Act_VideoFangZi.this).load(image).fit().config(Bitmap.Config.RGB_565).into(imageView);
				}else{
					imageView.setImageDrawable(null);
				}
				return convertView;
			}
			
			@Override
			public int getCount() {
				// The count follows dataArray, so swapping the array and calling
				// notifyDataSetChanged is enough to redraw the list.
				return dataArray.length();
			}
		};
		video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject data=dataArray.optJSONObject(position);
				// The row's prescriptionId travels under the extra key "id", together with its
				// name.
				startActivity(new Intent(Act_VideoFangZi.this,FoolishPrescribeTipsActivity.class).
						putExtra("id", data.optString("prescriptionId")).
						putExtra("name", data.optString("name")));
				
			}
		});
	}
	
	public void getDate(){
		// Requests "prescription-by-course", passing the courseId extra from the launching intent
		// as a key/value pair.
		HttpUtils.loadData(this, true, "prescription-by-course", new HttpUtils.MyAsyncHttpResponseHandler(){

			@Override
			public void onMySuccess(JSONObject response)
					throws Exception {
				super.onMySuccess(response);
				// optJSONArray returns null when "data" is absent or not an array; an empty array
				// is used in that case.
				JSONArray array=response.optJSONArray("data");
				dataArray=array!=null?array:new JSONArray();
				// The list gets its adapter only once data has arrived.
				video_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}, "courseId",getIntent().getStringExtra("courseId"));
	}
}
