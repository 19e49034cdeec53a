/*
 * Tests of the sidebar: each player gets a scoreboard of their own with level, XP percentage,
 * health, mana, skill points and category levels, and disabling the plugin puts the main
 * scoreboard back. When a player already uses another scoreboard, the sidebar is drawn on it
 * without touching its other objectives. Once a second player shares that board, the rpgcraft
 * objective is removed so no single player's stats are shown to both.
 */
package de.obsafen.rpgcraft.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.obsafen.rpgcraft.PluginTestBase;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;

class PlayerScoreboardManagerTest extends PluginTestBase {

    @Test
    void sidebarShowsStatsAndCategoriesUntilDisable() throws Exception {
        Scoreboard main = server.getScoreboardManager().getMainScoreboard();
        Player alice = join("Alice");
        PlayerData data = data(alice);
        data.setLevel(4);
        // 400 of the 800 XP level 4 needs gives the 50% line.
        data.setXp(400);
        data.setSkillPointsAvailable(3);
        data.setCategoryLevel(SkillCategory.FISHING, 12);
        ticks(20);

        assertNotSame(main, alice.getScoreboard());
        Objective sidebar = alice.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        assertEquals("\u00a76\u00a7lRPGCraft", sidebar.getDisplayName());
        // The lone colour code makes an empty-looking spacer line, and categories never set show
        // level 1.
        assertEquals(List.of("\u00a77----------------", "\u00a7fLevel: \u00a7e4", "\u00a7fXP: \u00a7a50%", "\u00a7fHP: \u00a7c20/20",
                "\u00a7fMana: \u00a7b20", "\u00a7fPoints: \u00a7d3", "\u00a70", "\u00a76Skills", "\u00a7fCombat: \u00a7e1",
                "\u00a7fMining: \u00a7e1", "\u00a7fFarming: \u00a7e1", "\u00a7fFishing: \u00a7e12", "\u00a7fCrafting: \u00a7e1"),
                sidebar.getSetScores().stream().map(Score::getEntry).toList());

        server.getPluginManager().disablePlugin(plugin);
        // Disabling hands the player back the main scoreboard instead of leaving the plugin's
        // board in place.
        assertSame(main, alice.getScoreboard());
    }

    @Test
    void otherObjectivesKeepTheirScoresAndASharedBoardShowsNoOnesStats() throws Exception {
        Player alice = join("Alice");
        Scoreboard other = server.getScoreboardManager().getNewScoreboard();
        Objective kills = other.registerNewObjective("kills", Criteria.DUMMY, "Kills");
        kills.getScore("Alice").setScore(3);
        alice.setScoreboard(other);
        ticks(20);
        // Alice's score in kills is kept, and no sidebar lines are added to that objective.
        assertEquals(List.of("Alice"), kills.getSetScores().stream().map(Score::getEntry).toList());
        assertEquals("\u00a77----------------", other.getObjective(DisplaySlot.SIDEBAR).getSetScores().get(0).getEntry());

        // Bob on the same board makes it shared, so after the next update the rpgcraft objective
        // is gone.
        join("Bob").setScoreboard(other);
        ticks(20);
        assertNull(other.getObjective("rpgcraft"));
        assertEquals(List.of("Alice"), kills.getSetScores().stream().map(Score::getEntry).toList());
    }
}
