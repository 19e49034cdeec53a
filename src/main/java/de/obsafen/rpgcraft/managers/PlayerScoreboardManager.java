/*
 * Shows each online player a sidebar with their own level, XP progress, health, mana, skill points
 * and five skill category levels, refreshed by a repeating server task. start reads the config and
 * schedules updateAll, and stop cancels that task and puts every online player back on the main
 * scoreboard. On each run, updateAll looks up each player's data and passes it to updateFor, which
 * rebuilds the objective named "rpgcraft" on that player's board. The task field is the only state
 * kept between calls, and stop checks it for null, so it also works when start scheduled nothing.
 */
package de.obsafen.rpgcraft.managers;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class PlayerScoreboardManager {
    private final RPGCraft plugin;
    private BukkitTask task;

    public PlayerScoreboardManager(RPGCraft plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // When the sidebar is disabled, no task is scheduled and task stays null, so stop only
        // resets the players' boards.
        if (!plugin.getConfig().getBoolean("ui.scoreboard.enabled", true)) {
            return;
        }
        // The interval is both the first delay and the period, so with the default of 20 ticks the
        // first refresh also comes 20 ticks after start.
        long interval = plugin.getConfig().getLong("ui.scoreboard.interval-ticks", 20L);
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::updateAll, interval, interval);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            // Clearing the field makes a second stop skip the cancel and only reset the boards.
            task = null;
        }
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        }
    }

    private void updateAll() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            // A player with no loaded data is skipped on this run and keeps whatever board they
            // already show.
            PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
            if (data == null) {
                continue;
            }
            updateFor(player, data);
        }
    }

    private void updateFor(Player player, PlayerData data) {
        Scoreboard board = player.getScoreboard();
        // The main scoreboard is shared by every player, so a player still on it gets a private
        // board before the sidebar is written. A player already on any other board keeps it, and
        // the objective is added there, unless another online player shows that board too: one
        // sidebar would show one player's stats to all of them, so the objective is taken off.
        if (board == Bukkit.getScoreboardManager().getMainScoreboard()) {
            board = Bukkit.getScoreboardManager().getNewScoreboard();
            player.setScoreboard(board);
        }
        for (Player other : plugin.getServer().getOnlinePlayers()) {
            if (other != player && other.getScoreboard() == board) {
                if (board.getObjective("rpgcraft") != null) board.getObjective("rpgcraft").unregister();
                return;
            }
        }

        Objective objective = board.getObjective("rpgcraft");
        if (objective == null) {
            // The objective is registered once per board; later runs take the else branch and only
            // reapply the configured title, so a changed title shows on the next refresh.
            objective = board.registerNewObjective("rpgcraft", Criteria.DUMMY, plugin.getConfig()
                .getString("ui.scoreboard.title", "§6§lRPGCraft"));
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        } else {
            objective.setDisplayName(plugin.getConfig().getString("ui.scoreboard.title", "§6§lRPGCraft"));
        }

        // Clear old entries
        clearSidebarEntries(board, objective);

        // Health values are rounded up before display, so 19.5 health out of 20 shows as 20/20.
        int maxHp = (int) Math.ceil(player.getAttribute(Attribute.MAX_HEALTH).getValue());
        int curHp = (int) Math.ceil(player.getHealth());
        int mana = data.getMana();
        // The progress fraction is scaled and then truncated, so 0.457 shows as 45%.
        int xpPercent = (int) (plugin.getLevelManager().progressToNextLevel(data) * 100);

        // The sidebar orders entries by score from highest to lowest, so counting down keeps these
        // lines in written order; the thirteen lines take scores 15 down to 3.
        int line = 15;
        objective.getScore("§7----------------").setScore(line--);
        objective.getScore("§fLevel: §e" + data.getLevel()).setScore(line--);
        objective.getScore("§fXP: §a" + xpPercent + "%").setScore(line--);
        objective.getScore("§fHP: §c" + curHp + "/" + maxHp).setScore(line--);
        objective.getScore("§fMana: §b" + mana).setScore(line--);
        objective.getScore("§fPoints: §d" + data.getSkillPointsAvailable()).setScore(line--);
        // Entries are keyed by their text, so this blank-looking spacer needs a text that no other
        // line uses.
        objective.getScore("§0").setScore(line--);
        objective.getScore("§6Skills").setScore(line--);
        objective.getScore("§fCombat: §e" + data.getCategoryLevel(SkillCategory.COMBAT)).setScore(line--);
        objective.getScore("§fMining: §e" + data.getCategoryLevel(SkillCategory.MINING)).setScore(line--);
        objective.getScore("§fFarming: §e" + data.getCategoryLevel(SkillCategory.FARMING)).setScore(line--);
        objective.getScore("§fFishing: §e" + data.getCategoryLevel(SkillCategory.FISHING)).setScore(line--);
        // The last line uses line without decrementing it, because the counter is not read again.
        objective.getScore("§fCrafting: §e" + data.getCategoryLevel(SkillCategory.CRAFTING)).setScore(line);
    }

    /**
     * Each line's text contains its value, so without this reset a line from an earlier refresh,
     * such as a lower level, would stay next to the new one.
     */
    private void clearSidebarEntries(Scoreboard board, Objective objective) {
        // Only this objective's scores are reset, so the board's other objectives keep theirs.
        for (String entry : board.getEntries()) {
            objective.getScore(entry).resetScore();
        }
    }
}
