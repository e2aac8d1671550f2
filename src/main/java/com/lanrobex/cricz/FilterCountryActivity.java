/*
 * Builds a one-column list of "All" followed by every country name from AppConst.countryCodeMap,
 * sorted by name, and returns the tapped entry's code as the activity result under
 * AppConst.COUNTRY. Two index-aligned lists keep the codes and the display names, so the tapped
 * position picks its code directly. The activity finishes as soon as one entry is tapped.
 */
package com.lanrobex.cricz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanrobex.cricz.util.AppConst;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Lets the user pick All or one country, and hands back "all" or its code under COUNTRY.
 */
public class FilterCountryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// codes and names grow in step, so both always have the same length and position 0 is
		// always the "all" entry.
		final List<String> codes = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		codes.add("all");
		names.add("All");
		// Inverting the map into a TreeMap keyed by display name sorts the countries
		// alphabetically; if two codes share a name, only the last one iterated survives.
		TreeMap<String, String> byName = new TreeMap<String, String>();
		for (String code : AppConst.countryCodeMap.keySet()) {
			byName.put(AppConst.countryCodeMap.get(code), code);
		}
		for (String name : byName.keySet()) {
			codes.add(byName.get(name));
			names.add(name);
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position counts from 0 in the adapter, matching codes; for example, position
				// 1 is the alphabetically first country.
				data.putExtra(AppConst.COUNTRY, codes.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(listView);
	}
}
