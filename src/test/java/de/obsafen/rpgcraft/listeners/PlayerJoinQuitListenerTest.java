/*
 * Tests of join and quit: stats stored for a player are applied again on the next join, a failed
 * load leaves nothing cached, and the periodic autosave writes cached data. The autosave interval
 * is set to 1 in configure so that the third test's 20 ticks are enough to reach a save.
 */
package de.obsafen.rpgcraft.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.obsafen.rpgcraft.PluginTestBase;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import java.util.List;

import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class PlayerJoinQuitListenerTest extends PluginTestBase {

    @Override
    protected void configure(FileConfiguration config) {
        config.set("auto-save-interval", 1);
    }

    @Test
    void joinAppliesStrengthHealthAndCategoryEffects() throws Exception {
        Player alice = join("Alice");
        PlayerData data = data(alice);
        data.setStrPoints(5);
        data.setCategoryLevel(SkillCategory.MINING, 10);
        data.setCategoryLevel(SkillCategory.FISHING, 25);
        // Quitting stores these values, so the rejoin below has to read and apply them.
        server.quit(alice);

        alice = join("Alice");
        // Five strength points lift max health from 20 to 30 and current health is filled to the
        // new maximum; mining 10 gives Haste amplifier 0 and fishing 25 gives Luck amplifier 1.
        assertEquals(30.0, alice.getAttribute(Attribute.MAX_HEALTH).getBaseValue());
        assertEquals(30.0, alice.getHealth());
        assertEquals(List.of(0, 1), List.of(alice.getPotionEffect(PotionEffectType.HASTE).getAmplifier(),
                alice.getPotionEffect(PotionEffectType.LUCK).getAmplifier()));
    }

    @Test
    void failedLoadCachesNothingSoQuitKeepsTheRow() throws Exception {
        Player alice = join("Alice");
        data(alice).setLevel(9);
        server.quit(alice);
        // With the table renamed, loading on the next join fails; renaming it back in finally
        // keeps the table for later tests even when join throws.
        update("RENAME TABLE rpg_players TO rpg_players_away");
        try {
            alice = join("Alice");
        } finally {
            update("RENAME TABLE rpg_players_away TO rpg_players");
        }
        assertNull(data(alice));
        // Nothing was cached, so this quit must not overwrite the level 9 saved by the first quit.
        server.quit(alice);
        assertEquals(9, row("SELECT level FROM rpg_players WHERE uuid = ?", alice.getUniqueId().toString()).get("level"));
    }

    @Test
    void autosaveWritesCachedPlayers() throws Exception {
        Player alice = join("Alice");
        data(alice).setLevel(7);
        ticks(20);
        server.getScheduler().awaitAsync();
        assertEquals(7, row("SELECT level FROM rpg_players WHERE uuid = ?", alice.getUniqueId().toString()).get("level"));
    }
}
