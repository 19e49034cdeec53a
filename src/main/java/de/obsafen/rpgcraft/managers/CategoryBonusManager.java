/*
 * Turns per-category skill levels into player bonuses. Mining and fishing become lasting potion
 * effects, which are re-applied whenever applyBonuses or applyAllBonuses is called. Combat,
 * farming and crafting are exposed as numeric chances and multipliers that other code reads on
 * demand. Every threshold result is read from the plugin config on each call, with the coded value
 * as the default. Each getter tests the highest milestone first, so the first match wins and any
 * level below the lowest milestone yields zero.
 */
package de.obsafen.rpgcraft.managers;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Bonuses per skill category.
 * Bonuses scale at level milestones (10 / 25 / 50 / 100).
 * All values are configurable via the plugin config.
 */
public class CategoryBonusManager {

    /**
     * Used only to read the config.
     */
    private final RPGCraft plugin;

    public CategoryBonusManager(RPGCraft plugin) {
        this.plugin = plugin;
    }

    /**
     * Applies all category bonuses for the given player.
     */
    public void applyAllBonuses(Player player, PlayerData data) {
        // Runs the dispatch for every category value. Categories without a case below do nothing.
        for (SkillCategory cat : SkillCategory.values()) {
            applyBonuses(player, data, cat);
        }
    }

    /**
     * Applies bonuses for a single category.
     */
    public void applyBonuses(Player player, PlayerData data, SkillCategory cat) {
        // Any category other than mining and fishing has no effect to apply here. Its bonuses come
        // only from the getters further down.
        switch (cat) {
            case MINING   -> applyMiningBonuses(player, data);
            case FISHING  -> applyFishingBonuses(player, data);
            default -> {}
        }
    }

    // -------------------------------------------------------------------------
    // Per-skill bonuses
    // -------------------------------------------------------------------------

