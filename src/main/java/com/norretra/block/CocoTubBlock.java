package com.norretra.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Coco coir growing medium: a plain block that CannabisCropBlock accepts as soil, like farmland.
 */
public class CocoTubBlock extends Block {

    /**
     * Has no behaviour of its own. CannabisCropBlock.mayPlaceOn looks for this block.
     */
    public CocoTubBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
