// Stand-in for android.support.v4.app.FragmentManager (support library v4): a view of a framework
// android.app.FragmentManager (an activity's, or a host fragment's child manager) in terms of
// support fragments.
package android.support.v4.app;

public class FragmentManager {
	public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

	private final android.app.FragmentManager mManager;

	FragmentManager(android.app.FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(mManager.beginTransaction());
	}

	public Fragment findFragmentById(int id) {
		return owner(mManager.findFragmentById(id));
	}

	public int getBackStackEntryCount() {
		return mManager.getBackStackEntryCount();
	}

	public void popBackStack() {
		mManager.popBackStack();
	}

	public boolean popBackStackImmediate(String name, int flags) {
		return mManager.popBackStackImmediate(name, flags);
	}

	private static Fragment owner(android.app.Fragment f) {
		return f instanceof Fragment.HostFragment ? ((Fragment.HostFragment) f).mOwner : null;
	}
}
