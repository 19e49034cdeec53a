package de.obsafen.rpgcraft.managers;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Manages both global player levels and per-category skill levels.
 * XP required per level follows an exponential curve from config.
 */
public class LevelManager {

    private final RPGCraft plugin;

    public LevelManager(RPGCraft plugin) {
        this.plugin = plugin;
    }

    // -------------------------------------------------------------------------
    // XP curve
    // -------------------------------------------------------------------------

    /**
     * Calculates XP required to advance FROM the given level to the next.
     * Formula: base * (level ^ exponent), at least 1
     */
    public long xpRequired(int level) {
        double base = plugin.getConfig().getDouble("xp-curve.base", 100.0);
        double exponent = plugin.getConfig().getDouble("xp-curve.exponent", 1.5);
        // Example with the defaults: level 4 gives 100 × 4^1.5 = 800. Level 0 gives 0 and is
        // raised to 1. The minimum of 1 guarantees that the level-up loops always consume XP and
        // terminate. The cast truncates fractions.
        return Math.max(1L, (long) (base * Math.pow(level, exponent)));
    }

    // -------------------------------------------------------------------------
    // Global XP & level-ups
    // -------------------------------------------------------------------------

    /**
     * Adds global XP to the player and processes any level-ups.
     */
    public void addXp(Player player, PlayerData data, long amount) {
        data.setXp(data.getXp() + amount);
        boolean didLevel = processGlobalLevelUps(player, data);
        if (didLevel) {
            // Attributes are reapplied and data saved only after a global level-up. Plain XP gains
            // are not saved here.
            plugin.getAttributeManager().applyAttributes(player, data);
            plugin.getPlayerDataManager().savePlayerAsync(player.getUniqueId());
        }
    }

    /**
     * Adds XP to a skill category and processes any category level-ups.
     */
    public void addCategoryXp(Player player, PlayerData data, SkillCategory category, long amount) {
        data.setCategoryXp(category, data.getCategoryXp(category) + amount);
        // Category level-ups neither save data nor reapply attributes; only that category's
        // bonuses are refreshed.
        processCategoryLevelUps(player, data, category);
    }

    // -------------------------------------------------------------------------
    // Level-up processors
    // -------------------------------------------------------------------------

    private boolean processGlobalLevelUps(Player player, PlayerData data) {
        boolean leveled = false;
        // The loop allows several level-ups from one large gain, each with its own message and
        // points.
        while (data.getXp() >= xpRequired(data.getLevel())) {
            // The cost is taken at the old level before incrementing, and any surplus XP carries
            // over to the next level.
            data.setXp(data.getXp() - xpRequired(data.getLevel()));
            data.setLevel(data.getLevel() + 1);
            // Points are based on the level just reached, not the previous one.
            int pts = skillPointsForLevel(data.getLevel());
            data.setSkillPointsAvailable(data.getSkillPointsAvailable() + pts);
            sendLevelUpMessage(player, data.getLevel(), pts);
            leveled = true;
        }
        return leveled;
    }

    private void processCategoryLevelUps(Player player, PlayerData data, SkillCategory cat) {
        while (data.getCategoryXp(cat) >= xpRequired(data.getCategoryLevel(cat))) {
            data.setCategoryXp(cat, data.getCategoryXp(cat) - xpRequired(data.getCategoryLevel(cat)));
            data.setCategoryLevel(cat, data.getCategoryLevel(cat) + 1);

            player.sendMessage(Component.text("⬆ " + cat.getIcon() + " " + cat.getDisplayName() + " Level Up! → Level " + data.getCategoryLevel(cat), NamedTextColor.YELLOW));

            // Re-apply category bonuses now that level changed
            plugin.getCategoryBonusManager().applyBonuses(player, data, cat);
        }
    }

    // -------------------------------------------------------------------------
    // XP gain action bar
    // -------------------------------------------------------------------------

    /**
     * Shows a brief XP-gain message in the action bar
     * (e.g. "+12 XP  |  +4 Combat XP").
     */
    public void showXpGainActionBar(Player player, long globalXp, SkillCategory category, long categoryXp) {
        long durationTicks = plugin.getConfig().getLong("ui.xp-gain-actionbar.duration-ticks", 50L);
        long refreshTicks = plugin.getConfig().getLong("ui.xp-gain-actionbar.refresh-ticks", 10L);
        // Example with the defaults: 50 / 10 gives 5 sends, at delays 0, 10, 20, 30 and 40 ticks.
        // A refresh of 0 or less is treated as 1.
        int repeats = Math.max(1, (int) Math.ceil((double) durationTicks / Math.max(1L, refreshTicks)));

        Component message = Component.text("+" + globalXp + " XP", NamedTextColor.GREEN)
                .append(Component.text("  |  ", NamedTextColor.DARK_GRAY))
                .append(Component.text("+" + categoryXp + " " + category.getDisplayName() + " XP", NamedTextColor.AQUA));

        // Keep XP message visible by pausing regular HUD updates temporarily.
        plugin.getPlayerHudManager().suppressFor(player.getUniqueId(), durationTicks + 5L);

        for (int i = 0; i < repeats; i++) {
            long delay = i * Math.max(1L, refreshTicks);
            // Each scheduled send checks whether the player is online, since they may leave before
            // it runs.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                if (player.isOnline()) {
                    player.sendActionBar(message);
                }
            }, delay);
        }
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    /**
     * Returns the number of skill points granted when reaching the given level.
     * Every 20th level = 3 pts, every 5th level = 2 pts, otherwise 1 pt.
     */
    public int skillPointsForLevel(int level) {
        // The 20 check must come first because every multiple of 20 is also a multiple of 5.
        // Example: level 40 gives 3, level 15 gives 2.
        if (level % 20 == 0) return 3;
        if (level % 5 == 0)  return 2;
        return 1;
    }

    /**
     * Returns a 0.0–1.0 progress fraction toward the next level.
     */
    public double progressToNextLevel(PlayerData data) {
        long req = xpRequired(data.getLevel());
        // req is at least 1, so the zero branch never fires. XP at or above req is shown as full
        // progress (1.0).
        return req == 0 ? 1.0 : Math.min(1.0, (double) data.getXp() / req);
    }

    public double categoryProgressToNextLevel(PlayerData data, SkillCategory cat) {
        long req = xpRequired(data.getCategoryLevel(cat));
        return req == 0 ? 1.0 : Math.min(1.0, (double) data.getCategoryXp(cat) / req);
    }

    private void sendLevelUpMessage(Player player, int newLevel, int points) {
        player.sendMessage(Component.empty());
        player.sendMessage(Component.text("✦ LEVEL UP! ✦ → Level " + newLevel, NamedTextColor.GOLD));
        player.sendMessage(Component.text("+" + points + " skill point(s) available! (/rpg)", NamedTextColor.AQUA));
        player.sendMessage(Component.empty());
        // Level-up sound and particle burst
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
        // 40 particles spread 0.5 blocks around a point 1 block above the player's feet.
        player.spawnParticle(Particle.TOTEM_OF_UNDYING, player.getLocation().add(0, 1, 0), 40, 0.5, 0.5, 0.5, 0.1);
    }
}
