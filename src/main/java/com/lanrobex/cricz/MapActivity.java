package com.lanrobex.cricz;

import android.support.v4.app.Fragment;

import com.lanrobex.cricz.fragment.TabFragment;

/**
 * The grounds browser: Australian and New Zealand grounds.
 */
public class MapActivity extends TabbedActivity {

	@Override
	protected String[] tabTitles() {
		return new String[] { "Australia", "New Zealand" };
	}

	@Override
	protected Fragment newTabFragment() {
		return new TabFragment();
	}
}
