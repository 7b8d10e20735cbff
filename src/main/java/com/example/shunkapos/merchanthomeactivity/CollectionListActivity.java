/*
 * Shows a paged, pull-to-refresh list of a merchant's collection records with totals above it, and
 * lets the user narrow the list by pay method, transaction status, channel code, date, merchant
 * account, cashier and trade number. Each filter is held in a field, and every change ends in
 * onRefresh, which resets the page counter to 1 and calls posData, the one method that builds the
 * list request from all those fields. posSelecter, posMerchantsList and posCashier fetch the
 * option lists from initView and store them in fields that the popups and the cashier picker read
 * later. The filter popup and the merchant popup share popWindow and popView, so each show method
 * rebuilds them before checking isShow.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.merchanthomeadapter.CollectionListAdapter;
import com.example.shunkapos.merchanthomeadapter.CollectionListChennidAdapter;
import com.example.shunkapos.merchanthomeadapter.DangmianAdapter;
import com.example.shunkapos.merchanthomeadapter.PayMethodAdapter;
import com.example.shunkapos.merchanthomeadapter.TransactionStatusAdapter;
import com.example.shunkapos.merchanthomebean.AddMerchatsBean;
import com.example.shunkapos.merchanthomebean.CashierListBean;
import com.example.shunkapos.merchanthomebean.CollectionListBean;
import com.example.shunkapos.merchanthomebean.MerchantsScreeningBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.utils.Utils;
import com.example.shunkapos.views.CustomDateDialog;
import com.example.shunkapos.views.MyGridView;
import com.example.shunkapos.views.MyListView;
import com.example.shunkapos.wxapi.WxOrderDetailActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh, load-more and click listener, so the swipe gesture, the adapter's
 * end-of-list callback and the header bars all come back into the methods below.
 */
