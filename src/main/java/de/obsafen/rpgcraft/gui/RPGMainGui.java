/*
 * Shows a 27-slot main menu summarising a player's level, skill points and attributes, and routes
 * clicks to the stats or attribute menus. It also provides the item helper that the other menus
 * use to build named items with lore. As with those menus, the instance is the inventory holder,
 * so its click handler recognises only its own inventory.
 */
package de.obsafen.rpgcraft.gui;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;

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
import org.bukkit.inventory.meta.ItemMeta;

public class RPGMainGui implements Listener, InventoryHolder {

    private final RPGCraft plugin;
    private static final Component TITLE = Component.text("\u2726 RPGCraft - Main Menu", NamedTextColor.GOLD);

    public RPGMainGui(RPGCraft plugin) {
        this.plugin = plugin;
    }

    @Override
    public Inventory getInventory() { return null; }

    public void open(Player player) {
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        // Without loaded data the player gets a message instead of a menu.
        if (data == null) {
            player.sendMessage(Component.text("Your data is still loading...", NamedTextColor.RED));
            return;
        }

        // Three rows of nine slots; slots 11, 13 and 15 sit in the middle row.
        Inventory inv = Bukkit.createInventory(this, 27, TITLE);

        // Level-Item (Slot 11)
        inv.setItem(11, item(
                Material.BOOK,
                Component.text("Stats & Level", NamedTextColor.YELLOW),
                List.of(
                        Component.text("Level: " + data.getLevel(), NamedTextColor.GREEN),
                        Component.text("Click to open", NamedTextColor.GRAY)
                )));

        // Skill-Punkte (Slot 13)
        int pts = data.getSkillPointsAvailable();
        inv.setItem(13, item(
                Material.NETHER_STAR,
                Component.text("Attributes", NamedTextColor.AQUA),
                List.of(
                        Component.text("Skill points: " + pts, pts > 0 ? NamedTextColor.GREEN : NamedTextColor.GRAY),
                        Component.text("STR " + data.getStrPoints() + " | DEX " + data.getDexPoints() + " | INT " + data.getIntPoints(), NamedTextColor.WHITE),
                        Component.text("Click to open", NamedTextColor.GRAY)
                )));

        // Kategorien (Slot 15)
        inv.setItem(15, item(
                Material.EXPERIENCE_BOTTLE,
                Component.text("Skill Categories", NamedTextColor.GREEN),
                List.of(
                        Component.text("Overview of all 5 categories", NamedTextColor.GRAY),
                        Component.text("Click to open", NamedTextColor.GRAY)
                )));

        // Füller
        ItemStack border = item(Material.GRAY_STAINED_GLASS_PANE, Component.text(" "), List.of());
        // Fills only the slots left empty, leaving the three clickable items in place.
        for (int i = 0; i < 27; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, border);
        }

        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Any click while this menu is open is cancelled so nothing can be moved, and slot
        // handling is then limited to clicks inside the menu itself.
        if (!(e.getInventory().getHolder() instanceof RPGMainGui)) return;
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player player)) return;
        if (e.getClickedInventory() == null || !(e.getClickedInventory().getHolder() instanceof RPGMainGui)) return;

        switch (e.getSlot()) {
            // Both the level item and the categories item open the stats menu.
            case 11, 15 -> plugin.getStatsGui().open(player);
            case 13     -> plugin.getAttributeGui().open(player);
        }
    }

    /**
     * Package-private helper shared by all three menus. It builds a single item with the given
     * Adventure display name and lore, writing the edited meta back with setItemMeta before
     * returning. A grey pane with a blank name serves as the menus' filler.
     */
    static ItemStack item(Material mat, Component name, List<Component> lore) {
        ItemStack stack = new ItemStack(mat);
        ItemMeta meta = stack.getItemMeta();
        meta.displayName(name);
        meta.lore(lore);
        stack.setItemMeta(meta);
        return stack;
    }
}
