/*
 * Builds a circular labelled button, attaches it to the activity's window at the left edge, and
 * passes its clicks and its removal to one listener. show must attach it before display and hide
 * have any visible effect. close detaches it and reports onClose.
 */
package com.syvador.game.slsdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 悬浮球：游戏界面左侧的圆形按钮，点击时通知监听
 */
public class SLFloatView {

    public interface FloatingLayerListener {
        void onClick();

        void onClose();
    }

    private final Activity activity;
    private final TextView ball;
    /**
     * This is the ball's background, so recolouring this same drawable in setFloatBallIcon changes
     * the ball on screen.
     */
    private final GradientDrawable shape = new GradientDrawable();
    private FloatingLayerListener listener;

    private SLFloatView(Activity activity) {
        this.activity = activity;
        shape.setShape(GradientDrawable.OVAL);
        ball = new TextView(activity);
        ball.setText("账号");
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        ball.setBackground(shape);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before setListener is called are ignored.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        setFloatBallIcon(false);
    }

    public static SLFloatView getInstance(Activity activity) {
        // Each call builds a separate ball, so showing two instances adds two balls.
        return new SLFloatView(activity);
    }

    /**
     * 红包版为红色，普通版为蓝色
     */
    public void setFloatBallIcon(boolean isRedPacket) {
        shape.setColor(isRedPacket ? Color.parseColor("#E53935") : Color.parseColor("#3A7BFF"));
    }

    public void setListener(FloatingLayerListener listener) {
        this.listener = listener;
    }

    /**
     * 加到游戏界面上
     */
    public void show() {
        // The attach is skipped once the ball has a parent, so repeated show calls add the ball
        // only once.
        if (ball.getParent() == null) {
            // Converts 48 dp to pixels, e.g. 144 at density 3.0.
            int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(ball, params);
        }
    }

    public void display() {
        ball.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE keeps the ball attached but takes no room; display brings it back.
        ball.setVisibility(View.GONE);
    }

    /**
     * 从游戏界面移除
     */
    public void close() {
        if (ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        // onClose fires even when the ball was never shown.
        if (listener != null) {
            listener.onClose();
        }
    }
}
