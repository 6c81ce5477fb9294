// Stand-in for Minecraft: the vanilla items the jobs and their data name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item STICK = register("stick");
    public static final Item WHEAT_SEEDS = register("wheat_seeds");
    public static final Item DEAD_BUSH = register("dead_bush");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item POISONOUS_POTATO = register("poisonous_potato");
    public static final Item BONE = register("bone");

    private Items() {}

    private static Item register(String name) {
        // Plain Items without Minecraft's properties, such as stack size.
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item());
    }
}
