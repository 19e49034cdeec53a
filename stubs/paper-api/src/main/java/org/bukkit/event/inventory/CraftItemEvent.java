// Stand-in for the Paper API: a player takes the result from a crafting table.
package org.bukkit.event.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends InventoryClickEvent {

    private final Recipe recipe;

    /** The click is on the result slot 0 of a crafting table's inventory, which has no holder. */
    public CraftItemEvent(Recipe recipe, HumanEntity whoClicked) {
        this(recipe, whoClicked, new Inventory(null, 10, Component.text("Crafting")));
    }

    private CraftItemEvent(Recipe recipe, HumanEntity whoClicked, Inventory table) {
        super(whoClicked, table, table, 0);
        this.recipe = recipe;
    }

    public Recipe getRecipe() { return recipe; }
}
