/*
 * Merchant home screen that shows today's collection count and amount, a scrolling notice line,
 * and buttons that each ask the server for permission on one payment channel before opening that
 * channel's amount-entry screen. Every request reads its identity (merchantUserId, parentId,
 * merchantType, casherId) from SPUtils preferences, so these preference keys are the shared state
 * between methods. Choosing another merchant in the picker rewrites those keys and calls
 * onRefresh, so later requests run as the new merchant. initView binds the views, wires the
 * listeners and starts the statistics, merchant-list and notice requests. Pull-to-refresh and
 * onResume repeat the statistics and merchant-list requests; the notice request runs only from
 * initView.
 */
package com.example.shunkapos.merchantfragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseFragment;
import com.example.shunkapos.bean.NoticeBean;
import com.example.shunkapos.commercial.activity.CommMerchantsActivity;
import com.example.shunkapos.ldactivity.LDSetamountActivity;
import com.example.shunkapos.merchanthomeactivity.ChannelListActivity;
import com.example.shunkapos.merchanthomeactivity.CollectionListActivity;
import com.example.shunkapos.merchanthomeactivity.FacePayListActivity;
import com.example.shunkapos.merchanthomeactivity.NewsActivity;
import com.example.shunkapos.merchanthomeactivity.SetamountActivity;
import com.example.shunkapos.merchanthomeactivity.TLSetamountActivity;
import com.example.shunkapos.merchanthomebean.AddMerchatsBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.views.AlwaysMarqueeTextView;
import com.example.shunkapos.wxapi.WxSetAmountActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every button by view id, and the fragment is also the SwipeRefreshLayout's
 * refresh listener.
 */
