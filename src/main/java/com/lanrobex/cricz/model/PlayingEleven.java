/*
 * A match's eleven-player side with batting, bowling and total scores.
 */
package com.lanrobex.cricz.model;

public class PlayingEleven {

	public int id = -1;
	public int match_id;
	public int batScore;
	public int ballScore;
	public int totalScore;
	public int changes;
	public int errorCode;
	public Player[] player = new Player[11];

	/**
	 * Fills all eleven slots with empty Players, so none start null.
	 */
	public PlayingEleven() {
		for (int i = 0; i < 11; ++i) {
			player[i] = new Player();
		}
	}
}
