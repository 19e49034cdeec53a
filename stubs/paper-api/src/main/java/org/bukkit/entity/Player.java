// Stand-in for the Paper API: an online player, keeping what it is sent for tests and the console.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends HumanEntity implements CommandSender {

    private final String name;
    private boolean online = true;
    private final List<Component> messages = new CopyOnWriteArrayList<>();
    private volatile Component actionBar;
    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

    /** Host use: the UUID follows from the name, as on a server in offline mode. */
    public Player(Location location, String name) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location, EntityType.PLAYER);
        this.name = name;
    }

    public String getName() { return name; }
    public boolean isOnline() { return online; }

    /** Host use: the player has left. */
    public void quit() {
        online = false;
        remove();
    }

    @Override
    public void sendMessage(Component message) {
        messages.add(message);
        Bukkit.getServer().chat(name, message);
    }

    public List<Component> getMessages() { return messages; }

    public void sendActionBar(Component message) { actionBar = message; }
    public Component getActionBar() { return actionBar; }

    /** Nothing is heard or seen in the stand-in. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {}
    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double speed) {}

    public boolean addPotionEffect(PotionEffect effect) {
        // Effects stay until removed because their duration is never counted down, unlike on a
        // Paper server, where they run out.
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return List.copyOf(effects.values()); }

    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard board) { scoreboard = board; }
}
