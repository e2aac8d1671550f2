/*
 * Groups matches under one ground, identified by numeric id and name.
 */
package com.lanrobex.cricz.model;

import java.util.List;

public class Ground {

	public int		id;
	public String	name;
	public List<Match>	matches;
}
