// Stand-in for the Paper server's console: loads the plug-in jars given, ticks 20 times a second
// and runs one action a line from standard input between ticks (see README.md for the actions).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

public final class ConsoleHost {

    private final Server server = new Server(new File("."));
    private final World world = server.getWorlds().get(0);
    private final Map<Integer, LivingEntity> mobs = new HashMap<>();
    private long resumeAt;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        new ConsoleHost().run(args);
        System.exit(0);
    }

    private void run(String[] jars) throws Exception {
        server.onChat((to, message) -> System.out.println("[" + to + "] " + plain(message)));
        // Plug-in jars are named as command-line arguments and enabled at once, each in its own
        // class loader, whereas a Paper server finds them in its plugins folder.
        for (String jar : jars) {
            ClassLoader loader = new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, ConsoleHost.class.getClassLoader());
            server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(loader));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (java.io.IOException ignored) {
                // end of input all the same
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long start = System.nanoTime();
            server.tick();
            String line;
            while (server.getScheduler().getCurrentTick() >= resumeAt && (line = lines.poll()) != null) {
                if (line.strip().equals("stop")) {
                    server.getPluginManager().getPlugins().forEach(server.getPluginManager()::disablePlugin);
                    return;
                }
                try {
                    if (!line.isBlank()) act(line);
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
            }
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }

    private void act(String line) {
        String[] w = line.strip().split(" +");
        // Each input line is a scripted action such as join, hit or wait; only cmd passes its text
        // on as a command, while a Paper console dispatches every line as one.
        switch (w[0]) {
            case "join" -> server.join(w[1]);
            case "quit" -> server.quit(player(w[1]));
            case "cmd" -> server.dispatchCommand(sender(w[1]), rest(line));
            case "tab" -> System.out.println(String.join(" ", server.tabComplete(sender(w[1]), rest(line))));
            case "menu" -> printMenu(player(w[1]));
            case "click" -> {
                Player player = player(w[1]);
                if (player.getOpenInventory() != null) player.click(Integer.parseInt(w[2]));
                printMenu(player);
            }
            case "spawn" -> {
                Location at = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                LivingEntity mob = world.spawnEntity(at, EntityType.valueOf(w[1]), w.length > 5 && w[5].equals("egg") ? SpawnReason.SPAWNER_EGG : SpawnReason.NATURAL);
                mobs.put(mobs.size() + 1, mob);
                printMob(mobs.size());
            }
            case "hit" -> {
                mob(w[2]).damage(Double.parseDouble(w[3]), player(w[1]));
                printMob(Integer.parseInt(w[2].substring(1)));
            }
            case "bite" -> {
                Player player = player(w[2]);
                player.damage(Double.parseDouble(w[3]), mob(w[1]));
                System.out.println(player.getName() + " " + health(player));
            }
            case "break" -> {
                Block block = new Block(player(w[1]).getLocation(), Material.valueOf(w[2]));
                BlockBreakEvent event = new BlockBreakEvent(block, player(w[1]));
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) block.breakNaturally();
            }
            case "harvest" -> server.getPluginManager().callEvent(new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_BLOCK,
                    new Block(player(w[1]).getLocation(), Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : Integer.MAX_VALUE)));
            case "craft" -> server.getPluginManager().callEvent(new CraftItemEvent(new Recipe(new ItemStack(Material.valueOf(w[2]))), player(w[1])));
            case "fish" -> server.getPluginManager().callEvent(new PlayerFishEvent(player(w[1]), PlayerFishEvent.State.CAUGHT_FISH));
            case "wait" -> resumeAt = server.getScheduler().getCurrentTick() + Long.parseLong(w[1]);
            case "show" -> show(player(w[1]));
            case "drops" -> {
                List<ItemStack> drops = world.takeDrops();
                System.out.println(drops.isEmpty() ? "no drops" : "drops: " + String.join(", ", drops.stream().map(d -> d.getType().name()).toList()));
            }
            default -> System.out.println("unknown action: " + w[0]);
        }
    }

    /** The command line after the action and the sender, with its trailing spaces. */
    private static String rest(String line) {
        String rest = line.stripLeading().split(" +", 3)[2];
        return rest.startsWith("/") ? rest.substring(1) : rest;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? server.getConsoleSender() : player(name);
    }

    private LivingEntity mob(String ref) {
        LivingEntity mob = mobs.get(Integer.parseInt(ref.substring(1)));
        if (mob == null || !mob.isValid()) throw new IllegalArgumentException("no mob " + ref);
        return mob;
    }

    private void printMob(int n) {
        LivingEntity mob = mobs.get(n);
        System.out.println("#" + n + " " + mob.getType() + " " + (mob.customName() == null ? "-" : plain(mob.customName()))
                + " " + health(mob) + (mob.isDead() ? " (dead)" : ""));
    }

    private static String health(LivingEntity entity) {
        return String.format("%.1f/%.1f", entity.getHealth(), entity.getAttribute(Attribute.MAX_HEALTH).getValue());
    }

    private static void printMenu(Player player) {
        Inventory menu = player.getOpenInventory();
        if (menu == null) {
            System.out.println("no menu open");
            return;
        }
        System.out.println("menu: " + plain(menu.title()));
        for (int slot = 0; slot < menu.getSize(); slot++) {
            ItemStack item = menu.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            // Unnamed items and the blank-named filler panes are left out.
            if (meta.displayName() == null || plain(meta.displayName()).isBlank()) continue;
            List<String> parts = new ArrayList<>(List.of(slot + ": " + plain(meta.displayName())));
            meta.lore().forEach(l -> parts.add(plain(l)));
            System.out.println(String.join(" | ", parts));
        }
    }

    private static void show(Player player) {
        System.out.println(player.getName() + " " + health(player));
        List<String> effects = player.getActivePotionEffects().stream()
                .map((PotionEffect e) -> e.getType().name() + " " + (e.getAmplifier() + 1)).toList();
        System.out.println("effects: " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        System.out.println("action bar: " + (player.getActionBar() == null ? "-" : plain(player.getActionBar())));
        Objective sidebar = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) return;
        System.out.println("sidebar: " + legacyless(sidebar.getDisplayName()));
        sidebar.getSetScores().forEach(s -> System.out.println("  " + legacyless(s.getEntry())));
    }

    private static String plain(Component component) { return PlainTextComponentSerializer.plainText().serialize(component); }

    private static String legacyless(String text) { return text.replaceAll("\u00a7.", ""); }
}
