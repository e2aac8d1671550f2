/*
 * Player record with ratings and two comparators that order players by totalRating.
 */
package com.lanrobex.cricz.model;

import java.util.Comparator;

public class Player {

	public int id;
	public String name;
	public String countryCode;
	public String role;
	public String bat;
	public String ball;
	public int batRating = 0;
	public int ballRating = 0;
	public int totalRating = 0;
	public String allRounder;
	public double trendPercentage;

	/**
	 * Highest totalRating first: for 80 and 50 it returns 50 - 80 = -30, placing 80 first.
	 */
	public static Comparator<Player> DescTotalRatingComparator = new Comparator<Player>() {
		@Override
		public int compare(Player lhs, Player rhs) {
			return rhs.totalRating - lhs.totalRating;
		}
	};

	/**
	 * Lowest totalRating first, mirroring the descending comparator.
	 */
	public static Comparator<Player> AscTotalRatingComparator = new Comparator<Player>() {
		@Override
		public int compare(Player lhs, Player rhs) {
			return lhs.totalRating - rhs.totalRating;
		}
	};
}
