// Stand-in for Minecraft's BlockState: a block with one combination of property values; forwards to the block.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.isInTag(tag, owner);
    }

    public boolean is(Holder<Block> holder) {
        return holder.value() == owner;
    }

    public boolean isAir() {
        return owner.isAirBlock();
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public boolean canOcclude() {
        return owner.properties().canOcclude();
    }

    public boolean canBeReplaced() {
        return owner.canBeReplaced(this);
    }

    public boolean canBeReplaced(net.minecraft.world.item.context.BlockPlaceContext context) {
        // The context is ignored, unlike Minecraft, which also refuses the replacement when the
        // held item is the block's own item.
        return canBeReplaced();
    }

    public java.util.List<net.minecraft.world.item.ItemStack> getDrops(
            net.minecraft.world.level.storage.loot.LootParams.Builder params) {
        return owner.getDrops(this, params);
    }

    public int getLightEmission() {
        return owner.properties().lightEmission().applyAsInt(this);
    }

    public SoundType getSoundType() {
        return owner.properties().soundType();
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand,
                                           BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos,
                                  BlockPos neighborPos) {
        return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.tick(this, level, pos, random);
    }

    public MenuProvider getMenuProvider(Level level, BlockPos pos) {
        return owner.getMenuProvider(this, level, pos);
    }

    public void attack(Level level, BlockPos pos, Player player) {
        owner.attack(this, level, pos, player);
    }

    public void entityInside(Level level, BlockPos pos, Entity entity) {
        owner.entityInside(this, level, pos, entity);
    }
}
