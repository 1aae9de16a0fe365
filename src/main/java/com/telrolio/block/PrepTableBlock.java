/*
 * Makes a two-cell prep table bound to one Restaurant. Its block entity holds the items, and using
 * the block opens a PrepTableMenu for players that KitchenAccess lets work there. The placement
 * state and the second cell come from MachinePartBlock; the second cell's block is taken from the
 * supplier only when setPlacedBy runs. When the table is replaced by another block, the entity's
 * contents pop out at its position and MachinePartBlock.removeBeside runs, both before the
 * superclass removal. The server builds the menu from the position, and the client is sent that
 * same position.
 */
package com.telrolio.block;

import com.telrolio.block.entity.PrepTableBlockEntity;
import com.telrolio.kitchen.KitchenAccess;
import com.telrolio.kitchen.Restaurant;
import com.telrolio.menu.PrepTableMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The prep table, two cells wide, where each cook assembles the restaurant's dishes on a private
 * 3×3 grid. The table's block entity does not know its restaurant; this block does.
 */
public class PrepTableBlock extends Block implements EntityBlock {
    /**
     * Defaults to NORTH. At placement its value is whatever MachinePartBlock.placing sets on the
     * default state.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** A worktop 15 pixels high, the same from every side, so the part can share it. */
    public static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 15, 16);

    /**
     * Fixed when the block is built. Each use checks it through KitchenAccess.canWork, and other
     * code reads it through restaurant().
     */
    private final Restaurant restaurant;
    /** Resolved only on placement: the part is registered after this block. */
    private final Supplier<? extends Block> part;

    public PrepTableBlock(BlockBehaviour.Properties properties, Restaurant restaurant,
                          Supplier<? extends Block> part) {
        super(properties);
        this.restaurant = restaurant;
        this.part = part;
        // The superclass constructor already ran createBlockStateDefinition, so FACING exists in
        // stateDefinition by this line.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    public Restaurant restaurant() {
        return restaurant;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return MachinePartBlock.placing(defaultBlockState(), ctx);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        MachinePartBlock.placeBeside(level, pos, state, part.get());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PrepTableBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client reports success and opens nothing; only the server checks access and opens
        // the menu.
        if (level.isClientSide()) return InteractionResult.sidedSuccess(true);
        // A non-server player or a refused cook still gets CONSUME below, so the use ends here
        // with no menu.
        if (player instanceof ServerPlayer sp && KitchenAccess.canWork(sp, restaurant)) {
            // The position is written to the buffer so the client can build its menu for the same
            // table that the server's lambda captured.
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new PrepTableMenu(id, inv, pos), getName()),
                    buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // A new state of this same block, such as a different facing, keeps the contents and the
        // second cell; only a real replacement goes further.
        if (!state.is(newState.getBlock())) {
            // This runs before super.onRemove, which takes the block entity away once the block
            // changes; if it ran later, the items would be lost.
            if (level.getBlockEntity(pos) instanceof PrepTableBlockEntity table) {
                table.dropContents(stack -> popResource(level, pos, stack));
            }
            MachinePartBlock.removeBeside(level, pos, state);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
