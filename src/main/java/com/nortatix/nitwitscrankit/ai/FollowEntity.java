/*
 * Makes a nitwit follow the player or iron golem held in the FOLLOW_TARGET memory, and only starts
 * while that memory has a value. canStillUse ends the run when the FOLLOW activity is no longer
 * active, when a golem is chasing him, or when isStillWorthFollowing fails. tick keeps him looking
 * at the target and walking to it beyond 2.5 blocks. start may set a tick at which a followed
 * golem starts a chase through GolemChase, and that chase in turn ends this run through
 * canStillUse. stop erases the follow, walk and look memories and leaves FOLLOW.
 */
package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.Config;
import com.nortatix.nitwitscrankit.NitwitsCrankIt;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

public class FollowEntity extends Behavior<Villager> {

    private static final float HERO_SPEED = 0.6f;
    private static final float GOLEM_SPEED = 0.5f;
    private static final int KEEP_DISTANCE = 2;
    private static final double LOSE_HERO_DISTANCE = 16;
    private static final double LOSE_GOLEM_DISTANCE = 24;
    private static final int MIN_CHASE_OFF_DELAY = 60;
    private static final int EXTRA_CHASE_OFF_DELAY = 140;

    /**
     * A value of -1 means no chase-off is pending.
     */
    private long chaseOffAt = -1;

    public FollowEntity() {
        // 24000 caps how many ticks one run lasts.
        super(Map.of(
                NitwitsCrankIt.FOLLOW_TARGET.get(), MemoryStatus.VALUE_PRESENT,
                MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.LOOK_TARGET, MemoryStatus.REGISTERED), 24000);
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        // following a golem may, by chance, end with the golem chasing him off after a short delay
        chaseOffAt = -1;
        boolean followingGolem = villager.getBrain().getMemory(NitwitsCrankIt.FOLLOW_TARGET.get())
                .filter(target -> target.kind() == FollowTarget.Kind.IRON_GOLEM)
                .isPresent();
        // With a chance of 0.1, about one golem run in ten gets a chase-off 60 to 199 ticks after
        // start.
        if (followingGolem && villager.getRandom().nextDouble() < Config.GOLEM_CHASE_OFF_CHANCE.get()) {
            chaseOffAt = gameTime + MIN_CHASE_OFF_DELAY + villager.getRandom().nextInt(EXTRA_CHASE_OFF_DELAY);
        }
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        return brain.isActive(NitwitsCrankIt.FOLLOW.get())
                && GolemChase.chaserOf(villager) == null // being chased always wins
                && brain.getMemory(NitwitsCrankIt.FOLLOW_TARGET.get())
                        .map(target -> isStillWorthFollowing(villager, target, gameTime))
                        .orElse(false);
    }

    private static boolean isStillWorthFollowing(Villager villager, FollowTarget target, long gameTime) {
        LivingEntity entity = target.entity();
        // A dead or removed target, or one in another level, ends following of either kind.
        if (!entity.isAlive() || entity.isRemoved() || entity.level() != villager.level()) {
            return false;
        }
        return switch (target.kind()) {
            // A hero is followed until the expiry time, while PlanFollow still treats the player
            // as a hero, the villager is awake, the player is within 16 blocks and the villager
            // stays near a village.
            case HERO -> Config.HERO_FOLLOWING_ENABLED.get()
                    && gameTime < target.until()
                    && entity instanceof Player player
                    && PlanFollow.isHero(player)
                    && NitwitAi.isAwake(villager)
                    && entity.closerThan(villager, LOSE_HERO_DISTANCE)
                    && NitwitAi.isNearVillage(villager, Config.HERO_FOLLOWING_MAX_DISTANCE.get());
            // A golem is followed only during play time and within a wider leash of 24 blocks.
            case IRON_GOLEM -> Config.GOLEM_FOLLOWING_ENABLED.get()
                    && gameTime < target.until()
                    && NitwitAi.isPlayTime(villager)
                    && entity.closerThan(villager, LOSE_GOLEM_DISTANCE);
        };
    }

    @Override
    protected void tick(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        // canStillUse returns false when this memory is empty, so the value should be present
        // whenever tick runs.
        FollowTarget target = brain.getMemory(NitwitsCrankIt.FOLLOW_TARGET.get()).orElseThrow();
        LivingEntity entity = target.entity();

        brain.setMemory(MemoryModuleType.LOOK_TARGET, new EntityTracker(entity, true));
        // 6.25 is 2.5 squared; the walk target stops him 2 blocks from the entity, so the extra
        // half block keeps him from restarting the walk at every small step.
        if (villager.distanceToSqr(entity) > 6.25) {
            // The walk target is set only when it does not already track this entity, so his path
            // is not restarted every tick.
            boolean alreadyHeadingThere = brain.getMemory(MemoryModuleType.WALK_TARGET)
                    .filter(walk -> walk.getTarget() instanceof EntityTracker tracker && tracker.getEntity() == entity)
                    .isPresent();
            if (!alreadyHeadingThere) {
                float speed = target.kind() == FollowTarget.Kind.HERO ? HERO_SPEED : GOLEM_SPEED;
                brain.setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(entity, speed, KEEP_DISTANCE));
            }
        }

        // Resetting chaseOffAt first makes the chase-off fire at most once per run, and only for a
        // golem target.
        if (chaseOffAt >= 0 && gameTime >= chaseOffAt && entity instanceof IronGolem golem) {
            // the golem starts chasing him and he shouts "no"
            chaseOffAt = -1;
            GolemChase.startChase(level, golem, villager);
            villager.playSound(SoundEvents.VILLAGER_NO, 1.0f, 1.0f);
        }
    }

    @Override
    protected void stop(ServerLevel level, Villager villager, long gameTime) {
        Brain<Villager> brain = villager.getBrain();
        brain.eraseMemory(NitwitsCrankIt.FOLLOW_TARGET.get());
        brain.eraseMemory(MemoryModuleType.WALK_TARGET);
        brain.eraseMemory(MemoryModuleType.LOOK_TARGET);
        // FOLLOW is left only if it is still the active activity, so another activity that has
        // taken over is not replaced.
        if (brain.isActive(NitwitsCrankIt.FOLLOW.get())) {
            brain.useDefaultActivity();
        }
    }
}
