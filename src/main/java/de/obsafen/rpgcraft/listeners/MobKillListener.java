/*
 * Rewards a player for killing a non-player entity. The XP grows with the mob's level, a boss
 * multiplier and the combat category bonus, and a smaller share goes to the combat category. Both
 * amounts are then shown on the killer's action bar.
 */
package de.obsafen.rpgcraft.listeners;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class MobKillListener implements Listener {
    private final RPGCraft plugin;

    public MobKillListener(RPGCraft plugin) { this.plugin = plugin; }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity mob = event.getEntity();
        Player killer = mob.getKiller();
        // Deaths without a killing player, and deaths of players, give nothing.
        if (killer == null || mob instanceof Player) return;

        PlayerData data = plugin.getPlayerDataManager().getPlayerData(killer.getUniqueId());
        if (data == null) return;

        long baseXp     = plugin.getConfig().getLong("xp-rewards.mob-kill.default", 10);
        double bossMulti = plugin.getConfig().getDouble("xp-rewards.mob-kill.boss-multiplier", 5.0);

        int level  = plugin.getMobLevelManager().getMobLevel(mob);
        // With base 10, level 4 gives 20, while level 1 gives 5, which is raised back to the base
        // of 10; level 0 also yields 10.
        long xpAmount = Math.max(baseXp, (long)(baseXp * level * 0.5));

        boolean isBoss = isBoss(mob);
        // A level-4 boss with multiplier 5.0 turns 20 into 100; the cast drops any fraction.
        if (isBoss) xpAmount = (long)(xpAmount * bossMulti);

        // Combat-Bonus durch Kategorie anwenden
        double mobBonus = plugin.getCategoryBonusManager().getMobXpBonus(data);
        // A bonus of 0.1 makes 100 into 110; the cast truncates, so 15 with 0.1 gives 16, not
        // 16.5.
        xpAmount = (long)(xpAmount * (1.0 + mobBonus));

        // Combat-Kategorie XP (80% der Haupt-XP)
        long categoryXp = (long)(xpAmount * 0.8);

        // Haupt-XP + Kategorie-XP vergeben
        plugin.getLevelManager().addXp(killer, data, xpAmount);
        // The category amount is truncated as well: 110 main XP gives 88, and 15 gives 12.
        plugin.getLevelManager().addCategoryXp(killer, data, SkillCategory.COMBAT, categoryXp);

        plugin.getLevelManager().showXpGainActionBar(killer, xpAmount, SkillCategory.COMBAT, categoryXp);
    }

    private boolean isBoss(LivingEntity entity) {
        return switch (entity.getType()) {
            // Wither skeletons count as bosses alongside the large boss mobs, so they also receive
            // the multiplier.
            case WITHER, ENDER_DRAGON, ELDER_GUARDIAN, WITHER_SKELETON -> true;
            default -> false;
        };
    }
}
