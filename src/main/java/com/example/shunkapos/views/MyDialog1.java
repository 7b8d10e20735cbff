/*
 * Wraps CustomDialog1 around a caller-supplied view: the constructor sets cancel behaviour and a
 * width of screen width times widthRatio, and setNewView stores the view that onCreateView later
 * passes to setContentView, so it must be set before that hook runs.
 */
package com.example.shunkapos.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/** A centred, dimmed dialog showing the caller's view at widthRatio of the screen width. */
public class MyDialog1 extends CustomDialog1 {

    private View view;

    public MyDialog1(Context context, boolean cancelable, boolean canceledOnTouchOutside, float widthRatio) {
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
