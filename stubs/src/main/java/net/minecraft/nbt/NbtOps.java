// Stand-in for Minecraft's NBT tags: DynamicOps over Tag, so codecs read and write compound tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    /**
     * Picks the tag from the number's class, with an int tag for any other class such as Short,
     * whereas the game's NbtOps makes a double tag from every number.
     */
    @Override
    public Tag createNumeric(Number number) {
        if (number instanceof Byte b) {
            return ByteTag.valueOf(b);
        }
        if (number instanceof Long l) {
            return LongTag.valueOf(l);
        }
        if (number instanceof Float f) {
            return FloatTag.valueOf(f);
        }
        if (number instanceof Double d) {
            return DoubleTag.valueOf(d);
        }
        return IntTag.valueOf(number.intValue());
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    /** Elements of mixed types cannot share a list tag: that is reported as an exception, as the list tag does. */
    @Override
    public Tag createList(Stream<Tag> elements) {
        ListTag list = new ListTag();
        elements.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach(tag::put);
        return tag;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DynamicOps.notA("a number", input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DynamicOps.notA("a string", input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) {
            return DataResult.success(list.stream());
        }
        if (input instanceof IntArrayTag array) {
            return DataResult.success(Arrays.stream(array.getAsIntArray()).mapToObj(IntTag::valueOf));
        }
        return DynamicOps.notA("a list", input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (input instanceof CompoundTag compound) {
            Map<String, Tag> map = new LinkedHashMap<>();
            compound.getAllKeys().forEach(k -> map.put(k, compound.get(k)));
            return DataResult.success(map);
        }
        return DynamicOps.notA("a compound tag", input);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
