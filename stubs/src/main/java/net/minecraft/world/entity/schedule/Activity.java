// Stand-in for Minecraft: what a brain is doing; the vanilla ones are registered here.
package net.minecraft.world.entity.schedule;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers seven activities; Minecraft's others, such as panic and raid, don't exist here.
 */
public class Activity {
    public static final Activity CORE = register("core");
    public static final Activity IDLE = register("idle");
    public static final Activity WORK = register("work");
    public static final Activity PLAY = register("play");
    public static final Activity REST = register("rest");
    public static final Activity MEET = register("meet");
    public static final Activity HIDE = register("hide");
    private final String name;

    public Activity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private static Activity register(String name) {
        return BuiltInRegistries.ACTIVITY.register(ResourceLocation.withDefaultNamespace(name), new Activity(name));
    }

    @Override
    public String toString() {
        return name;
    }
}
