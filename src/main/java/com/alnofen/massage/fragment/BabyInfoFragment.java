/*
 * Shows a horizontal, selectable list of entries from a JSONArray, either as a titleless dialog or
 * embedded in a layout. Callers pass data in through setData and the selected index through
 * setCurCheckPosition; each call stores the value and tells the adapter to rebind. MyAdapter reads
 * both fields on every bind, tints each row by its targetSex value and shows the selection badge
 * only on the row at curCheckPosition. A tap on a different row moves the selection and reports
 * that row's index and caseId to the registered OnItemClickListener.
 */
package com.alnofen.massage.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnofen.massage.R;
import com.alnofen.massage.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BabyInfoFragment extends DialogFragment {

    private View v;
    /**
     * Created with the fragment, before any view exists, so setData and setCurCheckPosition can
     * notify it before it is attached; the RecyclerView reads the current fields once the adapter
     * is attached in onCreateView.
     */
    private RecyclerView.Adapter<MyViewHolder> adapter = new MyAdapter();
    private JSONArray babyInfos = new JSONArray();
    private OnItemClickListener listener;
    /**
     * Index of the highlighted row; it starts at the first row and changes through
     * setCurCheckPosition or a tap on another row.
     */
    private int curCheckPosition = 0;
    private boolean canEdit = true;
    private String hyMemberId;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, so the
        // window styling is applied only in the dialog case.
        if (getDialog()!=null){
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        }
        v = inflater.inflate(R.layout.babyinfo, null);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        // Kept in a field because the adapter needs it to inflate rows and load images; rows are
        // created only after the adapter is attached a few lines below, so this is set first.
        activity = getActivity();
        LinearLayoutManager manager = new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        return v;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Replaces the whole list, and a null array shows zero rows through getItemCount.
     * curCheckPosition is left unchanged, so an index past the new length highlights no row.
     */
    public void setData(JSONArray babyInfos){
        this.babyInfos = babyInfos;
        adapter.notifyDataSetChanged();
    }

    public void setCurCheckPosition(int curCheckPosition) {
        this.curCheckPosition = curCheckPosition;
        adapter.notifyDataSetChanged();
    }

    public JSONArray getBabyInfos(){
        return babyInfos;
    }

    /**
     * Returns a new array holding every object except the one at position, and the input array is
     * not modified. Example: for three entries and position 1, the result holds entries 0 and 2; a
     * position outside 0..length-1 copies all entries.
     */
    public JSONArray remove(JSONArray jsonArray, int position) {
        JSONArray newJsonArray = new JSONArray();
        for(int i=0;i<jsonArray.length();i++){
            if(i!=position){
                newJsonArray.put(jsonArray.optJSONObject(i));
            }
        }
        return newJsonArray;
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder>{
        @Override
        public int getItemCount() {
            return babyInfos!=null?babyInfos.length():0;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Reads by the holder's adapter position, which matches position during a normal bind.
            final JSONObject babyInfo = babyInfos.optJSONObject(holder.getAdapterPosition());
            holder.nameText.setText(babyInfo.optString("targetName"));
            holder.sexText.setText(babyInfo.optString("targetSex"));
            holder.ageText.setText(babyInfo.optString("targetAge")+"岁");
            CommonUtil.loadImage(activity,holder.mImageView,babyInfo.optString("headImage"),R.drawable.wode);
            // The click target is the image's parent view, so a tap anywhere in that container
            // selects the row.
            View parent = (View) holder.mImageView.getParent();
            // Every bind first sets the tint and hides the badge because holders are reused;
            // without this reset, a recycled row would keep the previous row's badge. Any
            // targetSex other than "男", including an empty one, gets the pink tint.
            if("男".equals(babyInfo.optString("targetSex"))){
                holder.layout.setBackgroundColor(Color.parseColor("#B4E7F0"));
                holder.SoldImageView.setVisibility(View.GONE);
            }else {
                holder.layout.setBackgroundColor(Color.parseColor("#F8CED5"));
                holder.SoldImageView.setVisibility(View.GONE);
            }

            // Only the selected row shows the badge, in the blue or red drawable that matches its
            // tint.
            if(holder.getAdapterPosition() == curCheckPosition) {
                if ("男".equals(babyInfo.optString("targetSex"))) {
                    holder.SoldImageView.setBackgroundResource(R.drawable.myfile_bg_blue);
                    holder.SoldImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.SoldImageView.setBackgroundResource(R.drawable.myfile_bg_red);
                    holder.SoldImageView.setVisibility(View.VISIBLE);
                }
            }

            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping the row that is already selected does nothing. Example: with row 0
                    // selected, a tap on row 2 stores 2, rebinds rows 0 and 2 so the badge moves,
                    // then calls the listener with 2 and row 2's caseId.
                    if(curCheckPosition != holder.getAdapterPosition()) {
                        int pre = curCheckPosition;
                        curCheckPosition = holder.getAdapterPosition();
                        notifyItemChanged(pre);
                        notifyItemChanged(curCheckPosition);
                        if(listener!=null) {
                            listener.onItemClick(holder.getAdapterPosition(),babyInfo.optString("caseId"));
                        }
                    }
                }
            });
        }

        @Override
        public  MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.childs_info_item,parent,false);
            return new MyViewHolder(view);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView nameText;
        public TextView ageText;
        public TextView sexText;
        public RelativeLayout layout;
        public ImageView mImageView,SoldImageView,editBtn;
        public MyViewHolder(View item) {
            super(item);
            layout = item.findViewById(R.id.layout);
            nameText = item.findViewById(R.id.name);
            ageText = item.findViewById(R.id.age);
            sexText = item.findViewById(R.id.sex);
            mImageView = item.findViewById(R.id.image);
            SoldImageView = item.findViewById(R.id.im_item_bg);
            editBtn = item.findViewById(R.id.editBtn);
        }

    }

    /**
     * Receives the new index and the row's caseId string, which is empty when the entry has no
     * caseId.
     */
    public interface OnItemClickListener{
        void onItemClick(int position,String caseId);
    }
}
