/*
 * Shows a paged list of partner totals from the server: pull-to-refresh reloads page one, and
 * scrolling to the end fetches the next page. initView finds the swipe layout and RecyclerView,
 * then initList wires the adapter and listeners and makes the first request. posData sends mCount
 * as pageNo with pageSize and dimeType "2", parses the "data" array into mData, and tells the
 * adapter whether more pages remain. mCount and mData are shared by the refresh and load-more
 * paths, and tapping a row opens the rate screen for that partner.
 */
package com.example.shunkapos.datafragment.datapersonalresults.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseFragment;
import com.example.shunkapos.datafragment.datapersonalresults.adapter.DataTradingVolumeAdapter;
import com.example.shunkapos.datafragment.datapersonalresults.bean.DataPersonBean;
import com.example.shunkapos.homefragment.hometeam.HomeTeamRateActivity;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataTotalPartnerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout data_month_results_swipe;
    private RecyclerView data_month_results_list_view;

    private DataTradingVolumeAdapter mAdapter;
    /**
     * The adapter is given this same list, and the click handler reads rows from it by position,
     * so it must hold exactly what is shown.
     */
    private List<DataPersonBean> mData = new ArrayList<>();
    /**
     * Rows asked for per page, and also the cut-off: a page returning fewer rows than this ends
     * load-more.
     */
    private int pageSize = 2;
    /**
     * Page number sent as pageNo, counting from 1. A refresh resets it to 1 and each load-more
     * raises it by one.
     */
    private int mCount = 1;

    @Override
    protected void initView(View inflate) {
        // Both views must be found before initList runs, because initList uses them straight away.
        data_month_results_swipe = inflate.findViewById(R.id.data_month_results_swipe);
        data_month_results_list_view = inflate.findViewById(R.id.data_month_results_list_view);

        initList();
    }

    public void initList() {
        // 设置下拉刷新按钮的颜色
        data_month_results_swipe.setColorSchemeResources(R.color.new_theme_color, R.color.green, R.color.colorAccent);
        // 设置手动下拉刷新监听器
        data_month_results_swipe.setOnRefreshListener(this);

        // Because the adapter shares mData, posData only has to change the list and call
        // notifyDataSetChanged to update the screen.
        mAdapter = new DataTradingVolumeAdapter(R.layout.item_dataday_results_list_view, mData);
        // 动画显示设置
        mAdapter.openLoadAnimation();
        // 启用上拉加载更多
        mAdapter.setEnableLoadMore(true);
        // 设置上拉加载回调监听器，和RecyclerView绑定
        mAdapter.setOnLoadMoreListener(this, data_month_results_list_view);
        // 数据为空时显示的视图
        mAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.list_empty, null));
        // 点击伙伴进入其费率设置
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), HomeTeamRateActivity.class);
                // Passes the tapped row's user id and two rate names under the extra keys spelled
                // as they stand here.
                intent.putExtra("parnterId", mData.get(position).getUserId());
                intent.putExtra("xyk", mData.get(position).getRateT0Name());
                intent.putExtra("sm", mData.get(position).getQrsettleRateName());
                startActivity(intent);
            }
        });

        // 设置RecyclerView
        data_month_results_list_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        data_month_results_list_view.setAdapter(mAdapter);

        // The first load counts as a refresh with mCount still at 1.
        posData(true);
    }

    // 如果采用手动下拉刷新
    @Override
    public void onRefresh() {
        // Keeps the spinner visible until posData's callback turns it off.
        data_month_results_swipe.setRefreshing(true);
        setRefresh();
    }

    private void setRefresh() {
        // After pages 1 to 3 have loaded, a refresh asks for page 1 again, and posData replaces
        // the list instead of appending to it.
        mCount = 1;
        posData(true);
    }

    // 如果采用上拉加载更多
    @Override
    public void onLoadMoreRequested() {
        // The page number is raised before the request, so posData asks for the next page; a
        // failed request lowers it again.
        mCount++;
        posData(false);
    }

    public void posData(final boolean isRefresh) {
        RequestParams post = new RequestParams();
        post.put("pageNo", mCount + "");
        post.put("pageSize", pageSize + "");
        post.put("dimeType", "2");

        HttpRequest.getTotalAmount(post, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                data_month_results_swipe.setRefreshing(false);
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Only the "data" array is read; if that key is missing, a JSONException is
                    // thrown and handled below.
                    List<DataPersonBean> dataList = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<DataPersonBean>>() {
                    }.getType());

                    // On a refresh the old rows are cleared, so page one replaces them; on
                    // load-more the new rows are appended.
                    if (isRefresh) {
                        if (mData != null) {
                            mData.clear();
                        }
                    }
                    mData.addAll(dataList);

                    // With pageSize 2, a page of 1 row calls loadMoreEnd and no more pages are
                    // requested. A page of 2 rows allows one more request, even when it is the
                    // last full page.
                    if (dataList.size() < pageSize) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreComplete();
                    }

                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // As on a failure: the same page is asked for again next time.
                    if (!isRefresh) {
                        mCount--;
                        mAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // Stops the spinner; a failed load-more is asked for again with the same page.
                data_month_results_swipe.setRefreshing(false);
                if (!isRefresh) {
                    mCount--;
                    mAdapter.loadMoreFail();
                }
                // Runs after the page count and load-more state have been put back, so the base
                // class handles the error code and message last.
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    @Override
    protected int getLayoutInflaterResId() {
        // This layout must contain both view ids that initView looks up.
        return R.layout.data_month_results_activity;
    }
}
