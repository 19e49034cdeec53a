package de.obsafen.rpgcraft.gui;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;
import de.obsafen.rpgcraft.managers.LevelManager;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Level, XP and category overview behind "Stats & Level" and "Skill Categories". Same pattern as
 * AttributeGui: this instance is the inventory holder and works as a type marker for onClick.
 */
public class StatsGui implements Listener, InventoryHolder {

    private final RPGCraft plugin;
    private static final Component TITLE = Component.text("\u2726 Stats & Skill Categories", NamedTextColor.GOLD);

    public StatsGui(RPGCraft plugin) {
        this.plugin = plugin;
    }

    @Override
    public Inventory getInventory() { return null; }

    /**
     * Does nothing, with no message, while the player's data is not loaded.
     */
    public void open(Player player) {
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        if (data == null) return;
        LevelManager levels = plugin.getLevelManager();

        // 36 slots (4 rows): 4 is the player, 20 to 24 the categories in enum order, 27 is back.
        Inventory inv = Bukkit.createInventory(this, 36, TITLE);

        int pts = data.getSkillPointsAvailable();
        inv.setItem(4, RPGMainGui.item(
                Material.EXPERIENCE_BOTTLE,
                Component.text("Level " + data.getLevel(), NamedTextColor.GOLD),
                List.of(
                        Component.text("XP: " + data.getXp() + " / " + levels.xpRequired(data.getLevel()), NamedTextColor.YELLOW),
                        progress(levels.progressToNextLevel(data)),
                        Component.text("Skill points: " + pts, pts > 0 ? NamedTextColor.GREEN : NamedTextColor.GRAY)
                )));

        int slot = 20;
        for (SkillCategory cat : SkillCategory.values()) {
            int level = data.getCategoryLevel(cat);
            inv.setItem(slot++, RPGMainGui.item(
                    categoryMaterial(cat),
                    Component.text(cat.getIcon() + " " + cat.getDisplayName(), NamedTextColor.AQUA),
                    List.of(
                            Component.text("Level: " + level, NamedTextColor.GREEN),
                            Component.text("XP: " + data.getCategoryXp(cat) + " / " + levels.xpRequired(level), NamedTextColor.YELLOW),
                            progress(levels.categoryProgressToNextLevel(data, cat))
                    )));
        }

        // Back (27)
        inv.setItem(27, RPGMainGui.item(Material.ARROW, Component.text("\u00ab Back", NamedTextColor.GRAY), List.of()));

        // Filler for the empty slots
        ItemStack border = RPGMainGui.item(Material.GRAY_STAINED_GLASS_PANE, Component.text(" "), List.of());
        for (int i = 0; i < 36; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, border);
        }

        player.openInventory(inv);
    }

    /**
     * Truncated like the HUD, so 0.456 shows as 45%.
     */
    private Component progress(double fraction) {
        return Component.text("Progress: " + (int) (fraction * 100) + "%", NamedTextColor.GRAY);
    }

    private Material categoryMaterial(SkillCategory cat) {
        return switch (cat) {
            case COMBAT   -> Material.IRON_SWORD;
            case MINING   -> Material.IRON_PICKAXE;
            case FARMING  -> Material.WHEAT;
            case FISHING  -> Material.FISHING_ROD;
            case CRAFTING -> Material.CRAFTING_TABLE;
        };
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getInventory().getHolder() instanceof StatsGui)) return;
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player player)) return;
        if (e.getClickedInventory() == null || !(e.getClickedInventory().getHolder() instanceof StatsGui)) return;

        if (e.getSlot() == 27) plugin.getRpgMainGui().open(player);
    }
}
