// Stand-in for Create: the steam whistle's block entity; finds the tank it sits on.
package com.simibubi.create.content.decoration.steamWhistle;

import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WhistleBlockEntity extends BlockEntity {
    public WhistleBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** The controller of the tank below, or null when the whistle isn't on a tank. */
    public FluidTankBlockEntity getTank() {
        return level.getBlockEntity(worldPosition.below()) instanceof FluidTankBlockEntity tank ? tank.getControllerBE() : null;
    }
}
