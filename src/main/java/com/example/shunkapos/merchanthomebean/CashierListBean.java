/*
 * Cashier entry with id, merchant name and username. A picker lists it by merchantName only, so
 * cashiers of the same merchant show the same text.
 */
package com.example.shunkapos.merchanthomebean;

import com.contrarywind.interfaces.IPickerViewData;

public class CashierListBean implements IPickerViewData {
    private String id;
    private String merchantName;
    private String username;

    public String getId() {
        return id;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String getPickerViewText() {
        return merchantName;
    }
}
