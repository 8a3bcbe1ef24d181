// Stand-in for andbase (com.ab, not served by any registry): a horizontally paged container; each view given to
// addView(View) becomes the next page, and the pages are swiped through.
package com.ab.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView extends LinearLayout {

	private final List<View> pages = new ArrayList<View>();
	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(adapter);
		super.addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Adds a page. */
	@Override
	public void addView(View page) {
		pages.add(page);
		adapter.notifyDataSetChanged();
	}
}
