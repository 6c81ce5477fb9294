// Stand-in for Create: a fluid tank's block entity, with its boiler.
package com.simibubi.create.content.fluids.tank;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FluidTankBlockEntity extends BlockEntity {
    public BoilerData boiler = new BoilerData();

    public FluidTankBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** The tank that holds the boiler; a single tank is its own. */
    public FluidTankBlockEntity getControllerBE() {
        return this;
    }
}
