/*
 * Builds a 36-slot menu showing a player's unspent skill points and the three attributes, and
 * turns clicks on the attribute slots into point spends through the attribute manager. The menu
 * instance is set as the inventory holder, which is how onClick recognises its own inventories.
 * After a successful spend, the whole menu is rebuilt and reopened so the counts and derived
 * values refresh. Slot 27 returns to the main menu.
 */
package de.obsafen.rpgcraft.gui;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;

import java.util.ArrayList;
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

public class AttributeGui implements Listener, InventoryHolder {

    private final RPGCraft plugin;
    private static final Component TITLE = Component.text("\u2726 Attributes & Skill Points", NamedTextColor.GOLD);

    public AttributeGui(RPGCraft plugin) {
        this.plugin = plugin;
    }

    @Override
    public Inventory getInventory() { return null; }

    public void open(Player player) {
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        // Nothing opens when the player's data is not loaded, and unlike the main menu, no message
        // is sent.
        if (data == null) return;

        // Passing this as the holder tags the inventory so onClick can tell it apart from every
        // other inventory.
        Inventory inv = Bukkit.createInventory(this, 36, TITLE);

        // Read once here; this value decides the text colours, the click prompts and whether the
        // hint item appears.
        int pts = data.getSkillPointsAvailable();

        // Skill-Punkte Anzeige (oben)
        inv.setItem(4, RPGMainGui.item(
                Material.NETHER_STAR,
                Component.text("Available skill points: " + pts, pts > 0 ? NamedTextColor.GREEN : NamedTextColor.GRAY),
                List.of(
                        Component.text("+1 per level | +2 at Lv.5/10/... | +3 at Lv.20/40/...", NamedTextColor.DARK_GRAY)
                )
        ));

        // STR (10)
        inv.setItem(10, buildAttrItem(
                Material.REDSTONE, "STR", "Strength",
                data.getStrPoints(), pts,
                List.of(
                        Component.text("+" + (data.getStrPoints() * 2) + " Max-HP", NamedTextColor.RED),
                        Component.text("Each STR point -> +2 Max HP", NamedTextColor.GRAY),
                        Component.text("Affects armour value", NamedTextColor.GRAY)
                )));

        // DEX (13)
        inv.setItem(13, buildAttrItem(
                Material.FEATHER, "DEX", "Dexterity",
                data.getDexPoints(), pts,
                List.of(
                        Component.text(String.format("%.1f", data.getEvasionChance()) + "% Evasion chance", NamedTextColor.GREEN),
                        Component.text("DEX / (DEX+100) \u00d7 100%", NamedTextColor.GRAY)
                )));

        // INT (16)
        inv.setItem(16, buildAttrItem(
                Material.LAPIS_LAZULI, "INT", "Intelligence",
                data.getIntPoints(), pts,
                List.of(
                        Component.text(data.getMana() + " Mana", NamedTextColor.AQUA),
                        Component.text("Each INT point -> +2 Mana", NamedTextColor.GRAY),
                        Component.text("(Mana will be used in future updates)", NamedTextColor.DARK_GRAY)
                )));

        // Hinweis
        if (pts > 0) {
            // The hint item appears only while points remain; otherwise slot 22 gets the border
            // filler.
            inv.setItem(22, RPGMainGui.item(
                    Material.LIME_DYE,
                    Component.text("Click an attribute to spend one point!", NamedTextColor.GREEN),
                    List.of()
            ));
        }

        // Zurück (27)
        inv.setItem(27, RPGMainGui.item(Material.ARROW, Component.text("\u00ab Back", NamedTextColor.GRAY), List.of()));

        // Deko
        ItemStack border = RPGMainGui.item(Material.GRAY_STAINED_GLASS_PANE, Component.text(" "), List.of());
        // The fill runs last so it only takes slots left empty above, and the clickable slots 10,
        // 13, 16 and 27 keep their items.
        for (int i = 0; i < 36; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, border);
        }

        player.openInventory(inv);
    }

    /**
     * The lore lists the current value, then the supplied effect lines, then a blank line and a
     * click prompt only when points are available; in that case the title also turns gold.
     */
    private ItemStack buildAttrItem(Material mat, String key, String label, int current, int available, List<Component> effects) {
        ArrayList<Component> lore = new ArrayList<>();
        lore.add(Component.text("Current: " + current, NamedTextColor.WHITE));
        lore.addAll(effects);
        if (available > 0) {
            lore.add(Component.empty());
            lore.add(Component.text("\u25b6 Click to spend a point", NamedTextColor.YELLOW));
        }
        return RPGMainGui.item(mat,
                Component.text(key + " \u2013 " + label + "  [" + current + "]",
                        available > 0 ? NamedTextColor.GOLD : NamedTextColor.WHITE),
                lore);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Handles only clicks while this menu is the open inventory. The event is cancelled before
        // any other check, so items cannot be taken or moved, even from the player's own inventory
        // below it.
        if (!(e.getInventory().getHolder() instanceof AttributeGui)) return;
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player player)) return;
        // Slot numbers only refer to the menu when the clicked inventory is the menu itself, so
        // clicks in the player's inventory stop here after being cancelled.
        if (e.getClickedInventory() == null || !(e.getClickedInventory().getHolder() instanceof AttributeGui)) return;

        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        if (data == null) return;

        // getSlot is relative to the clicked inventory, so these cases match the slots filled in
        // open; any other slot does nothing.
        switch (e.getSlot()) {
            case 10 -> trySpend(player, data, "STR");
            case 13 -> trySpend(player, data, "DEX");
            case 16 -> trySpend(player, data, "INT");
            case 27 -> plugin.getRpgMainGui().open(player);
        }
    }

    private void trySpend(Player player, PlayerData data, String attr) {
        // spendPoint decides whether a point can be spent; this method only reacts to its boolean
        // result.
        boolean ok = plugin.getAttributeManager().spendPoint(player, data, attr);
        if (ok) {
            // Reopening rebuilds the menu from the updated data so the new values show.
            open(player);
            player.sendMessage(Component.text("+" + attr + " -> point spent!", NamedTextColor.GREEN));
        } else {
            player.sendMessage(Component.text("No skill points available!", NamedTextColor.RED));
        }
    }
}
