// Stand-in for the Paper API: a block of one type at one place; a crop also has its growth stage.
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public class Block {

    private final Location location;
    private Material type;
    private final int age;

    public Block(Location location, Material type) { this(location, type, 0); }

    /** Host use: a crop of the given age; an age past its type's maximum is the maximum. */
    public Block(Location location, Material type, int age) {
        this.location = location.clone();
        this.type = type;
        this.age = age;
    }

    public Material getType() { return type; }
    public Location getLocation() { return location.clone(); }

    /** Crops are Ageable up to their type's maximum age; other blocks have no growth stage. */
    public BlockData getBlockData() {
        int maximumAge = switch (type) {
            case WHEAT, POTATOES, CARROTS -> 7;
            case BEETROOTS, NETHER_WART -> 3;
            case COCOA -> 2;
            default -> 0;
        };
        return maximumAge > 0 ? new Ageable(Math.min(age, maximumAge), maximumAge) : new BlockData() {};
    }

    /** One stack of the block's own type. */
    public Collection<ItemStack> getDrops() { return List.of(new ItemStack(type)); }

    /** Drops the block's items into its world and leaves air. */
    public boolean breakNaturally() {
        if (type.isAir()) return false;
        getDrops().forEach(drop -> location.getWorld().dropItemNaturally(location, drop));
        type = Material.AIR;
        return true;
    }
}
