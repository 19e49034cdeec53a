/*
 * Tests of the gathering listeners: right-clicking ripe crops, crafting, breaking ores and
 * catching fish each add XP to the total and to the matching skill category, show a gain summary
 * in the action bar, and at set category levels grant drops or potion effects. Each test joins a
 * player and sets a category level directly on its PlayerData. It then fires Bukkit events through
 * call and compares XP pairs and dropped item types. Bonus chances are raised to 1.0 in the plugin
 * config before the event that needs them, so a bonus drop is certain rather than random.
 */
package de.obsafen.rpgcraft.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obsafen.rpgcraft.PluginTestBase;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class GatheringListenersTest extends PluginTestBase {

    /**
     * Only the material of each dropped stack is kept, so amounts are not compared; the empty
     * lists expected after earlier checks show each call returns just the drops since the one
     * before.
     */
    private List<Material> drops() {
        return world.takeDrops().stream().map(ItemStack::getType).toList();
    }

    /**
     * Total XP comes first and the category's XP second, so [3, 3] after one ripe wheat means both
     * went up by 3.
     */
    private List<Long> xp(PlayerData data, SkillCategory category) {
        return List.of(data.getXp(), data.getCategoryXp(category));
    }

    @Test
    void harvestingRightClickedCropsGivesFarmingXpAndDoubleDrops() throws Exception {
        Player alice = join("Alice");
        PlayerData data = data(alice);
        // Level 50, with the chance under double-drop-50 raised to 1.0, makes the second wheat
        // drop certain instead of random.
        data.setCategoryLevel(SkillCategory.FARMING, 50);
        plugin.getConfig().set("skill-bonuses.farming.double-drop-50", 1.0);
        // None of these three may give XP: a left click, a right click on ore, which is no crop,
        // and wheat at age 6, one short of the age 7 used as ripe below.
        call(new PlayerInteractEvent(alice, Action.LEFT_CLICK_BLOCK, block(Material.WHEAT)));
        call(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK, block(Material.COAL_ORE)));
        call(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK, new Block(world.getSpawnLocation(), Material.WHEAT, 6)));
        assertEquals(List.of(0L, 0L), xp(data, SkillCategory.FARMING));

        Block ripe = new Block(world.getSpawnLocation(), Material.WHEAT, 7);
        call(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK, ripe));
        assertEquals(List.of(3L, 3L), xp(data, SkillCategory.FARMING));
        // Two WHEAT stacks: the harvest itself and the certain double drop.
        assertEquals(List.of(Material.WHEAT, Material.WHEAT), drops());
        ticks(1);
        assertEquals("+3 XP  |  +3 Farming XP", plain(alice.getActionBar()));

        // The click harvested the crop, so clicking the same block again gives nothing.
        call(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK, ripe));
        assertEquals(List.of(3L, 3L), xp(data, SkillCategory.FARMING));
        assertEquals(List.of(), drops());
    }

    @Test
    void craftingGivesCraftingXpAndBonusOutput() throws Exception {
        Player alice = join("Alice");
        PlayerData data = data(alice);
        // Level 10 with bonus-output-10 at 1.0 makes the bonus certain, so the single BOOK among
        // the world drops is that extra output, next to 1 XP for the craft.
        data.setCategoryLevel(SkillCategory.CRAFTING, 10);
        plugin.getConfig().set("skill-bonuses.crafting.bonus-output-10", 1.0);
        call(new CraftItemEvent(new Recipe(new ItemStack(Material.BOOK)), alice));
        assertEquals(List.of(1L, 1L), xp(data, SkillCategory.CRAFTING));
        assertEquals(List.of(Material.BOOK), drops());
    }

    @Test
    void miningOresGivesMiningXpExtraDropsAndHasteAtLevelTen() throws Exception {
        Player alice = join("Alice");
        PlayerData data = data(alice);
        // Category XP 5 short of xpRequired(9) means the 5 XP of one diamond ore fills level 9
        // exactly, leaving mining at level 10 with 0 XP while the total shows 5.
        data.setCategoryLevel(SkillCategory.MINING, 9);
        data.setCategoryXp(SkillCategory.MINING, plugin.getLevelManager().xpRequired(9) - 5);
        // Wheat is no ore and the cancelled iron ore break must be ignored, so the total stays at
        // 0.
        call(new BlockBreakEvent(block(Material.WHEAT), alice));
        BlockBreakEvent cancelled = new BlockBreakEvent(block(Material.IRON_ORE), alice);
        cancelled.setCancelled(true);
        call(cancelled);
        assertEquals(0L, data.getXp());

        call(new BlockBreakEvent(block(Material.DIAMOND_ORE), alice));
        assertEquals(List.of(5L, 0L), xp(data, SkillCategory.MINING));
        assertEquals(10, data.getCategoryLevel(SkillCategory.MINING));
        // Amplifier 0 is Haste I, granted on reaching mining level 10.
        assertEquals(0, alice.getPotionEffect(PotionEffectType.HASTE).getAmplifier());
        assertTrue(plain(alice.getMessages()).contains("\u2b06 \u26cf Mining Level Up! \u2192 Level 10"));
        ticks(1);
        assertEquals("+5 XP  |  +5 Mining XP", plain(alice.getActionBar()));
        // No drops at level 10, since the mining extra-drop chance checked in RulesTest is 0 below
        // level 25.
        assertEquals(List.of(), drops());

        // At level 25 with that tier's chance at 1.0, one extra DIAMOND_ORE is dropped.
        data.setCategoryLevel(SkillCategory.MINING, 25);
        plugin.getConfig().set("skill-bonuses.mining.extra-drop-25", 1.0);
        call(new BlockBreakEvent(block(Material.DIAMOND_ORE), alice));
        assertEquals(List.of(Material.DIAMOND_ORE), drops());
    }

    @Test
    void catchingFishGivesFishingXpAndLuckAtLevelTen() throws Exception {
        Player alice = join("Alice");
        PlayerData data = data(alice);
        data.setCategoryLevel(SkillCategory.FISHING, 9);
        // Same setup as for mining: the 5 XP of one catch lifts fishing from level 9 to 10 with 0
        // left.
        data.setCategoryXp(SkillCategory.FISHING, plugin.getLevelManager().xpRequired(9) - 5);
        // The FISHING state, a cast without a catch, gives no XP and so no Luck.
        call(new PlayerFishEvent(alice, PlayerFishEvent.State.FISHING));
        assertNull(alice.getPotionEffect(PotionEffectType.LUCK));

        call(new PlayerFishEvent(alice, PlayerFishEvent.State.CAUGHT_FISH));
        assertEquals(List.of(5L, 0L), xp(data, SkillCategory.FISHING));
        assertEquals(0, alice.getPotionEffect(PotionEffectType.LUCK).getAmplifier());
        ticks(1);
        assertEquals("+5 XP  |  +5 Fishing XP", plain(alice.getActionBar()));
    }
}
