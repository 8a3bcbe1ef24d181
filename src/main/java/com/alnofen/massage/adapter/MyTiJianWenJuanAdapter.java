/*
 * Shows a two-choice questionnaire: each row is a question from listitem with choices tv_a and
 * tv_b. The selection lives in the parallel listitemAnswer list as "A", "B" or any other value for
 * no choice. getView paints the row from the stored answer, and a click writes the new answer into
 * the caller's own list and refreshes. The answers therefore survive scrolling and can be read by
 * the caller afterwards. listitemAnswer must have at least as many entries as listitem, because
 * getView reads the answer at the same position.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnofen.massage.R;

import java.util.List;

public class MyTiJianWenJuanAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> listitem;
    private List<String> listitemAnswer;
    private Context context;


    public MyTiJianWenJuanAdapter(Context c, List<String> list, List<String> listAnswer) {
        this.listitem = list;
        this.listitemAnswer=listAnswer;
        mInflater = LayoutInflater.from(c);
        this.context = c;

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
            convertView = mInflater.inflate(R.layout.tijian_list_item_wenjuan, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_a = (TextView) convertView.findViewById(R.id.tv_a_answer);
            holder.tv_b = (TextView) convertView.findViewById(R.id.tv_b_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(this.listitem.get(position));

        // Any answer other than "A" or "B" shows both choices unselected, so a recycled view drops
        // the styling from the row it last showed.
        if("A".equals(listitemAnswer.get(position))){
            holder.tv_a.setBackgroundResource(R.drawable.yesbg);
            holder.tv_a.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_b.setBackgroundResource(R.drawable.nobg);
            holder.tv_b.setTextColor(Color.parseColor("#000000"));

        }else if("B".equals(listitemAnswer.get(position))){
            holder.tv_a.setBackgroundResource(R.drawable.nobg);
            holder.tv_a.setTextColor(Color.parseColor("#000000"));
            holder.tv_b.setBackgroundResource(R.drawable.yesbg);
            holder.tv_b.setTextColor(Color.parseColor("#ffffff"));
        }else{
            holder.tv_a.setBackgroundResource(R.drawable.nobg);
            holder.tv_a.setTextColor(Color.parseColor("#000000"));
            holder.tv_b.setBackgroundResource(R.drawable.nobg);
            holder.tv_b.setTextColor(Color.parseColor("#000000"));
        }
        // Final copy so the click listeners can reach this row's views.
        final ViewHolder holder1=holder;
        holder.tv_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The click paints the choice at once and also records it. notifyDataSetChanged
                 // then rebinds the row from listitemAnswer, which gives the same look.
                 holder1.tv_a.setBackgroundResource(R.drawable.yesbg);
                 holder1.tv_a.setTextColor(Color.parseColor("#ffffff"));
                 holder1.tv_b.setBackgroundResource(R.drawable.nobg);
                 holder1.tv_b.setTextColor(Color.parseColor("#000000"));
                // position is the row this view was last bound to. Every bind installs new
                // listeners, so a recycled view writes to its current row.
                listitemAnswer.set(position, "A");
                notifyDataSetChanged();
            }
        });

        holder.tv_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder1.tv_a.setBackgroundResource(R.drawable.nobg);
                holder1.tv_a.setTextColor(Color.parseColor("#000000"));
                holder1.tv_b.setBackgroundResource(R.drawable.yesbg);
                holder1.tv_b.setTextColor(Color.parseColor("#ffffff"));
                listitemAnswer.set(position, "B");
                notifyDataSetChanged();
            }
        });

        return convertView;
    }



        private final class ViewHolder {
            public TextView title;
            public TextView tv_a;
            public TextView tv_b;

        }
}
