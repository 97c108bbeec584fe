/*
 * Single helper that closes the soft keyboard of an activity's window.
 */
package com.obmeno.sciencepalace.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public final class InputMethodUtils {

    private InputMethodUtils() {
    }

    /**
     * 隐藏软键盘
     */
    public static void hide(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // 没有焦点控件时用窗口的根视图取 token
        View view = activity.getCurrentFocus();
        // Any view attached to the window gives the same window token, so the decor view works
        // when nothing has focus.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        // Flags value 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
