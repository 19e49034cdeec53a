// Stand-in for the Paper API: a crafting recipe and its result.
package org.bukkit.inventory;

public class Recipe {

    private final ItemStack result;

    public Recipe(ItemStack result) { this.result = result; }

    /** A copy of the result. */
    public ItemStack getResult() { return result.clone(); }
}
