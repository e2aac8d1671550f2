package com.lanrobex.cricz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.lanrobex.cricz.util.DBHelper;

/**
 * The start of the app: links to the tournament's screens and to the fantasy league.
 */
public class MainActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		link(R.id.linkSchedule, ScheduleActivity.class);
		link(R.id.linkPoints, PointActivity.class);
		link(R.id.linkTeamTrends, CountryTrendActivity.class);
		link(R.id.linkPlayerTrends, PlayerTrendActivity.class);
		link(R.id.linkGrounds, MapActivity.class);
		link(R.id.linkTeams, TeamActivity.class);
		findViewById(R.id.linkFantasyLeague).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored user goes straight to the league's home; anyone else logs in first.
				boolean registered = new DBHelper(v.getContext()).isUserRegistered();
				startActivity(new Intent(v.getContext(), registered ? FLMainActivity.class : LoginActivity.class));
			}
		});
	}

	private void link(int id, final Class<?> activity) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), activity));
			}
		});
	}
}
