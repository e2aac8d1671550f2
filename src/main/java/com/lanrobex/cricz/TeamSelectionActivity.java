/*
 * Lets the user build an eleven-player team by tapping players in a searchable list, placing each
 * pick into the first free numbered slot and keeping running bat, ball and total scores. On
 * creation it starts a background fetch of the previously saved team and works out the current
 * match number from the stored schedule; both feed the pick rules in checkForRules and the change
 * count used when saving. Slot views are found by resource name with a suffix from 1 to 11, and a
 * slot counts as empty while its name text contains "Player ". The players, oldPlayers, score,
 * wkCount and totalChanges fields are shared by the list click handler, both background tasks, the
 * removal dialog and the save menu item.
 */
package com.lanrobex.cricz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrobex.cricz.model.Match;
import com.lanrobex.cricz.model.PlayingEleven;
import com.lanrobex.cricz.util.AppConst;
import com.lanrobex.cricz.util.DBHelper;
import com.lanrobex.cricz.util.TeamSelectionAdapter;
import com.lanrobex.cricz.util.WebServiceUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamSelectionActivity extends ActionBarActivity {
	/**
	 * Built at field initialization with the activity as context; supplies the user name, the
	 * match schedule and the data for the player list adapters.
	 */
	DBHelper dbHelper = new DBHelper(this);
	/**
	 * Replaced whenever a sort or country filter result arrives, so the search box always filters
	 * the adapter currently on screen.
	 */
	TeamSelectionAdapter teamSelectionAdapter = null;
	/**
	 * Running sums of the bat and ball ratings of the filled slots; iTotalScore is recomputed as
	 * their sum after every change and checkForRules compares it with 10,000.
	 */
	int iBatScore;
	int iBallScore;
	int iTotalScore;
	/**
	 * Changes already used, read from the server's "totC" entry and, after a save succeeds,
	 * replaced by the totalCh value sent in the save URL; a save is refused once this plus the new
	 * changes would pass 60.
	 */
	int totalChanges = 0;
	/**
	 * Number of filled slots whose role contains "keeper"; it rises on a pick or a loaded keeper
	 * and falls when a slot whose name carries "(WK)" is removed.
	 */
	int wkCount = 0;
	/**
	 * Plain player names of the filled slots, without the "(WK)" suffix; used for the duplicate
	 * check and, by its size, for the eleven-player check on save.
	 */
	ArrayList<String> players = new ArrayList<String>();
	/**
	 * Filled from the saved team in getTeam and replaced after a successful save; a slot counts as
	 * a change only when its id is missing here.
	 */
	ArrayList<Integer> oldPlayers = new ArrayList<Integer>();//last saved players! 
	/**
	 * One-based number of the next match to start, derived in onCreate; 1 disables change
	 * counting, and any value above 49 blocks new picks.
	 */
	int matchId = 1;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int SORT_ACTIVITY = 1;
	private final int FILTER_ACTIVITY = 2;
	/**
	 * Read by onCreateOptionsMenu; false while a single-country filter is active, so the sort item
	 * is hidden.
	 */
	private boolean showSortMenu = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_selection);

		final ListView listView = (ListView) findViewById(R.id.flPlayerList);
		teamSelectionAdapter = new TeamSelectionAdapter(dbHelper);
		listView.setAdapter(teamSelectionAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				TextView playerName = (TextView) view.findViewById(R.id.flPlayerName);
				TextView batScore = (TextView) view.findViewById(R.id.flBatScore);
				TextView ballScore = (TextView) view.findViewById(R.id.flBallScore);
				TextView role = (TextView) view.findViewById(R.id.flRoleName);
				ImageView imgView = (ImageView) view.findViewById(R.id.flPlayerPhoto);
				// The row's photo view carries the player code as its tag; it is copied to the
				// slot's name view and read back as the player id on save.
				int playerCode = (Integer)imgView.getTag();
				
				// Scans slots 1 to 11 for the first whose name still contains "Player "; if every
				// slot is filled the loop runs out with count at 12. Example: slots 1 to 3 filled
				// gives count 4.
				int count = 0;
				for(count = 1 ; count <= 11; count ++) {
					TextView selectedPlayerName = (TextView)view.getRootView().findViewById(parent.getContext().getResources().getIdentifier(
							"flTxt" + (count), "id", parent.getContext().getPackageName()));
					if(selectedPlayerName.getText().toString().contains("Player ")) {
						break;
					}
				}
				
				if(count < 12) {
					StringBuffer message = new StringBuffer();
					// The displayed bat and ball texts are parsed as integers, and the wkCount
					// field is passed so the keeper limit counts current picks.
					if(!checkForRules(playerName.getText().toString(), role.getText().toString(), 
							wkCount, Integer.valueOf(batScore.getText().toString()), 
							Integer.valueOf(ballScore.getText().toString()), message)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					    builder.setMessage(message).setTitle("Info")	    		
							       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
							           @Override
									public void onClick(DialogInterface dialog, int which) {
							               dialog.cancel();
							           }
							       }).create().show();
					}
					else {
						// Slot views are resolved by name plus slot number, for example "flImg4"
						// for slot 4.
						ImageView imageView = (ImageView)view.getRootView().findViewById(parent.getContext().getResources().getIdentifier(
										"flImg" + (count), "id", parent.getContext().getPackageName()));						
						// Drawable name is the name view's tag, an underscore, then the
						// lower-cased name with every non-letter removed; example: tag "xx" and
						// name "A. B-Cd" give "xx_abcd".
						String playerPhotoName = playerName.getTag().toString() + "_" + playerName.getText().toString().toLowerCase().replaceAll("[^a-zA-Z]", "");
						imageView.setImageResource(parent.getContext().getResources().getIdentifier(
				                playerPhotoName , "drawable", parent.getContext().getPackageName()));
						TextView selectedPlayerName = (TextView)view.getRootView().findViewById(parent.getContext().getResources().getIdentifier(
								"flTxt" + (count), "id", parent.getContext().getPackageName()));
						// Keepers are recognized by a case-insensitive "keeper" in the role text;
						// the "(WK)" suffix added here is what buildDialog later strips to find
						// the name in players.
						if(role.getText().toString().toLowerCase().contains("keeper")) {
							selectedPlayerName.setText(playerName.getText() + "(WK)");
							wkCount++;
						}
						else 
							selectedPlayerName.setText(playerName.getText());
						TextView selectedBatScore = (TextView)view.getRootView().findViewById(parent.getContext().getResources().getIdentifier(
								"flBatScore" + (count), "id", parent.getContext().getPackageName()));
						selectedBatScore.setText(batScore.getText());
						TextView selectedBallScore = (TextView)view.getRootView().findViewById(parent.getContext().getResources().getIdentifier(
								"flBallScore" + (count), "id", parent.getContext().getPackageName()));
						selectedBallScore.setText(ballScore.getText());
						TextView selectedTotalScore = (TextView)view.getRootView().findViewById(parent.getContext().getResources().getIdentifier(
								"flTotalScore" + (count), "id", parent.getContext().getPackageName()));
						// Slot total is this player's bat plus ball rating, for example 420 and
						// 310 shown as "730".
						selectedTotalScore.setText(""+ (Integer.valueOf(batScore.getText().toString()) + Integer.valueOf(ballScore.getText().toString())));
						// Totals are kept as running sums so removal in buildDialog can subtract
						// the same slot values.
						iBatScore += Integer.valueOf(batScore.getText().toString());
						iBallScore += Integer.valueOf(ballScore.getText().toString());
						iTotalScore = iBatScore + iBallScore;
						TextView totalBatScore = (TextView) view.getRootView().findViewById(R.id.totalBatScore);						
						totalBatScore.setText("" + iBatScore);
						TextView totalBallScore = (TextView) view.getRootView().findViewById(R.id.totalBallScore);						
						totalBallScore.setText("" + iBallScore);
						TextView totalScore = (TextView) view.getRootView().findViewById(R.id.totalScore);						
						totalScore.setText("" + iTotalScore);
						// Only the plain name is stored, so the duplicate check and the removal
						// lookup match it.
						players.add(playerName.getText().toString());
						// buildDialog clears this tag to null when the slot is emptied.
						selectedPlayerName.setTag(playerCode);
						final LinearLayout linearLayout =(LinearLayout)view.getRootView().findViewById(parent.getContext().getResources().getIdentifier(
								"lnLayout" + (count), "id", parent.getContext().getPackageName()));
						final HorizontalScrollView hsc = (HorizontalScrollView)view.getRootView().findViewById(R.id.hsc);
						// Posting the scroll defers it until after layout, so the slot's getLeft
						// reflects its real position in the strip.
						hsc.post(new Runnable() {
			                public void run() {
			                	hsc.smoothScrollTo(linearLayout.getLeft(), 0);
			                }
			            });
					}
				}
				else {
					// Shown when the scan found no slot with placeholder text.
					new AlertDialog.Builder(view.getContext()).setMessage("You have already selected playing eleven! Please remove players from the selected list before you select others!").setTitle("Info")	    		
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           @Override
						public void onClick(DialogInterface dialog, int which) {
				               dialog.cancel();
				           }
				       }).create().show();
				}
			}
		});
		// Every edit passes the full search text to the current adapter's filter.
		EditText inputSearch = (EditText) findViewById(R.id.inputSearch);
		inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

			@Override
			public void afterTextChanged(Editable s) {
				teamSelectionAdapter.filter(s.toString());
			}
        });
		// Runs asynchronously; the saved team fills the slots in onPostExecute, after onCreate has
		// returned and the match number below is set.
		new GetTeamWS(this).execute("http://fantasy-league.example/getteam.php?uname=" + dbHelper.getUserName());
		List<Match> matches = dbHelper.getSchedule();
		// Schedule start dates are stored as GMT strings in "yyyy-MM-dd HH:mm:ss"; each is
		// rewritten in place as device-local time so it can be compared with the local clock.
		DateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		DateFormat localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		localTime.setTimeZone(TimeZone.getDefault());
		Calendar cal = Calendar.getInstance();
		matchId = 1;
		try {
			for(int i = 0; i < matches.size() ;i++) {
				Date inputDate = gmt.parse(matches.get(i).startDate);
				matches.get(i).startDate = localTime.format(inputDate);				
			}
			// Reads the last entry as the final match start; the interval search below treats the
			// list as ordered by start time.
			Date lastDate = localTime.parse(matches.get(matches.size() - 1).startDate);
			// Once the final match has started, matchId becomes 50, which checkForRules treats as
			// the tournament being over; returning skips the interval search.
			if(cal.getTime().after(lastDate)){
				matchId = 50;
				return;
			}
			// For each consecutive pair, if now falls strictly between the two starts, matchId
			// becomes i + 2. Example: now between the third start (i = 2) and the fourth gives
			// matchId 4. Before the first start, or exactly on a start time, it stays 1.
			for(int i = 0; i < matches.size() - 1; i++) {
				Date inputDate1 = localTime.parse(matches.get(i).startDate);
				Date inputDate2 = localTime.parse(matches.get(i+1).startDate);
				if(cal.getTime().after(inputDate1) && cal.getTime().before(inputDate2)) {
					matchId = i + 2;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Fetches the user's saved team on a worker thread and, on the UI thread, fills all eleven
	 * slots and the header totals with it.
	 */
	class GetTeamWS extends AsyncTask<String, Void, PlayingEleven> {
		/**
		 * Created with the activity at construction; shown in onPreExecute and dismissed first in
		 * onPostExecute, whatever the outcome.
		 */
		private ProgressDialog prDialog = new ProgressDialog(TeamSelectionActivity.this);
		private Context mContext;
		/**
		 * A separate helper for the worker thread, shadowing the activity's own field inside this
		 * task.
		 */
		private DBHelper dbHelper;
		public GetTeamWS(Context ctx) {
			mContext = ctx;
			dbHelper = new DBHelper(ctx);
		}
		@Override
		protected void onPreExecute() {
			prDialog.setMessage("Please wait..");
			prDialog.show();			
		}

		@Override
		protected void onPostExecute(PlayingEleven playingEleven) {
			prDialog.dismiss();
			// getTeam sets -999 on any exception during the request or JSON parsing.
			if(playingEleven.errorCode == -999) {
				errorDialog("Unknown error! Please check your connectivity!");
			}
			else {
				TextView totalBatScore = (TextView) findViewById(R.id.totalBatScore);						
				totalBatScore.setText("" + playingEleven.batScore);
				TextView totalBallScore = (TextView) findViewById(R.id.totalBallScore);						
				totalBallScore.setText("" + playingEleven.ballScore);
				TextView totalScore = (TextView) findViewById(R.id.totalScore);						
				totalScore.setText("" + playingEleven.totalScore);
				TextView txtViewTotalChanges = (TextView) findViewById(R.id.totalChangesFinal);
				// totalChanges was written by getTeam on the worker thread and is shown here as,
				// for example, "12/60".
				txtViewTotalChanges.setText(totalChanges + "/60");
				// Slots are filled only when the returned team has a positive id.
				if(playingEleven.id > 0) {//get team
					// Player array index 0 to 10 maps to slots 1 to 11, using the same view names
					// and photo naming as the list click handler.
					for(int i = 0; i < 11; i++) {
						ImageView imageView = (ImageView)findViewById(getResources().getIdentifier(
								"flImg" + (i + 1), "id", getPackageName()));						
						String playerPhotoName = playingEleven.player[i].countryCode + "_" + playingEleven.player[i].name.toLowerCase().replaceAll("[^a-zA-Z]", "");
						imageView.setImageResource(getResources().getIdentifier(
				                playerPhotoName , "drawable", getPackageName()));
						TextView selectedPlayerName = (TextView)findViewById(getResources().getIdentifier(
								"flTxt" + (i + 1), "id", getPackageName()));
						if(playingEleven.player[i].role.toLowerCase().contains("keeper")) {
							selectedPlayerName.setText(playingEleven.player[i].name + "(WK)");
							wkCount++;
						}
						else 
							selectedPlayerName.setText(playingEleven.player[i].name);
						TextView selectedBatScore = (TextView)findViewById(getResources().getIdentifier(
								"flBatScore" + (i + 1), "id", getPackageName()));
						selectedBatScore.setText(playingEleven.player[i].batRating + "");
						TextView selectedBallScore = (TextView)findViewById(getResources().getIdentifier(
								"flBallScore" + (i + 1), "id", getPackageName()));
						selectedBallScore.setText(playingEleven.player[i].ballRating + "");
						TextView selectedTotalScore = (TextView)findViewById(getResources().getIdentifier(
								"flTotalScore" + (i + 1), "id", getPackageName()));
						selectedTotalScore.setText("" + (playingEleven.player[i].ballRating+ playingEleven.player[i].batRating));
						// Running sums are built from each player's ratings, while the header
						// texts above show the server's stored figures; the next pick or removal
						// writes the running sums into the header.
						iBatScore += playingEleven.player[i].batRating;
						iBallScore += playingEleven.player[i].ballRating;
						iTotalScore = iBatScore + iBallScore;
						// Adding the names makes the duplicate check and the eleven-player save
						// check see the loaded team.
						players.add(playingEleven.player[i].name);
						selectedPlayerName.setTag(playingEleven.player[i].id);
					}
				}
			}
		}

		@Override
		protected PlayingEleven doInBackground(String... params) {
			return getTeam(params[0]);
		}
		/**
		 * errorCode starts at 1 and becomes -999 on any exception. Each entry of "data" overwrites
		 * the team fields, so the last entry wins, and each entry appends its eleven player ids to
		 * oldPlayers. Player details are looked up in the local database by id. The first object
		 * of "totC" supplies totalChanges.
		 */
		private PlayingEleven getTeam(String serviceURL) {
			PlayingEleven playingEleven = new PlayingEleven();		
			playingEleven.errorCode = 1;
			try {
				JSONObject serviceResult = WebServiceUtil.requestWebService(serviceURL);
				JSONArray items = serviceResult.getJSONArray("data");
		        for (int i=0; i<items.length(); i++) {
		             JSONObject obj = items.getJSONObject(i);
		             playingEleven.id = obj.getInt("id");
		             playingEleven.match_id = obj.getInt("match_id");
		             playingEleven.changes = obj.getInt("changes");
		             playingEleven.batScore = obj.getInt("batPower");
		             playingEleven.ballScore = obj.getInt("ballPower");
		             playingEleven.totalScore = obj.getInt("totalPower");
		             for(int j = 0; j < 11; j++) {
		            	 // Ids are read from keys "player1_id" through "player11_id".
		            	 int playerId = obj.getInt("player" + (j + 1) + "_id");
		            	 oldPlayers.add(playerId);
		            	 playingEleven.player[j] = dbHelper.getAPlayer(playerId);		            	 
		             }
		        }
		        JSONArray totC = serviceResult.getJSONArray("totC");
		        totalChanges = totC.getJSONObject(0).getInt("totalChanges");
			} 
			catch (JSONException e) {
				e.printStackTrace();
				playingEleven.errorCode = -999;		
			}
			catch (Exception e) {
				e.printStackTrace();
				playingEleven.errorCode = -999;		
			}
			return playingEleven;
		}
		public void errorDialog(String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		    builder.setMessage(message).setTitle("Info")	    		
			       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
			           @Override
					public void onClick(DialogInterface dialog, int which) {
			               dialog.cancel();			              
			           }
			       }).create().show();
		}
	}
	/**
	 * Sends the save URL on a worker thread; on success it records the saved player ids and change
	 * total, then confirms to the user.
	 */
	class SaveTeamWS extends AsyncTask<String, Void, Integer> {
		private ProgressDialog prDialog = new ProgressDialog(TeamSelectionActivity.this);
		private Context mContext;		
		public SaveTeamWS(Context ctx) {
			mContext = ctx;
		}
		@Override
		protected void onPreExecute() {
			prDialog.setMessage("Please wait..");
			prDialog.show();			
		}

		@Override
		protected void onPostExecute(Integer result) {
			prDialog.dismiss();
			// -999 means the request or reading "result" failed; 0 is the server's failure value.
			if(result == -999) {
				errorDialog("Unknown error! Please check your connectivity!");
			}
			else if(result == 0) {
				errorDialog("Problem saving the user! Please try again!");
			}
			else {
				TextView txtViewTotalChanges = (TextView) findViewById(R.id.totalChangesFinal);
				// totalChanges was updated by saveTeam before this runs.
				txtViewTotalChanges.setText(totalChanges + "/60");
				new AlertDialog.Builder(mContext).setMessage("Your team has been saved successfully!").setTitle("Info")	    		
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           @Override
						public void onClick(DialogInterface dialog, int which) {
				               dialog.cancel();
				           }
				       }).create().show();
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			return saveTeam(params[0]);
		}
		/**
		 * result stays -999 if the request throws or "result" cannot be unboxed to an int. On -999
		 * or 0 it returns before touching any shared state.
		 */
		private int saveTeam(String serviceURL) {
			int result = -999;
			try {
				result = (int) WebServiceUtil.requestWebService(serviceURL).get("result");
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if(result == -999 || result == 0) {
				return result;
			}
			// remember the saved team and its total of changes, so later changes can be counted
			totalChanges = Integer.parseInt(serviceURL.replaceAll(".*&totalCh=(\\d+)&.*", "$1"));
			// Everything after "&players=" (9 characters) is taken, which relies on players being
			// the last parameter; example: "3,17,42" becomes [3, 17, 42].
			String playerList = serviceURL.substring(serviceURL.indexOf("&players=") + 9);
			oldPlayers = getIntegerArray(Arrays.asList(playerList.split("\\s*,\\s*")));
			return result;
		}
		/**
		 * Entries that fail to parse are logged and skipped, so the result may be shorter than the
		 * input.
		 */
		private ArrayList<Integer> getIntegerArray(List<String> stringArray) {
		    ArrayList<Integer> result = new ArrayList<Integer>();
		    for(String stringValue : stringArray) {
		        try {
		            result.add(Integer.parseInt(stringValue));
		        } catch(NumberFormatException nfe) {
		        	nfe.printStackTrace();
		        }
		    }
		    return result;
		}		
		/**
		 * Built with the context given at construction, the activity here.
		 */
		public void errorDialog(String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		    builder.setMessage(message).setTitle("Info")	    		
			       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
			           @Override
					public void onClick(DialogInterface dialog, int which) {
			               dialog.cancel();			              
			           }
			       }).create().show();
		}
	}

	/**
	 * Checks in order: duplicate name, then for keepers only a limit of 2, then the 10,000 point
	 * cap, then whether matchId is above 49; the first failing rule appends its message and false
	 * is returned. The wkCount parameter shadows the field. Example: iTotalScore 9,300 plus a 420
	 * and 310 pick gives 10,030, which is rejected.
	 */
	public boolean checkForRules(String playerName, String role, int wkCount, 
			int batScore, int ballScore, StringBuffer message) {
		boolean allowed = false;
		if(players.contains(playerName)) {
			message.append("You already have " + playerName + " selected!");			
		}
		else {
			if(role.toLowerCase().contains("keeper")) {//if the current selected player is a keeper
				if(wkCount == 2) {//if there are 2 keepers already selected
					message.append("You cannot have more than 2 wicket keepers in your team!");				
				}
				else {
					if(iTotalScore + batScore + ballScore > 10000) {
						message.append("You cannot exceed the limit of 10,000 points while selecting your team!");					
					}
					else {
						if(matchId > 49) {
							message.append("Well the cup is over! Will come back next time!");
						}
						else {
							allowed = true;
						}
					}
				}				
			}
			else {//if the current player is not a keeper
				if(iTotalScore + batScore + ballScore > 10000) {
					message.append("You cannot exceed the limit of 10,000 points while selecting your team!");					
				}
				else {
					if(matchId > 49) {
						message.append("Well the cup is over! Will come back next time!");
					}
					else {
						allowed = true;
					}
				}
			}
		}
		return allowed;
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.team_selection, menu);
		// invalidateOptionsMenu in onActivityResult rebuilds the menu, so this reflects the latest
		// filter choice.
		if(!showSortMenu) {
			menu.findItem(R.id.sort).setVisible(false);
		}
		else {
			MenuItem sortMenu = menu.findItem(R.id.sort);
			sortMenu.setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.save) {
			// The size of players is the count of filled slots.
			if(players.size() < 11) {
				new AlertDialog.Builder(this).setMessage("You need to select 11 players first!").setTitle("Info")	    		
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           @Override
					public void onClick(DialogInterface dialog, int which) {
			               dialog.cancel();
			           }
			       }).create().show();
			}
			else {
				int changes = 0;
				// This local buffer shadows the players field inside this branch.
				StringBuffer players = new StringBuffer();
				for(int i = 0; i < 11; i++) {
					TextView player = (TextView) findViewById(getResources().getIdentifier(
							"flTxt" + (i + 1), "id", getPackageName()));		
					int playerId = (int)player.getTag();
					// A slot counts as a change only after the first match, when a saved team
					// exists and its id is not among the saved ids. Example: two new players
					// against a saved team at match 5 give changes 2.
					if(matchId != 1 && oldPlayers.size() != 0 && !oldPlayers.contains(playerId)) {
						changes++;
					}
					players.append(playerId + ",");
				}
				// The 60 limit covers all changes so far plus this save's.
				if(totalChanges + changes <= 60) {
					// The trailing comma of the id list is cut off; players must stay the last
					// parameter because saveTeam reads it to the end of the URL.
					String serverURL = "http://fantasy-league.example/saveteam.php?uname=" + dbHelper.getUserName() + "&mId=" + matchId + "&changes=" + changes + 
							"&totalCh=" + (totalChanges + changes) + "&batP=" + iBatScore + "&ballP=" + iBallScore + "&totalP=" + iTotalScore + "&players=" + 
							players.substring(0,players.lastIndexOf(","));					
					new SaveTeamWS(this).execute(serverURL);
				}
				else {
					new AlertDialog.Builder(this).setMessage("You have exceeded the limit of changes you can make!").setTitle("Info")	    		
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           @Override
						public void onClick(DialogInterface dialog, int which) {
				               dialog.cancel();
				           }
				       }).create().show();
				}
			}
			return true;
		}
		else {
			// Sort and filter open their screens, and their results arrive in onActivityResult;
			// every item other than save also falls through to super.
			if(id == R.id.sort) {
				Intent intent = new Intent(getApplicationContext(), SortPlayerActivity.class);
				startActivityForResult(intent, SORT_ACTIVITY);
			}
			if( id == R.id.filter) {
				Intent intent = new Intent(getApplicationContext(), FilterCountryActivity.class);
				startActivityForResult(intent, FILTER_ACTIVITY);
			}
		}		
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Asks for confirmation, then on OK clears one slot: strips "(WK)" and lowers wkCount, removes
	 * the name from players, resets the photo, restores the "Player n" placeholder that marks the
	 * slot empty, clears the tag, and subtracts the slot's scores from the running totals.
	 */
	private void buildDialog(View v, final ImageView imageView, final TextView txtView, 
			final TextView batScore, final TextView ballScore, final TextView flTotalScore, int count) {
		new AlertDialog.Builder(v.getContext()).setMessage("Are you sure to remove this player?").setTitle("Info")	    		
	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           @Override
			public void onClick(DialogInterface dialog, int which) {
	        	   String playerName = txtView.getText().toString();
	        	   if(playerName.contains("(WK)")) {
	        		   --wkCount;
	        		   // Example: "Name(WK)" becomes "Name", matching the plain name stored in
	        		   // players.
	        		   playerName = playerName.substring(0, playerName.indexOf("(WK)"));
	        	   }
	        	   players.remove(playerName);
	        	   imageView.setImageResource(R.drawable.ic_contact_picture);
	        	   txtView.setText("Player " + (count));	        	   
	        	   txtView.setTag(null);
	        	   TextView totalBatScore = (TextView) v.getRootView().findViewById(R.id.totalBatScore);									
					TextView totalBallScore = (TextView) v.getRootView().findViewById(R.id.totalBallScore);						
					TextView totalScore = (TextView) v.getRootView().findViewById(R.id.totalScore);						
					// The slot's score texts are read here, before they are blanked below, so the
					// subtraction uses this player's values.
					iBatScore = iBatScore - Integer.valueOf(batScore.getText().toString());
					iBallScore = iBallScore - Integer.valueOf(ballScore.getText().toString());
					iTotalScore = iBatScore + iBallScore;
	        	   totalBatScore.setText("" + iBatScore);
	        	   totalBallScore.setText("" + iBallScore);
	        	   totalScore.setText("" + iTotalScore);	
	        	   batScore.setText("");
					ballScore.setText("");
					flTotalScore.setText("");					
	           	}	           
	       }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	           @Override
			public void onClick(DialogInterface dialog, int which) {
	               dialog.cancel();
	           }
	       }).create().show();
	}
	/**
	 * Maps the tapped slot layout to its numbered child views and opens the removal dialog; a slot
	 * still showing its "Player " placeholder is ignored. The eleven cases differ only in the
	 * suffix and slot number.
	 */
	public void remove(View v) {
		switch(v.getId()) {
			case R.id.lnLayout1:
				TextView txtView = (TextView)v.findViewById(R.id.flTxt1);
				if(txtView.getText().toString().contains("Player ")){
					break;
				}
				ImageView imageView = (ImageView)v.findViewById(R.id.flImg1);
				TextView batScore = (TextView)v.findViewById(R.id.flBatScore1);
				TextView ballScore = (TextView)v.findViewById(R.id.flBallScore1);
				TextView totalScore = (TextView)v.findViewById(R.id.flTotalScore1);				
				buildDialog(v, imageView, txtView, batScore, ballScore, totalScore, 1);			
				break;
			case R.id.lnLayout2:
				txtView = (TextView)v.findViewById(R.id.flTxt2);
				if(txtView.getText().toString().contains("Player ")){
					break;
				}
				imageView = (ImageView)v.findViewById(R.id.flImg2);
				batScore = (TextView)v.findViewById(R.id.flBatScore2);
				ballScore = (TextView)v.findViewById(R.id.flBallScore2);
				totalScore = (TextView)v.findViewById(R.id.flTotalScore2);				
				buildDialog(v, imageView, txtView, batScore, ballScore, totalScore, 2);			
				break;
			case R.id.lnLayout3:
				txtView = (TextView)v.findViewById(R.id.flTxt3);
				if(txtView.getText().toString().contains("Player ")){
					break;
				}
				imageView = (ImageView)v.findViewById(R.id.flImg3);
				batScore = (TextView)v.findViewById(R.id.flBatScore3);
				ballScore = (TextView)v.findViewById(R.id.flBallScore3);
				totalScore = (TextView)v.findViewById(R.id.flTotalScore3);				
				buildDialog(v, imageView, txtView, batScore, ballScore, totalScore, 3);			
				break;
			case R.id.lnLayout4:
				txtView = (TextView)v.findViewById(R.id.flTxt4);
				if(txtView.getText().toString().contains("Player ")){
					break;
				}
				imageView = (ImageView)v.findViewById(R.id.flImg4);
				batScore = (TextView)v.findViewById(R.id.flBatScore4);
				ballScore = (TextView)v.findViewById(R.id.flBallScore4);
				totalScore = (TextView)v.findViewById(R.id.flTotalScore4);				
				buildDialog(v, imageView, txtView, batScore, ballScore, totalScore, 4);			
				break;
			case R.id.lnLayout5:
				txtView = (TextView)v.findViewById(R.id.flTxt5);
				if(txtView.getText().toString().contains("Player ")){
					break;
				}
				imageView = (ImageView)v.findViewById(R.id.flImg5);
				batScore = (TextView)v.findViewById(R.id.flBatScore5);
				ballScore = (TextView)v.findViewById(R.id.flBallScore5);
				totalScore = (TextView)v.findViewById(R.id.flTotalScore5);				
				buildDialog(v, imageView, txtView, batScore, ballScore, totalScore, 5);			
				break;
			case R.id.lnLayout6:
				txtView = (TextView)v.findViewById(R.id.flTxt6);
				if(txtView.getText().toString().contains("Player ")){
					break;
				}
				imageView = (ImageView)v.findViewById(R.id.flImg6);
				batScore = (TextView)v.findViewById(R.id.flBatScore6);
				ballScore = (TextView)v.findViewById(R.id.flBallScore6);
				totalScore = (TextView)v.findViewById(R.id.flTotalScore6);				
				buildDialog(v, imageView, txtView, batScore, ballScore, totalScore, 6);			
				break;
			case R.id.lnLayout7:
				txtView = (TextView)v.findViewById(R.id.flTxt7);
				if(txtView.getText().toString().contains("Player ")){
					break;
				}
				imageView = (ImageView)v.findViewById(R.id.flImg7);
				batScore = (TextView)v.findViewById(R.id.flBatScore7);
				ballScore = (TextView)v.findViewById(R.id.flBallScore7);
				totalScore = (TextView)v.findViewById(R.id.flTotalScore7);				
				buildDialog(v, imageView, txtView, batScore, ballScore, totalScore, 7);			
				break;
			case R.id.lnLayout8:
				txtView = (TextView)v.findViewById(R.id.flTxt8);
				if(txtView.getText().toString().contains("Player ")){
					break;
				}
				imageView = (ImageView)v.findViewById(R.id.flImg8);
				batScore = (TextView)v.findViewById(R.id.flBatScore8);
				ballScore = (TextView)v.findViewById(R.id.flBallScore8);
				totalScore = (TextView)v.findViewById(R.id.flTotalScore8);				
				buildDialog(v, imageView, txtView, batScore, ballScore, totalScore, 8);			
				break;
			case R.id.lnLayout9:
				txtView = (TextView)v.findViewById(R.id.flTxt9);
				if(txtView.getText().toString().contains("Player ")){
					break;
				}
				imageView = (ImageView)v.findViewById(R.id.flImg9);
				batScore = (TextView)v.findViewById(R.id.flBatScore9);
				ballScore = (TextView)v.findViewById(R.id.flBallScore9);
				totalScore = (TextView)v.findViewById(R.id.flTotalScore9);				
				buildDialog(v, imageView, txtView, batScore, ballScore, totalScore, 9);			
				break;
			case R.id.lnLayout10:
				txtView = (TextView)v.findViewById(R.id.flTxt10);
				if(txtView.getText().toString().contains("Player ")){
					break;
				}
				imageView = (ImageView)v.findViewById(R.id.flImg10);
				batScore = (TextView)v.findViewById(R.id.flBatScore10);
				ballScore = (TextView)v.findViewById(R.id.flBallScore10);
				totalScore = (TextView)v.findViewById(R.id.flTotalScore10);				
				buildDialog(v, imageView, txtView, batScore, ballScore, totalScore, 10);			
				break;
			case R.id.lnLayout11:
				txtView = (TextView)v.findViewById(R.id.flTxt11);
				if(txtView.getText().toString().contains("Player ")){
					break;
				}
				imageView = (ImageView)v.findViewById(R.id.flImg11);
				batScore = (TextView)v.findViewById(R.id.flBatScore11);
				ballScore = (TextView)v.findViewById(R.id.flBallScore11);
				totalScore = (TextView)v.findViewById(R.id.flTotalScore11);				
				buildDialog(v, imageView, txtView, batScore, ballScore, totalScore, 11);			
				break;
		}
	}
	/**
	 * A sort result rebuilds the adapter with the chosen key and order; a filter result of "all"
	 * restores the full list and shows sort again, while any other country lists only that country
	 * and hides sort.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == SORT_ACTIVITY && resultCode == RESULT_OK) {
			String sortBy = data.getExtras().getString(AppConst.SORT_BY);
			String sortOrder = data.getExtras().getString(AppConst.SORT_ORDER);			
			ListView listView = (ListView) findViewById(R.id.flPlayerList);
			teamSelectionAdapter = new TeamSelectionAdapter(dbHelper, sortBy, sortOrder);
			listView.setAdapter(teamSelectionAdapter);
			// Swapping the adapter does not touch the selected slots or the running totals.
			listView.invalidateViews();
		}
		if(requestCode == FILTER_ACTIVITY && resultCode == RESULT_OK) {
			String country = data.getExtras().getString(AppConst.COUNTRY);						
			ListView listView = (ListView) findViewById(R.id.flPlayerList);
			if(country.equalsIgnoreCase("all")) {
				teamSelectionAdapter = new TeamSelectionAdapter(dbHelper);
				showSortMenu = true;
				invalidateOptionsMenu();
			}
			else {
				teamSelectionAdapter = new TeamSelectionAdapter(dbHelper, country);
				showSortMenu = false;
				invalidateOptionsMenu();
			}
			listView.setAdapter(teamSelectionAdapter);
			listView.invalidateViews();
		}
	}
}
