/*
 * Team record with id, name, code, pool and trend percentage.
 */
package com.lanrobex.cricz.model;

public class Team {

	public int id;
	public String	name;
	public String	code;
	public String	poolName;
	public double trendPercentage;
}
