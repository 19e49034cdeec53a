// Stand-in for the Paper API: an entity with health (MAX_HEALTH base 20) that can be hurt and die.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class LivingEntity extends Entity {

    private final AttributeInstance maxHealth = new AttributeInstance(20.0);
    private double health = 20.0;
    private Player killer;

    /** Host use: a mob of that type. */
    public LivingEntity(Location location, EntityType type) {
        this(UUID.randomUUID(), location, type);
    }

    protected LivingEntity(UUID uuid, Location location, EntityType type) {
        super(uuid, location, type);
    }

    /** MAX_HEALTH is the only attribute there is. */
    public AttributeInstance getAttribute(Attribute attribute) { return maxHealth; }

    public double getHealth() { return Math.min(health, maxHealth.getValue()); }

    public void setHealth(double value) {
        if (value < 0 || value > maxHealth.getValue()) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.getValue() + ", but was " + value);
        }
        health = value;
    }

    @Override
    public boolean isDead() { return health <= 0 || super.isDead(); }

    public Player getKiller() { return killer; }

    /**
     * Host use: a hit from source. EntityDamageByEntityEvent fires; unless it is cancelled, its
     * damage is taken off, and a mob at 0 HP dies with a player source as killer and is removed.
     */
    public void damage(double amount, Entity source) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, amount);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        health = Math.max(0, getHealth() - event.getDamage());
        if (health > 0 || this instanceof Player) return;
        killer = source instanceof Player player ? player : null;
        Bukkit.getServer().getPluginManager().callEvent(new EntityDeathEvent(this));
        remove();
    }
}
