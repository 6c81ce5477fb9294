// Stand-in for Create: the hand crank's block entity; counts and logs turns and syncs.
package com.simibubi.create.content.kinetics.crank;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class HandCrankBlockEntity extends KineticBlockEntity {
    /** Ticks left of the current turn. */
    public int inUse;
    public boolean backwards;
    /** Turns started, those of them backwards, and data syncs sent. */
    public int turns, backwardsTurns, syncs;

    public HandCrankBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void turn(boolean back) {
        inUse = 10;
        backwards = back;
        speed = back ? -32 : 32;
        turns++;
        if (back) backwardsTurns++;
        level.log(this + " turns " + (back ? "backwards" : "forwards"));
    }

    public void sendData() {
        syncs++;
        level.log(this + " sends its data");
    }

    @Override
    public void tick() {
        if (inUse > 0 && --inUse == 0) speed = 0;
    }

    @Override
    public String toString() {
        return getBlockState().getBlock() + " at " + worldPosition;
    }
}
