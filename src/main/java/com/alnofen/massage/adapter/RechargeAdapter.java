/*
 * Shows recharge options as single-choice tiles, each labelled with its entry's alias name. The
 * data arrives later through setData, and the chosen position is held in selectItem. setSelectItem
 * and setData both call notifyDataSetChanged so the tiles repaint. Callers read the choice through
 * getData and getSelectItem, since getItem returns null and getItemId returns 0.
 */
package com.alnofen.massage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnofen.massage.R;
import com.alnofen.massage.model.RechargeBean;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {
    private List<RechargeBean.HyRechargeSettingsDataBean> rechargeData;
    private Context mContext;
    /**
     * -1 means no tile is selected, since no position equals it.
     */
    private int selectItem =-1;

    public RechargeAdapter(Context context){
        mContext=context;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int position) {
        this.selectItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows until setData gives a list, so getView never reads the list while it is null.
        return rechargeData == null ? 0 : rechargeData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        RechargeViewHolder viewHolder;
        if (view == null) {
            viewHolder = new RechargeViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recharge, null);
            viewHolder.tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RechargeViewHolder) view.getTag();
        }
        // Both branches set the background and the text color, so a recycled tile loses the
        // selected look of the row it showed before.
        if (i == selectItem) {
            viewHolder.tv_recharge.setBackgroundResource(R.drawable.shape_item_recharge_selected);
            viewHolder.tv_recharge.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            viewHolder.tv_recharge.setBackgroundResource(R.drawable.shape_item_recharge_normal);
            viewHolder.tv_recharge.setTextColor(mContext.getResources().getColor(R.color.theme_orange));
        }
        String aliasName = rechargeData.get(i).getAliasName();
        viewHolder.tv_recharge.setText(aliasName);
        return view;
    }

    public void setData(List<RechargeBean.HyRechargeSettingsDataBean> data) {
        rechargeData = data;
        notifyDataSetChanged();
    }

    public List<RechargeBean.HyRechargeSettingsDataBean> getData() {
        return rechargeData;
    }

    static class RechargeViewHolder {
        private TextView tv_recharge;
    }
}
