/*
 * Shows the leaderboard together with the signed-in user's own standing. onCreate starts
 * AsyncCallWS with a URL that carries the stored user name. The background step parses the toppers
 * array into User entries and copies the user's score, changes count and rank from the first
 * object of the indiv array into the activity fields. onPostExecute reads those fields into the
 * header text views and binds the list through LeaderBoardAdapter; AsyncTask runs it after
 * doInBackground, so the fields are already written.
 */
package com.lanrobex.cricz;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrobex.cricz.model.User;
import com.lanrobex.cricz.util.DBHelper;
import com.lanrobex.cricz.util.LeaderBoardAdapter;
import com.lanrobex.cricz.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardActivity extends ActionBarActivity {

	DBHelper dbHelper = new DBHelper(this);
	LeaderBoardAdapter leaderBoardAdapter = null;
	/**
	 * These fields are written on the background thread and read in onPostExecute; they stay 0
	 * when the indiv data is missing or parsing fails first.
	 */
	public int indivRank;
	public int indivScore;
	public int sub = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader_board);

		new AsyncCallWS().execute("http://fantasy-league.example/leaderboard.php?uname="+ dbHelper.getUserName());
	}

	class AsyncCallWS extends AsyncTask<String, Void, List<User>> {
		private ProgressDialog prDialog = new ProgressDialog(LeaderBoardActivity.this);

		@Override
		protected void onPreExecute() {
			prDialog.setMessage("Please wait..");
			prDialog.show();
		}

		@Override
		protected void onPostExecute(List<User> result) {
			prDialog.dismiss();
			TextView rank = (TextView) findViewById(R.id.ldMyRank);
			TextView scoreText = (TextView) findViewById(R.id.ldMyScoreText);
			TextView subTxtView = (TextView) findViewById(R.id.ldMySubText);
			rank.setText("My Rank: " + indivRank);
			scoreText.setText(indivScore+"");
			// Shows the changes count against a fixed 60; for example, 12 changes reads "Sub: 12 /
			// 60".
			subTxtView.setText("Sub: "+sub+" / 60");
			
			ListView listView = (ListView) findViewById(R.id.leaderBoardList);
			leaderBoardAdapter = new LeaderBoardAdapter(result);
			listView.setAdapter(leaderBoardAdapter);
		}

		@Override
		protected List<User> doInBackground(String... params) {
			return getLeaderBoard(params[0]);
		}

		/**
		 * 
		 * This method is responsible for retrieving the top scorers or leaderboard data.
		 * 
		 * 
		 */
		private List<User> getLeaderBoard(String serviceURL) {
			List<User> users = new ArrayList<User>();
			try {
				JSONObject serviceResult = WebServiceUtil
						.requestWebService(serviceURL);
				JSONArray items = serviceResult.getJSONArray("toppers");
				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					User user = new User();
					user.name = obj.getString("user_name");
					user.sub = obj.getInt("totalChanges");
					user.score = obj.getInt("score");
					user.rank = obj.getInt("rank");
					users.add(user);
				}
				
				// This part is parsed after the toppers loop, so if it fails the three fields keep
				// their old values while the toppers list is still returned.
				JSONArray totC = serviceResult.getJSONArray("indiv");
				indivScore = totC.getJSONObject(0).getInt("score");
				sub = totC.getJSONObject(0).getInt("totalChanges");
				indivRank = totC.getJSONObject(0).getInt("rank");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return users;
		}
	}
}
