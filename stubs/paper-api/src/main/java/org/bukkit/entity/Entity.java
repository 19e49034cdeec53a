// Stand-in for the Paper API: an entity in a world, with passengers, persistent data and a name.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {

    private final UUID uuid;
    private final EntityType type;
    private final Location location;
    private boolean valid = true;
    private boolean persistent = true;
    private Component customName;
    private boolean customNameVisible;
    private final List<Entity> passengers = new ArrayList<>();
    private final PersistentDataContainer data = new PersistentDataContainer();

    /** Host use: the entity is added to the location's world at once. */
    public Entity(UUID uuid, Location location, EntityType type) {
        this.uuid = uuid;
        this.type = type;
        this.location = location.clone();
        location.getWorld().add(this);
    }

    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }

    public boolean isValid() { return valid; }
    public boolean isDead() { return !valid; }

    public void remove() {
        valid = false;
        getWorld().remove(this);
    }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    /**
     * Always true here and only records the passenger, while Paper mounts it and can return false
     * when that fails.
     */
    public boolean addPassenger(Entity passenger) {
        if (!passengers.contains(passenger)) passengers.add(passenger);
        return true;
    }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    public Component customName() { return customName; }
    public void customName(Component name) { customName = name; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public void setPersistent(boolean value) { persistent = value; }
}
