/*
 * Holds one merchant's registration details as plain strings: the legal person's identity and
 * contact data, the MCC and merchant type, settlement bank and province, short name, region codes
 * and address, and three shop photos. Because it implements Serializable, the whole object can be
 * written and read with Java serialization, and every field is a String, which serializes. No
 * setter checks, trims or converts its value. Any field that is never set stays null.
 */
package com.example.shunkapos.merchanthomebean;

import java.io.Serializable;

/**
 * Description:个人信息bean
 */
public class LDDataBean implements Serializable {
    private String legal;//法人姓名
    private String legalidno;//证件号码
    private String legalidexpire;//证件有效期
    private String persontel;//联系电话
    private String legalidpicfront;//法人身份证正面照
    private String legalidpicback;//法人身份证反面照

    /**
     * The MCC id and mccName are stored separately. Nothing keeps the two matched when only one is
     * changed.
     */
    private String mccid;//mccid
    private String mccName;//mccName

    /**
     * merchantType and merchantTypeName share the same label but are separate fields with separate
     * setters. Setting one leaves the other as it was.
     */
    private String merchantType;//商户类型
    private String merchantTypeName;//商户类型
    private String acctName;//开启账户名称
    private String businessCategoryName;//经营类目
    /**
     * The account province is kept as a name here and as a code in settleCardBankProciea. Neither
     * setter derives or updates the other.
     */
    private String procieaName;//开有账户省份
    private String settleCardBankProciea;//结算卡开户省份code
    /**
     * The bank name and branch name are independent fields. Changing the bank does not clear the
     * stored branch.
     */
    private String settleCardBankName;//结算卡开户银行
    private String settleCardBankNameDetail;//结算卡开户银行支行

    private String merchantShortName;//商户注册简称
    /**
     * The province, city and area codes are set one by one. No setter clears the city or area when
     * the province changes, so a caller must keep them consistent.
     */
    private String provinceCode;//省code
    private String cityCode;//市code
    private String areaCode;//区code
    private String address;//经营详细地址

    /**
     * The three photo fields are plain strings. The bean does not load, check or convert them.
     */
    private String storeHeadPic;//门头照
    private String storeCashPic;//收银台照
    private String storeInPic;//店内照

    /**
     * Like every accessor in this class, returns the stored reference as it is, with no default,
     * so an unset field reads as null.
     */
    public String getLegal() {
        return legal;
    }

    public void setLegal(String legal) {
        this.legal = legal;
    }

    public String getLegalidno() {
        return legalidno;
    }

    public void setLegalidno(String legalidno) {
        this.legalidno = legalidno;
    }

    public String getLegalidexpire() {
        return legalidexpire;
    }

    public void setLegalidexpire(String legalidexpire) {
        this.legalidexpire = legalidexpire;
    }

    public String getPersontel() {
        return persontel;
    }

    public void setPersontel(String persontel) {
        this.persontel = persontel;
    }

    public String getLegalidpicfront() {
        return legalidpicfront;
    }

    public void setLegalidpicfront(String legalidpicfront) {
        this.legalidpicfront = legalidpicfront;
    }

    public String getLegalidpicback() {
        return legalidpicback;
    }

    public void setLegalidpicback(String legalidpicback) {
        this.legalidpicback = legalidpicback;
    }

    public String getMccid() {
        return mccid;
    }

    public void setMccid(String mccid) {
        this.mccid = mccid;
    }

    public String getMccName() {
        return mccName;
    }

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }

    public String getMerchantShortName() {
        return merchantShortName;
    }

    public void setMerchantShortName(String merchantShortName) {
        this.merchantShortName = merchantShortName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStoreHeadPic() {
        return storeHeadPic;
    }

    public void setStoreHeadPic(String storeHeadPic) {
        this.storeHeadPic = storeHeadPic;
    }

    public String getStoreCashPic() {
        return storeCashPic;
    }

    public void setStoreCashPic(String storeCashPic) {
        this.storeCashPic = storeCashPic;
    }

    public String getStoreInPic() {
        return storeInPic;
    }

    public void setStoreInPic(String storeInPic) {
        this.storeInPic = storeInPic;
    }

    /**
     * The merchant type, account and settlement accessors come after the shop-photo ones, not in
     * field order. They behave like all the others.
     */
    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getMerchantTypeName() {
        return merchantTypeName;
    }

    public void setMerchantTypeName(String merchantTypeName) {
        this.merchantTypeName = merchantTypeName;
    }

    public String getAcctName() {
        return acctName;
    }

    public void setAcctName(String acctName) {
        this.acctName = acctName;
    }

    public String getBusinessCategoryName() {
        return businessCategoryName;
    }

    public void setBusinessCategoryName(String businessCategoryName) {
        this.businessCategoryName = businessCategoryName;
    }

    public String getProcieaName() {
        return procieaName;
    }

    public void setProcieaName(String procieaName) {
        this.procieaName = procieaName;
    }

    public String getSettleCardBankProciea() {
        return settleCardBankProciea;
    }

    public void setSettleCardBankProciea(String settleCardBankProciea) {
        this.settleCardBankProciea = settleCardBankProciea;
    }

    public String getSettleCardBankName() {
        return settleCardBankName;
    }

    public void setSettleCardBankName(String settleCardBankName) {
        this.settleCardBankName = settleCardBankName;
    }

    public String getSettleCardBankNameDetail() {
        return settleCardBankNameDetail;
    }

    public void setSettleCardBankNameDetail(String settleCardBankNameDetail) {
        this.settleCardBankNameDetail = settleCardBankNameDetail;
    }
}
