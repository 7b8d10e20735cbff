/*
 * Only forwards its four constructor arguments to MyDialog; content is set with setNewView as for
 * the parent.
 */
package com.example.shunkapos.views;

import android.content.Context;

/** The same bottom dialog as MyDialog. */
public class MyDialog3 extends MyDialog {

    public MyDialog3(Context context, boolean cancelable, boolean canceledOnTouchOutside, float widthRatio) {
        super(context, cancelable, canceledOnTouchOutside, widthRatio);
    }
}
