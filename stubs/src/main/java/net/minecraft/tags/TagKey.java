// Stand-in for Minecraft: a tag; block tags are read from data/<ns>/tags/block/<path>.json.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<Object>> LOADED = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the value is in this tag (block tags only; read and merged over every pack on the class path). */
    public boolean contains(T value) {
        return values(this).contains(value);
    }

    /** Read once; not through computeIfAbsent, since a tag that names another tag loads that one meanwhile. */
    private static Set<Object> values(TagKey<?> tag) {
        Set<Object> values = LOADED.get(tag);
        if (values == null) LOADED.put(tag, values = load(tag));
        return values;
    }

    private static Set<Object> load(TagKey<?> tag) {
        // Only block tags can be read, whereas Minecraft loads tags for every registry.
        if (tag.registry != Registries.BLOCK) throw new UnsupportedOperationException("Only block tags are read: " + tag);
        Set<Object> values = new HashSet<>();
        String path = "data/" + tag.location.getNamespace() + "/tags/block/" + tag.location.getPath() + ".json";
        for (JsonObject json : ResourceManager.getJsonStack(path)) {
            if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
            for (JsonElement entry : json.getAsJsonArray("values")) {
                String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                if (id.startsWith("#")) {
                    values.addAll(values(new TagKey<>(Registries.BLOCK, ResourceLocation.parse(id.substring(1)))));
                } else if (BuiltInRegistries.BLOCK.containsKey(ResourceLocation.parse(id))) {
                    values.add(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id)));
                } else {
                    // Throws even for an entry marked "required": false, which Minecraft skips
                    // when the block is unknown.
                    throw new IllegalStateException("Unknown block " + id + " in tag " + tag.location);
                }
            }
        }
        return values;
    }
}
