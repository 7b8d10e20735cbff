/*
 * Abstract base for dialogs that size and place their own window. Subclasses build their content
 * in onCreateView. onCreate calls it first, then applies the stored width, height, gravity and
 * window animation. Defaults are wrap-content in both directions, bottom gravity and
 * R.style.MyDialogAnimation. The setters only change fields, so they take effect only before
 * onCreate runs or from inside onCreateView.
 */
package com.example.shunkapos.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.example.shunkapos.R;

public abstract class CustomDialog extends Dialog {

    //设置窗口显示的宽高和位置（左上右下）
    private int dialogWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private int dialogGravity = Gravity.BOTTOM;
    @StyleRes
    private int anim = R.style.MyDialogAnimation;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * @param context
     * @param dimEnabled true 使用 R.style.Custom_Dialog_Theme_Background_DimEnabled_True<br>
     *                   否则使用 R.style.Custom_Dialog_Theme_Background_DimEnabled_False
     */
    public CustomDialog(Context context, boolean dimEnabled) {
        // The dim flag only selects which of the two themes is passed to the theme constructor.
        this(context, dimEnabled ? R.style.Custom_Dialog_Theme_Background_DimEnabled_True
                : R.style.Custom_Dialog_Theme_Background_DimEnabled_False);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        //初始化
        onCreateView(dialogWindow.getWindowManager());
        //设置窗口的大小和位置，默认在底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // onCreateView has already run at this point, so any setDialog* calls it made are the
        // values applied here.
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        lp.gravity = dialogGravity;
        dialogWindow.setAttributes(lp);
        //设置窗口显示/隐藏的动画
        dialogWindow.setWindowAnimations(anim);
    }

    /**
     * 在 onCreate 中调用，用于初始化视图
     *
     * @param windowManager
     */
    protected abstract void onCreateView(WindowManager windowManager);

    /**
     * 设置窗口显示的宽度
     *
     * @param dialogWidth
     */
    public void setDialogWidth(int dialogWidth) {
        // Only stores the value. A window that has already been created is not updated.
        this.dialogWidth = dialogWidth;
    }

    /**
     * 设置窗口显示的高度
     *
     * @param dialogHeight
     */
    public void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    /**
     * 设置窗口显示的位置
     *
     * @param dialogGravity
     */
    public void setDialogGravity(int dialogGravity) {
        this.dialogGravity = dialogGravity;
    }

    /**
     * 设置窗口显示/隐藏的动画
     *
     * @param anim
     */
    public void setAnim(@StyleRes int anim) {
        // Used once, by setWindowAnimations in onCreate.
        this.anim = anim;
    }

}
