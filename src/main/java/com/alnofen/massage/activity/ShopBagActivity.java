/*
 * Has no layout of its own. onCreate builds one ShoppingCarBean with number 1, hands it to
 * ConfirmOrderActivity, and finishes so that Back skips this screen. extra reads each field from
 * the intent and falls back to the sp_logininfo preference, under its own key, when the extra is
 * absent.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alnofen.massage.blws.ShoppingCarListBean.ShoppingCarBean;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.MyMath;
import com.alnofen.massage.util.SPUtil;

import java.util.ArrayList;

/**
 * 立即购买（购物袋）：把传来的这一件商品（没有传入时取 sp_logininfo 里记下的当前商品）
 * 交给确认订单页面结算，数量 1，与购物车结算走同一流程。（extra buynum 是已售数量。）
 */
public class ShopBagActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		ShoppingCarBean bean = new ShoppingCarBean();
		bean.setCommodityId(extra("commodityId", "commodityId"));
		bean.setCommodityName(extra("commodityName", "commodityName"));
		// The intent key and the preference key can differ, as with image and imageUrl here.
		bean.setCommodityImage(extra("image", "imageUrl"));
		bean.setCommodityScope(in.getStringExtra("scope"));
		bean.setCommodityPrice(extra("price", "price"));
		bean.setNumber("1");
		bean.setActivityId(in.getStringExtra("activityId"));
		bean.setActivityType(in.getStringExtra("activityType"));
		bean.setCommodityRecommendId(in.getStringExtra("commodityRecommendId"));
		ArrayList<ShoppingCarBean> list = new ArrayList<ShoppingCarBean>();
		list.add(bean);
		Intent intent = new Intent(this, ConfirmOrderActivity.class);
		intent.putExtra("shoppingCarList", list);
		// allcast is the single item's price. The price must parse as a double; an empty string
		// from extra makes parseDouble throw NumberFormatException.
		intent.putExtra("allcast", MyMath.doubleToString(Double.parseDouble(bean.getCommodityPrice())));
		startActivity(intent);
		finish();
	}

	private String extra(String key, String spKey) {
		String value = getIntent().getStringExtra(key);
		// Only a null extra falls back to the preference; an extra that is an empty string is used
		// as it is.
		return value != null ? value : SPUtil.get("sp_logininfo", spKey, "");
	}
}
