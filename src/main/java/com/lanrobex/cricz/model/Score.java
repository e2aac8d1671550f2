/*
 * Score for one match, with both teams' codes and names.
 */
package com.lanrobex.cricz.model;

public class Score {

    public int matchId;
    public int score;
    public String teamACode;
    public String teamAName;
    public String teamBCode;
    public String teamBName;
}
