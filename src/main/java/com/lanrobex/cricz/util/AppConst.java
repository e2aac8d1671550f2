/*
 * Shared constants: key names, web-service endpoint addresses and a lookup table from two-letter
 * lowercase country codes to display names.
 */
package com.lanrobex.cricz.util;

import java.util.HashMap;

public class AppConst {

	/**
	 * Each key's value equals its constant name.
	 */
	public static final String	MATCH_ID							= "MATCH_ID";
	public static final String	TEAM_ID							= "TEAM_ID";
	public static final String	LOCATION_ID						= "LOCATION_ID";
	public static final String	SORT_BY							= "SORT_BY";
	public static final String	SORT_ORDER						= "SORT_ORDER";
	public static final String	COUNTRY							= "COUNTRY";

	/**
	 * Addresses ending in an equals sign form complete queries only once a value is appended after
	 * them; the rest take no parameters.
	 */
	public static final String	SCHEDULE_WS						= "http://cricket-stats.example/schedule.php";
	public static final String	SCHEDULE_WS_BY_LOCATION			= "http://cricket-stats.example/LocationSchedule.php?location=";
	public static final String	LEADER_BOARD_WS					= "http://cricket-stats.example/leaderboard.php?uname=";
	public static final String	MY_SCORE_WS								= "http://cricket-stats.example/myscore.php?uname=";
	public static final String	PLAYER_TREND_WS					= "http://cricket-stats.example/playerTrend.php";
	public static final String	PLAYER_TREND_COUNT_WS					= "http://cricket-stats.example/playerTrendCount.php";
	public static final String	TEAM_TREND_WS					= "http://cricket-stats.example/teamTrend.php";
	public static final String	TEAM_TREND_COUNT_WS					= "http://cricket-stats.example/teamTrendCount.php";

	/**
	 * Double-brace initialization makes an anonymous HashMap subclass filled by its instance
	 * initializer; the map remains mutable, and get returns null for unlisted codes.
	 */
	public static final HashMap<String, String> countryCodeMap = new HashMap<String, String>() {
		{
			put("af", "Afghanistan");
			put("au", "Australia");
			put("bd", "Bangladesh");			
			put("gb", "England");
			put("nz", "New Zealand");			
			put("sc", "Scotland");			
			put("lk", "Sri Lanka");
			put("in", "India");
			put("ie", "Ireland");
			put("pk", "Pakistan");
			put("za", "South Africa");
			put("ae", "UAE");
			put("wi", "West Indies");
			put("zw", "Zimbabwe");
		}
	};
}
