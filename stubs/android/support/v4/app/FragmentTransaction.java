// Stand-in for android.support.v4.app.FragmentTransaction (support library v4): passes the
// support fragments' host fragments to a framework transaction. commit() is asynchronous, as there.
package android.support.v4.app;

public class FragmentTransaction {
	private final android.app.FragmentTransaction mTransaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		mTransaction = transaction;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		mTransaction.replace(containerViewId, fragment.mHost);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
		mTransaction.replace(containerViewId, fragment.mHost, tag);
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		mTransaction.addToBackStack(name);
		return this;
	}

	public int commit() {
		return mTransaction.commit();
	}
}
