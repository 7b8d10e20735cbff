// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.BasePickerView).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom dialog: 取消 (android.R.id.button2), the title (android.R.id.title) and 确定
 * (android.R.id.button1) over the wheel (android.R.id.input) that the subclass makes.
 */
public abstract class BasePickerView {
    protected final Context context;
    private Dialog dialog;

    BasePickerView(Context context) {
        this.context = context;
    }

    protected abstract View createWheel();

    /** 确定 was clicked; v is the button. */
    protected abstract void onConfirm(View v);

    protected String title() {
        return "";
    }

    protected int titleSize() {
        return 18;
    }

    protected int buttonSize() {
        return 17;
    }

    /**
     * Every call opens a new Dialog at the bottom of the screen. The library by default adds its
     * picker view to the activity's decor view, and uses a dialog only when set up to do so.
     */
    public void show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(android.R.id.button2, "取消");
        TextView titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setText(title());
        titleView.setTextSize(titleSize());
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = button(android.R.id.button1, "确定");
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View wheel = createWheel();
        wheel.setId(android.R.id.input);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(v);
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView button(int id, String text) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setTextSize(buttonSize());
        button.setTextColor(Color.rgb(0x05, 0x7d, 0xff));
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }
}
