/*
 * Supplies a list of OverAllFLRanking entries to a list view, filling one fl_player_score_view row
 * per entry with the player's name, photo, country and score. getCount, getItem and getView all
 * read the list given to the constructor by position.
 */
package com.lanrobex.cricz.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrobex.cricz.R;
import com.lanrobex.cricz.model.OverAllFLRanking;

import java.util.ArrayList;

public class FLOverAllScoreAdapter extends BaseAdapter {

	private ArrayList<OverAllFLRanking> players = new ArrayList<OverAllFLRanking>();

	public FLOverAllScoreAdapter(ArrayList<OverAllFLRanking> players) {
		this.players = players;
	}

	@Override
	public int getCount() {
		return players.size();
	}

	@Override
	public Object getItem(int position) {
		return players.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than the entry.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// A row is inflated only when no recycled view is offered; every field is set below, so a
		// reused row shows no stale data.
		if (v == null) {
			LayoutInflater li = LayoutInflater.from(parent.getContext());
			v = li.inflate(R.layout.fl_player_score_view, parent, false);
		}

		OverAllFLRanking player = players.get(position);

		TextView ldUserName = (TextView) v.findViewById(R.id.flOverAllPlayerName);
		ldUserName.setText(player.name);

		ImageView flPlayerPhoto = (ImageView) v.findViewById(R.id.flOverAllPlayerPhoto);
		// The drawable name is countryCode, an underscore, and the lowercased name with every
		// non-letter removed, so code "ind" and "A. B. Smith" give "ind_absmith". getIdentifier
		// returns 0 when no drawable has that name.
		String playerImageName = (player.countryCode) + "_" + player.name.toLowerCase().replaceAll("[^a-zA-Z]", "");
		flPlayerPhoto.setImageResource(v.getContext().getResources().getIdentifier(playerImageName, "drawable", v.getContext().getPackageName()));

		TextView flOverAllPlayerCountry = (TextView) v.findViewById(R.id.flOverAllPlayerCountry);
		flOverAllPlayerCountry.setText(AppConst.countryCodeMap.get(player.countryCode));

		TextView flOverAllScore = (TextView) v.findViewById(R.id.flOverAllTotalScore);
		// Appending "" passes a string, because setText with a plain int would look the number up
		// as a string resource id.
		flOverAllScore.setText(player.score + "");

		return v;
	}
}
