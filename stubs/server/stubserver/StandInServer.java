/*
 * Stand-in for the app's web servers (the fantasy league's, the schedule's, the points table's and
 * the trends'), which can't be had here. It serves their paths on this machine to clients that
 * use it as their HTTP proxy (http.proxyHost and http.proxyPort), whatever host the URL names.
 * It keeps users and saved teams in memory; the teams, players, grounds and schedule come from
 * the app's seed, src/main/assets/CricInfo.sql, and the results, fantasy points and tweets from
 * stubs/server/data (a tweets line: its time in GMT, the team code or p and player id, and how many
 * tweets then).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	/** One saved playing eleven. */
	static class SavedTeam {
		int id, matchId, changes, batPower, ballPower, totalPower;
		int[] players = new int[11];
	}

	// the seed's rows, by table, each row its values
	private final Map<String, List<String[]>> seed = new HashMap<>();
	private final Map<String, String[]> teamsById = new LinkedHashMap<>(), playersById = new LinkedHashMap<>();
	private final Map<String, String> groundNames = new HashMap<>();
	private final Map<Integer, Map<Integer, Integer>> points = new TreeMap<>();
	private final Map<Integer, String[]> results = new HashMap<>();
	private final List<String[]> tweets = new ArrayList<>();
	private final Map<String, String> passwords = new LinkedHashMap<>();
	private final Map<String, Integer> totalChanges = new HashMap<>();
	private final Map<String, List<SavedTeam>> savedTeams = new HashMap<>();
	private int nextTeamId = 1;
	private HttpServer server;

	public StandInServer(String projectDir) throws IOException {
		Pattern insert = Pattern.compile("insert into (\\w+) values \\((.*)\\);");
		Pattern value = Pattern.compile("'([^']*)'|([^,\\s][^,]*)");
		for (String line : Files.readAllLines(Paths.get(projectDir, "src/main/assets/CricInfo.sql"))) {
			Matcher m = insert.matcher(line.trim());
			if (!m.matches()) continue;
			List<String> values = new ArrayList<>();
			Matcher v = value.matcher(m.group(2));
			while (v.find()) values.add(v.group(1) != null ? v.group(1) : v.group(2).trim());
			seed.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(values.toArray(new String[0]));
		}
		for (String[] team : seed.get("team")) teamsById.put(team[0], team);
		for (String[] player : seed.get("player")) playersById.put(player[0], player);
		for (String[] ground : seed.get("grounds")) groundNames.put(ground[0], ground[1]);
		String data = projectDir + "/stubs/server/data/";
		for (String line : Files.readAllLines(Paths.get(data + "points.txt"))) {
			String[] parts = line.trim().split(" ");
			Map<Integer, Integer> byPlayer = new HashMap<>();
			for (int i = 1; i < parts.length; i++) {
				String[] pair = parts[i].split("=");
				byPlayer.put(Integer.valueOf(pair[0]), Integer.valueOf(pair[1]));
			}
			points.put(Integer.valueOf(parts[0]), byPlayer);
		}
		for (String line : Files.readAllLines(Paths.get(data + "results.txt"))) {
			String[] parts = line.trim().split(" ");
			results.put(Integer.valueOf(parts[0]), parts);
		}
		for (String line : Files.readAllLines(Paths.get(data + "tweets.txt"))) {
			String[] parts = line.trim().split(" ");
			if (parts.length == 4) tweets.add(new String[] { parts[0] + " " + parts[1], parts[2], parts[3] });
		}
	}

	/** Starts serving on a free port of this machine and returns the port. */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		int status = 200;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			JSONObject answer = answer(path.substring(path.lastIndexOf('/') + 1), query);
			if (answer == null) {
				status = 404;
				answer = new JSONObject().put("error", "no such path: " + path);
			}
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw == null) return query;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return query;
	}

	private synchronized JSONObject answer(String page, Map<String, String> q) throws JSONException {
		switch (page) {
		case "register.php":
			if (passwords.containsKey(q.get("uid"))) return result(-1);
			passwords.put(q.get("uid"), q.get("pwd"));
			return result(1);
		case "login.php":
			return result(q.get("pwd") != null && q.get("pwd").equals(passwords.get(q.get("uid"))) ? 1 : -1);
		case "saveteam.php":
			return saveTeam(q);
		case "getteam.php":
			return getTeam(q.get("uname"));
		case "myscore.php":
			return myScore(q.get("uname"));
		case "getIndivResult.php":
			return indivResult(Integer.parseInt(q.get("matchId")), q.get("uname"));
		case "leaderboard.php":
			return leaderboard(q.get("uname"));
		case "getoverallratings.php":
			return overallRatings(q.get("name"), q.get("code"));
		case "schedule.php":
			return schedule(null);
		case "LocationSchedule.php":
			return schedule(q.get("location"));
		case "points.php":
			return pointsTable();
		case "teamTrend.php":
		case "playerTrend.php":
			return trend(page.startsWith("team"), window(q));
		case "teamTrendCount.php":
		case "playerTrendCount.php":
			return trendCount((page.startsWith("team") ? "" : "p") + q.get("entity"), window(q));
		default:
			return null;
		}
	}

	private static JSONObject result(int result) throws JSONException {
		return new JSONObject().put("result", result);
	}

	// ---------------------------------------------------------------- the fantasy league

	private JSONObject saveTeam(Map<String, String> q) throws JSONException {
		String user = q.get("uname");
		String[] ids = q.getOrDefault("players", "").split(",");
		if (!passwords.containsKey(user) || ids.length != 11) return result(0);
		SavedTeam team = new SavedTeam();
		team.id = nextTeamId++;
		team.matchId = Integer.parseInt(q.get("mId"));
		team.changes = Integer.parseInt(q.get("changes"));
		team.batPower = Integer.parseInt(q.get("batP"));
		team.ballPower = Integer.parseInt(q.get("ballP"));
		team.totalPower = Integer.parseInt(q.get("totalP"));
		for (int i = 0; i < 11; i++) team.players[i] = Integer.parseInt(ids[i].trim());
		List<SavedTeam> teams = savedTeams.computeIfAbsent(user, k -> new ArrayList<>());
		teams.removeIf(t -> t.matchId == team.matchId);
		teams.add(team);
		totalChanges.put(user, Integer.parseInt(q.get("totalCh")));
		return result(1);
	}

	private JSONObject getTeam(String user) throws JSONException {
		JSONArray data = new JSONArray();
		List<SavedTeam> teams = savedTeams.getOrDefault(user, new ArrayList<>());
		if (!teams.isEmpty()) {
			SavedTeam team = teams.get(teams.size() - 1);
			JSONObject row = new JSONObject().put("id", team.id).put("match_id", team.matchId)
					.put("changes", team.changes).put("batPower", team.batPower)
					.put("ballPower", team.ballPower).put("totalPower", team.totalPower);
			for (int i = 0; i < 11; i++) row.put("player" + (i + 1) + "_id", team.players[i]);
			data.put(row);
		}
		JSONArray totC = new JSONArray().put(new JSONObject().put("totalChanges", totalChanges.getOrDefault(user, 0)));
		return new JSONObject().put("data", data).put("totC", totC);
	}

	/** The team that played for the user in a match: the one saved for it, or else the latest earlier one. */
	private SavedTeam teamFor(String user, int matchId) {
		SavedTeam found = null;
		for (SavedTeam team : savedTeams.getOrDefault(user, new ArrayList<>())) {
			if (team.matchId <= matchId && (found == null || team.matchId > found.matchId)) found = team;
		}
		return found;
	}

	private int score(SavedTeam team, int matchId) {
		int score = 0;
		for (int player : team.players) score += points.get(matchId).getOrDefault(player, 0);
		return score;
	}

	private int totalScore(String user) {
		int total = 0;
		for (int matchId : points.keySet()) {
			SavedTeam team = teamFor(user, matchId);
			if (team != null) total += score(team, matchId);
		}
		return total;
	}

	private JSONObject myScore(String user) throws JSONException {
		JSONArray data = new JSONArray();
		for (int matchId : points.keySet()) {
			SavedTeam team = teamFor(user, matchId);
			if (team == null) continue;
			String[] match = match(matchId);
			String[] a = teamsById.get(match[1]), b = teamsById.get(match[2]);
			data.put(new JSONObject().put("match_id", matchId).put("score", score(team, matchId))
					.put("tAcode", a[2]).put("tAname", a[1]).put("tBcode", b[2]).put("tBname", b[1]));
		}
		return new JSONObject().put("data", data);
	}

	private JSONObject indivResult(int matchId, String user) throws JSONException {
		JSONObject answer = new JSONObject();
		SavedTeam team = points.containsKey(matchId) ? teamFor(user, matchId) : null;
		for (int i = 0; i < 11; i++) {
			JSONArray entry = new JSONArray();
			if (team != null) {
				String[] player = playersById.get(String.valueOf(team.players[i]));
				entry.put(new JSONObject().put("score", points.get(matchId).getOrDefault(team.players[i], 0))
						.put("name", player[1]).put("code", teamsById.get(player[3])[2]));
			}
			answer.put("player" + (i + 1), entry);
		}
		return answer;
	}

	private JSONObject leaderboard(String user) throws JSONException {
		List<String> users = new ArrayList<>(passwords.keySet());
		users.sort((a, b) -> totalScore(b) - totalScore(a));
		JSONArray toppers = new JSONArray(), indiv = new JSONArray();
		for (int i = 0; i < users.size(); i++) {
			String name = users.get(i);
			JSONObject row = new JSONObject().put("totalChanges", totalChanges.getOrDefault(name, 0))
					.put("score", totalScore(name)).put("rank", i + 1);
			if (name.equals(user)) indiv.put(new JSONObject(row.toString()));
			toppers.put(row.put("user_name", name));
		}
		return new JSONObject().put("toppers", toppers).put("indiv", indiv);
	}

	private JSONObject overallRatings(String name, String code) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (String[] player : playersById.values()) {
			String playerCode = teamsById.get(player[3])[2];
			if (name != null && !player[1].toLowerCase().contains(name.toLowerCase())) continue;
			if (code != null && !playerCode.equalsIgnoreCase(code)) continue;
			int total = 0;
			for (Map<Integer, Integer> match : points.values()) total += match.getOrDefault(Integer.valueOf(player[0]), 0);
			rows.add(new JSONObject().put("score", total).put("name", player[1]).put("code", playerCode));
		}
		rows.sort((a, b) -> b.optInt("score") - a.optInt("score"));
		return new JSONObject().put("data", new JSONArray(rows));
	}

	// ---------------------------------------------------------------- schedule and points table

	/** A schedule row of the seed: id, teamA, teamB, location, startDate, stage, score. */
	private String[] match(int matchId) {
		return seed.get("schedule").get(matchId - 1);
	}

	private JSONObject schedule(String location) throws JSONException {
		JSONArray data = new JSONArray();
		for (String[] match : seed.get("schedule")) {
			if (location != null && !match[3].equals(location)) continue;
			String[] a = teamsById.get(match[1]), b = teamsById.get(match[2]);
			int stage = Integer.parseInt(match[5]);
			String[] result = results.get(Integer.valueOf(match[0]));
			String score = "null";
			if (result != null) {
				score = result.length < 7 ? "No result" : result[1].toUpperCase() + " " + result[2] + " (" + result[3] + ") v "
						+ result[4].toUpperCase() + " " + result[5] + " (" + result[6] + ")";
			}
			data.put(new JSONObject().put("id", Integer.parseInt(match[0]))
					.put("pool", stage <= 2 ? seed.get("pool").get(stage - 1)[1] : "null")
					.put("stage", stage <= 2 ? "Group" : seed.get("pool").get(stage - 1)[1])
					.put("cric_id", Integer.parseInt(match[0])).put("teamA", a[1]).put("teamB", b[1])
					.put("teamACode", a[2]).put("teamBCode", b[2]).put("location", groundNames.get(match[3]))
					.put("startDate", match[4]).put("score", score));
		}
		return new JSONObject().put("data", data);
	}

	/** Overs as cricket writes them (46.1 is 46 overs and 1 ball); a side all out counts its full 50. */
	private static double overs(String runsWickets, String overs) {
		if (runsWickets.endsWith("/10")) return 50;
		String[] parts = overs.split("\\.");
		return Integer.parseInt(parts[0]) + (parts.length > 1 ? Integer.parseInt(parts[1]) / 6.0 : 0);
	}

	private JSONObject pointsTable() throws JSONException {
		JSONArray data = new JSONArray();
		for (String[] team : teamsById.values()) {
			int m = 0, w = 0, l = 0, t = 0, nr = 0;
			double runsFor = 0, oversFor = 0, runsAgainst = 0, oversAgainst = 0;
			for (String[] match : seed.get("schedule")) {
				String[] result = results.get(Integer.valueOf(match[0]));
				if (result == null || Integer.parseInt(match[5]) > 2 || !(match[1].equals(team[0]) || match[2].equals(team[0]))) continue;
				m++;
				if (result.length < 7) {
					nr++;
					continue;
				}
				int us = result[1].equals(team[2]) ? 1 : 4, them = us == 1 ? 4 : 1;
				int ourRuns = Integer.parseInt(result[us + 1].split("/")[0]), theirRuns = Integer.parseInt(result[them + 1].split("/")[0]);
				if (ourRuns > theirRuns) w++;
				else if (ourRuns < theirRuns) l++;
				else t++;
				runsFor += ourRuns;
				oversFor += overs(result[us + 1], result[us + 2]);
				runsAgainst += theirRuns;
				oversAgainst += overs(result[them + 1], result[them + 2]);
			}
			double nrr = oversFor == 0 ? 0 : runsFor / oversFor - runsAgainst / oversAgainst;
			data.put(new JSONObject().put("id", Integer.parseInt(team[0])).put("team", team[2]).put("m", m).put("w", w)
					.put("l", l).put("t", t).put("nr", nr).put("pts", 2.0 * w + t + nr)
					.put("nrr", Math.round(nrr * 1000) / 1000.0));
		}
		return new JSONObject().put("data", data);
	}

	// ---------------------------------------------------------------- trends

	private static long window(Map<String, String> q) {
		long hours = "4".equals(q.get("hr")) ? 4 : "3".equals(q.get("interval")) ? 72 : 24;
		return hours * 3600 * 1000;
	}

	private static Date gmt(String time) {
		try {
			return gmtFormat().parse(time);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static SimpleDateFormat gmtFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	/** The tweets of the window that ends at the newest tweet. */
	private List<String[]> inWindow(long window) {
		long end = gmt(tweets.get(tweets.size() - 1)[0]).getTime();
		List<String[]> in = new ArrayList<>();
		for (String[] tweet : tweets) {
			if (gmt(tweet[0]).getTime() > end - window) in.add(tweet);
		}
		return in;
	}

	private JSONObject trend(boolean teams, long window) throws JSONException {
		Map<String, Integer> counts = new LinkedHashMap<>();
		int total = 0;
		for (String[] tweet : inWindow(window)) {
			if (tweet[1].matches("p\\d+") == teams) continue;
			counts.merge(tweet[1], Integer.parseInt(tweet[2]), Integer::sum);
			total += Integer.parseInt(tweet[2]);
		}
		List<JSONObject> rows = new ArrayList<>();
		for (String entity : counts.keySet()) {
			if (teams) {
				String[] team = null;
				for (String[] t : teamsById.values()) if (t[2].equals(entity)) team = t;
				rows.add(new JSONObject().put("code", entity).put("name", team[1]).put("count", counts.get(entity)));
			} else {
				String[] player = playersById.get(entity.substring(1));
				rows.add(new JSONObject().put("entity_id", Integer.parseInt(player[0]))
						.put("code", teamsById.get(player[3])[2]).put("name", player[1]).put("count", counts.get(entity)));
			}
		}
		rows.sort((a, b) -> b.optInt("count") - a.optInt("count"));
		JSONArray totalRow = new JSONArray().put(new JSONObject().put("totalCount", total));
		return new JSONObject().put("total", totalRow).put(teams ? "teams" : "players", new JSONArray(rows));
	}

	private JSONObject trendCount(String entity, long window) throws JSONException {
		Map<String, List<String[]>> byHour = new TreeMap<>();
		for (String[] tweet : inWindow(window)) {
			if (tweet[1].equals(entity)) byHour.computeIfAbsent(tweet[0].substring(0, 13), k -> new ArrayList<>()).add(tweet);
		}
		JSONArray count = new JSONArray();
		for (List<String[]> hour : byHour.values()) {
			int occurrences = 0;
			for (String[] tweet : hour) occurrences += Integer.parseInt(tweet[2]);
			count.put(new JSONObject().put("min_create_dt", hour.get(0)[0]).put("max_create_dt", hour.get(hour.size() - 1)[0])
					.put("occurrences", occurrences));
		}
		return new JSONObject().put("count", count);
	}
}
