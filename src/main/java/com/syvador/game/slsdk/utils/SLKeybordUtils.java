/*
 * Shows or hides the soft keyboard for a view, and tells from a touch event whether a tap fell
 * outside an EditText, so the caller can hide the keyboard.
 */
package com.syvador.game.slsdk.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SLKeybordUtils {


    // 弹出键盘
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first, because the input method shows only for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    // 隐藏键盘
    public static void hintKeyBoards(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //判断当前手指点击的位置是否在输入框内或者输入框之外。
    public static boolean isShouldHideKeyBord(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText))
        {
            int[] location = new int[]{0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so a tap exactly on an edge counts as outside. Example:
            // an EditText at (100,200) with size 300x80 returns false for (150,250) and true for
            // (100,250). A null view, or one that is not an EditText, returns false.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击位置在输入框内
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
