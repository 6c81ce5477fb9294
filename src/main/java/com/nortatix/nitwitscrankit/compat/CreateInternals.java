package com.nortatix.nitwitscrankit.compat;

import com.simibubi.create.content.decoration.steamWhistle.WhistleBlock;
import com.simibubi.create.content.decoration.steamWhistle.WhistleBlockEntity;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltSlope;
import com.simibubi.create.content.kinetics.crank.HandCrankBlockEntity;
import com.simibubi.create.content.kinetics.fan.AirCurrent;
import com.simibubi.create.content.kinetics.fan.EncasedFanBlockEntity;
import com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;
import com.simibubi.create.content.kinetics.turntable.TurntableBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

/**
 * Direct accesses to Create's classes - the part of {@link CreateCompat} that must never be loaded when
 * Create isn't installed.
 */
final class CreateInternals {

    /** A crank is only turned again while its current turn has less than this many ticks in use. */
    private static final int CRANK_TURN_TICKS = 10;

    private CreateInternals() {}

    static boolean isHandCrank(BlockEntity be) {
        return be instanceof HandCrankBlockEntity;
    }

    static boolean isSpinningTurntable(BlockEntity be) {
        return be instanceof TurntableBlockEntity tt && tt.getSpeed() != 0f;
    }

    /** Whether the whistle sits on an active boiler that has heat. */
    static boolean isTootableWhistle(BlockEntity be) {
        if (be instanceof WhistleBlockEntity whistle) {
            FluidTankBlockEntity controller = whistle.getTank();
            // Null when the whistle is not attached to a tank.
            return controller != null
                    && controller.boiler.isActive()
                    && (controller.boiler.passiveHeat || controller.boiler.activeHeat > 0);
        }
        return false;
    }

    /** Sets the blowing through the {@code POWERED} blockstate; a neighbour signal keeps it powered. */
    static void setWhistleBlowing(Level level, BlockPos pos, boolean blowing) {
        BlockState state = level.getBlockState(pos);
        // Stopping a Nitwit's blow leaves the whistle powered while a neighbour signal is present.
        boolean powered = blowing || level.hasNeighborSignal(pos);
        // Writes only on change, so repeated calls send no updates.
        if (state.getValue(WhistleBlock.POWERED) != powered) {
            // Flag 2 = notify clients, no neighbour updates.
            level.setBlock(pos, state.setValue(WhistleBlock.POWERED, powered), Block.UPDATE_CLIENTS);
        }
    }

    /** A flat belt that's moving. Sloped belts aren't there for a Nitwit to stroll down. */
    static boolean isMovingFlatBelt(BlockEntity be) {
        return be instanceof BeltBlockEntity belt
                && belt.getBlockState().getValue(BeltBlock.SLOPE) == BeltSlope.HORIZONTAL
                && belt.getSpeed() != 0f;
    }

    /**
     * How many belt segments lie ahead of this one in the direction the belt moves.
     */
    static int beltSegmentsAhead(BlockEntity be) {
        if (be instanceof BeltBlockEntity belt) {
            Direction startToEnd = belt.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
            boolean movingTowardEnd = belt.getMovementFacing() == startToEnd;
            // Example: beltLength 5, index 1. Moving toward the end, 5 - 1 - 1 = 3 segments lie
            // ahead. Moving toward the start, 1 segment lies ahead.
            return movingTowardEnd ? belt.beltLength - 1 - belt.index : belt.index;
        }
        return 0;
    }

    /** Every cell this belt carries its content across, in riding order. */
    static List<BlockPos> beltRideCells(BlockEntity be) {
        List<BlockPos> cells = new ArrayList<>();
        if (be instanceof BeltBlockEntity belt) {
            Direction moving = belt.getMovementFacing();
            int ahead = beltSegmentsAhead(be);
            // Gives ahead + 2 cells: this cell, the segments ahead, and the exit cell. For
            // example, ahead 3 gives 5 cells.
            for (int i = 0; i <= ahead + 1; i++) {
                // Includes the cell just past the belt's end, where a rider comes off.
                cells.add(be.getBlockPos().relative(moving, i));
            }
        }
        return cells;
    }

    /**
     * The facing of a running encased fan, but only for one that blows sideways. Null for anything else.
     */
    @Nullable
    static Direction runningSidewaysFanFacing(BlockEntity be) {
        if (be instanceof EncasedFanBlockEntity fan && fan.getSpeed() != 0f) {
            Direction facing = fan.getBlockState().getValue(BlockStateProperties.FACING);
            return facing.getAxis().isHorizontal() ? facing : null;
        }
        return null;
    }

    /**
     * Whether the fan's air current reaches at least {@code distance} blocks and does no processing other
     * than splashing anywhere along it.
     */
    static boolean isSafeFanSpot(BlockEntity be, int distance) {
        if (be instanceof EncasedFanBlockEntity fan) {
            AirCurrent current = fan.getAirCurrent();
            // A current that is null or shorter than distance rules the spot out before any
            // sampling.
            if (current == null || current.maxDistance < distance) {
                // No current, or too short.
                return false;
            }
            // Samples every half block, ends included. For example, maxDistance 4 gives 9 samples.
            for (float f = 0; f <= current.maxDistance; f += 0.5f) {
                FanProcessingType type = current.getTypeAt(f);
                // One stretch of processing other than splashing is enough to count against it.
                if (type != null && type != AllFanProcessingTypes.SPLASHING)
                    return false;
            }
            return true;
        }
        return false;
    }

    /** Turns the crank. With {@code sync} the crank's data is also sent to the clients. */
    static void turnHandCrank(BlockEntity be, boolean backwards, boolean sync) {
        // Skipped while inUse is 10 or more.
        if (be instanceof HandCrankBlockEntity crank && crank.inUse < CRANK_TURN_TICKS) {
            // While a turn is still in use, the crank keeps its current direction. The requested
            // direction only applies once inUse is 0.
            crank.turn(crank.inUse > 0 ? crank.backwards : backwards);
            if (sync)
                crank.sendData();
        }
    }
}
