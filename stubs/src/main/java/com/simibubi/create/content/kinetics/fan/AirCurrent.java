// Stand-in for Create: a running fan's air current: its reach and what it processes where.
package com.simibubi.create.content.kinetics.fan;

import com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class AirCurrent {
    public final EncasedFanBlockEntity source;
    /** Blocks from the fan's face to where the current ends. */
    public float maxDistance;
    /** The processing in each cell along the current, the fan's neighbour first. */
    private final List<FanProcessingType> cells = new ArrayList<>();

    /** Follows the current from the fan: up to min(20, |speed| / 8) blocks, ending before the first cell whose
     *  collision shape isn't empty (a catalyst, such as a campfire, lets it through). A catalyst's processing
     *  carries on down the current until the next catalyst. */
    public AirCurrent(EncasedFanBlockEntity fan) {
        source = fan;
        Level level = fan.getLevel();
        Direction facing = fan.getBlockState().getValue(BlockStateProperties.FACING);
        maxDistance = Math.min(20, Math.abs(fan.getSpeed()) / 8);
        FanProcessingType type = null;
        for (int i = 1; i <= Math.ceil(maxDistance); i++) {
            BlockPos cell = fan.getBlockPos().relative(facing, i);
            FanProcessingType catalyst = AllFanProcessingTypes.byCatalyst(level, cell);
            if (catalyst == null && !level.getBlockState(cell).getCollisionShape(level, cell).isEmpty()) {
                maxDistance = i - 1;
                break;
            }
            if (catalyst != null) type = catalyst;
            cells.add(type);
        }
    }

    /** The processing at this distance from the fan's face, or null. */
    public FanProcessingType getTypeAt(float distance) {
        if (distance < 0 || distance > maxDistance) return null;
        int cell = Math.max(1, (int) Math.ceil(distance)) - 1;
        return cell < cells.size() ? cells.get(cell) : null;
    }
}
