package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.Config;
import com.nortatix.nitwitscrankit.NitwitsCrankIt;
import com.nortatix.nitwitscrankit.compat.CreateCompat;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Decides what, if anything, the nitwit will do. Every few seconds the nitwit rolls dice for its
 * prank behaviours in random order. If one of the dice which are available now succeeds, the nitwit's brain starts
 * the prank activity with a pre-decided context for the foolery.
 */
public class PlanPrank extends Behavior<Villager> {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Ticks between planning rounds; 200 is ten seconds at the normal 20 ticks per second.
     */
    private static final int CHECK_INTERVAL = 200;
    /**
     * The village bell (the nitwit's meeting point) must be loaded and within this distance of the nitwit to be available.
     */
    private static final double MAX_BELL_DISTANCE = 48.0;
    /**
     * A victim must be closer than this many blocks to the nitwit.
     */
    private static final double MAX_VICTIM_DISTANCE = 12.0;

    /**
     * Negative until the first start check, which picks a random offset of up to CHECK_INTERVAL
     * ticks so that nitwits loaded together do not all roll on the same tick.
     */
    private long nextCheck = -1;

    public PlanPrank() {
        super(Map.of(MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES, MemoryStatus.REGISTERED));
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        long now = level.getGameTime();
        if (nextCheck < 0) {
            nextCheck = now + villager.getRandom().nextInt(CHECK_INTERVAL);
        }
        return now >= nextCheck;
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        // Set before any early return, so a round that plans nothing still waits a full interval.
        nextCheck = gameTime + CHECK_INTERVAL;

        Brain<Villager> brain = villager.getBrain();
        if (!NitwitAi.isNitwit(villager) || !NitwitAi.isAwake(villager) || villager.isPassenger()) {
            return;
        }
        if (brain.hasMemoryValue(NitwitsCrankIt.PRANK_TARGET.get())) {
            return; // already up to something
        }
        // most pranks need play time; the water push also works while the nitwit is at work
        boolean playTime = NitwitAi.isPlayTime(villager) && NitwitAi.isFreeToPlay(villager);
        // This is true whenever playTime is, since both need isFreeToPlay, so WATER_PUSH can also
        // fire during play time.
        boolean workTime = NitwitAi.isFreeToPlay(villager) || brain.isActive(Activity.WORK);
        if (!playTime && !workTime) {
            return;
        }

        // if more than one prank can fire at once, the nitwit goes for one at random
        List<PrankTarget.Kind> kinds = new ArrayList<>(List.of(PrankTarget.Kind.values()));
        // The first kind that yields a target wins, and the kinds after it are not rolled this
        // round.
        Util.shuffle(kinds, villager.getRandom());
        for (PrankTarget.Kind kind : kinds) {
            // WATER_PUSH needs workTime and every other kind needs playTime.
            if (kind == PrankTarget.Kind.WATER_PUSH ? !workTime : !playTime) {
                continue;
            }
            PrankTarget target = tryPlan(level, villager, kind, gameTime);
            if (target != null) {
                startPrank(brain, target);
                return;
            }
        }
    }

    /**
     * Checks the per prank gates (config flag, cooldown, dice) and if they pass, finds a target.
     */
    private static @Nullable PrankTarget tryPlan(ServerLevel level, Villager villager, PrankTarget.Kind kind,
            long gameTime) {
        // A disabled or cooling-down kind returns before the dice, so it uses no roll.
        if (!isEnabled(kind) || isCoolingDown(villager, kind, gameTime)) {
            return null;
        }
        // nextDouble is in [0, 1), so a chance of 0 never fires and a chance of 1 always passes.
        if (villager.getRandom().nextDouble() >= chance(kind)) {
            return null;
        }
        PrankTarget target = switch (kind) {
            case VILLAGE_BELL -> {
                BlockPos pos = villageBell(level, villager);
                // claims the bell so that other nitwits leave it alone until its cooldown is over
                long cooldownTicks = Config.BELL_PRANK_COOLDOWN_DAYS.get() * 24000L;
                // A missing bell skips tryClaim, and a refused claim gives no target.
                yield pos != null && BellPrankData.get(level).tryClaim(pos, gameTime, cooldownTicks)
                        ? new PrankTarget(pos, kind, gameTime) : null;
            }
            case DESK_BELL -> nearestBlock(level, villager, kind, gameTime, CreateCompat::isDeskBell);
            case STEAM_WHISTLE -> nearestBlock(level, villager, kind, gameTime, CreateCompat::isTootableWhistle);
            case WATER_PUSH -> {
                Villager victim = findVictim(level, villager);
                // The position is the victim's block at planning time.
                yield victim != null ? new PrankTarget(victim.blockPosition(), kind, victim, gameTime) : null;
            }
        };
        // a prank without a target only costs the roll; the village bell cools down per bell instead
        if (target != null && kind != PrankTarget.Kind.VILLAGE_BELL) {
            startCooldown(villager, kind, gameTime + cooldownTicks(kind));
        }
        return target;
    }

