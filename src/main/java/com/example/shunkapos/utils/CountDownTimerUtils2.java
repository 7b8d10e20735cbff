package com.example.shunkapos.utils;

import android.widget.TextView;

/** The same countdown as CountDownTimerUtils. */
public class CountDownTimerUtils2 extends CountDownTimerUtils {

    public CountDownTimerUtils2(TextView textView, long millisInFuture, long countDownInterval) {
        super(textView, millisInFuture, countDownInterval);
    }
}
