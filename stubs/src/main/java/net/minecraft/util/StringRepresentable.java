// Stand-in for Minecraft's StringRepresentable: a value with a serialized name (enum codecs, state properties).
package net.minecraft.util;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public interface StringRepresentable {

    String getSerializedName();

    /**
     * Plain string codec here; Minecraft's fromEnum returns an EnumCodec.
     */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] all = values.get();
        return Codec.STRING.comapFlatMap(name -> {
            for (E e : all) {
                if (e.getSerializedName().equals(name)) {
                    return DataResult.success(e);
                }
            }
            return DataResult.error(() -> "Unknown element name: " + name);
        }, StringRepresentable::getSerializedName);
    }
}
