/*
 * Runs one prank as a phase machine. start sets APPROACH and a walk target, and each tick moves
 * the run from APPROACH to ACT to FLEE to DONE. canStillUse ends the run at DONE, when the
 * PRANK_TARGET memory is gone, or when the activity changes, and stop undoes whatever the run left
 * open. The target is read from memory on every tick, while the instance fields carry progress
 * between tick, act and stop. Behavior's 2400-tick timeout, set in the constructor, also caps the
 * run, including a golem chase that would otherwise keep FLEE going.
 */
package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.Config;
import com.nortatix.nitwitscrankit.NitwitMischiefTrigger;
import com.nortatix.nitwitscrankit.NitwitsCrankIt;
import com.nortatix.nitwitscrankit.compat.CreateCompat;
import com.mojang.logging.LogUtils;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import org.slf4j.Logger;

/**
 * The act and the getaway. The nitwit closes in on the target, acts, and then runs away. While an
 * iron golem chases it, the nitwit keeps picking new spots away from the golem.
 */
public class PerformPrank extends Behavior<Villager> {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Bells count as reached within 2.5 blocks of the block center. The whistle splits its reach
     * into a 2.5-block horizontal radius and a 4-block vertical band measured from the eyes.
     */
    private static final double BELL_REACH_SQR = 2.5 * 2.5;
    private static final double WHISTLE_REACH_HORIZONTAL_SQR = 2.5 * 2.5;
    private static final double WHISTLE_REACH_VERTICAL = 4.0;
    /**
     * Squared shove reach, 1.8 blocks, measured to the victim entity rather than to a block
     * center.
     */
    private static final double SHOVE_REACH_SQR = 3.24;
    private static final double SHOVE_STRENGTH = 0.6;
    /**
     * Half-size of the box searched for disapproving witnesses, and also, cast to 16, the
     * horizontal range passed to the random flee position pickers.
     */
    private static final double DISAPPROVAL_DISTANCE = 16.0;
    private static final float RUN_SPEED = 0.75f;
    /**
     * Phase limits in ticks, each counted from the last setPhase: 600 ticks to reach the target,
     * 160 ticks of unchased fleeing, and a new flee spot every 40 ticks while a golem chases.
     */
    private static final int APPROACH_TIMEOUT = 600;
    private static final int FLEE_TICKS = 160;
    private static final int GOLEM_REPATH_TICKS = 40;

    /**
     * Desk bell presses are 4 ticks apart, so three rings starting at tick t land at t, t+4 and
     * t+8.
     */
    private static final int DESK_BELL_PRESS_INTERVAL = 4;
    /**
     * A whistle cycle is a 12-tick toot followed by a 6-tick pause; the margin gives
     * WhistleTracker a later stop time in case the release never comes.
     */
    private static final int WHISTLE_TOOT_TICKS = 12;
    private static final int WHISTLE_PAUSE_TICKS = 6;
    private static final int WHISTLE_RELEASE_MARGIN = 20;

    private enum Phase {
        APPROACH, ACT, FLEE, DONE
    }

    /**
     * actionsLeft counts the remaining rings, toots or shoves, and nextAction is the game time
     * when the next one is due. acted records that at least one action happened, and fleeTo with
     * ticksSinceFleePick drive the getaway.
     */
    private Phase phase;
    private int phaseTicks;
    private int actionsLeft;
    private boolean acted;
    private long nextAction;
    private boolean whistleBlowing;
    private Vec3 fleeTo;
    private int ticksSinceFleePick;

    /**
     * Entry needs a PRANK_TARGET value; the other memories only need to be registered because the
     * behaviour writes and erases them itself.
     */
    public PerformPrank() {
        super(Map.of(NitwitsCrankIt.PRANK_TARGET.get(), MemoryStatus.VALUE_PRESENT,
                MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.LOOK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.HEARD_BELL_TIME, MemoryStatus.REGISTERED), 2400);
    }

