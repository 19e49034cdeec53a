// Stand-in for the Paper API: an objective with its display name, slot and scores.
package org.bukkit.scoreboard;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Objective {

    private final Scoreboard board;
    private String displayName;
    private DisplaySlot displaySlot;
    private final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(Scoreboard board, String displayName) {
        this.board = board;
        this.displayName = displayName;
    }

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String value) { displayName = value; }
    public DisplaySlot getDisplaySlot() { return displaySlot; }
    public void setDisplaySlot(DisplaySlot slot) { displaySlot = slot; }

    public Score getScore(String entry) { return scores.computeIfAbsent(entry, Score::new); }

    /** Host use: the set scores, highest first, as a sidebar shows them. */
    public List<Score> getSetScores() {
        return scores.values().stream().filter(Score::isScoreSet)
                .sorted(Comparator.comparingInt(Score::getScore).reversed()).toList();
    }

    /** Takes this objective off its board. */
    public void unregister() { board.unregister(this); }

    void reset(String entry) { scores.remove(entry); }
}
