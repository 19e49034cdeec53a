package de.obsafen.rpgcraft.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obsafen.rpgcraft.PluginTestBase;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class MenusTest extends PluginTestBase {

    /** The item's name, then its lore. */
    private static List<String> item(Player player, int slot) {
        ItemMeta meta = player.getOpenInventory().getItem(slot).getItemMeta();
        List<String> lines = new ArrayList<>(List.of(plain(meta.displayName())));
        lines.addAll(plain(meta.lore()));
        return lines;
    }

    private static Object menu(Player player) {
        return player.getOpenInventory().getHolder();
    }

    @Test
    void statsMenuShowsRealValuesAndLeadsBack() throws Exception {
        Player alice = join("Alice");
        PlayerData data = data(alice);
        data.setLevel(3);
        data.setXp(100);
        data.setSkillPointsAvailable(2);
        data.setCategoryLevel(SkillCategory.MINING, 4);
        data.setCategoryXp(SkillCategory.MINING, 50);
        plugin.getRpgMainGui().open(alice);
        alice.click(11);
        assertInstanceOf(StatsGui.class, menu(alice));
        assertEquals(List.of("Level 3", "XP: 100 / 519", "Progress: 19%", "Skill points: 2"), item(alice, 4));
        assertEquals(List.of("\u26cf Mining", "Level: 4", "XP: 50 / 800", "Progress: 6%"), item(alice, 21));

        alice.click(27);
        assertInstanceOf(RPGMainGui.class, menu(alice));
        alice.click(15);
        assertInstanceOf(StatsGui.class, menu(alice));
    }

    @Test
    void attributeMenuSpendsPointsAndCancelsEveryClick() throws Exception {
        Player alice = join("Alice");
        data(alice).setSkillPointsAvailable(1);
        plugin.getRpgMainGui().open(alice);
        assertTrue(alice.click(13).isCancelled());
        assertInstanceOf(AttributeGui.class, menu(alice));

        assertTrue(alice.click(10).isCancelled());
        assertEquals(1, data(alice).getStrPoints());
        assertEquals(22.0, alice.getAttribute(Attribute.MAX_HEALTH).getValue());
        assertEquals("STR \u2013 Strength  [1]", item(alice, 10).get(0));
        alice.click(10);
        assertTrue(alice.click(99).isCancelled());
        assertEquals(List.of("+STR -> point spent!", "No skill points available!"), plain(alice.getMessages()));
        assertEquals(1, data(alice).getStrPoints());

        assertTrue(alice.click(27).isCancelled());
        assertInstanceOf(RPGMainGui.class, menu(alice));
    }
}
