// Stand-in for Minecraft: a tag; block tags are read from data/<ns>/tags/block/<path>.json.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<Object>> LOADED = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the value is in this tag (block tags only; read and merged over every pack on the class path). */
    public boolean contains(T value) {
        return LOADED.computeIfAbsent(this, TagKey::load).contains(value);
    }

    private static Set<Object> load(TagKey<?> tag) {
        if (tag.registry != Registries.BLOCK) throw new UnsupportedOperationException("Only block tags are read: " + tag);
        Set<Object> values = new HashSet<>();
        String path = "data/" + tag.location.getNamespace() + "/tags/block/" + tag.location.getPath() + ".json";
        try {
            Enumeration<URL> files = ClassLoader.getSystemClassLoader().getResources(path);
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
                    for (JsonElement entry : json.getAsJsonArray("values")) {
                        String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                        if (id.startsWith("#")) {
                            values.addAll(LOADED.computeIfAbsent(new TagKey<>(Registries.BLOCK, ResourceLocation.parse(id.substring(1))), TagKey::load));
                        } else if (BuiltInRegistries.BLOCK.containsKey(ResourceLocation.parse(id))) {
                            values.add(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id)));
                        } else {
                            throw new IllegalStateException("Unknown block " + id + " in tag " + tag.location);
                        }
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return values;
    }
}
