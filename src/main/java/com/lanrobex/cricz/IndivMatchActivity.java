/*
 * Shows per-player results for one match. onCreate reads a match id from the launching intent's
 * extras and starts AsyncWS with a URL that carries that id and the locally stored user name. The
 * background step flattens the arrays keyed player1 to player11 into one list of OverAllFLRanking
 * entries. onPostExecute then binds that list to the list view through FLOverAllScoreAdapter and
 * dismisses the progress dialog shown before the request.
 */
package com.lanrobex.cricz;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.lanrobex.cricz.model.OverAllFLRanking;
import com.lanrobex.cricz.util.AppConst;
import com.lanrobex.cricz.util.DBHelper;
import com.lanrobex.cricz.util.FLOverAllScoreAdapter;
import com.lanrobex.cricz.util.WebServiceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndivMatchActivity extends ActionBarActivity {

	FLOverAllScoreAdapter adapter = null;
	/**
	 * Built at construction with this activity as its context; it supplies the user name added to
	 * the request URL.
	 */
	DBHelper dbHelper = new DBHelper(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indiv_match);

		Bundle b = getIntent().getExtras();
		int matchId;
		// Without extras no request starts and the list stays empty; a missing MATCH_ID key makes
		// getInt return 0.
		if (b != null) {
			matchId = b.getInt(AppConst.MATCH_ID);
			new AsyncWS().execute("http://fantasy-league.example/getIndivResult.php?matchId="+matchId+"&uname="+dbHelper.getUserName());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.indiv_match, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class AsyncWS extends AsyncTask<String, Void, ArrayList<OverAllFLRanking>> {

		private ProgressDialog prDialog = new ProgressDialog(IndivMatchActivity.this);

		@Override
		protected void onPreExecute() {
			prDialog.setMessage("Please wait..");
			prDialog.show();
		}

		@Override
		protected void onPostExecute(ArrayList<OverAllFLRanking> players) {
			prDialog.dismiss();
			ListView listView = (ListView) findViewById(R.id.flIndivMatchPlayerList);
			adapter = new FLOverAllScoreAdapter(players);
			listView.setAdapter(adapter);
		}
		
		@Override
		protected ArrayList<OverAllFLRanking> doInBackground(String... params) {
			return getRanking(params[0]);
		}
		
		private ArrayList<OverAllFLRanking> getRanking(String serviceURL) {
			ArrayList<OverAllFLRanking> players = new ArrayList<OverAllFLRanking>();
			try {
				JSONObject serviceResult = WebServiceUtil.requestWebService(serviceURL);
				// Keys player1 to player11 are read in order. optJSONArray gives null for an
				// absent key, so missing slots are skipped instead of ending the parse; a reply
				// with only player1 and player3 yields those entries in that order.
				for (int i = 1; i <= 11; i++) {
					JSONArray items = serviceResult.optJSONArray("player"+i);
					if (items != null) {
						for (int j = 0; j < items.length(); j++) {
							JSONObject obj = items.getJSONObject(j);
							OverAllFLRanking player = new OverAllFLRanking();
							player.score = obj.getInt("score");
							player.name = obj.getString("name");
							player.countryCode = obj.getString("code");
							players.add(player);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failure, such as a missing score, name or code field, stops parsing and returns
			// the entries already added, possibly none.
			return players;
		}
	}
}
