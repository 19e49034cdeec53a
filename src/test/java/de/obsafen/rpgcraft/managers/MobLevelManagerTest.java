/*
 * Tests of mob levels: a natural hostile spawn gets a level from nearby players, distance, moon
 * phase and group size, with matching max health, a name and a TextDisplay rider that tracks its
 * HP. Random variance is set to 0 in configure so each level is exact. The expected values (12.62
 * becomes 13, 8.8 becomes 9) show the result is rounded to the nearest whole level. A spawner-egg
 * zombie and a Wither keep 20 health, and riders go when their mob dies or the plugin is disabled.
 */
package de.obsafen.rpgcraft.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obsafen.rpgcraft.PluginTestBase;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.junit.jupiter.api.Test;

class MobLevelManagerTest extends PluginTestBase {

    @Override
    protected void configure(FileConfiguration config) {
        config.set("mob-leveling.random-variance", 0);
    }

    /**
     * x 0 and y 64 are fixed and z sets the distance term of the level formula, so z 10 adds 10 /
     * 100 x 0.2.
     */
    private LivingEntity spawn(EntityType type, double z, SpawnReason reason) {
        return world.spawnEntity(new Location(world, 0, 64, z), type, reason);
    }

    @Test
    void spawnedHostileMobGetsLevelHealthNameAndDisplay() throws Exception {
        Player alice = join("Alice");
        data(alice).setLevel(10);
        // 10 x 0.7 + 10 / 100 x 0.2 + full moon 5 = 12.02, x 1.05 for one player near = 12.62
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 10, SpawnReason.NATURAL);
        assertEquals(13, plugin.getMobLevelManager().getMobLevel(zombie));
        // 46 health at level 13, with current health filled to that maximum as the name's 46/46
        // shows.
        assertEquals(46.0, zombie.getAttribute(Attribute.MAX_HEALTH).getValue(), 1e-9);
        assertEquals("[Lv.13] Zombie \u276446/46", plain(zombie.customName()));
        TextDisplay display = (TextDisplay) zombie.getPassengers().get(0);
        assertEquals("Lv.13 Zombie\nHP: 46/46", plain(display.text()));

        zombie.damage(6, alice);
        ticks(10);
        assertEquals("Lv.13 Zombie\nHP: 40/46", plain(display.text()));
        zombie.damage(100, alice);
        ticks(10);
        // A lethal hit removes the rider within 10 ticks, so no floating label is left behind.
        assertFalse(display.isValid());

        LivingEntity fromEgg = spawn(EntityType.ZOMBIE, 10, SpawnReason.SPAWNER_EGG);
        LivingEntity wither = spawn(EntityType.WITHER, 10, SpawnReason.NATURAL);
        assertEquals(List.of(20.0, 20.0), List.of(fromEgg.getHealth(), wither.getHealth()));
        assertNull(fromEgg.customName());
        assertTrue(wither.getPassengers().isEmpty());

        // This skeleton stays alive, so its rider can only go because disabling the plugin removes
        // the riders it still has.
        TextDisplay kept = (TextDisplay) spawn(EntityType.SKELETON, 10, SpawnReason.NATURAL).getPassengers().get(0);
        server.getPluginManager().disablePlugin(plugin);
        assertFalse(kept.isValid());
    }

    @Test
    void levelFormulaWeighsPlayersDistanceMoonAndGroup() throws Exception {
        // Alice's level 10 supplies the 10 x 0.7 term in each sum below.
        data(join("Alice")).setLevel(10);
        MobLevelManager mobs = plugin.getMobLevelManager();
        // Nobody within 200 blocks, so every online player counts: 10 x 0.7 + 1000 / 100 x 0.2 + 5 = 14
        assertEquals(14, mobs.calculateMobLevel(new Location(world, 1000, 64, 0)));
        // Day 2 of the moon cycle gives half the bonus: (7.02 + 2.5) x 1.05 = 10.0
        world.setFullTime(2 * 24000);
        // 10.0 is already whole, hence exactly level 10.
        assertEquals(10, mobs.calculateMobLevel(new Location(world, 0, 64, 10)));
        // At new moon, with 0.5 per player, the group multiplier stops at 1.25: 7.02 x 1.25 = 8.8
        world.setFullTime(4 * 24000);
        plugin.getConfig().set("mob-leveling.group-scaling.bonus-per-player", 0.5);
        assertEquals(9, mobs.calculateMobLevel(new Location(world, 0, 64, 10)));
    }
}
