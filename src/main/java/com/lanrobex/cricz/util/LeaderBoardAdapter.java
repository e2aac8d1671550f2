/*
 * Supplies a list of User entries to a leaderboard list, filling one leaderboard_item row per user
 * with the name, score, a "Sub" line and a crown image chosen by rank. The constructor keeps the
 * caller's list, and getCount, getItem and getView all read from it by position.
 */
package com.lanrobex.cricz.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrobex.cricz.R;
import com.lanrobex.cricz.model.User;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardAdapter extends BaseAdapter {

    private ArrayList<User> users = null;

    public LeaderBoardAdapter(List<User> users){
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        this.users = (ArrayList<User>) users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // A row is inflated only when no recycled view is supplied.
        if (v == null) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            v = li.inflate(R.layout.leaderboard_item, parent, false);
        }

        User user = users.get(position);

        TextView ldUserName = (TextView) v.findViewById(R.id.ldUserName);
        TextView ldScoreText = (TextView) v.findViewById(R.id.ldScoreText);
        TextView ldSubText = (TextView) v.findViewById(R.id.ldSubText);

        ldUserName.setText(user.name);
        // The score is turned into a string because setText with an int would treat it as a
        // resource id.
        ldScoreText.setText(user.score + "");
        ldSubText.setText("Sub: " + user.sub + " / 60");

        // Ranks 1 to 3 get their own crown image, and every other rank gets the plain crown.
        // Because every branch sets the image, a recycled row never keeps its previous user's
        // crown.
        if(user.rank == 1){
            ImageView imgView = (ImageView) v.findViewById(R.id.crownImageView);
            imgView.setImageResource(R.drawable.crown1);
        }
        else if(user.rank == 2){
            ImageView imgView = (ImageView) v.findViewById(R.id.crownImageView);
            imgView.setImageResource(R.drawable.crown2);
        }
        else if(user.rank == 3){
            ImageView imgView = (ImageView) v.findViewById(R.id.crownImageView);
            imgView.setImageResource(R.drawable.crown3);
        }
        else{
            ImageView imgView = (ImageView) v.findViewById(R.id.crownImageView);
            imgView.setImageResource(R.drawable.crown);
        }

        return v;
    }

}
