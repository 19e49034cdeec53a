// Stand-in for the Paper API: a potion effect with its duration and 0-based amplifier.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {

    public PotionEffectType getType() { return type; }
    public int getAmplifier() { return amplifier; }
}
