package de.obsafen.rpgcraft.database;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.SkillCategory;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.zaxxer.hikari.pool.HikariPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Connection pool for the player data. PlayerDataManager takes a connection per query, from the
 * server thread and from async tasks alike, and closes it again.
 */
public class DatabaseManager {

    private final RPGCraft plugin;
    private HikariDataSource dataSource;

    public DatabaseManager(RPGCraft plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens the pool and creates rpg_players when it is missing. A database that can't be reached
     * is reported as an SQLException.
     */
    public void connect() throws SQLException {
        FileConfiguration cfg = plugin.getConfig();
        HikariConfig config = new HikariConfig();
        // The driver is shaded into the plugin jar under the relocated package.
        config.setDriverClassName("de.obsafen.rpgcraft.libs.mysql.cj.jdbc.Driver");
        config.setJdbcUrl("jdbc:mysql://" + cfg.getString("database.host", "localhost") + ":"
                + cfg.getInt("database.port", 3306) + "/" + cfg.getString("database.name", "rpgcraft"));
        config.setUsername(cfg.getString("database.user", "rpgcraft"));
        config.setPassword(cfg.getString("database.password", "rpgcraft"));
        config.setPoolName("RPGCraft");
        try {
            dataSource = new HikariDataSource(config);
        } catch (HikariPool.PoolInitializationException e) {
            // Hikari reports a failed first connection as this unchecked exception.
            throw new SQLException("Could not connect to the database", e);
        }

        // One column per value that PlayerDataManager reads and writes, with the defaults of a new
        // PlayerData. The category pairs follow the enum order, as in PlayerDataManager.
        StringBuilder sql = new StringBuilder("""
                CREATE TABLE IF NOT EXISTS rpg_players (
                    uuid VARCHAR(36) NOT NULL PRIMARY KEY,
                    player_name VARCHAR(16) NOT NULL,
                    level INT NOT NULL DEFAULT 1,
                    xp BIGINT NOT NULL DEFAULT 0,
                    skill_points_available INT NOT NULL DEFAULT 0,
                    str_points INT NOT NULL DEFAULT 0,
                    dex_points INT NOT NULL DEFAULT 0,
                    int_points INT NOT NULL DEFAULT 0""");
        for (SkillCategory cat : SkillCategory.values()) {
            String key = cat.name().toLowerCase();
            sql.append(",\n    ").append(key).append("_level INT NOT NULL DEFAULT 1")
               .append(",\n    ").append(key).append("_xp BIGINT NOT NULL DEFAULT 0");
        }
        try (Connection conn = getConnection(); Statement st = conn.createStatement()) {
            st.executeUpdate(sql.append("\n)").toString());
        }
    }

    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    /**
     * Closes the pool. Does nothing when connect() never opened one.
     */
    public void disconnect() {
        if (dataSource != null) {
            dataSource.close();
        }
    }
}
