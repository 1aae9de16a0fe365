package com.telrolio.block;

import com.telrolio.kitchen.Restaurant;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The bread rack (and the café shelf): a larder on the restaurant's dry shelf.
 */
public class BreadRackBlock extends SupplyCrateBlock {

    /**
     * A supply crate fixed to the DRY shelf of the given restaurant, with a narrower shape.
     */
    public BreadRackBlock(BlockBehaviour.Properties properties, Restaurant restaurant) {
        // One pixel in from each side, the full height.
        super(properties, restaurant, Restaurant.Shelf.DRY, Block.box(1, 0, 1, 15, 16, 15));
    }
}
