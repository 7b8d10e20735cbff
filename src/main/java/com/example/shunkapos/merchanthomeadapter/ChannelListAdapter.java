/*
 * Renders one row per payment channel: its icon, its name, a status caption and up to four
 * controls (a right arrow and three buttons), all chosen from the channel's onboarding record.
 * convert checks the record fields in a fixed order, and only the first non-null one counts. Each
 * branch sets statusText and four flags that are applied together at the end. The three buttons
 * pass values from the record back through the three callback interfaces, whose implementations
 * the caller supplies and which must not be null.
 */
package com.example.shunkapos.merchanthomeadapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.shunkapos.R;
import com.example.shunkapos.merchanthomebean.ChannelListBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.List;

public class ChannelListAdapter extends BaseQuickAdapter<ChannelListBean, BaseViewHolder> {
    private SigningCallback callback;
    private CertificationWx certificationWx;
    private WxSignCallBack wxSignCallBack;
    public ChannelListAdapter(int layoutResId, @Nullable List<ChannelListBean> data
            , SigningCallback callback, CertificationWx certificationWx, WxSignCallBack wxSignCallBack) {
        super(layoutResId, data);
        this.callback = callback;
        this.certificationWx = certificationWx;
        this.wxSignCallBack = wxSignCallBack;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelListBean item) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.simple_iv);
        Uri uri = Uri.parse(item.getChannelIcon());
        // Evicting the URI from Fresco's memory and disk caches before setImageURI makes each bind
        // load the icon again instead of reusing a cached copy, at the cost of a fetch per bind.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromDiskCache(uri);
        imagePipeline.evictFromCache(uri);
        simpleDraweeView.setImageURI(uri);
        helper.setText(R.id.qude_name_tv, item.getChannelName());
        // These defaults describe a channel with no record: empty status text, the arrow visible,
        // every button hidden, and the edit button labelled 签约 in case it is shown.
        boolean isEdit = false;
        boolean isbuer = false;
        boolean isIcon = true;
        boolean isWxSign = false;
        String buttonText = "签约";
        String statusText = "";
        if (item.getPosIncomingVO() != null) {
            // Status 99 is the passed state. Any status other than 99 or 031 is shown as a failed
            // report with the arrow kept, and 031 falls through to the sub-merchant confirmation
            // state.
            if (item.getPosIncomingVO().getStatus().equals("99")) {
                isbuer = false;
                isIcon = false;
                statusText = "(报件已通过)";
            } else if (!item.getPosIncomingVO().getStatus().equals("031")) {
                statusText = "(报件失败，重新报件)";
            } else {
                // A subConfirm value not listed here leaves statusText empty; the arrow is hidden
                // either way.
                switch (item.getPosIncomingVO().getSubConfirm()) {
                    case "CREATE":
                        statusText = "(已发起二级商户确认)";
                        break;
                    case "WAITING":
                        statusText = "(待审核)";
                        break;
                    case "FAIL":
                        statusText = "(签约失败)";
                        break;
                    case "FINISH":
                        statusText = "(签约完成)";
                        break;
                    case "SKIP":
                        statusText = "(无需确认)";
                        break;
                    case "NOT_CONFIRM":
                        statusText = "(商户未确认)";
                        break;
                }
                isIcon = false;
            }
        } else if (item.getTlPosIncomingVO() != null) {
            // Audit states 03 and 04 keep the arrow; 00, 01 and unlisted values hide it.
            switch (item.getTlPosIncomingVO().getAuditstatus()) {
                case "00":
                    statusText = "(受理成功待提交审核)";
                    isIcon = false;
                    break;
                case "01":
                    statusText = "(审核中)";
                    isIcon = false;
                    break;
                case "02":
                    statusText = "(一审通过)";
                    // With isAgreement 0, cfstate decides whether the arrow would show, and that
                    // decision is then moved to the supplement button. For example, cfstate 04
                    // leaves isIcon true, so the caption becomes (一审通过)二审待二次补充, bulu is shown and
                    // the arrow is hidden. Cfstate 00 hides both.
                    if (item.getTlPosIncomingVO().getIsAgreement().equals("0")) {
                                switch (item.getTlPosIncomingVO().getCfstate()) {
                                    case "00":
                                        statusText += "待二审";
                                        isIcon = false;
                                        break;
                                    case "02":
                                        // Unlike the other cases, this replaces the caption
                                        // instead of appending to it, and the supplement button
                                        // shows only when handlestate is not 0.
                                        statusText = "（审核通过）";
                                        if (item.getTlPosIncomingVO().getHandlestate().equals("0")) {
                                            isIcon = false;
                                        }
                                        break;
                                    case "03":
                                        statusText += "二审已补录待审核";
                                        isIcon = false;
                                        break;
                                    case "04":
                                        statusText += "二审待二次补充";
                                        break;
                                    case "05":
                                        statusText += "二审补充完毕";
                                        if (item.getTlPosIncomingVO().getHandlestate().equals("0")) {
                                            isIcon = false;
                                        }
                                        break;
                                    case "09":
                                        statusText += "二审七天未处理";
                                        if (item.getTlPosIncomingVO().getHandlestate().equals("0")) {
                                            isIcon = false;
                                        }
                                        break;
                                    default:
                                        isIcon = false;
                                        break;
                                }
                        // in the second review the supplement button takes the arrow's place
                        isbuer = isIcon;
                        isIcon = false;
                    } else {
                        // Any isAgreement other than 0 shows the edit button instead; it reads 重签
                        // for 1 and keeps 签约 for other values.
                        if (item.getTlPosIncomingVO().getIsAgreement().equals("1")) {
                            buttonText = "重签";
                        }
                        isEdit = true;
                        isIcon = false;
                    }
                    break;
                case "03":
                    statusText = "(审核失败)";
                    break;
                case "04":
                    statusText = "(提交审核失败)";
                    break;
                default:
                    isIcon = false;
                    break;
            }
        } else if (item.getLdPosIncomingVO() != null) {
            // States 3, 5 and 10 show the server's message and keep the arrow; 7 shows the message
            // but hides the arrow.
            switch (item.getLdPosIncomingVO().getStatus()) {
                case "1":
                    statusText = "（审核通过）";
                    isIcon = false;
                    break;
                case "2":
                    statusText = "（待审核）";
                    isIcon = false;
                    break;
                case "3":
                    statusText = "(" + item.getLdPosIncomingVO().getMsg() + ")";
                    break;
                case "4":
                    statusText = "(关闭)";
                    isIcon = false;
                    break;
                case "5":
                    statusText = "(" + item.getLdPosIncomingVO().getMsg() + ")";
                    break;
                case "6":
                    statusText = "(入驻成功)";
                    isIcon = false;
                    break;
                case "7":
                    statusText = "(" + item.getLdPosIncomingVO().getMsg() + ")";
                    isIcon = false;
                    break;
                case "8":
                    statusText = "(入住待审核)";
                    isIcon = false;
                    break;
                case "10":
                    statusText = "(" + item.getLdPosIncomingVO().getMsg() + ")";
                    break;
                default:
                    isIcon = false;
                    break;
            }
        }else if (item.getBizMerchantInfoWgc()!=null){
            statusText = "(已完成)";
            isIcon = false;
        } else if(item.getWxPosIncoming()!=null){
            // Only NEED_SIGN shows the sign button. An unlisted status leaves the caption empty,
            // and the arrow is hidden for every wx status.
            switch (item.getWxPosIncoming().getStatus()){
                case "CANCELED":
                    statusText = "(已作废)";
                    break;
                case "CHECKING":
                    statusText = "(资料校验中)";
                    break;
                case "ACCOUNT_NEED_VERIFY":
                    statusText = "(待账户验证)";
                    break;
                case "AUDITING":
                case "SAVE":
                    statusText = "(审核中)";
                    break;
                case "REJECTED":
                    statusText = "(已驳回)";
                    break;
                case "NEED_SIGN":
                    statusText = "(待签约)";
                    isWxSign = true;
                    break;
                case "FINISH":
                    statusText = "(完成)";
                    break;
                case "FROZEN":
                    statusText = "(已冻结)";
                    break;
            }
            isIcon = false;
        }

        // All six view properties are set on every bind, so a recycled row never keeps a button or
        // caption from the channel it showed before.
        helper.setVisible(R.id.wx_sigin, isWxSign);
        helper.setText(R.id.status_tv, statusText);
        helper.setVisible(R.id.iv_filsh_rhit, isIcon);
        helper.setText(R.id.edit_merchants, buttonText);
        helper.setVisible(R.id.edit_merchants, isEdit);
        helper.setVisible(R.id.bulu, isbuer);
        // Listeners are attached on every row, but each reads a record that is only known to be
        // present where its button is made visible: edit_merchants and bulu only in the tl branch,
        // wx_sigin only in the wx branch.
        helper.setOnClickListener(R.id.edit_merchants, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.addAction(item.getTlPosIncomingVO().getTlMerchantid());
            }
        });
        helper.setOnClickListener(R.id.bulu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                certificationWx.addCertification(item.getTlPosIncomingVO().getVrcode());
            }
        });
        helper.setOnClickListener(R.id.wx_sigin, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wxSignCallBack.wxSign(item.getWxPosIncoming().getSignUrl());
            }
        });
    }

    /**
     * Receives tlMerchantid from the edit button of the tapped row.
     */
    public interface SigningCallback {
        void addAction(String tlMerchantid);
    }

    public interface CertificationWx {
        void addCertification(String vrcode);
    }

    /**
     * Receives the wx record's signUrl when the sign button is tapped.
     */
    public interface WxSignCallBack {
        void wxSign(String signUrl);
    }
}
