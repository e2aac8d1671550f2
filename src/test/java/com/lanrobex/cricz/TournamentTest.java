/*
 * Robolectric tests that open the app's schedule, ground map, points table, team and player trend
 * lists and tweet count charts through helpers inherited from AppTest, then check list sizes,
 * titles, row contents and chart data. The charts are inspected without drawing them: field, chart
 * and chartLabels read private fields of the chart view and its renderer by reflection, and
 * assertChartRisesAndFalls compares the series against the renderer's y maximum. Several tests
 * change the default time zone, and restore puts the zone back after each test.
 */
package com.lanrobex.cricz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrobex.cricz.model.Match;
import com.lanrobex.cricz.model.Player;
import com.lanrobex.cricz.model.Team;
import com.lanrobex.cricz.util.AppConst;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TimeZone;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Schedule, points table and trends, through the stand-in server. */
public class TournamentTest extends AppTest {
	/**
	 * JUnit builds a new instance for each test, so this holds the zone from before that test
	 * changed it, and restore() can undo any setDefault call.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	/**
	 * The tests look the list up again after every click, so each assertion reads whichever list
	 * and adapter the view holds at that moment.
	 */
	static ListView scheduleList(Activity schedule) {
		return (ListView) schedule.findViewById(R.id.scheduleList);
	}

	/**
	 * This works only while the adapter's items are Match objects; any other item throws
	 * ClassCastException.
	 */
	static Match match(ListView list, int position) {
		return (Match) list.getAdapter().getItem(position);
	}

