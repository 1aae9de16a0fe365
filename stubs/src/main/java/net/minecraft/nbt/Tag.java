// Stand-in for Minecraft's NBT tags: the common type of every tag, with the tag type ids.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_END = 0;
    /**
     * Short, byte-array and long-array type ids are absent in this stub.
     */
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    /** Matches every numeric tag type in {@code CompoundTag.contains(key, type)}. */
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    /** A deep copy (immutable tags may return themselves). */
    Tag copy();

    /** The SNBT text of this tag; for a string tag, the bare string. */
    String getAsString();
}
