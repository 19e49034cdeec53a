// Stand-in for the Paper API: a scoreboard's objectives and their entries.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Scoreboard {

    private final Map<String, Objective> objectives = new LinkedHashMap<>();

    /**
     * criteria is ignored; Paper keeps it on the objective.
     */
    public Objective registerNewObjective(String name, Criteria criteria, String displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective named " + name + " exists already");
        // Paper's Objective.getName returns the name; here only the map key holds it.
        Objective objective = new Objective(this, displayName);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(String name) { return objectives.get(name); }

    public Objective getObjective(DisplaySlot slot) {
        return objectives.values().stream().filter(o -> o.getDisplaySlot() == slot).findFirst().orElse(null);
    }

    /** Every entry with a set score in any objective. */
    public Set<String> getEntries() {
        Set<String> entries = new TreeSet<>();
        for (Objective o : objectives.values()) o.getSetScores().forEach(s -> entries.add(s.getEntry()));
        return entries;
    }

    public void resetScores(String entry) { objectives.values().forEach(o -> o.reset(entry)); }

    void unregister(Objective objective) { objectives.values().remove(objective); }
}
