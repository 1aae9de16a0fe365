// Stand-in for Minecraft's BlockBehaviour: a block's overridable behaviour and its Properties.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
    }

    public Properties properties() {
        return properties;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
                                           CollisionContext context) {
        // The context is passed on to getShape, unlike Minecraft, which asks for the shape with an
        // empty context here.
        return hasCollision ? state.getShape(level, pos, context) : Shapes.empty();
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) {
            level.removeBlockEntity(pos);
        }
    }

    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        tick(state, level, pos, random);
    }

    protected boolean isRandomlyTicking(BlockState state) {
        return properties.isRandomlyTicking;
    }

    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return null;
    }

    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
    }

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    protected boolean canBeReplaced(BlockState state) {
        return properties.replaceable;
    }

    /**
     * What the block's loot table ({@code data/<ns>/loot_table/blocks/<id>.json}) gives: nothing with noLootTable
     * or without a file. The stand-in ships no vanilla tables: a {@code minecraft:} block without one drops itself.
     */
    protected java.util.List<ItemStack> getDrops(BlockState state,
                                                 net.minecraft.world.level.storage.loot.LootParams.Builder params) {
        net.minecraft.resources.ResourceLocation id =
                net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (properties.hasNoLootTable() || id == null) {
            return java.util.List.of();
        }
        net.minecraft.world.level.storage.loot.LootTable table = params.getLevel().getServer().getLootTable(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()));
        net.minecraft.world.item.Item item = state.getBlock().asItem();
        if (table == net.minecraft.world.level.storage.loot.LootTable.EMPTY && id.getNamespace().equals("minecraft")) {
            return item == null || item == net.minecraft.world.item.Items.AIR ? java.util.List.of()
                    : java.util.List.of(new ItemStack(item));
        }
        return table.getRandomItems(params.withParameter(
                net.minecraft.world.level.storage.loot.parameters.LootContextParams.BLOCK_STATE, state));
    }

    /**
     * Far fewer settings than Minecraft's Properties, which also has friction, speed and jump
     * factors and instabreak.
     */
    public static class Properties {
        MapColor mapColor = MapColor.NONE;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean noLootTable;
        boolean isRandomlyTicking;
        boolean replaceable;
        boolean requiresCorrectToolForDrops;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        PushReaction pushReaction = PushReaction.NORMAL;

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties from = block.properties;
            Properties p = new Properties();
            p.mapColor = from.mapColor;
            p.hasCollision = from.hasCollision;
            p.canOcclude = from.canOcclude;
            p.noLootTable = from.noLootTable;
            p.isRandomlyTicking = from.isRandomlyTicking;
            p.replaceable = from.replaceable;
            p.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            p.destroyTime = from.destroyTime;
            p.explosionResistance = from.explosionResistance;
            p.soundType = from.soundType;
            p.lightEmission = from.lightEmission;
            p.pushReaction = from.pushReaction;
            return p;
        }

        public Properties mapColor(MapColor color) {
            this.mapColor = color;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties destroyTime(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties explosionResistance(float resistance) {
            this.explosionResistance = resistance;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties noCollission() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }

        public Properties randomTicks() {
            this.isRandomlyTicking = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties pushReaction(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        public float destroyTime() {
            return destroyTime;
        }

        public boolean hasNoLootTable() {
            return noLootTable;
        }

        public boolean canOcclude() {
            return canOcclude;
        }

        public SoundType soundType() {
            return soundType;
        }

        public ToIntFunction<BlockState> lightEmission() {
            return lightEmission;
        }

        public MapColor mapColor() {
            return mapColor;
        }
    }
}
