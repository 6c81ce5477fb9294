// Stand-in for Minecraft (part of the stand-in host): a status effect.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
