// Stand-in for Minecraft: a kind of brain memory; the vanilla ones are registered here.
package net.minecraft.world.entity.ai.memory;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.player.Player;

public class MemoryModuleType<U> {
    /**
     * All of these are registered without a codec here. In Minecraft, HOME, JOB_SITE,
     * POTENTIAL_JOB_SITE and MEETING_POINT carry a GlobalPos codec, so they are saved with the
     * mob.
     */
    public static final MemoryModuleType<GlobalPos> HOME = register("home");
    public static final MemoryModuleType<GlobalPos> JOB_SITE = register("job_site");
    public static final MemoryModuleType<GlobalPos> POTENTIAL_JOB_SITE = register("potential_job_site");
    public static final MemoryModuleType<GlobalPos> MEETING_POINT = register("meeting_point");
    public static final MemoryModuleType<NearestVisibleLivingEntities> NEAREST_VISIBLE_LIVING_ENTITIES = register("nearest_visible_living_entities");
    public static final MemoryModuleType<Player> NEAREST_VISIBLE_PLAYER = register("nearest_visible_player");
    public static final MemoryModuleType<WalkTarget> WALK_TARGET = register("walk_target");
    public static final MemoryModuleType<PositionTracker> LOOK_TARGET = register("look_target");
    public static final MemoryModuleType<Long> HEARD_BELL_TIME = register("heard_bell_time");
    private final Optional<Codec<U>> codec;

    public MemoryModuleType(Optional<Codec<U>> codec) {
        this.codec = codec;
    }

    private static <U> MemoryModuleType<U> register(String name) {
        return BuiltInRegistries.MEMORY_MODULE_TYPE.register(ResourceLocation.withDefaultNamespace(name), new MemoryModuleType<>(Optional.empty()));
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.MEMORY_MODULE_TYPE.getKey(this));
    }
}
