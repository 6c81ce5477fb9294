// Stand-in for Minecraft (part of the stand-in host): a value that carries no information.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
