// Stand-in for Minecraft: what a mob sensed around it, nearest first.
package net.minecraft.world.entity.ai.memory;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public record NearestVisibleLivingEntities(List<LivingEntity> entities) {
    public Optional<LivingEntity> findClosest(Predicate<LivingEntity> test) {
        return entities.stream().filter(test).findFirst();
    }
}
