/*
 * Replaces each tab's content with a centred TextView inside a LinearLayout and styles it by
 * selection. The selected tab gets larger bold text in the layout's selected text colour with a
 * short scale animation. Tabs must already exist before setCustomViews is called, and the
 * selection listener is expected to call changeTabSelect and changeTabNormal.
 * changeTabIndicatorWidth narrows the indicator to the text and splits the configured gap as side
 * padding.
 */
package com.alnofen.massage.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ue.asf.util.DensityUtils;

import java.util.List;

/**
 * 商城分类标签：自定义标签视图（LinearLayout 内一个 TextView），选中时文字放大加粗，指示器与文字同宽
 */
public class TabLayoutAnimUtils {

	private final Activity activity;
	private final TabLayout tabLayout;
	private final List<String> titles;
	/** 标签之间的间隔（dp） */
	private int divider;

	public TabLayoutAnimUtils(Activity activity, TabLayout tabLayout, List<String> titles) {
		this.activity = activity;
		this.tabLayout = tabLayout;
		this.titles = titles;
	}

	public void setIndicatorDivider(int divider) {
		this.divider = divider;
	}

	/** 指示器只有文字宽，间隔平分到每个标签两侧 */
	public void changeTabIndicatorWidth(TabLayout tabLayout) {
		tabLayout.setTabIndicatorFullWidth(false);
		// Half the gap goes on each side so that neighbouring tabs add up to the full gap.
		// Example: 20 dp at density 2 gives 40 px, or 20 px per side. The padding uses the layout
		// passed in, not the field.
		int half = DensityUtils.dip2px(activity, divider) / 2;
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			View view = tabLayout.getTabAt(i).view;
			view.setPadding(half, view.getPaddingTop(), half, view.getPaddingBottom());
		}
	}

	public void setCustomViews() {
		// Stops at whichever runs out first, tabs or titles; extra tabs keep their default view.
		for (int i = 0; i < tabLayout.getTabCount() && i < titles.size(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			LinearLayout layout = new LinearLayout(activity);
			layout.setGravity(Gravity.CENTER);
			TextView text = new TextView(activity);
			text.setText(titles.get(i));
			text.setGravity(Gravity.CENTER);
			layout.addView(text);
			tab.setCustomView(layout);
			// Applies the current state right away so the initial selection looks right before any
			// tab change.
			if (tab.isSelected()) {
				changeTabSelect(tab);
			} else {
				changeTabNormal(tab);
			}
		}
	}

	public void changeTabSelect(TabLayout.Tab tab) {
		style(tab, true);
	}

	public void changeTabNormal(TabLayout.Tab tab) {
		style(tab, false);
	}

	private void style(TabLayout.Tab tab, boolean selected) {
		// Tabs without a custom view are left alone; otherwise the view must have the
		// LinearLayout-with-TextView shape that setCustomViews builds.
		if (tab.getCustomView() == null) {
			return;
		}
		TextView text = (TextView) ((LinearLayout) tab.getCustomView()).getChildAt(0);
		ColorStateList colors = tabLayout.getTabTextColors();
		if (colors != null) {
			// The selected colour falls back to the default colour when the colour list has no
			// selected state.
			text.setTextColor(selected ? colors.getColorForState(new int[] { android.R.attr.state_selected }, colors.getDefaultColor())
					: colors.getDefaultColor());
		}
		text.setTextSize(selected ? 16 : 14);
		text.setTypeface(Typeface.SANS_SERIF, selected ? Typeface.BOLD : Typeface.NORMAL);
		float scale = selected ? 1.1f : 1f;
		// The scale is animated back to 1 when deselected, so repeated toggling does not
		// accumulate.
		text.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
	}
}
