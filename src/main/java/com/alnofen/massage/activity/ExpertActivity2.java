/*
 * Builds one VideoGridFragment2 tab for each child category returned by courses-type-list,
 * flattening the children of all parents into a single tab row. The fragments are created only
 * when the response arrives, so the pager starts empty and the adapter is notified once they are
 * added. Data loads lazily: the first tab right after setup, and the others when the indicator
 * reports a selection.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnofen.massage.R;
import com.alnofen.massage.fragment.VideoGridFragment2;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.widget.ViewPagerIndicator;
import com.honey.auth.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家课堂：每个课程分类（courses-type-list 的 children）一个 VideoGridFragment2 标签页；
 * 购买后 NEEDREFRESH 让当前页重新加载。
 */
public class ExpertActivity2 extends BaseActivity {

	/**
	 * Static so another screen can set it without a reference to this activity; it stays set until
	 * a resume with loaded tabs uses it up.
	 */
	public static boolean NEEDREFRESH = false;
	private ViewPagerIndicator mIndicator;
	private ViewPager viewPager;
	/**
	 * Filled once by the response handler. getCount reads it directly, so any change to it must be
	 * followed by notifyDataSetChanged.
	 */
	private final List<Fragment> fragmentList = new ArrayList<Fragment>();
	private FragmentStatePagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disease);
		((TextView) findViewById(R.id.page_title)).setText("专家课堂");
		mIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// getItem returns the stored instance instead of creating a new one, so initData and
		// refresh act on the same objects the pager shows.
		pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		// Each selection calls initData on that tab; the cast requires every entry to be a
		// VideoGridFragment2.
		mIndicator.setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((VideoGridFragment2) fragmentList.get(position)).initData();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
		HttpUtils.loadData(this, true, "courses-type-list", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject response) throws Exception {
				List<String> titles = new ArrayList<String>();
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					// A parent without children adds no tabs. Titles and fragments are appended in
					// the same order, so tab i matches fragment i.
					JSONArray children = data.getJSONObject(i).optJSONArray("children");
					for (int j = 0; children != null && j < children.length(); j++) {
						JSONObject child = children.getJSONObject(j);
						titles.add(child.optString("classificationName"));
						Bundle bundle = new Bundle();
						// optString gives an empty string for a missing field, so every tab always
						// receives both arguments.
						bundle.putString("classificationId", child.optString("classificationId"));
						bundle.putString("classificationShelves", child.optString("classificationShelves"));
						VideoGridFragment2 fragment = new VideoGridFragment2();
						fragment.setArguments(bundle);
						fragmentList.add(fragment);
					}
				}
				// With no categories, the indicator and the pager are left untouched.
				if (fragmentList.isEmpty()) {
					return;
				}
				mIndicator.setTabItemTitles(titles);
				// ViewPager throws if its adapter's count changes without this call, so it must
				// follow the list being filled.
				pagerAdapter.notifyDataSetChanged();
				// Attaches the indicator at page 0. The first tab's data is then requested
				// directly, and the other tabs wait for a selection.
				mIndicator.setViewPager(viewPager, 0);
				((VideoGridFragment2) fragmentList.get(0)).initData();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The size check covers a resume that happens before the category response; in that case
		// the flag stays set for a later resume.
		if (NEEDREFRESH && fragmentList.size() > 0) {
			((VideoGridFragment2) fragmentList.get(viewPager.getCurrentItem())).refresh();
			NEEDREFRESH = false;
		}
	}
}
