// Stand-in for Minecraft: what a brain senses each tick.
package net.minecraft.world.entity.ai.sensing;

import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.player.Player;

public record SensorType(BiConsumer<ServerLevel, LivingEntity> sensor) {
    /** Living entities within 16 blocks that the mob can see, nearest first, and the nearest visible player. */
    public static final SensorType NEAREST_LIVING_ENTITIES = new SensorType((level, mob) -> {
        List<LivingEntity> seen = level.getEntitiesOfClass(LivingEntity.class, mob.getBoundingBox().inflate(16),
                        other -> other != mob && other.isAlive() && other.closerThan(mob, 16) && mob.hasLineOfSight(other))
                .stream().sorted(Comparator.comparingDouble(mob::distanceToSqr)).toList();
        mob.getBrain().setMemory(MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES, new NearestVisibleLivingEntities(seen));
        // Also sets the nearest visible player, which Minecraft leaves to its separate player
        // sensor.
        mob.getBrain().setMemory(MemoryModuleType.NEAREST_VISIBLE_PLAYER, seen.stream()
                .filter(e -> e instanceof Player player && !player.isSpectator()).map(Player.class::cast).findFirst().orElse(null));
    });

    public void sense(ServerLevel level, LivingEntity mob) {
        // Senses on each call; Minecraft's sensors rescan only every few ticks.
        sensor.accept(level, mob);
    }
}
