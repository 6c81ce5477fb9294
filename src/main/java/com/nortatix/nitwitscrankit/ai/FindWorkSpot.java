/*
 * Keeps a nitwit's work spot, a Create hand crank or spinning turntable, in the WORK_SPOT brain
 * memory and rescans for one on a per-villager schedule. checkExtraStartConditions lets a scan run
 * only once the stored nextScan tick is reached. start then does one of three things: it clears
 * the spot and drops WORK, it keeps a spot that isValid still accepts, or it searches with
 * findBest. findBest sorts nearby block entities into free cranks, free turntables and shared
 * cranks, and path-tests the nearest few of each in that order. It skips positions that
 * markUnreachable has recorded until they expire, and each failed search lengthens the wait before
 * the next scan.
 */
package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.Config;
import com.nortatix.nitwitscrankit.NitwitsCrankIt;
import com.nortatix.nitwitscrankit.compat.CreateCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.schedule.Activity;

public class FindWorkSpot extends Behavior<Villager> {

    /**
     * Only this many of the nearest candidates in each list get a path test, which limits
     * pathfinding work per scan.
     */
    private static final int MAX_PATH_CHECKS = 3;
    /**
     * Caps the scan-interval multiplier, so repeated failures wait at most eight intervals.
     */
    private static final int MAX_BACKOFF = 8;

    /**
     * -1 means no scan has been scheduled yet, so the first start check picks a random first tick.
     */
    private long nextScan = -1;
    private int backoff = 1;

    public FindWorkSpot() {
        super(Map.of());
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        long now = level.getGameTime();
        if (nextScan < 0) {
            // The random offset spreads villagers' scans over one interval; with an interval of
            // 100 at tick 1000, the first scan falls between 1000 and 1099.
            nextScan = now + villager.getRandom().nextInt(Config.SCAN_INTERVAL_TICKS.get());
        }
        return now >= nextScan;
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        MemoryModuleType<WorkSpot> memory = NitwitsCrankIt.WORK_SPOT.get();

        // Without Create loaded, or with both spot kinds disabled, nothing can count as a work
        // spot.
        boolean anyEnabled = CreateCompat.isLoaded()
                && (Config.HAND_CRANKS_ENABLED.get() || Config.TURNTABLES_ENABLED.get());
        // Any failed precondition drops the spot and the WORK activity but resets the backoff, so
        // the villager keeps checking at the normal rate.
        if (!NitwitAi.isNitwit(villager) || !NitwitAi.isWorkTime(villager) || !anyEnabled) {
            brain.eraseMemory(memory);
            leaveWork(brain);
            scheduleNextScan(gameTime, true);
            return;
        }

        Optional<WorkSpot> current = brain.getMemory(memory);
        // A spot that is still valid is kept; only an unowned crank triggers a search, and that
        // search uses freeOnly so the crank is swapped only for a free crank or turntable, never
        // for another shared crank.
        if (current.isPresent() && isValid(level, villager, current.get())) {
            WorkSpot spot = current.get();
            // a crank this villager doesn't own is swapped for a free spot once one turns up
            if (spot.kind() == WorkSpot.Kind.HAND_CRANK && !NitwitAi.isOwner(level, villager, spot)) {
                WorkSpot better = findBest(level, villager, gameTime, true);
                if (better != null) {
                    brain.setMemory(memory, better);
                }
            }
            scheduleNextScan(gameTime, true);
            return;
        }

        WorkSpot best = findBest(level, villager, gameTime, false);
        if (best != null) {
            brain.setMemory(memory, best);
        } else {
            brain.eraseMemory(memory);
            leaveWork(brain);
        }
        // Success resets the backoff and failure doubles it; with an interval of 100, failures in
        // a row wait 200, 400, 800, 800 ticks.
        scheduleNextScan(gameTime, best != null);
    }

    private void scheduleNextScan(long gameTime, boolean reset) {
        backoff = reset ? 1 : Math.min(backoff * 2, MAX_BACKOFF);
        nextScan = gameTime + (long) Config.SCAN_INTERVAL_TICKS.get() * backoff;
    }

    /**
     * Rechecks a held spot against the world: a crank must still be a crank with this villager's
     * claim rank below the cap, so a cap of 2 lets ranks 0 and 1 pass; a turntable must still
     * spin, be free with headroom and be owned by this villager.
     */
    static boolean isValid(ServerLevel level, Villager villager, WorkSpot spot) {
        return switch (spot.kind()) {
            case HAND_CRANK -> Config.HAND_CRANKS_ENABLED.get()
                    && CreateCompat.isHandCrank(level, spot.pos())
                    && NitwitAi.claimRank(level, villager, spot) < Config.MAX_NITWITS_PER_CRANK.get();
            case TURNTABLE -> Config.TURNTABLES_ENABLED.get()
                    && CreateCompat.isSpinningTurntable(level, spot.pos())
                    && isFreeTurntable(level, villager, spot.pos())
                    && NitwitAi.isOwner(level, villager, spot);
        };
    }

    private static boolean isFreeTurntable(ServerLevel level, Villager villager, BlockPos pos) {
        return !NitwitAi.isOccupiedByOthers(level, villager, pos) && NitwitAi.hasHeadroom(level, villager, pos);
    }

