// Stand-in for Create: the blocks, registered under create: ids, for worlds to place.
package com.simibubi.create;

import com.simibubi.create.content.decoration.steamWhistle.WhistleBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity;
import com.simibubi.create.content.kinetics.fan.EncasedFanBlockEntity;
import com.simibubi.create.content.kinetics.turntable.TurntableBlockEntity;
import com.simibubi.create.content.redstone.deskBell.DeskBellBlock;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AllBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, Create.ID);
    /**
     * Entries here are NeoForge DeferredHolders of plain blocks that create their block entity
     * directly. Create's AllBlocks holds Registrate BlockEntry objects of its own block classes,
     * such as HandCrankBlock, and registers block entity types separately.
     */
    public static final DeferredHolder<Block, Block> HAND_CRANK = withEntity("hand_crank", VoxelShape.box(2, 0, 2, 14, 6, 14), HandCrankBlockEntity::new);
    public static final DeferredHolder<Block, Block> TURNTABLE = withEntity("turntable", VoxelShape.BLOCK, TurntableBlockEntity::new);
    public static final DeferredHolder<Block, BeltBlock> BELT = BLOCKS.register("belt", BeltBlock::new);
    public static final DeferredHolder<Block, Block> ENCASED_FAN = withEntity("encased_fan", VoxelShape.BLOCK, EncasedFanBlockEntity::new, BlockStateProperties.FACING);
    public static final DeferredHolder<Block, WhistleBlock> STEAM_WHISTLE = BLOCKS.register("steam_whistle", WhistleBlock::new);
    public static final DeferredHolder<Block, Block> FLUID_TANK = withEntity("fluid_tank", VoxelShape.BLOCK, FluidTankBlockEntity::new);
    public static final DeferredHolder<Block, DeskBellBlock> DESK_BELL = BLOCKS.register("desk_bell", DeskBellBlock::new);

    private AllBlocks() {}

    /** A block whose only behaviour is its block entity. */
    private static DeferredHolder<Block, Block> withEntity(String id, VoxelShape shape, BiFunction<BlockPos, BlockState, BlockEntity> entity, Property<?>... properties) {
        return BLOCKS.register(id, () -> new Block(shape, properties) {
            @Override
            public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
                return entity.apply(pos, state);
            }
        });
    }
}
