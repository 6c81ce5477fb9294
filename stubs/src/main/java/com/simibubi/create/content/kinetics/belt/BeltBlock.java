// Stand-in for Create: a belt segment, half a block high, facing from its start to its end.
package com.simibubi.create.content.kinetics.belt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BeltBlock extends Block {
    public static final Property<BeltSlope> SLOPE = new Property<>("slope", BeltSlope.HORIZONTAL);

    public BeltBlock() {
        // Only facing and slope here; Create's belt block also has part and casing properties.
        super(VoxelShape.box(0, 0, 0, 16, 8, 16), BlockStateProperties.HORIZONTAL_FACING, SLOPE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BeltBlockEntity(pos, state);
    }
}
