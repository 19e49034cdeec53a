/*
 * Tests the repeating action-bar HUD and its pause while an XP gain summary is shown.
 */
package de.obsafen.rpgcraft.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.obsafen.rpgcraft.PluginTestBase;
import de.obsafen.rpgcraft.data.SkillCategory;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PlayerHudManagerTest extends PluginTestBase {

    @Override
    protected void configure(FileConfiguration config) {
        // The HUD then pauses for 10 + 5 ticks of wall-clock time, 750 ms.
        config.set("ui.xp-gain-actionbar.duration-ticks", 10);
    }

    @Test
    void hudShowsStatsAndPausesWhileXpGainShows() throws Exception {
        Player alice = join("Alice");
        data(alice).setIntPoints(5);
        data(alice).setXp(50);
        ticks(20);
        // Five intelligence points give mana 30 against the 20 seen in the scoreboard test, and 50
        // of the 100 XP level 1 needs is 50%.
        String hud = "HP 20/20 | Mana 30 | Lv 1 | XP 50%";
        assertEquals(hud, plain(alice.getActionBar()));

        plugin.getLevelManager().showXpGainActionBar(alice, 3, SkillCategory.FARMING, 3);
        ticks(20);
        // Twenty ticks do not end the pause, which runs on wall-clock time.
        assertEquals("+3 XP  |  +3 Farming XP", plain(alice.getActionBar()));

        // 800 ms passes the 750 ms pause, so the next ticks draw the HUD again.
        Thread.sleep(800);
        ticks(20);
        assertEquals(hud, plain(alice.getActionBar()));
    }
}
