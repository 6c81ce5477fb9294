// Stand-in for Minecraft: a value that carries no information.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
