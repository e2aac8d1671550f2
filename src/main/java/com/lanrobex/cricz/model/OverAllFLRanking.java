/*
 * Public-field record pairing a name and country code with an integer score.
 */
package com.lanrobex.cricz.model;

public class OverAllFLRanking {

	public String name;
	public String countryCode;
	public int score;
}
