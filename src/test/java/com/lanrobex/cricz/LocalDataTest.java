/*
 * Tests screens and queries that use only the app's own database: building an eleven, rating
 * display and rounding, sorting and filtering the player list, teams and players, grounds, rules
 * and the seed data. Helpers rewrite schedule dates so that the cup counts as running, and put
 * players into slots by searching and tapping. The sort and filter screens are driven by starting
 * them from the recorded intent and feeding their result back with receiveResult, as Android
 * would.
 */
package com.lanrobex.cricz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrobex.cricz.model.Player;
import com.lanrobex.cricz.util.AppConst;
import com.lanrobex.cricz.util.DBHelper;
import com.lanrobex.cricz.util.TeamSelectionAdapter;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/** What runs on the app's own database: playing eleven, teams, grounds, rules. */
public class LocalDataTest extends AppTest {

	/** Moves the schedule to the days around now, so that the cup is on. */
	static void cupIsOn(Activity context) {
		// SQLite datetime offsets shift each match by its id: id 2 starts one hour from now, id 1
		// a day earlier, and id 5 three days and one hour ahead.
		new DBHelper(context).getWritableDatabase().execSQL(
				"update schedule set startDate = datetime('now', (id - 2) || ' days', '+1 hours')");
	}

	/**
	 * MainActivity is started only to give a context for the database update before the selection
	 * screen opens.
	 */
	static TeamSelectionActivity teamSelection() {
		Activity main = start(MainActivity.class);
		cupIsOn(main);
		return start(TeamSelectionActivity.class);
	}

	static ListView list(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// populateItems makes the ListView create its child views, without which getChildAt
		// returns null.
		shadowOf(list).populateItems();
		return list;
	}

	/** Searches for the player and taps the first player found. */
	static void pick(TeamSelectionActivity activity, String name) {
		((EditText) activity.findViewById(R.id.inputSearch)).setText(name);
		// idle runs the search's filtering before the list is read.
		idle();
		ListView list = list(activity, R.id.flPlayerList);
		// The first row is tapped, so the search text must already narrow the list to the intended
		// player.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
	}

