package com.nortatix.nitwitscrankit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortatix.nitwitscrankit.ai.Antic;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltSlope;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A nitwit at play time picks an antic (PlanAntic) and plays it out (DoAntic). */
class AnticsTest {
    @TempDir
    Path dir;

    /** A world at play time (day 10000) where the nitwit always tries this antic and no other play. */
    private TestWorld world(String antic) {
        List<String> settings = new ArrayList<>(List.of("bellPrank.enabled = false", "waterPushPrank.enabled = false",
                "golemFollowing.enabled = false", "heroFollowing.enabled = false", "pigRiding.enabled = false"));
        for (String group : List.of("beltSurfing", "fanPlay", "stareFishing"))
            settings.add(group + (group.equals(antic) ? ".chance = 1" : ".enabled = false"));
        TestWorld world = TestWorld.start(dir, settings.toArray(String[]::new));
        world.level.setDayTime(10000);
        return world;
    }

    /** Runs until the nitwit has an antic, or past its next scan (at most 200 ticks away). */
    private static Antic antic(TestWorld world, Villager nitwit) {
        for (int t = 0; t < 201 && !nitwit.getBrain().hasMemoryValue(NitwitsCrankIt.ANTIC.get()); t++) world.run(1);
        return nitwit.getBrain().getMemory(NitwitsCrankIt.ANTIC.get()).orElse(null);
    }

