package de.obsafen.rpgcraft.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import de.obsafen.rpgcraft.PluginTestBase;
import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseManagerTest extends PluginTestBase {

    @Test
    void playerDataSurvivesQuitAndRestart() throws Exception {
        Player alice = join("Alice");
        Map<String, Object> fresh = row("SELECT * FROM rpg_players WHERE uuid = ?", alice.getUniqueId().toString());
        assertEquals(List.of("Alice", 1, 0L, 0, 1, 0L), List.of(fresh.get("player_name"), fresh.get("level"), fresh.get("xp"),
                fresh.get("str_points"), fresh.get("crafting_level"), fresh.get("crafting_xp")));

        PlayerData data = data(alice);
        plugin.getLevelManager().addXp(alice, data, 150);
        plugin.getLevelManager().addCategoryXp(alice, data, SkillCategory.MINING, 250);
        plugin.getAttributeManager().spendPoint(alice, data, "DEX");
        server.getScheduler().awaitAsync();
        server.quit(alice);
        assertFalse(plugin.getPlayerDataManager().isLoaded(alice.getUniqueId()));

        server.getPluginManager().disablePlugin(plugin);
        server.getPluginManager().enablePlugin(plugin);
        PlayerData back = data(join("Alice"));
        assertEquals(List.of(2, 50L, 0, 1, 2, 150L), List.of(back.getLevel(), back.getXp(), back.getSkillPointsAvailable(),
                back.getDexPoints(), back.getCategoryLevel(SkillCategory.MINING), back.getCategoryXp(SkillCategory.MINING)));
    }

    @Test
    void unreachableDatabaseDisablesThePlugin(@TempDir File otherRoot) throws Exception {
        Server other = new Server(otherRoot);
        RPGCraft broken = (RPGCraft) other.getPluginManager().loadPlugin(getClass().getClassLoader());
        broken.getConfig().set("database.port", 1);
        List<LogRecord> logged = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record); }
            @Override public void flush() {}
            @Override public void close() {}
        };
        Logger.getLogger("RPGCraft").addHandler(handler);
        try {
            other.getPluginManager().enablePlugin(broken);
        } finally {
            Logger.getLogger("RPGCraft").removeHandler(handler);
        }
        assertFalse(broken.isEnabled());
        LogRecord failure = logged.stream().filter(r -> r.getLevel() == Level.SEVERE).findFirst().orElseThrow();
        assertEquals("Database connection failed. Disabling plugin.", failure.getMessage());
        assertInstanceOf(SQLException.class, failure.getThrown());
        assertEquals("RPGCraft disabled. All data saved.", logged.get(logged.size() - 1).getMessage());
    }
}
