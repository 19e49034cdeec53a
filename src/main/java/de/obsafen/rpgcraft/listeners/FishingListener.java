package de.obsafen.rpgcraft.listeners;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;

public class FishingListener implements Listener {
    private final RPGCraft plugin;

    public FishingListener(RPGCraft plugin) { this.plugin = plugin; }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        // Only a caught fish counts; casting, bites and reeling in nothing give no XP.
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH) return;

        Player player = event.getPlayer();
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        if (data == null) return;

        // The default is 5 XP per catch. It is added to both global and FISHING XP.
        long amount = plugin.getConfig().getLong("skill-category-xp.fishing-catch-xp", 5);
        plugin.getLevelManager().addXp(player, data, amount);
        plugin.getLevelManager().addCategoryXp(player, data, SkillCategory.FISHING, amount);
        plugin.getLevelManager().showXpGainActionBar(player, amount, SkillCategory.FISHING, amount);
    }
}
