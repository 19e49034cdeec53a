/*
 * Acts as the plugin entry point. On enable it loads the default config, opens the database,
 * builds the managers and menus, registers the event listeners and the rpg command, and starts the
 * repeating save, HUD, scoreboard and mob-level tasks. On disable it stops those tasks, saves all
 * player data and closes the database. Every component receives this instance and reaches the
 * others through the getters, so the fields act as the shared registry. Components built after the
 * database connects exist only if that connection succeeded.
 */
package de.obsafen.rpgcraft;

import de.obsafen.rpgcraft.commands.RPGCommand;
import de.obsafen.rpgcraft.database.DatabaseManager;
import de.obsafen.rpgcraft.gui.AttributeGui;
import de.obsafen.rpgcraft.gui.RPGMainGui;
import de.obsafen.rpgcraft.gui.StatsGui;
import de.obsafen.rpgcraft.listeners.BlockBreakListener;
import de.obsafen.rpgcraft.listeners.CraftingListener;
import de.obsafen.rpgcraft.listeners.FishingListener;
import de.obsafen.rpgcraft.listeners.HarvestListener;
import de.obsafen.rpgcraft.listeners.MobDamageListener;
import de.obsafen.rpgcraft.listeners.MobKillListener;
import de.obsafen.rpgcraft.listeners.MobSpawnListener;
import de.obsafen.rpgcraft.listeners.PlayerDamageListener;
import de.obsafen.rpgcraft.listeners.PlayerJoinQuitListener;
import de.obsafen.rpgcraft.managers.AttributeManager;
import de.obsafen.rpgcraft.managers.CategoryBonusManager;
import de.obsafen.rpgcraft.managers.LevelManager;
import de.obsafen.rpgcraft.managers.MobLevelManager;
import de.obsafen.rpgcraft.managers.PlayerDataManager;
import de.obsafen.rpgcraft.managers.PlayerHudManager;
import de.obsafen.rpgcraft.managers.PlayerScoreboardManager;

import java.sql.SQLException;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class RPGCraft extends JavaPlugin {

    private DatabaseManager    databaseManager;
    /**
     * This and the later managers stay null when the database connection fails, because onEnable
     * returns before building them; onDisable therefore null-checks each one.
     */
    private PlayerDataManager  playerDataManager;
    private LevelManager       levelManager;
    private AttributeManager   attributeManager;
    private MobLevelManager    mobLevelManager;
    private CategoryBonusManager categoryBonusManager;
    private PlayerHudManager   playerHudManager;
    private PlayerScoreboardManager playerScoreboardManager;
    private RPGMainGui         rpgMainGui;
    private StatsGui           statsGui;
    private AttributeGui       attributeGui;

    /**
     * Handle to the repeating async save, kept so onDisable can cancel it before the final save.
     */
    private BukkitTask autoSaveTask;

    @Override
    public void onEnable() {
        // Writes the bundled config only if none exists yet, so the getConfig reads below see the
        // file's values or the built-in defaults.
        saveDefaultConfig();

        databaseManager = new DatabaseManager(this);
        try {
            // Connects before any manager is built, so the player data layer starts with a live
            // connection.
            databaseManager.connect();
        } catch (SQLException e) {
            getLogger().log(Level.SEVERE, "Database connection failed. Disabling plugin.", e);
            getServer().getPluginManager().disablePlugin(this);
            // Returning here skips all remaining setup, so no manager, listener, command or task
            // exists without a database.
            return;
        }

        playerDataManager    = new PlayerDataManager(this);
        levelManager         = new LevelManager(this);
        attributeManager     = new AttributeManager(this);
        mobLevelManager      = new MobLevelManager(this);
        categoryBonusManager = new CategoryBonusManager(this);
        playerHudManager     = new PlayerHudManager(this);
        playerScoreboardManager = new PlayerScoreboardManager(this);

        // GUIs
        rpgMainGui    = new RPGMainGui(this);
        statsGui      = new StatsGui(this);
        attributeGui  = new AttributeGui(this);

        // Listeners
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new PlayerJoinQuitListener(this), this);
        pm.registerEvents(new MobKillListener(this), this);
        pm.registerEvents(new BlockBreakListener(this), this);
        pm.registerEvents(new HarvestListener(this), this);
        pm.registerEvents(new FishingListener(this), this);
        pm.registerEvents(new CraftingListener(this), this);
        pm.registerEvents(new MobSpawnListener(this), this);
        pm.registerEvents(new MobDamageListener(this), this);
        pm.registerEvents(new PlayerDamageListener(this), this);
        // The menus are their own listeners, so each one handles clicks in the inventories it
        // creates.
        pm.registerEvents(rpgMainGui, this);
        pm.registerEvents(statsGui, this);
        pm.registerEvents(attributeGui, this);

        // Commands
        PluginCommand cmdObj = getCommand("rpg");
        // getCommand returns null when the command is not declared in the plugin descriptor; the
        // plugin then runs without the command.
        if (cmdObj != null) {
            RPGCommand handler = new RPGCommand(this);
            cmdObj.setExecutor(handler);
            // One handler instance serves both command execution and tab completion.
            cmdObj.setTabCompleter(handler);
        }

        // Auto-save task (async)
        long intervalTicks = getConfig().getLong("auto-save-interval", 300) * 20L;
        // Runs off the main thread, and the first save happens one full interval after enable
        // rather than immediately.
        autoSaveTask = getServer().getScheduler().runTaskTimerAsynchronously(
                this,
                () -> playerDataManager.saveAllSync(),
                intervalTicks, intervalTicks);

        // HUD and scoreboard updates
        playerHudManager.start();
        playerScoreboardManager.start();

        // Start mob level manager
        mobLevelManager.start();

        getLogger().info("RPGCraft v" + getDescription().getVersion() + " by ExampleDev enabled.");
    }

    @Override
    public void onDisable() {
        // Cancels the periodic save first so it cannot run alongside or after the final save
        // below.
        if (autoSaveTask != null) {
            autoSaveTask.cancel();
        }

        if (playerHudManager != null) {
            playerHudManager.stop();
        }
        if (playerScoreboardManager != null) {
            playerScoreboardManager.stop();
        }

        if (mobLevelManager != null) {
            mobLevelManager.stop();
        }

        // Saves while the database is still open, so the disconnect must stay after this call.
        if (playerDataManager != null) {
            playerDataManager.saveAllSync();
        }
        if (databaseManager != null) {
            databaseManager.disconnect();
        }
        getLogger().info("RPGCraft disabled. All data saved.");
    }

    // ---- Getters -------------------------------------------------------

    public DatabaseManager     getDatabaseManager()     { return databaseManager;     }
    public PlayerDataManager   getPlayerDataManager()   { return playerDataManager;   }
    public LevelManager        getLevelManager()        { return levelManager;        }
    public AttributeManager    getAttributeManager()    { return attributeManager;    }
    public MobLevelManager     getMobLevelManager()     { return mobLevelManager;     }
    public CategoryBonusManager getCategoryBonusManager() { return categoryBonusManager; }
    public PlayerHudManager    getPlayerHudManager()    { return playerHudManager;    }
    public RPGMainGui          getRpgMainGui()          { return rpgMainGui;          }
    public StatsGui            getStatsGui()            { return statsGui;            }
    public AttributeGui        getAttributeGui()        { return attributeGui;        }
}
