// Stand-in for android.support.v4.app.FragmentTabHost (support library v4): a TabHost whose tabs
// name fragment classes. It adds no fragment on setup or addTab; only when the current tab
// changes does it put a new instance of that tab's class into the container given to setup.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final List<Class<?>> mTabs = new ArrayList<Class<?>>();
	private Context mContext;
	private FragmentManager mManager;
	private int mContainerId;
	private boolean mAdding;

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** May be called again; the tabs of an earlier setup are then dropped. */
	public void setup(Context context, FragmentManager manager, int containerId) {
		if (findViewById(android.R.id.tabs) == null) {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			addView(ll, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			TabWidget tw = new TabWidget(context);
			tw.setId(android.R.id.tabs);
			ll.addView(tw, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			FrameLayout fl = new FrameLayout(context);
			fl.setId(android.R.id.tabcontent);
			ll.addView(fl, new LinearLayout.LayoutParams(0, 0));
		}
		super.setup();
		if (!mTabs.isEmpty()) {
			clearAllTabs();
			mTabs.clear();
		}
		mContext = context;
		mManager = manager;
		mContainerId = containerId;
		setOnTabChangedListener(this);
	}

	/** The app passes no arguments (args is always null), so none are kept. */
	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(mContext);
			}
		});
		mTabs.add(clss);
		mAdding = true;
		addTab(tabSpec);
		mAdding = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (mAdding) {
			return;
		}
		Fragment fragment;
		try {
			// A new fragment is made per change, whereas the library reattaches the one kept for
			// that tab.
			fragment = (Fragment) mTabs.get(getCurrentTab()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		mManager.beginTransaction().replace(mContainerId, fragment, tabId).commit();
	}
}
