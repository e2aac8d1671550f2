/*
 * Shows the activity_nzground layout when created; the activity sets up no listeners, state or
 * other behavior.
 */
package com.lanrobex.cricz;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class NZGroundActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nzground);
	}
}
