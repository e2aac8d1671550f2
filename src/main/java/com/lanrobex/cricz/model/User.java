/*
 * User record holding a name, rank, score and a sub value.
 */
package com.lanrobex.cricz.model;

public class User {

	public String name;
	public int rank;
	public int score;
	public int sub;
}
