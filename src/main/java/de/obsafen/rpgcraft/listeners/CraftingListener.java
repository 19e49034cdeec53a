/*
 * Rewards crafting: for each craft by a player whose data is loaded, it grants the same configured
 * XP to the overall level and the crafting category and shows it on the action bar. It may also
 * drop one extra copy of the recipe result at the player's feet.
 */
package de.obsafen.rpgcraft.listeners;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import java.util.Random;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;

public class CraftingListener implements Listener {
    private final RPGCraft plugin;
    private final Random   random = new Random();

    public CraftingListener(RPGCraft plugin) { this.plugin = plugin; }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        // Only players earn XP; any other clicker leaves the event untouched.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        if (data == null) return;

        // Defaults to 1 XP when the key is missing.
        long amount = plugin.getConfig().getLong("skill-category-xp.crafting-craft-xp", 1);
        plugin.getLevelManager().addXp(player, data, amount);
        plugin.getLevelManager().addCategoryXp(player, data, SkillCategory.CRAFTING, amount);
        plugin.getLevelManager().showXpGainActionBar(player, amount, SkillCategory.CRAFTING, amount);

        double bonusChance = plugin.getCategoryBonusManager().getCraftingBonusOutputChance(data);
        // With a chance of 0.25, a draw of 0.1 gives a bonus and 0.3 does not; a chance of 0 or
        // less never does.
        if (bonusChance > 0 && random.nextDouble() < bonusChance) {
            // Cloned so the dropped stack is separate from the recipe's own result stack.
            ItemStack bonusItem = event.getRecipe().getResult().clone();
            // An air result is skipped because it would produce no real item.
            if (bonusItem.getType().isAir()) return;
            player.getWorld().dropItemNaturally(player.getLocation(), bonusItem);
        }
    }
}
