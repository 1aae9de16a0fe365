/*
 * Holds one stack of pollen or bubble hash and turns it into a single hash brick after repeated
 * press clicks. Inserts go through a custom insertItem that merges only matching material, and any
 * change to the slot zeroes the click counter through onContentsChanged. serverPress advances that
 * counter, and on the fourth click with at least 64 items it replaces the slot's stack with a
 * brick. The brick carries the material's strain, extract type, strain tags, mixed flag and
 * micron. The counter and the slot are saved together.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.item.ExtractType;
import com.norretra.registry.ModDataComponents;
import com.norretra.registry.ModSounds;
import com.norretra.strain.StrainData;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class HydraulicPressBlockEntity extends BlockEntity {

    public static final int SLOT_POLLEN = 0;
    public static final int MAX_STAGE = 4;          // rapid clicks to crush one brick
    public static final int POLLEN_PER_BRICK = 64;

    private final ItemStackHandler items = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.is(NorreTra.CANNABIS_POLLEN.get())
                    || stack.is(NorreTra.BUBBLE_HASH.get());
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Empty or invalid stacks come back unchanged, so callers see nothing inserted.
            if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
            ItemStack existing = getStackInSlot(slot);
            // Room is the smaller of the slot limit and the item's own stack size, minus what is
            // already held; e.g. 40 held and 30 offered against a limit of 64 leaves room 24, so
            // 24 are added and a copy of 6 is returned.
            int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
            if (!existing.isEmpty()) {
                // Only the item and the extract type decide merging; two stacks that both lack a
                // type count as matching.
                boolean same = existing.is(stack.getItem())
                        && existing.get(ModDataComponents.EXTRACT_TYPE.get())
                        == stack.get(ModDataComponents.EXTRACT_TYPE.get());
                if (!same) return stack;
                limit -= existing.getCount();
            }
            if (limit <= 0) return stack;
            boolean reachedLimit = stack.getCount() > limit;
            // A simulated insert computes the same remainder without touching the slot.
            if (!simulate) {
                if (existing.isEmpty()) {
                    setStackInSlot(slot, reachedLimit ? stack.copyWithCount(limit) : stack.copy());
                } else {
                    existing.grow(reachedLimit ? limit : stack.getCount());
                    ModDataComponents.mergeStrainNames(existing, stack);
                    setStackInSlot(slot, existing);
                }
            }
            return reachedLimit ? stack.copyWithCount(stack.getCount() - limit) : ItemStack.EMPTY;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Any change to the material resets the current pressing stroke.
            pressStage = 0;
            setChanged();
        }
    };

    private int pressStage = 0;

    public HydraulicPressBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.HYDRAULIC_PRESS_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() { return items; }
    public int getPressStage() { return pressStage; }

    /** Server-side: registers one rapid press click. */
    public void serverPress() {
        ItemStack material = items.getStackInSlot(SLOT_POLLEN);
        // Fewer than POLLEN_PER_BRICK items means the click is ignored entirely: no sound and no
        // stage change.
        if (material.isEmpty() || material.getCount() < POLLEN_PER_BRICK) return;

        if (level != null) {
            level.playSound(null, worldPosition, ModSounds.HYDRAULIC_PRESS.get(),
                    SoundSource.BLOCKS, 1f, 1f);
        }

        // Example: clicks one to three leave the stage at 1, 2 and 3; the fourth reaches MAX_STAGE
        // and makes the brick.
        pressStage++;
        if (pressStage >= MAX_STAGE) {
            // Compacted into a brick, carrying the material's extraction.
            StrainData strain = ModDataComponents.getStrain(material);
            // Material without an extract type is treated as dry sift.
            ExtractType type = material.getOrDefault(ModDataComponents.EXTRACT_TYPE.get(),
                    ExtractType.DRY_SIFT);
            Integer micron = material.get(ModDataComponents.MICRON.get());
            ItemStack brick = ModDataComponents.withExtractStrain(
                    new ItemStack(NorreTra.HASH_BRICK.get()), strain, type);
            brick.set(ModDataComponents.STRAINS.get(),
                    ModDataComponents.getStrainTags(material));
            if (ModDataComponents.isMixed(material)) {
                brick.set(ModDataComponents.MIXED.get(), true);
            }
            if (micron != null) brick.set(ModDataComponents.MICRON.get(), micron);
            // Written directly with setStackInSlot, so the brick replaces whatever stack was there
            // and skips isItemValid; this also fires onContentsChanged, which already zeroes the
            // stage.
            items.setStackInSlot(SLOT_POLLEN, brick);
            pressStage = 0;
        }
        setChanged();
    }

    public void dropContents(Consumer<ItemStack> dropper) {
        ItemStack s = items.getStackInSlot(SLOT_POLLEN);
        // Clearing the slot after handing out the stack also resets the stage through
        // onContentsChanged.
        if (!s.isEmpty()) { dropper.accept(s); items.setStackInSlot(SLOT_POLLEN, ItemStack.EMPTY); }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("PressStage", pressStage);
        tag.put("Items", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing PressStage key reads as 0, and items are only restored when the Items key
        // exists.
        pressStage = tag.getInt("PressStage");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
    }
}
