/*
 * Gives each server-side iron golem a goal that makes it walk after a pranking villager until a
 * random deadline passes. onJoinLevel installs at most one ChasePranksterGoal per golem.
 * witnessPrank picks nearby golems that have no target and can see the prankster, and startChase
 * arms each one's goal. It also stores the golem in the prankster's CHASED_BY memory with the same
 * expiry. chaserOf reads that memory back but reports the golem only while its goal still says it
 * is chasing that nitwit.
 */
package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.Config;
import com.nortatix.nitwitscrankit.NitwitsCrankIt;
import com.mojang.logging.LogUtils;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.slf4j.Logger;

/**
 * Iron golems dislike pranksters: a golem that witnesses a prank chases the prankster
 * for a short while before losing interest.
 *
 * <p>Chase state lives in a goal added to each golem on joining a level. The chase ends on a
 * deadline or when the golem picks up a real target.
 */
public final class GolemChase {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final double WITNESS_DISTANCE = 16;
    private static final int MIN_CHASE_TICKS = 100;
    private static final int EXTRA_CHASE_TICKS = 200;
    private static final double CHASE_SPEED = 0.9;
    private static final int GOAL_PRIORITY = 2;

    private GolemChase() {}

    @SubscribeEvent
    public static void onJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        // The goalOf check keeps a golem that fires this event more than once from getting a
        // second chase goal.
        if (event.getEntity() instanceof IronGolem golem && goalOf(golem) == null) {
            golem.goalSelector.addGoal(GOAL_PRIORITY, new ChasePranksterGoal(golem));
        }
    }

    /** Every idle golem that sees the prankster takes chase. */
    static void witnessPrank(ServerLevel level, Villager prankster) {
        if (!Config.GOLEM_CHASE_ENABLED.get()) return;
        // The search box is the prankster's bounding box grown by 16 blocks on every side. Golems
        // that already have a target are left alone.
        for (IronGolem golem : level.getEntitiesOfClass(IronGolem.class,
                prankster.getBoundingBox().inflate(WITNESS_DISTANCE),
                golem -> golem.isAlive()
                        && golem.getTarget() == null
                        && golem.hasLineOfSight(prankster))) {
            startChase(level, golem, prankster);
        }
    }

    static void startChase(ServerLevel level, IronGolem golem, Villager prankster) {
        ChasePranksterGoal goal = goalOf(golem);
        // A golem whose goal was never installed is skipped entirely, so no CHASED_BY memory is
        // written for it.
        if (goal == null) return;
        // nextInt(201) yields 0 to 200, so a chase lasts 100 to 300 ticks. For example, a roll of
        // 50 gives 150 ticks.
        int ticks = MIN_CHASE_TICKS + golem.getRandom().nextInt(EXTRA_CHASE_TICKS + 1);
        // The deadline is stored as absolute game time, so isOn can compare it directly against
        // the level clock.
        goal.chase(prankster, level.getGameTime() + ticks);
        // Remembered so the nitwit can flee from the golem.
        prankster.getBrain().setMemoryWithExpiry(NitwitsCrankIt.CHASED_BY.get(), golem, ticks);
        LOGGER.debug("Iron golem chasing nitwit for {} ticks", ticks);
    }

    /** The golem currently hunting this nitwit, for the flee behavior to notice. */
    static IronGolem chaserOf(Villager nitwit) {
        // The memory alone is not trusted. The golem must be alive and its goal must still hold
        // this nitwit, so a chase that ended early stops counting even before the memory expires.
        return nitwit.getBrain().getMemory(NitwitsCrankIt.CHASED_BY.get())
                .filter(golem -> {
                    ChasePranksterGoal goal = goalOf(golem);
                    return golem.isAlive()
                            && goal != null
                            && goal.isChasing(nitwit);
                })
                .orElse(null);
    }

    /**
     * Scans the golem's goal list and returns the first chase goal found, or null.
     */
    private static ChasePranksterGoal goalOf(IronGolem golem) {
        for (WrappedGoal wrapped : golem.goalSelector.getAvailableGoals()) {
            if (wrapped.getGoal() instanceof ChasePranksterGoal goal) return goal;
        }
        return null;
    }

    private static final class ChasePranksterGoal extends Goal {
        private final IronGolem golem;
        private Villager prankster;
        /**
         * The game time at which the chase ends. It has ended once this value is less than or
         * equal to the current time.
         */
        private long until;

        ChasePranksterGoal(IronGolem golem) {
            this.golem = golem;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        void chase(Villager prankster, long until) {
            this.prankster = prankster;
            this.until = until;
        }

        boolean isChasing(Villager nitwit) {
            return prankster == nitwit && isOn();
        }

        /**
         * Clears prankster as a side effect when any end condition holds, so later checks return
         * false at once until chase() arms the goal again. A golem acquiring a real target ends
         * the chase on the next check.
         */
        private boolean isOn() {
            if (prankster == null) return false;
            if (until <= golem.level().getGameTime()
                    || !prankster.isAlive()
                    || prankster.level() != golem.level()
                    || golem.getTarget() != null) {
                prankster = null;
                return false;
            }
            return true;
        }

        @Override
        public boolean canUse() {
            return isOn();
        }

        @Override
        public boolean canContinueToUse() {
            return isOn();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Ticking every tick keeps the look direction updated continuously, while re-pathing
            // is throttled inside tick.
            return true;
        }

        @Override
        public void tick() {
            golem.getLookControl().setLookAt(prankster, 30, 30);
            // A new path toward the prankster is requested only on every tenth golem tick, for
            // example on ticks 0, 10 and 20.
            if (golem.tickCount % 10 == 0) {
                golem.getNavigation().moveTo(prankster, CHASE_SPEED);
            }
        }

        @Override
        public void stop() {
            // Halting navigation stops the golem from finishing its last path toward the prankster
            // after the chase ends.
            golem.getNavigation().stop();
        }
    }
}
