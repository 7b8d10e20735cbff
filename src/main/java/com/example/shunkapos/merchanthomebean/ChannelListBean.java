/*
 * Read-only holder for one channel entry: its id, name and icon, plus one field per record shape,
 * each typed by a nested static class of the same name. Every value is a String or a nested object
 * and only getters are exposed. Status-like values such as status, auditstatus or subConfirm are
 * strings and must be compared with equals. Of all the types here, only ldPosIncomingVO and
 * wxPosIncoming implement Serializable, so only they can be placed whole into an Intent as
 * Serializable extras.
 */
package com.example.shunkapos.merchanthomebean;

import java.io.Serializable;

/**
 * One channel of 报件查询 with the merchant's record in it; a channel without a record has its
 * record object null (channels: 1 ZFT, 3 TL, 4 LD, 5 online POS, 11 WeChat).
 */
public class ChannelListBean {
    private String channelId;
    private String channelName;
    private String channelIcon;
    /**
     * Field and type share a name. Java keeps type and variable names apart, so the getter's
     * return type still resolves to the nested class.
     */
    private posIncomingVO posIncomingVO;
    private tlPosIncomingVO tlPosIncomingVO;
    private ldPosIncomingVO ldPosIncomingVO;
    /**
     * Typed Object, so its contents have no shape here; callers can only test it for null or cast
     * it.
     */
    private Object bizMerchantInfoWgc;
    private wxPosIncoming wxPosIncoming;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public posIncomingVO getPosIncomingVO() {
        return posIncomingVO;
    }

    public tlPosIncomingVO getTlPosIncomingVO() {
        return tlPosIncomingVO;
    }

    public ldPosIncomingVO getLdPosIncomingVO() {
        return ldPosIncomingVO;
    }

    public Object getBizMerchantInfoWgc() {
        return bizMerchantInfoWgc;
    }

    public wxPosIncoming getWxPosIncoming() {
        return wxPosIncoming;
    }

    /**
     * The name, smid, bindingAlipayLogonId and createTime fields match the four extras
     * ZFTDetailsActivity displays. The id, smid, userId, incomType and bindingAlipayLogonId fields
     * match the extras ZFTEditBankCardActivity submits. Because it is not Serializable, it cannot
     * go into an Intent whole.
     */
    public static class posIncomingVO {
        private String id;
        /**
         * status and subConfirm are separate string flags whose values are not interpreted here.
         */
        private String status;
        private String subConfirm;
        private String name;
        private String smid;
        private String bindingAlipayLogonId;
        private String createTime;
        private String userId;
        private String incomType;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getSubConfirm() {
            return subConfirm;
        }

        public String getName() {
            return name;
        }

        public String getSmid() {
            return smid;
        }

        public String getBindingAlipayLogonId() {
            return bindingAlipayLogonId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUserId() {
            return userId;
        }

        public String getIncomType() {
            return incomType;
        }
    }

    /**
     * Holds review and verification states (auditstatus, cfstate, handlestate, verifyStatusWX,
     * verifyStatusAli), all kept as strings. It also carries the merchant id and the separate ids
     * tlWxId and tlAliId. Like posIncomingVO, it is not Serializable.
     */
    public static class tlPosIncomingVO {
        private String id;
        private String auditstatus;
        private String isAgreement;
        private String cfstate;
        private String handlestate;
        private String tlMerchantid;
        private String vrcode;
        private String verifyStatusWX;
        private String verifyStatusAli;
        private String tlWxId;
        private String tlAliId;

        public String getId() {
            return id;
        }

        public String getAuditstatus() {
            return auditstatus;
        }

        public String getIsAgreement() {
            return isAgreement;
        }

        public String getCfstate() {
            return cfstate;
        }

        public String getHandlestate() {
            return handlestate;
        }

        public String getTlMerchantid() {
            return tlMerchantid;
        }

        public String getVrcode() {
            return vrcode;
        }

        public String getVerifyStatusWX() {
            return verifyStatusWX;
        }

        public String getVerifyStatusAli() {
            return verifyStatusAli;
        }

        public String getTlWxId() {
            return tlWxId;
        }

        public String getTlAliId() {
            return tlAliId;
        }
    }

    /**
     * Full application record: legal person and ID card data with its pictures, settlement card
     * number and picture, short name, and province, city and area codes with the address. It also
     * holds three store pictures, and the business category and merchant type each as both a code
     * and a name. It is Serializable without a serialVersionUID, so its stream identity is
     * computed from the class, and adding or removing a field changes it.
     */
    public static class ldPosIncomingVO implements Serializable {
        private String status;
        private String msg;
        private String merchantType;
        private String legalName;
        private String legalIdCard;
        private String merchantPhone;
        private String portraitIdCard;
        private String emblemIdCard;
        private String deadLineIdCard;
        private String settleCardNoPic;
        private String settleCardNo;
        private String merchantShortName;
        private String provinceCode;
        private String cityCode;
        private String areaCode;
        private String address;
        private String storeHeadPic;
        private String storeCashPic;
        private String storeInPic;
        private String businessCategory;
        private String businessCategoryName;
        private String merchantTypeName;
        private String procieaName;

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getMerchantType() {
            return merchantType;
        }

        public String getLegalName() {
            return legalName;
        }

        public String getLegalIdCard() {
            return legalIdCard;
        }

        public String getMerchantPhone() {
            return merchantPhone;
        }

        public String getPortraitIdCard() {
            return portraitIdCard;
        }

        public String getEmblemIdCard() {
            return emblemIdCard;
        }

        public String getDeadLineIdCard() {
            return deadLineIdCard;
        }

        public String getSettleCardNoPic() {
            return settleCardNoPic;
        }

        public String getSettleCardNo() {
            return settleCardNo;
        }

        public String getMerchantShortName() {
            return merchantShortName;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getAddress() {
            return address;
        }

        public String getStoreHeadPic() {
            return storeHeadPic;
        }

        public String getStoreCashPic() {
            return storeCashPic;
        }

        public String getStoreInPic() {
            return storeInPic;
        }

        public String getBusinessCategory() {
            return businessCategory;
        }

        public String getBusinessCategoryName() {
            return businessCategoryName;
        }

        public String getMerchantTypeName() {
            return merchantTypeName;
        }

        public String getProcieaName() {
            return procieaName;
        }
    }

    /**
     * Record with a status, a signing link, the account number, sub-merchant id and store name,
     * the ID card name, number and copies, a mobile phone, and a creation time already held as
     * text. It is Serializable, like ldPosIncomingVO.
     */
    public static class wxPosIncoming implements Serializable {
        private String status;
        private String signUrl;
        private String accountNumber;
        private String subMchid;
        private String storeName;
        private String idCardName;
        private String mobilePhone;
        /**
         * createTimeString is kept as delivered; nothing here parses it into a date.
         */
        private String createTimeString;
        private String idCardNumber;
        private String idCardCopy;
        private String idCardNational;

        public String getStatus() {
            return status;
        }

        public String getSignUrl() {
            return signUrl;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getSubMchid() {
            return subMchid;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getIdCardName() {
            return idCardName;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getCreateTimeString() {
            return createTimeString;
        }

        public String getIdCardNumber() {
            return idCardNumber;
        }

        public String getIdCardCopy() {
            return idCardCopy;
        }

        public String getIdCardNational() {
            return idCardNational;
        }
    }
}
