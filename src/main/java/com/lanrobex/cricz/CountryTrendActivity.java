package com.lanrobex.cricz;

import android.support.v4.app.Fragment;

import com.lanrobex.cricz.fragment.CountryTrendTabFragment;

/**
 * Team trends over the last 4 hours, day and 3 days.
 */
public class CountryTrendActivity extends TabbedActivity {

	@Override
	protected String[] tabTitles() {
		return new String[] { "4 hrs", "1 day", "3 days" };
	}

	@Override
	protected Fragment newTabFragment() {
		return new CountryTrendTabFragment();
	}
}
