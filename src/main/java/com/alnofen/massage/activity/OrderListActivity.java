/*
 * Hosts two order lists as tabs. Each list runs as a child activity through the local activity
 * manager, and that activity window's decor view is placed in the content frame. The store order
 * list is started and shown at once, with its show_nav view hidden. The other list is started only
 * the first time its tab is checked. Switching tabs empties the frame and adds the cached view for
 * the chosen tab, so each child activity is started once and then kept.
 */
package com.alnofen.massage.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.alnofen.massage.R;

public class OrderListActivity extends ActivityGroup {

    private RadioGroup tabGroup;
    private FrameLayout content;
    private View ddOrderView,smOrderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        content = (FrameLayout) findViewById(R.id.content);

        //首先加载商城订单
        smOrderView = getLocalActivityManager().startActivity("smOrderTab",new Intent(OrderListActivity.this,StoreOrderListActivity.class)).getDecorView();
        smOrderView.findViewById(R.id.show_nav).setVisibility(View.GONE);
        content.addView(smOrderView);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.ddOrderTab:
                        // The frame is emptied before addView so it holds one list at a time; a
                        // view that still has a parent cannot be added to another.
                        content.removeAllViews();
                        if(ddOrderView==null){
                            ddOrderView = getLocalActivityManager().startActivity("ddOrderTab",new Intent(OrderListActivity.this,DDOrderListActivity.class)).getDecorView();
                        }
                        content.addView(ddOrderView);
                        break;
                    case R.id.smOrderTab:
                        content.removeAllViews();
                        if(smOrderView==null){
                            smOrderView = getLocalActivityManager().startActivity("smOrderTab",new Intent(OrderListActivity.this,StoreOrderListActivity.class)).getDecorView();
                            smOrderView.findViewById(R.id.show_nav).setVisibility(View.GONE);
                        }
                        content.addView(smOrderView);
                        break;
                }
            }
        });
    }

    public void back(View view){
        finish();
    }
}
