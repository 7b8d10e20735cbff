// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.OptionsPickerView).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/** One wheel of options; 确定 hands the chosen index to the listener as options1. */
public class OptionsPickerView extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final String titleText;
    private final int contentTextSize;
    private final int titleSize;
    private final int subCalSize;
    private List<?> options = new ArrayList<>();
    private NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText,
                             int contentTextSize, int titleSize, int subCalSize) {
        super(context);
        this.listener = listener;
        this.titleText = titleText;
        this.contentTextSize = contentTextSize;
        this.titleSize = titleSize;
        this.subCalSize = subCalSize;
    }

    /**
     * Only one level of options is accepted, unlike the library, whose setPicker overloads also
     * take second and third levels.
     */
    public void setPicker(List<?> options) {
        this.options = options == null ? new ArrayList<>() : options;
    }

    @Override
    protected View createWheel() {
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(contentTextSize * context.getResources().getDisplayMetrics().scaledDensity);
        }
        if (!options.isEmpty()) {
            String[] texts = new String[options.size()];
            for (int i = 0; i < texts.length; i++) {
                Object option = options.get(i);
                texts[i] = option instanceof IPickerViewData
                        ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option);
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(texts.length - 1);
            wheel.setDisplayedValues(texts);
        }
        return wheel;
    }

    @Override
    protected void onConfirm(View v) {
        if (!options.isEmpty()) {
            // options2 and options3 are always 0 because this stub shows a single wheel. The
            // library passes the chosen index of each wheel it shows.
            listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
    }

    @Override
    protected String title() {
        return titleText;
    }

    @Override
    protected int titleSize() {
        return titleSize;
    }

    @Override
    protected int buttonSize() {
        return subCalSize;
    }
}
