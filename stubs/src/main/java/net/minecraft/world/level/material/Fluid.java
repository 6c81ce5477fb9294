// Stand-in for Minecraft: a liquid (water or lava) and the tag it belongs to.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public record Fluid(String name, TagKey<Fluid> tag) {
    public static final Fluid WATER = new Fluid("minecraft:water", FluidTags.WATER);
    public static final Fluid LAVA = new Fluid("minecraft:lava", FluidTags.LAVA);
}
