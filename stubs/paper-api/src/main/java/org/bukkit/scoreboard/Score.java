// Stand-in for the Paper API: one entry's score in an objective; unset until setScore.
package org.bukkit.scoreboard;

public class Score {

    private final String entry;
    private Integer score;

    Score(String entry) { this.entry = entry; }

    public String getEntry() { return entry; }
    public int getScore() { return score; }
    public void setScore(int value) { score = value; }
    public boolean isScoreSet() { return score != null; }
    public void resetScore() { score = null; }
}
