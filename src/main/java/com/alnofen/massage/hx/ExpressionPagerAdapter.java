package com.alnofen.massage.hx;

import android.view.View;

import com.alnofen.massage.core.Adapter_ViewPager_AppGuideAct;

import java.util.List;

/**
 * 表情面板的分页：每页显示给定的一个视图（与引导页相同）
 */
public class ExpressionPagerAdapter extends Adapter_ViewPager_AppGuideAct {

	public ExpressionPagerAdapter(List<View> views) {
		super(null, views);
	}
}
