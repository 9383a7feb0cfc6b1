// Stand-in for android.support.v4.app.FragmentPagerAdapter (support library v4): each page is a
// fragment that is put into the pager's container when the pager shows it.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager mManager;

	public FragmentPagerAdapter(FragmentManager fm) {
		mManager = fm;
	}

	public abstract Fragment getItem(int position);

	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Calls getItem each time, whereas the library reuses a tagged fragment.
		Fragment fragment = getItem(position);
		mManager.beginTransaction().replace(container.getId(), fragment).commit();
		return fragment;
	}

	/** Nothing to do: the pager shows one page at a time, and the next page's replace takes this one out. */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
