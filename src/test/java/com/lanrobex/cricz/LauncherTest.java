/*
 * Checks the launcher's navigation and that each screen can start. A link click records a started
 * intent, which follow() turns into a running activity whose class is compared. The fantasy-league
 * link is tried both before and after a user is stored locally. The remaining screens are started
 * directly, with the extras that the parameterised ones read.
 */
package com.lanrobex.cricz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanrobex.cricz.util.AppConst;
import com.lanrobex.cricz.util.DBHelper;

import org.junit.Test;

public class LauncherTest extends AppTest {

	@Test
	public void eachLinkOpensItsScreen() throws Exception {
		MainActivity main = start(MainActivity.class);
		// links and screens are parallel arrays: the link at index i must open the screen at index
		// i.
		int[] links = { R.id.linkSchedule, R.id.linkPoints, R.id.linkTeamTrends, R.id.linkPlayerTrends, R.id.linkGrounds, R.id.linkTeams };
		Class<?>[] screens = { ScheduleActivity.class, PointActivity.class, CountryTrendActivity.class, PlayerTrendActivity.class,
				MapActivity.class, TeamActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(main.findViewById(links[i]));
			// follow takes the next recorded intent off the queue, so each iteration sees only the
			// activity its own click started.
			Activity screen = follow(main);
			assertEquals(screens[i], screen.getClass());
		}
	}

	@Test
	public void fantasyLeagueLogsInFirstThenGoesHome() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.linkFantasyLeague));
		assertEquals(LoginActivity.class, follow(main).getClass());
		// Storing a user in the local database is what switches the same link from LoginActivity
		// to FLMainActivity.
		new DBHelper(main).addUser("alice", "secret");
		click(main.findViewById(R.id.linkFantasyLeague));
		assertEquals(FLMainActivity.class, follow(main).getClass());
	}

	@Test
	public void everyOtherScreenOpens() throws Exception {
		Class<?>[] plain = { RegisterActivity.class, RuleActivity.class, FLOverallScoreActivity.class, FilterCountryActivity.class,
				TeamSelectionActivity.class, SortPlayerActivity.class, MyScoreActivity.class, LeaderBoardActivity.class,
				AustralianGroundActivity.class, NZGroundActivity.class };
		for (Class<?> screen : plain) {
			assertNotNull(start(screen.asSubclass(Activity.class)));
		}
		// The tweet-count screens need interval and country-code extras; the player one reuses
		// this intent and adds a name and a player id.
		Intent intent = new Intent().putExtra("interval", "1day").putExtra("code", "au");
		assertNotNull(start(TweetCountActivity.class, intent));
		intent.putExtra("name", "Brad Haddin").putExtra("playerId", 5);
		assertNotNull(start(PlayerTweetCountActivity.class, intent));
		assertNotNull(start(IndivMatchActivity.class, new Intent().putExtra(AppConst.MATCH_ID, 1)));
		assertNotNull(start(PlayerActivity.class, new Intent().putExtra(AppConst.TEAM_ID, 2)));
	}
}
