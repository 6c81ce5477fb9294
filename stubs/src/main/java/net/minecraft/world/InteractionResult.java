// Stand-in for Minecraft (part of the stand-in host): the outcome of using something.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS
}
