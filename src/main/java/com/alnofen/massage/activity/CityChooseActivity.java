/*
 * Lets the user pick a city in two panes: a province list and a two-column city grid. The
 * district-code-list response is parsed into ProvinceBean, whose entries each carry their cities
 * as children; the first province's cities are shown after loading, and tapping a province swaps
 * the grid to its children. Tapping a city returns its districtCode and districtName to the caller
 * with RESULT_OK and closes the page.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.adapter.CityAdapter;
import com.alnofen.massage.adapter.CityChooseAdapter;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.model.CityBean;
import com.alnofen.massage.model.ProvinceBean;
import com.alnofen.massage.util.JsonUtil;

import java.util.List;

/**
 * 选择城市
 */
public class CityChooseActivity extends BaseActivity {

    private ListView lv_province;
    private RecyclerView rclv_city;
    private CityChooseAdapter provinceAdapter;
    private CityAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        initViews();
        initDatas();
        initEvents();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.page_title)).setText("选择城市");
        lv_province = findViewById(R.id.lv_province);
        provinceAdapter = new CityChooseAdapter(this);
        lv_province.setAdapter(provinceAdapter);

        rclv_city = findViewById(R.id.rclv_city);
        rclv_city.setLayoutManager(new GridLayoutManager(this, 2));
        cityAdapter = new CityAdapter(R.layout.item_city);
        rclv_city.setAdapter(cityAdapter);
    }

    private void initDatas() {
        HttpUtils.loadData(this, true, "district-code-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(String json) throws Exception {
                // data.get(0) below requires the response to hold at least one province.
                List<CityBean> data = JsonUtil.jsonEntity(json, ProvinceBean.class).getData();
                provinceAdapter.setData(data);
                lv_province.setSelection(0);
                // addData appends to the still-empty grid; later province taps use replaceData so
                // the previous cities are dropped.
                cityAdapter.addData(data.get(0).getChildren());
            }
        });
    }

    private void initEvents() {
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The province adapter records the tapped position, and the grid is refilled from
                // that province's children.
                provinceAdapter.setSelectItem(position);
                cityAdapter.replaceData(provinceAdapter.getData().get(position).getChildren());
            }
        });
        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Both extras come from the same city entry at the tapped position in the grid's
                // current data.
                intent.putExtra("districtCode", cityAdapter.getData().get(position).getDistrictCode());
                intent.putExtra("districtName", cityAdapter.getData().get(position).getDistrictName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
