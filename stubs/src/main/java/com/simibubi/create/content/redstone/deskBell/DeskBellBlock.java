// Stand-in for Create: the desk bell; rings when used.
package com.simibubi.create.content.redstone.deskBell;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DeskBellBlock extends Block {
    public static final SoundEvent RING = SoundEvent.of("create:desk_bell_use");
    /** Rings of every desk bell so far. */
    public int rings;

    public DeskBellBlock() {
        super(VoxelShape.box(4, 0, 4, 12, 5, 12));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntity(pos, state);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only counts the ring and plays the sound; Create's desk bell also gives off a short
        // redstone pulse when rung.
        rings++;
        level.playSound(null, pos, RING, 1, 1);
        return InteractionResult.SUCCESS;
    }
}
