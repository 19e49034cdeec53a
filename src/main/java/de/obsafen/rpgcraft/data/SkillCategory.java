/*
 * Lists the five skill categories tracked per player, each with a display name and an icon string
 * used for display.
 */
package de.obsafen.rpgcraft.data;

public enum SkillCategory {
    COMBAT   ("Combat",   "\u2694"),
    MINING   ("Mining",   "\u26cf"),
    FARMING  ("Farming",  "\uD83C\uDF3E"),
    FISHING  ("Fishing",  "\uD83C\uDFA3"),
    CRAFTING ("Crafting", "\uD83D\uDD28");

    private final String displayName;
    private final String icon;

    SkillCategory(String displayName, String icon) {
        this.displayName = displayName;
        this.icon = icon;
    }

    public String getDisplayName() { return displayName; }
    public String getIcon()        { return icon; }
}
