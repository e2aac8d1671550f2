/*
 * One team's points-table row: result counts, points and net run rate.
 */
package com.lanrobex.cricz.model;

public class Point {

	public int id;
	public String		teamCode;
	public int		matchesPlayed;
	public int		wins;
	public int		losses;
	public int		tie;
	public int		noResult;
	public double			points;
	public double			netRunRate;
	
}
