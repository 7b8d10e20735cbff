// Stand-in for Android-PickerView 4.x (com.contrarywind.interfaces.IPickerViewData).
package com.contrarywind.interfaces;

/** An option that names its own picker text; other options show toString(). */
public interface IPickerViewData {
    String getPickerViewText();
}
