/*
 * Runs the Antic stored in a villager's ANTIC memory as a three-phase brain behavior. APPROACH
 * keeps a walk target on the stand spot until the villager arrives, PLAY runs a kind-specific loop
 * for a random stretch, and DONE makes canStillUse false so the brain then calls stop. Phase and
 * counters live in fields of the behavior object: start resets them, and tick advances them. stop
 * clears the memories this behavior wrote, removes the marked fishing stick and drops the villager
 * out of the antics activity.
 */
package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.Config;
import com.nortatix.nitwitscrankit.NitwitsCrankIt;
import com.nortatix.nitwitscrankit.compat.CreateCompat;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;

/**
 * Walks to the antic's spot, then plays there for a while. Pure flavor. Done
 * when the activity or memory lapses, the focus is gone, or play time runs out.
 */
public class DoAntic extends Behavior<Villager> {
    /** Marks the stick handed out for fish staring, so only that stick is removed. */
    private static final String FISHING_STICK_TAG = "nitwits_crank_it:fishing_stick";
    /**
     * Speed modifier handed to every WalkTarget this behavior creates.
     */
    private static final float WALK_SPEED = 0.6F;
    /** Don't shuffle toward a far spot forever. */
    private static final int APPROACH_TIMEOUT = 400;
    /** Ticks allowed off the belt before giving up. */
    private static final int OFF_BELT_GRACE_TICKS = 30;
    /** How far from the stand spot reads as "blown away". */
    private static final double BLOWN_AWAY_SQR = 6.25;
    /** Arrival means within this square distance of the stand block center. */
    private static final double AT_SPOT_SQR = 1.0;

    /**
     * tick never ends the behavior itself; it sets DONE, and the brain stops the behavior at its
     * next canStillUse check.
     */
    private enum Phase {APPROACH, PLAY, DONE}

    private Phase phase;
    private int phaseTicks;
    /**
     * Not reset in start; it is assigned on arrival, before PLAY ever reads it.
     */
    private int playTicks;
    private int offBeltTicks;

    public DoAntic() {
        // ANTIC must hold a value before this can start; walk and look targets only need to be
        // registered because this behavior writes them. The single duration serves as both minimum
        // and maximum run time.
        super(Map.of(
                NitwitsCrankIt.ANTIC.get(), MemoryStatus.VALUE_PRESENT,
                MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.LOOK_TARGET, MemoryStatus.REGISTERED),
                2400); // 2-minute hard timeout
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        phase = Phase.APPROACH;
        phaseTicks = 0;
        offBeltTicks = 0;
        walkTo(villager, antic(villager));
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        Brain<?> brain = villager.getBrain();
        // Any one failing condition ends the behavior, including another activity taking over or
        // the ANTIC memory being erased elsewhere.
        return phase != Phase.DONE
                && brain.isActive(NitwitsCrankIt.ANTICS.get())
                && brain.hasMemoryValue(NitwitsCrankIt.ANTIC.get())
                && NitwitAi.isPlayTime(villager);
    }

    @Override
    protected void tick(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        Antic antic = antic(villager);
        // Counts ticks within the current phase, so with APPROACH_TIMEOUT 400 an unreached spot is
        // abandoned on the 401st tick.
        phaseTicks++;

        // APPROACH: give up if it takes too long or the focus is gone.
        if (phase == Phase.APPROACH) {
            // The focus is rechecked every approach tick, so a belt that stops or water that
            // disappears ends the outing before arrival.
            if (phaseTicks > APPROACH_TIMEOUT || !focusStillThere(level, antic)) {
                phase = Phase.DONE;
            } else if (hasArrived(level, villager, antic)) {
                // Dropping the walk target stops navigation from pulling the villager onward once
                // it is in place.
                brain.eraseMemory(MemoryModuleType.WALK_TARGET);
                phase = Phase.PLAY;
                phaseTicks = 0;
                // Gives 300 to 699 ticks; for example, with 500 the phase reaches DONE on the
                // 501st PLAY tick.
                playTicks = 300 + villager.getRandom().nextInt(400);
                if (antic.kind() == Antic.Kind.STARE_FISH) {
                    takeOutFishingStick(villager);
                }
            } else if (!brain.hasMemoryValue(MemoryModuleType.WALK_TARGET)) {
                walkTo(villager, antic);
            }
            return;
        }

        // PLAY: stop once play time runs out.
        if (phaseTicks > playTicks) {
            phase = Phase.DONE;
            return;
        }

        switch (antic.kind()) {
            case BELT_SURF -> {
                // getOnPos is the block under the villager's feet; each tick spent on a belt
                // resets the grace counter, so only 31 consecutive ticks off it end the ride.
                if (CreateCompat.isBelt(level, villager.getOnPos())) {
                    offBeltTicks = 0;
                    brain.eraseMemory(MemoryModuleType.WALK_TARGET); // a rider doesn't path
                } else if (++offBeltTicks > OFF_BELT_GRACE_TICKS) {
                    phase = Phase.DONE; // walked off the belt
                    return;
                }
                // Roughly one tick in 120 plays a cheer.
                if (villager.getRandom().nextInt(120) == 0) {
                    villager.playSound(SoundEvents.VILLAGER_CELEBRATE, 0.8F, 1.3F);
                }
            }
            case FAN_PLAY -> {
                if (!focusStillThere(level, antic)) {
                    phase = Phase.DONE;
                    return;
                }
                // Refreshed every tick so another behavior can't keep the villager looking
                // elsewhere.
                brain.setMemory(MemoryModuleType.LOOK_TARGET, new BlockPosTracker(antic.focus()));
                // BLOWN_AWAY_SQR of 6.25 means farther than 2.5 blocks from the bottom center of
                // the stand block.
                if (villager.distanceToSqr(Vec3.atBottomCenterOf(antic.stand())) > BLOWN_AWAY_SQR) {
                    // Blown away: walk back to the stand spot.
                    if (!brain.hasMemoryValue(MemoryModuleType.WALK_TARGET)) {
                        walkTo(villager, antic);
                    }
                } else {
                    brain.eraseMemory(MemoryModuleType.WALK_TARGET);
                    // Jumps only from the ground, about once per 40 ticks.
                    if (villager.onGround() && villager.getRandom().nextInt(40) == 0) {
                        villager.getJumpControl().jump();
                    }
                }
            }
            case STARE_FISH -> {
                brain.setMemory(MemoryModuleType.LOOK_TARGET, new BlockPosTracker(antic.focus()));
                if (villager.distanceToSqr(Vec3.atBottomCenterOf(antic.stand())) > BLOWN_AWAY_SQR) {
                    if (!brain.hasMemoryValue(MemoryModuleType.WALK_TARGET)) {
                        walkTo(villager, antic);
                    }
                } else {
                    brain.eraseMemory(MemoryModuleType.WALK_TARGET);
                }
                if (villager.getRandom().nextInt(200) == 0) {
                    villager.playAmbientSound();
                }
            }
        }
        // nextDouble is in [0, 1), so a chance of 0 never shows particles and 1 shows them every
        // tick.
        if (villager.getRandom().nextDouble() < Config.PARTICLE_CHANCE.get()) {
            // Spawns one or two particles.
            NitwitAi.happyParticles(level, villager, 1 + villager.getRandom().nextInt(2));
        }
    }

