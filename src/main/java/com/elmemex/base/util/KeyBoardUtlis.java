package com.elmemex.base.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtlis {
    /** Focuses the box and opens the keyboard once the box is on screen. */
    public static void autoShowKeyBoard(EditText editText) {
        editText.requestFocus();
        editText.post(() -> inputMethodManager(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
    }

    public static void autoDismissKeyBoard(EditText editText) {
        inputMethodManager(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static InputMethodManager inputMethodManager(EditText editText) {
        return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
