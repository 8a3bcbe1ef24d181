/*
 * Shows live-class categories as swipeable tabs, with one LiveVideoFragment per category fetched
 * from the server. loadTabInfo builds the fragments and their titles together, then attaches the
 * pager to the indicator and loads the first page. Each later page loads its data when it is
 * selected through the indicator. The static NEEDREFRESH flag lets other screens ask for the
 * current page to reload when this activity resumes.
 */
package com.alnofen.massage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.fragment.LiveVideoFragment;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: Act_ClassNowVideoMore
 * @Description: 直播页面
 */
public class Act_ClassNowVideoMore extends BaseActivity implements View.OnClickListener {

    private ViewPagerIndicator mIndicator;
    private ViewPager viewPager;
    /**
     * One fragment per category in server order; the adapter and the indicator index into it by
     * position, so it stays aligned with the tab titles.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentStatePagerAdapter pagerAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // The size check skips the refresh while categories have not loaded yet.
        if(NEEDREFRESH && fragmentList.size()> 0){
            ((LiveVideoFragment) fragmentList.get(viewPager.getCurrentItem())).refresh();
            // Cleared once used, so only the next resume after a request triggers a reload.
            NEEDREFRESH = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease);
        findViewById(R.id.back).setOnClickListener(this);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);

        ((TextView) findViewById(R.id.page_title)).setText("直播课堂");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on each side alive, so their fragments are not rebuilt while
        // swiping between nearby tabs.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so fragments added
                // after the pager was first laid out empty do appear.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        mIndicator.setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((LiveVideoFragment) fragmentList.get(position)).initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        loadTabInfo();
    }

    private void loadTabInfo() {
        // The category list is requested for the fixed providerId "1".
        HttpUtils.loadData(Act_ClassNowVideoMore.this, true, "training-class-list", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                List<String> mTitles = new ArrayList<>();
                JSONArray array = response.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    mTitles.add(object.optString("title"));
                    LiveVideoFragment fragment = new LiveVideoFragment();
                    Bundle bundle = new Bundle();
                    // Each fragment gets its category id through arguments.
                    bundle.putString("trainingClassId", object.optString("trainingClassId"));
                    fragment.setArguments(bundle);
                    fragmentList.add(fragment);
                }
                mIndicator.setTabItemTitles(mTitles);
                pagerAdapter.notifyDataSetChanged();
                // The indicator is attached only after the adapter knows the pages, starting on
                // tab 0.
                mIndicator.setViewPager(viewPager, 0);
                LiveVideoFragment oneFragment = (LiveVideoFragment) fragmentList.get(0);
                // The first tab's data is loaded here directly.
                oneFragment.initData();
            }
        }, "providerId", "1");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
        }
    }

    // 为true时，回到页面后刷新当前页
    public static boolean NEEDREFRESH = false;
}
