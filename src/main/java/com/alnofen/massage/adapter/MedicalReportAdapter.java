/*
 * Lists medical report records, one row per MedicalReportModel with its time and three result
 * texts, plus a clickable line for each prescription in that report. getView rebuilds those
 * prescription lines on every bind. A click routes by treatment id: "1" goes through howOld, which
 * asks for a child's age from six entries in the "agelist" preferences before opening the detail
 * screen, and "2" opens the tips screen directly. The context passed in must be an Activity,
 * because the prescription lines are inflated through it and both screens are started from it.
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

import com.alnofen.massage.R;
import com.alnofen.massage.activity.FoolishPrescribeDetailActivity;
import com.alnofen.massage.activity.FoolishPrescribeTipsActivity;
import com.alnofen.massage.model.MedicalReportModel;

import java.util.ArrayList;
import java.util.List;

public class MedicalReportAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MedicalReportModel> medicalReportInfos = new ArrayList<MedicalReportModel>();
    private Context context;
    /**
     * Preferences file "agelist". Keys name0 to name5 hold the dialog labels, and value0 to value5
     * hold the matching age values.
     */
    private SharedPreferences sp;

    public MedicalReportAdapter(Context c,List<MedicalReportModel> list) {
        this.medicalReportInfos = list;
        mInflater = LayoutInflater.from(c);
        this.context=c;
        sp=c.getSharedPreferences("agelist",Activity.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return medicalReportInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return medicalReportInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tijian_history, null);
            holder = new ViewHolder();
            holder.time=(TextView) convertView.findViewById(R.id.tijian_time);
            holder.tv_mz= (TextView) convertView.findViewById(R.id.tv_mianzhenresult);
            holder.tv_sz= (TextView) convertView.findViewById(R.id.tv_shezhenresult);
            holder.tv_wz= (TextView) convertView.findViewById(R.id.tv_wenzhenresult);
            holder.ll_gy= (LinearLayout) convertView.findViewById(R.id.ll_tijianhistory);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.time.setText(medicalReportInfos.get(position).getMedicalTime());
        holder.tv_mz.setText(medicalReportInfos.get(position).getMianzhenResult());
        holder.tv_sz.setText(medicalReportInfos.get(position).getShezhenResult());
        holder.tv_wz.setText(medicalReportInfos.get(position).getWenzhenResult());
        // Cleared before adding, because a recycled row still holds the prescription lines of the
        // record it showed before. Without this the lines would pile up on every scroll.
        holder.ll_gy.removeAllViews();
        for(int i=0; i < medicalReportInfos.get(position).getItem().size();i++){
            LinearLayout ll=(LinearLayout)((Activity)context).getLayoutInflater().inflate(R.layout.tijian_baogao_xrtn, null);
            final TextView tuinaname=(TextView)ll.findViewById(R.id.tv_tuinafang);
            LinearLayout ll_line=(LinearLayout)((Activity)context).getLayoutInflater().inflate(R.layout.tijian_baogao_line, null);
            // Each prescription adds its own row and then a divider, so a report with 3 items
            // leaves 6 children in ll_gy.
            holder.ll_gy.addView(ll);
            holder.ll_gy.addView(ll_line);
            // Each item is read as MedicalReportFangziModel, so the item list must hold only that
            // type.
            final String fangzi_type=medicalReportInfos.get(position).getItem().get(i).getTreatmentId();
            final String fangzi_name = medicalReportInfos.get(position).getItem().get(i).getPrescriptionName();
            final String fangzi_id=medicalReportInfos.get(position).getItem().get(i).getPrescriptionId();
            tuinaname.setText(fangzi_name);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Treatment id "1" needs an age first, and "2" skips the age. Any other id
                    // makes the click do nothing.
                    if("1".equals( fangzi_type)){
                        howOld(fangzi_name, fangzi_id);
                    }else if("2".equals( fangzi_type)){
                        Intent intent=new Intent();
                        intent.setClass(MedicalReportAdapter.this.context, FoolishPrescribeTipsActivity.class);
                        intent.putExtra("id",fangzi_id);
                        intent.putExtra("name",fangzi_name);
                        context.startActivity(intent);
                    }

                }



            });
        }

        return convertView;
    }

    private final class ViewHolder {
        TextView time;
        TextView tv_mz;
        TextView tv_sz;
        TextView tv_wz;
        LinearLayout ll_gy;
    }

    //选择小儿年龄后打开方子详情
    private void howOld(String fangziName,String PrescripID) {
        final String  type=fangziName;
        final String  PrescripIDfinal=PrescripID;
        // The six labels come from name0 to name5, with "" for a missing key. The tapped index
        // picks the value key, so tapping the third entry (which = 2) sends value2 as ageValue.
        new AlertDialog.Builder(context)
                .setTitle("请选择小儿年龄")
                .setItems(new String[]{sp.getString("name0",""),sp.getString("name1",""),sp.getString("name2",""),sp.getString("name3",""),sp.getString("name4",""),sp.getString("name5","")}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent();
                        intent.putExtra("title", type);
                        intent.putExtra("id", PrescripIDfinal);
                        intent.putExtra("ageValue",sp.getString("value" + which, ""));
                        intent.setClass(context, FoolishPrescribeDetailActivity.class);
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
