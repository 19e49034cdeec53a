/*
 * Adjusts damage dealt directly between players and non-player living entities. When a player hits
 * a mob, category bonuses scale the damage and may add a critical hit, and the mob's name and text
 * display are refreshed on the next tick. When a mob hits a player, evasion may cancel the hit,
 * and otherwise the mob's level raises the damage. Both paths that go through end by showing the
 * mob's level, type and health on the player's action bar.
 */
package de.obsafen.rpgcraft.listeners;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;

import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class MobDamageListener implements Listener {
    private final RPGCraft plugin;
    private final Random   random = new Random();

    public MobDamageListener(RPGCraft plugin) { this.plugin = plugin; }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Player-versus-player hits match neither case, nor do hits whose damager is not a living
        // entity, so those events pass through unchanged.
        boolean playerAttacker = event.getDamager() instanceof Player
                && event.getEntity() instanceof LivingEntity
                && !(event.getEntity() instanceof Player);

        boolean mobAttacker = event.getEntity() instanceof Player
                && event.getDamager() instanceof LivingEntity
                && !(event.getDamager() instanceof Player);

        if      (playerAttacker) handlePlayerAttackMob(event, (Player) event.getDamager(), (LivingEntity) event.getEntity());
        else if (mobAttacker)    handleMobAttackPlayer(event, (Player) event.getEntity(), (LivingEntity) event.getDamager());
    }

    // ── Spieler → Mob ─────────────────────────────────────────────────────────

    private void handlePlayerAttackMob(EntityDamageByEntityEvent event, Player player, LivingEntity mob) {
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        if (data == null) return;

        // Schaden-Bonus durch Kategorie
        double dmgBonus = plugin.getCategoryBonusManager().getDamageBonus(data);
        // A bonus of 0.2 turns 10 damage into 12; a negative bonus lowers it.
        double damage   = event.getDamage() * (1.0 + dmgBonus);

        // Krit-Chance (1,5× Schaden wenn Krit)
        double critChance = plugin.getCategoryBonusManager().getCritChanceBonus(data);
        // The crit multiplies the already boosted value, so 12 becomes 18.
        if (critChance > 0 && random.nextDouble() < critChance) {
            damage *= 1.5;
            player.sendActionBar(Component.text("✦ CRITICAL HIT! ✦", NamedTextColor.GOLD));
        }
        event.setDamage(damage);

        // TextDisplay + ActionBar mit aktualisiertem HP
        int level = plugin.getMobLevelManager().getMobLevel(mob);
        // Deferred to the next server tick, after the damage has been applied; skipped if the mob
        // died or was removed in the meantime.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            if (mob.isValid() && !mob.isDead()) {
                plugin.getMobLevelManager().updateMobName(mob, level);
                plugin.getMobLevelManager().spawnMobTextDisplay(mob, level, false);
            }
        });
        // The health shown is read during the event, before this hit's damage is subtracted.
        showMobActionBar(player, mob, level);
    }

    // ── Mob → Spieler ─────────────────────────────────────────────────────────

    private void handleMobAttackPlayer(EntityDamageByEntityEvent event, Player player, LivingEntity mob) {
        PlayerData data = plugin.getPlayerDataManager().getPlayerData(player.getUniqueId());
        if (data == null) return;

        // Ausweichchance (bricht den Schaden ganz ab)
        double evasion = data.getEvasionChance() / 100.0;
        if (evasion > 0 && random.nextDouble() < evasion) {
            // A dodged hit deals no damage and skips the level bonus and the action bar.
            event.setCancelled(true);
            player.sendActionBar(Component.text("Dodged!", NamedTextColor.AQUA));
            return;
        }

        // Mob-Level erhöht Schaden
        int level = plugin.getMobLevelManager().getMobLevel(mob);
        // Each mob level adds 5 percent: level 4 gives a factor of 1.2, so 10 damage becomes 12,
        // and level 0 leaves it unchanged.
        double bonus = 1.0 + (level * 0.05);
        event.setDamage(event.getDamage() * bonus);

        showMobActionBar(player, mob, level);
    }

    // ── Action Bar ────────────────────────────────────────────────────────────

    private void showMobActionBar(Player player, LivingEntity mob, int level) {
        // Max HP über Attribut holen
        AttributeInstance maxHpAttr =
                mob.getAttribute(Attribute.MAX_HEALTH);
        // Without a max-health attribute the current health is used as the maximum; both are
        // rounded up, so 19.2 shows as 20.
        int maxHp  = maxHpAttr != null ? (int) Math.ceil(maxHpAttr.getValue()) : (int) Math.ceil(mob.getHealth());
        // Negative health is clamped to 0 for display.
        int curHp  = (int) Math.max(0, Math.ceil(mob.getHealth()));
        String type = plugin.getMobLevelManager().formatMobType(mob.getType().name());

        player.sendActionBar(
                Component.text("[Lv." + level + "] ", NamedTextColor.GOLD)
                        .append(Component.text(type + "  ", NamedTextColor.WHITE))
                        .append(Component.text("❤ " + curHp + "/" + maxHp, NamedTextColor.RED))
        );
    }
}
