package de.obsafen.rpgcraft.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.obsafen.rpgcraft.PluginTestBase;
import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;
import de.obsafen.rpgcraft.libs.mysql.cj.exceptions.CJCommunicationsException;
import de.obsafen.rpgcraft.libs.mysql.cj.jdbc.Driver;
import de.obsafen.rpgcraft.libs.mysql.cj.xdevapi.SessionFactory;
import de.obsafen.rpgcraft.libs.mysql.jdbc.SocketFactory;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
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

    @Test
    void relocatedDriverTakesLegacySocketFactoryAndLoadsXDevApi() throws Exception {
        // The test database of config.yml, reached through the legacy factory.
        String url = "jdbc:mysql://localhost:3306/rpgcraft?socketFactory=" + LegacyFactory.class.getName();
        Properties login = new Properties();
        login.setProperty("user", "rpgcraft");
        login.setProperty("password", "rpgcraft");
        try (Connection conn = new Driver().connect(url, login); ResultSet rs = conn.createStatement().executeQuery("SELECT 6 * 7")) {
            rs.next();
            assertEquals(42, rs.getInt(1));
        }
        assertEquals(List.of("connect", "beforeHandshake", "afterHandshake"), LegacyFactory.CALLS);

        assertThrows(CJCommunicationsException.class,
                () -> new SessionFactory().getSession("mysqlx://rpgcraft:rpgcraft@localhost:1/rpgcraft"));
    }

    /** A legacy factory as a user names it in the JDBC URL; the driver creates it by name. */
    public static class LegacyFactory implements SocketFactory {
        static final List<String> CALLS = new CopyOnWriteArrayList<>();
        private Socket socket;

        @Override
        public Socket connect(String host, int port, Properties props) throws IOException {
            CALLS.add("connect");
            return socket = new Socket(host, port);
        }

        @Override
        public Socket beforeHandshake() {
            CALLS.add("beforeHandshake");
            return socket;
        }

        @Override
        public Socket afterHandshake() {
            CALLS.add("afterHandshake");
            return socket;
        }
    }
}
