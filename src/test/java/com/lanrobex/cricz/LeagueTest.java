/*
 * Exercises the fantasy league end to end: registration, login, overall ratings, saving an eleven
 * with change counting, scores and the leaderboard. The local server is reached as the HTTP proxy.
 * Helpers register users straight through the web service and store them in the device database,
 * so tests can start past the login screen. Several tests seed the server with direct saveteam
 * calls and move the local schedule dates, so that the screens see a chosen match and change
 * count.
 */
package com.lanrobex.cricz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrobex.cricz.model.OverAllFLRanking;
import com.lanrobex.cricz.model.User;
import com.lanrobex.cricz.util.DBHelper;
import com.lanrobex.cricz.util.WebServiceUtil;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** The fantasy league, through the stand-in server. */
public class LeagueTest extends AppTest {

	/**
	 * Eleven names that a save accepts together; the order matters, because the first is expected
	 * in slot 1 as a wicket keeper and the last in slot 11.
	 */
	static final String[] ELEVEN = { "Brad Haddin", "Steven Smith", "Mitchell Starc", "Glenn Maxwell", "Joe Root", "Moeen Ali",
			"Trent Boult", "Kyle Coetzer", "Josh Davey", "Tamim Iqbal", "Rubel Hossain" };

	/**
	 * Returns the integer "result" of the service's JSON answer; login gives 1 for a known name
	 * and password and -1 for an unknown name, as the tests below rely on.
	 */
	static int call(String url) throws Exception {
		return WebServiceUtil.requestWebService(url).getInt("result");
	}

	/** A user known to the server and stored on this device. */
	static String loggedIn(Activity context) throws Exception {
		// newUser keeps names distinct across tests that share one server.
		String name = newUser();
		call("http://fantasy-league.example/register.php?uid=" + name + "&pwd=pw");
		// The local copy is what makes the launcher link open FLMainActivity instead of
		// LoginActivity.
		new DBHelper(context).addUser(name, "pw");
		return name;
	}

	static void fill(EditText field, String text) {
		field.setText(text);
	}

	@Test
	public void register() throws Exception {
		// The name contains a space, which goes out as %20 through WebServiceUtil.
		String name = "new " + newUser();
		RegisterActivity register = start(RegisterActivity.class);
		// Surrounding whitespace must be trimmed: " pw1\t" registers as pw1, and the name is
		// stored without its trailing space, as the two asserts below check.
		fill((EditText) register.findViewById(R.id.reg_user), name + " ");
		fill((EditText) register.findViewById(R.id.reg_password), " pw1\t");
		click(register.findViewById(R.id.btnRegister));
		assertEquals(FLMainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals(name, new DBHelper(register).getUserName());
		assertEquals(1, call("http://fantasy-league.example/login.php?uid=" + name + "&pwd=pw1"));

		// A second registration under the same name is refused with the duplicate-name dialog.
		RegisterActivity again = start(RegisterActivity.class);
		fill((EditText) again.findViewById(R.id.reg_user), name);
		fill((EditText) again.findViewById(R.id.reg_password), "other");
		click(again.findViewById(R.id.btnRegister));
		assertEquals("User name already exists! Please select another name!", dialogMessage());
	}

	@Test
	public void blankOrOddInputShowsTheRulesAndSendsNothing() throws Exception {
		// The "!" breaks the input rules, so the screen refuses before contacting the server; the
		// -1 login shows that no account was made. The "!" is sent as %21 by hand, because
		// WebServiceUtil encodes only spaces.
		String odd = newUser() + "!";
		RegisterActivity register = start(RegisterActivity.class);
		fill((EditText) register.findViewById(R.id.reg_user), odd);
		fill((EditText) register.findViewById(R.id.reg_password), "pw");
		click(register.findViewById(R.id.btnRegister));
		assertTrue(dialogMessage().startsWith("User Name/Password can neither be blank"));
		assertEquals(-1, call("http://fantasy-league.example/login.php?uid=" + odd.replace("!", "%21") + "&pwd=pw"));

		LoginActivity login = start(LoginActivity.class);
		// The password is left blank, which takes the same refusal path.
		fill((EditText) login.findViewById(R.id.log_user), "someone");
		click(login.findViewById(R.id.btnLogin));
		assertTrue(dialogMessage().startsWith("User Name/Password can neither be blank"));
		// A refused login starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void logIn() throws Exception {
		String name = newUser();
		call("http://fantasy-league.example/register.php?uid=" + name + "&pwd=right");
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.linkFantasyLeague));
		// With no user stored locally, the launcher link leads to the login screen.
		LoginActivity login = (LoginActivity) follow(main);
		fill((EditText) login.findViewById(R.id.log_user), name);
		fill((EditText) login.findViewById(R.id.log_password), "wrong");
		click(login.findViewById(R.id.btnLogin));
		// A wrong password gets the same message as an unknown name.
		assertEquals("User name doesn't exists! Please register first!", dialogMessage());