    private static boolean isEnabled(PrankTarget.Kind kind) {
        return switch (kind) {
            case VILLAGE_BELL -> Config.BELL_PRANK_ENABLED.get();
            case DESK_BELL -> CreateCompat.isLoaded() && Config.DESK_BELL_PRANK_ENABLED.get();
            case STEAM_WHISTLE -> CreateCompat.isLoaded() && Config.STEAM_WHISTLE_PRANK_ENABLED.get();
            case WATER_PUSH -> Config.WATER_PUSH_PRANK_ENABLED.get();
        };
    }

    private static double chance(PrankTarget.Kind kind) {
        return switch (kind) {
            case VILLAGE_BELL -> Config.BELL_PRANK_CHANCE.get();
            case DESK_BELL -> Config.DESK_BELL_PRANK_CHANCE.get();
            case STEAM_WHISTLE -> Config.STEAM_WHISTLE_PRANK_CHANCE.get();
            case WATER_PUSH -> Config.WATER_PUSH_PRANK_CHANCE.get();
        };
    }

    private static int cooldownTicks(PrankTarget.Kind kind) {
        return switch (kind) {
            case VILLAGE_BELL -> 0; // handled per bell via Config.BELL_PRANK_COOLDOWN_DAYS and BellPrankData
            case DESK_BELL -> Config.DESK_BELL_PRANK_COOLDOWN_TICKS.get();
            case STEAM_WHISTLE -> Config.STEAM_WHISTLE_PRANK_COOLDOWN_TICKS.get();
            case WATER_PUSH -> Config.WATER_PUSH_PRANK_COOLDOWN_TICKS.get();
        };
    }

    private static boolean isCoolingDown(Villager villager, PrankTarget.Kind kind, long gameTime) {
        // A missing memory or kind counts as not cooling down, and the cooldown ends on the tick
        // equal to the stored time.
        return villager.getBrain().getMemory(NitwitsCrankIt.PRANK_COOLDOWNS.get())
                .map(cooldowns -> cooldowns.getOrDefault(kind, 0L) > gameTime)
                .orElse(false);
    }

    private static void startCooldown(Villager villager, PrankTarget.Kind kind, long until) {
        Brain<Villager> brain = villager.getBrain();
        // A new map replaces the stored memory, so the map held in the memory is never changed in
        // place.
        Map<PrankTarget.Kind, Long> cooldowns = new EnumMap<>(PrankTarget.Kind.class);
        brain.getMemory(NitwitsCrankIt.PRANK_COOLDOWNS.get()).ifPresent(cooldowns::putAll);
        cooldowns.put(kind, until);
        brain.setMemory(NitwitsCrankIt.PRANK_COOLDOWNS.get(), cooldowns);
    }

    private static @Nullable BlockPos villageBell(ServerLevel level, Villager villager) {
        Optional<GlobalPos> meetingPoint = villager.getBrain().getMemory(MemoryModuleType.MEETING_POINT);
        // A meeting point in another dimension is ignored, since its position does not refer to
        // this level.
        if (meetingPoint.isEmpty() || meetingPoint.get().dimension() != level.dimension()) {
            return null;
        }
        BlockPos pos = meetingPoint.get().pos();
        // isLoaded comes before getBlockState, so only loaded positions are read.
        return pos.closerToCenterThan(villager.position(), MAX_BELL_DISTANCE)
                && level.isLoaded(pos)
                && level.getBlockState(pos).getBlock() instanceof BellBlock
                ? pos : null;
    }

    /**
     * The nearest block entity in the surroundings matching the predicate.
     */
    private static @Nullable PrankTarget nearestBlock(ServerLevel level, Villager villager, PrankTarget.Kind kind,
            long gameTime, Predicate<BlockEntity> matches) {
        BlockPos origin = villager.blockPosition();
        BlockPos[] best = {null};
        NitwitAi.forEachBlockEntityNear(level, origin, be -> {
            BlockPos pos = be.getBlockPos();
            // The distance test runs first, so the predicate only runs for block entities closer
            // than the current best, and ties keep the first one found.
            if ((best[0] == null || pos.distSqr(origin) < best[0].distSqr(origin)) && matches.test(be)) {
                best[0] = pos.immutable();
            }
        });
        return best[0] != null ? new PrankTarget(best[0], kind, gameTime) : null;
    }

    /**
     * A nearby villager standing beside water, to be shoved into it.
     */
    private static Villager findVictim(ServerLevel level, Villager nitwit) {
        // Returns null when no visible villager passes every check; the victim must be on dry
        // ground, awake, not riding or leashed, and beside water.
        return NitwitAi.nearestVisible(nitwit, Villager.class, other ->
                other != nitwit
                        && other.isAlive()
                        && other.closerThan(nitwit, MAX_VICTIM_DISTANCE)
                        && other.onGround()
                        && !other.isInWater()
                        && !other.isSleeping()
                        && !other.isPassenger()
                        && !other.isLeashed()
                        && NitwitAi.waterSide(level, other.blockPosition()) != null);
    }

    /**
     * If the activity cannot start, the target stays in memory and start skips planning while it
     * is present.
     */
    private static void startPrank(Brain<Villager> brain, PrankTarget target) {
        LOGGER.debug("Nitwit pranking {} at {}", target.kind(), target.pos());
        brain.setMemory(NitwitsCrankIt.PRANK_TARGET.get(), target);
        brain.setActiveActivityIfPossible(NitwitsCrankIt.PRANK.get());
    }
}
