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
import net.minecraft.util.Unit;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Walks to the claimed work spot and works it there - turning a hand crank or riding a turntable.
 *
 * <p>The work itself only happens once the Nitwit has actually reached the spot - it is never performed at a
 * distance.</p>
 */
public class WorkAtSpot extends Behavior<Villager> {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Squared arm's reach - how close the Nitwit has to stand to work a spot. */
    static final double REACH_SQR = 6.25D;
    private static final float WALK_SPEED = 0.5F;
    /** How often the Nitwit may "turn" the hand crank; game ticks per turn. */
    private static final int TURN_INTERVAL = 5;
    /** How often, in game ticks, a turn is also sent to the clients. */
    private static final int SYNC_INTERVAL = 10;
    /** How often the spot is re-validated. */
    private static final int RECHECK_INTERVAL = 20;
    /** How long the Nitwit tries to get to a spot before it gives up and the spot gets marked unreachable. */
    private static final int GIVE_UP_TICKS = 600;
    /** How long a villager steers clear of a spot it couldn't reach. */
    private static final int UNREACHABLE_MEMORY_TICKS = 1200;
    /** How long the headshake lasts while the Nitwit is cranking. */
    private static final int HEAD_SHAKE_TICKS = 40;
    /** Headshake is refreshed while this many unhappy ticks remain (or less), so it never flickers. */
    private static final int HEAD_SHAKE_REFRESH = 2;

    /** How long a Nitwit spins on a turntable before it turns dizzy. */
    private static final int DIZZY_AFTER_TICKS = 200; // 10 s
    /** How long it stays dizzy, on top of a small random extra. */
    private static final int DIZZY_MIN_TICKS = 60;     // 3 s
    /**
     * nextInt adds 0 to 59 ticks, so dizziness lasts between 60 and 119 ticks.
     */
    private static final int DIZZY_EXTRA_TICKS = 60;

    /**
     * The spot position the current approach was set up for. Null until the first tick, so that
     * tick always sets the spot up as new.
     */
    private BlockPos target;
    /** Ticks spent not yet at the current spot. */
    private int ticksFar;
    /** Ticks spent riding the current turntable, for the dizziness threshold. */
    private int ticksOnTurntable;
    /** True when the claimed spot turned out to be stale/gone. */
    private boolean lost;
    /** Whether this Nitwit turns the crank at the current spot the wrong way. */
    private boolean backwards;
    /** Whether the crank-start trigger has fired at this spot yet. */
    private boolean cranking;

    public WorkAtSpot() {
        // Both the minimum and maximum run length are 24000 ticks, so one run is capped there.
        // stop() then keeps WORK_SPOT unless the spot was lost or unreachable, so the behaviour
        // can start again. WALK_TARGET and LOOK_TARGET only need to be registered, because they
        // are set and erased here.
        super(Map.of(
                NitwitsCrankIt.WORK_SPOT.get(), MemoryStatus.VALUE_PRESENT,
                MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.LOOK_TARGET, MemoryStatus.REGISTERED),
                24000);
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        // Only Nitwits start, and only with a claimed spot that still validates.
        return NitwitAi.isNitwit(villager)
                && villager.getBrain().getMemory(NitwitsCrankIt.WORK_SPOT.get())
                        .map(spot -> FindWorkSpot.isValid(level, villager, spot))
                        .orElse(false);
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        // The walk target is set in tick(), once the spot has been looked at.
        target = null;
        ticksFar = 0;
        ticksOnTurntable = 0;
        // ticksOnTurntable is reset only here, so it sums every tick ridden during one run, even
        // across spot changes.
        lost = false;
    }

