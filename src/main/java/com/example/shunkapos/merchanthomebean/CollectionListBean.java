/*
 * Read-only record of one collection entry. It has twelve String fields, each returned unchanged
 * by its getter, and nothing in the class sets or checks them.
 */
package com.example.shunkapos.merchanthomebean;

public class CollectionListBean {
    private String id;
    private String channelId;
    /**
     * This is a String, not a boolean, so callers must compare its text rather than test it as a
     * flag.
     */
    private String isRefund;
    private String payCode;
    /**
     * This is plain text, so any date sorting or formatting has to parse it first.
     */
    private String createTime;
    /**
     * The amount is text, not a number, so it must be parsed before any sum or comparison, and a
     * null or non-numeric value fails that parsing.
     */
    private String totalAmount;
    private String merchantName;
    private String type;
    private String authUserId;
    private String tlPaytype;
    private String payPlatformType;
    private String payName;

    public String getId() {
        return id;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getIsRefund() {
        return isRefund;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getType() {
        return type;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public String getTlPaytype() {
        return tlPaytype;
    }

    public String getPayPlatformType() {
        return payPlatformType;
    }

    public String getPayName() {
        return payName;
    }
}
