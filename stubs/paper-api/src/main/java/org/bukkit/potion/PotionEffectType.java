// Stand-in for the Paper API: the potion effects the plug-in gives.
package org.bukkit.potion;

public record PotionEffectType(String name) {

    public static final PotionEffectType HASTE = new PotionEffectType("HASTE");
    public static final PotionEffectType LUCK = new PotionEffectType("LUCK");
}
