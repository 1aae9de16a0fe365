// Stand-in for Minecraft's LootContextParams: what a block's drops may be told (block state, block entity, tool, ...).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    public static final LootContextParam<Vec3> ORIGIN = create("origin");
    public static final LootContextParam<BlockState> BLOCK_STATE = create("block_state");
    public static final LootContextParam<BlockEntity> BLOCK_ENTITY = create("block_entity");

    private LootContextParams() {
    }

    private static <T> LootContextParam<T> create(String name) {
        return new LootContextParam<>(ResourceLocation.withDefaultNamespace(name));
    }
}
