// Stand-in for android.support.v4.app.Fragment (support library v4). android.app.Fragment's
// getActivity() is final, so this is its own class: it owns a framework fragment (HostFragment)
// that the framework manager adds, and that hands the lifecycle calls the app uses on to it.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the support library's Fragment, this stub has no onStop, onDestroyView or onDetach, and
 * no arguments, so those callbacks never reach the app's fragments.
 */
public class Fragment {

	final HostFragment mHost = new HostFragment();

	public Fragment() {
		mHost.mOwner = this;
	}

	public final FragmentActivity getActivity() {
		return (FragmentActivity) mHost.getActivity();
	}

	/**
	 * Returns a new wrapper on each call, whereas the library returns one manager object.
	 */
	public final FragmentManager getChildFragmentManager() {
		return new FragmentManager(mHost.getChildFragmentManager());
	}

	public final String getTag() {
		return mHost.getTag();
	}

	public final Resources getResources() {
		return mHost.getResources();
	}

	public View getView() {
		return mHost.getView();
	}

	public void startActivity(Intent intent) {
		mHost.startActivity(intent);
	}

	public void onAttach(Activity activity) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** The framework fragment that stands for one support fragment in a framework manager. */
	public static class HostFragment extends android.app.Fragment {
		Fragment mOwner;

		public HostFragment() {
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			mOwner.onAttach(activity);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mOwner.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return mOwner.onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			mOwner.onViewCreated(view, savedInstanceState);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			mOwner.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			mOwner.onStart();
		}

		@Override
		public void onResume() {
			super.onResume();
			mOwner.onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
			mOwner.onPause();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mOwner.onDestroy();
		}
	}
}
