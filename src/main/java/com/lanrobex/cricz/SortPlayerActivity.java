/*
 * Lets the user pick a player sort field from a radio group and a direction with one of two
 * buttons. It returns both to the calling activity in a RESULT_OK intent under SORT_BY and
 * SORT_ORDER, then closes.
 */
package com.lanrobex.cricz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrobex.cricz.util.AppConst;

public class SortPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_player);
		final RadioGroup radioGroupCricket = (RadioGroup) findViewById(R.id.radioGroup);
		Button ascending = (Button) findViewById(R.id.asc);
		Button descending = (Button) findViewById(R.id.desc);
		ascending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sort field is sent as the checked radio button's displayed label text rather
				// than its view id.
				int selected = radioGroupCricket.getCheckedRadioButtonId();
				RadioButton selectedRadioButton = (RadioButton) findViewById(selected);
				Intent data = new Intent();
				data.putExtra(AppConst.SORT_BY, selectedRadioButton.getText());
				data.putExtra(AppConst.SORT_ORDER, "ascending");
				// setResult comes before finish so the intent reaches the activity that started
				// this one for a result.
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		descending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int selected = radioGroupCricket.getCheckedRadioButtonId();
				RadioButton selectedRadioButton = (RadioButton) findViewById(selected);
				Intent data = new Intent();
				data.putExtra(AppConst.SORT_BY, selectedRadioButton.getText());
				data.putExtra(AppConst.SORT_ORDER, "descending");
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
	

}
