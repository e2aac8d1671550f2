/*
 * Shows the cricket match schedule in one list and lets the user narrow it by pool, stage, country
 * or venue. onCreate starts a first load, which is all matches, or a venue's matches when the
 * launching intent carries extras. It then wires each tab and flag view to start a fresh
 * background task. Each of the three AsyncTask classes fetches the JSON feed off the main thread
 * and keeps the rows its filter accepts. It turns each row into a Match with a local-time start
 * string, then on the main thread swaps a new ScheduleAdapter into the shared list view, so the
 * last task to finish decides what the list shows.
 */
package com.lanrobex.cricz;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrobex.cricz.model.Match;
import com.lanrobex.cricz.util.AppConst;
import com.lanrobex.cricz.util.DBHelper;
import com.lanrobex.cricz.util.ScheduleAdapter;
import com.lanrobex.cricz.util.WebServiceUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleActivity extends ActionBarActivity {
	
	DBHelper dbHelper = new DBHelper(this);
	/**
	 * Holds the adapter most recently built by any task; each completed load replaces it with a
	 * new adapter rather than changing the old one's data.
	 */
	ScheduleAdapter scheduleAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		// When the launching intent has extras, the LOCATION_ID value is appended as the location
		// query value and the server's list is shown unfiltered; otherwise the whole schedule
		// loads. Bundle.getInt yields 0 if that key is missing.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			LocationScheduleCallWS locScheduleCall = new LocationScheduleCallWS();
			// The two trailing nulls fill params[1] and params[2], which doInBackground indexes,
			// so the array must have three entries.
			locScheduleCall.execute("http://cricket-feed.example/LocationSchedule.php?location="
					+ bundle.getInt(AppConst.LOCATION_ID), null, null);
		} else {
			AsyncCallWS task = new AsyncCallWS();
			// Null filter arguments make getSchedule skip every filter branch and keep all rows.
			task.execute("http://cricket-feed.example/schedule.php", null, null);

		}
		TextView all = (TextView) findViewById(R.id.all);
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is built per click because an AsyncTask instance can execute only
				// once; calling execute again on the same instance throws IllegalStateException.
				AsyncCallWS task = new AsyncCallWS();
				task.execute("http://cricket-feed.example/schedule.php", null, null);
				setTitle("Schedule");
			}

		});
		TextView poolA = (TextView) findViewById(R.id.poolA);
		poolA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AsyncCallWS task = new AsyncCallWS();
				// The second argument names the JSON field to test and the third the value it must
				// equal, ignoring case; getSchedule recognises only the five field/value pairs
				// these tabs send.
				task.execute("http://cricket-feed.example/schedule.php", "pool", "Pool A");
				setTitle("Schedule - Pool A");
			}

		});
		TextView poolB = (TextView) findViewById(R.id.poolB);
		poolB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AsyncCallWS task = new AsyncCallWS();
				task.execute("http://cricket-feed.example/schedule.php", "pool", "Pool B");
				setTitle("Schedule - Pool B");
			}

		});
		TextView quarter = (TextView) findViewById(R.id.quarterFinal);
		quarter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AsyncCallWS task = new AsyncCallWS();
				task.execute("http://cricket-feed.example/schedule.php", "stage",
						"Quarter Final");
				setTitle("Schedule - Quarter Final");

			}

		});
		TextView semi = (TextView) findViewById(R.id.semiFinal);
		semi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AsyncCallWS task = new AsyncCallWS();
				task.execute("http://cricket-feed.example/schedule.php", "stage", "Semi Final");
				setTitle("Schedule - Semi Final");
			}

		});
		TextView tFinal = (TextView) findViewById(R.id.tournamentFinal);
		tFinal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AsyncCallWS task = new AsyncCallWS();
				task.execute("http://cricket-feed.example/schedule.php", "stage", "Final");
				setTitle("Schedule - Final");
			}

		});

		LinearLayout af = (LinearLayout) findViewById(R.id.afghanistan);
		af.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Country views pass a code that CountryScheduleWS compares, ignoring case,
				// against both teamACode and teamBCode, so a match appears when either side is
				// that team.
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "af");
				setTitle("Schedule - Afghanistan");
			}

		});

		LinearLayout au = (LinearLayout) findViewById(R.id.australia);
		au.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "au");
				setTitle("Schedule - Australia");
			}

		});

		LinearLayout bd = (LinearLayout) findViewById(R.id.bangladesh);
		bd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "bd");
				setTitle("Schedule - Bangladesh");
			}

		});

		LinearLayout gb = (LinearLayout) findViewById(R.id.england);
		gb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "gb");
				setTitle("Schedule - England");
			}

		});

		LinearLayout nz = (LinearLayout) findViewById(R.id.newzealand);
		nz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "nz");
				setTitle("Schedule - New Zealand");
			}

		});

		LinearLayout sc = (LinearLayout) findViewById(R.id.scotland);
		sc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "sc");
				setTitle("Schedule - Scotland");
			}

		});

		LinearLayout lk = (LinearLayout) findViewById(R.id.srilanka);
		lk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "lk");
				setTitle("Schedule - Sri Lanka");
			}

		});

		LinearLayout in = (LinearLayout) findViewById(R.id.india);
		in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "in");
				setTitle("Schedule - India");
			}

		});

		LinearLayout ie = (LinearLayout) findViewById(R.id.ireland);
		ie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "ie");
				setTitle("Schedule - Ireland");
			}

		});

		LinearLayout pk = (LinearLayout) findViewById(R.id.pakistan);
		pk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "pk");
				setTitle("Schedule - Pakistan");
			}

		});

		LinearLayout za = (LinearLayout) findViewById(R.id.southafrica);
		za.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "za");
				setTitle("Schedule - South Africa");
			}

		});

		LinearLayout ae = (LinearLayout) findViewById(R.id.uae);
		ae.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "ae");
				setTitle("Schedule - UAE");
			}

		});

		LinearLayout wi = (LinearLayout) findViewById(R.id.westindies);
		wi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "wi");
				setTitle("Schedule - West Indies");
			}

		});

		LinearLayout zw = (LinearLayout) findViewById(R.id.zimbabwe);
		zw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryScheduleWS task = new CountryScheduleWS();
				task.execute("http://cricket-feed.example/schedule.php", "zw");
				setTitle("Schedule - Zimbabwe");
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.schedule, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings is consumed with no action; any other id goes to the base implementation.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads the full schedule and optionally keeps only one pool or stage. Its dialog and
	 * formatters belong to a single task instance; SimpleDateFormat is not thread-safe, so
	 * per-task instances keep overlapping loads from sharing one.
	 */
	class AsyncCallWS extends AsyncTask<String, Void, List<Match>> {
		private ProgressDialog prDialog = new ProgressDialog(
				ScheduleActivity.this);
		/**
		 * Server start times follow this pattern and, once its zone is set in getSchedule, are
		 * read as GMT; localTime renders them in the device zone, e.g. 03:30:00 GMT becomes 09:00
		 * AM on a device set to GMT+5:30.
		 */
		private DateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private DateFormat localTime = new SimpleDateFormat(
				"MMM dd,yyyy hh:mm a");

		protected void onPreExecute() {
			// display a progressdialog
			prDialog.setMessage("Please wait..");
			prDialog.show();
		}

		/**
		 * Runs on the main thread: dismisses this task's dialog, then installs a new adapter so
		 * the list shows exactly this result, which is empty if the fetch failed before any row
		 * was added.
		 */
		protected void onPostExecute(List<Match> result) {
			prDialog.dismiss();
			ListView listView = (ListView) findViewById(R.id.scheduleList);
			scheduleAdapter = new ScheduleAdapter(result);
			listView.setAdapter(scheduleAdapter);

		}

		@Override
		protected List<Match> doInBackground(String... params) {
			// Expects three params in order: URL, filter field, filter value; fewer entries would
			// throw ArrayIndexOutOfBoundsException here.
			return getSchedule(params[0], params[1], params[2]);
		}

		private List<Match> getSchedule(String serviceURL, String filterParam,
				String filtervalue) {
			List<Match> matches = new ArrayList<Match>();
			// Zones are set on the worker thread before the first parse; without the GMT zone the
			// server time would be read as device-local and shift by the device's offset.
			gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			localTime.setTimeZone(TimeZone.getDefault());
			try {

				JSONArray items = WebServiceUtil.requestWebService(serviceURL)
						.getJSONArray("data");
				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					// The chain picks at most one filter: a null filterParam, or a field/value
					// pair not listed, leaves every row in. Rows failing the chosen test are
					// skipped with continue before any Match is built. For example, "pool" with
					// "pool a" still selects the Pool A branch, because both checks ignore case.
					if (filterParam != null
							&& filterParam.equalsIgnoreCase("pool")
							&& filtervalue.equalsIgnoreCase("Pool A")) {
						if (!obj.getString("pool").equalsIgnoreCase("Pool A"))
							continue;

					} else if (filterParam != null
							&& filterParam.equalsIgnoreCase("pool")
							&& filtervalue.equalsIgnoreCase("Pool B")) {
						if (!obj.getString("pool").equalsIgnoreCase("Pool B"))
							continue;

					} else if (filterParam != null
							&& filterParam.equalsIgnoreCase("stage")
							&& filtervalue.equalsIgnoreCase("Quarter Final")) {
						if (!obj.getString("stage").equalsIgnoreCase(
								"Quarter Final"))
							continue;

					} else if (filterParam != null
							&& filterParam.equalsIgnoreCase("stage")
							&& filtervalue.equalsIgnoreCase("Semi Final")) {
						if (!obj.getString("stage").equalsIgnoreCase(
								"Semi Final"))
							continue;

					} else if (filterParam != null
							&& filterParam.equalsIgnoreCase("stage")
							&& filtervalue.equalsIgnoreCase("Final")) {
						// Only rows whose stage equals Final, ignoring case, pass; Semi Final and
						// Quarter Final rows are dropped because equality, not containment, is
						// tested.
						if (!obj.getString("stage").equalsIgnoreCase("Final"))
							continue;

					}
					Match match = new Match();
					match.id = obj.getInt("id");
					match.pool = obj.getString("pool");
					match.stage = obj.getString("stage");
					// cric_id is read with optInt, so a missing or non-numeric value becomes 0
					// instead of aborting; every other field uses a strict getter that throws
					// JSONException when the key is absent.
					match.cricId = obj.optInt("cric_id");
					match.teamA = obj.getString("teamA");
					match.teamB = obj.getString("teamB");
					match.teamACode = obj.getString("teamACode");
					match.teamBCode = obj.getString("teamBCode");
					match.location = obj.getString("location");
					Date inputDate = gmt.parse(obj.getString("startDate"));
					match.startDate = localTime.format(inputDate);
					match.score = obj.getString("score");
					matches.add(match);
				}
				// Any exception inside the loop ends it early; the catches below then return only
				// the rows parsed before the failing one, so that row and all later rows are left
				// out.
				return matches;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return matches;
		}
	}

	/**
	 * Keeps matches where the given country plays on either side; it fetches the full schedule and
	 * does the filtering on the device.
	 */
	class CountryScheduleWS extends AsyncTask<String, Void, List<Match>> {
		private ProgressDialog prDialog = new ProgressDialog(
				ScheduleActivity.this);
		private DateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private DateFormat localTime = new SimpleDateFormat(
				"MMM dd,yyyy hh:mm a");

		protected void onPreExecute() {
			// display a progressdialog
			prDialog.setMessage("Please wait..");
			prDialog.show();
		}

		/**
		 * Same main-thread swap as the other tasks, so after this call the list holds only the
		 * chosen country's matches.
		 */
		protected void onPostExecute(List<Match> result) {
			prDialog.dismiss();
			ListView listView = (ListView) findViewById(R.id.scheduleList);
			scheduleAdapter = new ScheduleAdapter(result);
			listView.setAdapter(scheduleAdapter);

		}

		@Override
		protected List<Match> doInBackground(String... params) {
			// Expects exactly the URL and the country code, matching the two arguments each flag
			// listener passes.
			return getSchedule(params[0], params[1]);
		}

		private List<Match> getSchedule(String serviceURL, String countryCode) {
			List<Match> matches = new ArrayList<Match>();
			gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			localTime.setTimeZone(TimeZone.getDefault());
			try {

				JSONArray items = WebServiceUtil.requestWebService(serviceURL)
						.getJSONArray("data");
				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					// A row whose code appears on both sides is still added once, since the test
					// is a single OR.
					if (obj.getString("teamACode").equalsIgnoreCase(countryCode)
							|| obj.getString("teamBCode")
									.equalsIgnoreCase(countryCode)) {
						Match match = new Match();
						match.id = obj.getInt("id");
						match.pool = obj.getString("pool");
						match.stage = obj.getString("stage");
						match.cricId = obj.optInt("cric_id");
						match.teamA = obj.getString("teamA");
						match.teamB = obj.getString("teamB");
						match.teamACode = obj.getString("teamACode");
						match.teamBCode = obj.getString("teamBCode");
						match.location = obj.getString("location");
						Date inputDate = gmt
								.parse(obj.getString("startDate"));
						match.startDate = localTime.format(inputDate);
						match.score = obj.getString("score");
						matches.add(match);
					}
				}
				return matches;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return matches;
		}
	}

	/**
	 * Shows every row the location query returns; venue filtering happens on the server through
	 * the URL, not in this class.
	 */
	class LocationScheduleCallWS extends AsyncTask<String, Void, List<Match>> {
		private ProgressDialog prDialog = new ProgressDialog(
				ScheduleActivity.this);
		private DateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private DateFormat localTime = new SimpleDateFormat(
				"MMM dd,yyyy hh:mm a");

		protected void onPreExecute() {
			// display a progressdialog
			prDialog.setMessage("Please wait..");
			prDialog.show();
		}

		protected void onPostExecute(List<Match> result) {
			prDialog.dismiss();
			ListView listView = (ListView) findViewById(R.id.scheduleList);
			scheduleAdapter = new ScheduleAdapter(result);
			listView.setAdapter(scheduleAdapter);

		}

		@Override
		protected List<Match> doInBackground(String... params) {
			return getSchedule(params[0], params[1], params[2]);
		}

		private List<Match> getSchedule(String serviceURL, String filterParam,
				String filtervalue) {
			List<Match> matches = new ArrayList<Match>();
			gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			localTime.setTimeZone(TimeZone.getDefault());
			try {

				JSONArray items = WebServiceUtil.requestWebService(serviceURL)
						.getJSONArray("data");
				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					Match match = new Match();
					match.id = obj.getInt("id");
					match.pool = obj.getString("pool");
					match.stage = obj.getString("stage");
					match.cricId = obj.optInt("cric_id");
					match.teamA = obj.getString("teamA");
					match.teamB = obj.getString("teamB");
					match.teamACode = obj.getString("teamACode");
					match.teamBCode = obj.getString("teamBCode");
					match.location = obj.getString("location");
					// Same GMT-to-device-zone conversion as the other tasks; a startDate not
					// matching the pattern throws ParseException and ends the loop.
					Date inputDate = gmt.parse(obj.getString("startDate"));
					match.startDate = localTime.format(inputDate);
					match.score = obj.getString("score");
					matches.add(match);
				}
				return matches;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return matches;
		}
	}

}
