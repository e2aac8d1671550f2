/*
 * Shows a points table: a background task fetches one row per team from the points service and
 * writes each figure into a TextView found by name. onCreate only starts AsyncCallWS. The task
 * parses the JSON off the main thread, then onPostExecute dismisses its progress dialog and fills
 * the views. For every team code the service returns, the layout must define views whose ids are
 * that code followed by _m, _w, _l, _t, _nr, _pts and _nrr.
 */
package com.lanrobex.cricz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.lanrobex.cricz.model.Point;
import com.lanrobex.cricz.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point);
		
		// The activity is passed in as the Context that onPostExecute later uses to build the
		// alert dialog.
		new AsyncCallWS(this).execute("http://cricket-stats.example/points.php");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.point, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	class AsyncCallWS extends AsyncTask<String, Void, List<Point>> {
		private ProgressDialog prDialog = new ProgressDialog(PointActivity.this);
		private Context mContext;

		public AsyncCallWS(Context ctx){
			mContext = ctx;
		}
		
		@Override
		protected void onPreExecute() {
			prDialog.setMessage("Please wait..");
			prDialog.show();
		}

		@Override
		protected void onPostExecute(List<Point> result) {

			prDialog.dismiss();
			
			// An empty list means the request failed or the first row failed to parse, because
			// getPoints returns whatever it had when an error occurred. The alert is shown, and
			// the loop below then has nothing to fill.
			if( result.size() ==0 ) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						mContext);
				// set message and title
				alertDialogBuilder.setMessage("Failed to retrieve point").setTitle("Info")
						
						.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
			
			TextView txt;
			for(int i = 0; i < result.size(); i++){
				// View ids are looked up at run time from the team code; team "ab", for example,
				// fills ab_m, ab_w, ab_l and so on. Every code the service sends therefore needs
				// matching ids in the layout.
				String team = result.get(i).teamCode;
				
				//Matches
				txt = (TextView)findViewById(PointActivity.this.getResources().getIdentifier(team + "_m", "id", PointActivity.this.getPackageName()));
				// Boxing makes toString produce plain decimal text; calling setText with a raw int
				// would treat it as a string resource id.
				txt.setText(((Integer)result.get(i).matchesPlayed).toString());
				
				//Wins
				txt = (TextView)findViewById(PointActivity.this.getResources().getIdentifier(team + "_w", "id", PointActivity.this.getPackageName()));
				txt.setText(((Integer)result.get(i).wins).toString());
				
				//Losses
				txt = (TextView)findViewById(PointActivity.this.getResources().getIdentifier(team + "_l", "id", PointActivity.this.getPackageName()));
				txt.setText(((Integer)result.get(i).losses).toString());
				
				//Ties
				txt = (TextView)findViewById(PointActivity.this.getResources().getIdentifier(team + "_t", "id", PointActivity.this.getPackageName()));
				txt.setText(((Integer)result.get(i).tie).toString());
				
				//No Results
				txt = (TextView)findViewById(PointActivity.this.getResources().getIdentifier(team + "_nr", "id", PointActivity.this.getPackageName()));
				txt.setText(((Integer)result.get(i).noResult).toString());
				
				//Points
				txt = (TextView)findViewById(PointActivity.this.getResources().getIdentifier(team + "_pts", "id", PointActivity.this.getPackageName()));
				// Points and net run rate are doubles, so Double.toString shows them as, for
				// example, 8.0 and 0.452.
				txt.setText(((Double)result.get(i).points).toString());
				
				//Net Run Rate
				txt = (TextView)findViewById(PointActivity.this.getResources().getIdentifier(team + "_nrr", "id", PointActivity.this.getPackageName()));
				txt.setText(((Double)result.get(i).netRunRate).toString());
			}
		}

		@Override
		protected List<Point> doInBackground(String... urls) {
			return getPoints(urls[0]);

		}

		// Invoke REST
		private List<Point> getPoints(String serviceURL) {
			// Errors are only logged; the rows parsed before the failure are returned, and no
			// exception leaves this method.
			List<Point> items = new ArrayList<Point>();

			try {
				JSONObject json = WebServiceUtil.requestWebService(serviceURL);
				JSONArray jsonArray = json.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Point item = new Point();
					// Each row must hold every key with a value of the right type. Otherwise
					// getInt or getDouble throws JSONException and parsing stops at that row.
					item.id = jsonObject.getInt("id");
					item.teamCode = jsonObject.getString("team");
					item.matchesPlayed = jsonObject.getInt("m");
					item.wins = jsonObject.getInt("w");
					item.losses = jsonObject.getInt("l");
					item.tie = jsonObject.getInt("t");
					item.noResult = jsonObject.getInt("nr");
					item.points = jsonObject.getDouble("pts");
					item.netRunRate = jsonObject.getDouble("nrr");
					items.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return items;
		}
	}
}
