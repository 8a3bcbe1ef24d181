/*
 * Shows the user's shopping cart as a list and lets them pick rows, change quantities, delete rows
 * and go to checkout with the picked rows. The list comes from the "shoppingCart-item-list"
 * request in initData, which fills ShopCarAdapter. The adapter owns the row list, and every
 * handler reads and edits the beans through getData(). Each change to a choice or quantity is
 * followed by setAllCast, which re-sums the chosen rows into tv_allcast, and settle later reads
 * that text back as the amount. isChooseAll and isEdit mirror the header icon and bottom bars, and
 * a broadcast or pull-to-refresh reloads the list and clears every choice.
 */
package com.alnofen.massage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.honey.auth.util.HttpUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.alnofen.massage.R;
import com.alnofen.massage.adapter.ShopCarAdapter;
import com.alnofen.massage.blws.ShoppingCarListBean;
import com.alnofen.massage.hx.BaseActivity;
import com.alnofen.massage.util.MyMath;
import com.alnofen.massage.util.StringUtils;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShoppingCarActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_good_allChoose;
    private UpdataReceiver updataReceiver;
    /**
     * Whether every row is picked; kept in step with the select-all icon and recomputed after each
     * single-row toggle.
     */
    private boolean isChooseAll = false;
    /**
     * True while the delete bar is shown instead of the settle bar; reset to false in onStart.
     */
    private boolean isEdit = false;
    private SmartRefreshLayout refreshLayout;
    private TextView rightButton, tv_allcast, tv_settle, tv_del, tv_no_freight, tv_goods_count;
    private RelativeLayout rlv_settle_goods, rlv_del_goods;
    private ShopCarAdapter shopCarAdapter;
    private ListView lv_goods;
    private ImageView iv_no_goods_car;
    /**
     * Reused on each checkout: cleared, refilled with the picked beans, then sent to
     * ConfirmOrderActivity.
     */
    private List<ShoppingCarListBean.ShoppingCarBean> settleableData = new ArrayList<>();
    /**
     * Row indexes of picked items gathered by itemsDel; cleared at the start of each call.
     */
    private List<Integer> needDelData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        initView();
        initListener();
        // The first load passes true to loadData; later reloads from refresh, broadcasts and bulk
        // delete pass false.
        initData(true);
        // Any broadcast whose action equals this class's full name reloads the list; the receiver
        // stays registered until onDestroy.
        updataReceiver = new UpdataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alnofen.massage.activity.ShoppingCarActivity");
        registerReceiver(updataReceiver, intentFilter);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, so returning from another screen always
        // shows the settle bar rather than the delete bar.
        isEdit = false;
        upDataEditUI(isEdit, rightButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updataReceiver);
    }

    private void initView() {
        TextView tv_actionBarTitle = findViewById(R.id.page_title);
        tv_actionBarTitle.setText("购物车");
        rightButton = findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("编辑");
        rlv_settle_goods = findViewById(R.id.rlv_settle_goods);
        rlv_del_goods = findViewById(R.id.rlv_del_goods);
        tv_settle = findViewById(R.id.tv_settle);
        tv_del = findViewById(R.id.tv_del);
        iv_good_allChoose = findViewById(R.id.iv_good_allChoose);
        tv_allcast = findViewById(R.id.tv_allcast);
        tv_no_freight = findViewById(R.id.tv_no_freight);
        tv_goods_count = findViewById(R.id.tv_goods_count);
        iv_no_goods_car = findViewById(R.id.iv_no_goods_car);
        lv_goods = findViewById(R.id.lv_goods);
        refreshLayout = findViewById(R.id.refreshLayout);
        BezierCircleHeader refreshHeader = new BezierCircleHeader(this);
        refreshLayout.setRefreshHeader(refreshHeader);
        // The adapter is created once and kept; initData later only swaps its data.
        shopCarAdapter = new ShopCarAdapter(this);
        lv_goods.setAdapter(shopCarAdapter);
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        rightButton.setOnClickListener(this);
        tv_settle.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        iv_good_allChoose.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData(false);
                // The header is closed after 2000 ms, whether or not the reload's reply has
                // arrived.
                refreshLayout.finishRefresh(2000);
            }
        });
        shopCarAdapter.setOnIsChooseClickListener(new ShopCarAdapter.OnIsChooseClickListener() {
            @Override
            // 每个item里面选择按钮的监听
            public void isChooseClick(View view, int position) {
                // 当前所点击item状态
                boolean commodityIsChoose = shopCarAdapter.getData().get(position).getCommodityIsChoose();
                // The icon is set from the new value before the bean is updated; both use the
                // negation of the old state.
                upDataChooseUI(!commodityIsChoose, view);
                shopCarAdapter.getData().get(position).setCommodityIsChoose(!commodityIsChoose);
                // Recomputed from every row rather than toggled, so unticking one row turns the
                // select-all icon off and ticking the last unticked row turns it on.
                isChooseAll = getIsAllChoose();
                upDataChooseUI(isChooseAll, iv_good_allChoose);
                setAllCast();
            }
        });
        shopCarAdapter.setOnRegulationClickListener(new ShopCarAdapter.OnRegulationClickListener() {
            @Override
            public void addNumClick(View view, final TextView tv_num, int position) { // 增加商品数量
                ShoppingCarListBean.ShoppingCarBean shoppingCarBean = shopCarAdapter.getData().get(position);
                // The quantity is stored as a string; it is parsed, bumped and written back, e.g.
                // "3" becomes "4".
                int toAddNum = Integer.valueOf(shoppingCarBean.getNumber());
                toAddNum += 1;
                tv_num.setText("" + toAddNum);
                shoppingCarBean.setNumber("" + toAddNum);
                // The total is refreshed from the local bean at once; the server update that
                // follows ignores its reply.
                setAllCast();
                changeCart(shoppingCarBean.getShoppingCartItemId(), String.valueOf(toAddNum));
            }

            @Override
            public void lessNumClick(View view, final TextView tv_num, int position) { // 减小商品数量
                ShoppingCarListBean.ShoppingCarBean shoppingCarBean = shopCarAdapter.getData().get(position);
                int toLessNum = Integer.valueOf(shoppingCarBean.getNumber());
                // At quantity 1 the count is kept and a toast is shown; the same value is still
                // written back and sent.
                if (toLessNum == 1) {
                    showToast("亲，宝贝不能再减少了哦！");
                } else {
                    toLessNum -= 1;
                }
                tv_num.setText("" + toLessNum);
                shoppingCarBean.setNumber("" + toLessNum);
                setAllCast();
                changeCart(shoppingCarBean.getShoppingCartItemId(), String.valueOf(toLessNum));
            }
        });
        shopCarAdapter.setOnItemDelClickListener(new ShopCarAdapter.OnItemDelClickListener() {
            @Override
            public void itemDelClick(SwipeMenuLayout swipeMenuLayout, int position) {
                itemDel(swipeMenuLayout, position);
            }
        });
        shopCarAdapter.setOnItemClickListener(new ShopCarAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                ShoppingCarListBean.ShoppingCarBean shoppingCarBean = shopCarAdapter.getData().get(position);
                Intent intent = new Intent(ShoppingCarActivity.this, ShopDetailActivity.class);
                // Opens the product page for the tapped row with its commodity, activity and
                // activity-type ids.
                intent.putExtra("commodityId", shoppingCarBean.getCommodityId());
                intent.putExtra("activityId", shoppingCarBean.getActivityId());
                intent.putExtra("activityType", shoppingCarBean.getActivityType());
                startActivity(intent);
            }
        });
    }

    // 判断所有商品是否都被选中
    private boolean getIsAllChoose() {
        // 判断所有商品的是否都是被选中的
        boolean isChooseAll = true;
        // Stops at the first unpicked row; an empty list yields true because the loop never runs.
        List<ShoppingCarListBean.ShoppingCarBean> shoppingCarBeans = shopCarAdapter.getData();
        for (int i = 0; i < shoppingCarBeans.size(); i++) {
            if (!shoppingCarBeans.get(i).getCommodityIsChoose()) {
                isChooseAll = false;
                break;
            }
        }
        return isChooseAll;
    }

    // 初始化数据
    private void initData(boolean isShow) {
        // Asks for the cart of the userId saved in the "login" preferences; an absent id is sent
        // as an empty string.
        HttpUtils.loadData(ShoppingCarActivity.this, isShow, "shoppingCart-item-list", new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject response) throws Exception {
                        Gson gson = new Gson();
                        ShoppingCarListBean shoppingCarListBean = gson.fromJson(response.toString(), ShoppingCarListBean.class);
                        List<ShoppingCarListBean.ShoppingCarBean> data = shoppingCarListBean.getData();
                        // An empty cart hides the list and the count and shows the empty-cart
                        // image.
                        if (data.size() == 0) {
                            lv_goods.setVisibility(View.GONE);
                            iv_no_goods_car.setVisibility(View.VISIBLE);
                            tv_goods_count.setVisibility(View.GONE);
                        } else {
                            lv_goods.setVisibility(View.VISIBLE);
                            iv_no_goods_car.setVisibility(View.GONE);
                            tv_goods_count.setVisibility(View.VISIBLE);
                            for (int i = 0; i < data.size(); i++) {
                                // Every loaded row starts unpicked, so choices made before a
                                // reload are dropped.
                                data.get(i).setCommodityIsChoose(false);
                            }
                        }
                        // 设置整个界面的数据
                        shopCarAdapter.setData(data);
                        String countText = "共" + data.size() + "件宝贝";
                        // Worked example: with 3 items the text is "共3件宝贝" and indexOf("件") is 2,
                        // so the span from 1 to 2 enlarges and colours just "3"; with 12 items it
                        // covers "12".
                        tv_goods_count.setText(setTextStyle(countText, getResources().getColor(R.color.color_theme), StringUtils.dip2px(ShoppingCarActivity.this, 18), 1, countText.indexOf("件")));
                        // 所有商品数据被刷新，则不是全选状态
                        isChooseAll = false;
                        // The adapter is told too, so the row icons and the header icon all show
                        // nothing picked.
                        shopCarAdapter.setChooseAll(isChooseAll);
                        upDataChooseUI(isChooseAll, iv_good_allChoose);
                        setAllCast();
                    }
                }, "userId", getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", "")
        );
    }

    //编辑购物车
    private void changeCart(String shoppingCartItemId, String number) {
        // Sends the new quantity for one row; the reply is not used and the local bean is already
        // updated.
        HttpUtils.loadData(ShoppingCarActivity.this, false, "shoppingCart-item-edit", new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject response) throws Exception {
                    }
                }, "shoppingCartItemId", shoppingCartItemId, "number", number
        );
    }

    //清空购物车
    private void delCartAll() {
        HttpUtils.loadData(ShoppingCarActivity.this, false, "shoppingCart-item-edit", new HttpUtils.MyAsyncHttpResponseHandler() {
                    @Override
                    public void onMySuccess(JSONObject response) throws Exception {
                    }
                }, "userId", getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", "")
        );
    }

    // 删除单个购物车商品
    private void itemDel(final SwipeMenuLayout swipeMenuLayout, final int position) {
        // The ID is read before the request starts. The row with the same ID is removed once the
        // reply arrives.
        final String shoppingCartItemId = shopCarAdapter.getData().get(position).getShoppingCartItemId();
        HttpUtils.loadData(ShoppingCarActivity.this, false, "shoppingCart-item-del", new HttpUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onMySuccess(JSONObject response) throws Exception {
                // Looks up the row by the saved id rather than by position and removes only the
                // first match.
                List<ShoppingCarListBean.ShoppingCarBean> items = shopCarAdapter.getData();
                for (int i = 0; i < items.size(); i++) {
                    if (TextUtils.equals(shoppingCartItemId, items.get(i).getShoppingCartItemId())) {
                        items.remove(i);
                        break;
                    }
                }
                shopCarAdapter.notifyDataSetChanged();
                // Closes the swiped-open menu of the row whose delete was tapped.
                swipeMenuLayout.quickClose();
                // 当前列表已没有item数据
                if (shopCarAdapter.getData().size() == 0) {
                    lv_goods.setVisibility(View.GONE);
                    tv_goods_count.setVisibility(View.GONE);
                    iv_no_goods_car.setVisibility(View.VISIBLE);
                    isChooseAll = false;
                    upDataChooseUI(isChooseAll, iv_good_allChoose);
                } else {
                    lv_goods.setVisibility(View.VISIBLE);
                    tv_goods_count.setVisibility(View.VISIBLE);
                    iv_no_goods_car.setVisibility(View.GONE);
                    String countText = "共" + shopCarAdapter.getData().size() + "件宝贝";
                    tv_goods_count.setText(setTextStyle(countText, getResources().getColor(R.color.color_theme), StringUtils.dip2px(ShoppingCarActivity.this, 18), 1, countText.indexOf("件")));
                }
                // Re-sums so a deleted picked row no longer counts toward the total.
                setAllCast();
            }
        }, "shoppingCartItemIds", shoppingCartItemId + ",");
    }

    // 删除勾选的购物车商品
    private void itemsDel(List<ShoppingCarListBean.ShoppingCarBean> data) {
        needDelData.clear();
        // Ids are joined with a trailing comma, e.g. picking rows a and c gives "a,c,"; itemDel
        // sends a single id in the same form.
        StringBuffer cartIds = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getCommodityIsChoose()) {
                needDelData.add(i);
                cartIds.append(data.get(i).getShoppingCartItemId()).append(",");
            }
        }
        // If nothing is picked, no request is made and a toast is shown instead.
        if (!TextUtils.isEmpty(cartIds.toString())) {
            // On success the whole list is reloaded, which also clears every choice and updates
            // the count.
            HttpUtils.loadData(ShoppingCarActivity.this, false, "shoppingCart-item-del", new HttpUtils.MyAsyncHttpResponseHandler() {
                @Override
                public void onMySuccess(JSONObject response) throws Exception {
                    // 设置整个界面的数据
                    initData(false);
                }
            },
                    "shoppingCartItemIds", cartIds.toString());
        } else {
            showToast("您还没有选择商品哦");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ShoppingCarActivity.this.finish();
                break;
            case R.id.rightButton:
                /*
                 *  1. 如果当前是编辑状态：完成--》设置val = false
                 *  2. 如果当前是完成状态：编辑--》设置val = true
                 * */
                isEdit = !isEdit;
                upDataEditUI(isEdit, rightButton);
                break;
            case R.id.iv_good_allChoose:
                List<ShoppingCarListBean.ShoppingCarBean> data = shopCarAdapter.getData();
                // With no rows the toggle is refused and isChooseAll stays as it was.
                if (data == null || data.size() == 0) {
                    showToast("您的购物车还未添加任何宝贝哦，快去添加宝贝吧");
                } else {
                    // Flips the flag, then pushes it to the header icon, to every row through the
                    // adapter, and to the total.
                    isChooseAll = !isChooseAll;
                    upDataChooseUI(isChooseAll, iv_good_allChoose);
                    shopCarAdapter.setChooseAll(isChooseAll);
                    setAllCast();
                }
                break;
            case R.id.tv_settle: // 前往结算
                settle(shopCarAdapter.getData());
                break;
            case R.id.tv_del: // 删除
                itemsDel(shopCarAdapter.getData());
                break;
        }
    }

    // 要结算的货物
    private void settle(List<ShoppingCarListBean.ShoppingCarBean> data) {
        settleableData.clear();
        // Collects the picked rows in list order.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getCommodityIsChoose()) {
                settleableData.add(data.get(i));
            }
        }
        if (settleableData.size() == 0) {
            showToast("您还没有选择商品哦");
        } else {
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra("shoppingCarList", (Serializable) settleableData);
            // The amount is the total text minus its first character, so "￥28.00" becomes "28.00";
            // it matches the picked rows only because setAllCast runs after every change.
            intent.putExtra("allcast", tv_allcast.getText().toString().trim().substring(1));
            startActivity(intent);
        }
    }

    // 设置总价格
    private void setAllCast() {
        List<ShoppingCarListBean.ShoppingCarBean> data = shopCarAdapter.getData();
        double cast = 0;
        // Example: picked rows at 12.5×2 and 3×1 plus an unpicked 10×5 give 25 + 3 = 28; unpicked
        // rows are parsed but not added.
        for (int i = 0; i < data.size(); i++) {
            ShoppingCarListBean.ShoppingCarBean shoppingCarBean = data.get(i);
            // Both number and price are strings parsed with Double.valueOf, which throws on
            // non-numeric text.
            double number = Double.valueOf(shoppingCarBean.getNumber());
            double commodityPrice = Double.valueOf(shoppingCarBean.getCommodityPrice()); // 单个商品价格
            double singleCast = commodityPrice * number; // 单个商品总价
            if (shoppingCarBean.getCommodityIsChoose()) {
                cast += singleCast;
            }
        }
        tv_allcast.setText("￥" + MyMath.doubleToString(cast));
        // The freight note is hidden when nothing is chosen (doubleToString prints "0.00").
        if ("￥0.00".equals(tv_allcast.getText().toString().trim())) {
            tv_no_freight.setVisibility(View.GONE);
        } else {
            tv_no_freight.setVisibility(View.VISIBLE);
        }
    }

    // 更新单选，全选的UI
    private void upDataChooseUI(boolean isChooseAll, View ischoose) {
        // The view is cast to ImageView; callers pass either a row's choose icon or the header
        // icon.
        if (isChooseAll) {
            ((ImageView) ischoose).setImageResource(R.drawable.icon_cart_choosed);
        } else {
            ((ImageView) ischoose).setImageResource(R.drawable.icon_cart_nochoosed);
        }
    }

    // 更新编辑,完成--》UI
    private void upDataEditUI(boolean isEdit, TextView tv_edit) {
        // Edit mode swaps the settle bar for the delete bar and relabels the button; leaving it
        // does the reverse.
        if (isEdit) { // 编辑状态--》完成
            tv_edit.setText("完成");
            rlv_settle_goods.setVisibility(View.GONE);
            rlv_del_goods.setVisibility(View.VISIBLE);
        } else { // ”完成“--》编辑
            tv_edit.setText("编辑");
            rlv_settle_goods.setVisibility(View.VISIBLE);
            rlv_del_goods.setVisibility(View.GONE);
        }
    }

    // textView 设置不同字体样式
    public Spannable setTextStyle(final String content, int color, int size, int start, int end) {
        // start is inclusive and end exclusive; AbsoluteSizeSpan given an int reads the size as
        // pixels.
        Spannable spannable = new SpannableString(content);
        spannable.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private class UpdataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked again here, although the filter admits only this action.
            if (intent.getAction().equals("com.alnofen.massage.activity.ShoppingCarActivity")) {
                initData(false);
            }
        }
    }

}