		// Spaces around the name are trimmed before the login is sent.
		fill((EditText) login.findViewById(R.id.log_user), " " + name + " ");
		fill((EditText) login.findViewById(R.id.log_password), "right");
		click(login.findViewById(R.id.btnLogin));
		assertEquals(FLMainActivity.class, follow(login).getClass());
		// A successful login stores the user, so the launcher link now skips the login screen.
		click(main.findViewById(R.id.linkFantasyLeague));
		assertEquals(FLMainActivity.class, follow(main).getClass());
	}

	@Test
	public void theServerDownIsShownAsAnError() throws Exception {
		// serverDown points the proxy at a closed port, so every connection fails; both screens
		// must show the connectivity dialog.
		serverDown();
		LoginActivity login = start(LoginActivity.class);
		fill((EditText) login.findViewById(R.id.log_user), "someone");
		fill((EditText) login.findViewById(R.id.log_password), "pw");
		click(login.findViewById(R.id.btnLogin));
		assertEquals("Unknown error! Please check your connectivity!", dialogMessage());

		MyScoreActivity myScore = start(MyScoreActivity.class);
		assertEquals("Unknown error! Please check your connectivity!", dialogMessage());
		// The title gets its "My Score - " prefix only after a successful load.
		assertFalse(myScore.getTitle().toString().startsWith("My Score - "));
	}

	@Test
	public void overallRatings() throws Exception {
		FLMainActivity home = start(FLMainActivity.class);
		click(home.findViewById(R.id.flScore));
		FLOverallScoreActivity ratings = (FLOverallScoreActivity) follow(home);
		ListView list = (ListView) ratings.findViewById(R.id.flOverAllPlayerList);
		// The list holds the 56 seeded players, highest score first.
		assertEquals(56, list.getAdapter().getCount());
		OverAllFLRanking top = (OverAllFLRanking) list.getAdapter().getItem(0), next = (OverAllFLRanking) list.getAdapter().getItem(1);
		assertTrue(top.score >= next.score);

		// The search keeps names containing the text: "de V" leaves only AB de Villiers, and a
		// blank search restores all 56.
		fill((EditText) ratings.findViewById(R.id.inputOverAllSearch), "de V");
		click(ratings.findViewById(R.id.overAllSearchButton));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("AB de Villiers", ((OverAllFLRanking) list.getAdapter().getItem(0)).name);
		fill((EditText) ratings.findViewById(R.id.inputOverAllSearch), " ");
		click(ratings.findViewById(R.id.overAllSearchButton));
		assertEquals(56, list.getAdapter().getCount());

		// The Zimbabwe filter leaves four players, and every one carries code "zw".
		LocalDataTest.openFilter(ratings, "Zimbabwe");
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("zw", ((OverAllFLRanking) list.getAdapter().getItem(3)).countryCode);
	}

	@Test
	public void saveAndReloadThePlayingEleven() throws Exception {
		MainActivity main = start(MainActivity.class);
		String name = loggedIn(main);
		TeamSelectionActivity selection = LocalDataTest.teamSelection();
		// Ten picks followed by a save trip the eleven-player rule.
		for (int i = 0; i < 10; i++) {
			LocalDataTest.pick(selection, ELEVEN[i]);
		}
		selection.onOptionsItemSelected(new RoboMenuItem(R.id.save));
		assertEquals("You need to select 11 players first!", dialogMessage());
		LocalDataTest.pick(selection, ELEVEN[10]);
		selection.onOptionsItemSelected(new RoboMenuItem(R.id.save));
		// idle lets the save's work and its dialog run before the checks.
		idle();
		assertEquals("Your team has been saved successfully!", dialogMessage());
		// The first save of a team counts no changes: "0/60".
		assertEquals("0/60", text(selection, R.id.totalChangesFinal));

		// A fresh screen reloads the saved eleven in slot order, with the same total score.
		TeamSelectionActivity reloaded = start(TeamSelectionActivity.class);
		assertEquals("Brad Haddin(WK)", text(reloaded, R.id.flTxt1));
		assertEquals("Rubel Hossain", text(reloaded, R.id.flTxt11));
		assertEquals(text(selection, R.id.totalScore), text(reloaded, R.id.totalScore));

		// one player swapped is one change, from the second match on
		reloaded.remove(reloaded.findViewById(R.id.lnLayout11));
		// Confirms the removal dialog, which empties slot 11.
		answer(android.content.DialogInterface.BUTTON_POSITIVE);
		LocalDataTest.pick(reloaded, "Nawroz Mangal");
		// This save fails on the closed port; restoring the shared server's port lets the same
		// save go through next.
		serverDown();
		reloaded.onOptionsItemSelected(new RoboMenuItem(R.id.save));
		idle();
		assertEquals("Unknown error! Please check your connectivity!", dialogMessage());
		System.setProperty("http.proxyPort", String.valueOf(port));
		reloaded.onOptionsItemSelected(new RoboMenuItem(R.id.save));
		idle();
		// One swapped player counts as one change, both on screen and in the server's totC record.
		assertEquals("1/60", text(reloaded, R.id.totalChangesFinal));
		assertEquals(1, WebServiceUtil.requestWebService("http://fantasy-league.example/getteam.php?uname=" + name)
				.getJSONArray("totC").getJSONObject(0).getInt("totalChanges"));
	}

	@Test
	public void changesAreNotCountedInTheFirstMatchAndCappedAtSixty() throws Exception {
		MainActivity main = start(MainActivity.class);
		String name = loggedIn(main);
		// every match still to come: the first match's team
		new DBHelper(main).getWritableDatabase().execSQL("update schedule set startDate = datetime('now', id || ' days')");
		// Eleven player ids saved straight to the server as this user's team for match 1, before
		// the screen loads them.
		String ids = "5,6,7,8,13,14,16,17,18,22,23";
		call("http://fantasy-league.example/saveteam.php?uname=" + name + "&mId=1&changes=0&totalCh=0&batP=1&ballP=1&totalP=2&players=" + ids);
		TeamSelectionActivity selection = start(TeamSelectionActivity.class);
		selection.remove(selection.findViewById(R.id.lnLayout11));
		answer(android.content.DialogInterface.BUTTON_POSITIVE);
		LocalDataTest.pick(selection, "Nawroz Mangal");
		selection.onOptionsItemSelected(new RoboMenuItem(R.id.save));
		idle();
		// With every match still ahead, the swap belongs to the first match's team and costs
		// nothing: still "0/60".
		assertEquals("0/60", text(selection, R.id.totalChangesFinal));

		// at 60 changes in the second match: a save with no swap goes through, one swap is refused
		LocalDataTest.cupIsOn(main);
		// totalCh=60 puts the user at the cap before the screen opens.
		call("http://fantasy-league.example/saveteam.php?uname=" + name + "&mId=1&changes=0&totalCh=60&batP=1&ballP=1&totalP=2&players=" + ids);
		TeamSelectionActivity atSixty = start(TeamSelectionActivity.class);
		// Saving the unchanged team at the cap still succeeds.
		atSixty.onOptionsItemSelected(new RoboMenuItem(R.id.save));
		idle();
		assertEquals("Your team has been saved successfully!", dialogMessage());
		atSixty.remove(atSixty.findViewById(R.id.lnLayout11));
		answer(android.content.DialogInterface.BUTTON_POSITIVE);
		LocalDataTest.pick(atSixty, "Nawroz Mangal");
		atSixty.onOptionsItemSelected(new RoboMenuItem(R.id.save));
		idle();
		// A single swap at 60 changes is refused, and both the screen and the server stay at 60.
		assertEquals("You have exceeded the limit of changes you can make!", dialogMessage());
		assertEquals("60/60", text(atSixty, R.id.totalChangesFinal));
		assertEquals(60, WebServiceUtil.requestWebService("http://fantasy-league.example/getteam.php?uname=" + name)
				.getJSONArray("totC").getJSONObject(0).getInt("totalChanges"));
	}

	@Test
	public void myScoreAndAMatchsEleven() throws Exception {
		MainActivity main = start(MainActivity.class);
		String name = loggedIn(main);
		// Brad Haddin (5) and Steven Smith (6) of Australia, and nine players of other teams
		call("http://fantasy-league.example/saveteam.php?uname=" + name
				+ "&mId=2&changes=0&totalCh=0&batP=1&ballP=1&totalP=2&players=5,6,1,9,13,17,21,25,29,33,37");
		FLMainActivity home = start(FLMainActivity.class);
		click(home.findViewById(R.id.flMyScore));
		MyScoreActivity myScore = (MyScoreActivity) follow(home);
		ListView list = (ListView) myScore.findViewById(R.id.scoreList);
		// The list has 48 rows of server data, and the title's number must equal the sum of their
		// scores.
		assertEquals(48, list.getAdapter().getCount());
		int total = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			total += ((com.lanrobex.cricz.model.Score) list.getAdapter().getItem(i)).score;
		}
		assertEquals("My Score - " + total, myScore.getTitle().toString());

		// populateItems creates the row views, so the first row's button can be clicked.
		shadowOf(list).populateItems();
		click(list.getChildAt(0).findViewById(R.id.matchWiseScore));
		Intent next = shadowOf(myScore).getNextStartedActivity();
		// The first row opens match 2, the match whose team was saved above.
		assertEquals(2, next.getIntExtra("MATCH_ID", 0));
		IndivMatchActivity match = start(IndivMatchActivity.class, next);
		ListView eleven = (ListView) match.findViewById(R.id.flIndivMatchPlayerList);
		assertEquals(11, eleven.getAdapter().getCount());
		int sum = 0;
		for (int i = 0; i < 11; i++) {
			sum += ((OverAllFLRanking) eleven.getAdapter().getItem(i)).score;
		}
		// A match row's score equals the sum of its eleven players' scores, with Brad Haddin
		// listed first.
		assertEquals(((com.lanrobex.cricz.model.Score) list.getAdapter().getItem(0)).score, sum);
		assertEquals("Brad Haddin", ((OverAllFLRanking) eleven.getAdapter().getItem(0)).name);
	}

	@Test
	public void aMatchsElevenWithASlotNotFilled() throws Exception {
		// A fixed answer fills player2 and leaves player3 an empty array, with no other slots;
		// only filled slots become rows, so exactly one remains.
		answerAllWith("{\"player2\":[{\"score\":12,\"name\":\"Steven Smith\",\"code\":\"au\"}],\"player3\":[]}");
		IndivMatchActivity match = start(IndivMatchActivity.class, new Intent().putExtra("MATCH_ID", 2));
		ListView eleven = (ListView) match.findViewById(R.id.flIndivMatchPlayerList);
		assertEquals(1, eleven.getAdapter().getCount());
		assertEquals("Steven Smith", ((OverAllFLRanking) eleven.getAdapter().getItem(0)).name);
	}

	@Test
	public void leaderboard() throws Exception {
		MainActivity main = start(MainActivity.class);
		String name = loggedIn(main);
		// totalCh=3 must appear on the board as "Sub: 3 / 60".
		call("http://fantasy-league.example/saveteam.php?uname=" + name
				+ "&mId=1&changes=0&totalCh=3&batP=1&ballP=1&totalP=2&players=5,6,7,8,13,14,16,17,18,22,23");
		FLMainActivity home = start(FLMainActivity.class);
		click(home.findViewById(R.id.leaderBoard));
		LeaderBoardActivity board = (LeaderBoardActivity) follow(home);
		ListView list = (ListView) board.findViewById(R.id.leaderBoardList);
		int rank = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			User user = (User) list.getAdapter().getItem(i);
			// Ranks run 1, 2, 3… in list order, and scores never rise down the list.
			assertEquals(i + 1, user.rank);
			if (i > 0) {
				assertTrue(((User) list.getAdapter().getItem(i - 1)).score >= user.score);
			}
			if (user.name.equals(name)) {
				rank = user.rank;
				assertEquals(user.score + "", text(board, R.id.ldMyScoreText));
			}
		}
		// The new user must appear on the board, and the header shows the same rank and score as
		// that user's row.
		assertTrue(rank > 0);
		assertEquals("My Rank: " + rank, text(board, R.id.ldMyRank));
		assertEquals("Sub: 3 / 60", text(board, R.id.ldMySubText));
	}
}
