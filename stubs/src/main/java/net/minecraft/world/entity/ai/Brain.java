// Stand-in for Minecraft: a mob's memories, sensors, activities and behaviours.
package net.minecraft.world.entity.ai;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.ai.memory.ExpirableValue;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.entity.schedule.Schedule;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Optional<? extends ExpirableValue<?>>> memories = new LinkedHashMap<>();
    private final List<SensorType> sensors;
    private final Map<Integer, Map<Activity, Set<BehaviorControl<? super E>>>> availableBehaviorsByPriority = new TreeMap<>();
    private final Map<Activity, Set<Pair<MemoryModuleType<?>, MemoryStatus>>> activityRequirements = new HashMap<>();
    private Schedule schedule = Schedule.EMPTY;
    private Set<Activity> coreActivities = new HashSet<>();
    private final Set<Activity> activeActivities = new HashSet<>();
    private Activity defaultActivity = Activity.IDLE;
    private long lastScheduleUpdate = -9999L;

    public Brain(Collection<? extends MemoryModuleType<?>> memoryTypes, Collection<? extends SensorType> sensors) {
        for (MemoryModuleType<?> type : memoryTypes) memories.put(type, Optional.empty());
        this.sensors = List.copyOf(sensors);
    }

    public static <E extends LivingEntity> Provider<E> provider(Collection<? extends MemoryModuleType<?>> memoryTypes,
            Collection<? extends SensorType> sensorTypes) {
        return new Provider<>(memoryTypes, sensorTypes);
    }

    /** Whether the memory is registered and matches the status. */
    public boolean checkMemory(MemoryModuleType<?> type, MemoryStatus status) {
        Optional<? extends ExpirableValue<?>> value = memories.get(type);
        return value != null && (status == MemoryStatus.REGISTERED
                || status == MemoryStatus.VALUE_PRESENT && value.isPresent()
                || status == MemoryStatus.VALUE_ABSENT && value.isEmpty());
    }

    public boolean hasMemoryValue(MemoryModuleType<?> type) {
        return checkMemory(type, MemoryStatus.VALUE_PRESENT);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        Optional<? extends ExpirableValue<?>> value = memories.get(type);
        if (value == null) throw new IllegalStateException("Unregistered memory fetched: " + type);
        return value.map(v -> (U) v.getValue());
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        setMemoryInternal(type, Optional.ofNullable(value).map(v -> new ExpirableValue<>(v, Long.MAX_VALUE)));
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticks) {
        setMemoryInternal(type, Optional.of(new ExpirableValue<>(value, ticks)));
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) {
        setMemoryInternal(type, Optional.empty());
    }

    private void setMemoryInternal(MemoryModuleType<?> type, Optional<? extends ExpirableValue<?>> value) {
        if (!memories.containsKey(type)) return;
        boolean emptyCollection = value.isPresent() && value.get().getValue() instanceof Collection<?> c && c.isEmpty();
        memories.put(type, emptyCollection ? Optional.empty() : value);
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public void setCoreActivities(Set<Activity> activities) {
        coreActivities = activities;
    }

    public void setDefaultActivity(Activity activity) {
        defaultActivity = activity;
    }

    public boolean isActive(Activity activity) {
        return activeActivities.contains(activity);
    }

    public void useDefaultActivity() {
        setActiveActivity(defaultActivity);
    }

    /** Switches to the activity when its required memories hold, else to the default activity. */
    public void setActiveActivityIfPossible(Activity activity) {
        setActiveActivity(activityRequirementsAreMet(activity) ? activity : defaultActivity);
    }

    private void setActiveActivity(Activity activity) {
        if (!activeActivities.contains(activity)) {
            activeActivities.clear();
            activeActivities.addAll(coreActivities);
            activeActivities.add(activity);
        }
    }

    private boolean activityRequirementsAreMet(Activity activity) {
        Set<Pair<MemoryModuleType<?>, MemoryStatus>> requirements = activityRequirements.get(activity);
        return requirements != null && requirements.stream().allMatch(r -> checkMemory(r.getFirst(), r.getSecond()));
    }

    /** Checked at most once a second: switches to the schedule's activity for the time of day, if it can. */
    public void updateActivityFromSchedule(long dayTime, long gameTime) {
        if (gameTime - lastScheduleUpdate > 20L) {
            lastScheduleUpdate = gameTime;
            Activity activity = schedule.getActivityAt((int) (dayTime % 24000L));
            if (!activeActivities.contains(activity)) setActiveActivityIfPossible(activity);
        }
    }

    public void addActivity(Activity activity, ImmutableList<? extends Pair<Integer, ? extends BehaviorControl<? super E>>> behaviors) {
        addActivityWithConditions(activity, behaviors, ImmutableSet.of());
    }

    public void addActivityWithConditions(Activity activity,
            ImmutableList<? extends Pair<Integer, ? extends BehaviorControl<? super E>>> behaviors,
            Set<Pair<MemoryModuleType<?>, MemoryStatus>> conditions) {
        activityRequirements.put(activity, conditions);
        for (Pair<Integer, ? extends BehaviorControl<? super E>> pair : behaviors) {
            availableBehaviorsByPriority.computeIfAbsent(pair.getFirst(), p -> new LinkedHashMap<>())
                    .computeIfAbsent(activity, a -> new java.util.LinkedHashSet<>()).add(pair.getSecond());
        }
    }

    /** The behaviours of an activity, by priority. */
    public List<BehaviorControl<? super E>> getBehaviors(Activity activity) {
        List<BehaviorControl<? super E>> all = new ArrayList<>();
        availableBehaviorsByPriority.values().forEach(m -> all.addAll(m.getOrDefault(activity, Set.of())));
        return all;
    }

    public Set<Pair<MemoryModuleType<?>, MemoryStatus>> getRequirements(Activity activity) {
        return activityRequirements.get(activity);
    }

    public Set<MemoryModuleType<?>> getMemoryTypes() {
        return memories.keySet();
    }

    public List<BehaviorControl<? super E>> getRunningBehaviors() {
        List<BehaviorControl<? super E>> running = new ArrayList<>();
        for (Map<Activity, Set<BehaviorControl<? super E>>> byActivity : availableBehaviorsByPriority.values())
            for (Set<BehaviorControl<? super E>> set : byActivity.values())
                for (BehaviorControl<? super E> b : set) if (b.getStatus() == Behavior.Status.RUNNING) running.add(b);
        return running;
    }

    /** Lapses memories, senses, starts what may start in the active activities, then ticks or stops what runs. */
    @SuppressWarnings("unchecked")
    public void tick(ServerLevel level, E entity) {
        for (Map.Entry<MemoryModuleType<?>, Optional<? extends ExpirableValue<?>>> entry : memories.entrySet()) {
            entry.getValue().ifPresent(ExpirableValue::tick);
            if (entry.getValue().filter(ExpirableValue::hasExpired).isPresent()) entry.setValue(Optional.empty());
        }
        // In this stub each sensor senses on every tick. In Minecraft each sensor scans only once
        // every so many ticks, 20 by default.
        for (SensorType sensor : sensors) sensor.sense(level, entity);
        long time = level.getGameTime();
        for (Map<Activity, Set<BehaviorControl<? super E>>> byActivity : availableBehaviorsByPriority.values())
            for (Map.Entry<Activity, Set<BehaviorControl<? super E>>> entry : byActivity.entrySet())
                if (activeActivities.contains(entry.getKey()))
                    for (BehaviorControl<? super E> b : entry.getValue())
                        if (b.getStatus() == Behavior.Status.STOPPED) ((BehaviorControl<E>) b).tryStart(level, entity, time);
        for (BehaviorControl<? super E> b : getRunningBehaviors()) ((BehaviorControl<E>) b).tickOrStop(level, entity, time);
    }

    @SuppressWarnings("unchecked")
    public void stopAll(ServerLevel level, E entity) {
        for (BehaviorControl<? super E> b : getRunningBehaviors()) ((BehaviorControl<E>) b).doStop(level, entity, level.getGameTime());
    }

    /** A new brain with the same memory types, sensors and memories, but no activities or behaviours. */
    public Brain<E> copyWithoutBehaviors() {
        Brain<E> copy = new Brain<>(memories.keySet(), sensors);
        copy.memories.putAll(memories);
        return copy;
    }

    public static final class Provider<E extends LivingEntity> {
        private final Collection<? extends MemoryModuleType<?>> memoryTypes;
        private final Collection<? extends SensorType> sensorTypes;

        Provider(Collection<? extends MemoryModuleType<?>> memoryTypes, Collection<? extends SensorType> sensorTypes) {
            this.memoryTypes = memoryTypes;
            this.sensorTypes = sensorTypes;
        }

        /**
         * This stub's makeBrain takes no saved data. Minecraft's makeBrain decodes the stored
         * memories from a Dynamic argument.
         */
        public Brain<E> makeBrain() {
            return new Brain<>(memoryTypes, sensorTypes);
        }
    }
}