    /** A belt of n segments running east from (x, 64, z). */
    private static BlockPos belt(TestWorld world, int x, int z, int n, float speed, BeltSlope slope) {
        for (int i = 0; i < n; i++) {
            BlockPos pos = new BlockPos(x + i, 64, z);
            world.level.setBlock(pos, AllBlocks.BELT.get().defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST).setValue(BeltBlock.SLOPE, slope), 3);
            BeltBlockEntity segment = (BeltBlockEntity) world.level.getBlockEntity(pos);
            segment.beltLength = n;
            segment.index = i;
            segment.setSpeed(speed);
        }
        return new BlockPos(x, 64, z);
    }

    private static BlockPos fan(TestWorld world, BlockPos pos, Direction facing, float speed) {
        world.level.setBlock(pos, AllBlocks.ENCASED_FAN.get().defaultBlockState().setValue(BlockStateProperties.FACING, facing), 3);
        ((KineticBlockEntity) world.level.getBlockEntity(pos)).setSpeed(speed);
        return pos;
    }

    @Test
    void beltSurfing() {
        TestWorld world = world("beltSurfing");
        BlockPos start = belt(world, 2, 0, 5, 64, BeltSlope.HORIZONTAL);
        Villager nitwit = world.nitwit(0, 0);
        assertEquals(new Antic(Antic.Kind.BELT_SURF, start, start), antic(world, nitwit));
        int on = 0, off = 0;
        for (int t = 0; t < 300 && nitwit.getBrain().hasMemoryValue(NitwitsCrankIt.ANTIC.get()); t++) {
            world.run(1);
            if (world.level.getBlockEntity(nitwit.getOnPos()) instanceof BeltBlockEntity) on++;
            else if (on > 0) off++;
        }
        // It stepped on and rode the belt to its end, and gave up a little over 30 ticks after coming off.
        assertTrue(on >= 15 && nitwit.getX() > 7, "on " + on + " at " + nitwit.position());
        assertTrue(off > 30 && off < 36, "off " + off);
    }

    @Test
    void onlySafeMovingFlatBeltsAreRidden() {
        TestWorld world = world("beltSurfing");
        // Each of these is longer than, or as long as and nearer than, the safe belt, and fails one rule.
        belt(world, 1, 0, 5, 0, BeltSlope.HORIZONTAL); // stopped
        belt(world, 1, -9, 5, 64, BeltSlope.UPWARD); // sloped
        belt(world, 1, -3, 3, 64, BeltSlope.HORIZONTAL);
        world.place(new BlockPos(2, 64, -4), Blocks.CAMPFIRE); // a hazard beside the ride
        belt(world, 1, 3, 3, 64, BeltSlope.HORIZONTAL);
        world.place(new BlockPos(2, 66, 3), Blocks.STONE); // no headroom midway
        belt(world, 1, -6, 3, 64, BeltSlope.HORIZONTAL);
        world.place(new BlockPos(4, 63, -6), Blocks.AIR); // the end drops 3 blocks
        world.place(new BlockPos(4, 60, -6), Blocks.STONE);
        belt(world, 1, 6, 3, 64, BeltSlope.HORIZONTAL);
        world.place(new BlockPos(4, 63, 6), Blocks.AIR); // the end drops into lava 2 blocks down
        world.place(new BlockPos(4, 62, 6), Blocks.LAVA);
        world.place(new BlockPos(4, 61, 6), Blocks.STONE);
        BlockPos safe = belt(world, 1, 9, 3, 64, BeltSlope.HORIZONTAL);
        assertEquals(safe, antic(world, world.nitwit(0, 0)).focus());
    }

    @Test
    void fanPlay() {
        TestWorld world = world("fanPlay");
        BlockPos fan = fan(world, new BlockPos(0, 64, 0), Direction.EAST, 16); // a current of 2 blocks
        BlockPos stand = new BlockPos(2, 64, 0);
        Villager nitwit = world.nitwit(9, 0);
        assertEquals(new Antic(Antic.Kind.FAN_PLAY, stand, fan), antic(world, nitwit));
        Antic antic = null;
        boolean arrived = false, looked = false;
        double farthest = 0;
        for (int t = 0; t < 1700; t++) {
            // Then a current of 8 blocks, which blows it off its spot.
            if (t == 800) ((KineticBlockEntity) world.level.getBlockEntity(fan)).setSpeed(64);
            world.run(1);
            Antic now = nitwit.getBrain().getMemory(NitwitsCrankIt.ANTIC.get()).orElse(null);
            if (now != antic) arrived = false;
            antic = now;
            double away = nitwit.distanceToSqr(Vec3.atBottomCenterOf(stand));
            arrived |= now != null && away <= 1;
            if (!arrived) continue;
            looked |= nitwit.getBrain().getMemory(MemoryModuleType.LOOK_TARGET).equals(Optional.of(new BlockPosTracker(fan)));
            if (t > 800) farthest = Math.max(farthest, away);
        }
        // Blown more than 2.5 blocks off, it walks back rather than drifting to the current's end.
        assertTrue(looked && farthest > 6.25 && farthest < 9, "farthest " + farthest);
        assertTrue(world.seen(" jumps") > 0);
    }

    @Test
    void onlySafeSidewaysFansArePlayedAt() {
        TestWorld world = world("fanPlay");
        // Each stand spot is nearer than the safe fan's, and each fails one rule.
        fan(world, new BlockPos(-4, 64, 3), Direction.EAST, 32);
        world.place(new BlockPos(-1, 64, 3), Blocks.CAMPFIRE); // smoking down its current
        fan(world, new BlockPos(3, 66, -3), Direction.DOWN, 32);
        fan(world, new BlockPos(-3, 64, -3), Direction.EAST, 8); // a current of 1 block
        BlockPos safe = fan(world, new BlockPos(6, 64, 6), Direction.WEST, 16); // 2 blocks, splashing
        world.place(new BlockPos(5, 64, 6), Blocks.WATER);
        assertEquals(safe, antic(world, world.nitwit(0, 0)).focus());
    }

    @Test
    void stareFishing() {
        TestWorld world = world("stareFishing");
        for (int x = 5; x <= 6; x++) for (int z = 0; z <= 1; z++) world.place(new BlockPos(x, 63, z), Blocks.WATER);
        Villager nitwit = world.nitwit(0, 0);
        Antic antic = antic(world, nitwit);
        assertEquals(Antic.Kind.STARE_FISH, antic.kind());
        assertTrue(world.level.getBlockState(antic.focus()).is(Blocks.WATER)
                && world.level.getBlockState(antic.stand().below()).is(Blocks.STONE)
                && antic.stand().below().distManhattan(antic.focus()) == 1, antic.toString());
        for (int t = 0; t < 200 && nitwit.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty(); t++) world.run(1);
        world.run(1);
        ItemStack stick = nitwit.getItemBySlot(EquipmentSlot.MAINHAND);
        assertTrue(stick.is(Items.STICK) && stick.get(DataComponents.CUSTOM_DATA).copyTag().getBoolean("nitwits_crank_it:fishing_stick"));
        assertEquals(0f, nitwit.getDropChance(EquipmentSlot.MAINHAND));
        assertTrue(nitwit.distanceToSqr(Vec3.atBottomCenterOf(antic.stand())) <= 1);
        assertEquals(Optional.of(new BlockPosTracker(antic.focus())), nitwit.getBrain().getMemory(MemoryModuleType.LOOK_TARGET));

        for (int t = 0; t < 800 && nitwit.getBrain().hasMemoryValue(NitwitsCrankIt.ANTIC.get()); t++) world.run(1);
        assertTrue(!nitwit.getBrain().hasMemoryValue(NitwitsCrankIt.ANTIC.get())
                && nitwit.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty());
        // Out of play time its scans still put the marked stick away, but leave a plain one be.
        world.level.setDayTime(500);
        nitwit.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STICK));
        world.run(201);
        assertTrue(nitwit.getItemBySlot(EquipmentSlot.MAINHAND).is(Items.STICK));
    }

    @Test
    void onlyTheTopmostWaterOfAColumnCounts() {
        TestWorld world = world("stareFishing");
        BlockPos pond = new BlockPos(3, 63, 0);
        world.place(pond, Blocks.WATER); // open to the sky but for covered water higher in its column
        world.place(pond.above(3), Blocks.WATER);
        world.place(pond.above(4), Blocks.STONE);
        Villager nitwit = world.nitwit(0, 0);
        assertNull(antic(world, nitwit));
        world.place(pond.above(3), Blocks.AIR);
        assertEquals(pond, antic(world, nitwit).focus());
    }
}
