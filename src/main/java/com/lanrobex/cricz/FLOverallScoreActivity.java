package com.lanrobex.cricz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrobex.cricz.model.OverAllFLRanking;
import com.lanrobex.cricz.util.AppConst;
import com.lanrobex.cricz.util.FLOverAllScoreAdapter;
import com.lanrobex.cricz.util.WebServiceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class is responsible for displaying overall ratings on the basis of country
 * Either complete list of all players or only player of a particular country can be
 * retrieved
 * 
 */
public class FLOverallScoreActivity extends ActionBarActivity {

	FLOverAllScoreAdapter adapter = null;
	private final int FILTER_ACTIVITY = 2;
	
	/**
	 * 
	 * Method to set the 'onclick' listener of search image button. If search value contains any valid value 
	 * it is passed to select the list of players on the basis of the name as input
	 * else display overall player list
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fl_overall_score);

		ImageView search = (ImageView) findViewById(R.id.overAllSearchButton);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView searchText = (TextView) findViewById(R.id.inputOverAllSearch);
				
				// If text is blank
				if (searchText.getText().toString() == null|| (searchText.getText().toString().trim().equalsIgnoreCase(""))) {
					new AsyncWS().execute("http://fantasy-league.example/getoverallratings.php");
				} else {
					// Encode the search text so that spaces and special characters stay in the query value
					String name = searchText.getText().toString();
					try {
						name = URLEncoder.encode(name, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					new AsyncWS().execute("http://fantasy-league.example/getoverallratings.php?name="+ name);
				}
			}
		});
		
		// Invoke the web service asynchronisly using AsynTask class
		new AsyncWS().execute("http://fantasy-league.example/getoverallratings.php");
	}
	
	/**
	 * Method to tell the parent class(Activity) to infalte the action bar menu. 
	 * 
	 * 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.floverall_score, menu);
		return true;
	}
	
	/**
	 * 
	 * This method will be invoked on click event of filter menu of action bar.
	 * It will trigger a new intent to invoke filter screen for 'country'
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.filter) {
			Intent intent = new Intent(getApplicationContext(), FilterCountryActivity.class);
			startActivityForResult(intent, FILTER_ACTIVITY);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 
	 * Overriden to cater result being passed by filter adjustment screen as redirected by   menu 'onclick filter'
	 * This method will re-set the list of players for overall ratings.
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// get String data from Intent
		if ((requestCode == FILTER_ACTIVITY) && (resultCode == Activity.RESULT_OK)) {
			
			// fetch the message String
			String country = data.getExtras().getString(AppConst.COUNTRY);
			
			if(country.equalsIgnoreCase("all")){
				new AsyncWS().execute("http://fantasy-league.example/getoverallratings.php");
			}
			else{
				new AsyncWS().execute("http://fantasy-league.example/getoverallratings.php?code="+country);
			}
		}
	}

	/**
	 * 
	 * This class is responsible for asynchronisly invoking the web services to set the player list details
	 * available from the web service in the grid
	 * 
	 */
	class AsyncWS extends AsyncTask<String, Void, ArrayList<OverAllFLRanking>> {

		private ProgressDialog prDialog = new ProgressDialog(FLOverallScoreActivity.this);

		/**
		 * 
		 * Method to display the progress dialog before executing the web service for the player list
		 * 
		 * 
		 */
		@Override
		protected void onPreExecute() {
			prDialog.setMessage("Please wait..");
			prDialog.show();
		}

		/**
		 * 	
		 *  This method is responsible for displaying the player list details in the player list grid
		 *  as available from the web service
		 *  
		 */
		@Override
		protected void onPostExecute(ArrayList<OverAllFLRanking> players) {
			prDialog.dismiss();
			ListView listView = (ListView) findViewById(R.id.flOverAllPlayerList);
			adapter = new FLOverAllScoreAdapter(players);
			listView.setAdapter(adapter);
			listView.invalidateViews();
		}
		
		@Override
		protected ArrayList<OverAllFLRanking> doInBackground(String... params) {
			return getRanking(params[0]);
		}
		
		/**
		 * 
		 * This function is responsible for invoking the data from web service and returning a 
		 * arraylist having the details of all the players in overall rating
		 * 
		 * @return ArrayList<OverAllFLRanking> List of players 
		 */
		private ArrayList<OverAllFLRanking> getRanking(String serviceURL) {
			ArrayList<OverAllFLRanking> players = new ArrayList<OverAllFLRanking>();
			try {
			    // Request the web service data into JSONObject
				JSONObject serviceResult = WebServiceUtil.requestWebService(serviceURL);
				
				// Form the local JSON array from the data from web service JSON
				JSONArray items = serviceResult.getJSONArray("data");
				for (int i = 0; i < items.length(); i++) {
					//  Form the local JSON Object from the data from web service JSON
					JSONObject obj = items.getJSONObject(i);
					
					// OverAllFLRanking is the model class and has the player related structure and members
					OverAllFLRanking player = new OverAllFLRanking();
					player.score = obj.getInt("score");
					player.name = obj.getString("name");
					player.countryCode = obj.getString("code");
					// Store each players details having the score and name in arraylist
					players.add(player);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return players;
		}
	}
}
