/*
 * Turns a right-click on a fully grown crop into a harvest. A player whose data is loaded gets
 * configured farming XP on the overall level and the farming category, and may get the block's
 * drops a second time. The crop is then broken so it drops its items normally.
 */
package de.obsafen.rpgcraft.listeners;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import java.util.Random;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class HarvestListener implements Listener {
    private final RPGCraft plugin;
    private final Random   random = new Random();

    // Block-Typen die als "geerntet" gelten
    private static final Set<Material> HARVESTABLE = Set.of(
            Material.WHEAT, Material.POTATOES, Material.CARROTS,
            Material.BEETROOTS, Material.NETHER_WART, Material.COCOA
    );

    public HarvestListener(RPGCraft plugin) { this.plugin = plugin; }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only right-clicks on fully grown listed crops count, and the click harvests the crop, so
        // each crop is rewarded once. Breaking a crop is not rewarded by this listener.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getClickedBlock() == null) return;
        if (!HARVESTABLE.contains(event.getClickedBlock().getType())) return;
        // The pattern binds the block data as Ageable; wheat at age 7 of a maximum of 7 passes,
        // while at age 6 the click is ignored and behaves as usual.
        if (!(event.getClickedBlock().getBlockData() instanceof Ageable crop) || crop.getAge() < crop.getMaximumAge()) return;

        Player player = event.getPlayer();
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        // Without player data nothing is rewarded and the crop is not broken either.
        if (data == null) return;

        // Defaults to 3 XP per harvest when the key is missing.
        long amount = plugin.getConfig().getLong("skill-category-xp.farming-harvest-xp", 3);
        plugin.getLevelManager().addXp(player, data, amount);
        plugin.getLevelManager().addCategoryXp(player, data, SkillCategory.FARMING, amount);
        plugin.getLevelManager().showXpGainActionBar(player, amount, SkillCategory.FARMING, amount);

        double doubleDropChance = plugin.getCategoryBonusManager().getFarmingDoubleDropChance(data);
        // The roll must come before breakNaturally, which turns the block to air and leaves no
        // drops to copy.
        if (doubleDropChance > 0 && random.nextDouble() < doubleDropChance) {
            // Doppelter Drop – drops des Blocks nochmals spawnen
            for (ItemStack drop : event.getClickedBlock().getDrops()) {
                // Each stack is cloned before it is spawned at the block's location.
                player.getWorld().dropItemNaturally(event.getClickedBlock().getLocation(), drop.clone());
            }
        }
        // Runs whether or not the bonus hit, so every rewarded click removes the crop; it is not
        // replanted here.
        event.getClickedBlock().breakNaturally();
    }
}
