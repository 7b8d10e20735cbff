/*
 * Lists the bank cards bound to the current merchant and lets the user either pick one or unbind
 * one. posData loads the cards for the stored merchantCode into the shared beans list, which the
 * adapter displays. Every refresh path (swipe, onRestart, a 10001 result, a successful unbind)
 * goes through onRefresh and so through posData. When launched with option "1", tapping a card
 * hands its details back to the caller with result code 10065 and closes the screen. Unbinding
 * starts in the adapter's UnCard callback, passes a confirm dialog, then calls cardUntie and
 * reloads on success.
 */
package com.example.shunkapos.commercial.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.commercial.adapter.CommBankListAdapter;
import com.example.shunkapos.commercial.bean.CommBankListBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.views.MyDialog1;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommBankListActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,CommBankListAdapter.UntieCard {
    private LinearLayout iv_back;
    private RelativeLayout add_bank_relative;
    private SwipeRefreshLayout swipe_layout;
    private RecyclerView list_view;
    /**
     * Single list instance handed to the adapter in initList; posData clears and refills it in
     * place, so the adapter shows new data after notifyDataSetChanged without being given a new
     * list.
     */
    private List<CommBankListBean> beans = new ArrayList<>();
    private CommBankListAdapter adapter;
    /**
     * True only when the launching intent's option extra equals "1"; it decides whether tapping a
     * card returns it, and it is also passed to the adapter.
     */
    private boolean option = false;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.test_as,false).init();
        return R.layout.comm_bank_list_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        swipe_layout= findViewById(R.id.swipe_layout);
        list_view= findViewById(R.id.list_view);
        add_bank_relative= findViewById(R.id.add_bank_relative);

        //接收intent
        if (getIntent().getStringExtra("option").equals("1")){
            this.option = true;
        }else {
            this.option = false;
        }
        // Must run after option is set, because the adapter is constructed with its value; it also
        // creates the adapter that initListener later attaches the item click listener to.
        initList();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        add_bank_relative.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Outside picking mode a tap does nothing here; in picking mode the caller
                // receives bankName, bankCardNo, cardId and phone of the tapped item under result
                // code 10065.
                if (option){
                    Intent intent = new Intent();
                    intent.putExtra("bankName",beans.get(position).getBankName());
                    intent.putExtra("bankCardNo",beans.get(position).getBankCardNo());
                    intent.putExtra("cardId",beans.get(position).getId());
                    intent.putExtra("phone",beans.get(position).getPhoneNum());
                    setResult(10065,intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.add_bank_relative:
                Intent intent = new Intent(this,CommAddBindCardActivity.class);
                // The add-card screen is opened for a result; onActivityResult reloads the list
                // when a screen comes back with result code 10001.
                startActivityForResult(intent,10001);
                break;
        }
    }

    public void initList(){


        swipe_layout.setColorSchemeResources(R.color.new_theme_color,
                R.color.green, R.color.colorAccent);
        swipe_layout.setOnRefreshListener(this);

        adapter = new CommBankListAdapter(R.layout.item_comm_bank_list,beans,option,this);
        adapter.openLoadAnimation();
        // Load-more is off because posData always replaces the whole list rather than appending
        // pages; the empty view shows while beans holds no items.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_empty2,null));
        list_view.setLayoutManager(new LinearLayoutManager(this));
        list_view.setAdapter(adapter);

        posData();
    }

    private void posData() {
        RequestParams map = new RequestParams();
        map.put("merchantCode", SPUtils.get(this, "merchantCode", "").toString());
        HttpRequest.posCommBankList(map, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {

                swipe_layout.setRefreshing(false);
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // If the data array is absent, getJSONArray throws, the catch below only logs,
                    // and the previous list stays on screen. Clearing before addAll makes a
                    // refresh replace the cards instead of duplicating them.
                    List<CommBankListBean> newDatas = gson.fromJson(jsonObject.getJSONArray("data").toString(),new TypeToken<List<CommBankListBean>>(){}.getType());
                    if (beans != null) {
                        beans.clear();
                    }
                    beans.addAll(newDatas);
                    adapter.loadMoreEnd();
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(OkHttpException e) {
                Failuer(e.getEcode(),e.getEmsg());
                swipe_layout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Turns the spinner on explicitly because onRefresh is also called from code (activity
        // result, restart, unbind), not only by a swipe; both callbacks of posData turn it off
        // again.
        swipe_layout.setRefreshing(true);
        posData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever a returning screen sets result code 10001, whatever request it
        // answered.
        if (resultCode == 10001){
            onRefresh();
        }
    }

    @Override
    public void UnCard(final String id) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.dialog_content, null);
        TextView dialog_tv1 = customView.findViewById(R.id.dialog_tv1);
        TextView dialog_cancel = customView.findViewById(R.id.dialog_cancel);
        TextView dialog_determine = customView.findViewById(R.id.dialog_determine);
        dialog_tv1.setText("您确定要解除本卡绑定吗?");
        final Dialog dialog = new MyDialog1(CommBankListActivity.this, true, true, 0.7f)
                .setNewView(customView);
        // Touching outside is disabled, so the dialog closes only through its cancel or confirm
        // button; confirm dismisses first and then sends the unbind request for the id the adapter
        // passed in.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cardUntie(id);
            }
        });
    }

    private void cardUntie(String id){
        RequestParams map = new RequestParams();
        map.put("id",id);
        HttpRequest.getunBindCard(map, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // The server's msg is shown whatever the outcome, but the list is reloaded
                    // only when code is "200".
                    showToast(3,jsonObject.getString("msg"));
                    if (jsonObject.getString("code").equals("200")){
                        onRefresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Failuer(e.getEcode(),e.getEmsg());
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the cards each time the screen returns to the foreground after being stopped,
        // for example after leaving the add-card screen.
        onRefresh();
    }
}
