package de.obsafen.rpgcraft.listeners;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import java.util.Random;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class BlockBreakListener implements Listener {
    private final RPGCraft plugin;
    private final Random   random = new Random();

    // Only ore blocks give mining XP.
    private static final Set<Material> ORES = Set.of(
            Material.COAL_ORE, Material.DEEPSLATE_COAL_ORE, Material.COPPER_ORE, Material.DEEPSLATE_COPPER_ORE,
            Material.IRON_ORE, Material.DEEPSLATE_IRON_ORE, Material.GOLD_ORE, Material.DEEPSLATE_GOLD_ORE,
            Material.REDSTONE_ORE, Material.DEEPSLATE_REDSTONE_ORE, Material.LAPIS_ORE, Material.DEEPSLATE_LAPIS_ORE,
            Material.DIAMOND_ORE, Material.DEEPSLATE_DIAMOND_ORE, Material.EMERALD_ORE, Material.DEEPSLATE_EMERALD_ORE,
            Material.NETHER_GOLD_ORE, Material.NETHER_QUARTZ_ORE, Material.ANCIENT_DEBRIS
    );

    public BlockBreakListener(RPGCraft plugin) { this.plugin = plugin; }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!ORES.contains(event.getBlock().getType())) return;

        Player player = event.getPlayer();
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        if (data == null) return;

        // The default is 5 XP per ore. It is added to both global and MINING XP.
        long amount = plugin.getConfig().getLong("skill-category-xp.mining-break-xp", 5);
        plugin.getLevelManager().addXp(player, data, amount);
        plugin.getLevelManager().addCategoryXp(player, data, SkillCategory.MINING, amount);
        plugin.getLevelManager().showXpGainActionBar(player, amount, SkillCategory.MINING, amount);

        double extraDropChance = plugin.getCategoryBonusManager().getMiningExtraDropChance(data);
        if (extraDropChance > 0 && random.nextDouble() < extraDropChance) {
            // The block's drops drop once more, beside its normal drops.
            for (ItemStack drop : event.getBlock().getDrops()) {
                player.getWorld().dropItemNaturally(event.getBlock().getLocation(), drop.clone());
            }
        }
    }
}
