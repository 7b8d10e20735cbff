/*
 * Code and name option that the contrarywind picker view can display.
 */
package com.example.shunkapos.merchanthomebean;

import com.contrarywind.interfaces.IPickerViewData;

public class TindustryBean implements IPickerViewData {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The picker shows this text for each row, so the label on screen is the name while the code
     * stays unseen.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
