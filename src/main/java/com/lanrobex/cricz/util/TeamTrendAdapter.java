/*
 * Shows teams with their trend percentage from a list passed in, together with an interval string
 * kept for the adapter's lifetime. Each row shows the team flag, name and percentage. Tapping a
 * row opens TweetCountActivity, passing the team code read from the view's tag and the interval.
 */
package com.lanrobex.cricz.util;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrobex.cricz.R;
import com.lanrobex.cricz.TweetCountActivity;
import com.lanrobex.cricz.model.Team;

import java.util.ArrayList;
import java.util.List;

public class TeamTrendAdapter extends BaseAdapter {

	private ArrayList<Team> teams = null;
	private String interval;

	public TeamTrendAdapter(List<Team> result, String iVal) {
		// The list must be an ArrayList, or the cast throws ClassCastException.
		this.teams = (ArrayList<Team>) result;
		interval = iVal;
	}

	@Override
	public int getCount() {
		return teams.size();
	}

	@Override
	public Object getItem(int position) {
		return teams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.team_trend_view, parent, false);
		}

		Team team = teams.get(position);

		ImageView imageView = (ImageView) convertView.findViewById(R.id.teamFlag);
		// The team code is used directly as the drawable name; getIdentifier gives 0 if no
		// drawable has that name.
		imageView.setImageResource(convertView.getContext().getResources()
				.getIdentifier(team.code, "drawable", convertView.getContext().getPackageName()));

		TextView teamName = (TextView) convertView.findViewById(R.id.teamName);
		teamName.setText(team.name);

		TextView trendPercent = (TextView) convertView.findViewById(R.id.trendPercent);
		// A trendPercentage of 12 is shown as "12%".
		trendPercent.setText(team.trendPercentage + "%");

		// The tag is overwritten on every bind, so a recycled row opens the team it currently
		// shows. A null code would make toString in the listener throw.
		convertView.setTag(team.code);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), TweetCountActivity.class);
				intent.putExtra("code", v.getTag().toString());
				intent.putExtra("interval", interval);
				v.getContext().startActivity(intent);
			}
		});

		return convertView;
	}
}