    private void applyMiningBonuses(Player player, PlayerData data) {
        int level = data.getCategoryLevel(SkillCategory.MINING);
        int hasteLevel = hasteLevel(level);
        if (hasteLevel > 0)  {
            // The effect lasts Integer.MAX_VALUE ticks, which makes it effectively permanent. It
            // is ambient, shows no particles and shows its icon. The amplifier is zero-based:
            // mining level 30 gives hasteLevel 2, amplifier 1, which is Haste II.
            player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, Integer.MAX_VALUE, hasteLevel - 1, true, false, true));
        } else {
            // When the level is below the first milestone, or the config sets a value of 0 or
            // less, Haste is removed. This also clears Haste the player got from any other source.
            player.removePotionEffect(PotionEffectType.HASTE);
        }
    }

    private void applyFishingBonuses(Player player, PlayerData data) {
        int level = data.getCategoryLevel(SkillCategory.FISHING);
        int luckLevel = luckLevel(level);
        if (luckLevel > 0) {
            // The same pattern as mining: fishing level 12 gives luckLevel 1, amplifier 0, which
            // is Luck I.
            player.addPotionEffect(new PotionEffect(PotionEffectType.LUCK, Integer.MAX_VALUE, luckLevel - 1, true, false, true));
        } else {
            player.removePotionEffect(PotionEffectType.LUCK);
        }
    }

    // -------------------------------------------------------------------------
    // Logic-based scaling (extra drop chance, damage bonus, etc.)
    // These return values the event listeners read when needed.
    // -------------------------------------------------------------------------

    /**
     * Returns flat bonus damage multiplier for combat.
     * Level 10+: +5%, 25+: +10%, 50+: +15%, 100+: +25%
     */
    public double getDamageBonus(PlayerData data) {
        int level = data.getCategoryLevel(SkillCategory.COMBAT);
        // Example: combat level 60 fails the 100 check and matches 50, returning 0.15 unless the
        // config overrides it. Level 9 returns 0.0.
        if (level >= 100) return plugin.getConfig().getDouble("skill-bonuses.combat.damage-100", 0.25);
        if (level >= 50)  return plugin.getConfig().getDouble("skill-bonuses.combat.damage-50", 0.15);
        if (level >= 25)  return plugin.getConfig().getDouble("skill-bonuses.combat.damage-25", 0.10);
        if (level >= 10)  return plugin.getConfig().getDouble("skill-bonuses.combat.damage-10", 0.05);
        return 0.0;
    }

    /**
     * Returns the chance (0.0–1.0) for a crit hit.
     * Level 25+: 5%, 100+: 10%
     */
    public double getCritChanceBonus(PlayerData data) {
        int level = data.getCategoryLevel(SkillCategory.COMBAT);
        // There is no 50 milestone for crits, so level 75 still gets the 25-tier value of 0.05.
        if (level >= 100) return plugin.getConfig().getDouble("skill-bonuses.combat.crit-100", 0.10);
        if (level >= 25)  return plugin.getConfig().getDouble("skill-bonuses.combat.crit-25", 0.05);
        return 0.0;
    }

    /**
     * Returns the mob XP bonus multiplier.
     * Level 50+: +10%, 100+: +20%
     */
    public double getMobXpBonus(PlayerData data) {
        int level = data.getCategoryLevel(SkillCategory.COMBAT);
        // Only two tiers apply. Any level below 50 gets no mob XP bonus.
        if (level >= 100) return plugin.getConfig().getDouble("skill-bonuses.combat.mob-xp-100", 0.20);
        if (level >= 50)  return plugin.getConfig().getDouble("skill-bonuses.combat.mob-xp-50", 0.10);
        return 0.0;
    }

    /**
     * Returns chance for a mining block to drop an extra item.
     * Level 25+: 5%, 50+: 10%, 100+: 20%
     */
    public double getMiningExtraDropChance(PlayerData data) {
        int level = data.getCategoryLevel(SkillCategory.MINING);
        if (level >= 100) return plugin.getConfig().getDouble("skill-bonuses.mining.extra-drop-100", 0.20);
        if (level >= 50)  return plugin.getConfig().getDouble("skill-bonuses.mining.extra-drop-50", 0.10);
        if (level >= 25)  return plugin.getConfig().getDouble("skill-bonuses.mining.extra-drop-25", 0.05);
        return 0.0;
    }

    /**
     * Returns chance for a crop to drop double.
     * Level 10+: 5%, 25+: 10%, 50+: 20%
     */
    public double getFarmingDoubleDropChance(PlayerData data) {
        int level = data.getCategoryLevel(SkillCategory.FARMING);
        // Farming tops out at 50. Level 100 returns the same 0.20 as level 50.
        if (level >= 50)  return plugin.getConfig().getDouble("skill-bonuses.farming.double-drop-50", 0.20);
        if (level >= 25)  return plugin.getConfig().getDouble("skill-bonuses.farming.double-drop-25", 0.10);
        if (level >= 10)  return plugin.getConfig().getDouble("skill-bonuses.farming.double-drop-10", 0.05);
        return 0.0;
    }

    /**
     * Returns chance for a crafted item to yield 1 extra.
     * Level 10+: 5%, 25+: 10%, 50+: 20%
     */
    public double getCraftingBonusOutputChance(PlayerData data) {
        int level = data.getCategoryLevel(SkillCategory.CRAFTING);
        // Crafting has the same three milestones as farming, so level 49 returns the 25-tier value
        // of 0.10.
        if (level >= 50)  return plugin.getConfig().getDouble("skill-bonuses.crafting.bonus-output-50", 0.20);
        if (level >= 25)  return plugin.getConfig().getDouble("skill-bonuses.crafting.bonus-output-25", 0.10);
        if (level >= 10)  return plugin.getConfig().getDouble("skill-bonuses.crafting.bonus-output-10", 0.05);
        return 0.0;
    }

    // -------------------------------------------------------------------------
    // Level → potion level mapping (1-based; the effect amplifier is level - 1)
    // -------------------------------------------------------------------------

    private int hasteLevel(int miningLevel) {
        // The config value is returned as is. Callers treat 0 or a negative number as "no effect"
        // and subtract 1 to get the amplifier.
        if (miningLevel >= 100) return plugin.getConfig().getInt("skill-bonuses.mining.haste-level-100", 4); // Haste IV
        if (miningLevel >= 50)  return plugin.getConfig().getInt("skill-bonuses.mining.haste-level-50", 3);  // Haste III
        if (miningLevel >= 25)  return plugin.getConfig().getInt("skill-bonuses.mining.haste-level-25", 2);  // Haste II
        if (miningLevel >= 10)  return plugin.getConfig().getInt("skill-bonuses.mining.haste-level-10", 1);  // Haste I
        return 0;
    }

    private int luckLevel(int fishingLevel) {
        // Fishing has no 100 milestone, so Luck stops rising at level 50.
        if (fishingLevel >= 50) return plugin.getConfig().getInt("skill-bonuses.fishing.luck-level-50", 3); // Luck III
        if (fishingLevel >= 25) return plugin.getConfig().getInt("skill-bonuses.fishing.luck-level-25", 2); // Luck II
        if (fishingLevel >= 10) return plugin.getConfig().getInt("skill-bonuses.fishing.luck-level-10", 1); // Luck I
        return 0;
    }
}
