/*
 * Asks the input method service to show the soft keyboard for a view, flagging the request as
 * implicit rather than explicitly made by the user.
 */
package com.dorsanix.cloudbutler.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DesityUtil {
    public static void openKeyBoard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
