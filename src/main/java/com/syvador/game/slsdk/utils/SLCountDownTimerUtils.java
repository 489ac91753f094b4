/*
 * Runs a countdown on a TextView used as a resend button: each tick shows the seconds left and
 * disables clicks, and the finish restores a clickable "get again" label.
 */
package com.syvador.game.slsdk.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class SLCountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    //构造方法
    //参数依次为需要倒计时的TextView  总时间  计时间隔
    public SLCountDownTimerUtils(TextView mTextView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = mTextView;
    }

    //在这个方法里面设置TextView上显示的内容
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms left shows as 59s.
        String msg = "重新发送(" + (millisUntilFinished / 1000) + "s)";
        mTextView.setClickable(false);
        mTextView.setText(msg);

    }

    //计时结束要调用的方法
    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
    }
}