public class CollectionListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private SwipeRefreshLayout collection_swipe;
    private RecyclerView collection_list_view;
    private LinearLayout iv_back;
    private LinearLayout collection_screening_liner;
    private LinearLayout collection_time_liner;
    private TextView pay_amount;
    private Context context;
    private CollectionListAdapter mAdapter;
    /**
     * Flipped on each tap of their bars; they only pick the bar's background drawable and are
     * never sent with a request.
     */
    private boolean screening = false;
    private boolean timeing = false;
    private List<CollectionListBean> mBean = new ArrayList<>();
    /**
     * Page number sent as pageNo, starting at 1; load-more raises it before the request and a
     * failed load-more lowers it again.
     */
    private int mCount = 1;
    /**
     * A response shorter than this is taken as the last page, see the check in posData.
     */
    private int pageSize = 20;
    private MyGridView pay_dangmian_grid, pay_trade_grid, trade_static_grid;
    private DangmianAdapter dangmianPayAdapter;
    private RadioButton terminal_determine_rb, terminal_cancel_rb;
    private List<MerchantsScreeningBean> transactionStatus = new ArrayList<>();//交易状态
    private List<MerchantsScreeningBean> payMethod = new ArrayList<>();//支付方式
    private List<AddMerchatsBean> channelId = new ArrayList<>();//商户列表
    private List<MerchantsScreeningBean> dangmianPay = new ArrayList<>();//当面付
    private PayMethodAdapter payMethodAdapter;
    private TransactionStatusAdapter transactionStatusAdapter;
    /**
     * The three filter codes; empty means no filter is sent, and a grid cell whose code is "-1"
     * sets its code back to empty.
     */
    private String ChannelType = "";
    private String payMethodType = "";
    private String transactionStatusType = "";
    private TextView collection_number_tv, channel_title;
    private LinearLayout channel_liner;
    /**
     * Both come from the date dialog; timeSizes 0 is sent as an empty timeStatus, any other value
     * as its decimal text.
     */
    private String searchTime = "";
    private int timeSizes = 0;
    private MyListView my_list_view;
    private CollectionListChennidAdapter collectionListChennidAdapter;
    private LinearLayout cashier_person_liner;
    private OptionsPickerView reasonPicker;
    /**
     * Cashier list as last parsed; the picker keeps a reference to the list it was built from.
     */
    private List<CashierListBean> mList = new ArrayList<>();
    private EditText ed_search;
    /**
     * Cashier id sent with every list request; empty until a cashier is picked, and for merchant
     * type "2" overwritten by the stored casherId on each posData call.
     */
    private String id = "";

    @Override
    protected int getLayoutId() {
        // Sets the status bar colour as a side effect before handing back the layout resource.
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.collectionlist_activity;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        context = this;
        collection_swipe = findViewById(R.id.collection_swipe);
        collection_list_view = findViewById(R.id.collection_list_view);
        iv_back = findViewById(R.id.iv_back);
        collection_screening_liner = findViewById(R.id.collection_screening_liner);
        collection_time_liner = findViewById(R.id.collection_time_liner);
        pay_amount = findViewById(R.id.pay_amount);
        collection_number_tv = findViewById(R.id.collection_number_tv);
        channel_liner = findViewById(R.id.channel_liner);
        channel_title = findViewById(R.id.channel_title);
        cashier_person_liner = findViewById(R.id.cashier_person_liner);
        ed_search = findViewById(R.id.ed_search);
        // Merchant type "2" hides the cashier picker; for that type posData takes the cashier id
        // from stored settings instead.
        if (SPUtils.get(this, "merchantType", "").toString().equals("2")) {
            cashier_person_liner.setVisibility(View.GONE);
        } else {
            cashier_person_liner.setVisibility(View.VISIBLE);
        }
        // Must be set before initList, because initList ends in posData(true), which sends
        // merchantUserId.
        merchantUserId = getMerchantUserId();
        initList();
        // These three requests run without waiting on each other; until one answers, its list
        // stays empty, so a popup opened early shows no options and the cashier bar does nothing.
        posCashier();
        posSelecter();
        posMerchantsList();
        search();
    }

    public void initList() {
        collection_swipe.setColorSchemeResources(R.color.new_theme_color, R.color.green, R.color.colorAccent);
        collection_swipe.setOnRefreshListener(this);
        mAdapter = new CollectionListAdapter(R.layout.collection_list_item_view, mBean);
        mAdapter.openLoadAnimation();
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, collection_list_view);
        // Shown by the adapter whenever mBean is empty, including after a refresh that returned no
        // rows.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_empty, null));
        collection_list_view.setLayoutManager(new LinearLayoutManager(this));
        collection_list_view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // Picks the detail screen from the record's channel id: "3" passes only the id;
                // "5" goes to CollectionDetailActivity with chType "1"; "11", "12" and "13" go to
                // WxOrderDetailActivity with chType "0"; any other value goes to
                // CollectionDetailActivity with chType "0".
                if (mBean.get(position).getChannelId().equals("3")){
                    intent = new Intent(CollectionListActivity.this, TLCollectionDetailActivity.class);
                    intent.putExtra("id", mBean.get(position).getId());
                }else if (mBean.get(position).getChannelId().equals("5")){
                    intent = new Intent(CollectionListActivity.this, CollectionDetailActivity.class);
                    intent.putExtra("id", mBean.get(position).getId());
                    intent.putExtra("is_refund", mBean.get(position).getIsRefund());
                    intent.putExtra("payCode", mBean.get(position).getPayCode());
                    intent.putExtra("chType", "1");
                }else if (mBean.get(position).getChannelId().equals("11")||mBean.get(position).getChannelId().equals("12")||mBean.get(position).getChannelId().equals("13")){
                    intent = new Intent(CollectionListActivity.this, WxOrderDetailActivity.class);
                    intent.putExtra("id", mBean.get(position).getId());
                    intent.putExtra("is_refund", mBean.get(position).getIsRefund());
                    intent.putExtra("payCode", mBean.get(position).getPayCode());
                    intent.putExtra("chType", "0");
                }else {
                    intent = new Intent(CollectionListActivity.this, CollectionDetailActivity.class);
                    intent.putExtra("id", mBean.get(position).getId());
                    intent.putExtra("is_refund", mBean.get(position).getIsRefund());
                    intent.putExtra("payCode", mBean.get(position).getPayCode());
                    intent.putExtra("chType", "0");
                }
                startActivity(intent);
            }
        });
        // First load of page 1 with no filters set yet.
        posData(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 1 whenever the user comes back to this screen, for example from a detail
        // screen, so changes made there show up.
        collection_swipe.setRefreshing(true);
        setRefresh();
        posData(true);
    }

    /**
     * Merchant account whose records are listed; set from getMerchantUserId in initView and
     * replaced by a choice in the merchant popup.
     */
    private String merchantUserId = "";
    /**
     * Trade number typed in the search box; null until the first search, the trimmed text
     * afterwards.
     */
    private String tradeNo;

    /**
     * Builds one list request from every filter field plus mCount and pageSize; isRefresh true
     * replaces the rows with the result, false appends it as the next page.
     */
    private void posData(final boolean isRefresh) {
        shouLog("ID------>", SPUtils.get(this, "casherId", "").toString());
        RequestParams params = new RequestParams();
        // Merchant type "2" sends cashType "1" and the stored cashier id; every other type sends
        // cashType "0" and whatever id the picker set.
        if (SPUtils.get(this, "merchantType", "").toString().equals("2")) {
            id = SPUtils.get(this, "casherId", "").toString();
            params.put("cashType", "1");
        } else {
            params.put("cashType", "0");
        }
        params.put("merchantUserId", merchantUserId);
        params.put("payMethod", payMethodType);
        params.put("channelType", ChannelType);
        params.put("transactionStatus", transactionStatusType);
        // E.g. a dialog size of 7 is sent as "7", while the initial 0 is sent as "".
        params.put("timeStatus", timeSizes == 0 ? "" : timeSizes + "");
        params.put("searchTime", searchTime);
        params.put("pageNo", mCount + "");
        params.put("pageSize", pageSize + "");
        params.put("parentId", SPUtils.get(this, "parentId", "").toString());
        params.put("id", id);
        params.put("tradeNo", tradeNo);
        HttpRequest.PostPaymList(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Stops the spinner on both outcomes, whether the call came from a swipe,
                // onRestart, a filter change or a load-more.
                collection_swipe.setRefreshing(false);
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // The header totals are rewritten from data.statisticsInfo on every response,
                    // load-more pages included.
                    pay_amount.setText(jsonObject.getJSONObject("data").getJSONObject("statisticsInfo").getString("totalAmount"));
                    collection_number_tv.setText(jsonObject.getJSONObject("data").getJSONObject("statisticsInfo").getString("number") + "笔");
                    List<CollectionListBean> list = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<List<CollectionListBean>>() {
                    }.getType());
                    // Clearing happens only after the body has been parsed, so a refresh whose
                    // response cannot be read leaves the old rows on screen.
                    if (isRefresh) {
                        if (mBean != null) {
                            mBean.clear();
                        }
                    }
                    mBean.addAll(list);
                    // With pageSize 20, a page of 20 rows keeps load-more on, while a page of 7 or
                    // 0 calls loadMoreEnd so the adapter stops asking; a final page of exactly 20
                    // costs one more request, which returns 0 rows and ends it.
                    if (list.size() < pageSize) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A load-more page whose body cannot be read is given back, as in onFailure; a
                    // refresh keeps its existing rows.
                    if (!isRefresh) {
                        mCount--;
                        mAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                collection_swipe.setRefreshing(false);
                // A failed page is asked for again on the next load-more.
                if (!isRefresh) {
                    mCount--;
                    mAdapter.loadMoreFail();
                }
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        collection_screening_liner.setOnClickListener(this);
        collection_time_liner.setOnClickListener(this);
        channel_liner.setOnClickListener(this);
        cashier_person_liner.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        collection_swipe.setRefreshing(true);
        setRefresh();
        posData(true);
    }

    private void setRefresh() {
        // Must run before posData(true) so that a refresh asks for page 1.
        mCount = 1;
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number is advanced before the request is built, because posData reads mCount.
        mCount++;
        // E.g. if page 3 fails, posData lowers mCount back to 2, and the next load-more asks for
        // page 3 again.
        posData(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.collection_screening_liner:
                // Opening the filter popup clears all three filter codes first, so the reload made
                // when it closes carries only the cells picked during this opening.
                screening = !screening;
                if (screening) {
                    collection_screening_liner.setBackgroundResource(R.drawable.collection_img_bg);
                } else {
                    collection_screening_liner.setBackgroundResource(R.drawable.collection_img_none_bg);
                }
                payMethodType = "";
                transactionStatusType = "";
                ChannelType = "";
                showFilterPop();
                // Dims the window on top of the dimming initFilterPop already applied; the dismiss
                // listener restores alpha 1.0.
                Utils.setBackgroundAlpha(context, 0.5f);
                break;
            case R.id.collection_time_liner:
                timeing = !timeing;
                if (timeing) {
                    collection_time_liner.setBackgroundResource(R.drawable.collection_img_bg);
                } else {
                    collection_time_liner.setBackgroundResource(R.drawable.collection_img_none_bg);
                }
                // A new dialog is built per tap, preset to the current year and the zero-based
                // Calendar month; its callback stores the chosen text and size and reloads page 1.
                dialog = new CustomDateDialog(this);
                Calendar calendar = Calendar.getInstance();
                dialog.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        new CustomDateDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(String time, int size) {
                                searchTime = time;
                                timeSizes = size;
                                onRefresh();
                            }
                        });
                dialog.show();
                break;
            case R.id.channel_liner:
                showPicker();
                break;
            case R.id.cashier_person_liner:
                // reasonPicker is created only in initReason, after the cashier list has arrived
                // successfully; a tap before that does nothing.
                if (reasonPicker != null)
                    reasonPicker.show();
                break;
        }
    }

    private CustomDateDialog dialog;
    private PopupWindow popWindow;

    /**
     * 显示筛选弹窗
     */
    public void showFilterPop() {
        initFilterPop();
        if (!isShow()) {
            popWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Dismissing fires the current popWindow's dismiss listener, which for the filter popup also
     * reloads the list.
     */
    public void hidePop() {
        if (isShow()) {
            popWindow.dismiss();
        }
    }

    /**
     * Content view of whichever popup was built last; it is also the view passed to
     * showAtLocation.
     */
    private View popView;

    /**
     * Inflates the filter popup and gives each grid a new adapter over the current option lists; a
     * grid tap only updates a code field, and the list is reloaded through the buttons and the
     * dismiss listener.
     */
    private void initFilterPop() {
        popView = LayoutInflater.from(context).inflate(R.layout.pop_collection, null);
        pay_trade_grid = popView.findViewById(R.id.pay_trade_grid);
        trade_static_grid = popView.findViewById(R.id.trade_static_grid);
        pay_dangmian_grid = popView.findViewById(R.id.pay_dangmian_grid);
        terminal_determine_rb = popView.findViewById(R.id.terminal_determine_rb);
        terminal_cancel_rb = popView.findViewById(R.id.terminal_cancel_rb);
        payMethodAdapter = new PayMethodAdapter(this, payMethod);
        pay_trade_grid.setAdapter(payMethodAdapter);
        pay_trade_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payMethodAdapter.setSelectorPosition(position);
                payMethodAdapter.notifyDataSetInvalidated();
                // The cell with code "-1" clears this filter; any other code is sent as it is.
                if (payMethod.get(position).getCode().equals("-1")) {
                    payMethodType = "";
                } else {
                    payMethodType = payMethod.get(position).getCode();
                }
            }
        });
        trade_static_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectTransactionStatus(position);
            }
        });
        terminal_determine_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the pay-method and status grids through newAdd and empties all three
                // codes before closing, so the reload that follows carries no filter codes.
                transactionStatusAdapter.newAdd();
                payMethodAdapter.newAdd();
                payMethodType = "";
                transactionStatusType = "";
                ChannelType = "";
                hidePop();
                onRefresh();
            }
        });
        terminal_cancel_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup keeping the codes picked so far and reloads with them.
                hidePop();
                onRefresh();
            }
        });
        pay_dangmian_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dangmianPayAdapter.setSelectorPosition(position);
                dangmianPayAdapter.notifyDataSetInvalidated();
                if (dangmianPay.get(position).getCode().equals("-1")) {
                    ChannelType = "";
                } else {
                    ChannelType = dangmianPay.get(position).getCode();
                }
            }
        });
        // The status and channel adapters are assigned after the click listeners, which is fine
        // because those listeners read the adapter fields only when a cell is tapped.
        transactionStatusAdapter = new TransactionStatusAdapter(this, transactionStatus);
        trade_static_grid.setAdapter(transactionStatusAdapter);
        dangmianPayAdapter = new DangmianAdapter(this, dangmianPay);
        pay_dangmian_grid.setAdapter(dangmianPayAdapter);

        //实例化popWindow
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setFocusable(true);
        // Undoes the 0.5 dimming applied when the popup was built, and loads page 1 with the
        // filter codes as they are now, also when the back key closed the popup after opening
        // it had cleared them.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.setBackgroundAlpha(context, 1.0f);
                onRefresh();
            }
        });
        Utils.setBackgroundAlpha(context, 0.5f);
    }

    /**
     * Fetches the option lists for the filter popup from data.transactionStatus, data.payMethod
     * and data.channelId, replacing the list objects rather than filling them, which is why the
     * popup builds new adapters each time it opens.
     */
    private void posSelecter() {
        RequestParams params = new RequestParams();
        HttpRequest.getFilter(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Also stops the swipe spinner, which the first list load may have started.
                collection_swipe.setRefreshing(false);
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    transactionStatus = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("transactionStatus").toString(), new TypeToken<List<MerchantsScreeningBean>>() {
                    }.getType());
                    payMethod = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("payMethod").toString(), new TypeToken<List<MerchantsScreeningBean>>() {
                    }.getType());
                    dangmianPay = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("channelId").toString(), new TypeToken<List<MerchantsScreeningBean>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                collection_swipe.setRefreshing(false);
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    /**
     * Loads the merchant accounts offered in the merchant popup from the top-level data array;
     * merchantType is always sent as "1" here, whatever the stored merchant type is.
     */
    private void posMerchantsList() {
        RequestParams params = new RequestParams();
        params.put("merchantUserId", getMerchantUserId());
        params.put("merchantType", "1");
        params.put("parentId", SPUtils.get(this, "parentId", "").toString());
        HttpRequest.postAccountNumbers(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    channelId = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<AddMerchatsBean>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    /**
     * Loads the cashiers for the current merchant user and hands them to initReason, which creates
     * the picker the cashier bar opens.
     */
    private void posCashier() {
        RequestParams params = new RequestParams();
        params.put("userId", getMerchantUserId());
        HttpRequest.getCashierList(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // The parsed list replaces mList and is the same list the new picker is built
                    // from.
                    mList = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<CashierListBean>>() {
                    }.getType());
                    initReason(mList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    /**
     * Reads whichever popup was built last; both show methods build one first, since popWindow is
     * null before the first popup.
     */
    private boolean isShow() {
        return popWindow.isShowing();
    }

    private void showPicker() {
        iniChannelPop();
        if (!isShow()) {
            popWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds the merchant popup over channelId; unlike the filter popup, its dismiss listener only
     * restores the window alpha, and the reload comes from the item click.
     */
    private void iniChannelPop() {
        popView = LayoutInflater.from(context).inflate(R.layout.pop_collection_chennid, null);
        my_list_view = popView.findViewById(R.id.my_list_view);
        collectionListChennidAdapter = new CollectionListChennidAdapter(this);
        collectionListChennidAdapter.setDates(channelId);
        my_list_view.setAdapter(collectionListChennidAdapter);
        my_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a merchant changes which merchant user is queried and shows its name in
                // the bar; the cashier id and the other filters are kept.
                merchantUserId = channelId.get(position).getMerchantUserId();
                channel_title.setText(channelId.get(position).getMerchantName());
                hidePop();
                onRefresh();
            }
        });
        //实例化popWindow
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setFocusable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.setBackgroundAlpha(context, 1.0f);
            }
        });
        Utils.setBackgroundAlpha(context, 0.5f);
    }

    /**
     * Marks the tapped status cell and stores its code, with "-1" meaning no status filter; the
     * list is reloaded only when the popup closes.
     */
    private void selectTransactionStatus(int position) {
        transactionStatusAdapter.setSelectorPosition(position);
        transactionStatusAdapter.notifyDataSetInvalidated();
        if (transactionStatus.get(position).getCode().equals("-1")) {
            transactionStatusType = "";
        } else {
            transactionStatusType = transactionStatus.get(position).getCode();
        }
    }

    /**
     * Builds a single-column cashier picker; the callback uses Clist, so the selected index
     * options1 maps into the same list the picker shows.
     */
    private void initReason(final List<CashierListBean> Clist) {//条件选择器的参数设置
        reasonPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                isCashier(Clist.get(options1));
            }
        })
                .setTitleText("请选择收银员")//标题文字
                .setContentTextSize(17)//设置滚轮文字大小
                .setTitleSize(17)//标题文字大小
                .setSubCalSize(16)
                .build();
        reasonPicker.setPicker(Clist);//添加数据源
    }

    /**
     * Stores the chosen cashier's id and reloads page 1; for merchant type "2" posData overwrites
     * this id with the stored casherId.
     */
    private void isCashier(CashierListBean bean) {
        id = bean.getId();
        onRefresh();
    }

    private void search() {//编辑框的回车事件，监听
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //隐藏键盘，按订单号刷新
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    com.example.shunkapos.net.Utils.hideKeyboard(ed_search);
                    // Empty input becomes an empty tradeNo after trim, and the reload then sends
                    // that empty value.
                    tradeNo = v.getText().toString().trim();
                    onRefresh();
                    return true;
                }
                // Other editor actions are not consumed, so their default handling still runs.
                return false;
            }
        });
    }
}
