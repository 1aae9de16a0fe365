/*
 * Runs a shared timed mixing machine. The input slots accept items whose ingredient the
 * MixingMachine accepts, and the one slot after them holds the output. Each serverTick collects
 * the ingredients lying in the inputs and asks the machine for a recipe. Progress advances while
 * the result still fits the output; at the recipe's tick count the mix takes one item from each
 * input and adds the result. Slot changes, resets and completions call sync, which marks the
 * entity changed and sends a block update whose tag carries the items and both counters.
 */
package com.telrolio.block.entity;

import com.telrolio.TelroLio;
import com.telrolio.kitchen.Ingredient;
import com.telrolio.kitchen.KitchenItems;
import com.telrolio.kitchen.MixingMachine;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * A shared mixing machine: every cook fills the same input slots, and once they hold exactly a
 * recipe's ingredients the mix runs and lands in the output slot after the last input.
 */
public class MixerBlockEntity extends BlockEntity implements TimedMachine {

    private final MixingMachine machine;
    private final ItemStackHandler items;
    /**
     * Counts the ticks of the current mix; together with maxProgress at 0 it means idle.
     */
    private int progress;
    /**
     * Holds the matched recipe's tick count while a mix runs, and 0 when idle or stopped.
     */
    private int maxProgress;

    public MixerBlockEntity(BlockPos pos, BlockState state, MixingMachine machine) {
        // The entity type is DOUGH_MIXER_BE whichever machine is passed in.
        super(TelroLio.DOUGH_MIXER_BE.get(), pos, state);
        this.machine = machine;
        // With 3 inputs, slots 0 to 2 are inputs and slot 3 is the output.
        this.items = new ItemStackHandler(machine.inputSlots() + 1) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Inputs take what some recipe of this machine uses; the output takes nothing.
                return slot < machine.inputSlots()
                        && KitchenItems.ingredientOf(stack).filter(machine::accepts).isPresent();
            }

            @Override
            protected void onContentsChanged(int slot) {
                // Every slot change calls sync, including the extractions and output growth made
                // in serverTick.
                sync();
            }
        };
    }

    @Override
    public ItemStackHandler getItemHandler() {
        return items;
    }

    @Override
    public int outputSlot() {
        // The output index equals the input count, so it sits just past the last input.
        return machine.inputSlots();
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    public void serverTick() {
        // Empty or unrecognised slots add nothing, so the list holds only the filled inputs, in
        // slot order.
        List<Ingredient> laid = new ArrayList<>();
        for (int slot = 0; slot < machine.inputSlots(); slot++) {
            KitchenItems.ingredientOf(items.getStackInSlot(slot)).ifPresent(laid::add);
        }
        Optional<MixingMachine.Recipe> recipe = machine.recipeFor(laid);
        // No recipe, or no room for the result: the mix stops and starts over.
        if (recipe.isEmpty() || !fits(recipe.get().result())) {
            // This resets and syncs only when there is something to reset, so an idle machine
            // sends no update each tick.
            if (progress != 0 || maxProgress != 0) {
                progress = 0;
                maxProgress = 0;
                sync();
            }
            return;
        }
        // Clients hear of a start and an end; the ticks between reach the screen through the menu.
        boolean changed = maxProgress != recipe.get().ticks();
        // This is refreshed every tick. If the inputs come to match another recipe, progress keeps
        // its count against the new tick total.
        maxProgress = recipe.get().ticks();
        progress++;
        // With ticks 100, progress runs from 1 to 100, and the mix completes on the hundredth
        // tick.
        if (progress >= maxProgress) {
            // One of each laid ingredient makes one result.
            for (int slot = 0; slot < machine.inputSlots(); slot++) {
                // Each input slot gives up one item; an empty slot yields nothing.
                items.extractItem(slot, 1, false);
            }
            ItemStack out = items.getStackInSlot(outputSlot());
            if (out.isEmpty()) {
                // An empty output takes the recipe's result stack as it is. Otherwise the stack
                // already there grows by one, which fits() checked beforehand.
                items.setStackInSlot(outputSlot(), recipe.get().result());
            } else {
                out.grow(1);
            }
            progress = 0;
            maxProgress = 0;
            changed = true;
        }
        if (changed) sync();
    }

    /**
     * The output fits when it is empty, or holds the same item and components below its stack
     * limit. 63 of 64 fits; 64 of 64 stops the mix.
     */
    private boolean fits(ItemStack result) {
        ItemStack out = items.getStackInSlot(outputSlot());
        return out.isEmpty()
                || (ItemStack.isSameItemSameComponents(out, result) && out.getCount() < out.getMaxStackSize());
    }

    private void sync() {
        setChanged();
        // Before the entity has a level, and on the client, it is only marked changed.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public void dropContents(Consumer<ItemStack> drop) {
        // Every slot, output included, is handed over as its stack stands; the handler is not
        // cleared.
        for (int slot = 0; slot < items.getSlots(); slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (!stack.isEmpty()) drop.accept(stack);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", items.serializeNBT(registries));
        tag.putInt("Progress", progress);
        tag.putInt("MaxProgress", maxProgress);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items.deserializeNBT(registries, tag.getCompound("Items"));
        // Missing keys read as 0, which loads the machine idle.
        progress = tag.getInt("Progress");
        maxProgress = tag.getInt("MaxProgress");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag is the full save, so clients get the items and both counters.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