    private static WorkSpot findBest(ServerLevel level, Villager villager, long gameTime, boolean freeOnly) {
        boolean cranks = Config.HAND_CRANKS_ENABLED.get();
        boolean turntables = Config.TURNTABLES_ENABLED.get();
        BlockPos origin = villager.blockPosition();
        Set<BlockPos> skip = unreachable(villager.getBrain(), gameTime);
        // Claim counts sort cranks into free (0 claims) or shared (below the cap); cranks at or
        // above the cap are dropped, and a turntable with any claim entry is excluded.
        Map<BlockPos, Integer> claims = NitwitAi.claimCountsNear(level, villager, origin);

        List<BlockPos> freeCranks = new ArrayList<>();
        List<BlockPos> freeTurntables = new ArrayList<>();
        List<BlockPos> sharedCranks = new ArrayList<>();
        NitwitAi.forEachBlockEntityNear(level, origin, be -> {
            BlockPos pos = be.getBlockPos();
            if (skip.contains(pos)) {
                return;
            }
            // Because of the else-if, a block entity taken as a crank is never also tested as a
            // turntable.
            if (cranks && CreateCompat.isHandCrank(be)) {
                int claimants = claims.getOrDefault(pos, 0);
                if (claimants == 0) {
                    // Positions are stored as immutable BlockPos values because the lists outlive
                    // the callback.
                    freeCranks.add(pos.immutable());
                } else if (claimants < Config.MAX_NITWITS_PER_CRANK.get()) {
                    sharedCranks.add(pos.immutable());
                }
            } else if (turntables && CreateCompat.isSpinningTurntable(be)
                    && !claims.containsKey(pos) && isFreeTurntable(level, villager, pos)) {
                freeTurntables.add(pos.immutable());
            }
        });

        // Cranks only need the villager to get within WorkAtSpot.REACH_SQR, while turntables use
        // canReachTop instead.
        Predicate<BlockPos> crankReachable = pos -> NitwitAi.canGetWithin(villager, pos, WorkAtSpot.REACH_SQR);
        // The priority is fixed: the nearest reachable free crank wins even if a free turntable is
        // closer.
        BlockPos crank = nearestReachable(origin, freeCranks, crankReachable);
        if (crank != null) {
            return new WorkSpot(crank, WorkSpot.Kind.HAND_CRANK, gameTime);
        }
        BlockPos turntable = nearestReachable(origin, freeTurntables, pos -> NitwitAi.canReachTop(villager, pos));
        if (turntable != null) {
            return new WorkSpot(turntable, WorkSpot.Kind.TURNTABLE, gameTime);
        }
        if (!freeOnly) {
            BlockPos shared = nearestReachable(origin, sharedCranks, crankReachable);
            if (shared != null) {
                return new WorkSpot(shared, WorkSpot.Kind.HAND_CRANK, gameTime);
            }
        }
        // null tells start the search failed, which leads it to drop WORK and back off.
        return null;
    }

    private static BlockPos nearestReachable(BlockPos origin, List<BlockPos> candidates, Predicate<BlockPos> reachable) {
        // Sorts the caller's list in place by squared distance, then tests only the first
        // MAX_PATH_CHECKS; with five candidates where only the fourth is reachable, this returns
        // null.
        candidates.sort(Comparator.comparingDouble(pos -> pos.distSqr(origin)));
        for (BlockPos pos : candidates.subList(0, Math.min(MAX_PATH_CHECKS, candidates.size()))) {
            if (reachable.test(pos)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Keeps only entries whose expiry tick lies after gameTime, so an entry expiring exactly now
     * is no longer skipped.
     */
    private static Set<BlockPos> unreachable(Brain<Villager> brain, long gameTime) {
        return brain.getMemory(NitwitsCrankIt.UNREACHABLE_SPOTS.get())
                .map(spots -> spots.entrySet().stream()
                        .filter(entry -> entry.getValue() > gameTime)
                        .map(Map.Entry::getKey)
                        .collect(Collectors.toSet()))
                .orElse(Set.of());
    }

    /**
     * Rebuilds the map without expired entries before adding this position, so the memory does not
     * keep stale entries; marking at tick 1000 for 200 ticks skips the spot through tick 1199.
     */
    static void markUnreachable(Brain<Villager> brain, BlockPos pos, long gameTime, int ticks) {
        Map<BlockPos, Long> spots = new HashMap<>();
        brain.getMemory(NitwitsCrankIt.UNREACHABLE_SPOTS.get())
                .ifPresent(old -> old.forEach((spot, until) -> {
                    if (until > gameTime) {
                        spots.put(spot, until);
                    }
                }));
        spots.put(pos.immutable(), gameTime + ticks);
        brain.setMemory(NitwitsCrankIt.UNREACHABLE_SPOTS.get(), spots);
    }

    /**
     * Switches to the default activity only from WORK, so other activities are left running.
     */
    private static void leaveWork(Brain<Villager> brain) {
        if (brain.isActive(Activity.WORK)) {
            brain.useDefaultActivity();
        }
    }
}