	@Test
	public void schedule() throws Exception {
		// Start dates are formatted in this zone, which the exact text of the first match below
		// relies on.
		TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.linkSchedule));
		ScheduleActivity schedule = (ScheduleActivity) follow(main);
		ListView list = scheduleList(schedule);
		// 49 is the sum of the tab counts checked below: 21 + 21 + 4 + 2 + 1.
		assertEquals(49, list.getAdapter().getCount());
		assertEquals("Feb 14,2015 09:00 AM", match(list, 0).startDate);

		// The three arrays are read at the same index; the last tab, all, must bring back all 49
		// matches after the filtered tabs.
		int[] tabs = { R.id.poolA, R.id.poolB, R.id.quarterFinal, R.id.semiFinal, R.id.tournamentFinal, R.id.all };
		int[] counts = { 21, 21, 4, 2, 1, 49 };
		String[] titles = { "Schedule - Pool A", "Schedule - Pool B", "Schedule - Quarter Final", "Schedule - Semi Final",
				"Schedule - Final", "Schedule" };
		for (int i = 0; i < tabs.length; i++) {
			click(schedule.findViewById(tabs[i]));
			list = scheduleList(schedule);
			assertEquals(counts[i], list.getAdapter().getCount());
			assertEquals(titles[i], schedule.getTitle().toString());
		}
		click(schedule.findViewById(R.id.poolB));
		// Position 20 is the last of Pool B's 21 rows.
		assertEquals("Pool B", match(scheduleList(schedule), 20).pool);
		click(schedule.findViewById(R.id.semiFinal));
		// Position 1 is the second of the 2 semi-finals.
		assertEquals("Semi Final", match(scheduleList(schedule), 1).stage);

		click(schedule.findViewById(R.id.zimbabwe));
		list = scheduleList(schedule);
		assertEquals("Schedule - Zimbabwe", schedule.getTitle().toString());
		assertEquals(6, list.getAdapter().getCount());
		// Each of Zimbabwe's 6 rows must have "zw" as team A or team B.
		for (int i = 0; i < 6; i++) {
			assertTrue("zw".equals(match(list, i).teamACode) || "zw".equals(match(list, i).teamBCode));
		}

		// India's cell and rows show its flag
		assertTrue(((ViewGroup) schedule.findViewById(R.id.india)).getChildAt(0) instanceof ImageView);
		click(schedule.findViewById(R.id.india));
		list = scheduleList(schedule);
		// Without populateItems the list has no child views in the test, and getChildAt(0) would
		// return null.
		shadowOf(list).populateItems();
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.teamAFlag)).getDrawable());
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.teamBFlag)).getDrawable());
	}

	@Test
	public void scheduleOfAGround() throws Exception {
		MapActivity map = start(MapActivity.class);
		// The two right swipes must reach Manuka Oval; the text check confirms that before the
		// ground is clicked.
		click(map.findViewById(R.id.auSwipe_right));
		click(map.findViewById(R.id.auSwipe_right));
		assertEquals("Manuka Oval, Canberra", text(map, R.id.auGroundText));
		click(map.findViewById(R.id.auGroundDisplay));
		ListView list = scheduleList(follow(map));
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals("Manuka Oval, Canberra, Australia", match(list, i).location);
		}
	}

	@Test
	public void pointsTable() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.linkPoints));
		Activity points = follow(main);
		// Each country's played-count view is found by resource name, for example code "nz" gives
		// the id nz_m, and each must show 6.
		for (String code : AppConst.countryCodeMap.keySet()) {
			assertEquals("6", text(points, points.getResources().getIdentifier(code + "_m", "id", points.getPackageName())));
		}
		assertEquals("12.0", text(points, R.id.nz_pts));
		assertEquals("9.0", text(points, R.id.au_pts));
		assertEquals("1", text(points, R.id.au_nr));
		assertEquals("0", text(points, R.id.ae_w));
		// Text that is not a number throws NumberFormatException here and fails the test.
		assertTrue(Double.parseDouble(text(points, R.id.in_nrr)) > 0);
	}

	@Test
	public void pointsTableWithTheServerDown() throws Exception {
		serverDown();
		start(PointActivity.class);
		assertEquals("Failed to retrieve point", dialogMessage());
	}

	@Test
	public void teamTrends() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.linkTeamTrends));
		CountryTrendActivity trends = (CountryTrendActivity) follow(main);
		ListView list = (ListView) trends.findViewById(R.id.teamsTrendingList);
		// The shares of all listed teams must add up to 100, within 0.1 to allow for each share
		// being rounded to two places.
		double share = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			share += ((Team) list.getAdapter().getItem(i)).trendPercentage;
		}
		assertEquals(100, share, 0.1);
		// Tab index 2 leads to the "Last 3 days" interval checked on the next screen; in
		// playerTrends, index 1 leads to "Last 1 day".
		trends.getSupportActionBar().selectTab(trends.getSupportActionBar().getTabAt(2));
		idle();
		list = (ListView) trends.findViewById(R.id.teamsTrendingList);
		shadowOf(list).populateItems();
		Team first = (Team) list.getAdapter().getItem(0);
		// The row shows the share followed by a percent sign, so a share of 12.5 must read
		// "12.5%".
		assertEquals(first.trendPercentage + "%", ((TextView) list.getChildAt(0).findViewById(R.id.trendPercent)).getText().toString());

		click(list.getChildAt(0));
		TweetCountActivity tweets = (TweetCountActivity) follow(trends);
		assertEquals("Last 3 days", text(tweets, R.id.interval));
		assertEquals(first.name, text(tweets, R.id.teamName));
		assertTrue(chartLabels(tweets).size() > 0);
		assertChartRisesAndFalls(tweets);
		// The settings menu item must start MapActivity.
		tweets.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(MapActivity.class.getName(), shadowOf(tweets).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * getDeclaredField looks only at the object's own class, not its superclasses, so the field
	 * must be declared on the runtime class or NoSuchFieldException is thrown; setAccessible
	 * allows reading private fields.
	 */
	static Object field(Object of, String name) throws Exception {
		Field field = of.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	static View chart(Activity activity) {
		// The chart view is taken as the first child of the chart layout.
		return ((LinearLayout) activity.findViewById(R.id.chart)).getChildAt(0);
	}

	/** The text labels under the chart's x axis. */
	@SuppressWarnings("unchecked")
	static Map<Double, String> chartLabels(Activity activity) throws Exception {
		// The map's keys are x positions and its values are the label text, so the key 0.0 is the
		// label under the first point.
		return (Map<Double, String>) field(field(chart(activity), "renderer"), "xTextLabels");
	}

	/** The chart's counts reach half of its y axis and rise and fall by a tenth of it at least. */
	static void assertChartRisesAndFalls(Activity activity) throws Exception {
		// Only the first series is checked.
		XYSeries series = ((XYMultipleSeriesDataset) field(chart(activity), "dataset")).getSeries().get(0);
		// low starts at the axis top and high at 0, so every point can only lower low or raise
		// high. For example, with top 100 and counts between 20 and 60, high 60 reaches 50 and the
		// rise of 40 exceeds 10; an empty series leaves high at 0 and fails.
		double top = (Double) field(field(chart(activity), "renderer"), "yAxisMax"), low = top, high = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			low = Math.min(low, series.getY(i));
			high = Math.max(high, series.getY(i));
		}
		assertTrue(high >= top / 2 && high - low >= top / 10);
	}

	@Test
	public void chartLabelsAreLocalTime() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		answerAllWith("{\"count\":[{\"min_create_dt\":\"2015-03-29 10:01:00\",\"max_create_dt\":\"2015-03-29 10:59:00\",\"occurrences\":7}]}");
		Intent intent = new Intent().putExtra("interval", "4hrs").putExtra("code", "in");
		// "16:29" matches max_create_dt 10:59 read as UTC plus Kolkata's offset of 5 hours 30
		// minutes; the newline splits the label into a date line and a time line.
		assertEquals("03-29\n16:29", chartLabels(start(TweetCountActivity.class, intent)).get(0.0));
		// The same intent is reused with the player extras added, and the player chart must give
		// the same label.
		intent.putExtra("name", "Virat Kohli").putExtra("playerId", 30);
		PlayerTweetCountActivity player = start(PlayerTweetCountActivity.class, intent);
		assertEquals("03-29\n16:29", chartLabels(player).get(0.0));
		assertEquals("Last 4 hrs", text(player, R.id.interval));
		assertEquals("Virat Kohli", text(player, R.id.playerName));
	}

	@Test
	public void leavingAChartWhileItLoadsClosesItsDialog() {
		// The executor runs nothing, so the chart's loading work never finishes and its dialog
		// stays on screen.
		ShadowPausedAsyncTask.overrideExecutor(request -> { });
		ActivityController<TweetCountActivity> chart = Robolectric.buildActivity(TweetCountActivity.class,
				new Intent().putExtra("interval", "4hrs").putExtra("code", "in")).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// After pause, stop and destroy, the dialog must no longer be showing.
		chart.pause().stop().destroy();
		assertFalse(loading.isShowing());
		// This intent has no playerId extra.
		ActivityController<PlayerTweetCountActivity> playerChart = Robolectric.buildActivity(PlayerTweetCountActivity.class,
				new Intent().putExtra("interval", "4hrs").putExtra("code", "in").putExtra("name", "Virat Kohli")).setup();
		loading = ShadowDialog.getLatestDialog();
		playerChart.pause().stop().destroy();
		assertFalse(loading.isShowing());
	}

	@Test
	public void playerTrends() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.linkPlayerTrends));
		PlayerTrendActivity trends = (PlayerTrendActivity) follow(main);
		trends.getSupportActionBar().selectTab(trends.getSupportActionBar().getTabAt(1));
		idle();
		ListView list = (ListView) trends.findViewById(R.id.playersTrendingList);
		shadowOf(list).populateItems();
		Player first = (Player) list.getAdapter().getItem(0);
		assertTrue(first.trendPercentage > 0);
		click(list.getChildAt(0));
		PlayerTweetCountActivity tweets = (PlayerTweetCountActivity) follow(trends);
		assertEquals("Last 1 day", text(tweets, R.id.interval));
		assertEquals(first.name, text(tweets, R.id.playerName));
		assertTrue(chartLabels(tweets).size() > 0);
		assertChartRisesAndFalls(tweets);
	}

	@Test
	public void sharesRoundHalfUpAndAZeroTotalGivesZero() throws Exception {
		// One count out of a total of 800 is 0.125 percent, which must be stored as exactly 0.13,
		// so halves round up at two places.
		answerAllWith("{\"total\":[{\"totalCount\":800}],\"teams\":[{\"code\":\"au\",\"name\":\"Australia\",\"count\":1}],"
				+ "\"players\":[{\"entity_id\":5,\"code\":\"au\",\"name\":\"Brad Haddin\",\"count\":1}]}");
		CountryTrendActivity teams = start(CountryTrendActivity.class);
		assertEquals(0.13, ((Team) ((ListView) teams.findViewById(R.id.teamsTrendingList)).getAdapter().getItem(0)).trendPercentage, 0);
		PlayerTrendActivity players = start(PlayerTrendActivity.class);
		assertEquals(0.13, ((Player) ((ListView) players.findViewById(R.id.playersTrendingList)).getAdapter().getItem(0)).trendPercentage, 0);

		fixed.stop(0);
		// In double arithmetic 0 divided by 0 gives NaN, so asserting exactly 0.0 checks that a
		// zero total is handled on its own.
		answerAllWith("{\"total\":[{\"totalCount\":0}],\"teams\":[{\"code\":\"au\",\"name\":\"Australia\",\"count\":0}],"
				+ "\"players\":[{\"entity_id\":5,\"code\":\"au\",\"name\":\"Brad Haddin\",\"count\":0}]}");
		teams = start(CountryTrendActivity.class);
		assertEquals(0.0, ((Team) ((ListView) teams.findViewById(R.id.teamsTrendingList)).getAdapter().getItem(0)).trendPercentage, 0);
		players = start(PlayerTrendActivity.class);
		assertEquals(0.0, ((Player) ((ListView) players.findViewById(R.id.playersTrendingList)).getAdapter().getItem(0)).trendPercentage, 0);
	}
}
