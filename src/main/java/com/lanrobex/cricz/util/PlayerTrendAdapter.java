/*
 * Shows players with their trend percentage from a list passed in, together with an interval
 * string kept for the adapter's lifetime. Each row shows the photo, name, country name and
 * percentage. Tapping a row opens PlayerTweetCountActivity, passing the country code, interval,
 * name and player id. The row reads these values back from tags on the clicked view.
 */
package com.lanrobex.cricz.util;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrobex.cricz.PlayerTweetCountActivity;
import com.lanrobex.cricz.R;
import com.lanrobex.cricz.model.Player;

import java.util.ArrayList;
import java.util.List;

public class PlayerTrendAdapter extends BaseAdapter {

	private ArrayList<Player> players = null;
	private String interval;

	public PlayerTrendAdapter(List<Player> result, String iVal) {
		// The list is kept by reference and must be an ArrayList, or the cast throws
		// ClassCastException.
		this.players = (ArrayList<Player>) result;
		interval = iVal;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.player_trend_view, parent, false);
		}

		Player player = players.get(position);

		ImageView imageView = (ImageView) convertView.findViewById(R.id.playerPhoto);
		// The name follows the same rule as the other adapters: "nz" and "Jo O'Hara" give
		// "nz_joohara".
		String playerPhotoName = player.countryCode + "_" + player.name.toLowerCase().replaceAll("[^a-zA-Z]", "");
		imageView.setImageResource(convertView.getContext().getResources()
				.getIdentifier(playerPhotoName, "drawable", convertView.getContext().getPackageName()));

		TextView playerName = (TextView) convertView.findViewById(R.id.playerName);
		playerName.setText(player.name);

		TextView countryName = (TextView) convertView.findViewById(R.id.countryName);
		// The display name is looked up in AppConst.countryCodeMap using the player's country
		// code.
		countryName.setText(AppConst.countryCodeMap.get(player.countryCode));

		TextView trendPercent = (TextView) convertView.findViewById(R.id.trendPercent);
		// A trendPercentage of 12 is shown as "12%".
		trendPercent.setText(player.trendPercentage + "%");

		// Tags keyed by resource ids let three values share one view. Because every bind
		// overwrites them, a recycled row opens the player it currently shows.
		convertView.setTag(R.string.countryCode, player.countryCode);
		convertView.setTag(R.string.playerName, player.name);
		convertView.setTag(R.string.playerId, player.id);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), PlayerTweetCountActivity.class);
				// Each tag must be non-null here, because toString is called on it directly.
				intent.putExtra("code", v.getTag(R.string.countryCode).toString());
				intent.putExtra("interval", interval);
				intent.putExtra("name", v.getTag(R.string.playerName).toString());
				// The cast expects the tag to hold an Integer, which is what an int player.id
				// boxes to.
				intent.putExtra("playerId", (Integer) v.getTag(R.string.playerId));
				v.getContext().startActivity(intent);
			}
		});

		return convertView;
	}
}
