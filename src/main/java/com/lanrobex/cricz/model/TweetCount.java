/*
 * A count paired with minimum and maximum date strings.
 */
package com.lanrobex.cricz.model;

public class TweetCount {

	public int		count;
	public String	minDate;
	public String	maxDate;
}
