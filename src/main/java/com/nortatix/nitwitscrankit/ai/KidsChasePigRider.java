/*
 * Makes a baby villager in the PLAY or IDLE activity run after a nearby nitwit that is riding a
 * pig. The start check is polled at most every 10 ticks and caches the rider it finds. tick then
 * keeps the kid's WALK_TARGET tracking that rider, and stop erases it and drops the cache. The
 * chase lasts while both config switches are on and the rider stays alive, mounted and within 20
 * blocks, up to the 1200-tick limit passed to Behavior.
 */
package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.Config;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.schedule.Activity;

/** Kids who spot a pig-riding nitwit chase it too. */
public class KidsChasePigRider extends Behavior<Villager> {
    private static final int CHECK_INTERVAL = 10;
    private static final double NOTICE_DISTANCE = 12;
    private static final double GIVE_UP_DISTANCE = 20;
    private static final float RUN_SPEED = 0.7F;

    /**
     * Starting at -1 lets the very first start check run immediately.
     */
    private long nextCheck = -1;
    private Villager rider;

    public KidsChasePigRider() {
        // REGISTERED only requires that these memories exist in the brain, not that they hold
        // values.
        super(Map.of(
                MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES, MemoryStatus.REGISTERED),
                1200);
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager kid) {
        long now = level.getGameTime();
        if (now < nextCheck) return false;
        // The next check time is set before the other conditions are tested, so a failed check
        // still waits 10 ticks before retrying.
        nextCheck = now + CHECK_INTERVAL;

        if (!isOn() || !kid.isBaby() || !isPlaying(kid.getBrain())) return false;

        rider = nearestRider(level, kid);
        return rider != null;
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager kid, long gameTime) {
        // A rider is noticed within 12 blocks but is only given up beyond 20. For example, a rider
        // first seen at 11 blocks is still chased at 18.
        return isOn()
                && kid.isBaby()
                && isPlaying(kid.getBrain())
                && rider != null
                && rider.isAlive()
                && NitwitAi.isPigRider(rider)
                && rider.closerThan(kid, GIVE_UP_DISTANCE);
    }

    @Override
    protected void tick(ServerLevel level, Villager kid, long gameTime) {
        Brain<Villager> brain = kid.getBrain();
        // The walk target is rewritten only when it does not already track this rider, which
        // avoids resetting an ongoing walk every tick.
        boolean chasing = brain.getMemory(MemoryModuleType.WALK_TARGET)
                .filter(target -> target.getTarget() instanceof EntityTracker tracker && tracker.getEntity() == rider)
                .isPresent();
        if (!chasing) {
            // The walk counts as done within 1 block of the rider.
            brain.setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(rider, RUN_SPEED, 1));
        }

        // Gleeful bouncing now and then.
        if (kid.onGround() && kid.getRandom().nextInt(20) == 0) {
            kid.getJumpControl().jump();
        }
        // On average this plays a sound about once every 60 ticks.
        if (kid.getRandom().nextInt(60) == 0) {
            kid.playAmbientSound();
        }
    }

    @Override
    protected void stop(ServerLevel level, Villager kid, long gameTime) {
        // Clearing the rider forces the next start to look for a fresh one.
        kid.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        rider = null;
    }

    private static boolean isOn() {
        return Config.PIG_RIDING_ENABLED.get() && Config.KIDS_JOIN_PIG_CHASE_ENABLED.get();
    }

    private static boolean isPlaying(Brain<Villager> brain) {
        return brain.isActive(Activity.PLAY) || brain.isActive(Activity.IDLE);
    }

    private static Villager nearestRider(ServerLevel level, Villager kid) {
        // Candidates come from the kid's nearest-visible-entities memory. Only adult nitwits on a
        // pig within 12 blocks qualify.
        return NitwitAi.nearestVisible(kid, Villager.class,
                other -> NitwitAi.isNitwit(other)
                        && NitwitAi.isPigRider(other)
                        && other.closerThan(kid, NOTICE_DISTANCE));
    }
}
