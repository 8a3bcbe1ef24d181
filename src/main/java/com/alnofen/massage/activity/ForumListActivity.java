/*
 * Shows forum topics in tabs. The "forumPostType-list" request, sent with onlyCode hot_topics,
 * returns the topic types, and each type becomes a ForumListFragment page in the ViewPager with a
 * title in the indicator. The first tab loads its data right away and the others load when they
 * are selected. The add-topic button is hidden for "magazine" tabs and shown for any other tab;
 * both the loading loop and the fragment callback SendMessageValue apply this rule. The static
 * NEEDREFRESH flag makes onResume refresh the current tab once.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.fragment.ForumListFragment;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 论坛话题
 *
 */
public class ForumListActivity extends BaseActivity implements View.OnClickListener,ForumListFragment.CallBackValue{
	private ViewPagerIndicator mIndicator;
	private ViewPager viewPager;
	private FragmentStatePagerAdapter pagerAdapter;
	private List<Map<String, String>> tabList = new ArrayList<Map<String, String>>();
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private TextView addTopicView;
	/**
	 * This is public and static so other screens can set it; onResume clears it after one refresh
	 * and does nothing with it before the tabs have loaded.
	 */
	public static boolean NEEDREFRESH = false;

	@Override
	protected void onResume() {
		super.onResume();
		if(NEEDREFRESH&&fragmentList.size()>0){
			((ForumListFragment)fragmentList.get(viewPager.getCurrentItem())).refresh();
			NEEDREFRESH = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);
		findViewById(R.id.back).setOnClickListener(this);
		mIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
		addTopicView = (TextView) findViewById(R.id.rightButton);
		addTopicView.setText("添加话题");
		addTopicView.setOnClickListener(this);
		addTopicView.setVisibility(View.GONE);
		TextView pageTitle = (TextView) findViewById(R.id.page_title);
		pageTitle.setText("话题列表");

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Returning POSITION_NONE makes the pager treat every page as changed when
		// notifyDataSetChanged is called, so pages are rebuilt once the fragment list has been
		// filled.
		pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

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
		// The page-change listener is set on the indicator; each selection calls initData on the
		// fragment at that index.
		mIndicator.setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				((ForumListFragment)fragmentList.get(pos)).initData();
			}

			@Override
			public void onPageScrolled(int selectedPage, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		loadTabInfo();


	}

    public void setVisibilityTextView(String onlyCode){
        // Only the exact code "magazine" hides the button; any other value, including "", shows
        // it.
        if("magazine".equals(onlyCode)){
            addTopicView.setVisibility(View.GONE);
        }else{
            addTopicView.setVisibility(View.VISIBLE);
        }
    }

	private void loadTabInfo() {
		HttpUtils.loadData(ForumListActivity.this, true, "forumPostType-list", new HttpUtils.MyAsyncHttpResponseHandler() {
			@Override
			public void onMySuccess(JSONObject obj) throws Exception {
				List<String> titles = new ArrayList<String>();
				JSONArray jsonArra = obj.getJSONArray("data");
				for(int i=0; i<jsonArra.length(); i++) {
					JSONObject jsonObj = jsonArra.optJSONObject(i);
					Map<String, String> tabInfo = new HashMap<String, String>();
					tabInfo.put("onlyCode", jsonObj.optString("onlyCode"));
					tabInfo.put("name", jsonObj.optString("name"));
					tabInfo.put("forumPostTypeId", jsonObj.optString("forumPostTypeId"));
					// tabList, titles and fragmentList are appended in the same order, so index i
					// refers to the same tab in all three; onClick depends on this when it uses
					// getCurrentItem.
					tabList.add(tabInfo);
					titles.add(jsonObj.optString("name"));
					ForumListFragment forumListFragment = new ForumListFragment();
					forumListFragment.setForumPostTypeId(jsonObj.optString("forumPostTypeId"));
					forumListFragment.setForumPostOnlyCod(jsonObj.optString("onlyCode"));
					fragmentList.add(forumListFragment);
                    //为了『添加话题』是否显示
                    setVisibilityTextView(jsonObj.optString("onlyCode"));
				}
				mIndicator.setTabItemTitles(titles);
				pagerAdapter.notifyDataSetChanged();
				// The adapter is notified before the indicator is attached at page 0, and then the
				// first fragment's data is loaded directly.
				mIndicator.setViewPager(viewPager, 0);
				((ForumListFragment)fragmentList.get(0)).initData();
			}
		}, "onlyCode", "hot_topics");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rightButton:
			Intent intent  = new Intent(this,AddTopicActivity.class);
			// Opens AddTopicActivity with the forumPostTypeId of the tab currently shown.
			intent.putExtra("forumPostTypeId",tabList.get(viewPager.getCurrentItem()).get("forumPostTypeId"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}


    @Override
    public void SendMessageValue(String strValue) {
        if("magazine".equals(strValue)){
            addTopicView.setVisibility(View.GONE);
        }else{
            addTopicView.setVisibility(View.VISIBLE);
        }
    }
}
