// Stand-in for Minecraft's Block: a block type with its states, placement hooks and item form.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    /** Filled by BlockItem: which item places which block. */
    public static final Map<Block, Item> ITEM_BY_BLOCK = new HashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public boolean isAirBlock() {
        return false;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /**
     * This only returns the state; Minecraft also spawns break particles, angers piglins at
     * guarded blocks and sends a block-destroy game event.
     */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
    }

    public SoundType getSoundType(BlockState state) {
        return properties.soundType();
    }

    @Override
    public Item asItem() {
        return ITEM_BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** Drops {@code stack} as an item entity at the centre of {@code pos}, picked up after 10 ticks (server only). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // No game rule is checked here and the item lands exactly at the centre. Minecraft skips
        // drops when the block-drop rule is off and offsets the item randomly up to a quarter
        // block.
        if (!level.isClientSide() && !stack.isEmpty()) {
            ItemEntity entity = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
            entity.setPickUpDelay(10);
            level.addFreshEntity(entity);
        }
    }

    /** Client-side display effects (particles, sounds): nothing happens in this stand-in's server. */
    public void animateTick(BlockState state, Level level, BlockPos pos, net.minecraft.util.RandomSource random) {
    }

    /** Drops what {@code state}'s drops are, told the block entity (server side only). */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity) {
        if (level instanceof net.minecraft.server.level.ServerLevel server) {
            net.minecraft.world.level.storage.loot.LootParams.Builder params =
                    new net.minecraft.world.level.storage.loot.LootParams.Builder(server)
                            .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN,
                                    net.minecraft.world.phys.Vec3.atCenterOf(pos))
                            .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_STATE, state)
                            .withOptionalParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_ENTITY,
                                    blockEntity);
            // Minecraft then calls spawnAfterBreak on the state, which can release experience;
            // this stops at the drops.
            for (ItemStack drop : state.getDrops(params)) {
                popResource(level, pos, drop);
            }
        }
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
