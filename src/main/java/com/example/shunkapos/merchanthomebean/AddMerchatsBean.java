/*
 * Holds one merchant's identifiers, type, level, owning user, parent, payment URL and binding
 * flag, and exposes only getters. As an IPickerViewData item it appears in a picker by
 * merchantName alone, so merchants with equal names look the same there.
 */
package com.example.shunkapos.merchanthomebean;

import com.contrarywind.interfaces.IPickerViewData;

public class AddMerchatsBean implements IPickerViewData {
    private String merchantUserId;
    private String merchantName;
    private String merchantType;
    private String level;
    private String userId;
    private String username;
    private String parentId;
    private String payUrl;
    private String isBindingUser;

    public String getMerchantUserId() {
        return merchantUserId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public String getLevel() {
        return level;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getIsBindingUser() {
        return isBindingUser;
    }

    /**
     * A null merchantName gives the picker null text.
     */
    @Override
    public String getPickerViewText() {
        return merchantName;
    }
}
