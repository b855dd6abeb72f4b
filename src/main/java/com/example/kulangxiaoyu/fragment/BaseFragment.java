/*
 * Ties a fragment's view visibility to its menu visibility, so the fragment marked as the primary
 * item is shown and the other fragments in the same container are hidden.
 */
package com.example.kulangxiaoyu.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the app's tab and page fragments: a support-library Fragment.
 * MainActivity.switchTab adds every tab's fragment to one container and marks the current one
 * as the primary item (menu visibility); only that one shows its view there.
 */
public class BaseFragment extends Fragment {

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Skipped before the view exists and for pages inside a ViewPager, where every page stays
		// laid out side by side.
		if (getView() != null && !(getView().getParent() instanceof ViewPager)) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}
}
