package com.norretra.block;

import com.norretra.NorreTra;
import com.norretra.block.entity.CannabisCropBlockEntity;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.norretra.strain.StrainGenetics;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Cannabis crop (AGE 0-7) on farmland or a coco tub. Its block entity keeps the strain of the
 * seed it grew from and the pollen it received, so the drops are written here: a ripe plant
 * gives a fresh plant (two when yield-boosted) and seeds, crossed with the pollen's strain when
 * it was pollinated by a different one.
 */
public class CannabisCropBlock extends CropBlock implements EntityBlock {

    /** Seeds from a ripe plant; an unripe one only gives its seed back. */
    public static final int RIPE_SEEDS = 2;

    public CannabisCropBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CannabisCropBlockEntity(pos, state);
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return NorreTra.CANNABIS_SEEDS.get();
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        // These are the only two soils. Any other block below refuses placement and survival.
        return state.is(Blocks.FARMLAND) || state.is(NorreTra.COCO_TUB.get());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The strain is read from the seed item only here, at placement. After that only the block
        // entity keeps it.
        if (level.getBlockEntity(pos) instanceof CannabisCropBlockEntity crop) {
            crop.setStrain(ModDataComponents.getStrain(stack));
        }
    }

    /** Pollen used on an unpollinated crop fertilizes it with the pollen's strain. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Anything but pollen, a missing block entity, or a crop already pollinated falls through
        // to the default interaction. The first pollen stays.
        if (!stack.is(NorreTra.CANNABIS_POLLEN.get())
                || !(level.getBlockEntity(pos) instanceof CannabisCropBlockEntity crop) || crop.isPollinated()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the server records the pollen and uses up the item. The client reports success so
        // the hand swings without a second shrink.
        if (!level.isClientSide()) {
            crop.setPollinatedBy(ModDataComponents.getStrain(stack));
            stack.shrink(1);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Without a block entity in the loot context, drops fall back to StrainData.DEFAULT with
        // no boost and no cross.
        StrainData strain = StrainData.DEFAULT;
        StrainData seedStrain = strain;
        boolean boosted = false;
        if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof CannabisCropBlockEntity crop) {
            strain = crop.getStrain();
            StrainData pollen = crop.getPollinatedBy();
            // Pollen of the same strain changes nothing, and crossing would only lose the name.
            seedStrain = pollen != null && StrainGenetics.areDifferent(strain, pollen)
                    ? StrainGenetics.cross(strain, pollen) : strain;
            boosted = crop.isYieldBoosted();
        }
        // An unripe plant gives back one seed of its own strain. Pollen and boost are ignored.
        if (!isMaxAge(state)) {
            return List.of(ModDataComponents.withStrain(new ItemStack(NorreTra.CANNABIS_SEEDS.get()), strain));
        }
        // Example: a boosted ripe plant of strain A pollinated by B drops 2 fresh plants of A and
        // RIPE_SEEDS (2) seeds of cross(A, B).
        return List.of(
                ModDataComponents.withStrain(new ItemStack(NorreTra.FRESH_CANNABIS_PLANT.get(), boosted ? 2 : 1), strain),
                ModDataComponents.withStrain(new ItemStack(NorreTra.CANNABIS_SEEDS.get(), RIPE_SEEDS), seedStrain));
    }
}
