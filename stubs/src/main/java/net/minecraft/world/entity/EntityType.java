// Stand-in for Minecraft: an entity kind and its size.
package net.minecraft.world.entity;

/**
 * Holds only an id and size, unlike Minecraft's fuller EntityType class.
 */
public record EntityType<T extends Entity>(String id, EntityDimensions getDimensions) {
    public static final EntityType<?> VILLAGER = of("minecraft:villager", 0.6f, 1.95f);
    public static final EntityType<?> IRON_GOLEM = of("minecraft:iron_golem", 1.4f, 2.7f);
    public static final EntityType<?> PIG = of("minecraft:pig", 0.9f, 0.9f);
    public static final EntityType<?> PLAYER = of("minecraft:player", 0.6f, 1.8f);
    public static final EntityType<?> ITEM = of("minecraft:item", 0.25f, 0.25f);

    private static EntityType<?> of(String id, float width, float height) {
        return new EntityType<>(id, new EntityDimensions(width, height));
    }
}
