/*
 * Supplies list rows for the players that DBHelper.getPlayersOfATeam returns for one team id; the
 * list is loaded once in the constructor and is not reloaded afterwards. getView inflates or
 * reuses a player_view row and fills in the name, photo, role, batting style with a hand image,
 * and bowling style. The player id is stored as a tag on the name and the photo views, not in
 * getItemId.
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

public class PlayerAdapter extends BaseAdapter {

	private ArrayList<Player> players = new ArrayList<Player>();
	private DBHelper dbHelper = null;

	public PlayerAdapter(DBHelper dBHelper, int teamId) {
		super();
		this.dbHelper = dBHelper;
		// The cast requires the DBHelper result to actually be an ArrayList; any other List type
		// throws ClassCastException here.
		this.players = (ArrayList<Player>) this.dbHelper
				.getPlayersOfATeam(teamId);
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
		// A view is inflated only when the list has none to recycle, so every field below must be
		// set on every call or a recycled row would keep another player's data.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.player_view, parent, false);
		}
		Player player = players.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.playerName);
		name.setText(player.name);
		name.setTag(player.id);

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.playerPhoto);
		// The photo drawable name is the country code, an underscore, then the name lowercased
		// with every non-letter removed: code "nz" and name "Jo O'Hara" give "nz_joohara".
		String playerPhotoName = player.countryCode
				+ "_"
				+ player.name.toLowerCase()
						.replaceAll("[^a-zA-Z]", "");
		// getIdentifier returns 0 when no drawable has that name.
		imageView.setImageResource(convertView
				.getContext()
				.getResources()
				.getIdentifier(playerPhotoName, "drawable",
						convertView.getContext().getPackageName()));
		imageView.setTag(player.id);

		TextView role = (TextView) convertView.findViewById(R.id.roleName);
		role.setText(player.role);

		TextView bat = (TextView) convertView.findViewById(R.id.batName);
		bat.setText(player.bat);
		
		ImageView batImage = (ImageView) convertView
				.findViewById(R.id.batPhoto);
		// The check is case-sensitive: only a bat value containing "Right" gets the right-hand
		// image, and anything else, including an empty value, gets the left-hand one.
		if(player.bat.contains("Right")){
			batImage.setImageResource(R.drawable.bat_right);
		}else{
			batImage.setImageResource(R.drawable.bat_left);
		}
		

		TextView ball = (TextView) convertView.findViewById(R.id.ballName);
		ball.setText(player.ball);

		return convertView;
	}

}
