/*
 * Makes a nitwit run from another nitwit riding a pig, while both pig riding and pig chasing are
 * enabled in the config. Start checks run at most every 5 ticks and need a rider within 7 blocks.
 * The run continues until no rider is within 11 blocks, and this gap stops it from switching on
 * and off at one edge. tick picks a new flee point only when the walk target no longer matches the
 * last one, and stop clears the walk target.
 */
package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.Config;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.Vec3;

public class FleePigRider extends Behavior<Villager> {

    private static final int CHECK_INTERVAL = 5;
    private static final double NOTICE_DISTANCE = 7;
    private static final double SAFE_DISTANCE = 11;
    private static final float FLEE_SPEED = 0.7f;

    /**
     * -1 lets the very first start check run at once.
     */
    private long nextCheck = -1;
    private Vec3 fleeTo;

    public FleePigRider() {
        // Both memories only need to be registered; 1200 caps how many ticks one run lasts.
        super(Map.of(
                MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES, MemoryStatus.REGISTERED), 1200);
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        long now = level.getGameTime();
        // A throttled call returns without moving nextCheck; otherwise the next check is set five
        // ticks ahead whatever the result, so a failed check at tick 100 runs again at 105.
        if (now < nextCheck) {
            return false;
        }
        nextCheck = now + CHECK_INTERVAL;
        return isChaseOn()
                && NitwitAi.isNitwit(villager)
                && !villager.isPassenger()
                && NitwitAi.isFreeToPlay(villager)
                && nearestRider(level, villager, NOTICE_DISTANCE) != null;
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        fleeTo = null;
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        return isChaseOn()
                && !villager.isPassenger()
                && NitwitAi.isFreeToPlay(villager)
                && nearestRider(level, villager, SAFE_DISTANCE) != null;
    }

    @Override
    protected void tick(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        // Unlike FleeGolem there is no timed re-pick: the point is kept as long as the walk target
        // stays within one block of it.
        boolean fleeing = fleeTo != null && brain.getMemory(MemoryModuleType.WALK_TARGET)
                .filter(walk -> walk.getTarget().currentPosition().distanceToSqr(fleeTo) < 1)
                .isPresent();
        if (!fleeing) {
            // This uses SAFE_DISTANCE, so a rider between 7 and 11 blocks away still gets a new
            // flee point.
            Villager rider = nearestRider(level, villager, SAFE_DISTANCE);
            if (rider != null) {
                fleeTo = fleePosition(villager, rider.position());
                brain.setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(fleeTo, FLEE_SPEED, 0));
            }
        }
        // On average one tick in 30 on the ground makes him hop.
        if (villager.onGround() && villager.getRandom().nextInt(30) == 0) {
            villager.getJumpControl().jump();
        }
    }

    @Override
    protected void stop(ServerLevel level, Villager villager, long gameTime) {
        villager.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        fleeTo = null;
    }

    private static boolean isChaseOn() {
        return Config.PIG_RIDING_ENABLED.get() && Config.PIG_CHASE_ENABLED.get();
    }

    private static Villager nearestRider(ServerLevel level, Villager villager, double distance) {
        // A villager that is not this one counts only if it is a nitwit riding a pig and strictly
        // closer than the given distance.
        return NitwitAi.nearestVisible(villager, Villager.class, other ->
                other != villager
                        && NitwitAi.isNitwit(other)
                        && NitwitAi.isPigRider(other)
                        && other.closerThan(villager, distance));
    }

    private static Vec3 fleePosition(Villager villager, Vec3 from) {
        // Looks for a land position up to 10 blocks across and 5 up or down away from the rider,
        // then any position, and otherwise stays put.
        Vec3 pos = LandRandomPos.getPosAway(villager, 10, 5, from);
        if (pos == null) {
            pos = DefaultRandomPos.getPosAway(villager, 10, 5, from);
        }
        return pos != null ? pos : villager.position();
    }
}
