/*
 * Lists the signed-in user's score for each match and shows their sum in the title. onCreate
 * starts AsyncCallWS with a URL that carries the stored user name, and getMyScore turns the
 * reply's data array into Score entries. onPostExecute either shows an error dialog or totals the
 * scores and binds them through ScoreAdapter. A null result is the only error signal passed from
 * the background step to the UI step.
 */
package com.lanrobex.cricz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.lanrobex.cricz.model.Score;
import com.lanrobex.cricz.util.DBHelper;
import com.lanrobex.cricz.util.ScoreAdapter;
import com.lanrobex.cricz.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreActivity extends ActionBarActivity {

	DBHelper dbHelper = new DBHelper(this);
	ScoreAdapter scoreAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score);

		new AsyncCallWS().execute("http://fantasy-league.example/myscore.php?uname="+ dbHelper.getUserName());
	}

	class AsyncCallWS extends AsyncTask<String, Void, List<Score>> {

		private ProgressDialog prDialog = new ProgressDialog(
				MyScoreActivity.this);

		@Override
		protected void onPreExecute() {
			prDialog.setMessage("Please wait..");
			prDialog.show();
		}

		@Override
		protected void onPostExecute(List<Score> result) {
			prDialog.dismiss();
			// Null comes from getMyScore only on an exception; an empty data array instead gives
			// an empty list and a title total of 0.
			if (result == null) {
				new AlertDialog.Builder(MyScoreActivity.this).setMessage("Unknown error! Please check your connectivity!")
						.setTitle("Info").setNeutralButton("OK", null).create().show();
				return;
			}
			
			// Adds up score across all entries; for scores 10, 25 and -5 the title reads "My Score
			// - 30".
			int totalScore = 0;
			for (int i = 0; i < result.size(); i++) {
				totalScore += result.get(i).score;
			}
			setTitle("My Score - " + totalScore);
			
			ListView scoreList = (ListView) findViewById(R.id.scoreList);
			scoreAdapter = new ScoreAdapter(result);
			scoreList.setAdapter(scoreAdapter);
		}

		@Override
		protected List<Score> doInBackground(String... params) {
			return getMyScore(params[0]);
		}

		/**
		 * 
		 * This method is responsible for retrieving the scores of loggedin user during the cricket matches,
		 * or null when the request or its answer fails
		 * 
		 * 
		 */
		private List<Score> getMyScore(String serviceURL) {
			List<Score> scores = new ArrayList<Score>();
			try {
				JSONObject serviceResult = WebServiceUtil
						.requestWebService(serviceURL);
				JSONArray items = serviceResult.getJSONArray("data");
				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					Score score = new Score();
					score.matchId = obj.getInt("match_id");
					score.score = obj.getInt("score");
					score.teamACode = obj.getString("tAcode");
					score.teamAName = obj.getString("tAname");
					score.teamBCode = obj.getString("tBcode");
					score.teamBName = obj.getString("tBname");
					scores.add(score);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Returning null drops any entries already parsed, so a list is shown only when
				// every item was read.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return scores;
		}
	}
}