    /**
     * actionsLeft, nextAction and fleeTo are not reset here; each is assigned before a later phase
     * reads it.
     */
    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        setPhase(Phase.APPROACH);
        acted = false;
        whistleBlowing = false;
        approach(villager, target(villager));
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        // Returning false makes the brain call stop, which releases claims and clears the
        // memories.
        if (phase == Phase.DONE || !brain.hasMemoryValue(NitwitsCrankIt.PRANK_TARGET.get())) {
            return false;
        }
        // The HIDE activity can take over while we run; that's not a reason to quit the getaway.
        return brain.isActive(NitwitsCrankIt.PRANK.get()) || (phase == Phase.FLEE && brain.isActive(Activity.HIDE));
    }

    @Override
    protected void tick(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        PrankTarget target = target(villager);
        // phaseTicks reads 1 on the first tick of each phase, so the approach gives up on tick
        // 601.
        phaseTicks++;

        switch (phase) {

            case APPROACH -> {
                // Reaching DONE ends the behaviour at the next canStillUse check; for a village
                // bell, stop then frees the claim because nothing was rung.
                if (!targetStillValid(level, target) || phaseTicks > APPROACH_TIMEOUT) {
                    setPhase(Phase.DONE);
                } else {
                    lookAt(villager, target);
                    if (inReach(villager, target)) {
                        // In reach: stop walking so the nitwit stays put while acting.
                        brain.eraseMemory(MemoryModuleType.WALK_TARGET);
                        // The action count is rolled once, on arrival: desk bells and whistles
                        // vary, while village bells and shoves act once.
                        actionsLeft = switch (target.kind()) {
                            case DESK_BELL -> 3 + villager.getRandom().nextInt(4); // 3-6 rings
                            case STEAM_WHISTLE -> 2 + villager.getRandom().nextInt(2); // 2-3 toots
                            case VILLAGE_BELL, WATER_PUSH -> 1;
                        };
                        nextAction = gameTime;
                        setPhase(Phase.ACT);
                    } else if (!brain.hasMemoryValue(MemoryModuleType.WALK_TARGET)) {
                        // The walk target is gone but we're not in reach yet: set it again.
                        approach(villager, target);
                    }
                }
            }

            case ACT -> {
                lookAt(villager, target);
                if (gameTime < nextAction) {
                    return;
                }
                // Validity, and line of sight when the target has a victim, are rechecked only
                // when an action is due; a target lost mid-cycle ends the prank, and stop releases
                // a whistle left blowing.
                if (!targetStillValid(level, target)
                        || (target.victim() != null && !villager.hasLineOfSight(target.victim()))) {
                    setPhase(Phase.DONE);
                    return;
                }
                act(level, villager, target, gameTime);
                acted = true;
                // The getaway starts only after the last action and, for a whistle, after its
                // release. With two toots starting at t: blow at t, release at t+12, blow at t+18,
                // release at t+30, then pulledItOff.
                if (actionsLeft <= 0 && !whistleBlowing) {
                    pulledItOff(level, villager, target);
                }
            }

            case FLEE -> tickFlee(level, villager);

            case DONE -> {
            }
        }
    }

    /**
     * Performs one action for the target's kind and schedules the next through nextAction. Village
     * bells and shoves leave nextAction unchanged because their single action ends the act.
     */
    private void act(ServerLevel level, Villager villager, PrankTarget target, long gameTime) {
        BlockPos pos = target.pos();

        switch (target.kind()) {
            case DESK_BELL -> {
                // Use the bell block as a player would; a fake player stands in for the nitwit.
                BlockState state = level.getBlockState(pos);
                state.useWithoutItem(level, FakePlayerFactory.getMinecraft(level),
                        new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
                actionsLeft--;
                nextAction = gameTime + DESK_BELL_PRESS_INTERVAL;
            }
            case STEAM_WHISTLE -> {
                // Each call flips between blowing and releasing, and only a blow uses up an
                // action, so N toots take 2N calls.
                whistleBlowing = !whistleBlowing;
                if (whistleBlowing) {
                    // Blow for one toot; the tracker stops on its own a little later if we never release.
                    WhistleTracker.blow(level, pos, gameTime + WHISTLE_TOOT_TICKS + WHISTLE_RELEASE_MARGIN);
                    actionsLeft--;
                    nextAction = gameTime + WHISTLE_TOOT_TICKS;
                } else {
                    WhistleTracker.release(level, pos);
                    nextAction = gameTime + WHISTLE_PAUSE_TICKS;
                }
            }
            case VILLAGE_BELL -> {
                // targetStillValid has confirmed a BellBlock earlier in this tick, so the cast
                // holds.
                BlockState state = level.getBlockState(pos);
                ((BellBlock) state.getBlock()).attemptToRing(villager, level, pos, null);
                NitwitMischiefTrigger.witness(level, villager, NitwitMischiefTrigger.VILLAGE_BELL);
                actionsLeft--;
            }
            case WATER_PUSH -> {
                LivingEntity victim = target.victim();
                Direction side = NitwitAi.waterSide(level, victim.blockPosition());
                // targetStillValid confirmed earlier in this tick that waterSide is non-null. The
                // shove moves the victim 0.6 along that side's horizontal step and lifts it by
                // 0.3.
                victim.push(side.getStepX() * SHOVE_STRENGTH, 0.3, side.getStepZ() * SHOVE_STRENGTH);
                victim.hurtMarked = true; // the velocity does not reach the client on its own
                victim.playSound(SoundEvents.VILLAGER_HURT, 1.0f, 1.0f);
                actionsLeft--;
            }
        }
        LOGGER.debug("Nitwit pranked {} at {}", target.kind(), pos);
    }

    /**
     * Ends the act with a celebration sound at pitch 1.1 to 1.4, four to six happy particles,
     * optional witness reactions and the golem hook, then flees from the victim or the block
     * center.
     */
    private void pulledItOff(ServerLevel level, Villager villager, PrankTarget target) {
        villager.playSound(SoundEvents.VILLAGER_CELEBRATE, 1.0f,
                1.1f + villager.getRandom().nextFloat() * 0.3f);
        NitwitAi.happyParticles(level, villager, 4 + villager.getRandom().nextInt(3));

        // Nearby villagers that aren't nitwits show their disapproval.
        if (Config.PRANK_UNHAPPY_PARTICLES_ENABLED.get()) {
            // Only villagers other than the prankster, alive and not nitwits, inside a box grown
            // 16 blocks on every side react.
            for (Villager witness : level.getEntitiesOfClass(Villager.class,
                    villager.getBoundingBox().inflate(DISAPPROVAL_DISTANCE),
                    candidate -> candidate != villager && candidate.isAlive() && !NitwitAi.isNitwit(candidate))) {
                NitwitAi.unhappyParticle(level, witness);
            }
        }
        GolemChase.witnessPrank(level, villager);

        villager.getBrain().eraseMemory(MemoryModuleType.LOOK_TARGET);
        Vec3 from = target.victim() != null ? target.victim().position()
                : Vec3.atCenterOf(target.pos());
        fleeFrom(villager, from);
        setPhase(Phase.FLEE);
    }

    /**
     * Runs on every FLEE tick and switches the PRANK activity back on if something replaced it, so
     * canStillUse keeps passing.
     */
    private void tickFlee(ServerLevel level, Villager villager) {
        Brain<Villager> brain = villager.getBrain();
        // A heard bell would send the nitwit into hiding in the middle of its getaway.
        brain.eraseMemory(MemoryModuleType.HEARD_BELL_TIME);
        // Keep the prank activity running while fleeing.
        if (!brain.isActive(NitwitsCrankIt.PRANK.get())) {
            brain.setActiveActivityIfPossible(NitwitsCrankIt.PRANK.get());
        }

        IronGolem chaser = GolemChase.chaserOf(villager);
        // Arrival means being within 2 blocks of fleeTo, a squared distance under 4.
        boolean arrived = villager.position().distanceToSqr(fleeTo) < 4.0;

        // Without a chaser, the getaway ends after 160 ticks or on arrival. With a chaser it never
        // ends here, only through the Behavior timeout or a lost target memory.
        if (chaser == null && (phaseTicks > FLEE_TICKS || arrived)) {
            setPhase(Phase.DONE);
            return;
        }

        ticksSinceFleePick++;
        if (chaser != null && (arrived || ticksSinceFleePick > GOLEM_REPATH_TICKS)) {
            // The golem follows, so pick a new spot away from it.
            fleeFrom(villager, chaser.position());
        }

        // The walk target counts as the getaway's own only if it lies within 1 block of fleeTo; if
        // it is missing or points elsewhere, it is set again.
        boolean headingAway = brain.getMemory(MemoryModuleType.WALK_TARGET)
                .filter(target -> target.getTarget().currentPosition().distanceToSqr(fleeTo) < 1.0)
                .isPresent();
        if (!headingAway) {
            runTo(villager, fleeTo);
        }

        if (villager.onGround() && villager.getRandom().nextInt(25) == 0) {
            villager.getJumpControl().jump();
        }
    }

    /**
     * Called however the run ends, including from APPROACH or ACT, so it undoes what any phase may
     * have left open.
     */
    @Override
    protected void stop(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        brain.getMemory(NitwitsCrankIt.PRANK_TARGET.get()).ifPresent(target -> {
            // A whistle still blowing is released, and a village bell claim is released only when
            // no action happened.
            if (target.kind() == PrankTarget.Kind.STEAM_WHISTLE && whistleBlowing) {
                WhistleTracker.release(level, target.pos());
            } else if (target.kind() == PrankTarget.Kind.VILLAGE_BELL && !acted) {
                // Interrupted before ringing: free the claim on the bell.
                BellPrankData.get(level).release(target.pos(), target.plannedAt());
            }
        });
        whistleBlowing = false;
        brain.eraseMemory(NitwitsCrankIt.PRANK_TARGET.get());
        brain.eraseMemory(MemoryModuleType.WALK_TARGET);
        brain.eraseMemory(MemoryModuleType.LOOK_TARGET);
        // Forget the bell so the nitwit doesn't react to its own ringing afterwards.
        if (phase == Phase.FLEE || phase == Phase.DONE) {
            brain.eraseMemory(MemoryModuleType.HEARD_BELL_TIME);
        }
        if (brain.isActive(NitwitsCrankIt.PRANK.get())) {
            brain.useDefaultActivity();
        }
    }

    private void setPhase(Phase phase) {
        this.phase = phase;
        this.phaseTicks = 0;
    }

    /**
     * Throws if the memory is gone; start runs only after the entry condition and tick only after
     * canStillUse, and both require the memory.
     */
    private static PrankTarget target(Villager villager) {
        return villager.getBrain().getMemory(NitwitsCrankIt.PRANK_TARGET.get()).orElseThrow();
    }

    /**
     * Village bells also need a loaded chunk before the block is read. A shove victim must be
     * alive, in this level and not yet in water, and waterSide must still find a side.
     */
    private static boolean targetStillValid(ServerLevel level, PrankTarget target) {
        BlockPos pos = target.pos();
        return switch (target.kind()) {
            case DESK_BELL -> CreateCompat.isDeskBell(level, pos);
            case STEAM_WHISTLE -> CreateCompat.isTootableWhistle(level, pos);
            case VILLAGE_BELL -> level.isLoaded(pos) && level.getBlockState(pos).getBlock() instanceof BellBlock;
            case WATER_PUSH -> {
                LivingEntity victim = target.victim();
                yield victim.isAlive() && victim.level() == level && !victim.isInWater()
                        && NitwitAi.waterSide(level, victim.blockPosition()) != null;
            }
        };
    }

    private static boolean inReach(Villager villager, PrankTarget target) {
        return switch (target.kind()) {
            case DESK_BELL, VILLAGE_BELL -> villager.distanceToSqr(Vec3.atCenterOf(target.pos())) <= BELL_REACH_SQR;
            case STEAM_WHISTLE -> {
                // A horizontal distance alone would accept pranking a whistle on the level above.
                Vec3 center = Vec3.atCenterOf(target.pos());
                double dx = villager.getX() - center.x;
                double dz = villager.getZ() - center.z;
                yield dx * dx + dz * dz <= WHISTLE_REACH_HORIZONTAL_SQR
                        && Math.abs(villager.getEyeY() - center.y) <= WHISTLE_REACH_VERTICAL;
            }
            case WATER_PUSH -> villager.distanceToSqr(target.victim()) <= SHOVE_REACH_SQR;
        };
    }

    private static void lookAt(Villager villager, PrankTarget target) {
        villager.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, target.victim() != null
                ? new EntityTracker(target.victim(), true) : new BlockPosTracker(target.pos()));
    }

    /**
     * Bells stop within 1 block of the target and the whistle within 2. A shove walks to the
     * victim entity itself, so the walk target tracks it as it moves.
     */
    private static void approach(Villager villager, PrankTarget target) {
        WalkTarget walk = switch (target.kind()) {
            case DESK_BELL, VILLAGE_BELL -> new WalkTarget(target.pos(), RUN_SPEED, 1);
            case STEAM_WHISTLE -> new WalkTarget(target.pos(), RUN_SPEED, 2);
            case WATER_PUSH -> new WalkTarget(target.victim(), RUN_SPEED, 1);
        };
        villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET, walk);
    }

    /**
     * Tries a land position up to 16 blocks away horizontally and 7 vertically, then the general
     * variant. If both fail, fleeTo becomes the current position, which counts as arrived at once:
     * without a chaser the flee ends on the next tick, and with one a new spot is tried every
     * tick.
     */
    private void fleeFrom(Villager villager, Vec3 from) {
        Vec3 pos = LandRandomPos.getPosAway(villager, (int) DISAPPROVAL_DISTANCE, 7, from);
        if (pos == null) {
            pos = DefaultRandomPos.getPosAway(villager, (int) DISAPPROVAL_DISTANCE, 7, from);
        }
        fleeTo = pos != null ? pos : villager.position();
        ticksSinceFleePick = 0;
        runTo(villager, fleeTo);
    }

    private static void runTo(Villager villager, Vec3 pos) {
        villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(pos, RUN_SPEED, 0));
    }
}
