/*
 * Starts test worlds through TestWorld and hurts villagers with falling-anvil damage, then checks
 * what the bonk changes: profession and level, job-site memories and claimed points of interest,
 * the trading partner, the "no" sound, and which players complete the mischief advancement. Other
 * cases check which villagers are spared under default and changed anvilBonk settings, that
 * criteria parsed from JSON match only their own kind, and that Jade's tooltip shows a single
 * nitwit status chosen by rank. A test that needs a second world stops the first server and starts
 * the next one in a subdirectory of the temp directory.
 */
package com.nortatix.nitwitscrankit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import snownee.jade.Jade;

/** The anvil bonk, the mischief trigger's criteria and Jade's status line. */
class BonkAndStatusTest {
    @TempDir
    Path dir;

    /**
     * One shared source for every anvil hit. Only its damage type matters here: the FALLING_BLOCK
     * hit in whoIsSpared is the contrast that must not convert.
     */
    private static final DamageSource ANVIL = new DamageSource(DamageTypes.FALLING_ANVIL);

    /** A hand crank at (x, 64, 0), at work time. */
    private static HandCrankBlockEntity crank(TestWorld world, int x) {
        world.place(new BlockPos(x, 64, 0), AllBlocks.HAND_CRANK.get());
        // Day time 2000 is work time, so a nitwit nearby takes up the crank; the tests then expect
        // its turns above zero within 300 ticks. This also moves the whole level's clock, not just
        // the block.
        world.level.setDayTime(2000);
        return (HandCrankBlockEntity) world.level.getBlockEntity(new BlockPos(x, 64, 0));
    }

    @Test
    void anvilMakesAFarmerANitwitThatGoesCranking() {
        TestWorld world = TestWorld.start(dir);
        Villager farmer = world.villager(VillagerProfession.FARMER, 0, 0);
        // Level 3 is set so that the later check for level 1 shows the bonk resets the level.
        farmer.setVillagerData(farmer.getVillagerData().setLevel(3));
        BlockPos site = new BlockPos(0, 64, 5), potential = new BlockPos(0, 64, -5);
        // Both spots are claimed so the later isTaken check can show that the bonk releases the
        // job site and the potential one alike.
        for (BlockPos pos : List.of(site, potential)) world.level.getPoiManager().take(pos);
        farmer.getBrain().setMemory(MemoryModuleType.JOB_SITE, GlobalPos.of(Level.OVERWORLD, site));
        farmer.getBrain().setMemory(MemoryModuleType.POTENTIAL_JOB_SITE, GlobalPos.of(Level.OVERWORLD, potential));
        // Both players listen for "bonk", at 15 and at 17 blocks. Only the nearer one is expected
        // to complete it, so the trigger's reach lies between those distances.
        ServerPlayer near = world.player(15, 0, "bonk"), far = world.player(0, 17, "bonk");
        // A trading partner is set so the assertNull below shows the bonk ends trading.
        farmer.setTradingPlayer(near);
        ServerLevel nether = world.server.getLevel(Level.NETHER);
        // A player at the same coordinates in the Nether must not complete the advancement, so
        // matching by position alone would fail this test.
        ServerPlayer away = new ServerPlayer(nether, "Alex");
        away.setPos(0.5, 64, 0.5);
        nether.addFreshEntity(away);
        away.getAdvancements().listen("bonk", "{\"trigger\": \"nitwits_crank_it:nitwit_mischief\"}");

        // Four damage leaves the villager alive; whoIsSpared shows that a killing hit of 20
        // converts nothing.
        farmer.hurt(ANVIL, 4);
        assertEquals(VillagerProfession.NITWIT, farmer.getVillagerData().getProfession());
        assertEquals(1, farmer.getVillagerData().getLevel());
        assertFalse(world.level.getPoiManager().isTaken(site) || world.level.getPoiManager().isTaken(potential));
        assertFalse(farmer.getBrain().hasMemoryValue(MemoryModuleType.JOB_SITE)
                || farmer.getBrain().hasMemoryValue(MemoryModuleType.POTENTIAL_JOB_SITE));
        assertNull(farmer.getTradingPlayer());
        // Exactly one "no" sound, so the conversion plays it once.
        assertEquals(1, world.seen("entity.villager.no"));
        assertTrue(near.getAdvancements().isDone("bonk"));
        assertFalse(far.getAdvancements().isDone("bonk") || away.getAdvancements().isDone("bonk"));

        // Cranking within 300 ticks shows the converted villager now behaves as a nitwit.
        HandCrankBlockEntity crank = crank(world, 4);
        world.run(300);
        assertTrue(crank.turns > 0);
    }

