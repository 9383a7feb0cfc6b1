package com.pelmerel.theatre.fragment;

import android.support.v4.app.Fragment;

import com.pelmerel.theatre.inter.BackHandledInterface;

/**
 * A fragment that, when it starts, tells its activity (if that is a BackHandledInterface) that
 * it is the one to ask about the back key.
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * @return true if the fragment used the back press, false to let the activity handle it
	 */
	public abstract boolean onBackPressed();

	/**
	 * Runs on every start, so the most recently started fragment replaces the earlier one as
	 * back-key handler.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
