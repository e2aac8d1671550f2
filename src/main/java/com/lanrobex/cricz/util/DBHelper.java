/*
 * Keeps the app's cricket data in an SQLite database, creates its tables, seeds them from a
 * bundled SQL asset, and answers queries by mapping rows into Team, Player, Ground, Match and
 * PlayingEleven objects. onCreate builds every table and then calls executeSQL, which reads the
 * asset through readAsset, readAllBytes and copyAllBytes and runs it one statement at a time.
 * onUpgrade drops all tables and runs onCreate again. Each query method gets the database from the
 * helper, walks a cursor from moveToFirst, and closes both the cursor and the database before it
 * returns. getPlayingFifteen uses getAPlayer to turn each stored player id back into a full
 * Player.
 */
package com.lanrobex.cricz.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrobex.cricz.model.Ground;
import com.lanrobex.cricz.model.Match;
import com.lanrobex.cricz.model.Player;
import com.lanrobex.cricz.model.PlayingEleven;
import com.lanrobex.cricz.model.Team;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	// ////////////////////////////////////////////////////
	// Prefs 'n Settings
	// ////////////////////////////////////////////////////
	private static String assetFileName = "CricInfo.sql";
	/**
	 * File name passed to SQLiteOpenHelper; a name with no existing file makes the helper build a
	 * new database through onCreate.
	 */
	private static String DB_NAME = "CricSight.db";

	// ////////////////////////////////////////////////////
	// Tables
	// ////////////////////////////////////////////////////
	private String PLAYING_FIFTEEN_TABLE = "playing_fifteen";
	private String USER_TABLE = "user";

	// ////////////////////////////////////////////////////
	// Create statement
	// ////////////////////////////////////////////////////
	private String CREATE_POOL_SQL = "create table pool (id integer primary key, name varchar(7));";

	/**
	 * Each team row points at a pool; getAllTeams joins on pool_id to report the pool name, and
	 * the pool-filtered queries pick pool ids 1 and 2.
	 */
	private String CREATE_TEAM_SQL = "create table team (id integer primary key, name varchar(20), code varchar(3), pool_id integer references pool(id) on update cascade); ";

	private String CREATE_ROLE_SQL = "create table role (id integer primary key, name varchar(20)); ";

	/**
	 * The player row keeps separate batting and bowling ratings. updateTotalRating fills
	 * total_rating, but the read methods compute their own total from the rounded ratings instead
	 * of reading this column.
	 */
	private String CREATE_PLAYER_SQL = "create table player (id integer primary key, name varchar (50), role_id integer references role(id) on update cascade, team_id integer references team(id) on update cascade, allrounder varchar(3), bat varchar(12), ball varchar(50), batting_rating float, bowling_rating float, total_rating float, allrounder_rating float); ";

	private String CREATE_USER_SQL = "create table " + USER_TABLE + " (id integer primary key, user_name varchar(8), password varchar(10));";

	private String CREATE_GROUND_SQL = "create table grounds (id integer primary key, name varchar(70));";

	/**
	 * startDate is stored as text, and getSchedule returns it without parsing.
	 */
	private String CREATE_SCHEDULE_SQL = "create table schedule (id integer primary key, teamA integer references team(id), teamB integer references team(id), location integer references grounds(id), startDate text, stage integer references pool(id), score varchar(100));";

	/**
	 * After the three scores and match_id come eleven player-id columns, player1_id to player11_id
	 * in that order, so getPlayingFifteen can read player slot i at column i + 5.
	 */
	private String CREATE_PLAYING_15_SQL = "create table " + PLAYING_FIFTEEN_TABLE + "(id integer primary key, batScore integer default 0, ballScore integer default 0, totalScore integer default 0, match_id integer references pool(id), player1_id integer references player(id), player2_id integer references player(id), player3_id integer references player(id), player4_id integer references player(id), player5_id integer references player(id), player6_id integer references player(id), player7_id integer references player(id), player8_id integer references player(id), player9_id integer references player(id), player10_id integer references player(id), player11_id integer references player(id));";

	// ////////////////////////////////////////////////////
	// Drop statement
	// ////////////////////////////////////////////////////
	private String DROP_POOL_SQL = "drop table if exists pool;";
	private String DROP_TEAM_SQL = "drop table if exists team;";
	private String DROP_ROLE_SQL = "drop table if exists role;";
	private String DROP_PLAYER_SQL = "drop table if exists player;";
	private String DROP_USER_SQL = "drop table if exists user;";
	private String DROP_GROUND_SQL = "drop table if exists grounds;";
	private String DROP_SCHEDULE_SQL = "drop table if exists schedule;";
	/**
	 * Drop statements for every table created in onCreate, used together by onUpgrade.
	 */
	private String DROP_PLAYING_15_SQL = "drop table if exists " + PLAYING_FIFTEEN_TABLE;

	/**
	 * Context kept so executeSQL, which runs later inside onCreate, can open the seed asset.
	 */
	private final Context mContext;

	public DBHelper(Context context) {
		// Schema version 33: when the stored database has a lower version, the helper calls
		// onUpgrade, which discards all data, including users and saved playing elevens, and
		// reseeds from the asset.
		super(context, DB_NAME, null, 33);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_POOL_SQL);
		db.execSQL(CREATE_TEAM_SQL);
		db.execSQL(CREATE_ROLE_SQL);
		db.execSQL(CREATE_PLAYER_SQL);
		db.execSQL(CREATE_USER_SQL);
		db.execSQL(CREATE_GROUND_SQL);
		db.execSQL(CREATE_SCHEDULE_SQL);
		db.execSQL(CREATE_PLAYING_15_SQL);

		executeSQL(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DROP_POOL_SQL);
		db.execSQL(DROP_TEAM_SQL);
		db.execSQL(DROP_ROLE_SQL);
		db.execSQL(DROP_PLAYER_SQL);
		db.execSQL(DROP_USER_SQL);
		db.execSQL(DROP_GROUND_SQL);
		db.execSQL(DROP_SCHEDULE_SQL);
		db.execSQL(DROP_PLAYING_15_SQL);

		// Reusing onCreate keeps the upgraded schema identical to a fresh install.
		onCreate(db);
	}

	/**
	 * Runs the seed asset one statement at a time, since execSQL executes only a single statement
	 * per call.
	 */
	private void executeSQL(SQLiteDatabase db) {
		try {
			byte[] bytes = readAsset(mContext, assetFileName);
			// A statement ends at a semicolon followed by optional whitespace and then a line
			// break. For example, "insert a;\ninsert b;\n" gives two statements without their
			// semicolons, while a semicolon in the middle of a line stays inside its statement.
			String[] lines = new String(bytes, "UTF-8").split(";(\\s)*[\n\r]");
			int c = 0;
			for (String line : lines) {
				line = line.trim();
				// Blank pieces, such as the text between consecutive separators, are skipped, so c
				// counts only the statements actually run.
				if (line.length() > 0) {
					db.execSQL(line);
					c++;
				}
			}

			// The count goes only to standard output, and nothing reads it.
			System.out.println("Count - > " + c);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects a whole stream into memory through copyAllBytes. The stream is not closed here;
	 * readAsset closes it.
	 */
	public static byte[] readAllBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyAllBytes(in, out);
		return out.toByteArray();
	}

	/**
	 * Opens the named file from the app's assets and reads it completely; the finally block closes
	 * the stream even when reading throws.
	 */
	public static byte[] readAsset(Context context, String filename) throws IOException {
		InputStream in = context.getResources().getAssets().open(filename);
		try {
			return readAllBytes(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1, then returns the total number of bytes
	 * copied. For example, a 10000-byte stream read in full chunks is copied as 4096, 4096 and
	 * 1808 bytes, and the method returns 10000.
	 */
	public static int copyAllBytes(InputStream in, OutputStream out) throws IOException {
		int byteCount = 0;
		byte[] buffer = new byte[4096];
		while (true) {
			int read = in.read(buffer);
			if (read == -1) {
				break;
			}
			// Only the first read bytes of the buffer are written, since a chunk can fill it only
			// partly.
			out.write(buffer, 0, read);
			byteCount += read;
		}
		return byteCount;
	}

	/**
	 * Stores batting_rating + bowling_rating in total_rating for every player using the unrounded
	 * floats, so ratings of 6.4 and 6.4 store 12.8.
	 */
	public void updateTotalRating() {
		SQLiteDatabase dB = this.getWritableDatabase();

		String selectQuery = "select id, batting_rating, bowling_rating from player";
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(0);
				float bat = cursor.getFloat(1);
				float ball = cursor.getFloat(2);
				float total = bat + ball;

				ContentValues newValues = new ContentValues();
				newValues.put("total_rating", total);
				// The where clause matches on the primary key, so each update touches exactly one
				// row.
				dB.update("player", newValues, "id=" + id, null);

			} while (cursor.moveToNext());
		}

		cursor.close();
		// Closes the helper's database; later calls reopen it through getWritableDatabase or
		// getReadableDatabase.
		dB.close();
	}

	/**
	 * Returns true as soon as the user table holds at least one row; it does not check which user
	 * or password the row holds.
	 */
	public boolean isUserRegistered() {
		boolean status = false;
		SQLiteDatabase dB = this.getReadableDatabase();
		String selectQuery = "select id, user_name from user";
		Cursor cursor = dB.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			status = true;
		}
		cursor.close();
		dB.close();
		return status;
	}

	/**
	 * Returns matches in id order with only id and startDate filled in. The query's startdate
	 * matches the startDate column because SQLite column names are case-insensitive.
	 */
	public List<Match> getSchedule() {
		SQLiteDatabase dB = this.getReadableDatabase();
		List<Match> schedule = new ArrayList<Match>();
		String selectQuery = "select id, startdate from schedule order by id asc";
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Match match = new Match();
				// Ids come back as text and are parsed into Integer; an integer primary key is
				// never null, so the parse always has a value.
				match.id = Integer.valueOf(cursor.getString(0));
				match.startDate = cursor.getString(1);
				schedule.add(match);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dB.close();
		return schedule;
	}

	public List<Team> getAllTeams() {
		SQLiteDatabase dB = this.getReadableDatabase();
		List<Team> teamList = new ArrayList<Team>();
		// The inner join drops any team whose pool_id matches no pool row, so such teams are never
		// listed.
		String selectQuery = "select t.id, t.name, t.code, p.name from team t, pool p where t.pool_id = p.id order by t.name asc";
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Team team = new Team();
				team.id = Integer.valueOf(cursor.getString(0));
				team.name = cursor.getString(1);
				team.code = cursor.getString(2);
				team.poolName = cursor.getString(3);
				teamList.add(team);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dB.close();
		return teamList;
	}

	/**
	 * Same mapping as getAllTeams, limited to the pool with id 1.
	 */
	public List<Team> getAllTeamsInPoolA() {
		SQLiteDatabase dB = this.getReadableDatabase();
		List<Team> teamList = new ArrayList<Team>();
		String selectQuery = "select t.id, t.name, t.code, p.name from team t, pool p where t.pool_id = p.id and p.id = 1 order by t.name asc";
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Team team = new Team();
				team.id = Integer.valueOf(cursor.getString(0));
				team.name = cursor.getString(1);
				team.code = cursor.getString(2);
				team.poolName = cursor.getString(3);
				teamList.add(team);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dB.close();
		return teamList;
	}

	/**
	 * Same as getAllTeamsInPoolA, but for pool id 2.
	 */
	public List<Team> getAllTeamsInPoolB() {
		SQLiteDatabase dB = this.getReadableDatabase();
		List<Team> teamList = new ArrayList<Team>();
		String selectQuery = "select t.id, t.name, t.code, p.name from team t, pool p where t.pool_id = p.id and p.id = 2 order by t.name asc";
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Team team = new Team();
				team.id = Integer.valueOf(cursor.getString(0));
				team.name = cursor.getString(1);
				team.code = cursor.getString(2);
				team.poolName = cursor.getString(3);
				teamList.add(team);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dB.close();
		return teamList;
	}

	/**
	 * Returns grounds whose name contains "Australia", with the country suffix cut off. For
	 * example, "Oval, Perth, Australia" becomes "Oval, Perth".
	 */
	public List<Ground> getAustralianGrounds() {
		SQLiteDatabase dB = this.getReadableDatabase();
		List<Ground> groundList = new LinkedList<Ground>();
		String selectQuery = "select id, name from grounds where name like '%Australia%'";
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Ground ground = new Ground();
				ground.id = Integer.valueOf(cursor.getString(0));
				ground.name = cursor.getString(1);
				// Each matching name must contain ", Australia" exactly. LIKE also matches other
				// forms, such as lowercase "australia" or no comma, and for those indexOf gives -1
				// and substring throws StringIndexOutOfBoundsException.
				ground.name = ground.name.substring(0, ground.name.indexOf(", Australia"));
				groundList.add(ground);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dB.close();
		return groundList;
	}

	/**
	 * Same filtering and suffix trimming as getAustralianGrounds, for New Zealand.
	 */
	public List<Ground> getNZGrounds() {
		SQLiteDatabase dB = this.getReadableDatabase();
		List<Ground> groundList = new LinkedList<Ground>();
		String selectQuery = "select id, name from grounds where name like '%New Zealand%'";
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Ground ground = new Ground();
				ground.id = Integer.valueOf(cursor.getString(0));
				ground.name = cursor.getString(1);
				// Each name must contain ", New Zealand" exactly, or substring(0, -1) throws.
				ground.name = ground.name.substring(0, ground.name.indexOf(", New Zealand"));
				groundList.add(ground);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dB.close();
		return groundList;
	}

	/**
	 * Lists one team's players sorted by name; unlike the other player queries, it does not set
	 * totalRating.
	 */
	public List<Player> getPlayersOfATeam(int id) {
		SQLiteDatabase dB = this.getReadableDatabase();
		List<Player> playerList = new ArrayList<Player>();
		String selectQuery = "select p.id, p.name, r.name, t.code, p.allrounder, p.bat, p.ball, p.batting_rating, p.bowling_rating from player p, team t, role r where p.role_id = r.id and p.team_id = t.id "
				+ "and p.team_id = '" + id + "' order by p.name asc";
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Player player = new Player();
				player.id = Integer.valueOf(cursor.getString(0));
				player.name = cursor.getString(1);
				player.role = cursor.getString(2);
				player.countryCode = cursor.getString(3);
				player.allRounder = cursor.getString(4);
				player.bat = cursor.getString(5);
				player.ball = cursor.getString(6);
				// The ratings are float columns, rounded here to whole points, e.g. 6.5 gives 7.
				player.batRating = Math.round(cursor.getFloat(7));
				player.ballRating = Math.round(cursor.getFloat(8));
				playerList.add(player);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dB.close();
		return playerList;
	}

	/**
	 * Returns every player joined to role and team, sorted by name; the inner join leaves out any
	 * player whose role_id or team_id matches no row.
	 */
	public List<Player> getAllPlayers() {
		SQLiteDatabase dB = this.getReadableDatabase();
		List<Player> playerList = new ArrayList<Player>();
		String selectQuery = "select p.id, p.name, r.name, t.code, p.allrounder, p.bat, p.ball, p.batting_rating, p.bowling_rating from player p, team t, role r where p.role_id = r.id and p.team_id = t.id order by p.name asc";
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Player player = new Player();
				player.id = Integer.valueOf(cursor.getString(0));
				player.name = cursor.getString(1);
				player.role = cursor.getString(2);
				player.countryCode = cursor.getString(3);
				player.allRounder = cursor.getString(4);
				player.bat = cursor.getString(5);
				player.ball = cursor.getString(6);
				player.batRating = Math.round(cursor.getFloat(7));
				player.ballRating = Math.round(cursor.getFloat(8));
				// The total sums the already rounded ratings, so 6.4 and 6.4 give 6 + 6 = 12, not
				// the 12.8 that updateTotalRating stores.
				player.totalRating = player.batRating + player.ballRating;
				playerList.add(player);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dB.close();
		return playerList;
	}

	/**
	 * sortBy is appended after "p." and sortOrder after it, directly into the SQL text. So sortBy
	 * must name a player column, and sortOrder must be asc, desc or empty.
	 */
	public List<Player> getAllPlayers(String sortBy, String sortOrder) {
		SQLiteDatabase dB = this.getReadableDatabase();
		List<Player> playerList = new ArrayList<Player>();
		String selectQuery = "select p.id, p.name, r.name, t.code, p.allrounder, p.bat, p.ball, p.batting_rating, p.bowling_rating from player p, team t, role r where p.role_id = r.id and p.team_id = t.id order by p." + sortBy + " " + sortOrder;
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Player player = new Player();
				player.id = Integer.valueOf(cursor.getString(0));
				player.name = cursor.getString(1);
				player.role = cursor.getString(2);
				player.countryCode = cursor.getString(3);
				player.allRounder = cursor.getString(4);
				player.bat = cursor.getString(5);
				player.ball = cursor.getString(6);
				player.batRating = Math.round(cursor.getFloat(7));
				player.ballRating = Math.round(cursor.getFloat(8));
				player.totalRating = player.batRating + player.ballRating;
				playerList.add(player);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dB.close();
		return playerList;
	}

	/**
	 * Returns players whose team code equals countryCode, passed as a bound parameter. There is no
	 * order by, so rows come in whatever order SQLite returns.
	 */
	public List<Player> getAllPlayersOfACountry(String countryCode) {
		SQLiteDatabase dB = this.getReadableDatabase();
		List<Player> playerList = new ArrayList<Player>();
		String selectQuery = "select p.id, p.name, r.name, t.code, p.allrounder, p.bat, p.ball, p.batting_rating, p.bowling_rating from player p, team t, role r where p.role_id = r.id and p.team_id = t.id and t.code=?";
		// String.valueOf turns a null code into the text "null", which is bound instead of SQL
		// NULL.
		Cursor cursor = dB.rawQuery(selectQuery, new String[] { String.valueOf(countryCode) });

		if (cursor.moveToFirst()) {
			do {
				Player player = new Player();
				player.id = Integer.valueOf(cursor.getString(0));
				player.name = cursor.getString(1);
				player.role = cursor.getString(2);
				player.countryCode = cursor.getString(3);
				player.allRounder = cursor.getString(4);
				player.bat = cursor.getString(5);
				player.ball = cursor.getString(6);
				player.batRating = Math.round(cursor.getFloat(7));
				player.ballRating = Math.round(cursor.getFloat(8));
				player.totalRating = player.batRating + player.ballRating;
				playerList.add(player);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dB.close();
		return playerList;
	}

	/**
	 * Returns the name of the user with the highest id, or "" when the table is empty.
	 */
	public String getUserName() {
		SQLiteDatabase dB = this.getReadableDatabase();
		String userName = "";
		String selectQuery = "select user_name from " + USER_TABLE + " order by id desc";
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			userName = cursor.getString(0);
		}

		cursor.close();
		dB.close();
		return userName;
	}

	/**
	 * Inserts one user row; the row id returned by insert is not used.
	 */
	public void addUser(String userName, String password) {
		SQLiteDatabase dB = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("user_name", userName);
		values.put("password", password);
		dB.insert(USER_TABLE, null, values);
		dB.close();
	}

	/**
	 * Saves the scores and the eleven players as one new row. playingFifteen.player must hold at
	 * least 11 non-null players, since each slot's id is read.
	 */
	public void addPlayingFifteen(PlayingEleven playingFifteen) {
		SQLiteDatabase dB = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("match_id", playingFifteen.match_id);
		values.put("batScore", playingFifteen.batScore);
		values.put("ballScore", playingFifteen.ballScore);
		values.put("totalScore", playingFifteen.totalScore);

		for (int i = 0; i < 11; i++) {
			// Slot i goes to column player(i+1)_id, so i = 0 writes player1_id and i = 10 writes
			// player11_id.
			values.put("player" + (i + 1) + "_id", playingFifteen.player[i].id);
		}

		dB.insert(PLAYING_FIFTEEN_TABLE, null, values);
		dB.close();
	}

	/**
	 * Loads the newest saved row, the one with the highest id. With no rows, it returns a new
	 * PlayingEleven whose fields were never filled from the database.
	 */
	public PlayingEleven getPlayingFifteen() {
		PlayingEleven playingFifteen = new PlayingEleven();
		SQLiteDatabase dB = this.getReadableDatabase();

		String selectQuery = "select * from " + PLAYING_FIFTEEN_TABLE + " order by id desc";
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			// Column positions follow the create statement: id 0, batScore 1, ballScore 2,
			// totalScore 3, match_id 4, then the eleven player ids.
			playingFifteen.id = Integer.valueOf(cursor.getString(0));
			playingFifteen.batScore = Integer.valueOf(cursor.getString(1));
			playingFifteen.ballScore = Integer.valueOf(cursor.getString(2));
			playingFifteen.totalScore = Integer.valueOf(cursor.getString(3));
			playingFifteen.match_id = Integer.valueOf(cursor.getString(4));

			for (int i = 0; i < 11; i++) {
				// Slot i reads column i + 5, so i = 0 reads player1_id at 5 and i = 10 reads
				// player11_id at 15. Each id is resolved through its own getAPlayer query.
				int playerId = Integer.valueOf(cursor.getString(i + 1 + 4));
				playingFifteen.player[i] = this.getAPlayer(playerId);
			}
		}

		cursor.close();
		dB.close();
		return playingFifteen;
	}

	/**
	 * Looks up one player by id; when no row matches, the returned Player keeps the values it was
	 * constructed with.
	 */
	public Player getAPlayer(int playerId) {
		SQLiteDatabase dB = this.getReadableDatabase();
		Player player = new Player();
		String selectQuery = "select p.id, p.name, r.name, t.code, p.allrounder, p.bat, p.ball, p.batting_rating, p.bowling_rating from player p, team t, role r where p.role_id = r.id and p.team_id = t.id and p.id = '" + playerId + "'";
		Cursor cursor = dB.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			// p.id is the primary key, so this loop runs at most once.
			do {
				player.id = Integer.valueOf(cursor.getString(0));
				player.name = cursor.getString(1);
				player.role = cursor.getString(2);
				player.countryCode = cursor.getString(3);
				player.allRounder = cursor.getString(4);
				player.bat = cursor.getString(5);
				player.ball = cursor.getString(6);
				player.batRating = Math.round(cursor.getFloat(7));
				player.ballRating = Math.round(cursor.getFloat(8));
				player.totalRating = player.batRating + player.ballRating;
			} while (cursor.moveToNext());
		}

		cursor.close();
		dB.close();
		return player;
	}

	/**
	 * Returns players whose name contains charText anywhere, sorted by name. LIKE ignores ASCII
	 * case, a % or _ inside charText acts as a wildcard, and an empty charText becomes "%%", which
	 * matches every non-null name.
	 */
	public List<Player> getAllPlayers(String charText) {
		SQLiteDatabase dB = this.getReadableDatabase();
		List<Player> playerList = new ArrayList<Player>();
		String selectQuery = "select p.id, p.name, r.name, t.code, p.allrounder, p.bat, p.ball, p.batting_rating, p.bowling_rating from player p, team t, role r where p.role_id = r.id and p.team_id = t.id and p.name like ? order by p.name asc";
		Cursor cursor = dB.rawQuery(selectQuery, new String[] { "%" + charText + "%" });

		if (cursor.moveToFirst()) {
			do {
				Player player = new Player();
				player.id = Integer.valueOf(cursor.getString(0));
				player.name = cursor.getString(1);
				player.role = cursor.getString(2);
				player.countryCode = cursor.getString(3);
				player.allRounder = cursor.getString(4);
				player.bat = cursor.getString(5);
				player.ball = cursor.getString(6);
				player.batRating = Math.round(cursor.getFloat(7));
				player.ballRating = Math.round(cursor.getFloat(8));
				player.totalRating = player.batRating + player.ballRating;
				playerList.add(player);
			} while (cursor.moveToNext());
		}

		cursor.close();
		dB.close();
		return playerList;
	}

}
