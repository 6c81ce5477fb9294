// Stand-in for Create: a belt segment's block entity; carries who stands on it.
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

public class BeltBlockEntity extends KineticBlockEntity {
    /** The game time each rider was last carried, so no one rides two segments in one tick. */
    private static final Map<Entity, Long> CARRIED = new WeakHashMap<>();
    /** Segments in the whole belt, and this one's place from its start (0). */
    public int beltLength = 1, index;

    public BeltBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public Direction getMovementFacing() {
        Direction facing = getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
        return speed < 0 ? facing.getOpposite() : facing;
    }

    @Override
    public void tick() {
        BeltSlope slope = getBlockState().getValue(BeltBlock.SLOPE);
        if (speed == 0 || slope == BeltSlope.VERTICAL || slope == BeltSlope.SIDEWAYS) return;
        Direction moving = getMovementFacing();
        double pace = Math.abs(speed) / 256;
        long now = level.getGameTime();
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(worldPosition).inflate(0.5),
                e -> !e.isPassenger() && e.getOnPos().equals(worldPosition))) {
            Long last = CARRIED.put(e, now);
            if (last == null || last != now) e.walk(moving.getStepX() * pace, moving.getStepZ() * pace);
        }
    }
}
