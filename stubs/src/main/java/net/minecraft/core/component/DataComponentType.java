// Stand-in for Minecraft (part of the stand-in host): the type of an item stack's data component.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
