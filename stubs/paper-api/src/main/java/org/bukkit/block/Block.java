// Stand-in for the Paper API: a block of one type at one place.
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Block {

    private final Location location;
    private final Material type;

    public Block(Location location, Material type) {
        this.location = location.clone();
        this.type = type;
    }

    public Material getType() { return type; }
    public Location getLocation() { return location.clone(); }

    /** One stack of the block's own type. */
    public Collection<ItemStack> getDrops() { return List.of(new ItemStack(type)); }
}
