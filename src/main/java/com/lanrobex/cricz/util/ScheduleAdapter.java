/*
 * Shows Match rows, each with the match number, start time, the two team names and flags, the
 * stage and pool, the location and the score. The list is passed in and used by reference. Empty
 * values arriving as null or as the text "null" are blanked out, and a missing team code clears
 * that team's flag, so recycled rows do not keep another match's data.
 */
package com.lanrobex.cricz.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrobex.cricz.R;
import com.lanrobex.cricz.model.Match;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

	private ArrayList<Match> matches = null;

	public ScheduleAdapter(List<Match> m) {
		// The list must be an ArrayList, or this cast throws ClassCastException.
		this.matches = (ArrayList<Match>) m;
	}

	@Override
	public int getCount() {
		return matches.size();
	}

	@Override
	public Object getItem(int position) {
		return matches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.schedule_view, parent,
					false);
		}

		Match match = matches.get(position);
		TextView matchId = (TextView) convertView.findViewById(R.id.matchId);
		// Match id 7 is shown as "Match 7".
		matchId.setText("Match " + match.id);

		TextView startDate = (TextView) convertView
				.findViewById(R.id.timeOfMatch);
		// startDate must be non-null, because toString is called on it directly.
		startDate.setText(match.startDate.toString());

		TextView teamA = (TextView) convertView.findViewById(R.id.teamA);
		teamA.setText(match.teamA);

		TextView teamB = (TextView) convertView.findViewById(R.id.teamB);
		teamB.setText(match.teamB);

		TextView poolStage = (TextView) convertView
				.findViewById(R.id.poolStage);
		// A pool that is null or the text "null" in any case shows only the stage. Otherwise stage
		// "Group" and pool "A" show as "Group - A".
		if (match.pool == null || match.pool.equalsIgnoreCase("null")) {
			poolStage.setText(match.stage);
		} else {
			poolStage.setText(match.stage + " - " + match.pool);
		}
		
		TextView location = (TextView) convertView
				.findViewById(R.id.location);
		location.setText(match.location);

		TextView score = (TextView) convertView.findViewById(R.id.score);
		// The same null or "null" rule applies to the score. Setting an empty string, rather than
		// skipping the call, clears a score left in a recycled row.
		if (match.score == null || match.score.equalsIgnoreCase("null"))
			score.setText("");
		else
			score.setText(match.score);

		// The team code is used directly as the drawable name. A null code clears the flag, so a
		// recycled row shows no other match's flag.
		if (match.teamACode != null) {
			ImageView imageViewA = (ImageView) convertView
					.findViewById(R.id.teamAFlag);
			imageViewA.setImageResource(convertView
					.getContext()
					.getResources()
					.getIdentifier(match.teamACode, "drawable",
							convertView.getContext().getPackageName()));
		}
		else
			((ImageView) convertView.findViewById(R.id.teamAFlag)).setImageDrawable(null);

		if (match.teamBCode != null) {
			ImageView imageViewB = (ImageView) convertView
					.findViewById(R.id.teamBFlag);
			imageViewB.setImageResource(convertView
					.getContext()
					.getResources()
					.getIdentifier(match.teamBCode, "drawable",
							convertView.getContext().getPackageName()));
		}
		else
			((ImageView) convertView.findViewById(R.id.teamBFlag)).setImageDrawable(null);

		return convertView;
	}

}
