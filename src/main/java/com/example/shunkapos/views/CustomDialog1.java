/*
 * Abstract base for dialogs that size and place their own window. onCreate first calls the
 * subclass's onCreateView, then applies the stored width, height, gravity and animation to the
 * window. Defaults are wrap-content in both directions, centre gravity, and an animation resource
 * of 0, so no custom animation style is supplied. Setter values count only if set before onCreate
 * or inside onCreateView.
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

public abstract class CustomDialog1 extends Dialog {

    //设置窗口显示的宽高和位置（左上右下）
    private int dialogWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private int dialogGravity = Gravity.CENTER;
    @StyleRes
    private int anim = 0;

    public CustomDialog1(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog1(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * @param context
     * @param dimEnabled true 使用 R.style.Custom_Dialog_Theme_Background_DimEnabled_True<br>
     *                   否则使用 R.style.Custom_Dialog_Theme_Background_DimEnabled_False
     */
    public CustomDialog1(Context context, boolean dimEnabled) {
        // The dim flag only chooses between the two background themes.
        this(context, dimEnabled ? R.style.Custom_Dialog_Theme_Background_DimEnabled_True
                : R.style.Custom_Dialog_Theme_Background_DimEnabled_False);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        //初始化
        onCreateView(dialogWindow.getWindowManager());
        //设置窗口的大小和位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Read after onCreateView returns, so sizes a subclass sets there are honoured.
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
        // Only stores the value. It is not pushed to a window that already exists.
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
        this.anim = anim;
    }

}
