// Stand-in for Minecraft: a 16x16 column of blocks and their block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    /** The placed state, or null where nothing was placed (air). */
    public BlockState getPlaced(BlockPos pos) {
        return blocks.get(pos);
    }

    public void setPlaced(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }
}
