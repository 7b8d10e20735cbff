/*
 * A centred, non-cancelable loading dialog built on CustomDialog1, with an optional title.
 * setTitleStr only stores the text. onCreateView, which runs in onCreate, inflates the layout,
 * looks up the title view and calls setShow to display a title if one was set.
 */
package com.example.shunkapos.views;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.shunkapos.R;

public class LoadingDialog extends CustomDialog1 {

    private CharSequence titleStr;
    private TextView titleTxt;

    public LoadingDialog(Context context) {
        // With this constructor the dialog uses the non-dimming theme.
        this(context, false);
    }

    /**
     * @param context
     * @param dimEnabled 传给 CustomDialog1 选择对话框主题
     */
    public LoadingDialog(Context context, boolean dimEnabled) {
        super(context, dimEnabled);
    }


    @Override
    protected void onCreateView(WindowManager windowManager) {
        setDialogWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setDialogHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.dialog_loding);
        setCanceledOnTouchOutside(false);//点击dialog外部，不取消dialog
        setCancelable(false);
        initView();
        setShow();

    }

    public void setShow() {
        // setShow must run after initView, because titleTxt is null before that. Without a title,
        // the view keeps its visibility from the layout.
        if (titleStr!=null){
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(titleStr);
        }
    }

    public LoadingDialog setTitleStr(CharSequence titleStr) {
        // Returns this so calls can be chained. After creation, only a later setShow call makes
        // the new title visible.
        this.titleStr = titleStr;
        return this;
    }
    private void initView() {
        // Works only after setContentView has run in onCreateView.
        titleTxt = findViewById(R.id.dialog_title_tv);
    }
}
