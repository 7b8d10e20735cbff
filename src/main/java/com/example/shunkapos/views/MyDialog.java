package com.example.shunkapos.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/** A dimmed dialog that slides up from the bottom, showing the caller's view at widthRatio of the screen width. */
public class MyDialog extends CustomDialog {

    private View view;

    public MyDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside, float widthRatio) {
        super(context, true);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setDialogWidth((int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio));
    }

    public Dialog setNewView(View view) {
        this.view = view;
        return this;
    }

    @Override
    protected void onCreateView(WindowManager windowManager) {
        setContentView(view);
    }
}
