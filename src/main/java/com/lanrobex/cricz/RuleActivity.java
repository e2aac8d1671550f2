package com.lanrobex.cricz;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Shows the fantasy league's rules, as TeamSelectionActivity enforces them.
 */
public class RuleActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
	}
}
