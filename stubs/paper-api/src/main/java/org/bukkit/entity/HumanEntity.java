// Stand-in for the Paper API: a living entity that can have a menu open.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class HumanEntity extends LivingEntity {

    private Inventory openInventory;

    protected HumanEntity(UUID uuid, Location location, EntityType type) {
        super(uuid, location, type);
    }

    public void openInventory(Inventory inventory) { openInventory = inventory; }

    /** The open menu, or null. */
    public Inventory getOpenInventory() { return openInventory; }

    /** Host use: clicks a slot while a menu is open; a slot past the menu's size lies outside it. */
    public InventoryClickEvent click(int slot) {
        InventoryClickEvent event = new InventoryClickEvent(this, openInventory, slot < openInventory.getSize() ? openInventory : null, slot);
        Bukkit.getServer().getPluginManager().callEvent(event);
        return event;
    }
}
