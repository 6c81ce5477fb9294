// Stand-in for Create: the turntable's block entity; turns whoever stands on it.
package com.simibubi.create.content.kinetics.turntable;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class TurntableBlockEntity extends KineticBlockEntity {
    public TurntableBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public void tick() {
        if (speed == 0) return;
        BlockPos above = worldPosition.above();
        float degrees = speed * 0.3f; // rpm: 360 degrees a minute per rpm, 20 ticks a second
        for (Entity e : level.getEntitiesOfClass(Entity.class, new AABB(above), e -> !e.isPassenger() && e.blockPosition().equals(above))) {
            e.setYRot((e.getYRot() + degrees) % 360);
            e.setYHeadRot((e.getYHeadRot() + degrees) % 360);
        }
    }
}
