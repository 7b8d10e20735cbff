/*
 * Hides the soft keyboard for the window that the given view belongs to.
 */
package com.example.shunkapos.net;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system service lookup may yield null, in which case nothing is done.
        if (imm != null) {
            // Flag 0 sets no special hide conditions. A view not attached to a window has no
            // token, and then nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
