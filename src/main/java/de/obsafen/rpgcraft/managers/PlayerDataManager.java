package de.obsafen.rpgcraft.managers;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * Manages player data caching and database persistence.
 */
public class PlayerDataManager {

    private final RPGCraft plugin;
    /**
     * Holds one entry per player whose data has been loaded, keyed by player UUID.
     */
    private final Map<UUID, PlayerData> cache = new ConcurrentHashMap<>();

    public PlayerDataManager(RPGCraft plugin) {
        this.plugin = plugin;
    }

    // --- Cache operations ---

    /**
     * Loads player data from the database asynchronously and stores it in the cache.
     */
    public void loadPlayerAsync(UUID uuid, String playerName) {
        // Runs off the main thread. Until it finishes, getPlayerData returns null for this player,
        // and callers in the HUD and mob levelling skip such players. The entry is stored on the
        // main thread and only while the player is online, so a player who quit before the load
        // finished is not cached after unloadPlayer; after a failed load nothing is cached.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            PlayerData data = loadFromDatabase(uuid, playerName);
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                if (data != null && plugin.getServer().getPlayer(uuid) != null) cache.put(uuid, data);
            });
        });
    }

    /**
     * Saves player data to the database asynchronously.
     */
    public void savePlayerAsync(UUID uuid) {
        // The data object is taken on the calling thread. The async task writes whatever values
        // its fields hold when it runs.
        PlayerData data = cache.get(uuid);
        if (data == null) return;
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> saveToDatabase(data));
    }

    /**
     * Removes player from cache and saves the removed data to the database.
     *
     * @param uuid the player's UUID
     */
    public void unloadPlayer(UUID uuid) {
        // The entry leaves the cache first. The save then runs on the calling thread and blocks
        // until the UPDATE completes.
        PlayerData data = cache.remove(uuid);
        if (data != null) {
            saveToDatabase(data);
        }
    }

    /**
     * Saves all cached players synchronously.
     */
    public void saveAllSync() {
        // Runs on the calling thread and blocks until every cached player has been written.
        for (PlayerData data : cache.values()) {
            saveToDatabase(data);
        }
    }

    /**
     * Returns the cached player data, or null.
     */
    public PlayerData getPlayerData(UUID uuid) {
        return cache.get(uuid);
    }

    /**
     * Checks whether a player's data is currently cached.
     */
    public boolean isLoaded(UUID uuid) {
        return cache.containsKey(uuid);
    }

    // --- Leaderboard queries ---

    /**
     * Returns the top players by level from the database.
     */
    public List<PlayerData> getTopPlayers(int limit) {
        List<PlayerData> result = new ArrayList<>();
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(
                     "SELECT * FROM rpg_players ORDER BY level DESC, xp DESC LIMIT ?")) {
            ps.setInt(1, limit);
            ResultSet rs = ps.executeQuery();
            fillList(result, rs);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to query top players", e);
        }
        return result;
    }

    /**
     * Returns the top players by a specific category level.
     */
    public List<PlayerData> getTopByCategory(SkillCategory cat, int limit) {
        // Column names are built from the enum constant, for example COMBAT gives combat_level and
        // combat_xp. Column names cannot be JDBC parameters, so they are concatenated and must
        // exist in rpg_players.
        String col = cat.name().toLowerCase() + "_level";
        String xpCol = cat.name().toLowerCase() + "_xp";
        List<PlayerData> result = new ArrayList<>();
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(
                     "SELECT * FROM rpg_players ORDER BY " + col + " DESC, " + xpCol + " DESC LIMIT ?")) {
            ps.setInt(1, limit);
            ResultSet rs = ps.executeQuery();
            fillList(result, rs);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to query top players for " + cat, e);
        }
        return result;
    }

    private void fillList(List<PlayerData> list, ResultSet rs) throws SQLException {
        while (rs.next()) {
            UUID uuid = UUID.fromString(rs.getString("uuid"));
            // A cached entry wins over the database row, so online players appear with their
            // in-memory values.
            PlayerData data = cache.getOrDefault(uuid, mapResultSet(uuid, rs.getString("player_name"), rs));
            list.add(data);
        }
    }

    // --- Database operations ---

    private PlayerData loadFromDatabase(UUID uuid, String playerName) {
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement("SELECT * FROM rpg_players WHERE uuid = ?")) {
            ps.setString(1, uuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return mapResultSet(uuid, playerName, rs);
                } else {
                    // New player, create row
                    PlayerData data = new PlayerData(uuid, playerName);
                    insertPlayer(data);
                    return data;
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to load player data for " + uuid, e);
            // On a query failure the player gets no data, so no defaults are saved over the row.
            return null;
        }
    }

    private PlayerData mapResultSet(UUID uuid, String playerName, ResultSet rs) throws SQLException {
        PlayerData d = new PlayerData(uuid, playerName);
        d.setLevel(rs.getInt("level"));
        d.setXp(rs.getLong("xp"));
        d.setSkillPointsAvailable(rs.getInt("skill_points_available"));
        d.setStrPoints(rs.getInt("str_points"));
        d.setDexPoints(rs.getInt("dex_points"));
        d.setIntPoints(rs.getInt("int_points"));
        for (SkillCategory cat : SkillCategory.values()) {
            String key = cat.name().toLowerCase();
            d.setCategoryLevel(cat, rs.getInt(key + "_level"));
            d.setCategoryXp(cat, rs.getLong(key + "_xp"));
        }
        return d;
    }

    private void insertPlayer(PlayerData d) {
        String sql = """
                INSERT INTO rpg_players (uuid, player_name, level, xp, skill_points_available,
                    str_points, dex_points, int_points,
                    combat_level, combat_xp, mining_level, mining_xp,
                    farming_level, farming_xp, fishing_level, fishing_xp,
                    crafting_level, crafting_xp)
                VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)
                """;
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, d.getUuid().toString());
            ps.setString(2, d.getPlayerName());
            ps.setInt(3, d.getLevel());
            ps.setLong(4, d.getXp());
            ps.setInt(5, d.getSkillPointsAvailable());
            ps.setInt(6, d.getStrPoints());
            ps.setInt(7, d.getDexPoints());
            ps.setInt(8, d.getIntPoints());
            // Placeholders 9 to 18 hold a level/xp pair per category in enum order. The column
            // list fixes combat, mining, farming, fishing, crafting, so SkillCategory must declare
            // exactly those five in that order: 8 + 2 * 5 = 18 placeholders.
            int i = 9;
            for (SkillCategory cat : SkillCategory.values()) {
                ps.setInt(i++, d.getCategoryLevel(cat));
                ps.setLong(i++, d.getCategoryXp(cat));
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to insert player data for " + d.getUuid(), e);
        }
    }

    private void saveToDatabase(PlayerData d) {
        String sql = """
                UPDATE rpg_players SET
                    player_name = ?, level = ?, xp = ?, skill_points_available = ?,
                    str_points = ?, dex_points = ?, int_points = ?,
                    combat_level = ?, combat_xp = ?,
                    mining_level = ?, mining_xp = ?,
                    farming_level = ?, farming_xp = ?,
                    fishing_level = ?, fishing_xp = ?,
                    crafting_level = ?, crafting_xp = ?
                WHERE uuid = ?
                """;
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, d.getPlayerName());
            ps.setInt(2, d.getLevel());
            ps.setLong(3, d.getXp());
            ps.setInt(4, d.getSkillPointsAvailable());
            ps.setInt(5, d.getStrPoints());
            ps.setInt(6, d.getDexPoints());
            ps.setInt(7, d.getIntPoints());
            // Category pairs fill placeholders 8 to 17 in enum order, matching the SET list. The
            // enum order must follow the column order.
            int i = 8;
            for (SkillCategory cat : SkillCategory.values()) {
                ps.setInt(i++, d.getCategoryLevel(cat));
                ps.setLong(i++, d.getCategoryXp(cat));
            }
            // After five categories, i is 8 + 2 * 5 = 18, the WHERE uuid placeholder.
            ps.setString(i, d.getUuid().toString());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save player data for " + d.getUuid(), e);
        }
    }
}
