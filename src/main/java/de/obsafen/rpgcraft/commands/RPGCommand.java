package de.obsafen.rpgcraft.commands;

import de.obsafen.rpgcraft.RPGCraft;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /rpg opens the main menu, /rpg stats and /rpg attributes open those menus, and /rpg top
 * [category] lists the ten best players. Only the top list is open to the console.
 */
public class RPGCommand implements CommandExecutor, TabCompleter {

    private static final List<String> SUBCOMMANDS = List.of("stats", "attributes", "top");
    private static final List<String> CATEGORIES = Arrays.stream(SkillCategory.values())
            .map(cat -> cat.name().toLowerCase()).toList();

    private final RPGCraft plugin;

    public RPGCommand(RPGCraft plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String sub = args.length == 0 ? "" : args[0].toLowerCase();
        if (sub.equals("top")) {
            showTop(sender, args.length > 1 ? args[1] : null);
            return true;
        }
        if (!sub.isEmpty() && !SUBCOMMANDS.contains(sub)) {
            sender.sendMessage(Component.text("Usage: /" + label + " [stats|attributes|top [category]]", NamedTextColor.RED));
            return true;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can open the RPG menus.", NamedTextColor.RED));
            return true;
        }
        switch (sub) {
            case "stats"      -> plugin.getStatsGui().open(player);
            case "attributes" -> plugin.getAttributeGui().open(player);
            default           -> plugin.getRpgMainGui().open(player);
        }
        return true;
    }

    /**
     * Queries off the server thread, then sends the list from it.
     */
    private void showTop(CommandSender sender, String categoryName) {
        SkillCategory cat = null;
        if (categoryName != null) {
            try {
                cat = SkillCategory.valueOf(categoryName.toUpperCase());
            } catch (IllegalArgumentException e) {
                sender.sendMessage(Component.text("Unknown category! Use one of: " + String.join(", ", CATEGORIES), NamedTextColor.RED));
                return;
            }
        }
        SkillCategory category = cat;
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            List<PlayerData> top = category == null
                    ? plugin.getPlayerDataManager().getTopPlayers(10)
                    : plugin.getPlayerDataManager().getTopByCategory(category, 10);
            plugin.getServer().getScheduler().runTask(plugin, () -> sendTop(sender, category, top));
        });
    }

    private void sendTop(CommandSender sender, SkillCategory category, List<PlayerData> top) {
        String title = category == null ? "Level" : category.getIcon() + " " + category.getDisplayName();
        sender.sendMessage(Component.text("\u2726 Top " + top.size() + " - " + title, NamedTextColor.GOLD));
        int rank = 1;
        for (PlayerData data : top) {
            int level = category == null ? data.getLevel() : data.getCategoryLevel(category);
            sender.sendMessage(Component.text("#" + rank++ + " ", NamedTextColor.YELLOW)
                    .append(Component.text(data.getPlayerName(), NamedTextColor.WHITE))
                    .append(Component.text(" - Level " + level, NamedTextColor.GREEN)));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) return matching(SUBCOMMANDS, args[0]);
        if (args.length == 2 && args[0].equalsIgnoreCase("top")) return matching(CATEGORIES, args[1]);
        return List.of();
    }

    private static List<String> matching(List<String> options, String typed) {
        return options.stream().filter(option -> option.startsWith(typed.toLowerCase())).toList();
    }
}
