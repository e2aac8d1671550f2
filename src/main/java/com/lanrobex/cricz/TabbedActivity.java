/*
 * Base for the tabbed screens: subclasses supply the tab titles and a fragment factory. Each tab
 * selection builds a fresh fragment that is told its tab position, and swaps it into the window's
 * content area.
 */
package com.lanrobex.cricz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * A screen of action bar tabs; the selected tab's fragment, given its position as "idx", is the
 * only content.
 */
public abstract class TabbedActivity extends ActionBarActivity implements ActionBar.TabListener {

	protected abstract String[] tabTitles();

	protected abstract Fragment newTabFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		// Tab navigation mode is set before any tab is added; the first tab added becomes
		// selected, which calls onTabSelected.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String title : tabTitles()) {
			actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Fragment fragment = newTabFragment();
		Bundle b = new Bundle();
		// Fragments read "idx" to choose their data; for example, 2 for the third title.
		b.putInt("idx", tab.getPosition());
		fragment.setArguments(b);
		// replace removes the previous tab's fragment, so onTabUnselected has nothing to undo.
		ft.replace(android.R.id.content, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
