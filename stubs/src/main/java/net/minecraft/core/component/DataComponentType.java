// Stand-in for Minecraft: the type of an item stack's data component.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
