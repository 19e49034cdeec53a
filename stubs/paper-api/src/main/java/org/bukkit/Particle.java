// Stand-in for the Paper API: the particles the plug-in spawns.
package org.bukkit;

public enum Particle { TOTEM_OF_UNDYING }
