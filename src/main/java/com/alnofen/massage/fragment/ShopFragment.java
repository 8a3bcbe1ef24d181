/*
 * Shows a two-column grid of commodities for one category id and pages through them from the
 * "search-commodity-type" request. The same mDatas list backs both the adapter and the loader, and
 * page is shared between the load-more listener and the request. loadShopData touches the adapter,
 * the grid and the placeholder, so it must run only after onCreateView has built them. Within this
 * class it is called only from the load-more listener, so the first page has to be requested by a
 * caller. Tapping a cell goes through toShopDetail, which picks the next screen from flags stored
 * under "sp_logininfo".
 */
package com.alnofen.massage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.honey.auth.util.HttpUtils;
import com.alnofen.massage.R;
import com.alnofen.massage.activity.Act_HealthyMember;
import com.alnofen.massage.activity.Act_RobotBianZheng;
import com.alnofen.massage.activity.ShopDetailActivity;
import com.alnofen.massage.adapter.CommodityAdapter;
import com.alnofen.massage.model.CommodityListBean;
import com.alnofen.massage.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
    商品分类内的商品列表
    RecyclerView 的使用
 */
public class ShopFragment extends Fragment {

    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    public static final String TYPEID = "typeId";

    /**
     * Stays empty when the fragment has no arguments and is sent as-is as commodityTypeId.
     */
    private String mTypeId = "";    // 商品分类id

    private RecyclerView mRecyclerView;
    private CommodityAdapter commodityAdapter;
    /**
     * This same list instance is handed to the adapter, so clearing it on page 1 empties the
     * adapter's data directly.
     */
    private List<CommodityListBean.CommodityDataBean> mDatas = new ArrayList<>();
    /**
     * Only totalPage drives paging; totalNum is stored but not read in this class.
     */
    private int totalNum, totalPage;  // 商品总条数和总页数
    /**
     * One-based; the load-more listener increments it before each request, and the request reads
     * it when it is built.
     */
    private int page = 1;      // 默认第1页
    private ImageView iv_no_goods; // 商品列表为空的占位图

    /**
     * Kept across onCreateView calls so the adapter, its data and its listeners survive the view
     * being recreated.
     */
    private View view;  // 缓存的根布局

    public ShopFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTypeId = getArguments().getString(TYPEID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_shophome, container, false);

            iv_no_goods = view.findViewById(R.id.iv_no_goods);
            mRecyclerView = view.findViewById(R.id.shophome_innerscrollview);
            // Two items per row.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            commodityAdapter = new CommodityAdapter(R.layout.item_shophome, mDatas);
            mRecyclerView.setAdapter(commodityAdapter);