	/**
	 * Joins the names with ';' so that a whole list compares as one string.
	 */
	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((Player) list.getAdapter().getItem(i)).name).append(';');
		}
		return names.toString();
	}

	@Test
	public void pickAPlayingEleven() {
		TeamSelectionActivity activity = teamSelection();
		pick(activity, "Brad Haddin");
		assertEquals("Brad Haddin(WK)", text(activity, R.id.flTxt1));
		Player haddin = new DBHelper(activity).getAllPlayers("Brad Haddin").get(0);
		// The slot shows the player's bat rating, and the total is the sum of the picked players'
		// total ratings: Haddin alone, then Haddin plus Kohli.
		assertEquals(haddin.batRating + "", text(activity, R.id.flBatScore1));
		assertEquals(haddin.totalRating + "", text(activity, R.id.totalScore));
		pick(activity, "Virat Kohli");
		assertEquals("Virat Kohli", text(activity, R.id.flTxt2));
		assertEquals(haddin.totalRating + new DBHelper(activity).getAllPlayers("Virat Kohli").get(0).totalRating + "",
				text(activity, R.id.totalScore));

		// remove(View) asks, then empties the slot and takes its scores off the totals
		activity.remove(activity.findViewById(R.id.lnLayout1));
		// Removal asks first; after confirming, the slot label reverts to "Player 1" and only
		// Kohli's rating remains in the total.
		assertEquals("Are you sure to remove this player?", dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Player 1", text(activity, R.id.flTxt1));
		assertEquals(new DBHelper(activity).getAllPlayers("Virat Kohli").get(0).totalRating + "", text(activity, R.id.totalScore));
	}

	@Test
	public void fractionalRatingsAreRoundedInEveryPlayerList() {
		Activity main = start(MainActivity.class);
		cupIsOn(main);
		DBHelper db = new DBHelper(main);
		// A fractional rating of 716.6 must show as 717 on screen and in every query path below.
		db.getWritableDatabase().execSQL("update player set batting_rating = 716.6 where name = 'Brad Haddin'");
		TeamSelectionActivity activity = start(TeamSelectionActivity.class);
		// All 56 seeded players are listed before any search.
		assertEquals(56, ((ListView) activity.findViewById(R.id.flPlayerList)).getAdapter().getCount());
		pick(activity, "Brad Haddin");
		assertEquals("717", text(activity, R.id.flBatScore1));
		// The rounding also holds in getAPlayer, getPlayersOfATeam and getAllPlayersOfACountry; id
		// 5, team 2 and "au" all lead to Haddin here.
		assertEquals(717, db.getAPlayer(5).batRating);
		assertEquals(717, db.getPlayersOfATeam(2).get(0).batRating);
		assertEquals(717, db.getAllPlayersOfACountry("au").get(0).batRating);
		assertEquals(56, db.getAllPlayers("batting_rating", "desc").size());
	}

	@Test
	public void aTwelfthPickIsRefused() {
		TeamSelectionActivity activity = teamSelection();
		String[] eleven = { "Brad Haddin", "Steven Smith", "Mitchell Starc", "Glenn Maxwell", "Joe Root", "Moeen Ali",
				"Trent Boult", "Kyle Coetzer", "Josh Davey", "Tamim Iqbal", "Rubel Hossain" };
		for (String name : eleven) {
			pick(activity, name);
		}
		assertEquals("Rubel Hossain", text(activity, R.id.flTxt11));
		// A twelfth pick with all eleven slots full is refused.
		pick(activity, "Nawroz Mangal");
		assertTrue(dialogMessage().startsWith("You have already selected playing eleven!"));
	}

	@Test
	public void sortAndFilterThePlayerList() {
		// Built without cupIsOn, so sorting and filtering are shown to work whatever the schedule
		// dates are.
		ActivityController<TeamSelectionActivity> controller = Robolectric.buildActivity(TeamSelectionActivity.class).setup();
		TeamSelectionActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.flPlayerList);

		// typing narrows the list
		((EditText) activity.findViewById(R.id.inputSearch)).setText("de ");
		idle();
		// "de " matches exactly two players, in this order.
		assertEquals("AB de Villiers;Quinton de Kock;", names(list));

		// the sort menu: SortPlayerActivity's answer sorts the list
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
		// The sort item starts SortPlayerActivity for a result; the recorded intent is started by
		// hand.
		Intent sort = shadowOf(activity).getNextStartedActivityForResult().intent;
		SortPlayerActivity sorter = start(SortPlayerActivity.class, sort);
		((RadioButton) sorter.findViewById(R.id.sortBat)).setChecked(true);
		click(sorter.findViewById(R.id.desc));
		// receiveResult passes the sorter's code and data to the screen's onActivityResult.
		shadowOf(activity).receiveResult(sort, shadowOf(sorter).getResultCode(), shadowOf(sorter).getResultIntent());
		Player first = (Player) list.getAdapter().getItem(0), second = (Player) list.getAdapter().getItem(1);
		assertEquals(56, list.getAdapter().getCount());
		// Bat rating, descending: the first player's rating is at least the second's, and all 56
		// remain.
		assertTrue(first.batRating >= second.batRating);

		// the filter menu: one country, the sort item hidden; All brings both back
		Menu menu = shadowOf(activity).getOptionsMenu();
		FilterCountryActivity filterer = openFilter(activity, "Scotland");
		// Scotland leaves these four players; the menu is rebuilt to read the sort item's
		// visibility, which is hidden while a country filter is active.
		assertEquals("Matthew Cross;Kyle Coetzer;Josh Davey;Richie Berrington;", names(list));
		activity.onCreateOptionsMenu(menu = new RoboMenu(activity));
		assertFalse(menu.findItem(R.id.sort).isVisible());
		// "All" restores the full list and shows the sort item again.
		openFilter(activity, "All");
		assertEquals(56, list.getAdapter().getCount());
		activity.onCreateOptionsMenu(menu = new RoboMenu(activity));
		assertTrue(menu.findItem(R.id.sort).isVisible());

		// Save, Sort and Filter ask for a place on the action bar
		activity.onCreateOptionsMenu(menu = new MenuBuilder(activity));
		for (int id : new int[] { R.id.save, R.id.sort, R.id.filter }) {
			// requestsActionButton is true for items that ask to be shown on the action bar rather
			// than in the overflow.
			assertTrue(((MenuItemImpl) menu.findItem(id)).requestsActionButton());
		}
	}

	/** Opens the filter from the activity's menu, taps the entry and hands its answer back. */
	static FilterCountryActivity openFilter(Activity activity, String entry) {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		FilterCountryActivity filterer = start(FilterCountryActivity.class, request);
		// FilterCountryActivity's only content is its ListView, the first child of the content
		// frame.
		ListView countries = (ListView) ((ViewGroup) filterer.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(countries).populateItems();
		for (int i = 0; i < countries.getAdapter().getCount(); i++) {
			// The entry is matched by its whole display name, so "All" is position 0; if nothing
			// matches, no result is set and the code stays RESULT_CANCELED.
			if (countries.getAdapter().getItem(i).equals(entry)) {
				// A null view works here because the listener reads only the position.
				countries.performItemClick(null, i, i);
			}
		}
		// idle lets the screen apply the filter before the caller reads the list.
		shadowOf(activity).receiveResult(request, shadowOf(filterer).getResultCode(), shadowOf(filterer).getResultIntent());
		idle();
		return filterer;
	}

	@Test
	public void teamsShowTheirPlayers() throws Exception {
		TeamActivity teams = start(TeamActivity.class);
		ListView list = (ListView) ((ViewGroup) teams.findViewById(android.R.id.content)).getChildAt(0);
		// There are 14 seeded teams, with Australia at position 1, and Australia's first player is
		// Haddin.
		assertEquals(14, list.getAdapter().getCount());
		assertEquals("Australia (Pool A)", list.getAdapter().getItem(1));
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity players = follow(teams);
		ListView playerList = (ListView) ((ViewGroup) players.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(playerList).populateItems();
		View haddin = playerList.getChildAt(0);
		assertEquals("Brad Haddin", ((TextView) haddin.findViewById(R.id.playerName)).getText().toString());
		assertEquals("Wicket Keeper", ((TextView) haddin.findViewById(R.id.roleName)).getText().toString());
		assertEquals("Right-hand bat", ((TextView) haddin.findViewById(R.id.batName)).getText().toString());
		// The batting-hand icon follows the player's hand: right for Haddin, left for Starc.
		assertEquals(R.drawable.bat_right, shadowOf(((ImageView) haddin.findViewById(R.id.batPhoto)).getDrawable()).getCreatedFromResId());
		View starc = playerList.getChildAt(2);
		assertEquals("Mitchell Starc", ((TextView) starc.findViewById(R.id.playerName)).getText().toString());
		assertEquals(R.drawable.bat_left, shadowOf(((ImageView) starc.findViewById(R.id.batPhoto)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void browseTheGrounds() throws Exception {
		MapActivity map = start(MapActivity.class);
		assertEquals("Adelaide Oval, Adelaide", text(map, R.id.auGroundText));
		// Swiping left at the first ground stays there, and swiping right twice then left moves
		// through the list one ground per swipe.
		click(map.findViewById(R.id.auSwipe_left));
		assertEquals("Adelaide Oval, Adelaide", text(map, R.id.auGroundText));
		click(map.findViewById(R.id.auSwipe_right));
		click(map.findViewById(R.id.auSwipe_right));
		assertEquals("Manuka Oval, Canberra", text(map, R.id.auGroundText));
		click(map.findViewById(R.id.auSwipe_left));
		assertEquals("The Gabba, Brisbane", text(map, R.id.auGroundText));
		// Eight swipes right from The Gabba pass the last ground, and the screen stays on Sydney.
		for (int i = 0; i < 8; i++) {
			click(map.findViewById(R.id.auSwipe_right));
		}
		assertEquals("Sydney Cricket Ground, Sydney", text(map, R.id.auGroundText));
		click(map.findViewById(R.id.auGroundDisplay));
		Intent schedule = shadowOf(map).getNextStartedActivity();
		// Tapping the shown ground starts a screen with location id 7 for it.
		assertEquals(7, schedule.getIntExtra(AppConst.LOCATION_ID, 0));

		// Selecting tab 1 runs TabbedActivity.onTabSelected, which swaps in the New Zealand
		// fragment.
		map.getSupportActionBar().selectTab(map.getSupportActionBar().getTabAt(1));
		idle();
		assertEquals("Eden Park, Auckland", text(map, R.id.nzGroundText));
		click(map.findViewById(R.id.nzSwipe_right));
		assertEquals("Hagley Oval, Christchurch", text(map, R.id.nzGroundText));
	}

	@Test
	public void rulesShow() {
		RuleActivity rules = start(RuleActivity.class);
		String text = ((TextView) rules.findViewById(R.id.ruleText)).getText().toString();
		// The rules text must name the limits that checkForRules enforces.
		assertTrue(text.contains("11 players") && text.contains("2 wicket keepers") && text.contains("10,000")
				&& text.contains("60 changes"));
	}

	// ------------------------------------------------------------------ the rules the screens rest on

	@Test
	public void checkForRulesRefusesAndAllows() {
		TeamSelectionActivity activity = teamSelection();
		StringBuffer message = new StringBuffer();
		assertTrue(activity.checkForRules("Joe Root", "Batsman", 0, 700, 100, message));
		// players is the screen's list of picked names; adding Joe Root makes the duplicate check
		// fire.
		activity.players.add("Joe Root");
		assertFalse(activity.checkForRules("Joe Root", "Batsman", 0, 700, 100, message = new StringBuffer()));
		assertEquals("You already have Joe Root selected!", message.toString());
		// A third keeper is refused when the count passed is 2, and allowed when it is 1.
		assertFalse(activity.checkForRules("Jos Buttler", "Wicket Keeper", 2, 700, 0, message = new StringBuffer()));
		assertEquals("You cannot have more than 2 wicket keepers in your team!", message.toString());
		assertTrue(activity.checkForRules("Jos Buttler", "Wicket Keeper", 1, 700, 0, new StringBuffer()));
		// The next two calls sit at the 10,000 line: 9500 + 400 + 101 is refused, while 9500 + 400
		// + 100 passes.
		activity.iTotalScore = 9500;
		assertFalse(activity.checkForRules("Jos Buttler", "Wicket Keeper", 1, 400, 101, message = new StringBuffer()));
		assertEquals("You cannot exceed the limit of 10,000 points while selecting your team!", message.toString());
		assertTrue(activity.checkForRules("Moeen Ali", "All Rounder", 0, 400, 100, new StringBuffer()));
	}

	@Test
	public void theCupIsOverWithTheSeedsOwnDates() {
		// Without cupIsOn the seed's own dates apply, and picks are refused with the cup-over
		// message before any other rule.
		TeamSelectionActivity activity = start(TeamSelectionActivity.class);
		StringBuffer message = new StringBuffer();
		assertFalse(activity.checkForRules("Joe Root", "Batsman", 0, 700, 100, message));
		assertEquals("Well the cup is over! Will come back next time!", message.toString());
		assertFalse(activity.checkForRules("Jos Buttler", "Wicket Keeper", 0, 700, 0, new StringBuffer()));
	}

	@Test
	public void seedAndQueries() {
		DBHelper db = new DBHelper(start(MainActivity.class));
		// Seed counts: 14 teams, 7 in Pool A, 7 Australian grounds and 49 scheduled matches.
		assertEquals(14, db.getAllTeams().size());
		assertEquals(7, db.getAllTeamsInPoolA().size());
		assertEquals(7, db.getAustralianGrounds().size());
		assertEquals("Westpac Stadium, Wellington", db.getNZGrounds().get(6).name);
		assertEquals(49, db.getSchedule().size());

		// Sorting by bowling rating in ascending order gives ratings that never fall.
		List<Player> byBall = db.getAllPlayers("bowling_rating", "asc");
		for (int i = 1; i < byBall.size(); i++) {
			assertTrue(byBall.get(i - 1).ballRating <= byBall.get(i).ballRating);
		}
		// The name search matches "al h" inside "Shakib Al Hasan" regardless of case.
		assertEquals("Shakib Al Hasan", db.getAllPlayers("al h").get(0).name);
		for (Player player : db.getAllPlayersOfACountry("nz")) {
			assertEquals("nz", player.countryCode);
		}
		// The country filter returns only "nz" players, and four of them.
		assertEquals(4, db.getAllPlayersOfACountry("nz").size());
	}

	@Test
	public void teamSelectionAdapterSorts() {
		DBHelper db = new DBHelper(start(MainActivity.class));
		// The adapter takes the display labels for sort field and order, the same strings that
		// SortPlayerActivity returns.
		TeamSelectionAdapter byTotalAsc = new TeamSelectionAdapter(db, "Total rating", "ascending");
		TeamSelectionAdapter byTotalDesc = new TeamSelectionAdapter(db, "Total rating", "descending");
		TeamSelectionAdapter byBall = new TeamSelectionAdapter(db, "Ball rating", "descending");
		int n = byTotalAsc.getCount();
		for (int i = 1; i < n; i++) {
			assertTrue(((Player) byTotalAsc.getItem(i - 1)).totalRating <= ((Player) byTotalAsc.getItem(i)).totalRating);
			assertTrue(((Player) byTotalDesc.getItem(i - 1)).totalRating >= ((Player) byTotalDesc.getItem(i)).totalRating);
			assertTrue(((Player) byBall.getItem(i - 1)).ballRating >= ((Player) byBall.getItem(i)).ballRating);
		}
	}

	@Test
	public void sortPlayerActivityAnswersTheChoice() {
		SortPlayerActivity sorter = start(SortPlayerActivity.class);
		click(sorter.findViewById(R.id.asc));
		assertEquals(Activity.RESULT_OK, shadowOf(sorter).getResultCode());
		// With no radio button changed, the sort field is "Total rating", and the ascending button
		// answers "ascending".
		assertEquals("Total rating", shadowOf(sorter).getResultIntent().getStringExtra("SORT_BY"));
		assertEquals("ascending", shadowOf(sorter).getResultIntent().getStringExtra("SORT_ORDER"));
		sorter = start(SortPlayerActivity.class);
		((RadioButton) sorter.findViewById(R.id.sortBall)).setChecked(true);
		click(sorter.findViewById(R.id.desc));
		assertEquals("Ball rating", shadowOf(sorter).getResultIntent().getStringExtra("SORT_BY"));
		assertEquals("descending", shadowOf(sorter).getResultIntent().getStringExtra("SORT_ORDER"));
	}
}
