/*
 * Sends each online player an action-bar line with HP, mana, level and XP percent on a repeating
 * timer. Players are skipped while their data is not cached or while a suppression deadline set by
 * suppressFor is still in the future. suppressedUntil is the only state shared between the timer
 * and suppressFor.
 */
package de.obsafen.rpgcraft.managers;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Shows an always-available player HUD in the action bar.
 * Displays current/max HP, mana, player level and XP progress percentage.
 */
public class PlayerHudManager {

    private final RPGCraft plugin;
    private BukkitTask hudTask;

    /**
     * Player id to a System.currentTimeMillis deadline; entries are overwritten but never removed
     * here.
     */
    private final Map<UUID, Long> suppressedUntil = new ConcurrentHashMap<>();

    public PlayerHudManager(RPGCraft plugin) {
        this.plugin = plugin;
    }

    /**
     * Starts the global HUD scheduler.
     */
    public void start() {
        // When disabled no task is created, hudTask stays null and stop does nothing.
        if (!plugin.getConfig().getBoolean("ui.player-hud.enabled", true)) {
            return;
        }

        // The first run also waits one interval, so with the default 20 ticks nothing shows for
        // the first second.
        long interval = plugin.getConfig().getLong("ui.player-hud.interval-ticks", 20L);
        hudTask = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
                // Data is null until the asynchronous load has been cached, so those players get
                // no HUD yet.
                if (data == null) continue;

                long now = System.currentTimeMillis();
                long until = suppressedUntil.getOrDefault(player.getUniqueId(), 0L);
                // The comparison is strict, so the HUD resumes on the first tick at or after the
                // deadline.
                if (now < until) continue;

                player.sendActionBar(buildHud(player, data));
            }
        }, interval, interval);
    }

    /**
     * Hides the HUD for the given player for the given number of ticks.
     */
    public void suppressFor(UUID playerId, long ticks) {
        // Converts ticks at 50 ms each, e.g. 40 ticks gives now + 2000 ms; a later call replaces
        // the deadline even when it is shorter.
        long until = System.currentTimeMillis() + (ticks * 50L);
        suppressedUntil.put(playerId, until);
    }

    /**
     * Cancels the global HUD scheduler.
     */
    public void stop() {
        if (hudTask != null) {
            hudTask.cancel();
            hudTask = null;
        }
    }

    private Component buildHud(Player player, PlayerData data) {
        AttributeInstance maxHealthAttr = player.getAttribute(Attribute.MAX_HEALTH);
        // getValue includes attribute modifiers; without the attribute, current health stands in
        // as the maximum.
        int maxHp = (maxHealthAttr != null)
                ? (int) Math.ceil(maxHealthAttr.getValue())
                : (int) Math.ceil(player.getHealth());
        int curHp = (int) Math.max(0, Math.ceil(player.getHealth()));
        int mana = data.getMana();
        // The cast truncates, so a progress of 0.999 shows as 99%.
        int xpPercent = (int) (plugin.getLevelManager().progressToNextLevel(data) * 100);

        return Component.text("HP ", NamedTextColor.RED)
                .append(Component.text(curHp + "/" + maxHp, NamedTextColor.WHITE))
                .append(Component.text(" | Mana ", NamedTextColor.AQUA))
                .append(Component.text(mana, NamedTextColor.WHITE))
                .append(Component.text(" | Lv ", NamedTextColor.GOLD))
                .append(Component.text(data.getLevel(), NamedTextColor.WHITE))
                .append(Component.text(" | XP ", NamedTextColor.YELLOW))
                .append(Component.text(xpPercent + "%", NamedTextColor.WHITE));
    }
}
