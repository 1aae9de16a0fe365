// Stand-in for Minecraft's NBT helpers: UUIDs as four-int array tags.
package net.minecraft.nbt;

import java.util.UUID;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static IntArrayTag createUUID(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag array) || array.size() != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + tag);
        }
        int[] a = array.getAsIntArray();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
