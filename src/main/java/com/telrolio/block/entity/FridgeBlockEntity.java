package com.telrolio.block.entity;

import com.telrolio.TelroLio;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The fridge as a block. The door and its syncing live in {@link LarderBlockEntity}.
 */
public class FridgeBlockEntity extends LarderBlockEntity {

    /**
     * Only the block entity type is set here; the door state comes from the parent.
     */
    public FridgeBlockEntity(BlockPos pos, BlockState state) {
        super(TelroLio.FRIDGE_BE.get(), pos, state);
    }
}
