package de.obsafen.rpgcraft;

import de.obsafen.rpgcraft.data.PlayerData;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads RPGCraft into a fresh stand-in server as the console host does, against the MariaDB that
 * config.yml names, with an empty rpg_players table.
 */
public abstract class PluginTestBase {

    @TempDir
    protected File root;
    protected Server server;
    protected World world;
    protected RPGCraft plugin;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(root);
        world = server.getWorlds().get(0);
        plugin = (RPGCraft) server.getPluginManager().loadPlugin(getClass().getClassLoader());
        configure(plugin.getConfig());
        server.getPluginManager().enablePlugin(plugin);
        update("DELETE FROM rpg_players");
    }

    /** Settings made before the plug-in is enabled. */
    protected void configure(FileConfiguration config) {}

    @AfterEach
    void stopServer() {
        server.getPluginManager().disablePlugin(plugin);
    }

    /** Joins and waits until the data is loaded and the join task has applied it. */
    protected Player join(String name) throws Exception {
        Player player = server.join(name);
        server.getScheduler().awaitAsync();
        ticks(2);
        return player;
    }

    protected void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    protected PlayerData data(Player player) {
        return plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
    }

    protected void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    protected Block block(Material type) {
        return new Block(world.getSpawnLocation(), type);
    }

    protected static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    protected static List<String> plain(List<Component> components) {
        return components.stream().map(PluginTestBase::plain).toList();
    }

    protected void update(String sql, Object... params) throws SQLException {
        try (Connection conn = plugin.getDatabaseManager().getConnection(); PreparedStatement ps = prepare(conn, sql, params)) {
            ps.executeUpdate();
        }
    }

    /** The first row's columns by name. */
    protected Map<String, Object> row(String sql, Object... params) throws SQLException {
        try (Connection conn = plugin.getDatabaseManager().getConnection(); PreparedStatement ps = prepare(conn, sql, params);
             ResultSet rs = ps.executeQuery()) {
            Map<String, Object> row = new HashMap<>();
            if (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
            }
            return row;
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
        return ps;
    }
}
