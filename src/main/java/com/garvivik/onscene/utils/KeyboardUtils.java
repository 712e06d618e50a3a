/*
 * Hides the soft keyboard when an EditText loses focus, by attaching a focus listener that asks
 * the input method service to hide input for the activity's window.
 */
package com.garvivik.onscene.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garvivik.onscene.app.App;

public class KeyboardUtils {

  public static void hideKeyboardOnFocusLoss(final Activity activity, EditText editText) {
    if (activity == null || editText == null) {
      return;
    }

    // Replaces any focus listener already set on the field.
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          KeyboardUtils.hideKeyboard(activity);
        }
      }
    });
  }

  private static void hideKeyboard(Activity activity) {
    if (activity == null || activity.getWindow() == null) {
      return;
    }

    // The decor view's window token identifies the activity window whose keyboard is hidden. A
    // null activity or window does nothing.
    View view = activity.getWindow().getDecorView();
    Context context = App.getInstance().getApplicationContext();
    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context
        .INPUT_METHOD_SERVICE);

    if (imm != null) {
      CrashlyticsLogger.logStackTrace();
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }
}
