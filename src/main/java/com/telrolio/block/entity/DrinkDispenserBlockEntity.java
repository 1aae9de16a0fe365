package com.telrolio.block.entity;

import com.telrolio.TelroLio;
import com.telrolio.kitchen.Dish;
import com.telrolio.kitchen.DishComposition;
import com.telrolio.kitchen.Drinks;
import com.telrolio.kitchen.KitchenItems;
import com.telrolio.registry.RpComponents;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/** The drink dispenser as a block. Everyone sees the same machine, but every cook has their own
 *  row of cups on it, one slot per tap.
 */
public class DrinkDispenserBlockEntity extends BlockEntity {

    /**
     * One slot and one pour counter per drink, so a tap number is both a slot index and a drink
     * index, 0 to TAPS - 1.
     */
    public static final int TAPS = Drinks.count();

    /** One cook's row of cups, and the taps they are pouring from. */
    private final class Row {
        private final ItemStackHandler glasses = newGlasses();
        /**
         * Per tap: 0 is idle, otherwise the ticks since the pour began plus one.
         */
        private final int[] pouring = new int[TAPS];
    }

    /** The rows on this block, one per cook, made the first time that cook is looked up. */
    private final Map<UUID, Row> rows = new HashMap<>();

    /**
     * Any lookup makes a row, even a read for the screen, so merely looking adds an empty row that
     * is saved and synced from then on.
     */
    private Row rowOf(UUID cook) {
        return rows.computeIfAbsent(cook, id -> new Row());
    }

    private ItemStackHandler newGlasses() {
        // Each cup slot holds at most one cup and refuses every insert, so a slot is filled only
        // by setStackInSlot from a finished pour.
        return new ItemStackHandler(TAPS) {
            @Override
            public int getSlotLimit(int slot) {
                return 1;
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return false;
            }

            @Override
            protected void onContentsChanged(int slot) {
                // Any extraction or pour result marks the block dirty and pushes it to clients.
                setChanged();
                sync();
            }
        };
    }

    public DrinkDispenserBlockEntity(BlockPos pos, BlockState state) {
        super(TelroLio.DRINK_DISPENSER_BE.get(), pos, state);
    }

    /** The cups of one cook. Nothing can be inserted; the taps fill them. */
    public ItemStackHandler handlerFor(UUID cook) {
        return rowOf(cook).glasses;
    }

    /** Any one row, for the shared capability query. */
    public ItemStackHandler getItemHandler() {
        // With no rows yet, this hands out a fresh handler that belongs to no cook, so anything
        // put or taken through it is lost.
        return rows.isEmpty() ? newGlasses() : rows.values().iterator().next().glasses;
    }

    /** A tap is pouring as long as its ticks are counting up; 0 when it is idle. */
    public int pourProgress(UUID cook, int tap) {
        // No bounds check here: a tap outside 0 to TAPS - 1 throws.
        return rowOf(cook).pouring[tap];
    }

    public ItemStack glassAt(UUID cook, int tap) {
        return rowOf(cook).glasses.getStackInSlot(tap);
    }

    /** Put a cup under a tap and open it. */
    public void startPour(UUID cook, int tap) {
        // The row is made before the bounds check, so even an ignored call adds a row for this
        // cook.
        Row row = rowOf(cook);
        // a tap number outside the row is ignored
        if (tap < 0 || tap >= TAPS) {
            return;
        }
        // only an idle tap with no cup waiting under it starts pouring
        if (row.pouring[tap] <= 0 && row.glasses.getStackInSlot(tap).isEmpty()) {
            row.pouring[tap] = 1;
            sync();
        }
    }

    public void serverTick() {
        boolean changed = false;
        for (Row row : rows.values()) {
            for (int tap = 0; tap < TAPS; tap++) {
                if (row.pouring[tap] > 0) {
                    row.pouring[tap]++;
                    // Starting at 1 and ending at 80, a pour takes 79 server ticks; the counter
                    // drops to 0 before the cup lands.
                    if (row.pouring[tap] >= 80) {
                        row.pouring[tap] = 0;
                        // startPour only opens a tap over an empty slot, and nothing else can
                        // insert, so this never replaces a cup.
                        row.glasses.setStackInSlot(tap, pour(tap));
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            sync();
        }
    }

    /** A filled cup from a tap, carrying the drink's dish composition. */
    private static ItemStack pour(int tap) {
        Dish juice = Drinks.tap(tap).dish();
        return RpComponents.withDish(new ItemStack(KitchenItems.item(juice)), DishComposition.of(juice));
    }

    public void dropContents(Consumer<ItemStack> drop) {
        for (Row row : rows.values()) {
            for (int tap = 0; tap < TAPS; tap++) {
                ItemStack stack = row.glasses.getStackInSlot(tap);
                if (!stack.isEmpty()) drop.accept(stack);
            }
        }
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Flag 3 is the block-update and send-to-clients flags together; the state is passed
            // as both old and new because it does not change.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag saved = new ListTag();
        rows.forEach((id, row) -> {
            CompoundTag one = new CompoundTag();
            one.putUUID("Cook", id);
            one.put("Glasses", row.glasses.serializeNBT(registries));
            one.putIntArray("Pouring", row.pouring);
            saved.add(one);
        });
        tag.put("Rows", saved);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Rows are rebuilt from the tag alone, so cooks missing from it lose their row.
        rows.clear();
        ListTag saved = tag.getList("Rows", Tag.TAG_COMPOUND);
        for (int i = 0; i < saved.size(); i++) {
            CompoundTag one = saved.getCompound(i);
            Row row = rowOf(one.getUUID("Cook"));
            row.glasses.deserializeNBT(registries, one.getCompound("Glasses"));
            int[] pouring = one.getIntArray("Pouring");
            // A saved array from a different tap count is cut to TAPS, and missing taps stay idle.
            System.arraycopy(pouring, 0, row.pouring, 0, Math.min(pouring.length, TAPS));
        }
    }

    // These two send the saved state to the client, so pour progress and filled cups show there.

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full per-cook save goes to every client, so each client holds every cook's rows.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
