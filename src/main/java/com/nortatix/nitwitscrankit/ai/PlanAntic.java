package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.Config;
import com.nortatix.nitwitscrankit.NitwitsCrankIt;
import com.nortatix.nitwitscrankit.compat.CreateCompat;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.pathfinder.Path;

import org.slf4j.Logger;

/**
 * Behavior that makes a free nitwit look for an antic and, when it finds one, stores it in the
 * {@code ANTIC} memory and switches to the ANTICS activity. At most one scan per villager per
 * {@value #CHECK_INTERVAL} ticks (randomly phased); kinds are tried in random order, each behind
 * its own chance roll, and the next scan is scheduled even when this one finds nothing.
 */
public class PlanAntic extends Behavior<Villager> {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * At 20 ticks a second this is one scan every 10 seconds per villager.
     */
    private static final int CHECK_INTERVAL = 200;
    /** Most candidates per scan that get a full pathfinding check. */
    private static final int MAX_PATH_CHECKS = 3;
    /** How far from a sideways fan, along its facing, the villager stands. */
    static final int FAN_STAND_DISTANCE = 2;
    /** Minimum flat-belt segments (this one included) for it to be worth riding. */
    private static final int MIN_BELT_RIDE = 2;
    /** Horizontal and vertical scan range for water around a nitwit for the stare-at-the-water antic. */
    private static final int WATER_SEARCH_RADIUS = 10;
    /**
     * Columns run 4 above to 4 below the villager over a 21 by 21 square, so a scan reads up to 21
     * × 21 × 9 = 3969 blocks.
     */
    private static final int WATER_SEARCH_HEIGHT = 4;
    /** Most belts per scan, longest ride first, that get a full ride safety trace. */
    private static final int MAX_BELT_SAFETY_CHECKS = 8;
    /** Blocks that make a belt ride unsafe when they are near any of its cells. */
    static final TagKey<Block> BELT_HAZARDS = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath(NitwitsCrankIt.MOD_ID, "belt_hazards"));

    /**
     * -1 means no check has been scheduled yet, since game time is never negative.
     */
    private long nextCheck = -1;

    public PlanAntic() {
        // No memory requirements, so only checkExtraStartConditions gates the start.
        super(Map.of());
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        long now = level.getGameTime();
        if (nextCheck < 0) {
            // First check for this villager: random phase so a village's nitwits don't scan in lockstep
            nextCheck = now + villager.getRandom().nextInt(CHECK_INTERVAL);
        }
        return now >= nextCheck;
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        // Rescheduled before any early return, so an ineligible or fruitless scan still waits a
        // full interval.
        nextCheck = gameTime + CHECK_INTERVAL;
        Brain<Villager> brain = villager.getBrain();
        // The fishing rod is only held during the ANTICS activity
        if (!brain.isActive(NitwitsCrankIt.ANTICS.get())) DoAntic.putAwayFishingStick(villager);
        if (!NitwitAi.isNitwit(villager) || villager.isPassenger()
                || brain.hasMemoryValue(NitwitsCrankIt.ANTIC.get())
                || !NitwitAi.isPlayTime(villager) || !NitwitAi.isFreeToPlay(villager)) return;

        // Copied into an ArrayList because List.of is immutable and shuffle needs a mutable list.
        List<Antic.Kind> kinds = new ArrayList<>(List.of(Antic.Kind.values()));
        Util.shuffle(kinds, villager.getRandom());
        for (Antic.Kind kind : kinds) {
            // nextDouble is in [0, 1), so a chance of 0 never passes and 1 always does; 0.25
            // passes about a quarter of the time.
            if (!isEnabled(kind) || villager.getRandom().nextDouble() >= chance(kind)) continue;
            // A new Kind needs a case here, in isEnabled and in chance, because these switch
            // expressions must be exhaustive.
            Antic antic = switch (kind) {
                case BELT_SURF -> findBelt(level, villager);
                case FAN_PLAY -> findFan(level, villager);
                case STARE_FISH -> findFishingSpot(level, villager);
            };
            if (antic != null) {
                LOGGER.debug("Nitwit starting {} at {}", kind, antic.stand());
                brain.setMemory(NitwitsCrankIt.ANTIC.get(), antic);
                brain.setActiveActivityIfPossible(NitwitsCrankIt.ANTICS.get());
                // The first kind that yields an antic wins, and the remaining kinds are not
                // rolled.
                return;
            }
        }
    }

    private static boolean isEnabled(Antic.Kind kind) {
        return switch (kind) {
            // isLoaded is checked first so Create-dependent config and lookups are skipped without
            // Create.
            case BELT_SURF -> CreateCompat.isLoaded() && Config.BELT_SURFING_ENABLED.get();
            case FAN_PLAY -> CreateCompat.isLoaded() && Config.FAN_PLAY_ENABLED.get();
            case STARE_FISH -> Config.STARE_FISHING_ENABLED.get();
        };
    }

    private static double chance(Antic.Kind kind) {
        return switch (kind) {
            case BELT_SURF -> Config.BELT_SURFING_CHANCE.get();
            case FAN_PLAY -> Config.FAN_PLAY_CHANCE.get();
            case STARE_FISH -> Config.STARE_FISHING_CHANCE.get();
        };
    }

    /** The moving belt with the most flat segments ahead — the longest ride — whose ride is
     * safe and whose top the villager can reach. */
    private static Antic findBelt(ServerLevel level, Villager villager) {
        BlockPos origin = villager.blockPosition();
        List<Belt> belts = new ArrayList<>();
        NitwitAi.forEachBlockEntityNear(level, origin, be -> {
            if (!CreateCompat.isMovingFlatBelt(be)) return;
            int ahead = CreateCompat.beltSegmentsAhead(be);
            BlockPos pos = be.getBlockPos();
            // only belts with a long enough ride and room for the villager on top
            if (ahead >= MIN_BELT_RIDE && NitwitAi.hasHeadroom(level, villager, pos)) {
                belts.add(new Belt(pos.immutable(), ahead));
            }
        });
        // safety traces and pathfinding are costly, so candidates are tried longest ride first
        // (nearest on ties), with both kinds of check capped
        belts.sort(Comparator.comparingInt((Belt belt) -> -belt.segmentsAhead())
                .thenComparingDouble(belt -> belt.pos().distSqr(origin)));
        int pathChecks = 0;
        // At most 8 safety traces; pathfinds are counted separately below.
        for (Belt candidate : belts.subList(0, Math.min(MAX_BELT_SAFETY_CHECKS, belts.size()))) {
            if (!isSafeRide(level, villager, candidate.pos())) continue;
            if (NitwitAi.canReachTop(villager, candidate.pos())) {
                return new Antic(Antic.Kind.BELT_SURF, candidate.pos(), candidate.pos());
            }
            // Only safe candidates that fail to path are counted, so at most 3 pathfinds happen
            // per scan.
            if (++pathChecks >= MAX_PATH_CHECKS) break;
        }
        return null;
    }

    /** A moving flat belt and how many flat segments (this one included) lie ahead of it. */
    private record Belt(BlockPos pos, int segmentsAhead) {}

    /** True if the ride from {@code start} has headroom on every cell before the last, no
     * hazards around any cell, and a safe landing where the rider drops off. */
    private static boolean isSafeRide(ServerLevel level, Villager villager, BlockPos start) {
        List<BlockPos> cells = CreateCompat.beltRideCells(level, start);
        // A trace shorter than the minimum ride is rejected even if the belt claimed more
        // segments.
        if (cells.size() < MIN_BELT_RIDE) return false;
        // the last cell is where the rider drops off
        int dropOff = cells.size() - 1;
        for (int i = 0; i < cells.size(); i++) {
            BlockPos cell = cells.get(i);
            // every cell before the drop-off needs headroom; no cell may have a hazard around it
            if ((i < dropOff && !NitwitAi.hasHeadroom(level, villager, cell))
                    || hasHazardAround(level, cell)) return false;
        }
        // The drop-off cell is exempt from headroom but must offer a safe landing.
        return NitwitAi.isSafeLanding(level, cells.get(dropOff));
    }

    /** True if any block from one below to two above the cell, one out to each side, is
     * unloaded, tagged {@link #BELT_HAZARDS}, or lava. */
    private static boolean hasHazardAround(ServerLevel level, BlockPos cell) {
        // A 3×4×3 box, 36 blocks per cell; unloaded blocks count as hazards, so a ride into
        // unknown terrain is refused.
        for (BlockPos pos : BlockPos.betweenClosed(cell.offset(-1, -1, -1), cell.offset(1, 2, 1))) {
            if (!level.isLoaded(pos)) return true;
            if (level.getBlockState(pos).is(BELT_HAZARDS) || level.getFluidState(pos).is(FluidTags.LAVA)) return true;
        }
        return false;
    }

    /** The nearest running sideways fan with a safe standing spot {@value #FAN_STAND_DISTANCE}
     * blocks out along its facing that the villager can reach; at most
     * {@value #MAX_PATH_CHECKS} candidates are pathfound. */
    private static Antic findFan(ServerLevel level, Villager villager) {
        BlockPos origin = villager.blockPosition();
        List<Antic> spots = new ArrayList<>();
        NitwitAi.forEachBlockEntityNear(level, origin, be -> {
            Direction facing = CreateCompat.runningSidewaysFanFacing(be);
            if (facing == null) return;
            BlockPos fan = be.getBlockPos();
            // A fan at (0, 64, 0) facing east gives a stand spot at (2, 64, 0).
            BlockPos stand = fan.relative(facing, FAN_STAND_DISTANCE);
            if (NitwitAi.canStandAt(level, stand) && CreateCompat.isSafeFanSpot(level, fan, FAN_STAND_DISTANCE)) {
                spots.add(new Antic(Antic.Kind.FAN_PLAY, stand, fan.immutable()));
            }
        });
        // Nearest first; only the 3 nearest are pathfound, and farther reachable fans are ignored.
        spots.sort(Comparator.comparingDouble(antic -> antic.stand().distSqr(origin)));
        for (Antic spot : spots.subList(0, Math.min(MAX_PATH_CHECKS, spots.size()))) {
            if (canReach(villager, spot.stand())) return spot;
        }
        return null;
    }

    /** A random reachable standing spot beside water near the villager, where the water is
     * the topmost found in its column and is open above. */
    private static Antic findFishingSpot(ServerLevel level, Villager villager) {
        BlockPos origin = villager.blockPosition();
        List<Antic> spots = new ArrayList<>();
        // Reused across the whole scan, which is why stored positions are made immutable.
        BlockPos.MutableBlockPos water = new BlockPos.MutableBlockPos();
        for (int dx = -WATER_SEARCH_RADIUS; dx <= WATER_SEARCH_RADIUS; dx++) {
            for (int dz = -WATER_SEARCH_RADIUS; dz <= WATER_SEARCH_RADIUS; dz++) {
                // scan each column top-down and take only the first water found
                for (int dy = WATER_SEARCH_HEIGHT; dy >= -WATER_SEARCH_HEIGHT; dy--) {
                    water.setWithOffset(origin, dx, dy, dz);
                    if (!level.isLoaded(water) || !NitwitAi.isWater(level, water)) continue;
                    if (isOpenAbove(level, water)) {
                        // one standing spot per water block: the first side that works
                        for (Direction side : Direction.Plane.HORIZONTAL) {
                            // The stand spot is the block beside the water, one level up, so the
                            // villager stands on the bank.
                            BlockPos stand = water.relative(side).above();
                            if (NitwitAi.canStandAt(level, stand)) {
                                spots.add(new Antic(Antic.Kind.STARE_FISH, stand, water.immutable()));
                                break;
                            }
                        }
                    }
                    // Ends the column at its first water even when that water is covered, so water
                    // lower in the same column is never used.
                    break;
                }
            }
        }
        // Shuffled so the spot is random rather than nearest; still only 3 are pathfound.
        Util.shuffle(spots, villager.getRandom());
        for (Antic spot : spots.subList(0, Math.min(MAX_PATH_CHECKS, spots.size()))) {
            if (canReach(villager, spot.stand())) return spot;
        }
        return null;
    }

    /** True if the block right above the water has no collision and isn't water itself. */
    private static boolean isOpenAbove(ServerLevel level, BlockPos water) {
        BlockPos above = water.above();
        // The water check matters at the top of the scan, where the block above was never scanned.
        return level.getBlockState(above).getCollisionShape(level, above).isEmpty() && !NitwitAi.isWater(level, above);
    }

    private static boolean canReach(Villager villager, BlockPos stand) {
        // Accuracy 0 means the path must end on the stand block itself; canReach is false when the
        // path stops short.
        Path path = villager.getNavigation().createPath(stand, 0);
        return path != null && path.canReach();
    }
}
