/*
 * Sets up three fixed tabs for one training camp. Each fragment is reused from the FragmentManager
 * when an earlier instance survives, such as after a configuration change, so the pager and the
 * selection listener work with the same objects. Each page requests its data through initData only
 * when its tab is selected, and the first page's load is posted to run after setup.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnofen.massage.R;
import com.alnofen.massage.fragment.LiveClassFragment;
import com.alnofen.massage.fragment.LiveInfoFragment;
import com.alnofen.massage.fragment.LiveRelativeFragment;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.widget.ViewPagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * 训练营详情：简介、课时、相关课程三个标签页；各页从本页的 extra trainingClassId 取数据。
 */
public class LiveDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disease);
		((TextView) findViewById(R.id.page_title)).setText("训练营");
		// findPage is called twice per tab, once for the type check and once for the cast; a
		// missing or differently typed fragment gives a new instance.
		final LiveInfoFragment info = findPage(0) instanceof LiveInfoFragment
				? (LiveInfoFragment) findPage(0) : new LiveInfoFragment();
		final LiveClassFragment classes = findPage(1) instanceof LiveClassFragment
				? (LiveClassFragment) findPage(1) : new LiveClassFragment();
		final LiveRelativeFragment relative = findPage(2) instanceof LiveRelativeFragment
				? (LiveRelativeFragment) findPage(2) : new LiveRelativeFragment();
		final List<Fragment> fragments = Arrays.<Fragment>asList(info, classes, relative);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 2 keeps all three pages alive, so a page whose data has loaded is not
		// destroyed when the user moves two tabs away.
		viewPager.setOffscreenPageLimit(2);
		// FragmentPagerAdapter adds its fragments to the manager under the tag
		// android:switcher:<pager id>:<item id>, and findPage relies on that tag.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});
		ViewPagerIndicator indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
		indicator.setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 or 1 loads the related-courses page.
				if (position == 0) {
					info.initData();
				} else if (position == 1) {
					classes.initData();
				} else {
					relative.initData();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
		indicator.setTabItemTitles(Arrays.asList("简介", "课时", "相关课程"));
		indicator.setViewPager(viewPager, 0);
		// Posting defers the first load until after onCreate returns, giving the pager a chance to
		// add its fragments first.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				info.initData();
			}
		});
	}

	private Fragment findPage(int position) {
		// Rebuilds FragmentPagerAdapter's tag, where the default item id equals the position; it
		// returns null before the pager has added that page.
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
	}
}
