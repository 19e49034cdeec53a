/*
 * Checks of the plugin's numeric rules without any events: the XP needed per level, skill points
 * per level, category bonus tiers, and evasion and armour computed by PlayerData.
 */
package de.obsafen.rpgcraft.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.obsafen.rpgcraft.PluginTestBase;
import de.obsafen.rpgcraft.data.PlayerData;
import de.obsafen.rpgcraft.data.SkillCategory;

import java.util.List;
import java.util.UUID;
import java.util.function.ToDoubleFunction;

import org.junit.jupiter.api.Test;

class RulesTest extends PluginTestBase {

    @Test
    void xpCurveHasMinimumOneAndPointsFollowLevel() {
        LevelManager levels = plugin.getLevelManager();
        // Level 0 needs 1 XP, and lowering xp-curve.base to 0.4 gives 1 for level 1 as well, the
        // floor the test name refers to; 100, 282 and 800 are among the values summed in
        // MobKillListenerTest.
        assertEquals(List.of(1L, 100L, 282L, 800L), List.of(levels.xpRequired(0), levels.xpRequired(1), levels.xpRequired(2), levels.xpRequired(4)));
        plugin.getConfig().set("xp-curve.base", 0.4);
        assertEquals(1L, levels.xpRequired(1));
        // Level 4 gives 1 point, 5 and 15 give 2, 20 and 40 give 3.
        assertEquals(List.of(1, 2, 3, 2, 3), List.of(levels.skillPointsForLevel(4), levels.skillPointsForLevel(5),
                levels.skillPointsForLevel(20), levels.skillPointsForLevel(15), levels.skillPointsForLevel(40)));
    }

    /** The bonus at category levels 9, 10, 25, 50 and 100. */
    private static List<Double> tiers(ToDoubleFunction<PlayerData> bonus) {
        // One PlayerData is reused, with every category set to the same level at each step, so one
        // helper serves bonuses of any category.
        PlayerData data = new PlayerData(UUID.randomUUID(), "Tester");
        return List.of(9, 10, 25, 50, 100).stream().map(level -> {
            for (SkillCategory cat : SkillCategory.values()) data.setCategoryLevel(cat, level);
            return bonus.applyAsDouble(data);
        }).toList();
    }

    @Test
    void bonusTiersStartAt10_25_50And100() {
        CategoryBonusManager bonuses = plugin.getCategoryBonusManager();
        // Level 9 is below every tier, so each list starts at 0.0; farming and crafting stay at
        // 0.20 from level 50 to 100.
        assertEquals(List.of(0.0, 0.05, 0.10, 0.15, 0.25), tiers(bonuses::getDamageBonus));
        assertEquals(List.of(0.0, 0.0, 0.05, 0.05, 0.10), tiers(bonuses::getCritChanceBonus));
        assertEquals(List.of(0.0, 0.0, 0.0, 0.10, 0.20), tiers(bonuses::getMobXpBonus));
        assertEquals(List.of(0.0, 0.0, 0.05, 0.10, 0.20), tiers(bonuses::getMiningExtraDropChance));
        assertEquals(List.of(0.0, 0.05, 0.10, 0.20, 0.20), tiers(bonuses::getFarmingDoubleDropChance));
        assertEquals(List.of(0.0, 0.05, 0.10, 0.20, 0.20), tiers(bonuses::getCraftingBonusOutputChance));
    }

    @Test
    void evasionAndArmourFormulas() {
        PlayerData data = new PlayerData(UUID.randomUUID(), "Tester");
        assertEquals(0.0, data.getEvasionChance());
        data.setDexPoints(50);
        // 50 dexterity points give an evasion chance of 100 / 3, about 33.33.
        assertEquals(100.0 / 3, data.getEvasionChance(), 1e-9);
        data.setStrPoints(4);
        data.setLevel(10);
        // Armour 3.0 comes from 4 strength points at level 10, with the 50 dexterity set above
        // still in place.
        assertEquals(3.0, data.getArmourValue(), 1e-9);
    }
}