            // Runs only on first inflation, because the adapter is created only here, so listeners
            // are never attached twice.
            initEvents();
        }else {
            // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，
            // 要不然会发生这个rootView已经有parent的错误
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    private void initEvents() {
        // 加载更多
        commodityAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page ++;

                loadShopData();
            }
        }, mRecyclerView);

        // 跳转商品界面
        commodityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's own data list, which is mDatas.
                CommodityListBean.CommodityDataBean item = (CommodityListBean.CommodityDataBean) adapter.getData().get(position);

                toShopDetail(item);
            }
        });
    }

    /**
     * Chooses the target screen from the stored flags and the item's id. Example: with activity365
     * stored true and the item id equal to commodityId99, the intent goes to Act_RobotBianZheng
     * with no extras. Only the detail path adds four extras and writes seven item fields to
     * "sp_logininfo".
     */
    private void toShopDetail(CommodityListBean.CommodityDataBean item) {
        Intent intent = new Intent();
        // Unset flags count as not bought, so the plain detail flow runs unless one is stored true.
        boolean activity99 = SPUtil.get("sp_logininfo", "activity99", false);
        boolean activity365 = SPUtil.get("sp_logininfo", "activity365", false);
        // Both ids default to empty. equals is called on the stored string, so a null item id
        // never matches.
        String commodityId99 = SPUtil.get("sp_logininfo", "commodityId99", "");
        String commodityId365 = SPUtil.get("sp_logininfo", "commodityId365", "");

        String commodityId = item.getCommodityId();
        String commodityName = item.getCommodityName();
        String activityType = item.getActivityType();
        String activityId = item.getActivityId();
        String sale = item.getSale();
        String price = item.getPrice();
        String imageUrl = item.getCommodityImageUrl();
        String advertImageUrl = item.getAdvertImageUrl();
        String byeNum = item.getByeNum();

        if (!activity99 && !activity365) {
            //正常流程
            intent.putExtra("commodityId", commodityId);
            intent.putExtra("activityType", activityType);
            intent.putExtra("activityId", activityId);
            intent.putExtra("sale", sale);
            SPUtil.put("sp_logininfo", "commodityName", commodityName);
            SPUtil.put("sp_logininfo", "price", price);
            SPUtil.put("sp_logininfo", "commodityId", commodityId);
            SPUtil.put("sp_logininfo", "imageUrl", imageUrl);
            SPUtil.put("sp_logininfo", "advertImageUrl", advertImageUrl);
            SPUtil.put("sp_logininfo", "byeNum", byeNum);
            SPUtil.put("sp_logininfo", "activityType", activityType);

            intent.setClass(getActivity(), ShopDetailActivity.class);
        } else if (activity365) {
            // When activity365 is true, activity99 is not consulted; a matching 99 id still goes
            // to Act_RobotBianZheng.
            if (commodityId99.equals(commodityId)) {
                //如果是365  而且是99元商品自动跳转
                intent.setClass(getActivity(), Act_RobotBianZheng.class);
            } else if (commodityId365.equals(commodityId)) {
                //如果是365 而且是 365商品 自动跳转
                intent.setClass(getActivity(), Act_HealthyMember.class);
            } else {
                //正常流程
                intent.putExtra("commodityId", commodityId);
                intent.putExtra("activityType", activityType);
                intent.putExtra("activityId", activityId);
                intent.putExtra("sale", sale);
                SPUtil.put("sp_logininfo", "commodityName", commodityName);
                SPUtil.put("sp_logininfo", "price", price);
                SPUtil.put("sp_logininfo", "commodityId", commodityId);
                SPUtil.put("sp_logininfo", "imageUrl", imageUrl);
                SPUtil.put("sp_logininfo", "advertImageUrl", advertImageUrl);
                SPUtil.put("sp_logininfo", "byeNum", byeNum);
                SPUtil.put("sp_logininfo", "activityType", activityType);

                intent.setClass(getActivity(), ShopDetailActivity.class);
            }
        } else if (activity99 && !activity365) {
            if (commodityId99.equals(commodityId)) {
                //如果是99元商品自动跳转
                intent.setClass(getActivity(), Act_RobotBianZheng.class);
            } else {
                //正常流程
                intent.putExtra("commodityId", commodityId);
                intent.putExtra("activityType", activityType);
                intent.putExtra("activityId", activityId);
                intent.putExtra("sale", sale);
                SPUtil.put("sp_logininfo", "commodityName", commodityName);
                SPUtil.put("sp_logininfo", "price", price);
                SPUtil.put("sp_logininfo", "commodityId", commodityId);
                SPUtil.put("sp_logininfo", "imageUrl", imageUrl);
                SPUtil.put("sp_logininfo", "advertImageUrl", advertImageUrl);
                SPUtil.put("sp_logininfo", "byeNum", byeNum);
                SPUtil.put("sp_logininfo", "activityType", activityType);

                intent.setClass(getActivity(), ShopDetailActivity.class);
            }
        }
        // The three branches cover every combination of the two flags, so a target class is always
        // set by this point.
        startActivity(intent);
    }

    // 网络请求数据
    public void loadShopData() {
        // The page number and type id are turned into request parameters when the call is made, so
        // a later change to page does not alter a request already sent.
        HttpUtils.loadData(getActivity(), false, "search-commodity-type",
                new HttpUtils.MyAsyncHttpResponseHandler() {

                    @Override
                    public void onMySuccess(JSONObject response) throws Exception {
                        CommodityListBean commodityListBean = new Gson().fromJson(response.toString(), CommodityListBean.class);

                        totalNum = commodityListBean.getTotalNum();
                        totalPage = commodityListBean.getTotalPage();

                        // A first-page response replaces the list instead of appending to it.
                        if (page == 1) {
                            mDatas.clear();
                        }


                        // Load-more is offered only when there is more than one page.
                        if (totalPage > 1) {
                            commodityAdapter.setEnableLoadMore(true);
                        } else {
                            commodityAdapter.setEnableLoadMore(false);
                        }

                        // Example: with totalPage 3, a fourth load-more makes page 4, so
                        // loadMoreEnd runs and nothing is appended. With totalPage 0 and page 1
                        // this branch also runs, and the placeholder visibility is left as it was.
                        if (page > totalPage) {
                            commodityAdapter.loadMoreEnd();
                        } else {
                            commodityAdapter.loadMoreComplete();

                            commodityAdapter.addData(commodityListBean.getCommodityData());

                            // Checks the adapter's full list after appending, not only this
                            // response's items.
                            if (commodityAdapter.getData().size() == 0) {
                                iv_no_goods.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                iv_no_goods.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                }, "commodityTypeId", mTypeId, "page", String.valueOf(page), "userId", SPUtil.get("sp_logininfo", "userId", ""));

    }


    /**
     * Puts the id in the arguments bundle, which the framework keeps when it recreates the
     * fragment, so onCreate can read it back.
     */
    public static ShopFragment newInstance(String typeId) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putString(TYPEID, typeId);
        fragment.setArguments(args);
        return fragment;
    }
}
