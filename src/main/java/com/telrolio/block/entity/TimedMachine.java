package com.telrolio.block.entity;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * What callers need from a timed machine: its stock, its progress and the
 * hooks that drive its door animation.
 */
public interface TimedMachine {

    /** The machine's whole stock. */
    ItemStackHandler getItemHandler();

    BlockPos getBlockPos();

    boolean isRemoved();

    /** The slot holding the finished product. */
    int outputSlot();

    /**
     * The stock this cook may touch. Shared machines return the whole stock;
     * per-cook machines override this.
     */
    default IItemHandler handlerFor(UUID cook) {
        // Every cook sees the same handler here, so sharing machines need no override.
        return getItemHandler();
    }

    /** How long the work takes for this cook; defaults to {@link #getMaxProgress()}. */
    default int maxProgressFor(UUID cook) {
        return getMaxProgress();
    }

    /** Ticks elapsed for this cook; defaults to {@link #getProgress()}. */
    default int progressFor(UUID cook) {
        return getProgress();
    }

    int getProgress();
    int getMaxProgress();

    /** Whether anything is cooking at all. */
    default boolean isCooking() {
        // Depends only on the maximum, not on elapsed progress; a machine reporting 0 is treated
        // as idle.
        return getMaxProgress() > 0;
    }

    void serverTick();

    void dropContents(Consumer<ItemStack> drop);

    /** Server side of the door animation. No-op by default. */
    default void setDoorOpen(boolean open) {}

    /** Client side of the door animation, advanced each tick. No-op by default. */
    default void clientDoorTick() {}
}
