package de.obsafen.rpgcraft.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import de.obsafen.rpgcraft.PluginTestBase;
import de.obsafen.rpgcraft.gui.AttributeGui;
import de.obsafen.rpgcraft.gui.RPGMainGui;
import de.obsafen.rpgcraft.gui.StatsGui;

import java.util.List;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class RPGCommandTest extends PluginTestBase {

    private List<String> run(ConsoleCommandSender console, String line) throws Exception {
        console.getMessages().clear();
        server.dispatchCommand(console, line);
        server.getScheduler().awaitAsync();
        ticks(1);
        return plain(console.getMessages());
    }

    @Test
    void subcommandsOpenTheirMenus() throws Exception {
        Player alice = join("Alice");
        server.dispatchCommand(alice, "rpg");
        assertInstanceOf(RPGMainGui.class, alice.getOpenInventory().getHolder());
        server.dispatchCommand(alice, "rpg stats");
        assertInstanceOf(StatsGui.class, alice.getOpenInventory().getHolder());
        server.dispatchCommand(alice, "rpg Attributes");
        assertInstanceOf(AttributeGui.class, alice.getOpenInventory().getHolder());
    }

    @Test
    void topListsStoredPlayersInOrder() throws Exception {
        String insert = "INSERT INTO rpg_players (uuid, player_name, level, xp, mining_level) VALUES (?,?,?,?,?)";
        update(insert, UUID.randomUUID().toString(), "Bob", 5, 10, 2);
        update(insert, UUID.randomUUID().toString(), "Carol", 5, 40, 1);
        update(insert, UUID.randomUUID().toString(), "Dave", 2, 0, 9);
        ConsoleCommandSender console = server.getConsoleSender();
        assertEquals(List.of("\u2726 Top 3 - Level", "#1 Carol - Level 5", "#2 Bob - Level 5", "#3 Dave - Level 2"),
                run(console, "rpg top"));
        assertEquals(List.of("\u2726 Top 3 - \u26cf Mining", "#1 Dave - Level 9", "#2 Bob - Level 2", "#3 Carol - Level 1"),
                run(console, "rpg top MiNiNg"));
    }

    @Test
    void consoleAndWrongInputAreAnswered() throws Exception {
        ConsoleCommandSender console = server.getConsoleSender();
        assertEquals(List.of("Only players can open the RPG menus."), run(console, "rpg stats"));
        assertEquals(List.of("Usage: /rpg [stats|attributes|top [category]]"), run(console, "rpg dance"));
        assertEquals(List.of("Unknown category! Use one of: combat, mining, farming, fishing, crafting"), run(console, "rpg top wood"));
    }

    @Test
    void tabCompletesSubcommandsAndCategories() throws Exception {
        Player alice = join("Alice");
        assertEquals(List.of("stats", "attributes", "top"), server.tabComplete(alice, "rpg "));
        assertEquals(List.of("attributes"), server.tabComplete(alice, "rpg A"));
        assertEquals(List.of("farming", "fishing"), server.tabComplete(alice, "rpg top f"));
        assertEquals(List.of(), server.tabComplete(alice, "rpg stats f"));
    }
}
