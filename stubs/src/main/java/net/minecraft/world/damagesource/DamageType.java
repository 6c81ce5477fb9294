// Stand-in for Minecraft (part of the stand-in host): a kind of damage.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
