/*
 * Binds each Child in a BaseQuickAdapter list by writing its district name into tv_city, using the
 * row layout the caller passes to the constructor.
 */
package com.alnofen.massage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnofen.massage.R;
import com.alnofen.massage.model.Child;

public class CityAdapter extends BaseQuickAdapter<Child, BaseViewHolder> {

    public CityAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Child item) {
        helper.setText(R.id.tv_city, item.getDistrictName());
    }
}
