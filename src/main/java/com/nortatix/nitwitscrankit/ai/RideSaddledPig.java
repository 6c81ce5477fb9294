package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.Config;
import com.nortatix.nitwitscrankit.NitwitMischiefTrigger;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The nitwit walks up to a nearby saddled pig that is not leashed, named or ridden, boards it and steers it around.
 * While riding the nitwit oscillates between chase mode (the pig goes after another nitwit) and wander mode (the pig
 * pootles around randomly).
 * <p>Free-time fooling: the nitwit only rides during play time, when free to play. The nitwit dismounts when that
 * ends.
 */
public class RideSaddledPig extends Behavior<Villager> {
    /**
     * Ticks between start checks, two seconds at 20 ticks per second.
     */
    private static final int CHECK_INTERVAL = 40;

    /**
     * Pigs further away from the nitwit than this are ignored.
     */
    private static final double SPOT_DISTANCE = 12.0;
    /**
     * Squared distance, so the nitwit mounts once within 2 blocks.
     */
    private static final double MOUNT_DISTANCE_SQR = 4.0;
    /**
     * Speed modifier for walking up to the pig.
     */
    private static final float RUN_SPEED = 0.7f;
    /**
     * Counted only while not riding, so the nitwit gives up after 20 seconds of failing to reach
     * the pig.
     */
    private static final int APPROACH_TIMEOUT = 400;

    private static final double PIG_SPEED = 1.3;
    private static final double PIG_CHASE_SPEED = 1.6;
    private static final double CHASE_DISTANCE = 16.0;
    /**
     * A chase lasts MIN_CHASE_TICKS plus 0 to EXTRA_CHASE_TICKS - 1 ticks, which is 100 to 199
     * ticks.
     */
    private static final int MIN_CHASE_TICKS = 100;
    private static final int EXTRA_CHASE_TICKS = 100;
    private static final int WANDER_TICKS = 100;
    /**
     * Applied to absolute game time, so re-pathing happens twice a second whenever the chase
     * started.
     */
    private static final int CHASE_REPATH_INTERVAL = 10;

    /**
     * Negative until the first check, which picks a random offset so that nitwits do not all check
     * on the same tick.
     */
    private long nextCheck = -1;
    private @Nullable Pig pig;
    private int approachTicks;
    /**
     * The nitwit the pig is currently after, or {@code null} while wandering.
     */
    private @Nullable Villager chaseTarget;
    /**
     * The game time the steering switches between chasing and wandering.
     */
    private long modeUntil;

    public RideSaddledPig() {
        // One run lasts at most 24000 ticks, a game day; a nitwit still riding can restart at
        // once.
        super(Map.of(
                MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES, MemoryStatus.REGISTERED
        ), 24000);
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        // a nitwit already riding a pig can always (re)start the behaviour
        if (villager.getVehicle() instanceof Pig) {
            return true;
        }
        // Only nitwits not yet riding wait for the interval and the checks below; for a rider,
        // canStillUse ends the run instead.
        long now = level.getGameTime();
        if (nextCheck < 0) {
            nextCheck = now + villager.getRandom().nextInt(CHECK_INTERVAL);
        }
        if (now < nextCheck) {
            return false;
        }
        // Moved forward before the remaining checks, so a failed check also waits a full interval.
        nextCheck = now + CHECK_INTERVAL;

        if (!Config.PIG_RIDING_ENABLED.get()
                || !NitwitAi.isNitwit(villager)
                || villager.isPassenger()
                || !NitwitAi.isPlayTime(villager)
                || !NitwitAi.isFreeToPlay(villager)) {
            return false;
        }
        return findPig(villager) != null;
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        // A nitwit already on a pig keeps that pig instead of looking for the nearest one.
        pig = villager.getVehicle() instanceof Pig mounted ? mounted : findPig(villager);
        approachTicks = 0;
        chaseTarget = null;
        // A value of 0 makes the first steerPig call pick a mode at once.
        modeUntil = 0;
        if (pig != null && !villager.isPassenger()) {
            runTo(villager, pig);
        }
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        if (pig == null
                || !pig.isAlive()
                || !Config.PIG_RIDING_ENABLED.get()
                || !NitwitAi.isPlayTime(villager)) {
            return false;
        }
        // the nitwit must dismount when it is no longer free to play
        if (!NitwitAi.isFreeToPlay(villager)) {
            return false;
        }
        if (villager.getVehicle() == pig) {
            return true;
        }
        // the pig is no longer rideable, or the nitwit gave up trying to reach it
        return !villager.isPassenger() && isRideable(pig) && approachTicks < APPROACH_TIMEOUT;
    }

