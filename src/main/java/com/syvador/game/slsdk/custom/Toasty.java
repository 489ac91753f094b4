/*
 * Builds styled short toasts from a static text size that Config can change. Config.getInstance
 * copies the current size, setTextSize chains, and apply writes it back, so later calls to normal
 * use it.
 */
package com.syvador.game.slsdk.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * SDK 统一样式的提示
 */
public class Toasty {

    private static int textSize = 16;

    /**
     * 深色圆角底、白字的短提示
     */
    public static Toast normal(Context context, CharSequence message) {
        // Returns the toast unshown, so the caller must call show(); the radius and padding below
        // are pixels, while setTextSize takes sp.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC333333"));
        background.setCornerRadius(24);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextSize(textSize);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 16, 32, 16);
        view.setBackground(background);
        toast.setView(view);
        return toast;
    }

    public static class Config {

        private int textSize = Toasty.textSize;

        public static Config getInstance() {
            // A new Config each time, so changes that were never applied are dropped.
            return new Config();
        }

        public Config setTextSize(int sizeInSp) {
            this.textSize = sizeInSp;
            return this;
        }

        public void apply() {
            Toasty.textSize = textSize;
        }
    }
}
