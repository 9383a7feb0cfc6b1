// Stand-in for android.support.v4.app.FragmentActivity (support library v4): an Activity whose
// support fragments are kept by the framework's own fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	public FragmentManager getSupportFragmentManager() {
		// This makes a new wrapper per call, whereas the support library returns one manager.
		return new FragmentManager(getFragmentManager());
	}
}
