/*
 * Shows a line chart of how many tweets mention one player in each time bucket, over a window
 * chosen by the caller. onCreate reads the player name, code, id and interval label from the
 * intent extras. It maps the label to a query suffix held in interval, then starts AsyncCallWS.
 * The task fetches and parses the bucket list off the main thread. onPostExecute then fills the
 * header views and inserts the chart built by createTempGraph. The fields interval, name, code and
 * labelsTextSize are shared between onCreate and the task's callbacks, so they must be set before
 * execute is called.
 */
package com.lanrobex.cricz;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrobex.cricz.model.TweetCount;
import com.lanrobex.cricz.util.WebServiceUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerTweetCountActivity extends ActionBarActivity {

	/**
	 * Chart label size in pixels; the initial 2 is replaced in onCreate before any chart is built.
	 */
	float labelsTextSize = 2;
	/**
	 * interval holds the suffix added to the service URL. It stays empty for any label other than
	 * 4hrs or 3days, and onPostExecute reports that case as Last 1 day.
	 */
	String interval = "", name, code;
	int playerId;
	AsyncCallWS call;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_tweet_count);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts 14sp to pixels using the current density and font scale, e.g. 42 px at density
		// 3 and scale 1, because the chart library takes label sizes in pixels.
		labelsTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
		
		// The launching intent must carry all four extras, since getExtras() and intervalStr are
		// used without null checks.
		String intervalStr = getIntent().getExtras().getString("interval");
		name = getIntent().getExtras().getString("name");
		code = getIntent().getExtras().getString("code");
		playerId = getIntent().getExtras().getInt("playerId");
		
		// Matching ignores case: "4hrs" gives "&hr=4", "3days" gives "&interval=3", and any other
		// label leaves the suffix empty.
		if(intervalStr.equalsIgnoreCase("4hrs"))
			interval = "&hr=4";
		else if(intervalStr.equalsIgnoreCase("3days"))
			interval = "&interval=3";

		call = new AsyncCallWS();
		// The suffix starts with &, so it adds a parameter after entity; for example, id 7 with
		// 3days ends the query with entity=7&interval=3.
		call.execute("http://cricket-stats.example/playerTrendCount.php?entity="+playerId+interval);
		
	}

	@Override
	protected void onDestroy() {
		// A request still running keeps its dialog, which must not outlive this screen.
		call.prDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.player_tweet_count, menu);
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
	
	/**
	 * Builds the line chart from the buckets in the order the service sent them: x is the bucket
	 * index, y is its count, and each bucket gets its own text label on the x axis. The date
	 * strings of each element are rewritten in place, so the call changes vals.
	 */
	private View createTempGraph(List<TweetCount> vals){
		
		XYSeries series = new XYSeries("");
		// X values are indices, not times, so buckets are spaced evenly whatever their real gaps.
		for(int i=0; i<vals.size(); i++){
			series.add(i, vals.get(i).count);
		}
		
        // Creating XYSeriesRenderer to customize the series
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setLineWidth(2);
        renderer.setColor(Color.RED);
        renderer.setDisplayBoundingPoints(true);
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setPointStrokeWidth(3);
        
        // Adding the series to the dataset
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);

        
        // Creating a XYMultipleSeriesRenderer 
        XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
        
        // Adding Series Renderer to XYMultipleSeriesRenderer 
        multipleRenderer.addSeriesRenderer(renderer);
        // Alpha 0 makes the margins transparent, so the layout background shows around the plot.
        multipleRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
        // Only horizontal panning is allowed, so a long series can scroll sideways while the y
        // range stays fixed; zoom is off on both axes.
        multipleRenderer.setPanEnabled(true, false);
        multipleRenderer.setZoomEnabled(false, false);
        multipleRenderer.setYTitle("Tweet Count");
        multipleRenderer.setLabelsTextSize(labelsTextSize);
        multipleRenderer.setYLabelsAlign(Paint.Align.LEFT);
        multipleRenderer.setAxesColor(Color.BLACK);
        multipleRenderer.setXLabelsColor(Color.BLACK);
        multipleRenderer.setYLabelsColor(0, Color.BLACK);
        // Zero numeric x labels turns off the default index labels, so only the date text labels
        // added below appear.
        multipleRenderer.setXLabels(0);
        
        // Convert the GMT timestamps from the service to local time
        final DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Service times are read as GMT and written in the device zone; for example, 2015-02-10
        // 18:30:00 GMT becomes 2015-02-11 00:00:00 in a zone at GMT+5:30.
        originalFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        targetFormat.setTimeZone(TimeZone.getDefault());
        // A date that fails to parse stops this loop. Earlier elements are already converted,
        // later ones keep their GMT strings, and charting carries on.
        try {
        	Date maxDate, minDate;
            for (int i=0; i<vals.size(); i++) {
            	maxDate = originalFormat.parse(vals.get(i).maxDate);
            	minDate = originalFormat.parse(vals.get(i).minDate);
            	vals.get(i).maxDate = targetFormat.format(maxDate);
            	vals.get(i).minDate = targetFormat.format(minDate);
            }
        }
        catch(final ParseException e) {
            e.printStackTrace();
        }
		// Replaces the space with a newline so each label takes two lines, then drops the year and
		// the seconds: "2015-02-11\n00:00:00" becomes "02-11\n00:00". Each maxDate must contain a
		// colon after its fifth character, or substring throws.
		for(int i = 0; i < vals.size(); i++){
			vals.get(i).maxDate = vals.get(i).maxDate.replace(" ", "\n");
			multipleRenderer.addXTextLabel(i, vals.get(i).maxDate.substring(5, vals.get(i).maxDate.lastIndexOf(":")));
        }
		// The y axis top is the larger of 500 and the highest count, plus 500 headroom. A peak of
		// 1200 gives 1700; counts all under 500, or an empty list, give 1000.
		int yMax = 500;
		for(int i = 0; i < vals.size(); i++){
			if(vals.get(i).count > yMax)
				yMax = vals.get(i).count;
		}
		yMax += 500;
		multipleRenderer.setYAxisMax(yMax);
		multipleRenderer.setYAxisMin(0);
		
		multipleRenderer.setShowGrid(true);
		
		// Returns the chart as a View for the caller to insert into a layout.
		GraphicalView chartView = ChartFactory.getLineChartView(this, dataset, multipleRenderer);
		return chartView;
	}
	
	/**
	 * Runs the request on a background thread and fills the screen on the UI thread. The progress
	 * dialog is created together with the task, and onDestroy reaches it through the call field.
	 */
	class AsyncCallWS extends AsyncTask<String, Void, List<TweetCount>> {
		private ProgressDialog prDialog = new ProgressDialog(
				PlayerTweetCountActivity.this);

		@Override
		protected void onPreExecute() {
			prDialog.setMessage("Please wait..");
			prDialog.show();
		}

		@Override
		protected void onPostExecute(List<TweetCount> result) {

			if (null != prDialog)
				prDialog.dismiss();
			
			TextView txtInterval = (TextView)findViewById(R.id.interval);
			if(interval.equalsIgnoreCase("&hr=4"))
				txtInterval.setText("Last 4 hrs");
			else if(interval.equalsIgnoreCase("&interval=3"))
				txtInterval.setText("Last 3 days");
			else
				txtInterval.setText("Last 1 day");
			
			ImageView imageView = (ImageView)findViewById(R.id.playerIcon);
			// The icon is found by resource name: code, an underscore, then the name in lower case
			// with non-letters removed. For example, code "ab" and name "Jo O'Neil" give
			// "ab_jooneil". getIdentifier returns 0 when no drawable has that name.
			String drawableName = code + "_" + name.toLowerCase().replaceAll("[^a-zA-Z]", "");
			imageView.setImageResource(getResources().getIdentifier(drawableName, "drawable", getPackageName()));
			
			TextView playerName = (TextView)findViewById(R.id.playerName);
			playerName.setText(name);
			
			LinearLayout chartLyt = (LinearLayout) findViewById(R.id.chart);
			// Index 0 puts the chart before any views already in the layout. An empty result still
			// draws a chart, just with no points.
			chartLyt.addView(createTempGraph(result),0);
			
		}

		@Override
		protected List<TweetCount> doInBackground(String... urls) {
			// Only the first URL is used.
			return getTweetCount(urls[0]);

		}

		// Invoke REST
		private List<TweetCount> getTweetCount(String serviceURL) {
			// Any failure in the request or the parsing is only logged, and the items parsed so
			// far are returned. A failed request therefore gives an empty or partial list rather
			// than an exception.
			List<TweetCount> items = new ArrayList<TweetCount>();

			try {
				JSONObject json = WebServiceUtil.requestWebService(serviceURL);
				JSONArray jsonArray = json.getJSONArray("count");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					TweetCount item = new TweetCount();
					// Each entry needs min_create_dt, max_create_dt and an integer occurrences. If
					// a key is missing, JSONException is thrown and parsing stops at that entry.
					item.minDate = jsonObject.getString("min_create_dt");
					item.maxDate = jsonObject.getString("max_create_dt");
					item.count = jsonObject.getInt("occurrences");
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
