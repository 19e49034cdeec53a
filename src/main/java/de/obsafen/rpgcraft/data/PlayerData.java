/*
 * Holds one player's in-memory RPG state: overall level and XP, unspent skill points, points spent
 * on the three attributes, a level and XP counter per skill category, and values derived from the
 * attributes. The setters do no validation, so callers own the rules for levelling and spending
 * points.
 */
package de.obsafen.rpgcraft.data;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class PlayerData {

    private final UUID uuid;
    private String playerName;
    private int level;
    private long xp;
    private int skillPointsAvailable;
    private int strPoints;
    private int dexPoints;
    private int intPoints;
    /**
     * Both maps get every SkillCategory in the constructor; the getters still fall back to level 1
     * and 0 XP if a key is missing.
     */
    private final Map<SkillCategory, Integer> categoryLevels = new EnumMap<>(SkillCategory.class);
    private final Map<SkillCategory, Long> categoryXp = new EnumMap<>(SkillCategory.class);

    public PlayerData(UUID uuid, String playerName) {
        this.uuid = uuid;
        this.playerName = playerName;
        // New players start at level 1 with no XP, and skill and attribute points default to 0.
        this.level = 1;
        this.xp = 0L;
        for (SkillCategory cat : SkillCategory.values()) {
            categoryLevels.put(cat, 1);
            categoryXp.put(cat, 0L);
        }
    }

    public UUID getUuid() { return uuid; }
    public String getPlayerName() { return playerName; }
    public void setPlayerName(String name) { this.playerName = name; }

    public int getLevel() { return level; }
    public void setLevel(int v) { this.level = v; }

    public long getXp() { return xp; }
    public void setXp(long v) { this.xp = v; }

    public int getSkillPointsAvailable() { return skillPointsAvailable; }
    public void setSkillPointsAvailable(int v) { this.skillPointsAvailable = v; }

    public int getStrPoints() { return strPoints; }
    public void setStrPoints(int v) { this.strPoints = v; }

    public int getDexPoints() { return dexPoints; }
    public void setDexPoints(int v) { this.dexPoints = v; }

    public int getIntPoints() { return intPoints; }
    public void setIntPoints(int v) { this.intPoints = v; }

    public int getCategoryLevel(SkillCategory cat) {
        return categoryLevels.getOrDefault(cat, 1);
    }
    public void setCategoryLevel(SkillCategory cat, int v) {
        categoryLevels.put(cat, v);
    }

    public long getCategoryXp(SkillCategory cat) {
        return categoryXp.getOrDefault(cat, 0L);
    }
    public void setCategoryXp(SkillCategory cat, long v) {
        categoryXp.put(cat, v);
    }

    // ---- Attribute-derived stats ----

    public double getMaxLife() {
        // Base 20 health plus 2 per STR point; for example, 5 STR gives 30.0.
        return 20.0 + (strPoints * 2.0);
    }

    public int getMana() {
        return 20 + (intPoints * 2);
    }

    public double getEvasionChance() {
        if (dexPoints == 0) return 0.0;
        // Gives diminishing returns that approach 100% without reaching it. For example, 50 DEX
        // gives 50/150 × 100 ≈ 33.3%. The zero check only short-circuits a result that would also
        // be 0.
        return ((double) dexPoints / (dexPoints + 100)) * 100.0;
    }

    public double getArmourValue() {
        // Combines STR and overall level; for example, 4 STR at level 10 gives 2.0 + 1.0 = 3.0.
        return strPoints * 0.5 + level * 0.1;
    }
}
