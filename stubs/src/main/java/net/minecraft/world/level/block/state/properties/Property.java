// Stand-in for Minecraft: a block state property (boolean, direction, enum or number).
package net.minecraft.world.level.block.state.properties;

public record Property<T extends Comparable<T>>(String name, T defaultValue) {
    @Override
    public String toString() {
        return name;
    }
}
