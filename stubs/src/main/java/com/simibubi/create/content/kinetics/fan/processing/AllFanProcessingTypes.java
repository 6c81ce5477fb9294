// Stand-in for Create: the processing types, and which blocks or liquids give them.
package com.simibubi.create.content.kinetics.fan.processing;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

public final class AllFanProcessingTypes {
    public static final FanProcessingType SPLASHING = new FanProcessingType("splashing");
    public static final FanProcessingType SMOKING = new FanProcessingType("smoking");
    public static final FanProcessingType BLASTING = new FanProcessingType("blasting");
    public static final FanProcessingType HAUNTING = new FanProcessingType("haunting");

    private AllFanProcessingTypes() {}

    /** The processing the liquid or block in this cell gives a current passing through it, or null. */
    public static FanProcessingType byCatalyst(Level level, BlockPos pos) {
        FluidState fluid = level.getFluidState(pos);
        if (fluid.is(FluidTags.WATER)) return SPLASHING;
        if (fluid.is(FluidTags.LAVA)) return BLASTING;
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock());
        if (id == null || !id.getNamespace().equals("minecraft")) return null;
        return switch (id.getPath()) {
            case "water" -> SPLASHING;
            case "lava" -> BLASTING;
            case "fire", "campfire" -> SMOKING;
            case "soul_fire", "soul_campfire" -> HAUNTING;
            default -> null;
        };
    }
}
