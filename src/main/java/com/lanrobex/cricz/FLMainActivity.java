package com.lanrobex.cricz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 
 * This class is main class of the app, all buttons/links are available on this class
 * 
 */
public class FLMainActivity extends ActionBarActivity {

	/**
	 * Method to display buttons/links on this class, and support onclick
	 * events of them. 
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flmain);
		
		RelativeLayout rule = (RelativeLayout) findViewById(R.id.rule);
		rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), RuleActivity.class));
			}
		});	
		
		RelativeLayout flScore = (RelativeLayout) findViewById(R.id.flScore);
		flScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), FLOverallScoreActivity.class));
			}
		});
		
		
		RelativeLayout flPlayingEleven = (RelativeLayout) findViewById(R.id.flPlayingEleven);
		flPlayingEleven.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), TeamSelectionActivity.class));
			}
		});
		
		RelativeLayout flMyScore = (RelativeLayout) findViewById(R.id.flMyScore);
		flMyScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), MyScoreActivity.class));
			}
		});
		
		RelativeLayout leaderBoard = (RelativeLayout) findViewById(R.id.leaderBoard);
		leaderBoard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), LeaderBoardActivity.class));
			}
		});
	}

	/**
	 * Method to tell the parent class(Activity) to infalte the action bar menu. 
	 * 
	 * 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.flmain, menu);
		return true;
	}

	/**
	 * 
	 * Method to support the 'onclick' event of action bar menu 'settings' item
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
