/*
 * Shows a line chart of one team's tweet counts over time. onCreate reads the "code" and
 * "interval" extras, turns the interval into a query suffix and starts AsyncCallWS with the
 * request URL. The task's background step parses the JSON "count" array into TweetCount objects.
 * Its UI step then fills the interval label, flag and team name from the shared code and interval
 * fields, and puts the chart from createTempGraph into the chart layout. The task is kept in call
 * so onDestroy can reach its dialog.
 */
package com.lanrobex.cricz;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.lanrobex.cricz.util.AppConst;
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

//This class provides methods to view the tweet count for each team
public class TweetCountActivity extends ActionBarActivity {

	/**
	 * Team code from the intent; used in the request, as the flag's drawable name and as the key
	 * into AppConst.countryCodeMap.
	 */
	String code;
	/**
	 * The initial 2 is replaced in onCreate by 14 sp converted to pixels.
	 */
	float labelsTextSize=2;
	/**
	 * Query suffix appended to the request; left empty for the default range, which onPostExecute
	 * labels "Last 1 day".
	 */
	String interval="";
	AsyncCallWS call;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tweet_count);
		DisplayMetrics metrics= this.getResources().getDisplayMetrics();
		// applyDimension scales by the display's scaled density, e.g. a scaled density of 2 turns
		// 14 sp into 28 px.
		labelsTextSize=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,14, metrics);
		// Both extras are read without checks, so the intent must carry "interval" and "code".
		String iVal=getIntent().getExtras().getString("interval");
		code=getIntent().getExtras().getString("code");
		// Only "4hrs" and "3days" (any case) add a parameter; any other value leaves interval
		// empty and the server's default range is requested.
		if(iVal.equalsIgnoreCase("4hrs")){
			interval="&hr=4";
		}else if(iVal.equalsIgnoreCase("3days")){
			interval="&interval=3";
		}
		// Stored in a field so onDestroy can dismiss the dialog this task owns.
		call=new AsyncCallWS();
		call.execute("http://trends.example/teamTrendCount.php?entity="+code+interval);
		
		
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
		getMenuInflater().inflate(R.menu.tweet_count, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			startActivity(new Intent(this,MapActivity.class));
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds the chart from result and also rewrites each entry's minDate and maxDate in place:
	 * converted from GMT to the device zone, and maxDate split onto two lines.
	 */
	private View createTempGraph(final List<TweetCount> result) {

		XYSeries series = new XYSeries("");
		for (int i = 0; i < result.size(); i++) {
			// X is the list index, not a time, so points are evenly spaced whatever the gap
			// between buckets; the text labels added below name each index.
			series.add(i, result.get(i).count);
		}

		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setLineWidth(2);
		renderer.setColor(Color.RED);
		renderer.setDisplayBoundingPoints(true);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setPointStrokeWidth(3);
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series);
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		mRenderer.addSeriesRenderer(renderer);
		// Alpha 0 makes the margins transparent.
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setPanEnabled(true, false);
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setYTitle("Tweet Count");
		mRenderer.setLabelsTextSize(labelsTextSize);
		mRenderer.setYLabelsAlign(Paint.Align.LEFT);
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setXLabelsColor(Color.BLACK);
		mRenderer.setYLabelsColor(0, Color.BLACK);
		// Zero numeric x labels, so only the text labels added per index are drawn.
		mRenderer.setXLabels(0);
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Same pattern in and out; only the zone changes, e.g. 10:30:00 GMT becomes 16:00:00 in a
		// UTC+05:30 zone.
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		fmtOut.setTimeZone(TimeZone.getDefault());
		Date out,outMin;
		// A ParseException ends the loop at that entry: earlier entries are converted, the rest
		// keep their GMT strings.
		try {
			for(int i=0; i < result.size(); i++){
				out = fmt.parse(result.get(i).maxDate);
				outMin = fmt.parse(result.get(i).minDate);
				result.get(i).maxDate = fmtOut.format(out);
				result.get(i).minDate=fmtOut.format(outMin);
				}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		for(int i =0;i<result.size();i++){
			// The newline stacks date over time. substring(5, lastIndexOf(":")) drops the year and
			// seconds, so "yyyy-MM-dd\nHH:mm:ss" becomes "MM-dd\nHH:mm".
			result.get(i).maxDate = result.get(i).maxDate.replace(" ", "\n");
			mRenderer.addXTextLabel(i, result.get(i).maxDate.substring(5, result.get(i).maxDate.lastIndexOf(":")));
			
		}
	    // The top of the y axis is the largest count, floored at 500, plus 500: a peak of 1200
	    // gives 1700, and all counts under 500 (or no data) give 1000.
	    int maxValue=500;
		for(int i=0;i<result.size();i++){
			if(result.get(i).count > maxValue){
					maxValue=result.get(i).count;
				}
		}
		mRenderer.setYAxisMax(maxValue+500);
		mRenderer.setYAxisMin(0);
		mRenderer.setShowGrid(true);

		GraphicalView chartView = ChartFactory.getLineChartView(this, dataset,
				mRenderer);

		return chartView;
	}

	/**
	 * The dialog is built with the activity as context when the task is constructed in onCreate.
	 */
	class AsyncCallWS extends AsyncTask<String, Void, List<TweetCount>> {
		private ProgressDialog prDialog = new ProgressDialog(TweetCountActivity.this);

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			prDialog.setMessage("Please wait..");
			prDialog.show();

		}

		@Override
		protected void onPostExecute(final List<TweetCount> result) {
			if (prDialog != null) {
				prDialog.dismiss();
			}
					
            TextView txtInterval=(TextView)findViewById(R.id.interval);
            // The label follows the suffix chosen in onCreate, so the two mappings must stay in
            // step.
            if(interval.equalsIgnoreCase("&hr=4")){
            	txtInterval.setText("Last 4 hrs");
            }else if(interval.equalsIgnoreCase("&interval=3")){
            	txtInterval.setText("Last 3 days");
            }else{
            	txtInterval.setText("Last 1 day");
            }
			ImageView imageView = (ImageView) findViewById(R.id.teamFlag);
			// The flag drawable must be named exactly as the team code; getIdentifier returns 0
			// when none exists.
			imageView.setImageResource(getResources().getIdentifier(
					code,"drawable",
					getPackageName()));
			TextView teamName = (TextView) findViewById(R.id.teamName);
			teamName.setText(AppConst.countryCodeMap.get(code));

			LinearLayout chartLyt = (LinearLayout) findViewById(R.id.chart);
			// Index 0 places the chart ahead of any other children of the chart layout.
			chartLyt.addView(createTempGraph(result),0);

		
		}

		@Override
		protected List<TweetCount> doInBackground(String... params) {

			// Only the first URL passed to execute is used.
			return getTweetCount(params[0]);

		}

		/**
		 * Never returns null: on any network or JSON failure the error is printed and the entries
		 * parsed so far (possibly none) are returned, which draws an empty chart.
		 */
		private List<TweetCount> getTweetCount(String serviceURL) {
			List<TweetCount> tweetCounts = new ArrayList<TweetCount>();
			JSONObject serviceResult;

			try {
				serviceResult = WebServiceUtil.requestWebService(serviceURL);
				JSONArray items = serviceResult.getJSONArray("count");
				for (int i = 0; i < items.length(); i++) {

					JSONObject obj = items.getJSONObject(i);
					TweetCount tweetCount = new TweetCount();
					tweetCount.minDate=obj.getString("min_create_dt");
					tweetCount.maxDate = obj.getString("max_create_dt");
					tweetCount.count = obj.getInt("occurrences");
					tweetCounts.add(tweetCount);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tweetCounts;
		}

	}

}
