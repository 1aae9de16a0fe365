package com.norretra.block;

import com.norretra.block.entity.MachinePartBlockEntity;
import com.norretra.client.sound.MachineSoundManager;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The shared machine block: horizontal FACING towards the player who placed it, a block entity
 * of type {@code T}, the VacuumPumpBlock ticker split (server runs the machine, client animates
 * and plays the loop sound), a menu opened with the position as extra data, contents dropped on
 * removal, and the extra cells of a multi-block placed and removed with it.
 */
public abstract class MachineBlock<T extends BlockEntity> extends Block implements EntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    private final Class<T> beClass;
    private final BiFunction<BlockPos, BlockState, T> factory;

    protected MachineBlock(BlockBehaviour.Properties properties, Class<T> beClass,
                           BiFunction<BlockPos, BlockState, T> factory) {
        super(properties);
        this.beClass = beClass;
        this.factory = factory;
        // Every machine starts facing NORTH. Subclasses that add properties call
        // registerDefaultState again on top of this state.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    // ---- hooks -----------------------------------------------------------

    /** The menu for {@code be}, built on the server; null for machines without a menu. */
    @Nullable
    protected AbstractContainerMenu createMenu(int id, Inventory inv, T be) {
        return null;
    }

    protected void serverTick(T be) {
    }

    protected void clientTick(T be) {
    }

    protected void dropContents(T be, Consumer<ItemStack> dropper) {
    }

    /** Cells a multi-block fills besides the controller's own; empty for single blocks. */
    protected List<BlockPos> partPositions(BlockPos pos, Direction facing) {
        return List.of();
    }

    /** What is placed in each extra cell. */
    protected BlockState partState(BlockState controllerState) {
        return controllerState;
    }

    /** The cell holding the block entity; only the sift table has another. */
    protected BlockPos mainCell(BlockPos pos, BlockState state) {
        return pos;
    }

    /** Plays {@code sound} in a loop at the machine while {@code playing} holds (client only). */
    protected static void loopSound(BlockEntity be, SoundEvent sound, BooleanSupplier playing) {
        MachineSoundManager.tick(be.getBlockPos(), sound, playing.getAsBoolean(), playing, () -> 1.0);
    }

    // ---- block -----------------------------------------------------------

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The machine faces back towards the player: a player looking NORTH places it facing
        // SOUTH.
        Direction facing = ctx.getHorizontalDirection().getOpposite();
        // A multi-block is only placed where all of its cells are free.
        for (BlockPos p : partPositions(ctx.getClickedPos(), facing)) {
            // A null state cancels placement, so a part cell that is not replaceable is never
            // overwritten.
            if (!ctx.getLevel().getBlockState(p).canBeReplaced(ctx)) return null;
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every cell of this block gets an entity from the factory. The sift table overrides this
        // so that its HEAD cell gets none.
        return factory.apply(pos, state);
    }

    @Override
    public <E extends BlockEntity> BlockEntityTicker<E> getTicker(Level level, BlockState state, BlockEntityType<E> type) {
        // As in VacuumPumpBlock: serverTick never runs on the client.
        boolean client = level.isClientSide();
        // The client flag is captured once, when the ticker is made, because a ticker serves a
        // single level.
        return (lvl, pos, st, be) -> {
            // A block entity of another class is skipped rather than cast.
            if (!beClass.isInstance(be)) return;
            if (client) clientTick(beClass.cast(be));
            else serverTick(beClass.cast(be));
        };
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are placed only on the server. The client learns of them through the updates that
        // UPDATE_ALL sends.
        if (level.isClientSide()) return;
        for (BlockPos p : partPositions(pos, state.getValue(FACING))) {
            level.setBlock(p, partState(state), Block.UPDATE_ALL);
            // Part entities record the controller here. The sift table's HEAD cell has no entity,
            // so it finds its FOOT from its state through mainCell.
            if (level.getBlockEntity(p) instanceof MachinePartBlockEntity<?> part) part.setControllerPos(pos);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A click on any cell opens the main cell's menu.
        return openMenu(level, mainCell(pos, state), player);
    }

    /** Opens this machine's menu at {@code pos} (the controller of a multi-block). */
    public InteractionResult openMenu(Level level, BlockPos pos, Player player) {
        BlockEntity be = level.getBlockEntity(pos);
        // If there is no entity of this machine's class at pos, the click passes.
        if (!beClass.isInstance(be)) return InteractionResult.PASS;
        T machine = beClass.cast(be);
        return openMenu(level, pos, player, getName(), (id, inv, p) -> createMenu(id, inv, machine));
    }

    /**
     * Opens {@code menu} on the server; the position goes along as extra data for the client-side
     * menu constructor.
     */
    public static InteractionResult openMenu(Level level, BlockPos pos, Player player, Component title,
                                             MenuConstructor menu) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) {
            sp.openMenu(new SimpleMenuProvider(menu, title), buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a change to a different block counts as removal. A state change of the same block,
        // such as Mister's WET, keeps the contents and parts.
        if (!state.is(newState.getBlock())) {
            BlockPos main = mainCell(pos, state);
            if (!main.equals(pos)) {
                // A secondary cell takes the main one with it (which drops the item and contents).
                if (level.getBlockState(main).is(this)) level.destroyBlock(main, true);
            } else {
                BlockEntity be = level.getBlockEntity(pos);
                if (beClass.isInstance(be)) {
                    // The contents drop at the main cell. The block entity can still be read here
                    // because super.onRemove, which removes it, runs last.
                    dropContents(beClass.cast(be), s -> Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), s));
                }
                // By now the world already holds newState here, so the parts' own onRemove does
                // not come back to this cell.
                Block part = partState(state).getBlock();
                for (BlockPos p : partPositions(pos, state.getValue(FACING))) {
                    // removeBlock with false drops nothing. Cells that no longer hold this
                    // machine's part block are left untouched.
                    if (level.getBlockState(p).is(part)) level.removeBlock(p, false);
                }
            }
        }
        // This must stay last: it removes the block entity that dropContents reads above.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
