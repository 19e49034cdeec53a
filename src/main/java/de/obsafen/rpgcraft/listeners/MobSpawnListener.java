/*
 * Gives hostile creatures a level as they spawn. The handler drops an event unless the entity is
 * living, its type is in the fixed hostile set and it was not spawned from an egg. For the rest,
 * it asks the plugin's mob level manager for a level based on the spawn location and then has the
 * same manager apply that level to the entity.
 */
package de.obsafen.rpgcraft.listeners;

import de.obsafen.rpgcraft.RPGCraft;

import java.util.Set;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

/**
 * Assigns a level to hostile mobs on spawn.
 */
public class MobSpawnListener implements Listener {

    private final RPGCraft plugin;

    /**
     * Lookups use the event's entity type, so any type not listed is never leveled. Set.of rejects
     * duplicate elements, so listing a type twice makes class initialisation throw.
     */
    private static final Set<EntityType> HOSTILE_MOBS = Set.of(
            EntityType.ZOMBIE,
            EntityType.SKELETON,
            EntityType.CREEPER,
            EntityType.SPIDER,
            EntityType.CAVE_SPIDER,
            EntityType.ENDERMAN,
            EntityType.WITCH,
            EntityType.BLAZE,
            EntityType.GHAST,
            EntityType.WITHER_SKELETON,
            EntityType.MAGMA_CUBE,
            EntityType.SLIME,
            EntityType.ZOMBIE_VILLAGER,
            EntityType.HUSK,
            EntityType.STRAY,
            EntityType.DROWNED,
            EntityType.PHANTOM,
            EntityType.HOGLIN,
            EntityType.PIGLIN_BRUTE,
            EntityType.ZOGLIN,
            EntityType.RAVAGER,
            EntityType.PILLAGER,
            EntityType.VINDICATOR,
            EntityType.EVOKER,
            EntityType.ELDER_GUARDIAN,
            EntityType.GUARDIAN,
            EntityType.SHULKER,
            EntityType.SILVERFISH,
            EntityType.ENDERMITE,
            EntityType.WARDEN
    );

    public MobSpawnListener(RPGCraft plugin) {
        this.plugin = plugin;
    }

    /**
     * Because ignoreCancelled is true, spawns already cancelled by earlier handlers are skipped.
     * Handlers at later priorities can still cancel the spawn after the level has been set here.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        // The pattern binds the spawned creature as a LivingEntity, which is the type
        // applyMobLevel is given below.
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        if (!HOSTILE_MOBS.contains(event.getEntityType())) return;

        // Mobs from spawn eggs stay unleveled
        if (event.getSpawnReason() == CreatureSpawnEvent.SpawnReason.SPAWNER_EGG) return;

        // The level depends only on the spawn location, and it must be computed before it is
        // applied.
        int level = plugin.getMobLevelManager().calculateMobLevel(event.getLocation());
        plugin.getMobLevelManager().applyMobLevel(entity, level);
    }
}
