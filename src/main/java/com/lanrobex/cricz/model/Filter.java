/*
 * Pairs a match list with the filter value that selected them.
 */
package com.lanrobex.cricz.model;

import java.util.List;

public class Filter {

	public List<Match>	matches;
	public String		filterValue;
}
