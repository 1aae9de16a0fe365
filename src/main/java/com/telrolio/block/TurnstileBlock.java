/*
 * A two-block-tall gate that, on the server, checks a clicking player for this block's credential
 * and either refuses with a red status line and a clank or grants a timed pass stored in the lower
 * half's block entity. Collision comes from that entity's per-entity lets check, not from the OPEN
 * property, which only mirrors the pass on both halves. The server ticker asks the entity whether
 * the pass has just run out and then dims both halves. A police lock on the entity is checked
 * first and refuses even players who hold the credential.
 */
package com.telrolio.block;

import com.telrolio.block.entity.TurnstileBlockEntity;
import com.telrolio.server.Travel;
import com.telrolio.server.city.Identity;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A two-block turnstile that opens for a player holding the required
 * {@link Credential}. {@link #lowerPos} maps either half to the lower one,
 * so clicking either half opens the same gate.
 */
public class TurnstileBlock extends TwoTallBlock implements EntityBlock {
    /** What must be on the player for the gate to open. */
    public enum Credential {
        /** A transport ticket with a chosen destination. */
        TICKET,
        /** An identity card. */
        IDENTITY
    }

    /**
     * Mirrors whether a pass is active. light writes it on both halves at once; no shape in this
     * class reads it.
     */
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    /**
     * Coordinates are in sixteenths of a block: a six-pixel-thick bar centred between 5 and 11,
     * spanning the full width and height.
     */
    private static final VoxelShape NORTH_SOUTH = Block.box(0, 0, 5, 16, 16, 11);
    private static final VoxelShape EAST_WEST = Block.box(5, 0, 0, 11, 16, 16);

    /**
     * Fixed for each registered block; it decides which branch of refuse runs.
     */
    private final Credential credential;

    public TurnstileBlock(BlockBehaviour.Properties properties, Credential credential) {
        super(properties);
        this.credential = credential;
        // The default state is a shut lower half facing north; every value set here needs its
        // property registered in createBlockStateDefinition, or setValue throws.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, OPEN);
    }

    /** Timed gates only exist on the lower half. */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The upper half has no entity; code that needs the gate from either half goes through
        // lowerPos.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new TurnstileBlockEntity(pos, state) : null;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker runs on the client or on the upper half, so expiry is checked once per
        // crossing, on the server only.
        if (level.isClientSide() || state.getValue(HALF) != DoubleBlockHalf.LOWER) return null;
        return (lvl, pos, st, be) -> {
            // When shutIfExpired reports true, both halves are dimmed; a false result leaves the
            // block state untouched.
            if (be instanceof TurnstileBlockEntity gate
                    && gate.shutIfExpired(lvl.getGameTime())) {
                light(lvl, pos, false);
            }
        };
    }

    // ---- the bars --------------------------------------------------------

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The outline is always the full bar, open or not, so the gate can still be clicked while
        // it lets someone through.
        return barrier(state);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Only a context carrying a real entity can be cleared; block contexts, a null entity, or
        // a missing entity or level all fall back to the solid bar. Time comes from the gate's
        // level because BlockGetter offers none.
        if (ctx instanceof EntityCollisionContext entityCtx
                && entityCtx.getEntity() != null
                && level.getBlockEntity(lowerPos(state, pos)) instanceof TurnstileBlockEntity gate
                && gate.getLevel() != null) {
            // A cleared entity passes through both halves.
            return gate.lets(entityCtx.getEntity(), gate.getLevel().getGameTime())
                    ? Shapes.empty() : barrier(state);
        }
        return barrier(state);
    }

    private static VoxelShape barrier(BlockState state) {
        // FACING north or south has axis Z, which gives the bar thin along Z (x 0–16, z 5–11);
        // east or west gives the bar thin along X.
        return state.getValue(FACING).getAxis() == Direction.Axis.Z ? NORTH_SOUTH : EAST_WEST;
    }

    // ---- the turnstile ---------------------------------------------------

    /** The refusal line ({@link Optional#empty} = credential held). */
    private Optional<String> refuse(ServerPlayer sp) {
        return switch (credential) {
            // A ticket holder passes only once a destination is chosen; without one, the message
            // depends on whether the player has a card at all.
            case TICKET -> Travel.chosen(sp).isPresent()
                    ? Optional.empty()
                    : Optional.of(Travel.hasCard(sp)
                    ? "Choisissez une destination a la borne." : "Titre de transport exige.");
            case IDENTITY -> Identity.hasCard(sp) ? Optional.empty() : Optional.of("Carte d'identite exigee.");
        };
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client reports success so the hand swings; the server makes the real decision.
        if (level.isClientSide()) return InteractionResult.sidedSuccess(true);
        // Anything that is not a ServerPlayer is consumed with no effect.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.CONSUME;

        BlockPos lower = lowerPos(state, pos);
        // The lock is checked before the credential, so a locked gate refuses everyone.
        if (level.getBlockEntity(lower) instanceof TurnstileBlockEntity gate && gate.isLocked()) {
            sp.displayClientMessage(Component.literal("Tourniquet condamne par la police.")
                    .withStyle(ChatFormatting.RED), true);
            level.playSound(null, pos, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 0.6f, 1.6f);
            return InteractionResult.CONSUME;
        }

        Optional<String> refusal = refuse(sp);
        if (refusal.isPresent()) {
            sp.displayClientMessage(Component.literal(refusal.get()).withStyle(ChatFormatting.RED), true);
            level.playSound(null, pos, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 0.6f, 1.6f);
            return InteractionResult.CONSUME;
        }

        // The gate is looked up again because the earlier pattern variable is out of scope here;
        // with no entity the click is consumed without any message.
        if (level.getBlockEntity(lower) instanceof TurnstileBlockEntity gate) {
            // The pass is tied to this player's UUID and the current game time; lets uses both to
            // decide who collides.
            gate.openFor(sp.getUUID(), level.getGameTime());
            light(level, lower, true);
            level.playSound(null, pos, SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 0.6f, 1.4f);
            sp.displayClientMessage(Component.literal("Passage autorise.")
                    .withStyle(ChatFormatting.GREEN), true);
        }
        return InteractionResult.CONSUME;
    }

    /** Shows the gate at {@code lower} as shut. */
    public static void showShut(Level level, BlockPos lower) {
        // Lets other code dim a gate without going through the open path.
        light(level, lower, false);
    }

    /** Light or dim the whole crossing (both halves). */
    private static void light(Level level, BlockPos lower, boolean open) {
        // The upper half is always taken as lower.above().
        for (BlockPos p : new BlockPos[]{lower, lower.above()}) {
            BlockState st = level.getBlockState(p);
            // Positions whose block lacks OPEN, or that already show the wanted value, are
            // skipped, which avoids needless block updates.
            if (st.hasProperty(OPEN) && st.getValue(OPEN) != open) {
                level.setBlock(p, st.setValue(OPEN, open), Block.UPDATE_ALL);
            }
        }
    }
}
