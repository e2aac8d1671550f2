/*
 * Public-field record of one match: both teams and their codes, pool, stage, date, venue and
 * score.
 */
package com.lanrobex.cricz.model;

public class Match {

	public int id;
	public int cricId;
	public String teamA;
	public String teamB;
	public String pool;
	public String stage;
	public String startDate;
	public String location;
	public String score;
	public String teamACode;
	public String teamBCode;
}