    @Test
    void whoIsSpared() {
        TestWorld world = TestWorld.start(dir);
        Villager experienced = world.villager(VillagerProfession.FARMER, 0, 0);
        // Five experience points are enough for the default spareExperiencedVillagers = true to
        // leave the farmer alone.
        experienced.setVillagerXp(5);
        experienced.hurt(ANVIL, 4);
        Villager killed = world.villager(VillagerProfession.FARMER, 2, 0);
        killed.hurt(ANVIL, 20);
        Villager otherDamage = world.villager(VillagerProfession.FARMER, 4, 0);
        otherDamage.hurt(new DamageSource(DamageTypes.FALLING_BLOCK), 4);
        for (Villager villager : List.of(experienced, killed, otherDamage)) {
            assertEquals(VillagerProfession.FARMER, villager.getVillagerData().getProfession());
        }
        // A villager that is already a nitwit must not play the "no" sound, so the sound belongs
        // to the conversion and not to every anvil hit.
        world.nitwit(6, 0).hurt(ANVIL, 4);
        assertEquals(0, world.seen("entity.villager.no"));
        world.server.stop();

        world = TestWorld.start(dir.resolve("b"), "anvilBonk.spareExperiencedVillagers = false");
        experienced = world.villager(VillagerProfession.FARMER, 0, 0);
        experienced.setVillagerXp(5);
        experienced.hurt(ANVIL, 4);
        assertEquals(VillagerProfession.NITWIT, experienced.getVillagerData().getProfession());
        // With sparing turned off, the experience is wiped along with the profession.
        assertEquals(0, experienced.getVillagerXp());
        world.server.stop();

        world = TestWorld.start(dir.resolve("c"), "anvilBonk.enabled = false");
        Villager farmer = world.villager(VillagerProfession.FARMER, 0, 0);
        farmer.hurt(ANVIL, 4);
        assertEquals(VillagerProfession.FARMER, farmer.getVillagerData().getProfession());
    }

    @Test
    void criteriaFromJsonMatchTheirKind() {
        TestWorld world = TestWorld.start(dir);
        // The player listens under the kinds "bonk" and "Bonk". The second stays undone after a
        // real bonk, so kind matching is case-sensitive.
        ServerPlayer player = world.player(0, 3, "bonk", "Bonk");
        // "any" names the trigger with no conditions, so a nitwit's cranking alone completes it,
        // while "bonk" waits for an actual bonk.
        player.getAdvancements().listen("any", "{\"trigger\": \"nitwits_crank_it:nitwit_mischief\"}");
        world.nitwit(0, 0);
        crank(world, 4);
        world.run(300);
        assertTrue(player.getAdvancements().isDone("any"));
        assertFalse(player.getAdvancements().isDone("bonk"));

        world.villager(VillagerProfession.FARMER, -3, 0).hurt(ANVIL, 4);
        assertTrue(player.getAdvancements().isDone("bonk"));
        assertFalse(player.getAdvancements().isDone("Bonk"));
    }

    @Test
    void jadeShowsTheNitwitsStatusInOrder() {
        TestWorld world = TestWorld.start(dir);
        Villager nitwit = world.nitwit(0, 0);
        ServerPlayer player = world.player(0, 3);
        // Both tooltips are empty before any work: an idle nitwit has no status, and a farmer
        // never gets one.
        assertEquals(List.of(), Jade.tooltip(player, nitwit));
        assertEquals(List.of(), Jade.tooltip(player, world.villager(VillagerProfession.FARMER, -3, 0)));
        crank(world, 4);
        world.run(300);
        assertEquals(List.of("Cranking"), Jade.tooltip(player, nitwit));

        // Dizzy outranks riding a pig, which outranks work.
        nitwit.getBrain().setMemory(NitwitsCrankIt.DIZZY.get(), Unit.INSTANCE);
        // The pig is added at the nitwit's own spot so startRiding succeeds at once.
        nitwit.startRiding(world.add(new Pig(world.level), 0, 0));
        assertEquals(List.of("Dizzy"), Jade.tooltip(player, nitwit));
        // Once DIZZY is erased, riding becomes the top status. Work is still going on, but the
        // single-entry list hides it.
        nitwit.getBrain().eraseMemory(NitwitsCrankIt.DIZZY.get());
        assertEquals(List.of("Riding a pig"), Jade.tooltip(player, nitwit));
    }
}
