// Stand-in for Minecraft's BlockGetter: read access to blocks and block entities.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {

    BlockState getBlockState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    @SuppressWarnings("unchecked")
    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        return be != null && be.getType() == type ? Optional.of((T) be) : Optional.empty();
    }
}
