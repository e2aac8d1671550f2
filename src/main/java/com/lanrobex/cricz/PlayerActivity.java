/*
 * Shows one team's players in a plain ListView, giving the adapter the database helper and the
 * team id taken from the launching intent.
 */
package com.lanrobex.cricz;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.lanrobex.cricz.util.AppConst;
import com.lanrobex.cricz.util.DBHelper;
import com.lanrobex.cricz.util.PlayerAdapter;

/**
 * Lists the players of the team given as TEAM_ID.
 */
public class PlayerActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		// A missing TEAM_ID extra falls back to 0.
		listView.setAdapter(new PlayerAdapter(new DBHelper(this), getIntent().getIntExtra(AppConst.TEAM_ID, 0)));
		setContentView(listView);
	}
}
