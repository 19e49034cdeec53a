/*
 * Loads a player's data in the background when they join and unloads it when they quit. Because
 * loading is asynchronous, the join handler starts a main-thread timer that polls the data
 * manager's cache by UUID until an entry appears. It then applies attribute bonuses followed by
 * category bonuses, and stops. Polling also stops if the player goes offline or after a bounded
 * number of attempts.
 */
package de.obsafen.rpgcraft.listeners;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Loads player data async on join, unloads on quit.
 * Applies all attribute bonuses once data is ready.
 */
public class PlayerJoinQuitListener implements Listener {

    private final RPGCraft plugin;

    public PlayerJoinQuitListener(RPGCraft plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        plugin.getPlayerDataManager().loadPlayerAsync(player.getUniqueId(), player.getName());

        // Wait for data to be fully loaded before applying attributes
        new BukkitRunnable() {
            // Counts only the polls that found no data. The timer first runs after 2 ticks and
            // then every 5, so 40 failed polls come to about 200 ticks, or roughly 10 seconds at
            // 20 ticks per second.
            int attempts = 0;

            @Override
            public void run() {
                PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
                // If the player has already quit, the quit handler may have unloaded the data, so
                // the task stops without applying anything.
                if (!player.isOnline()) {
                    cancel();
                    return;
                }
                if (data != null) {
                    // Attributes are applied before category bonuses. Both calls receive the same
                    // freshly loaded data object.
                    plugin.getAttributeManager().applyAttributes(player, data);
                    plugin.getCategoryBonusManager().applyAllBonuses(player, data);
                    // Cancelling after a successful apply means bonuses are applied exactly once
                    // from this path.
                    cancel();
                } else if (++attempts > 40) { // timeout after about 10 seconds
                    // On timeout the player keeps playing with no bonuses applied by this
                    // listener.
                    plugin.getLogger().warning("Timed out waiting for player data: " + player.getName());
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 2L, 5L);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onQuit(PlayerQuitEvent event) {
        // If the player quits before loading finishes, the polling task sees them offline on its
        // next run and cancels itself.
        plugin.getPlayerDataManager().unloadPlayer(event.getPlayer().getUniqueId());
    }
}
