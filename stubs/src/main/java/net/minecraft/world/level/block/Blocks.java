// Stand-in for Minecraft: the vanilla blocks the jobs and their worlds need.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = register("air", new Block(VoxelShape.EMPTY));
    public static final Block STONE = register("stone", new Block(VoxelShape.BLOCK));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(VoxelShape.BLOCK));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(VoxelShape.BLOCK));
    public static final Block OAK_SLAB = register("oak_slab", new Block(VoxelShape.box(0, 0, 0, 16, 8, 16)));
    public static final Block WATER = register("water", liquid(Fluid.WATER));
    public static final Block LAVA = register("lava", liquid(Fluid.LAVA));
    public static final Block BELL = register("bell", new BellBlock());
    public static final Block FIRE = register("fire", new Block(VoxelShape.EMPTY));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(VoxelShape.EMPTY));
    public static final Block CAMPFIRE = register("campfire", new Block(VoxelShape.box(0, 0, 0, 16, 7, 16)));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(VoxelShape.box(0, 0, 0, 16, 7, 16)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(VoxelShape.BLOCK));
    /**
     * This collision box reaches full height, while Minecraft's cactus collision stops one
     * sixteenth short of the top.
     */
    public static final Block CACTUS = register("cactus", new Block(VoxelShape.box(1, 0, 1, 15, 16, 15)));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(VoxelShape.EMPTY));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(VoxelShape.BLOCK) {
        @Override
        public int getSignal(BlockState state) {
            return 15;
        }
    });

    private Blocks() {}

    /**
     * Liquids here are plain blocks with a level property and no flowing or ticking, unlike
     * Minecraft's liquid blocks.
     */
    private static Block liquid(Fluid fluid) {
        return new Block(VoxelShape.EMPTY, BlockStateProperties.LEVEL) {
            @Override
            public Fluid fluid() {
                return fluid;
            }
        };
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