    @Override
    protected void tick(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        if (villager.getVehicle() == pig) {
            // the rider steers the pig instead of walking anywhere itself
            brain.eraseMemory(MemoryModuleType.WALK_TARGET);
            steerPig(level, villager, gameTime);

            // occasional happy particles while riding
            if (villager.getRandom().nextDouble() < Config.PARTICLE_CHANCE.get()) {
                NitwitAi.happyParticles(level, villager, 1 + villager.getRandom().nextInt(2));
            }
            return;
        }

        // Grows only while not mounted, so riding never hits APPROACH_TIMEOUT.
        approachTicks++;

        if (villager.distanceToSqr(pig) <= MOUNT_DISTANCE_SQR) {
            brain.eraseMemory(MemoryModuleType.WALK_TARGET);
            // If mounting fails, the cleared walk target lets the next tick try again while in
            // range.
            if (villager.startRiding(pig)) {
                villager.playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.2f);
                NitwitMischiefTrigger.witness(level, villager, NitwitMischiefTrigger.PIG_RIDE);
                NitwitAi.happyParticles(level, villager, 3);
            }
        } else if (!brain.hasMemoryValue(MemoryModuleType.WALK_TARGET)) {
            runTo(villager, pig);
        }
    }

    @Override
    protected void stop(ServerLevel level, Villager villager, long gameTime) {
        // Only a pig is dismounted, and any other vehicle is left alone.
        if (villager.getVehicle() instanceof Pig) {
            villager.stopRiding();
        }
        // no abandoned pathing
        villager.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        pig = null;
        chaseTarget = null;
    }

    /**
     * Keeps the pig busy: chases after a random nearby nitwit for a while, or pootles about aimlessly for a while.
     */
    private void steerPig(ServerLevel level, Villager villager, long gameTime) {
        // A new mode is picked when the time runs out, or when the target dies, mounts something,
        // stops being a nitwit or gets CHASE_DISTANCE away.
        if (gameTime >= modeUntil || (chaseTarget != null && !isChaseable(villager, chaseTarget))) {
            // When chasing is enabled, half of the mode picks try to chase.
            boolean chase = Config.PIG_CHASE_ENABLED.get() && villager.getRandom().nextBoolean();
            chaseTarget = chase ? findNitwitToChase(level, villager) : null;
            // without a target to chase, the pig wanders instead
            int duration = chaseTarget != null
                    ? MIN_CHASE_TICKS + villager.getRandom().nextInt(EXTRA_CHASE_TICKS) : WANDER_TICKS;
            modeUntil = gameTime + duration;
            // Drops the previous mode's path so it does not carry over.
            pig.getNavigation().stop();
        }

        if (chaseTarget != null) {
            // re-path regularly to follow the moving target
            if (gameTime % CHASE_REPATH_INTERVAL == 0) {
                pig.getNavigation().moveTo(chaseTarget, PIG_CHASE_SPEED);
            }
        } else if (pig.getNavigation().isDone() && villager.getRandom().nextInt(20) == 0) {
            // Searches up to 12 blocks across and 5 blocks up or down, and gives null when no spot
            // is found.
            Vec3 dest = LandRandomPos.getPos(pig, 12, 5);
            if (dest != null) {
                pig.getNavigation().moveTo(dest.x, dest.y, dest.z, PIG_SPEED);
            }
        }
    }

    /**
     * A random nitwit nearby for the pig to chase, if there is one.
     */
    private static @Nullable Villager findNitwitToChase(ServerLevel level, Villager rider) {
        // The inflated box is a cube, and isChaseable trims it to the true distance.
        List<Villager> candidates = level.getEntitiesOfClass(Villager.class,
                rider.getBoundingBox().inflate(CHASE_DISTANCE), other -> isChaseable(rider, other));
        return candidates.isEmpty() ? null : candidates.get(rider.getRandom().nextInt(candidates.size()));
    }

    private static boolean isChaseable(Villager rider, Villager other) {
        return other != rider
                && other.isAlive()
                && NitwitAi.isNitwit(other)
                && !other.isPassenger()
                && other.closerThan(rider, CHASE_DISTANCE);
    }

    private static boolean isRideable(Pig pig) {
        return pig.isAlive()
                && pig.isSaddled()
                && !pig.isVehicle()
                && !pig.isBaby()
                && !pig.isLeashed()
                && !pig.hasCustomName(); // named pigs are left alone
    }

    /**
     * The nearest rideable pig among the visible entities within SPOT_DISTANCE, or null when the
     * memory is absent or nothing matches.
     */
    private static @Nullable Pig findPig(Villager villager) {
        return villager.getBrain().getMemory(MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES)
                .flatMap(visible -> visible.findClosest(entity ->
                        entity instanceof Pig pig && isRideable(pig) && entity.closerThan(villager, SPOT_DISTANCE)))
                .map(Pig.class::cast)
                .orElse(null);
    }

    private static void runTo(Villager villager, Pig pig) {
        // walk up to the pig
        villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(pig, RUN_SPEED, 1));
    }
}
