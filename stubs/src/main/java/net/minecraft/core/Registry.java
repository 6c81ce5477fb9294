// Stand-in for Minecraft: a registry of values by id, with a default for unknown ids.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new java.util.IdentityHashMap<>();
    private final ResourceLocation defaultId;

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    /** The value under this id, or the registry's default (null without one). */
    public T get(ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /**
     * Gives null for an unregistered value even when a default is set; Minecraft's defaulted
     * registries give the default id instead.
     */
    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
