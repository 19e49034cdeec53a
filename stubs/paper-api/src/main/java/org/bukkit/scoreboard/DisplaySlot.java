// Stand-in for the Paper API: where an objective shows.
package org.bukkit.scoreboard;

public enum DisplaySlot { SIDEBAR }
