// Stand-in for Create: the steam whistle; sounds when powered on a heated, working boiler.
package com.simibubi.create.content.decoration.steamWhistle;

import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WhistleBlock extends Block {
    public static final Property<Boolean> POWERED = BlockStateProperties.POWERED;
    public static final SoundEvent WHISTLE = SoundEvent.of("create:whistle");

    public WhistleBlock() {
        super(VoxelShape.box(5, 0, 5, 11, 10, 11), POWERED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WhistleBlockEntity(pos, state);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old) {
        // Sounds once, when a placement turns POWERED on. Create's whistle keeps sounding from its
        // block entity for as long as it stays powered on an active boiler.
        if (!state.getValue(POWERED) || old.is(this) && old.getValue(POWERED)) return;
        FluidTankBlockEntity tank = level.getBlockEntity(pos) instanceof WhistleBlockEntity whistle ? whistle.getTank() : null;
        if (tank != null && tank.boiler.isActive() && (tank.boiler.passiveHeat || tank.boiler.activeHeat > 0))
            level.playSound(null, pos, WHISTLE, 1, 1);
    }
}
