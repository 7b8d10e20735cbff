/*
 * Shows the bank cards of one merchant, whose code comes in as the "mCode" intent extra. initView
 * reads the code, finds the views and calls initList, which builds the adapter on the shared mData
 * list and sends the first request. Pull-to-refresh sends the same request again. Each parsed
 * answer replaces mData and redraws, and both success and failure stop the refresh spinner.
 */
package com.example.shunkapos.kdbmodel;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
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

public class KdbBankListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private LinearLayout iv_back;
    private SwipeRefreshLayout swipe_ba_layout;
    private RecyclerView list_ba_view;
    private KdbBankAdapter adapter;
    private List<KdbBankBean> mData = new ArrayList<>();
    private String mCode;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.new_theme_color,false).init();
        return R.layout.kdb_bank_list_activity;
    }

    @Override
    protected void initView() {
        // Must be read before initList, which sends the first query with it. A missing extra
        // leaves it null, and that null goes into params.put.
        mCode = getIntent().getStringExtra("mCode");
        iv_back = findViewById(R.id.iv_back);
        swipe_ba_layout = findViewById(R.id.swipe_ba_layout);
        list_ba_view = findViewById(R.id.list_ba_view);
        initList();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }


    public void initList() {
        swipe_ba_layout.setColorSchemeResources(R.color.new_theme_color, R.color.green, R.color.colorAccent);
        swipe_ba_layout.setOnRefreshListener(this);
        // The adapter draws from mData itself, so rows change by editing mData and calling
        // notifyDataSetChanged.
        adapter =  new KdbBankAdapter(R.layout.item_kdb_bank_list,mData);
        adapter.openLoadAnimation();
        // Paging is off, because the whole card list comes in one response. The empty view shows
        // while mData has no rows.
        adapter.setEnableLoadMore(false);
        View empty = LayoutInflater.from(this).inflate(R.layout.list_empty, null);
        adapter.setEmptyView(empty);
        list_ba_view.setLayoutManager(new LinearLayoutManager(this));
        list_ba_view.setAdapter(adapter);
        queryBank(mCode);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    //查询商户的银行卡列表
    private void queryBank(String merchantCode) {
        RequestParams params=new RequestParams();
        params.put("merchantCode",merchantCode);
        HttpRequest.getKdbBankList(params, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // The spinner is stopped before parsing, so it ends even when parsing fails below.
                swipe_ba_layout.setRefreshing(false);
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject json = new JSONObject(responseObj.toString());

                    // The body must be a JSON object whose "data" field is an array of bank
                    // objects. A missing or non-array field throws JSONException, which shows the
                    // failure toast and leaves the rows as they were.
                    List<KdbBankBean> data = gson.fromJson(json.getJSONArray("data").toString(),
                            new TypeToken<List<KdbBankBean>>() {}.getType());

                    // The answer replaces the rows, so overlapping loads do not repeat them and a
                    // failed one keeps what is shown.
                    mData.clear();
                    mData.addAll(data);
                    adapter.loadMoreEnd();
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(3, "银行卡列表加载失败");
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                swipe_ba_layout.setRefreshing(false);
                // Network and server errors go to the base class handler with their code and
                // message. The list is left untouched.
                Failuer(e.getEcode(),e.getEmsg());
            }

        });
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on here. Whichever queryBank callback runs turns it off again.
        swipe_ba_layout.setRefreshing(true);
        queryBank(mCode);
    }
}
