/*
 * Pager adapter over a fixed list of prebuilt views. Each view is added to the container when its
 * page is created and removed when it is destroyed, and the view itself serves as the page key.
 */
package com.alnofen.massage.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 引导页的ViewPager适配器：每页显示给定的一个视图。
 */
public class Adapter_ViewPager_AppGuideAct extends PagerAdapter {

	private final List<View> views;

	public Adapter_ViewPager_AppGuideAct(Context context, List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so it must have been removed by destroyItem before its
		// page is instantiated again.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
