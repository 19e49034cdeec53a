package de.obsafen.rpgcraft.managers;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;

import java.util.Collection;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Transformation;

/**
 * Assigns levels to spawning mobs based on nearby player levels,
 * distance from the world spawn, the moon phase and group size.
 * Also shows an auto-refreshing level+health display above mobs.
 */
public class MobLevelManager {

    private final RPGCraft plugin;
    private final NamespacedKey mobLevelKey;
    private final Random random = new Random();

    /**
     * Maps a mob UUID to the epoch millis of its last display refresh. spawnMobTextDisplay reads
     * it for the 250 ms debounce.
     */
    private final Map<UUID, Long> lastDisplayAt = new ConcurrentHashMap<>();
    /**
     * Maps a mob UUID to the UUID of the TextDisplay riding it. tickDisplays only refreshes mobs
     * that have an entry here.
     */
    private final Map<UUID, UUID> mobDisplayMap = new ConcurrentHashMap<>();

    private BukkitTask updaterTask;

    /**
     * Default constructor for the mob level manager.
     * 
     * @param plugin The plugin instance so everything can be accessed.
     */
    public MobLevelManager(RPGCraft plugin) {
        this.plugin = plugin;
        this.mobLevelKey = new NamespacedKey(plugin, "mob_level");
    }

    /**
     * Returns the namespaced key used to store mob levels in PDC.
     * 
     * @return NamespacedKey for mob level storage.
     */
    public NamespacedKey getMobLevelKey() {
        return mobLevelKey;
    }

