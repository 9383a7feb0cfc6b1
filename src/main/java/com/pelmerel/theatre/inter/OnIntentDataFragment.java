/*
 * Callback that passes a Bundle together with an Activity to the receiver.
 */
package com.pelmerel.theatre.inter;

import android.app.Activity;
import android.os.Bundle;

public interface OnIntentDataFragment {
	public void onData(Bundle bundle,Activity activity);
}
