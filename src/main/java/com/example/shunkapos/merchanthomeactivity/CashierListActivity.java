/*
 * Shows the merchant's cashiers in a pull-to-refresh list, filtered by a search term, and lets a
 * row be deleted after a confirm dialog. initView builds the list, which fires the first load,
 * then wires the search box. Searching, pulling down and a successful delete all go through
 * onRefresh, which shows the spinner and calls posData again. posData sends the merchant user id
 * and the current searchField, and its callback swaps the whole of mList for the returned "data"
 * array and stops the spinner on both success and failure.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.app.Dialog;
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

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.merchanthomeadapter.CashierListAdapter;
import com.example.shunkapos.merchanthomebean.CashierListBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.net.Utils;
import com.example.shunkapos.views.MyDialog1;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, CashierListAdapter.SetDeleteCallBack {
    private SwipeRefreshLayout cashier_swipe;
    private LinearLayout iv_back;
    private RecyclerView cashier_recycle_view;
    private List<CashierListBean> mList = new ArrayList<>();
    private CashierListAdapter cashierListAdapter;
    private EditText merchants_searchField_ed;
    /**
     * Set only when the keyboard's search action fires, so typing alone does not change what the
     * next refresh or post-delete reload asks for.
     */
    private String searchField = "";


    @Override
    protected int getLayoutId() {
        // The status bar colour is applied here, as a side effect of the layout id being
        // requested.
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.cashier_list_activity;
    }

    @Override
    protected void initView() {
        cashier_swipe = findViewById(R.id.cashier_swipe);
        iv_back = findViewById(R.id.iv_back);
        cashier_recycle_view = findViewById(R.id.cashier_recycle_view);
        merchants_searchField_ed = findViewById(R.id.merchants_searchField_ed);
        // initList runs before search() is wired and already starts the first request, so that
        // request carries searchField as first set.
        initList();
        search();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    private void search() {
        merchants_searchField_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyboard(merchants_searchField_ed);
                    // Trimmed before use, so "  Li " is sent as "Li".
                    searchField = v.getText().toString().trim();
                    // Going through onRefresh rather than posData makes the spinner show while the
                    // filtered list loads.
                    onRefresh();
                    return true;
                }
                return false;
            }
        });
    }

    private void initList() {
        cashier_swipe.setColorSchemeResources(R.color.new_theme_color, R.color.green, R.color.colorAccent);
        cashier_swipe.setOnRefreshListener(this);
        cashierListAdapter = new CashierListAdapter(R.layout.item_cashier_list, mList, this);
        cashierListAdapter.openLoadAnimation();
        // Paging is off because one response carries the whole list.
        cashierListAdapter.setEnableLoadMore(false);
        // The empty view shows whenever mList has no rows, including before the first response
        // arrives.
        cashierListAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_empty, null));
        cashier_recycle_view.setLayoutManager(new LinearLayoutManager(this));
        cashier_recycle_view.setAdapter(cashierListAdapter);
        posData();
    }


    /**
     * Replaces mList with the response when it arrives, so the rows shown stay those of mList
     * until then.
     */
    private void posData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", getMerchantUserId());
        requestParams.put("queryData", searchField);

        HttpRequest.getCashierList(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // Stopped before parsing so the spinner also ends when the JSON cannot be read.
                cashier_swipe.setRefreshing(false);
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    //拿到字段是data的json数组
                    List<CashierListBean> list = gson.fromJson
                            (new JSONObject(responseObj.toString()).getJSONArray("data").toString(),
                                    new TypeToken<List<CashierListBean>>() {
                                    }.getType());
                    // Clear then addAll replaces the rows instead of appending, so repeated
                    // refreshes do not duplicate cashiers.
                    mList.clear();
                    mList.addAll(list);
                    // Marks the list as complete so the adapter offers no further page.
                    cashierListAdapter.loadMoreEnd();
                    cashierListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // On a JSON error mList keeps its previous rows and only the toast tells the
                    // user.
                    e.printStackTrace();
                    showToast(3, "收银员列表加载失败");
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                cashier_swipe.setRefreshing(false);
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onRefresh() {
        cashier_swipe.setRefreshing(true);
        posData();
    }

    @Override
    public void delete(String id) {
        // Called by the adapter with the row's id; nothing is sent to the server until the
        // dialog's confirm button is pressed.
        showDialog("您确定要删除此收银员吗？", id);
    }

    private void showDialog(String data, String id) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_content, null);
        TextView content = contentView.findViewById(R.id.dialog_tv1);
        TextView cancel = contentView.findViewById(R.id.dialog_cancel);
        TextView determine = contentView.findViewById(R.id.dialog_determine);
        content.setText(data);
        final Dialog dialog = new MyDialog1(this, true, true, 0.7f).setNewView(contentView);
        // Touching outside does not close the dialog, so it ends only through cancel or confirm.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁弹窗
                dialog.dismiss();
            }
        });
        //确认删除
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The id captured from delete() reaches the server only through this confirm path.
                DeleteCer(id);
            }
        });
    }

    //删除
    private void DeleteCer(String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);

        HttpRequest.CashierRemove(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // The list is reloaded from the server rather than edited locally, so the removed
                // cashier drops out only once the new response arrives; on failure the rows stay
                // as they were.
                onRefresh();
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

}
