// Stand-in for Minecraft's TreeDecoratorType: the registered kind of a tree decorator, with its codec.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import com.mojang.serialization.MapCodec;

public class TreeDecoratorType<P> {
    private final MapCodec<P> codec;

    public TreeDecoratorType(MapCodec<P> codec) {
        this.codec = codec;
    }

    public MapCodec<P> codec() {
        return codec;
    }
}
