// Stand-in for Minecraft: the village bell.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class BellBlock extends Block {
    public BellBlock() {
        super(VoxelShape.box(4, 4, 4, 12, 16, 12));
    }

    /** Rings the bell: it sounds, and villagers within 48 blocks hear it. */
    public boolean attemptToRing(@Nullable Entity ringer, Level level, BlockPos pos, @Nullable Direction direction) {
        // Ringer and direction go unused, and villager memory is set at once, with no bell block
        // entity as Minecraft uses.
        if (level.isClientSide()) return false;
        level.playSound(null, pos, SoundEvents.BELL_BLOCK, 2.0f, 1.0f);
        for (Villager villager : level.getEntitiesOfClass(Villager.class, new AABB(pos).inflate(48), Villager::isAlive)) {
            villager.getBrain().setMemory(MemoryModuleType.HEARD_BELL_TIME, level.getGameTime());
        }
        return true;
    }
}
