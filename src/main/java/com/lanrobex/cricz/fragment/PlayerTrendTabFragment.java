/*
 * Fills one tab of a player-trend list, "idx" 0, 1 or 2 choosing a 4-hour, 1-day or 3-day window.
 * onCreateView inflates the layout and starts AsyncCallWS with the matching request and label. The
 * task reads the overall tweet total and each player's id, country code, name and count, computes
 * the player's share of the total, and passes the list to PlayerTrendAdapter for the tab's
 * ListView once the fragment still has an activity.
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
import com.lanrobex.cricz.model.Player;
import com.lanrobex.cricz.util.PlayerTrendAdapter;
import com.lanrobex.cricz.util.WebServiceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerTrendTabFragment extends Fragment {
	
	/**
	 * Read from the "idx" argument in onCreate, before onCreateView uses it.
	 */
	private int index;
	 PlayerTrendAdapter playerTrendAdapter=null;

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
	        // Any index other than 0, 1 or 2 leaves v null and starts no request.
	        if (index == 0) {
	        	 v = inflater.inflate(R.layout.player_trend,
	 		            null);
	        	   new AsyncCallWS("4hrs").execute("http://trends.example/playerTrend.php?hr=4");
	        }
	        if (index == 1) {
	             v = inflater.inflate(R.layout.player_trend,
	            null);
	            new AsyncCallWS("1day").execute("http://trends.example/playerTrend.php");
	            
	        }else if(index == 2){
	        	 v = inflater.inflate(R.layout.player_trend,
	 		            null);
	        	 new AsyncCallWS("3days").execute("http://trends.example/playerTrend.php?interval=3");
	        }
	        
	        return v;
}

	/**
	 * Must be constructed while attached, since the dialog takes getActivity() as its context;
	 * interval is only forwarded to the adapter.
	 */
	class AsyncCallWS extends AsyncTask<String, Void, List<Player>> {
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
		protected void onPostExecute(final List<Player> result) {
			if (prDialog != null) {
				prDialog.dismiss();
			}
			// Skips the list update if the activity is gone when the result arrives; the list is
			// found in this tab's own view.
			if(getActivity()!=null){
			final ListView playersTrendingList = (ListView) getView()
					.findViewById(R.id.playersTrendingList);
			playerTrendAdapter = new PlayerTrendAdapter(result,interval);
			playersTrendingList.setAdapter(playerTrendAdapter);
			}
		}

		@Override
		protected List<Player> doInBackground(String... params) {

			return getPlayersTrending(params[0]);

		}

		private List<Player> getPlayersTrending(String serviceURL) {
			List<Player> players = new ArrayList<Player>();
			JSONObject serviceResult;
			try {
				serviceResult = WebServiceUtil.requestWebService(serviceURL);
				// The denominator comes from "totalCount" in the first object of the "total"
				// array.
				int totalTweets = serviceResult.getJSONArray("total").getJSONObject(0).getInt("totalCount");
				JSONArray items = serviceResult.getJSONArray("players");
				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					Player player = new Player();
					// "entity_id" becomes the player's id, and "code" the player's country code.
					player.id = obj.getInt("entity_id");
					player.countryCode = obj.getString("code");
					player.name=  obj.getString("name");
					double count = obj.getDouble("count");
				      // Share of all tweets, rounded half-up to two decimals, e.g. 5 of 7 is
				      // 71.428… and becomes 71.43; a zero total gives 0.0 instead of dividing by
				      // zero.
				      if(totalTweets!=0){
				    	  player.trendPercentage = new BigDecimal((count*100)/totalTweets).setScale(2, RoundingMode.HALF_UP).doubleValue();
				      }else{
				    	  player.trendPercentage=0.0;
				      }
					players.add(player);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Never null: any error is printed and the players parsed before it are returned.
			return players;
		}

	}
}
