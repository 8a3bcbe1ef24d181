/*
 * Shows three order-list tabs in a ViewPager with a tab indicator, each backed by an
 * OrderListFragment built with its own "status" argument. onCreate wires the title, a dial button
 * and a back button, and shows a blocking success dialog when the intent says the caller was
 * MakeJSOrderActivity. It then builds the adapter and calls loadTabInfo to fill the fragments. The
 * static needRefresh flag and the isfristenter field decide whether a fragment gets refresh() or
 * initData() on resume and on tab changes.
 */
package com.alnofen.massage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnofen.massage.R;
import com.alnofen.massage.fragment.OrderListFragment;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.widget.CustomerDialog;
import com.alnofen.massage.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class StoreOrderListActivity extends BaseActivity {

    private static final String TAG = StoreOrderListActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance of this activity; it starts true, is cleared after
     * one refresh in onResume and set again by the back button.
     */
    public static Boolean needRefresh = true;

    private ViewPager viewPager;
    private ViewPagerIndicator mIndicator;
    private FragmentStatePagerAdapter pagerAdapter;

    /**
     * Filled only through addFragment, so every element is an OrderListFragment; the casts in
     * onResume, the page listener and loadTabInfo rely on that.
     */
    private List<Fragment> fragmentList;
    /**
     * Only the first page selection after creation calls refresh(); each later selection calls
     * initData() instead.
     */
    private boolean isfristenter = true;


    @Override
    protected void onResume() {
        super.onResume();

        // The size check skips the refresh when no tabs have been added yet. On the first resume
        // after onCreate, the flag is still true, so the fragment at the current item (tab 0) is
        // refreshed once.
        if (needRefresh && fragmentList.size() > 0) {
            OrderListFragment fragment = (OrderListFragment) fragmentList.get(viewPager.getCurrentItem());
            fragment.refresh();

            needRefresh = false;
        }
    }

    public StoreOrderListActivity() {
        fragmentList = new ArrayList<Fragment>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_orderlist);

        TextView pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText("我的订单");

        ImageView rightBtn = (ImageView) findViewById(R.id.rightButton);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diallPhone("4000000000");
            }
        });

        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before finishing makes the next instance of this activity
                // refresh its current tab in onResume.
                needRefresh = true;
                finish();
            }
        });

        // The extra is read under the key "formActivity" exactly as spelled; a caller using any
        // other key never triggers the dialog.
        String fromActivity = getIntent().getStringExtra("formActivity");
        /** 从 MakeJSOrderActivity 过来时弹出下单成功提示 */
        if ("MakeJSOrderActivity".equals(fromActivity)) {
            showOrderSuccessDialog();
        }

        mIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With three tabs, a limit of 3 keeps every page alive next to the current one, so
        // switching tabs does not destroy fragments.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged treat every page as changed
                // and rebuild it, rather than keeping the old fragment in place.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        mIndicator.setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (isfristenter) {
                    OrderListFragment fragment = (OrderListFragment) fragmentList.get(position);
                    isfristenter = false;
                    fragment.refresh();

                }else{
                    OrderListFragment fragment = (OrderListFragment) fragmentList.get(position);
                    fragment.initData();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadTabInfo();
    }

    public void diallPhone(String customerTel) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + customerTel));
        startActivity(intent);
    }

    private void showOrderSuccessDialog() {
        //对话框
        final CustomerDialog customDialog = new CustomerDialog(this, R.style.customDialog, R.layout.dialog_order_success);
        // Back and outside taps are both disabled, so the tv_ikonw button is the only way to close
        // the dialog.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.show();

        customDialog.findViewById(R.id.tv_ikonw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        });
    }

    private void loadTabInfo() {
        List<String> list = new ArrayList<String>();
        list.add("新订单");
        list.add("已完成");
        list.add("全部订单");

        // Status order must match the title order above: tab 0 gets "1", tab 1 gets "3", and the
        // all-orders tab gets an empty status.
        addFragment("1");
        addFragment("3");
        addFragment("");

        mIndicator.setTabItemTitles(list);
        pagerAdapter.notifyDataSetChanged();
        mIndicator.setViewPager(viewPager, 0);

        // Tab 0 is loaded directly here with initData(); onResume then refreshes the same fragment
        // while needRefresh is still true.
        OrderListFragment fragment = (OrderListFragment) fragmentList.get(0);
        fragment.initData();
    }

    private void addFragment(String status) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);

        fragmentList.add(fragment);
    }
}
