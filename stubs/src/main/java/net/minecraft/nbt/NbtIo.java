// Stand-in for Minecraft's NBT tags: just what the mod and the host need.
package net.minecraft.nbt;

import static net.minecraft.nbt.Tag.*;

import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Gzipped binary NBT files: a named root compound, big-endian, modified UTF-8 strings. */
public final class NbtIo {
    private NbtIo() { }

    /**
     * Gzips the file; Minecraft's write and read of the same name use uncompressed NBT and leave
     * gzip to writeCompressed and readCompressed.
     */
    public static void write(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(file))))) {
            writeNamed("", tag, out);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file))))) {
            if (in.readByte() != TAG_COMPOUND) throw new IOException("Root tag of " + file + " is not a compound");
            in.readUTF();
            return (CompoundTag) readBody(TAG_COMPOUND, in);
        }
    }

    private static void writeNamed(String name, Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        out.writeUTF(name);
        writeBody(tag, out);
    }

    private static void writeBody(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag c) {
            for (String key : c.getAllKeys()) writeNamed(key, c.get(key), out);
            out.writeByte(TAG_END);
        } else if (tag instanceof ListTag l) {
            out.writeByte(l.getElementType());
            out.writeInt(l.size());
            for (Tag t : l) writeBody(t, out);
        } else {
            Object v = ((PrimitiveTag) tag).value();
            switch (tag.getId()) {
                case TAG_BYTE -> out.writeByte((Byte) v);
                case TAG_INT -> out.writeInt((Integer) v);
                case TAG_LONG -> out.writeLong((Long) v);
                case TAG_DOUBLE -> out.writeDouble((Double) v);
                default -> out.writeUTF((String) v);
            }
        }
    }

    private static Tag readBody(byte id, DataInput in) throws IOException {
        if (id == TAG_COMPOUND) {
            CompoundTag c = new CompoundTag();
            for (byte t; (t = in.readByte()) != TAG_END; ) c.put(in.readUTF(), readBody(t, in));
            return c;
        }
        if (id == TAG_LIST) {
            byte t = in.readByte();
            ListTag l = new ListTag();
            for (int n = in.readInt(); n > 0; n--) l.add(readBody(t, in));
            return l;
        }
        return new PrimitiveTag(id, switch (id) {
            case TAG_BYTE -> in.readByte();
            case TAG_INT -> in.readInt();
            case TAG_LONG -> in.readLong();
            case TAG_DOUBLE -> in.readDouble();
            case TAG_STRING -> in.readUTF();
            // Short, float, end and array tags are not read here, although Minecraft supports
            // them.
            default -> throw new IOException("Unsupported NBT tag type " + id);
        });
    }
}
