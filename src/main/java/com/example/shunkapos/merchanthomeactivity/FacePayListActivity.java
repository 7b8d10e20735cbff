/*
 * Shows a paged, searchable list of entries. Each entry can be opened to take a payment or deleted
 * after confirmation. mCount is the 1-based page number. A refresh sets it to 1 and replaces the
 * rows. A load-more raises it by one and appends rows, and a failed load-more lowers it again so
 * the same page is retried. Search, swipe-to-refresh and coming back to the screen all reload from
 * page 1. The add button opens FacePayQuoteActivity and is hidden when the stored level is "2".
 */
package com.example.shunkapos.merchanthomeactivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.merchanthomeadapter.FacePayListAdapter;
import com.example.shunkapos.merchanthomebean.FacePayListBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.net.Utils;
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.views.DragFloatActionButton;
import com.example.shunkapos.views.MyDialog1;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacePayListActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener, FacePayListAdapter.deleteCallback {

    private LinearLayout iv_back;
    private SwipeRefreshLayout face_pay_swipeRe;
    private RecyclerView face_pay_recycler;
    /**
     * The adapter holds this same list instance. Rows are changed in place and followed by
     * notifyDataSetChanged, so the list is never reassigned.
     */
    private List<FacePayListBean> beans = new ArrayList<>();
    private FacePayListAdapter mAdapter;
    /**
     * A page with fewer rows than this marks the end of the list.
     */
    private int pageSize = 20;
    private int mCount = 1;
    private EditText serch_edit;
    /**
     * Sent as searchField on every page request. It changes only through the search box, so paging
     * keeps the current filter.
     */
    private String searchValue = "";
    private DragFloatActionButton floatbutton;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.face_pay_list_activity;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        face_pay_swipeRe = findViewById(R.id.face_pay_swipeRe);
        face_pay_recycler = findViewById(R.id.face_pay_recycler);
        serch_edit = findViewById(R.id.serch_edit);
        floatbutton = findViewById(R.id.floatbutton);
        // The add button shows for every level except "2", including when no level is stored.
        if(SPUtils.get(this, "level", "").toString().equals("2")){
            floatbutton.setVisibility(View.GONE);
        }else{
            floatbutton.setVisibility(View.VISIBLE);
        }
        initList();
        search();
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        floatbutton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onRestart() {
        // Each return to the screen resets to page 1 and reloads, so entries added in
        // FacePayQuoteActivity appear.
        super.onRestart();
        face_pay_swipeRe.setRefreshing(true);
        setRefresh();
        posData(true);
    }

    private void initList() {
        face_pay_swipeRe.setColorSchemeResources(R.color.new_theme_color, R.color.green, R.color.colorAccent);
        face_pay_swipeRe.setOnRefreshListener(this);
        mAdapter = new FacePayListAdapter(R.layout.item_face_pay_list, beans,this);
        // 设置打开默认动画
        mAdapter.openLoadAnimation();
        mAdapter.setEnableLoadMore(true);
        // 设置加载监听
        mAdapter.setOnLoadMoreListener(this, face_pay_recycler);
        // Shown by the adapter whenever beans is empty, for example after a search with no match.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty, null);
        mAdapter.setEmptyView(emptyView);
        face_pay_recycler.setLayoutManager(new LinearLayoutManager(this));
        face_pay_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // First load: page 1 with an empty search.
        posData(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.floatbutton:
                Intent intent = new Intent(this,FacePayQuoteActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * refresh decides whether old rows are cleared before the new page is added. The page asked
     * for is mCount as it stands when the request is built.
     */
    private void posData(boolean refresh) {
        face_pay_swipeRe.setRefreshing(true);
        RequestParams params = new RequestParams();
        params.put("merchantUserId", getMerchantUserId());
        params.put("searchField", searchValue);
        params.put("pageNo", "" + mCount);
        params.put("pageSize", "" + pageSize);
        params.put("parentId", SPUtils.get(this, "parentId", "").toString());
        HttpRequest.getDMFList(params,"", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                face_pay_swipeRe.setRefreshing(false);
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    // "data" must be a JSON array. If it is missing, the list stays unchanged and
                    // a failed page is asked for again on the next load-more.
                    List<FacePayListBean> mlist = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<FacePayListBean>>() {
                    }.getType());
                    //清空数据
                    if (refresh && beans != null) {
                        beans.clear();
                    }
                    //添加数据
                    beans.addAll(mlist);
                    // Example: 20 rows mean more may follow, so the next scroll asks for mCount +
                    // 1; 7 rows end loading.
                    if (mlist.size() < pageSize) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed refresh keeps the old rows and page number. Only a load-more is
                    // rolled back.
                    if (!refresh) {
                        mCount -= 1;
                        mAdapter.loadMoreFail();
                    }
                }
            }
            @Override
            public void onFailure(OkHttpException failuer) {
                face_pay_swipeRe.setRefreshing(false);
                // A failed page is asked for again on the next load-more.
                if (!refresh) {
                    mCount -= 1;
                    mAdapter.loadMoreFail();
                }
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    @Override
    public void onRefresh() {
        // Shared by swipe and search. setRefresh also resets the page before loading.
        face_pay_swipeRe.setRefreshing(true);
        setRefresh();
    }

    private void setRefresh() {
        mCount = 1;
        posData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request. Example: from page 2 it asks for 3; if that fails, mCount
        // returns to 2 and the next load-more asks for 3 again.
        mCount += 1;
        posData(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this,DangmianfuActivity.class);
        intent.putExtra("appAuthToken",beans.get(position).getAppAuthToken());
        intent.putExtra("authAppId",beans.get(position).getAuthAppId());
        intent.putExtra("zfbUserName",beans.get(position).getZfbUserName());
        intent.putExtra("bindingAlipayLogonId",beans.get(position).getBindingAlipayLogonId());
        intent.putExtra("subject",beans.get(position).getSubject());
        intent.putExtra("body",beans.get(position).getBody());
        startActivity(intent);
    }

    private void search() {
        serch_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key acts. Submitting an empty box sets searchValue to "", the
                // same as at start, so the full list reloads.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyboard(serch_edit);
                    searchValue = v.getText().toString().trim();
                    onRefresh();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void addAction(String id, int position) {
        showDialog("您是否删除？",id,position);
    }

    private void showDialog(String message,String id,int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_content, null);
        TextView dialogTV = view.findViewById(R.id.dialog_tv1);
        TextView dialogCancel = view.findViewById(R.id.dialog_cancel);
        TextView dialogDetermine = view.findViewById(R.id.dialog_determine);
        dialogTV.setText(message);
        Dialog dialog = new MyDialog1(this, true, true, 0.7f).setNewView(view);
        // Outside taps do not close it, so one of the two buttons must be chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dismissed before the request, so a second tap cannot send the delete again.
                posDelete(id,position);
            }
        });
    }

    private void posDelete(String id,int position){
        RequestParams params = new RequestParams();
        params.put("id",id);
        HttpRequest.getDelete(params,"", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // The local row is removed only after the server confirms. It is found by its id,
                // since the list may have been reloaded since the dialog was opened.
                for (int i = 0; i < beans.size(); i++) {
                    // The i-- re-checks the row that shifts into slot i, so every row with this id
                    // is removed. Each row must have a non-null id.
                    if (beans.get(i).getId().equals(id)) beans.remove(i--);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // On failure the row stays in the list.
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }
}