    @Override
    protected void stop(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        // Erasing ANTIC removes the start requirement, so the behavior can't restart until a new
        // antic is planned.
        brain.eraseMemory(NitwitsCrankIt.ANTIC.get());
        brain.eraseMemory(MemoryModuleType.WALK_TARGET);
        brain.eraseMemory(MemoryModuleType.LOOK_TARGET);
        putAwayFishingStick(villager);
        // Only resets the activity while antics is still active, so an activity that has already
        // replaced it is left alone.
        if (brain.isActive(NitwitsCrankIt.ANTICS.get())) {
            brain.useDefaultActivity(); // don't leave the nitwit stuck in antics
        }
    }

    private static Antic antic(Villager villager) {
        // Throws if the memory is empty; start and tick rely on the entry requirement and
        // canStillUse having seen it present.
        return villager.getBrain().getMemory(NitwitsCrankIt.ANTIC.get()).orElseThrow();
    }

    private static boolean focusStillThere(ServerLevel level, Antic antic) {
        return switch (antic.kind()) {
            // A belt surf ends once the belt stops moving or is no longer flat.
            case BELT_SURF -> CreateCompat.isMovingFlatBelt(level, antic.focus());
            case FAN_PLAY -> CreateCompat.runningSidewaysFanFacing(level, antic.focus()) != null
                    && CreateCompat.isSafeFanSpot(level, antic.focus(), PlanAntic.FAN_STAND_DISTANCE);
            case STARE_FISH -> NitwitAi.isWater(level, antic.focus());
        };
    }

    private static boolean hasArrived(ServerLevel level, Villager villager, Antic antic) {
        return switch (antic.kind()) {
            // Standing on a belt counts as arrived.
            case BELT_SURF -> CreateCompat.isBelt(level, villager.getOnPos());
            // AT_SPOT_SQR of 1.0 means within one block of the bottom center of the stand block.
            case FAN_PLAY, STARE_FISH ->
                    villager.distanceToSqr(Vec3.atBottomCenterOf(antic.stand())) <= AT_SPOT_SQR;
        };
    }

    private static void walkTo(Villager villager, Antic antic) {
        // For belts the target is the block above the stand with one block of slack; the other
        // kinds must reach the stand block itself.
        WalkTarget walk = antic.kind() == Antic.Kind.BELT_SURF
                ? new WalkTarget(antic.stand().above(), WALK_SPEED, 1)
                : new WalkTarget(antic.stand(), WALK_SPEED, 0);
        villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET, walk);
    }

    private static void takeOutFishingStick(Villager villager) {
        ItemStack stick = new ItemStack(Items.STICK);
        CompoundTag marker = new CompoundTag();
        marker.putBoolean(FISHING_STICK_TAG, true);
        // The custom-data marker is what lets putAwayFishingStick tell this stick from any other
        // held item.
        stick.set(DataComponents.CUSTOM_DATA, CustomData.of(marker));
        villager.setItemSlot(EquipmentSlot.MAINHAND, stick);
        villager.setDropChance(EquipmentSlot.MAINHAND, 0f); // never dropped
    }

    /** Only the marked stick is removed, never another held item. */
    static void putAwayFishingStick(Villager villager) {
        // Package-visible and static so it can be called without this behavior running; getBoolean
        // yields false when the key is absent, so unmarked stacks and empty hands are left
        // untouched.
        ItemStack held = villager.getItemBySlot(EquipmentSlot.MAINHAND);
        CustomData data = held.get(DataComponents.CUSTOM_DATA);
        if (data != null && data.copyTag().getBoolean(FISHING_STICK_TAG)) {
            villager.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }
    }
}
