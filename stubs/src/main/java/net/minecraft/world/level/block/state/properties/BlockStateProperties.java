// Stand-in for Minecraft: shared block state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final Property<Direction> FACING = new Property<>("facing", Direction.NORTH);
    public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing", Direction.NORTH);
    public static final Property<Boolean> POWERED = new Property<>("powered", false);
    /** 0 is a source; 1 to 7 are flowing liquid, weaker as it grows. */
    public static final Property<Integer> LEVEL = new Property<>("level", 0);

    private BlockStateProperties() {}
}
