/*
 * Lists players for team selection from DBHelper. The constructors load either all players, the
 * players of one country, or all players sorted by a rating. getView fills fl_player_view rows
 * with the name, photo, country, a keeper-only role label, and the batting, bowling and total
 * ratings. filter replaces the list with a fresh database query and tells the list to redraw.
 */
package com.lanrobex.cricz.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrobex.cricz.R;
import com.lanrobex.cricz.model.Player;

import java.util.ArrayList;
import java.util.Collections;

public class TeamSelectionAdapter extends BaseAdapter {

	private ArrayList<Player> players = new ArrayList<Player>();
	private DBHelper dbHelper = null;

	public TeamSelectionAdapter(DBHelper dBHelper) {
		super();
		this.dbHelper = dBHelper;
		// The cast requires DBHelper to return an ArrayList; this applies to every load in this
		// class.
		this.players = (ArrayList<Player>) this.dbHelper.getAllPlayers();
	}

	public TeamSelectionAdapter(DBHelper dBHelper, String countryCode) {
		this.dbHelper = dBHelper;
		this.players = (ArrayList<Player>) this.dbHelper.getAllPlayersOfACountry(countryCode);
	}

	/**
	 * The checks are substring matches run in order, and a later match wins. For example, "Total
	 * bat" matches both "bat" and "total" and ends as total_rating. When nothing matches, sortBy
	 * or sortOrder stays "".
	 */
	public TeamSelectionAdapter(DBHelper dBHelper, String srtBy, String srtOrder) {
		this.dbHelper = dBHelper;
		// When sorting by total rating, get players from db first and then sort them locally
		String sortOrder = "", sortBy = "";
		if (srtBy.toLowerCase().contains("bat"))
			sortBy = "batting_rating";
		if (srtBy.toLowerCase().contains("ball"))
			sortBy = "bowling_rating";
		if (srtBy.toLowerCase().contains("total"))
			sortBy = "total_rating";

		if (srtOrder.toLowerCase().contains("asc"))
			sortOrder = "asc";
		if (srtOrder.toLowerCase().contains("desc"))
			sortOrder = "desc";

		// The total rating is sorted here in memory with Player comparators. Any order other than
		// "asc", including none, sorts descending.
		if (sortBy.equalsIgnoreCase("total_rating")) {
			this.players = (ArrayList<Player>) this.dbHelper.getAllPlayers();
			if (sortOrder.equalsIgnoreCase("asc"))
				Collections.sort(this.players, Player.AscTotalRatingComparator);
			else
				Collections.sort(this.players, Player.DescTotalRatingComparator);
		} else {
			// Other keys, including an empty one, are passed to DBHelper for it to sort.
			this.players = (ArrayList<Player>) this.dbHelper.getAllPlayers(sortBy, sortOrder);
		}

	}

	@Override
	public int getCount() {
		return this.players.size();
	}

	@Override
	public Object getItem(int position) {
		return players.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.fl_player_view, parent, false);
		}
		Player player = players.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.flPlayerName);
		name.setText(player.name);
		// The name view's tag holds the country code, while the photo's tag below holds the player
		// id.
		name.setTag(player.countryCode);

		ImageView imageView = (ImageView) convertView.findViewById(R.id.flPlayerPhoto);
		String playerPhotoName = player.countryCode + "_" + player.name.toLowerCase().replaceAll("[^a-zA-Z]", "");
		imageView.setImageResource(convertView.getContext().getResources()
				.getIdentifier(playerPhotoName, "drawable", convertView.getContext().getPackageName()));
		imageView.setTag(player.id);

		TextView country = (TextView) convertView.findViewById(R.id.flPlayerCountry);
		country.setText(AppConst.countryCodeMap.get(player.countryCode));

		TextView role = (TextView) convertView.findViewById(R.id.flRoleName);
		// The role is shown only when it contains "keeper" in any case; otherwise it is blanked,
		// so a recycled row does not keep it.
		if (player.role.toLowerCase().contains("keeper"))
			role.setText(player.role);
		else
			role.setText("");

		TextView bat = (TextView) convertView.findViewById(R.id.flBatScore);
		bat.setText(player.batRating + "");

		TextView ball = (TextView) convertView.findViewById(R.id.flBallScore);
		ball.setText(player.ballRating + "");
		
		TextView totalScore = (TextView) convertView.findViewById(R.id.flTotalScore);
		// The total is computed here, not read from the database: a batting rating of 60 and a
		// bowling rating of 25 show "85".
		totalScore.setText((player.ballRating + player.batRating) + "");

		return convertView;
	}
	
	//Reload the players matching the given text
	public void filter(String charText) {
		// charText must be non-null. The query replaces the whole list, so any earlier country or
		// sort selection is dropped. notifyDataSetChanged makes the list redraw with the new rows.
		charText = charText.toLowerCase();
		players = (ArrayList<Player>) this.dbHelper.getAllPlayers(charText);
		notifyDataSetChanged();
	}

}
