package com.quavidex.alicsmart.utils;

import android.widget.Toast;

import com.quavidex.alicsmart.CSmartApplication;

/**
 * Short toasts shown on the application context, so that a screen's callbacks can show one even
 * after the screen itself has closed.
 */
public class ToastUI {

    public static void showShort(int resId) {
        Toast.makeText(CSmartApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String message) {
        Toast.makeText(CSmartApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
