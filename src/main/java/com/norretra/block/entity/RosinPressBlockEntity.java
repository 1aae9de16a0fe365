package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.registry.ModDataComponents;
import com.norretra.registry.ModSounds;
import com.norretra.strain.StrainData;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Block entity for the Rosin Press. A bag slot and a flower slot feed a
 * four-stage press; each press advances one stage, and the fourth stage
 * uses one bag and two flowers to produce one rosin.
 *
 * <p>The output rosin carries the strain of the flowers that were pressed.
 */
public class RosinPressBlockEntity extends BlockEntity {

    public static final int SLOT_BAG = 0;
    public static final int SLOT_FLOWER = 1;
    public static final int SLOT_OUTPUT = 2;

    public static final int MAX_STAGE = 4;
    /** Number of flowers consumed per press cycle. */
    public static final int FLOWERS_PER_PRESS = 2;

    private final ItemStackHandler items = new ItemStackHandler(3) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_BAG -> stack.is(NorreTra.ROSIN_BAG.get());
                case SLOT_FLOWER -> stack.is(NorreTra.CANNABIS_FLOWER.get());
                case SLOT_OUTPUT -> stack.is(NorreTra.ROSIN.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Changing the bag or flower slot so that pressing is no longer possible resets the
            // stage, so a half-done press cannot finish with other inputs. Changes to the output
            // slot are left out, so taking rosin does not reset progress.
            if (slot != SLOT_OUTPUT && !canPress()) {
                pressStage = 0;
            }
            setChanged();
            if (level != null) {
                // A block update goes out on every slot change, so clients see the inputs
                // immediately.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    private int pressStage = 0;

    public RosinPressBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.ROSIN_PRESS_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    public int getPressStage() {
        return pressStage;
    }

    /** True if the press can advance: bag + 2 flowers present, output has headroom. */
    public boolean canPress() {
        ItemStack bag = items.getStackInSlot(SLOT_BAG);
        ItemStack flower = items.getStackInSlot(SLOT_FLOWER);
        ItemStack output = items.getStackInSlot(SLOT_OUTPUT);
        return !bag.isEmpty()
                && flower.getCount() >= FLOWERS_PER_PRESS
                && (output.isEmpty() || output.getCount() < output.getMaxStackSize());
    }

    /** Advance the press by one stage, extracting the rosin on the fourth stage. */
    public void serverPress() {
        // A press with missing inputs does nothing: no sound and no stage change.
        if (!canPress()) return;
        if (level != null) {
            level.playSound(null, worldPosition, ModSounds.HYDRAULIC_PRESS.get(), SoundSource.BLOCKS, 1.0f, 1.25f);
        }
        // Four calls make one rosin: stages 1 to 3 only advance, and the fourth consumes the
        // inputs.
        pressStage++;
        if (pressStage >= MAX_STAGE) {
            // Pull strain off whichever flower we'll consume.
            ItemStack flower = items.getStackInSlot(SLOT_FLOWER);
            // The strain (and a copy to merge from) is taken before the shrink, because shrinking
            // two flowers can empty the stack and lose its data.
            StrainData strain = ModDataComponents.getStrain(flower);
            ItemStack pressed = flower.copyWithCount(FLOWERS_PER_PRESS);

            // The stacks are changed in place with shrink, which bypasses onContentsChanged, so
            // the stage reset there does not run mid-press.
            items.getStackInSlot(SLOT_BAG).shrink(1);
            flower.shrink(FLOWERS_PER_PRESS);

            ItemStack output = items.getStackInSlot(SLOT_OUTPUT);
            if (output.isEmpty()) {
                items.setStackInSlot(SLOT_OUTPUT,
                        ModDataComponents.withStrain(new ItemStack(NorreTra.ROSIN.get()), strain));
            } else {
                output.grow(1);
                // Rosin carries the lineage of the flowers that made it
                ModDataComponents.mergeStrainNames(output, pressed);
            }
            pressStage = 0;
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
            return;
        }
        // Stages that do not finish a press are saved but not sent to clients, so a client sees a
        // stage change only when a cycle completes.
        setChanged();
    }

    /** Drop every stack via the supplied callback. */
    public void dropContents(Consumer<ItemStack> dropper) {
        for (int slot = 0; slot < items.getSlots(); slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                dropper.accept(stack);
                items.setStackInSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    // --- Persistence ---

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("PressStage", pressStage);
        tag.put("Items", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, so older saves start at stage 0.
        pressStage = tag.getInt("PressStage");
        if (tag.contains("Items")) {
            items.deserializeNBT(registries, tag.getCompound("Items"));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
