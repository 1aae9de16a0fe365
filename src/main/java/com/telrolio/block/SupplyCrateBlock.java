/*
 * Gives each larder block a fixed restaurant, shelf and shape. On use it opens the LarderMenu for
 * that shelf to players that KitchenAccess accepts. The static openLarder holds the whole use
 * path, so other blocks in the package can call it with their own restaurant and shelf. On the
 * server it builds the menu from the position, restaurant and shelf, and LarderMenu.write puts
 * those same three into the client buffer.
 */
package com.telrolio.block;

import com.telrolio.kitchen.KitchenAccess;
import com.telrolio.kitchen.Restaurant;
import com.telrolio.menu.LarderMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A doorless larder (flour sack, wood pile, cupboard): staff take from one shelf of their
 * restaurant through the larder screen.
 */
public class SupplyCrateBlock extends Block {

    private final Restaurant restaurant;
    private final Restaurant.Shelf shelf;
    /**
     * Returned by getShape for every state, so one crate never changes shape whatever its state.
     */
    private final VoxelShape shape;

    public SupplyCrateBlock(BlockBehaviour.Properties properties, Restaurant restaurant, Restaurant.Shelf shelf,
                            VoxelShape shape) {
        super(properties);
        this.restaurant = restaurant;
        this.shelf = shelf;
        this.shape = shape;
    }

    /** A full-block crate. */
    public SupplyCrateBlock(BlockBehaviour.Properties properties, Restaurant restaurant, Restaurant.Shelf shelf) {
        this(properties, restaurant, shelf, Block.box(0, 0, 0, 16, 16, 16));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return shape;
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return openLarder(level, pos, player, restaurant, shelf);
    }

    /** What every larder does on use: staff only, then the shelf's screen. */
    static InteractionResult openLarder(Level level, BlockPos pos, Player player,
                                        Restaurant restaurant, Restaurant.Shelf shelf) {
        // On the client this answers success at once, with no access check and no menu.
        if (level.isClientSide()) return InteractionResult.sidedSuccess(true);
        // The gate itself tells a refused player which trade works here.
        if (player instanceof ServerPlayer sp && KitchenAccess.canWork(sp, restaurant)) {
            // The title is read from whatever block stands at pos, so a block calling this helper
            // shows its own name, not this crate's.
            sp.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new LarderMenu(id, inv, pos, restaurant, shelf),
                    level.getBlockState(pos).getBlock().getName()),
                    buf -> LarderMenu.write(buf, pos, restaurant, shelf));
        }
        // A refused player or a non-server player also gets CONSUME, so the use ends without a
        // menu.
        return InteractionResult.CONSUME;
    }
}
