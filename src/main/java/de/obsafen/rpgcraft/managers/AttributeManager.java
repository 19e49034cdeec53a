package de.obsafen.rpgcraft.managers;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

/**
 * Handles STR → Max HP application only.
 */
public class AttributeManager {

    private final RPGCraft plugin;

    public AttributeManager(RPGCraft plugin) {
        this.plugin = plugin;
    }

    /**
     * Applies all attribute bonuses to the given player.
     * Call this on join and after any point allocation change.
     */
    public void applyAttributes(Player player, PlayerData data) {
        applyMaxHealth(player, data);
    }

    // -------------------------------------------------------------------------
    // Individual attribute applicators
    // -------------------------------------------------------------------------

    private void applyMaxHealth(Player player, PlayerData data) {
        double hpPerStr = plugin.getConfig().getDouble("attributes.hp-per-strength", 2.0);
        double baseHp = plugin.getConfig().getDouble("attributes.base-max-hp", 20.0);
        // Example with the defaults: 20 + 5 STR × 2.0 = 30 max HP. The config is read on every
        // call, so changes apply on the next call.
        double newMax = baseHp + (data.getStrPoints() * hpPerStr);

        AttributeInstance attr = player.getAttribute(Attribute.MAX_HEALTH);
        // If the player has no MAX_HEALTH attribute, nothing is changed.
        if (attr == null) return;

        double oldMax = attr.getBaseValue();
        attr.setBaseValue(newMax);

        // If max HP increased, heal proportionally so the player benefits immediately
        if (newMax > oldMax && player.getHealth() > 0) {
            double ratio = newMax / oldMax;
            player.setHealth(Math.min(player.getHealth() * ratio, newMax));
        }

        // Clamp current health to new max (in case max decreased)
        if (player.getHealth() > newMax) player.setHealth(newMax);
    }

    // -------------------------------------------------------------------------
    // Spend a skill point
    // -------------------------------------------------------------------------

    /**
     * Attempts to spend one free skill point into the given attribute.
     * Returns false if the player has no available points or the attribute is unknown.
     */
    public boolean spendPoint(Player player, PlayerData data, String attribute) {
        if (data.getSkillPointsAvailable() <= 0) return false;

        // Matching is case-insensitive. An unknown name returns false before the point counter is
        // touched.
        switch (attribute.toUpperCase()) {
            case "STR" -> data.setStrPoints(data.getStrPoints() + 1);
            case "DEX" -> data.setDexPoints(data.getDexPoints() + 1);
            case "INT" -> data.setIntPoints(data.getIntPoints() + 1);
            default -> { return false; }
        }

        // The point is only deducted after a known attribute has been incremented.
        data.setSkillPointsAvailable(data.getSkillPointsAvailable() - 1);
        // Reapplying lets STR change max HP at once. DEX and INT have no applicator here, so they
        // only take effect where other code reads them.
        applyAttributes(player, data);
        plugin.getPlayerDataManager().savePlayerAsync(player.getUniqueId());
        return true;
    }
}
