package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.Config;
import com.nortatix.nitwitscrankit.NitwitMischiefTrigger;
import com.nortatix.nitwitscrankit.NitwitsCrankIt;

import java.util.Map;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.schedule.Activity;

/**
 * Behavior that lets a nitwit follow a Hero of the Village player or an iron golem for a while.
 * At most one check per villager per {@value #CHECK_INTERVAL} ticks (randomly phased). Hero
 * following takes precedence over golem following and has a configurable cooldown afterwards.
 */
public class PlanFollow extends Behavior<Villager> {
    /**
     * One check every 10 seconds per villager, phased like PlanAntic.
     */
    private static final int CHECK_INTERVAL = 200;
    /** Range within which a hero is noticed. */
    private static final double NOTICE_HERO_DISTANCE = 10.0;
    /** Range within which a visible iron golem is noticed. */
    private static final double NOTICE_GOLEM_DISTANCE = 16.0;
    /**
     * A follow lasts 400 to 1199 ticks: 400 plus nextInt(800).
     */
    private static final int MIN_FOLLOW_TICKS = 400;
    private static final int EXTRA_FOLLOW_TICKS = 800;

    private long nextCheck = -1;
    /**
     * Starts at 0, so a hero can be followed on the first check; it is only held in this instance.
     */
    private long nextHeroFollowAllowed;

    public PlanFollow() {
        // The visible-entities memory must be registered but may be empty; findGolem copes with it
        // being absent.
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
        // Rescheduled before any early return, as in PlanAntic.
        nextCheck = gameTime + CHECK_INTERVAL;
        if (!NitwitAi.isNitwit(villager) || !NitwitAi.isAwake(villager)) return;
        Brain<Villager> brain = villager.getBrain();
        Optional<FollowTarget> current = brain.getMemory(NitwitsCrankIt.FOLLOW_TARGET.get());
        // already following a hero: keep at it
        if (current.isPresent() && current.get().kind() == FollowTarget.Kind.HERO) return;
        // only when free to play, working, or already following something
        boolean interruptible = NitwitAi.isFreeToPlay(villager) || brain.isActive(Activity.WORK)
                || brain.isActive(NitwitsCrankIt.FOLLOW.get());
        if (!interruptible) return;
        // a hero takes precedence, even over a golem already being followed
        if (Config.HERO_FOLLOWING_ENABLED.get() && gameTime >= nextHeroFollowAllowed
                && NitwitAi.isNearVillage(villager, Config.HERO_FOLLOWING_MAX_DISTANCE.get())
                && villager.getRandom().nextDouble() < Config.HERO_FOLLOWING_CHANCE.get()) {
            Player hero = findHero(level, villager);
            if (hero != null) {
                long until = gameTime + MIN_FOLLOW_TICKS + villager.getRandom().nextInt(EXTRA_FOLLOW_TICKS);
                // The cooldown runs from the planned end, not the start; until 2000 plus a
                // cooldown of 6000 allows the next hero at 8000. A failed roll or no hero found
                // sets no cooldown.
                nextHeroFollowAllowed = until + Config.HERO_FOLLOWING_COOLDOWN_TICKS.get();
                startFollowing(brain, new FollowTarget(hero, FollowTarget.Kind.HERO, until));
                // The advancement is awarded only to server-side players.
                if (hero instanceof ServerPlayer player) NitwitMischiefTrigger.award(player, NitwitMischiefTrigger.HERO_FOLLOW);
                return;
            }
        }
        // already following a golem
        if (current.isPresent()) return;
        // Golem following is stricter than hero following: working doesn't qualify, a passenger
        // can't, and there is no cooldown.
        if (Config.GOLEM_FOLLOWING_ENABLED.get() && NitwitAi.isPlayTime(villager)
                && NitwitAi.isFreeToPlay(villager) && !villager.isPassenger()
                && villager.getRandom().nextDouble() < Config.GOLEM_FOLLOWING_CHANCE.get()) {
            IronGolem golem = findGolem(villager);
            if (golem != null) {
                long until = gameTime + MIN_FOLLOW_TICKS + villager.getRandom().nextInt(EXTRA_FOLLOW_TICKS);
                startFollowing(brain, new FollowTarget(golem, FollowTarget.Kind.IRON_GOLEM, until));
            }
        }
    }

    /** A living, visible, non-spectator player with the Hero of the Village effect. */
    static boolean isHero(Player player) {
        // An invisible hero is never noticed.
        return player.isAlive() && !player.isSpectator() && !player.isInvisible()
                && player.hasEffect(MobEffects.HERO_OF_THE_VILLAGE);
    }

    private static Player findHero(ServerLevel level, Villager villager) {
        return level.getNearestPlayer(villager.getX(), villager.getY(), villager.getZ(), NOTICE_HERO_DISTANCE,
                entity -> entity instanceof Player player && isHero(player));
    }

    private static IronGolem findGolem(Villager villager) {
        // Returns null when the memory is absent; the 16-block range applies on top of visibility.
        return villager.getBrain().getMemory(MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES)
                .flatMap(visible -> visible.findClosest(entity ->
                        entity instanceof IronGolem && entity.closerThan(villager, NOTICE_GOLEM_DISTANCE)))
                .map(IronGolem.class::cast)
                .orElse(null);
    }

    private static void startFollowing(Brain<Villager> brain, FollowTarget followTarget) {
        brain.setMemory(NitwitsCrankIt.FOLLOW_TARGET.get(), followTarget);
        brain.setActiveActivityIfPossible(NitwitsCrankIt.FOLLOW.get());
    }
}
