/*
 * Fills grid cells from Score objects, showing the match number, the score, both team names and
 * their flags. The list is passed in and used by reference. Each bind puts a fresh click listener
 * on the cell's matchWiseScore layout. That listener opens IndivMatchActivity with the match id
 * under AppConst.MATCH_ID.
 */
package com.lanrobex.cricz.util;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrobex.cricz.IndivMatchActivity;
import com.lanrobex.cricz.R;
import com.lanrobex.cricz.model.Score;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends BaseAdapter {

	private ArrayList<Score> scores = null;

	public ScoreAdapter(List<Score> scores) {
		// The list passed in must be an ArrayList, or the cast throws ClassCastException.
		this.scores = (ArrayList<Score>) scores;
	}

	@Override
	public int getCount() {
		return scores.size();
	}

	@Override
	public Object getItem(int position) {
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.row_grid, parent, false);
		}

		// The variable is final so the anonymous listener below can capture it. Since a new
		// listener is set on each bind, a recycled cell opens the match it currently shows.
		final Score score = scores.get(position);
		
		//get the LinearLayout
		LinearLayout grid = (LinearLayout) convertView.findViewById(R.id.matchWiseScore);
		grid.setTag(score.matchId);

		TextView flMatchId = (TextView) convertView.findViewById(R.id.flMatchId);
		TextView flScore = (TextView) convertView.findViewById(R.id.flScore);
		
		flMatchId.setText("Match "+score.matchId);
		// Appending "" converts the score to text, so 250 becomes "250" and a null object would
		// show "null".
		flScore.setText(score.score+"");
		
		TextView tvTeamA = (TextView) convertView.findViewById(R.id.flTeamA);
		tvTeamA.setText(score.teamAName);

		TextView tvTeamB = (TextView) convertView.findViewById(R.id.flTeamB);
		tvTeamB.setText(score.teamBName);

		// The team code is used directly as the drawable name. A null code clears the flag instead
		// of leaving a recycled cell's old image.
		if (score.teamACode != null) {
			ImageView imageViewA = (ImageView) convertView
					.findViewById(R.id.flTeamAFlag);
			imageViewA.setImageResource(convertView
					.getContext()
					.getResources()
					.getIdentifier(score.teamACode, "drawable",
							convertView.getContext().getPackageName()));
		}
		else
			((ImageView) convertView.findViewById(R.id.flTeamAFlag)).setImageDrawable(null);

		if (score.teamBCode != null) {
			ImageView imageViewB = (ImageView) convertView
					.findViewById(R.id.flTeamBFlag);
			imageViewB.setImageResource(convertView
					.getContext()
					.getResources()
					.getIdentifier(score.teamBCode, "drawable",
							convertView.getContext().getPackageName()));
		}
		else
			((ImageView) convertView.findViewById(R.id.flTeamBFlag)).setImageDrawable(null);

		// Only the matchWiseScore layout takes the click, not the whole cell view.
		grid.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(v.getContext(),
								IndivMatchActivity.class);
						intent.putExtra(AppConst.MATCH_ID, score.matchId);
						v.getContext().startActivity(intent);
					}
				});

		return convertView;
	}

}
