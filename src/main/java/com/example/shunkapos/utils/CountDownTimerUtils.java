/*
 * Drives a verification-code TextView from a CountDownTimer: each tick disables it and shows the
 * seconds left, and finishing restores its text and re-enables it; nothing runs until start() is
 * called.
 */
package com.example.shunkapos.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Counts the code button down and keeps it disabled until the time is up. */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        // Integer division floors, so 59,999 ms left shows 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
        mTextView.setEnabled(true);
    }
}
