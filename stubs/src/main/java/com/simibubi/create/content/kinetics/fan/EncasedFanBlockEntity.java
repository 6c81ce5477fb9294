// Stand-in for Create: the encased fan's block entity; blows entities along its current.
package com.simibubi.create.content.kinetics.fan;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

public class EncasedFanBlockEntity extends KineticBlockEntity {
    public EncasedFanBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** The current as the world is now; null while the fan stands still. */
    public AirCurrent getAirCurrent() {
        return speed == 0 ? null : new AirCurrent(this);
    }

    @Override
    public void tick() {
        AirCurrent current = getAirCurrent();
        if (current == null || current.maxDistance <= 0) return;
        Direction f = getBlockState().getValue(BlockStateProperties.FACING);
        double d = current.maxDistance, strength = 0.04 * Math.abs(speed) / 64;
        AABB a = new AABB(worldPosition), b = a.move(f.getStepX() * d, f.getStepY() * d, f.getStepZ() * d);
        AABB swept = new AABB(Math.min(a.minX, b.minX), Math.min(a.minY, b.minY), Math.min(a.minZ, b.minZ),
                Math.max(a.maxX, b.maxX), Math.max(a.maxY, b.maxY), Math.max(a.maxZ, b.maxZ));
        // Only living entities are pushed here, with the same strength along the whole current.
        // Create's air current also moves items and other entities and processes them.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, swept, e -> !e.isSpectator() && !e.isPassenger()))
            e.push(f.getStepX() * strength, f.getStepY() * strength, f.getStepZ() * strength);
    }
}
