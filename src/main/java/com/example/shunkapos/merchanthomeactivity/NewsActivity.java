/*
 * Lists notice titles fetched from the server in a plain text list. initView binds the list, gives
 * it an empty view and an initially empty ArrayAdapter of strings. initData sends one notice-list
 * request behind the loading dialog and, on success, appends each NoticeBean's title to that
 * adapter. The callback writes into the adapter built in initView, so the views must be bound
 * before the request is sent.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.bean.NoticeBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 公告列表
 */
public class NewsActivity extends BaseActivity {
    private LinearLayout iv_back;
    private ListView news_list_view;
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.news_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        news_list_view = findViewById(R.id.news_list_view);
        // The empty view stays visible while the adapter has no rows: before the response arrives,
        // after a failure, or when the server returns an empty data array.
        news_list_view.setEmptyView(findViewById(R.id.news_empty));
        // No backing list is passed, so add() appends to the adapter's own list and redraws after
        // each title.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        news_list_view.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadDialog.show();
        HttpRequest.postNoticeList(new RequestParams(), "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    // A response without a "data" array throws JSONException, which is only
                    // printed, so the empty view keeps showing.
                    JSONObject object = new JSONObject(responseObj.toString());
                    List<NoticeBean> list = new Gson().fromJson(object.getJSONArray("data").toString(), new TypeToken<List<NoticeBean>>() {
                    }.getType());
                    for (NoticeBean bean : list) {
                        adapter.add(bean.getNoticeTitle());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuerObj) {
                loadDialog.dismiss();
                Failuer(failuerObj.getEcode(), failuerObj.getEmsg());
            }
        });
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
