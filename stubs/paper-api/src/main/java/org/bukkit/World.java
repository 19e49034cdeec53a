// Stand-in for the Paper API: the one world, with its entities, time and dropped items.
package org.bukkit;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class World {

    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final List<ItemStack> drops = new ArrayList<>();
    private long fullTime;

    public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }

    public long getFullTime() { return fullTime; }
    public void setFullTime(long time) { fullTime = time; }

    /** Host use: one tick of world time. */
    void tick() { fullTime++; }

    public Entity getEntity(UUID id) { return entities.get(id); }

    /** Host use: entities add and remove themselves. */
    public void add(Entity entity) { entities.put(entity.getUniqueId(), entity); }
    public void remove(Entity entity) { entities.remove(entity.getUniqueId()); }

    public Collection<Entity> getNearbyEntities(Location center, double x, double y, double z,
                                                Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            Location at = e.getLocation();
            if (Math.abs(at.getX() - center.getX()) <= x && Math.abs(at.getY() - center.getY()) <= y
                    && Math.abs(at.getZ() - center.getZ()) <= z && filter.test(e)) {
                found.add(e);
            }
        }
        return found;
    }

    /** Creates the entity through its (Location) constructor and runs setup on it. */
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> setup) {
        try {
            T entity = type.getConstructor(Location.class).newInstance(location);
            setup.accept(entity);
            return entity;
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    /** Host use: a mob appears and CreatureSpawnEvent fires; a cancelled spawn is removed again. */
    public LivingEntity spawnEntity(Location location, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
        LivingEntity mob = new LivingEntity(location, type);
        CreatureSpawnEvent event = new CreatureSpawnEvent(mob, reason);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) mob.remove();
        return mob;
    }

    public void dropItemNaturally(Location location, ItemStack item) { drops.add(item); }

    /** Host use: the items dropped since the last call. */
    public List<ItemStack> takeDrops() {
        List<ItemStack> taken = List.copyOf(drops);
        drops.clear();
        return taken;
    }
}
