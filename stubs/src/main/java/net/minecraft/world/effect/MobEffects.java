// Stand-in for Minecraft: the status effects the mod looks at.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect HERO_OF_THE_VILLAGE = new MobEffect("minecraft:hero_of_the_village");

    private MobEffects() {}
}
