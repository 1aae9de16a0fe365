package com.telrolio.block;

import com.telrolio.block.entity.FridgeBlockEntity;
import com.telrolio.block.entity.LarderBlockEntity;
import com.telrolio.kitchen.Restaurant;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
 * A fridge: a larder on one shelf of its restaurant (chilled food, or the cans of a drink fridge),
 * whose door swings open while someone takes from it.
 */
public class FridgeBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** Which side of the door the hinge is on, seen from the front. */
    public enum Hinge {
        /** Hinge on the west edge of the north-facing model; the door swings out to the right. */
        RIGHT(0.0f, 100.0f),
        /** Hinge on the east edge; the door swings out to the left. */
        LEFT(1.0f, -100.0f);

        private final float pivotX;
        private final float openAngle;

        /**
         * pivotX 0 and 1 are the two outer edges of the model. ±100 degrees swings the door ten
         * degrees past square to the front.
         */
        Hinge(float pivotX, float openAngle) {
            this.pivotX = pivotX;
            this.openAngle = openAngle;
        }

        /** The hinge's x (0 to 1) in the north-facing model. */
        public float pivotX() {
            return pivotX;
        }

        /** Degrees about +Y when fully open; either sign swings the door out toward -Z. */
        public float openAngle() {
            return openAngle;
        }
    }

    private final Restaurant restaurant;
    private final Restaurant.Shelf shelf;
    private final ResourceLocation doorModel;
    private final Hinge hinge;

    public FridgeBlock(BlockBehaviour.Properties properties, Restaurant restaurant, Restaurant.Shelf shelf,
                       ResourceLocation doorModel) {
        // A fridge built without a hinge gets a right hinge.
        this(properties, restaurant, shelf, doorModel, Hinge.RIGHT);
    }

    public FridgeBlock(BlockBehaviour.Properties properties, Restaurant restaurant, Restaurant.Shelf shelf,
                       ResourceLocation doorModel, Hinge hinge) {
        super(properties);
        this.restaurant = restaurant;
        this.shelf = shelf;
        this.doorModel = doorModel;
        this.hinge = hinge;
        // North is only the default; placement always sets the facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /**
     * Fixed per block, not stored in the state, so every fridge of one block swings the same way.
     */
    public Hinge hinge() {
        return hinge;
    }

    /** The standalone door model the renderer swings. */
    public ResourceLocation doorModel() {
        return doorModel;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The door faces back at the placer: looking east places a fridge facing west.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FridgeBlockEntity(pos, state);
    }

    /** Only the client ticks, to swing the door; the open menu holds it open on the server. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        if (!level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            // Any larder block entity here swings its door; others are ignored.
            if (be instanceof LarderBlockEntity larder) larder.clientDoorTick();
        };
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The shelf given at construction decides what this fridge holds: chilled food or a drink
        // fridge's cans.
        return SupplyCrateBlock.openLarder(level, pos, player, restaurant, shelf);
    }
}
