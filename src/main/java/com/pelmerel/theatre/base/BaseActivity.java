package com.pelmerel.theatre.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Common parent of the app's activities.
 */
public class BaseActivity extends FragmentActivity {

	/** Hides the soft keyboard if a view of this activity has it. */
	protected void hideKeyboard() {
		View view = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide the keyboard from.
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