public class MerchantHomeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView quote_btn, dmf_btn,
            switch_merchants, company_na_tv,
            tonglian_btn , ld_test, ld_tof;
    private TextView zft_btn, wx_pay;
    private RelativeLayout news_relative;
    private Button Collection_btn;
    private TextView today_earnings_tv, money_tv;
    private SwipeRefreshLayout swipe_merch_layout;
    /**
     * Replaced as a whole by each successful merchant-list response and then handed to initReason.
     */
    private List<AddMerchatsBean> MerchantsList = new ArrayList<>();
    /**
     * Stays null until the first merchant-list response arrives, which is why the switch-merchant
     * click checks it first.
     */
    private OptionsPickerView reasonPicker;
    private AlwaysMarqueeTextView notice_tv;
    private List<NoticeBean> noticeBean = new ArrayList<>();
    private ArrayList<String> nBean = new ArrayList<>();
    /**
     * Starts empty and gets each notice title appended by showNotices.
     */
    private String noticeText = "";
    @Override
    protected void initView(View view) {
        today_earnings_tv = view.findViewById(R.id.today_earnings_tv);
        money_tv = view.findViewById(R.id.money_tv);
        zft_btn = view.findViewById(R.id.zft_btn);
        quote_btn = view.findViewById(R.id.quote_btn);
        dmf_btn = view.findViewById(R.id.dmf_btn);
        news_relative = view.findViewById(R.id.news_relative);
        Collection_btn = view.findViewById(R.id.Collection_btn);
        switch_merchants = view.findViewById(R.id.switch_merchants);
        company_na_tv = view.findViewById(R.id.company_na_tv);
        tonglian_btn = view.findViewById(R.id.tonglian_btn);
        ld_test = view.findViewById(R.id.ld_test);
        ld_tof = view.findViewById(R.id.ld_tof);
        notice_tv = view.findViewById(R.id.notice_tv);
        wx_pay = view.findViewById(R.id.wx_pay);
        getStatisticsInfo();
        zft_btn.setOnClickListener(this);
        quote_btn.setOnClickListener(this);
        dmf_btn.setOnClickListener(this);
        Collection_btn.setOnClickListener(this);
        switch_merchants.setOnClickListener(this);
        tonglian_btn.setOnClickListener(this);
        ld_test.setOnClickListener(this);
        ld_tof.setOnClickListener(this);
        wx_pay.setOnClickListener(this);
        news_relative.setOnClickListener(this);
        // Must be looked up before SwipeData, which sets colours and the refresh listener on it.
        swipe_merch_layout = view.findViewById(R.id.swipe_merch_layout);
        SwipeData();
        posMerchantsList();
        // Shows the merchantName preference, which DealWithData rewrites whenever another merchant
        // is picked.
        company_na_tv.setText(SPUtils.get(getActivity(), "merchantName", "").toString());
        posNoticeList();
    }

    /**
     * Builds a one-level picker over the given list. The selection index options1 is read from
     * that same captured list, so a later reassignment of MerchantsList does not shift what a pick
     * refers to.
     */
    private void initReason(List<AddMerchatsBean> list) {

        reasonPicker = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                AddMerchatsBean pickOption = list.get(options1);
                DealWithData(pickOption);
            }
        }).setTitleText("请选择切换的商户")
                .setContentTextSize(17)
                .setTitleSize(17)
                .setSubCalSize(16)
                .build();
        // Shows the picker entries in list order, so the index the listener gets matches list.get.
        reasonPicker.setPicker(list);//添加数据源
    }
    //处理选择的数据
    private void DealWithData(AddMerchatsBean bean) {
        //如果不是收银员身份
        if (!SPUtils.get(getActivity(), "merchantType", "").toString().equals("2")){
            // Only a non-cashier takes the picked merchant's type and level. For example, with a
            // stored merchantType of "2", picking a merchant whose type is "1" still leaves "2",
            // so cashier limits such as the quote_btn block stay in force.
            SPUtils.put(getActivity(), "merchantType", bean.getMerchantType());
            SPUtils.put(getActivity(),"level",bean.getLevel());
        }
        // These keys feed merchantUserId and parentId into every later request, so they must be
        // written before onRefresh below reloads data.
        SPUtils.put(getActivity(), "mUserId", bean.getUserId());
        SPUtils.put(getActivity(), "mUsername", bean.getUsername());
        SPUtils.put(getActivity(), "merchantUserId", bean.getMerchantUserId());
        SPUtils.put(getActivity(), "parentId", bean.getParentId());
        SPUtils.put(getActivity(), "merchantName", bean.getMerchantName());
        SPUtils.put(getActivity(), "payUrl", bean.getPayUrl());
        SPUtils.put(getActivity(), "isBindingUser", bean.getIsBindingUser());
        company_na_tv.setText(SPUtils.get(getActivity(), "merchantName", "").toString());
        // Reloads statistics and the merchant list as the newly selected merchant.
        onRefresh();
    }

    public void SwipeData() {
        //设置下拉刷新的按钮的颜色，进度条颜色。
        swipe_merch_layout.setColorSchemeResources(R.color.new_theme_color, R.color.green, R.color.colorAccent);
        //添加刷新监听事件
        swipe_merch_layout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // Channel ids sent to the server: zft_btn "1", dmf_btn "2", tonglian_btn "3", ld_tof "4",
        // wx_pay "11". ld_test instead runs the separate authorization request, and quote_btn is
        // blocked for merchantType "2".
        switch (v.getId()) {
            case R.id.Collection_btn://收款列表
                startActivity(new Intent(getActivity(), CollectionListActivity.class));
                break;
            case R.id.zft_btn://按钮――智付通支付
                isQuote("1");
                break;
            case R.id.tonglian_btn://按钮――通联支付
                 isQuote("3");
                break;
            case R.id.wx_pay://按钮――微信支付
                isQuote("11");
                break;
            case R.id.ld_test://兰迪授权
                LinePosAuthority();
                break;
            case R.id.ld_tof://兰迪支付
                isQuote("4");
                break;
            case R.id.quote_btn://按钮――报价查询
                if (SPUtils.get(getActivity(), "merchantType", "").toString().equals("2")){
                    showToast("您没有权限查看此模块！");
                }else {
                    startActivity(new Intent(getActivity(), ChannelListActivity.class));
                }
                break;
            case R.id.dmf_btn:
                isQuote("2");
                break;
            case R.id.switch_merchants://切换商户
                //商户列表加载完成前选择器尚未创建
                if (reasonPicker != null) {
                    reasonPicker.show();
                }
                break;
            case R.id.news_relative://公告
                startActivity(new Intent(getActivity(),NewsActivity.class));
                break;
        }
    }
    //兰迪接口上传授权接口
    private void LinePosAuthority(){
        // The dialog is dismissed in both callbacks, so it stays up only while the request is
        // pending.
        loadDialog.show();
        RequestParams params=new RequestParams();
        params.put("merchId",SPUtils.get(getActivity(),"merchantUserId", "").toString());
        HttpRequest.getIsCan(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    // A data value of "0" means authorised. In that case msg holds a nested JSON
                    // string carrying khbUserId and merchantCode, which are saved before opening
                    // the merchants screen. Any other data value shows msg as a toast.
                    if (object.getString("data").equals("0")){
                        JSONObject object1=new JSONObject(object.getString("msg"));
                        SPUtils.put(getActivity(),"khbUserId",object1.getString("khbUserId"));
                        SPUtils.put(getActivity(),"merchantCode",object1.getString("merchantCode"));
                        Intent intent = new Intent(getActivity(), CommMerchantsActivity.class);
                        startActivity(intent);
                    }else {
                        showToast(object.getString("msg"));
                    }

                } catch (JSONException e) {
                    // A malformed body is only logged; the dialog has already been dismissed
                    // above, so the screen stays usable.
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

    private void getStatisticsInfo() {
        RequestParams params = new RequestParams();
        // casherId is sent only for a cashier (merchantType "2"); other users are counted by
        // parentId alone.
        if (SPUtils.get(getActivity(), "merchantType", "").toString().equals("2")){
            params.put("casherId", SPUtils.get(getActivity(), "casherId", "").toString());
        }
        params.put("parentId", SPUtils.get(getActivity(), "parentId", "").toString());
        HttpRequest.getStatisticsInfo(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // Both callbacks stop the refresh spinner that onRefresh and onResume start.
                swipe_merch_layout.setRefreshing(false);
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    JSONObject jsonObject = object.getJSONObject("data");
                    // For a response with number "5", the label reads "今日收款5笔"; totalAmount is
                    // shown exactly as the server sends it.
                    today_earnings_tv.setText("今日收款" + jsonObject.getString("number") + "笔");
                    money_tv.setText(jsonObject.getString("totalAmount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuerObj) {
                swipe_merch_layout.setRefreshing(false);
                Failuer(failuerObj.getEcode(), failuerObj.getEmsg());
            }
        });
    }

    //请求支付权限
    private void isQuote(final String channelId) {
        loadDialog.show();
        RequestParams params = new RequestParams();
        params.put("merchantUserId", SPUtils.get(getActivity(), "merchantUserId", "").toString());
        params.put("channelId", channelId);
        params.put("parentId",SPUtils.get(getActivity(),"parentId", "").toString());
        HttpRequest.getPaymentAuthority(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    //智付通
                    if (channelId.equals("1")) {
                        // Channel "1" needs both smid and aliasName from data for the amount
                        // screen.
                        JSONObject object = jsonObject.getJSONObject("data");
                        staIntent(object.getString("smid"), object.getString("aliasName"), channelId);
                    } else if (channelId.equals("2")) {//点名付
                        Intent intent = new Intent(getActivity(), FacePayListActivity.class);
                        startActivity(intent);
                    } else if (channelId.equals("3")) {//通联
                        JSONObject object = jsonObject.getJSONObject("data");
                        // Channel "3" passes tlMerchantid in the smid position, with an empty
                        // alias that staIntent ignores for this channel.
                        staIntent(object.getString("tlMerchantid"), "", channelId);
                    } else if (channelId.equals("4")) {//兰迪支付
                        Intent intent = new Intent(getActivity(), LDSetamountActivity.class);
                        startActivity(intent);
                    }else if (channelId.equals("11")){//微信
                        Intent intent=new Intent(getActivity(), WxSetAmountActivity.class);
                        startActivity(intent);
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

    /**
     * Channel "1" opens SetamountActivity with smid and aliasName extras. Every other id, which in
     * practice is only "3", opens TLSetamountActivity with just the smid extra.
     */
    private void staIntent(String smid, String aliasName, String channelId) {
        Intent intent;
        if (channelId.equals("1")) {//需携带smid和aliasName两个参数
            intent = new Intent(getActivity(), SetamountActivity.class);
            intent.putExtra("smid", smid);
            intent.putExtra("aliasName", aliasName);//别名
        } else {//通联
            intent = new Intent(getActivity(), TLSetamountActivity.class);
            intent.putExtra("smid", smid);
        }
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Set by hand because DealWithData also calls onRefresh in code, where no swipe gesture
        // has shown the spinner. Only the statistics callbacks turn it off again.
        swipe_merch_layout.setRefreshing(true);
        getStatisticsInfo();
        posMerchantsList();
    }

    /**
     * Asks for the accounts tied to the stored merchant and parentId, always sending merchantType
     * "1" whatever type is stored. On failure the previous list and picker stay in place.
     */
    private void posMerchantsList() {
        RequestParams params = new RequestParams();
        params.put("merchantUserId", SPUtils.get(getActivity(), "merchantUserId", "").toString());
        params.put("merchantType","1");
        params.put("parentId",SPUtils.get(getActivity(), "parentId", "").toString());
        HttpRequest.postAccountNumbers(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // serializeNulls only affects output; for parsing, Gson maps the data array onto
                // AddMerchatsBean fields by name.
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    MerchantsList = gson.fromJson(object.getJSONArray("data").toString(), new TypeToken<List<AddMerchatsBean>>() {
                    }.getType());
                    // Rebuilds the picker on every response, so it always lists the latest
                    // accounts.
                    initReason(MerchantsList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuerObj) {
                Failuer(failuerObj.getEcode(), failuerObj.getEmsg());
            }
        });
    }
    /**
     * Sends no parameters; the list does not depend on the current merchant.
     */
    private void posNoticeList() {
        RequestParams params = new RequestParams();
        HttpRequest.postNoticeList(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                showNotices(responseObj);
            }
            @Override
            public void onFailure(OkHttpException failuerObj) {
                Failuer(failuerObj.getEcode(), failuerObj.getEmsg());
            }
        });
    }
    private void showNotices(Object responseObj){
        Gson gson = new GsonBuilder().serializeNulls().create();
        try {
            JSONObject object = new JSONObject(responseObj.toString());
            // A body without a data array throws JSONException and leaves the marquee text
            // unchanged.
            noticeBean = gson.fromJson(object.getJSONArray("data").toString(), new TypeToken<List<NoticeBean>>() {
            }.getType());
            // Titles are joined with no separator, so titles "A" and "B" give "AB" as one marquee
            // string, added onto whatever noticeText already held.
            for (int i = 0; i < noticeBean.size(); i++) {
                noticeText=noticeText+noticeBean.get(i).getNoticeTitle();
            }
            notice_tv.setText(noticeText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats onRefresh's work, so coming back from a payment or list screen refreshes today's
        // totals and the merchant picker.
        swipe_merch_layout.setRefreshing(true);
        getStatisticsInfo();
        posMerchantsList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutInflaterResId() {
        // The inflated layout must contain every view id looked up in initView.
        return R.layout.merchant_home_fragment;
    }
}
