// Stand-in for Minecraft: the particles the mod shows.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions ANGRY_VILLAGER = new ParticleOptions("minecraft:angry_villager");
    public static final ParticleOptions HAPPY_VILLAGER = new ParticleOptions("minecraft:happy_villager");

    private ParticleTypes() {}
}