    /**
     * After GIVE_UP_TICKS (600 ticks) away from the spot, the run ends and stop() marks the spot
     * unreachable.
     */
    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        // Bow out as soon as the brain leaves the work activity.
        return villager.getBrain().isActive(Activity.WORK)
                && villager.getBrain().hasMemoryValue(NitwitsCrankIt.WORK_SPOT.get())
                && !lost
                && ticksFar < GIVE_UP_TICKS;
    }

    @Override
    protected void tick(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        WorkSpot spot = brain.getMemory(NitwitsCrankIt.WORK_SPOT.get()).orElse(null);
        if (spot == null) {
            // The memory vanished mid-run. stop() then has nothing to mark or forget.
            lost = true;
            return;
        }

        // equals(null) is false, so the first tick enters this branch. A different spot claimed
        // mid-run restarts the approach.
        if (!spot.pos().equals(target)) {
            target = spot.pos();
            ticksFar = 0;
            cranking = false;
            // The wrong-way roll is made once per spot, not once per turn.
            backwards = villager.getRandom().nextDouble() < Config.WRONG_WAY_CHANCE.get();
            // Drops any look target from the previous spot.
            brain.eraseMemory(MemoryModuleType.LOOK_TARGET);
            walkTo(villager, spot);
        }

        boolean arrived = switch (spot.kind()) {
            case HAND_CRANK -> tickHandCrank(level, villager, spot, gameTime);
            case TURNTABLE  -> tickTurntable(level, villager, spot, gameTime);
        };
        // Checked after the switch, because both tick methods can set lost.
        if (lost) return; // the spot itself is gone - nothing to stand next to

        if (!arrived) {
            ticksFar++;
            // Walks again whenever something else has cleared the walk target before arrival.
            if (!brain.hasMemoryValue(MemoryModuleType.WALK_TARGET)) {
                walkTo(villager, spot);
            }
            return;
        }
        // ticksFar counts consecutive ticks away, so reaching the spot resets the give-up timer.
        ticksFar = 0;
        // At the spot, so any further pathing is stopped.
        brain.eraseMemory(MemoryModuleType.WALK_TARGET);

        if (villager.getRandom().nextDouble() < Config.PARTICLE_CHANCE.get()) {
            NitwitAi.happyParticles(level, villager, 1 + villager.getRandom().nextInt(2));
        }
        // An occasional happy jump.
        if (villager.onGround()
                && villager.getRandom().nextDouble() < Config.JUMP_CHANCE.get()) {
            villager.getJumpControl().jump();
        }
    }

    /**
     * Turns a hand crank within reach. Marks the spot lost when the crank is gone or hand cranks are
     * switched off.
     */
    private boolean tickHandCrank(ServerLevel level, Villager villager, WorkSpot spot, long gameTime) {
        // Also false when Create is absent or switched off, so the spot is dropped.
        if (!(Config.HAND_CRANKS_ENABLED.get() && CreateCompat.isHandCrank(level, spot.pos()))) {
            lost = true;
            return false;
        }
        // Distance is measured to the block centre. 6.25 is 2.5 squared, so the reach is 2.5
        // blocks.
        if (villager.distanceToSqr(Vec3.atCenterOf(spot.pos())) > REACH_SQR) return false;

        villager.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, new BlockPosTracker(spot.pos()));
        // The crank trigger fires once per spot, not on every tick.
        if (!cranking) {
            cranking = true;
            NitwitMischiefTrigger.witness(level, villager, NitwitMischiefTrigger.CRANK);
        }
        // The crank turns on ticks divisible by 5. Every tick divisible by 10 is also a turning
        // tick, so every second turn is synced.
        if (gameTime % TURN_INTERVAL == 0) {
            CreateCompat.turnHandCrank(level, spot.pos(), backwards, gameTime % SYNC_INTERVAL == 0);
        }
        // Keep the Nitwit shaking its head while it cranks.
        if (Config.HEAD_SHAKE_ENABLED.get() && villager.getUnhappyCounter() < HEAD_SHAKE_REFRESH) {
            villager.setUnhappyCounter(HEAD_SHAKE_TICKS);
        }
        if (villager.getRandom().nextDouble() < Config.THINKING_SOUND_CHANCE.get()) {
            villager.playAmbientSound();
        }
        return true;
    }

    /** Rides a turntable, counting the ticks spent on it for the dizziness. */
    private boolean tickTurntable(ServerLevel level, Villager villager, WorkSpot spot, long gameTime) {
        // The turntable is only re-validated every RECHECK_INTERVAL ticks (1 second).
        if (gameTime % RECHECK_INTERVAL == 0 && !FindWorkSpot.isValid(level, villager, spot)) {
            lost = true;
            return false;
        }

        boolean on = NitwitAi.isStandingOn(villager, spot.pos());
        if (on) {
            ticksOnTurntable++;
        }
        return on;
    }

    @Override
    protected void stop(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        brain.eraseMemory(MemoryModuleType.WALK_TARGET);
        brain.eraseMemory(MemoryModuleType.LOOK_TARGET);

        // Dizziness is decided only when the run ends, not while the Nitwit is riding.
        if (ticksOnTurntable >= DIZZY_AFTER_TICKS && Config.TURNTABLE_DIZZY_ENABLED.get()) {
            // Riding long enough makes the Nitwit dizzy for a little while.
            brain.setMemoryWithExpiry(NitwitsCrankIt.DIZZY.get(), Unit.INSTANCE,
                    DIZZY_MIN_TICKS + villager.getRandom().nextInt(DIZZY_EXTRA_TICKS));
            LOGGER.debug("Nitwit dizzy after {} ticks on a turntable", ticksOnTurntable);
            NitwitMischiefTrigger.witness(level, villager, NitwitMischiefTrigger.DIZZY);
        }

        // Giving up takes precedence over lost. An unreachable spot is remembered even if it also
        // went stale.
        if (ticksFar >= GIVE_UP_TICKS) {
            // Couldn't reach the spot: remember it as unreachable for a while, then drop it.
            brain.getMemory(NitwitsCrankIt.WORK_SPOT.get())
                    .ifPresent(spot -> FindWorkSpot.markUnreachable(brain, spot.pos(), gameTime, UNREACHABLE_MEMORY_TICKS));
            brain.eraseMemory(NitwitsCrankIt.WORK_SPOT.get());
        } else if (lost) {
            // The spot is gone: step off the turntable if standing on it, then forget the spot.
            brain.getMemory(NitwitsCrankIt.WORK_SPOT.get())
                    .filter(spot -> spot.kind() == WorkSpot.Kind.TURNTABLE && NitwitAi.isStandingOn(villager, spot.pos()))
                    .ifPresent(spot -> stepOff(level, villager, spot.pos()));
            brain.eraseMemory(NitwitsCrankIt.WORK_SPOT.get());
        }
        // Otherwise the WORK_SPOT memory is kept.
    }

    private static void stepOff(ServerLevel level, Villager villager, BlockPos turntable) {
        // The exit side is random. If no neighbour can be stood on, no walk target is set and the
        // Nitwit stays on the turntable.
        for (Direction dir : Direction.Plane.HORIZONTAL.shuffledCopy(villager.getRandom())) {
            BlockPos beside = turntable.relative(dir);
            if (NitwitAi.canStandAt(level, beside)) {
                villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET,
                        new WalkTarget(beside, WALK_SPEED, 0));
                return;
            }
        }
    }

    private static void walkTo(Villager villager, WorkSpot spot) {
        // A turntable is ridden from the block above it, so the walk ends only there. A crank is
        // walked up to directly. The last WalkTarget argument is how close counts as reached.
        boolean turntable = spot.kind() == WorkSpot.Kind.TURNTABLE;
        BlockPos pos = turntable ? spot.pos().above() : spot.pos();
        villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(pos, WALK_SPEED, turntable ? 0 : 1));
    }
}
