// Stand-in for the Paper API: what an objective counts.
package org.bukkit.scoreboard;

public record Criteria(String name) {

    public static final Criteria DUMMY = new Criteria("dummy");
}
