// Stand-in for Minecraft: the villager, its data and its brain. brainProvider,
// registerBrainGoals and setVillagerData are the mod's mixin targets and keep the vanilla shape: the brain is built
// through Brain.provider(Collection, Collection), and an adult's work is added with addActivityWithConditions.
package net.minecraft.world.entity.npc;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.ai.behavior.GiveGiftToHero;
import net.minecraft.world.entity.ai.behavior.MoveToTargetSink;
import net.minecraft.world.entity.ai.behavior.UpdateActivityFromSchedule;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.entity.schedule.Schedule;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob {
    private static final ImmutableList<MemoryModuleType<?>> MEMORY_TYPES = ImmutableList.of(MemoryModuleType.HOME,
            MemoryModuleType.JOB_SITE, MemoryModuleType.POTENTIAL_JOB_SITE, MemoryModuleType.MEETING_POINT,
            MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES, MemoryModuleType.NEAREST_VISIBLE_PLAYER,
            MemoryModuleType.WALK_TARGET, MemoryModuleType.LOOK_TARGET, MemoryModuleType.HEARD_BELL_TIME);
    private static final ImmutableList<SensorType> SENSOR_TYPES = ImmutableList.of(SensorType.NEAREST_LIVING_ENTITIES);
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1);
    private int villagerXp;
    private int unhappyCounter;
    private Player tradingPlayer;

    public Villager(Level level) {
        super(EntityType.VILLAGER, level, 20, 0.25);
        brain = makeBrain();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Brain<Villager> getBrain() {
        return (Brain<Villager>) brain;
    }

    protected Brain.Provider<Villager> brainProvider() {
        return Brain.provider(MEMORY_TYPES, SENSOR_TYPES);
    }

    protected Brain<Villager> makeBrain() {
        Brain<Villager> made = brainProvider().makeBrain();
        registerBrainGoals(made);
        return made;
    }

    /** Rebuilds the brain's activities, keeping its memories. */
    public void refreshBrain(ServerLevel level) {
        Brain<Villager> old = getBrain();
        old.stopAll(level, this);
        brain = old.copyWithoutBehaviors();
        registerBrainGoals(getBrain());
    }

    /**
     * Registers far fewer behaviours than Minecraft: each activity here only keeps to the
     * schedule, idle and meet add gifts, and there are no panic, raid or hide activities.
     */
    private void registerBrainGoals(Brain<Villager> brain) {
        if (isBaby()) {
            brain.setSchedule(Schedule.VILLAGER_BABY);
            brain.addActivity(Activity.PLAY, scheduled());
        } else {
            brain.setSchedule(Schedule.VILLAGER_DEFAULT);
            brain.addActivityWithConditions(Activity.WORK, scheduled(),
                    ImmutableSet.of(Pair.of(MemoryModuleType.JOB_SITE, MemoryStatus.VALUE_PRESENT)));
        }
        brain.addActivity(Activity.CORE, ImmutableList.of(Pair.of(1, new MoveToTargetSink())));
        brain.addActivityWithConditions(Activity.MEET, free(),
                ImmutableSet.of(Pair.of(MemoryModuleType.MEETING_POINT, MemoryStatus.VALUE_PRESENT)));
        brain.addActivity(Activity.REST, scheduled());
        brain.addActivity(Activity.IDLE, free());
        brain.setCoreActivities(ImmutableSet.of(Activity.CORE));
        brain.setDefaultActivity(Activity.IDLE);
        brain.setActiveActivityIfPossible(Activity.IDLE);
        brain.updateActivityFromSchedule(level().getDayTime(), level().getGameTime());
    }

    /** A scheduled activity's package: it keeps the brain on schedule. */
    private static ImmutableList<Pair<Integer, ? extends BehaviorControl<? super Villager>>> scheduled() {
        return ImmutableList.of(Pair.of(99, UpdateActivityFromSchedule.create()));
    }

    /** Free time (idle, meeting): on schedule, and gifts to a hero nearby. */
    private static ImmutableList<Pair<Integer, ? extends BehaviorControl<? super Villager>>> free() {
        return ImmutableList.of(Pair.of(3, new GiveGiftToHero(100)), Pair.of(99, UpdateActivityFromSchedule.create()));
    }

    @Override
    protected void ageBoundaryReached() {
        if (level() instanceof ServerLevel server) refreshBrain(server);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData data) {
        // Only stores the data; Minecraft also drops the trade offers when the profession changes.
        villagerData = data;
    }

    public int getVillagerXp() { return villagerXp; }
    public void setVillagerXp(int xp) { villagerXp = xp; }
    public int getUnhappyCounter() { return unhappyCounter; }
    public void setUnhappyCounter(int ticks) { unhappyCounter = ticks; }
    public Player getTradingPlayer() { return tradingPlayer; }
    public void setTradingPlayer(Player player) { tradingPlayer = player; }

    /** Frees the point of interest this memory holds, such as a job site, for other villagers. */
    public void releasePoi(MemoryModuleType<GlobalPos> type) {
        if (level() instanceof ServerLevel server) {
            // Releases without Minecraft's checks that the target level exists and that the
            // point's type fits the memory.
            getBrain().getMemory(type).ifPresent(pos -> server.getServer().getLevel(pos.dimension()).getPoiManager().release(pos.pos()));
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Never the trade sound, which Minecraft plays while a player trades.
        return isSleeping() ? null : SoundEvents.VILLAGER_AMBIENT;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        // Only ticks the brain; Minecraft's step also levels up after trades and stops trading for
        // a villager with no profession.
        getBrain().tick(level, this);
    }

    @Override
    public void tick() {
        super.tick();
        // Minecraft's tick also decays gossip here; this stub doesn't.
        if (unhappyCounter > 0) unhappyCounter--;
    }

    @Override
    public String toString() {
        return super.toString() + " (" + (isBaby() ? "baby " : "") + villagerData.getProfession().name() + ")";
    }
}
