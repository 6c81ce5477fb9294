// Stand-in for Minecraft (part of the stand-in host): a particle type.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {
}
