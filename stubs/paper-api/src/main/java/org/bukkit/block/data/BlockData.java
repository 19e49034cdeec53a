// Stand-in for the Paper API: the state of a block.
package org.bukkit.block.data;

public interface BlockData {}
