// Stand-in for Minecraft's NBT tags: just what the mod and the host need.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all have the same id. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public byte getId() { return TAG_LIST; }
    public byte getElementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }

    public Tag get(int i) { return list.get(i); }
    public int size() { return list.size(); }
    public Tag set(int i, Tag tag) { check(tag, size() == 1); return list.set(i, tag); }
    public void add(int i, Tag tag) { check(tag, isEmpty()); list.add(i, tag); }
    public Tag remove(int i) { return list.remove(i); }

    private void check(Tag tag, boolean anyType) {
        if (!anyType && tag.getId() != getElementType())
            throw new UnsupportedOperationException("Tag type " + tag.getId() + " in a list of " + getElementType());
    }

    public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : list) l.add(t.copy());
        return l;
    }
}
