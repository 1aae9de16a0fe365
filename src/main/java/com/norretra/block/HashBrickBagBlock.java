package com.norretra.block;

import com.norretra.block.entity.HashBrickBagBlockEntity;
import com.norretra.menu.HashBrickBagMenu;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A placed hash-brick bag. The block keeps the very bag item it was placed from and gives it
 * back, components and all, when broken (the drop is written here, not in a loot table).
 */
public class HashBrickBagBlock extends MachineBlock<HashBrickBagBlockEntity> {

    public HashBrickBagBlock(BlockBehaviour.Properties properties) {
        super(properties, HashBrickBagBlockEntity.class, HashBrickBagBlockEntity::new);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only the server records the bag. copyWithCount(1) keeps a single bag even when placed
        // from a larger stack.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof HashBrickBagBlockEntity be) {
            // The whole item is kept, components included, so it can be given back unchanged when
            // broken.
            be.setBag(stack.copyWithCount(1));
        }
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv, HashBrickBagBlockEntity be) {
        return new HashBrickBagMenu(id, inv, be);
    }

    @Override
    protected void dropContents(HashBrickBagBlockEntity be, Consumer<ItemStack> dropper) {
        // If no bag was ever recorded, nothing drops. The stored stack is copied rather than
        // handed out.
        if (!be.getBag().isEmpty()) dropper.accept(be.getBag().copy());
    }
}
