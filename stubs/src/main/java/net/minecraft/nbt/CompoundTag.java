// Stand-in for Minecraft's NBT tags: just what the mod and the host need.
package net.minecraft.nbt;

import java.util.*;
import java.util.stream.Collectors;

/** Named tags; absent or wrong-typed keys read as 0, "", false or an empty tag. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return TAG_COMPOUND; }

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putLong(String key, long v) { put(key, new PrimitiveTag(TAG_LONG, v)); }
    public void putString(String key, String v) { put(key, new PrimitiveTag(TAG_STRING, v)); }
    public void putBoolean(String key, boolean v) { put(key, new PrimitiveTag(TAG_BYTE, (byte) (v ? 1 : 0))); }

    public long getLong(String key) { return number(key).longValue(); }
    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }
    public String getString(String key) { return tags.get(key) instanceof PrimitiveTag p && p.value() instanceof String s ? s : ""; }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list under key if empty or of that element type, else a new empty list. */
    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType) ? l : new ListTag();
    }

    public boolean contains(String key) { return tags.containsKey(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public void remove(String key) { tags.remove(key); }
    Tag get(String key) { return tags.get(key); }

    private Number number(String key) { return tags.get(key) instanceof PrimitiveTag p && p.value() instanceof Number n ? n : 0; }

    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.put(k, v.copy()));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        // Keys are never quoted here; Minecraft quotes a key holding characters other than
        // letters, digits and ._+-.
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
