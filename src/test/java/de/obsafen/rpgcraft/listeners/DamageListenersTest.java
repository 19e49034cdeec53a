package de.obsafen.rpgcraft.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.obsafen.rpgcraft.PluginTestBase;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.junit.jupiter.api.Test;

class DamageListenersTest extends PluginTestBase {

    private LivingEntity zombie(int level) {
        LivingEntity mob = world.spawnEntity(world.getSpawnLocation(), EntityType.ZOMBIE, SpawnReason.SPAWNER_EGG);
        if (level > 0) plugin.getMobLevelManager().applyMobLevel(mob, level);
        return mob;
    }

    @Test
    void playerHitsGetCombatBonusAndCrit() throws Exception {
        Player alice = join("Alice");
        PlayerData data = data(alice);
        LivingEntity zombie = zombie(0);
        data.setCategoryLevel(SkillCategory.COMBAT, 10);
        zombie.damage(10, alice);
        assertEquals(9.5, zombie.getHealth(), 1e-9);
        assertEquals("[Lv.1] Zombie  \u2764 20/20", plain(alice.getActionBar()));

        // 4 x 1.10 x 1.5 = 6.6
        data.setCategoryLevel(SkillCategory.COMBAT, 25);
        plugin.getConfig().set("skill-bonuses.combat.crit-25", 1.0);
        zombie.damage(4, alice);
        assertEquals(2.9, zombie.getHealth(), 1e-9);
    }

    @Test
    void mobHitsAreRaisedByMobLevelReducedByArmourOrDodged() throws Exception {
        Player alice = join("Alice");
        PlayerData data = data(alice);
        LivingEntity zombie = zombie(10);
        // Level 10: 4 x 1.5 = 6
        alice.damage(4, zombie);
        assertEquals(14.0, alice.getHealth(), 1e-9);
        assertEquals("[Lv.10] Zombie  \u2764 40/40", plain(alice.getActionBar()));

        // STR 100 at level 1: armour 50.1, so the reduction stops at half: 6 x 0.5 = 3
        data.setStrPoints(100);
        alice.damage(4, zombie);
        assertEquals(11.0, alice.getHealth(), 1e-9);
        // 0.3 x 0.5 = 0.15 is raised to 0.5
        alice.damage(0.2, zombie);
        assertEquals(10.5, alice.getHealth(), 1e-9);

        data.setDexPoints(1_000_000_000);
        alice.damage(4, zombie);
        assertEquals(10.5, alice.getHealth(), 1e-9);
        assertEquals("Dodged!", plain(alice.getActionBar()));
    }
}
