package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.item.SiftScreens;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Server-side state for the {@link com.norretra.block.ScreenWeaverBlock}.
 *
 * <h3>Layout</h3>
 * A 7-column by 5-row grid (35 slots). The center slot holds an item with a
 * micron value; every other slot must hold Woven Thread.
 */
public class ScreenWeaverBlockEntity extends BlockEntity {

    /** Grid dimensions. */
    public static final int COLS  = 7;
    public static final int ROWS  = 5;
    /**
     * The slots are indexed row by row, so slot i sits at column i % 7 and row i / 7.
     */
    public static final int GRID  = COLS * ROWS; // 35

    /**
     * Index of the single "center" slot that must contain an item with a
     * micron value, which decides the resulting screen.
     * Slot 17 sits at col 3, row 2 — the true center of the 7×5 grid.
     */
    public static final int CENTER = 17;

    private final ItemStackHandler grid = new ItemStackHandler(GRID) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (slot == CENTER) {
                // Any item with a positive micron value is accepted in the center; every other
                // slot takes only Woven Thread.
                return SiftScreens.micronFor(stack) > 0;
            }
            return stack.is(NorreTra.WOVEN_THREAD.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    public ScreenWeaverBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.SCREEN_WEAVER_BE.get(), pos, state);
    }

    public ItemStackHandler getGrid() {
        return grid;
    }

    /**
     * Evaluates the current grid and returns the result stack, or
     * {@link ItemStack#EMPTY} if the grid does not contain a valid recipe.
     */
    public ItemStack computeResult() {
        int micron = SiftScreens.micronFor(grid.getStackInSlot(CENTER));
        if (micron <= 0) return ItemStack.EMPTY;

        for (int i = 0; i < GRID; i++) {
            if (i == CENTER) continue;
            if (!grid.getStackInSlot(i).is(NorreTra.WOVEN_THREAD.get())) return ItemStack.EMPTY;
        }

        return SiftScreens.makeScreen(micron);
    }

    /** Consume one item per slot. */
    public void consumeOne() {
        for (int i = 0; i < GRID; i++) {
            grid.extractItem(i, 1, false);
        }
    }

    /** Drop every stack via the supplied callback. */
    public void dropContents(Consumer<ItemStack> dropper) {
        for (int i = 0; i < GRID; i++) {
            ItemStack s = grid.getStackInSlot(i);
            if (!s.isEmpty()) {
                dropper.accept(s);
                grid.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Grid", grid.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Grid")) {
            grid.deserializeNBT(registries, tag.getCompound("Grid"));
        }
    }
}
