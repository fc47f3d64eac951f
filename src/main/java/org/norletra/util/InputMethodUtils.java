/*
 * Hides or shows the soft keyboard for a given View through the system InputMethodManager.
 */
package org.norletra.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

    /**
     * HIDE_NOT_ALWAYS asks the system not to hide a keyboard the user opened explicitly.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showKeyboard(final View view) {
        if (view == null) {
            return;
        }
        // The request runs 200 ms later through postDelayed, so it comes after work already queued
        // on the view's thread, such as a focus change.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, 0);
                }
            }
        }, 200);
    }
}
