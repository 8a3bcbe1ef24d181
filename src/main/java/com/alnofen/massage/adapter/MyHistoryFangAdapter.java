/*
 * Lists saved prescriptions from maps keyed "id", "name", "content" and "expertName", and each row
 * offers two actions. Tapping the row body runs howOld, which shows the six ages stored in the
 * "agelist" preferences and passes the chosen index to jump. jump closes the dialog and opens the
 * detail screen with that age and its visit count. Tapping sendtodoc parses the content text into
 * a FangziModel, turns it into JSON with Gson, and hands it back as the result of the hosting
 * MyFangActivity before finishing it, so the context must be that activity for this path.
 */
package com.alnofen.massage.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.FoolishPrescribeDetailActivity;
import com.alnofen.massage.activity.MyFangActivity;
import com.alnofen.massage.hx.ChatActivity;
import com.alnofen.massage.model.FangziModel;

import java.util.List;
import java.util.Map;

public class MyHistoryFangAdapter extends BaseAdapter {

	private List<Map<String, Object>> listitem;
	private LayoutInflater mInflater;
    private Context context;
    /**
     * Chat partner id, copied into each FangziModel that is sent back.
     */
    private String toChatUsername;
    /**
     * Kept from howOld so that jump can dismiss the dialog that was shown.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder dialog;
    private SharedPreferences sp;

	public MyHistoryFangAdapter(Context c,List<Map<String, Object>> list,String toChatUsername) {
        this.listitem = list;
		mInflater = LayoutInflater.from(c);
		this.context=c;
        this.toChatUsername=toChatUsername;
		sp=context.getSharedPreferences("agelist", Activity.MODE_PRIVATE);
    }

	public int getCount() {
		return listitem.size();
	}

	public Object getItem(int position) {
		return listitem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;


		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.combat_list_item_historyfang, null);
			holder = new ViewHolder();
			holder.xuewei = (TextView) convertView.findViewById(R.id.xuewei);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.expertname= (TextView) convertView.findViewById(R.id.expertname);
			holder.sendtodoc= (TextView) convertView.findViewById(R.id.sendtodoc);
			holder.mainlayout= (LinearLayout) convertView.findViewById(R.id.mainlayout);
			convertView.setTag(holder);
			
		  } else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.xuewei.setText(String.valueOf(listitem.get(position).get("name")));// 设置穴位到控件内
		holder.content.setText(String.valueOf(listitem.get(position).get("content")));
		holder.expertname.setText(String.valueOf(listitem.get(position).get("expertName")));

		holder.mainlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				howOld(position);
			}
		});

		holder.sendtodoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fangzi_detail=listitem.get(position).get("content").toString();
				// The text is sliced at fixed offsets from the first 推. The name runs from 推 to
				// the end, and times, timesObject and timesSubject are the single characters 1, 4
				// and 6 places after it. For example, if 推 sits at index 2, they are the
				// characters at indexes 3, 6 and 8.
				int c=fangzi_detail.indexOf("推");
				String name = fangzi_detail.substring(c,fangzi_detail.length());
				//次数
				String times = fangzi_detail.substring(c+1,c+2);
				String timesObject = fangzi_detail.substring(c+4,c+5);
				String timesSubject = fangzi_detail.substring(c+6,c+7);

				FangziModel fangziModel = new FangziModel("1", listitem.get(position).get("id").toString(), "主人翁健康方子",  listitem.get(position).get("name").toString(), "consultationType-1", listitem.get(position).get("expertName").toString(), name , toChatUsername, times, timesObject, timesSubject);
				//把数据发送给聊天界面
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				String fangziJson = gson.toJson(fangziModel);
				// ChatActivity is named in this intent, but the intent is not started. setResult
				// only hands its extras back, so whatever started MyFangActivity for a result
				// receives fangziJson.
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("fangziJson", fangziJson);
				((MyFangActivity)context).setResult(Activity.RESULT_OK, intent);
				((MyFangActivity)context).finish();

			}
		});

		
		return convertView;
	}

	private final class ViewHolder {
		public TextView xuewei;
		public TextView content;
		public TextView expertname;
		public TextView sendtodoc;
		public LinearLayout mainlayout;
	}

	//弹出小儿年龄选择框
	protected void howOld(int position) {
		final int p=position;
		 dialog = new AlertDialog.Builder(context);
		dialog.setTitle("请选择小儿年龄");
		dialog.setItems(new String[]{sp.getString("name0",""),sp.getString("name1",""),sp.getString("name2",""),sp.getString("name3",""),sp.getString("name4",""),sp.getString("name5","")},new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int which) {
								   // The index which picks the value key, and the stored string is
								   // parsed as an int. jump turns it back into text for the extra.
								   int age = Integer.parseInt(sp.getString("value" + which, ""));
									jump(p,age,which);
							   }
						   }
		);
		 alertDialog=dialog.show();
	}
	//打开所选年龄的方子详情
	void jump(int position,int ageValue,int which) {
		alertDialog.dismiss();
		Intent intent=new Intent();
		intent.setClass(context, FoolishPrescribeDetailActivity.class);
		intent.putExtra("id", listitem.get(position).get("id").toString());
		intent.putExtra("title", listitem.get(position).get("name").toString());
		intent.putExtra("ageValue", ageValue +"");
		// The visit count is stored per row of the age list (times0 ...).
		intent.putExtra("pinci", sp.getString("times" + which, ""));
		context.startActivity(intent);
	}

}
