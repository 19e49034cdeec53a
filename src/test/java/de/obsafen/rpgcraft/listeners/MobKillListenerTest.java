/*
 * Tests of XP from mob kills and of several level-ups within one XP gain. Kills go through kill,
 * which spawns a mob by spawner egg, sets its level by hand and deals 1000 damage from the player
 * so the listener credits that player. The second test calls LevelManager.addXp directly, then
 * checks messages, skill points and the stored row.
 */
package de.obsafen.rpgcraft.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obsafen.rpgcraft.PluginTestBase;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.junit.jupiter.api.Test;

class MobKillListenerTest extends PluginTestBase {

    /**
     * A spawner-egg spawn gets no level of its own (see MobLevelManagerTest), so applyMobLevel
     * alone decides the level the XP formula uses.
     */
    private void kill(Player player, EntityType type, int level) {
        LivingEntity mob = world.spawnEntity(world.getSpawnLocation(), type, SpawnReason.SPAWNER_EGG);
        plugin.getMobLevelManager().applyMobLevel(mob, level);
        mob.damage(1000, player);
    }

    @Test
    void killGivesLevelScaledXpWithBossAndCombatBonus() throws Exception {
        Player alice = join("Alice");
        PlayerData data = data(alice);
        // max(10, 10 x 4 x 0.5) = 20, and 80 % of it to COMBAT
        kill(alice, EntityType.ZOMBIE, 4);
        assertEquals(List.of(20L, 16L), List.of(data.getXp(), data.getCategoryXp(SkillCategory.COMBAT)));
        ticks(1);
        assertEquals("+20 XP  |  +16 Combat XP", plain(alice.getActionBar()));

        // A boss at level 1: 10 x 5 = 50, then +10 % at COMBAT 50 = 55, of which 44 to COMBAT
        data.setCategoryLevel(SkillCategory.COMBAT, 50);
        kill(alice, EntityType.WITHER_SKELETON, 1);
        // The two kills add up: 20 + 55 = 75 total and 16 + 44 = 60 combat.
        assertEquals(List.of(75L, 60L), List.of(data.getXp(), data.getCategoryXp(SkillCategory.COMBAT)));
    }

    @Test
    void oneGainCanGiveSeveralLevelsWithTheirPoints() throws Exception {
        Player alice = join("Alice");
        PlayerData data = data(alice);
        // 100 + 282 + 519 + 800 take level 1 to 5: one point each for 2 to 4, two for 5
        plugin.getLevelManager().addXp(alice, data, 1701 + 7);
        // Points are 1 + 1 + 1 + 2 = 5, and the 7 XP beyond 1701 remain at level 5.
        assertEquals(List.of(5, 7L, 5), List.of(data.getLevel(), data.getXp(), data.getSkillPointsAvailable()));
        List<String> said = plain(alice.getMessages());
        // One LEVEL UP message per level gained, four in all from level 1 to 5.
        assertEquals(4, said.stream().filter(m -> m.startsWith("\u2726 LEVEL UP!")).count());
        assertTrue(said.containsAll(List.of("\u2726 LEVEL UP! \u2726 \u2192 Level 5", "+2 skill point(s) available! (/rpg)")));
        // The row is read after pending async tasks finish, so a save started by the level-ups
        // must have reached the table without any quit.
        server.getScheduler().awaitAsync();
        assertEquals(5, row("SELECT level FROM rpg_players WHERE uuid = ?", alice.getUniqueId().toString()).get("level"));
    }
}
