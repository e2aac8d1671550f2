/*
 * Fills one tab of a team-trend list, the "idx" argument choosing the window: 0 for 4 hours, 1 for
 * 1 day, 2 for 3 days. onCreateView inflates the layout and starts AsyncCallWS with the matching
 * request and an interval label. The task fetches the total tweet count and each team's count,
 * turns each count into a percentage of the total, and hands the list and label to
 * TeamTrendAdapter for this tab's ListView.
 */
package com.lanrobex.cricz.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrobex.cricz.R;
import com.lanrobex.cricz.model.Team;
import com.lanrobex.cricz.util.TeamTrendAdapter;
import com.lanrobex.cricz.util.WebServiceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryTrendTabFragment extends Fragment{

	/**
	 * Set in onCreate from the "idx" argument, which onCreateView relies on being read first.
	 */
	private int index;
	 TeamTrendAdapter teamTrendAdapter=null;

	    @Override 
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState); 
	        index = getArguments().getInt("idx");
	    }
	 
	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	 
	        View v=null;
	        // Values outside 0 to 2 inflate nothing and return a null view, and no request is
	        // started.
	        if (index == 0) {
	        	 v = inflater.inflate(R.layout.country_trend,
	 		            null);
	        	 new AsyncCallWS("4hrs").execute("http://trends.example/teamTrend.php?hr=4");
	        }
	        if (index == 1) {
	             v = inflater.inflate(R.layout.country_trend,
	            null);
	            new AsyncCallWS("1day").execute("http://trends.example/teamTrend.php");
	            
	        }else if(index == 2){
	        	 v = inflater.inflate(R.layout.country_trend,
	 		            null);
	        	 new AsyncCallWS("3days").execute("http://trends.example/teamTrend.php?interval=3");
	        }
	        
	        return v;
}

	/**
	 * The dialog is built from getActivity() at construction, so the task is created while the
	 * fragment is attached. interval is the label ("4hrs", "1day", "3days") passed on to the
	 * adapter.
	 */
	class AsyncCallWS extends AsyncTask<String, Void, List<Team>> {
		private ProgressDialog prDialog = new ProgressDialog(getActivity());
		private String interval;
		
		public AsyncCallWS(String ival) {
			this.interval=ival;
		}

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			prDialog.setMessage("Please wait..");
			prDialog.show();

		}

		@Override
		protected void onPostExecute(final List<Team> result) {
			if (prDialog != null) {
				prDialog.dismiss();
			}
			// The activity may be gone by the time the result arrives. The list is looked up
			// in this tab's own view, so each tab fills its own list.
			if(getActivity()!=null){
			final ListView teamsTrendingList = (ListView) getView()
					.findViewById(R.id.teamsTrendingList);
			 teamTrendAdapter = new TeamTrendAdapter(result,interval);
			teamsTrendingList.setAdapter(teamTrendAdapter);
			}
		}

		@Override
		protected List<Team> doInBackground(String... params) {

			return getTeamsTrending(params[0]);

		}

		private List<Team> getTeamsTrending(String serviceURL) {
			List<Team> teams = new ArrayList<Team>();
			JSONObject serviceResult;
			try {
				serviceResult = WebServiceUtil.requestWebService(serviceURL);
					// The total used for every percentage is "totalCount" in the first object of
					// the "total" array.
					int totalTweets = serviceResult.getJSONArray("total").getJSONObject(0).getInt("totalCount");
					JSONArray items = serviceResult.getJSONArray("teams");
					for (int i = 0; i < items.length(); i++) {
						JSONObject obj = items.getJSONObject(i);
						Team team = new Team();
						team.code = obj.getString("code");
						team.name = obj.getString("name");
						double count = obj.getDouble("count");
					      // Percentage is count*100/total rounded half-up to two places, e.g. 37
					      // of 1200 gives 3.0833… and then 3.08. A zero total yields 0.0 in place
					      // of infinity or NaN.
					      if(totalTweets!=0){
					    	  team.trendPercentage = new BigDecimal((count*100)/totalTweets).setScale(2, RoundingMode.HALF_UP).doubleValue();
					      }else{
					    	  team.trendPercentage=0.0;
					      }
						teams.add(team);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Never null: a failure is printed and the teams parsed before it are returned,
			// possibly none.
			return teams;
		}

	}
}
