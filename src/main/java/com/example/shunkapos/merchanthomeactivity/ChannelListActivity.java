/*
 * Lists the merchant's payment channels and sends a tapped row to the screen that fits that
 * channel's application record and its status. posData sends parent id, merchant user id and user
 * id, and its callback replaces beans with the returned "data" array. A pull-down and each return
 * to this screen through onRestart reload it. onItemClick picks a target first by the row's
 * channelId, then by the status of the record attached for that channel, passing either ids or the
 * whole record in the intent. The adapter calls back into addAction, addCertification and wxSign
 * for row buttons: the first fetches a link from the server and opens it, the second opens the
 * link it is given, the third shows it as a QR code.
 */
package com.example.shunkapos.merchanthomeactivity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.cap.encode.CodeCreator;
import com.example.shunkapos.commercial.activity.OnLinePosActivity;
import com.example.shunkapos.ldactivity.LDMerchantsDetailActivity;
import com.example.shunkapos.ldactivity.LDReportQYActivity01;
import com.example.shunkapos.ldactivity.LDReportXWActivity01;
import com.example.shunkapos.ldactivity.LDSelectActivity;
import com.example.shunkapos.merchanthomeadapter.ChannelListAdapter;
import com.example.shunkapos.merchanthomebean.ChannelListBean;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.views.MyDialog1;
import com.example.shunkapos.wxapi.WxInputPieceActivity;
import com.example.shunkapos.wxapi.WxInputPieceDetailActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, ChannelListAdapter.SigningCallback, ChannelListAdapter.CertificationWx, ChannelListAdapter.WxSignCallBack {
    private LinearLayout iv_back;
    private SwipeRefreshLayout channel_swipe_layout;
    private RecyclerView channel_recycle_view;
    private List<ChannelListBean> beans = new ArrayList<>();
    /**
     * Built over beans; rows change only through the clear and addAll in posData followed by
     * notifyDataSetChanged.
     */
    private ChannelListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.channel_list_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        channel_swipe_layout = findViewById(R.id.channel_swipe_layout);
        channel_recycle_view = findViewById(R.id.channel_recycle_view);
        initList();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    private void initList() {
        channel_swipe_layout.setColorSchemeResources(R.color.new_theme_color, R.color.green, R.color.colorAccent);
        channel_swipe_layout.setOnRefreshListener(this);
        // The activity is passed three times, once for each of the adapter's button callback
        // interfaces it implements.
        mAdapter = new ChannelListAdapter(R.layout.item_channel_list_layout, beans, this, this, this);
        mAdapter.openLoadAnimation();
        mAdapter.setEnableLoadMore(false);
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_empty, null));
        channel_recycle_view.setLayoutManager(new LinearLayoutManager(this));
        channel_recycle_view.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        posData();
    }

    private void posData() {
        RequestParams params = new RequestParams();
        params.put("parentId", getParentId());
        params.put("merchantUserId", getMerchantUserId());
        params.put("userId", getmUserId());
        // Same load pattern as the cashier list: the answer replaces the rows when it arrives.
        HttpRequest.getIncomingInfo(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // Stopped before parsing so the spinner also ends when the JSON cannot be read.
                channel_swipe_layout.setRefreshing(false);
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    //拿到字段是data的json数组
                    List<ChannelListBean> list = gson.fromJson
                            (new JSONObject(responseObj.toString()).getJSONArray("data").toString(),
                                    new TypeToken<List<ChannelListBean>>() {
                                    }.getType());
                    // Clear then addAll replaces the rows, so a reload never duplicates channels.
                    beans.clear();
                    beans.addAll(list);
                    mAdapter.loadMoreEnd();
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // On a JSON error the previous rows stay and the error is only printed, with
                    // no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                channel_swipe_layout.setRefreshing(false);
                Failuer(failuer.getEcode(), failuer.getEmsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        channel_swipe_layout.setRefreshing(true);
        posData();
    }

    /**
     * Reloading on restart makes statuses changed in screens started from this list show once the
     * user comes back.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        shouLog("1111111", "--------->执行了");
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shouLog("2222222", "--------->执行了");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Channel "1": with no posIncomingVO the form opens with type "1"; status "-1" reopens it
        // with type "0" and the record's id; status "99" opens ZFTDetailSelectActivity with the
        // record's fields; any other status starts nothing.
        if (beans.get(position).getChannelId().equals("1")) {

            Intent intent = new Intent(this, NewDemoActivity.class);
            if (beans.get(position).getPosIncomingVO() != null) {
                if (beans.get(position).getPosIncomingVO().getStatus().equals("-1")) {
                    intent.putExtra("type", "0");
                    intent.putExtra("id", beans.get(position).getPosIncomingVO().getId());

                    startActivity(intent);
                } else if (beans.get(position).getPosIncomingVO().getStatus().equals("99")) {

                    Intent intent7 = new Intent(this, ZFTDetailSelectActivity.class);
                    intent7.putExtra("name", beans.get(position).getPosIncomingVO().getName());
                    intent7.putExtra("smid", beans.get(position).getPosIncomingVO().getSmid());
                    intent7.putExtra("bindingAlipayLogonId", beans.get(position).getPosIncomingVO().getBindingAlipayLogonId());
                    intent7.putExtra("createTime", beans.get(position).getPosIncomingVO().getCreateTime());
                    intent7.putExtra("id", beans.get(position).getPosIncomingVO().getId());
                    intent7.putExtra("userId", beans.get(position).getPosIncomingVO().getUserId());
                    intent7.putExtra("incomType", beans.get(position).getPosIncomingVO().getIncomType());
                    startActivity(intent7);

                }
            } else {

                intent.putExtra("type", "1");
                startActivity(intent);
            }
        } else if (beans.get(position).getChannelId().equals("3")) {//查看商户报件

            Intent intent = new Intent(this, TongLianQuoteActivity01.class);
            // Channel "3": with no record the form opens with type "1"; auditstatus "03" or "04"
            // reopens it with type "0" and the id; "02" opens TLmerchantsDetailActivity with the
            // id plus the WX and Ali verify statuses and ids; other values start nothing.
            if (beans.get(position).getTlPosIncomingVO() != null) {

                if (beans.get(position).getTlPosIncomingVO().getAuditstatus().equals("03") || beans.get(position).getTlPosIncomingVO().getAuditstatus().equals("04")) {
                    intent.putExtra("type", "0");
                    intent.putExtra("id", beans.get(position).getTlPosIncomingVO().getId());
                    startActivity(intent);
                } else if (beans.get(position).getTlPosIncomingVO().getAuditstatus().equals("02")) {
                    //进入详情

                    Intent intent1 = new Intent(this, TLmerchantsDetailActivity.class);
                    intent1.putExtra("id", beans.get(position).getTlPosIncomingVO().getId());
                    intent1.putExtra("wxCer", beans.get(position).getTlPosIncomingVO().getVerifyStatusWX());
                    intent1.putExtra("zfbCer", beans.get(position).getTlPosIncomingVO().getVerifyStatusAli());
                    intent1.putExtra("tlWxId", beans.get(position).getTlPosIncomingVO().getTlWxId());
                    intent1.putExtra("tlAliId", beans.get(position).getTlPosIncomingVO().getTlAliId());
                    startActivity(intent1);

                }


            } else {

                intent.putExtra("type", "1");
                startActivity(intent);
            }


        } else if (beans.get(position).getChannelId().equals("4")) {
            shouLog("--->", "点击了联动报件");
            // Channel "4": with no record LDSelectActivity starts with type "1"; status "1" opens
            // the detail screen; statuses "3", "5", "7" and "10" reopen a form chosen by
            // merchantType, and other statuses start nothing.
            if (beans.get(position).getLdPosIncomingVO() != null) {
                //有报过件  但是审核被拒甚至审核通过
                ChannelListBean.ldPosIncomingVO mBean = beans.get(position).getLdPosIncomingVO();
                if (beans.get(position).getLdPosIncomingVO().getStatus().equals("1")) {//审核成功
                    Intent intent = new Intent(this, LDMerchantsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole record travels as a Serializable extra under "ldBean", so the
                    // target screen gets every field without a new request.
                    bundle.putSerializable("ldBean", mBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (beans.get(position).getLdPosIncomingVO().getStatus().equals("3") || beans.get(position).getLdPosIncomingVO().getStatus().equals("5") || beans.get(position).getLdPosIncomingVO().getStatus().equals("7") || beans.get(position).getLdPosIncomingVO().getStatus().equals("10")) {//失败重新提交
                    // Type "1" goes to LDReportXWActivity01, "2" and "3" share
                    // LDReportQYActivity01, and any other merchantType starts nothing; both forms
                    // get type "1" and the record.
                    switch (beans.get(position).getLdPosIncomingVO().getMerchantType()) {
                        case "1": //小微
                            Intent intent = new Intent(this, LDReportXWActivity01.class);
                            intent.putExtra("type", "1");//重新提交
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ldBean", mBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case "2": //个体
                        case "3": //企业
                            Intent intent1 = new Intent(this, LDReportQYActivity01.class);
                            intent1.putExtra("type", "1");//重新提交
                            Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("ldBean", mBean);
                            intent1.putExtras(bundle1);
                            startActivity(intent1);
                            break;

                    }
                }
            } else {//全新报件流程
                Intent intent = new Intent(this, LDSelectActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        } else if (beans.get(position).getChannelId().equals("5")) {
            Intent intent = new Intent(this, OnLinePosActivity.class);
            // Channel "5" opens OnLinePosActivity with type "0" only when the row has no
            // BizMerchantInfoWgc; otherwise a tap starts nothing.
            if (beans.get(position).getBizMerchantInfoWgc() == null) {
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        } else if (beans.get(position).getChannelId().equals("11")) {
            // Channel "11": with no WeChat record WxInputPieceActivity starts with type "0";
            // status "REJECTED" reopens it with type "1" and the record; "FINISH" opens the detail
            // screen; other statuses start nothing.
            if (beans.get(position).getWxPosIncoming() != null) {
                if (beans.get(position).getWxPosIncoming().getStatus().equals("REJECTED")) {
                    Intent intent = new Intent(this, WxInputPieceActivity.class);
                    ChannelListBean.wxPosIncoming mBean = beans.get(position).getWxPosIncoming();
                    intent.putExtra("type", "1");  //未通过  允许重新提交
                    Bundle bundle1 = new Bundle();
                    // The WeChat record is stored under the same "ldBean" key used for channel
                    // "4", so the receiving screens must read that key.
                    bundle1.putSerializable("ldBean", mBean);
                    intent.putExtras(bundle1);
                    startActivity(intent);
                } else if (beans.get(position).getWxPosIncoming().getStatus().equals("FINISH")) {
                    Intent intent = new Intent(this, WxInputPieceDetailActivity.class);
                    ChannelListBean.wxPosIncoming mBean = beans.get(position).getWxPosIncoming();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("ldBean", mBean);
                    intent.putExtras(bundle1);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, WxInputPieceActivity.class);
                intent.putExtra("type", "0");  //未提交
                startActivity(intent);
            }
        }
    }

    /**
     * 签约 跳转H5
     *
     * @param tlMerchantId
     */
    @Override
    public void addAction(String tlMerchantId) {
        // The signing link is not on the row; it is fetched per tap with getUserId_2() and the
        // row's merchant id.
        RequestParams params = new RequestParams();
        params.put("userId", getUserId_2());
        params.put("tlMerchantid", tlMerchantId);

        HttpRequest.getQueryUrl(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {

                try {
                    // The response's "data" field is taken as a URI string and handed to any app
                    // that handles ACTION_VIEW for it, usually a browser.
                    String string = new JSONObject(responseObj.toString()).getString("data");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(string);
                    intent.setData(content_url);
                    startActivity(intent);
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
     * 认证 跳转链接
     *
     * @param two
     */
    @Override
    public void addCertification(String two) {
        // Unlike addAction, no request is made: the string the adapter passes is opened as it is.
        Uri content_url = Uri.parse(two);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 弹窗显示签约二维码
     *
     * @param two
     */
    @Override
    public void wxSign(String two) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.wx_sign_dialog, null);
        ImageView cancel = contentView.findViewById(R.id.dialog_cancel);
        final ImageView sign_code = contentView.findViewById(R.id.sign_code);
        // The string is drawn as a 400 by 400 QR bitmap in the dialog rather than opened as a
        // link.
        sign_code.setImageBitmap(CodeCreator.createQRCode(two, 400, 400, null));//自定义二维码
        final Dialog dialog = new MyDialog1(this, true, true, 0.8f).setNewView(contentView);
        // Touching outside does not close the dialog, so only the cancel image dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


}
