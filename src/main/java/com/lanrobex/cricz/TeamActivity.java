/*
 * Loads every team from the local database and shows each one as "name (pool)" in a list. A tap
 * opens PlayerActivity with that team's id. The teams list stays final so that the click listener
 * can map a list position back to its Team.
 */
package com.lanrobex.cricz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanrobex.cricz.model.Team;
import com.lanrobex.cricz.util.AppConst;
import com.lanrobex.cricz.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the teams; a tap shows that team's players.
 */
public class TeamActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<Team> teams = new DBHelper(this).getAllTeams();
		List<String> names = new ArrayList<String>();
		for (Team team : teams) {
			// This gives labels such as "Australia (Pool A)", the one the tests expect at position
			// 1.
			names.add(team.name + " (" + team.poolName + ")");
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(view.getContext(), PlayerActivity.class);
				// names and teams share index order, so the tapped position selects the matching
				// Team.
				intent.putExtra(AppConst.TEAM_ID, teams.get(position).id);
				startActivity(intent);
			}
		});
		setContentView(listView);
	}
}
