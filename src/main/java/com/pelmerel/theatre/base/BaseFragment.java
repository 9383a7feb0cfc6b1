package com.pelmerel.theatre.base;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.pelmerel.theatre.fragment.BackHandledFragment;

/**
 * Common parent of the app's fragments: gives them an HttpUtils and a Gson, and handles no back
 * press itself.
 */
public class BaseFragment extends BackHandledFragment {

	/**
	 * Each fragment gets its own HttpUtils and Gson instance.
	 */
	protected HttpUtils httpUtils = new HttpUtils();
	protected Gson gson = new Gson();

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