    /**
     * Starts the periodic updater task for mob level displays.
     * The task runs at a fixed interval defined in config:
     * ui.mob-text-display.update-interval-ticks
     */
    public void start() {
        // The interval is both the initial delay and the period. The default of 10 ticks is half a
        // second at 20 ticks per second.
        long interval = plugin.getConfig().getLong("ui.mob-text-display.update-interval-ticks", 10L);
        updaterTask = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tickDisplays, interval, interval);
    }

    /**
     * Stops the updater task and removes all active mob text displays.
     * Clears internal tracking maps afterwards.
     */
    public void stop() {
        if (updaterTask != null) {
            updaterTask.cancel();
            updaterTask = null;
        }
        // Only displays recorded in the map are removed. The map holds UUIDs, so each display is
        // looked up again across all worlds.
        for (UUID displayId : mobDisplayMap.values()) {
            Entity e = findEntity(displayId);
            if (e != null && e.isValid())
                e.remove();
        }
        mobDisplayMap.clear();
        lastDisplayAt.clear();
    }

    /**
     * Calculates a mob level for a spawning mob at the given location.
     * 
     * @param spawnLoc Position of the entity spawned.
     * @return Minimum 1, grows with server progression.
     */
    public int calculateMobLevel(Location spawnLoc) {
        FileConfiguration cfg = plugin.getConfig();

        double distanceScale = cfg.getDouble("mob-leveling.distance-scale", 100.0);
        int moonBonusMax = cfg.getInt("mob-leveling.moon-bonus-max", 5);
        int variance = cfg.getInt("mob-leveling.random-variance", 2);
        double playerWeight = cfg.getDouble("mob-leveling.player-factor-weight", 0.7);
        double distanceWeight = cfg.getDouble("mob-leveling.distance-factor-weight", 0.2);

        double searchRadius = cfg.getDouble("mob-leveling.player-search-radius", 200.0);
        double playerFactor = averageNearbyPlayerLevel(spawnLoc, searchRadius);

        // Both locations are in the same world, which Location.distance requires.
        Location worldSpawn = spawnLoc.getWorld().getSpawnLocation();
        double distance = spawnLoc.distance(worldSpawn);
        double distanceFactor = distance / distanceScale;

        double moonFactor = moonFactor(spawnLoc.getWorld(), moonBonusMax);
        // Yields an integer in [-variance, variance]. With variance 2, nextInt(5) gives 0..4 and
        // subtracting 2 gives -2..2. The variance must not be negative, because nextInt throws on
        // a bound that is not positive.
        int rand = (variance == 0) ? 0 : random.nextInt(variance * 2 + 1) - variance;

        // Example: average player level 10 * 0.7 = 7, plus 500 blocks / 100 * 0.2 = 1, plus moon
        // bonus 2.5, plus rand -1, gives 9.5.
        double base = (playerFactor * playerWeight)
                + (distanceFactor * distanceWeight)
                + moonFactor
                + rand;

        // Clamped before the group multiplier, so the multiplier always scales a base of at least
        // 1.
        base = Math.max(1.0, base);

        if (cfg.getBoolean("mob-leveling.group-scaling.enabled", true)) {
            double groupRadius = cfg.getDouble("mob-leveling.group-scaling.radius", 64.0);
            double bonusPerPlayer = cfg.getDouble("mob-leveling.group-scaling.bonus-per-player", 0.05);
            double maxBonus = cfg.getDouble("mob-leveling.group-scaling.max-bonus", 0.25);
            int playerCap = cfg.getInt("mob-leveling.group-scaling.player-cap", 20);

            int nearby = countNearbyPlayers(spawnLoc, groupRadius, playerCap);
            // Example: 3 players * 0.05 gives 1.15. The cap of 1 + 0.25 is reached at 5 players,
            // so the player cap of 20 only matters with a smaller bonus per player.
            double multiplier = Math.min(1.0 + (nearby * bonusPerPlayer), 1.0 + maxBonus);
            base *= multiplier;
        }

        // Math.round returns a long and is cast back to int. Example: 9.5 * 1.15 = 10.925 rounds
        // to 11.
        return (int) Math.max(1, Math.round(base));
    }

    /**
     * Applies mob level data and scaling to a living entity.
     * 
     * @param entity The entity to configure.
     * @param level  The determined mob level.
     */
    public void applyMobLevel(LivingEntity entity, int level) {
        // Stored in the entity's persistent data so getMobLevel and the display updater can read
        // it back later.
        entity.getPersistentDataContainer().set(mobLevelKey, PersistentDataType.INTEGER, level);

        AttributeInstance maxHealth = entity.getAttribute(Attribute.MAX_HEALTH);
        if (maxHealth != null) {
            // Adds 10% per level. At level 5 a base of 20 becomes 20 * 1.5 = 30. The current base
            // value is multiplied, so applying a level twice to one entity compounds the scaling.
            double newHp = maxHealth.getBaseValue() * (1.0 + (level * 0.1));
            maxHealth.setBaseValue(newHp);
            // The base is raised first because Bukkit rejects health above the current max. Health
            // is then set to the new max so the mob starts at full HP.
            entity.setHealth(newHp);
        }
        updateMobName(entity, level);

        entity.setCustomNameVisible(plugin.getConfig().getBoolean("ui.mob-name-tag.enabled", false));
        // force = true skips the 250 ms debounce, so a freshly levelled mob gets its display
        // immediately.
        spawnMobTextDisplay(entity, level, true);
    }

    /**
     * Updates the custom name of a mob to show level and current HP.
     * 
     * @param entity The mob.
     * @param level  Its current level.
     */
    public void updateMobName(LivingEntity entity, int level) {
        AttributeInstance maxHealthAttr = entity.getAttribute(Attribute.MAX_HEALTH);
        int maxHp = (maxHealthAttr != null)
                ? (int) Math.ceil(maxHealthAttr.getValue())
                : (int) Math.ceil(entity.getHealth());

        int curHp = (int) Math.ceil(entity.getHealth());
        String name = formatMobType(entity.getType().name());

        entity.customName(Component.text("[Lv." + level + "] ", NamedTextColor.GOLD)
                .append(Component.text(name + " ", NamedTextColor.WHITE))
                .append(Component.text("❤" + curHp + "/" + maxHp, NamedTextColor.RED)));

    }

    /**
     * Gets the stored mob level from PDC.
     * 
     * @param entity The mob to query.
     * @return Stored level or 1 if none found.
     */
    public int getMobLevel(LivingEntity entity) {
        Integer lvl = entity.getPersistentDataContainer().get(mobLevelKey, PersistentDataType.INTEGER);
        return (lvl != null) ? lvl : 1;
    }

    /**
     * Spawns or updates a text display above a mob showing level and health.
     * 
     * @param entity The mob.
     * @param level  Mob level.
     * @param force  Whether to ignore debounce logic.
     */
    public void spawnMobTextDisplay(LivingEntity entity, int level, boolean force) {
        if (!plugin.getConfig().getBoolean("ui.mob-text-display.enabled", true))
            return;
        if (!entity.isValid() || entity.isDead())
            return;

        long now = System.currentTimeMillis();
        long last = lastDisplayAt.getOrDefault(entity.getUniqueId(), 0L);
        // Non-forced calls are limited to one per 250 ms per mob. A mob with no entry uses a last
        // time of 0 and always passes.
        if (!force && now - last < 250) {
            return;
        }
        lastDisplayAt.put(entity.getUniqueId(), now);

        double yOffset = plugin.getConfig().getDouble("ui.mob-text-display.y-offset", 0.35);

        UUID existingId = mobDisplayMap.get(entity.getUniqueId());
        TextDisplay display = null;

        // A stored display is reused only if it still exists and is valid. Otherwise a new one is
        // spawned and the map entry is overwritten.
        if (existingId != null) {
            Entity ex = findEntity(existingId);
            if (ex instanceof TextDisplay td && ex.isValid())
                display = td;
        }

        if (display == null) {
            display = entity.getWorld().spawn(entity.getLocation(), TextDisplay.class, td -> {
                td.setBillboard(Display.Billboard.CENTER);
                td.setSeeThrough(true);
                td.setShadowed(false);
                // Not saved with the chunk, so displays do not survive a restart or chunk unload
                // on disk.
                td.setPersistent(false);
                td.setDefaultBackground(false);
                // Zero interpolation and teleport duration make text and offset changes show at
                // once rather than animate.
                td.setInterpolationDuration(0);
                td.setTeleportDuration(0);
                td.text(buildMobDisplayText(entity, level));
            });

            mobDisplayMap.put(entity.getUniqueId(), display.getUniqueId());
            // Mounting makes the display follow the mob without per-tick teleports.
            entity.addPassenger(display);
        }

        display.text(buildMobDisplayText(entity, level));
        applyPassengerOffset(display, yOffset);

        // Remounts the display if something dismounted it.
        if (!entity.getPassengers().contains(display))
            entity.addPassenger(display);
    }

    /**
     * Formats raw entity type into a human-readable name.
     * 
     * @param typeName Raw enum name.
     * @return Formatted string.
     */
    public String formatMobType(String typeName) {
        String[] words = typeName.split("_");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (!sb.isEmpty())
                sb.append(' ');
            // Example: "CAVE_SPIDER" becomes "Cave Spider".
            sb.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1)
                sb.append(word.substring(1).toLowerCase());
        }
        return sb.toString();
    }

    /**
     * Builds the text shown above mobs.
     * 
     * @param entity The mob.
     * @param level  Its level.
     * @return Formatted text component.
     */
    private Component buildMobDisplayText(LivingEntity entity, int level) {
        AttributeInstance maxHealthAttr = entity.getAttribute(Attribute.MAX_HEALTH);
        int maxHp = (maxHealthAttr != null)
                ? (int) Math.ceil(maxHealthAttr.getValue())
                : (int) Math.ceil(entity.getHealth());

        // Clamped at 0 so a dying mob never shows negative HP.
        int curHp = (int) Math.max(0, Math.ceil(entity.getHealth()));
        String mobName = formatMobType(entity.getType().name());

        return Component.text()
                .append(Component.text("Lv." + level + " ", NamedTextColor.GOLD))
                .append(Component.text(mobName, NamedTextColor.WHITE))
                .append(Component.text("\n"))
                .append(Component.text("HP: ", NamedTextColor.GRAY))
                .append(Component.text(curHp + "/" + maxHp, NamedTextColor.RED))
                .build();

    }

    /**
     * Sets the vertical translation of a TextDisplay riding a mob.
     * 
     * @param display The TextDisplay.
     * @param yOffset The vertical offset.
     */
    private void applyPassengerOffset(TextDisplay display, double yOffset) {
        Transformation transformation = display.getTransformation();
        // The translation vector is changed in place. It only takes effect once the transformation
        // is set back on the display.
        transformation.getTranslation().set(0, (float) yOffset, 0);
        display.setTransformation(transformation);
    }

    /**
     * Calculates the average player level near a location.
     * Falls back to all online players if none are nearby.
     * 
     * @param loc    Center of search.
     * @param radius Search radius.
     * @return Average player level or 1.0 if no data.
     */
    private double averageNearbyPlayerLevel(Location loc, double radius) {
        Collection<Entity> nearby = loc.getWorld().getNearbyEntities(loc, radius, radius, radius,
                e -> e instanceof Player);

        // If nobody is within the radius, every online player counts, including players in other
        // worlds.
        Collection<? extends Player> pool = nearby.isEmpty()
                ? plugin.getServer().getOnlinePlayers()
                : nearby.stream().filter(e -> e instanceof Player)
                        .map(e -> (Player) e)
                        .toList();

        double sum = 0;
        int cnt = 0;
        for (Player p : pool) {
            PlayerData d = plugin.getPlayerDataManager().getPlayerData(p.getUniqueId());
            // Players whose data has not finished loading are skipped. If none remain, the result
            // is 1.0.
            if (d == null)
                continue;
            sum += d.getLevel();
            cnt++;
        }
        return (cnt == 0) ? 1.0 : sum / cnt;
    }

    /**
     * Calculates moon phase influence for mob level scaling.
     * 
     * @param world    Server world.
     * @param maxBonus Highest possible bonus.
     * @return Bonus factor.
     */
    private double moonFactor(World world, int maxBonus) {
        // The full time in ticks divided by 24000 gives the day count, and mod 8 cycles through
        // the moon phases.
        long day = (world.getFullTime() / 24000) % 8;
        // Day 0 gives cos(0) = 1, the full bonus. Day 4 gives cos(π) = -1, so 0. With a max of 5,
        // day 2 gives 5 * 0.5 = 2.5.
        double bonus = maxBonus * (0.5 + 0.5 * Math.cos(day * Math.PI / 4));
        // Only a negative maxBonus can make this negative, and the clamp then returns 0.
        return Math.max(0.0, bonus);
    }

    /**
     * Counts nearby players for group scaling. Capped at the given limit.
     * 
     * @param loc    Center location.
     * @param radius Detection radius.
     * @param cap    Maximum counted players.
     * @return Number of players considered.
     */
    private int countNearbyPlayers(Location loc, double radius, int cap) {
        int count = loc.getWorld().getNearbyEntities(loc, radius, radius, radius,
                e -> e instanceof Player).size();
        return Math.min(count, cap);
    }

    /**
     * Runs every x ticks to update all tracked mob text displays.
     * Removes displays where the mob is dead or despawned.
     */
    private void tickDisplays() {
        if (!plugin.getConfig().getBoolean("ui.mob-text-display.enabled", true))
            return;

        // Iterates over a snapshot of the keys, because the loop removes entries and
        // spawnMobTextDisplay can add new ones.
        for (UUID mobId : mobDisplayMap.keySet().toArray(new UUID[0])) {
            UUID displayId = mobDisplayMap.get(mobId);

            Entity mobEntity = findEntity(mobId);
            Entity displayEntity = findEntity(displayId);

            // A dead, despawned or unloaded mob loses its display and both tracking entries.
            if (!(mobEntity instanceof LivingEntity mob) || !mob.isValid() || mob.isDead()) {
                if (displayEntity != null && displayEntity.isValid())
                    displayEntity.remove();
                mobDisplayMap.remove(mobId);
                lastDisplayAt.remove(mobId);
                continue;
            }

            if (!(displayEntity instanceof TextDisplay td) || !displayEntity.isValid()) {
                // The stale mapping is removed first, so spawnMobTextDisplay spawns a fresh
                // display instead of looking up the old id.
                mobDisplayMap.remove(mobId);
                spawnMobTextDisplay(mob, getMobLevel(mob), true);
                continue;
            }

            int level = getMobLevel(mob);
            td.text(buildMobDisplayText(mob, level));

            // The offset is re-read every tick, so config changes apply without a restart.
            double yOffset = plugin.getConfig().getDouble("ui.mob-text-display.y-offset", 0.35);
            applyPassengerOffset(td, yOffset);

            if (!mob.getPassengers().contains(td))
                mob.addPassenger(td);
        }
    }

    /**
     * Finds an entity by UUID across all worlds.
     * 
     * @param entityId UUID of the entity.
     * @return Entity or null.
     */
    private Entity findEntity(UUID entityId) {
        // Returns null when the entity is not loaded in any world.
        for (World world : plugin.getServer().getWorlds()) {
            Entity e = world.getEntity(entityId);
            if (e != null)
                return e;
        }
        return null;
    }
}
