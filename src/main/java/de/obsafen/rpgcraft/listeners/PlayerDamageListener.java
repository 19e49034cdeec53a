package de.obsafen.rpgcraft.listeners;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Reduces damage taken by players with STR points, based on their armour value,
 * following a diminishing-returns curve capped at 50%.
 */
public class PlayerDamageListener implements Listener {

    private final RPGCraft plugin;

    public PlayerDamageListener(RPGCraft plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        // Only players with at least one STR point get armour reduction. Players with no loaded
        // data (null) take unchanged damage.
        if (data == null || data.getStrPoints() == 0) return;

        // Reduction = armour / (armour + 50), capped at 50%
        double armour = data.getArmourValue();
        // Example: armour 25 gives 25/75 ≈ 0.33. The formula reaches 0.5 at armour 50, so the cap
        // applies from 50 up.
        double reduction = Math.min(armour / (armour + 50.0), 0.50);
        double newDamage = event.getDamage() * (1.0 - reduction);
        // Hits already below 0.5 are raised to 0.5.
        event.setDamage(Math.max(0.5, newDamage)); // Always deal at least 0.5 damage
    }
}
