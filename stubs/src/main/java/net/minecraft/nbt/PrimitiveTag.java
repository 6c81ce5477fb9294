// Stand-in for Minecraft's NBT tags: just what the mod and the host need.
package net.minecraft.nbt;

/** A byte, int, long, double or string tag: immutable, so copy() is itself. */
record PrimitiveTag(byte getId, Object value) implements Tag {
    public Tag copy() { return this; }

    @Override public String toString() {
        return value instanceof String s ? quote(s) : value + (getId == TAG_BYTE ? "b" : getId == TAG_LONG ? "L" : getId == TAG_DOUBLE ? "d" : "");
    }

    static String quote(String s) { return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
