package com.telrolio.menu;

import com.telrolio.TelroLio;
import com.telrolio.block.entity.PizzaOvenBlockEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The pizza oven: the cook's four places on their stone, the oven's shared fuel slot, then the
 * inventory. Synced: each place's progress, and the fire left.
 */
public class PizzaOvenMenu extends AbstractContainerMenu {

    private static final int PLACES = PizzaOvenBlockEntity.PLACES;
    /** Menu slots 0 to 3 are the places, 4 the fuel; the inventory follows. */
    private static final int OVEN_END = PLACES + 1;

    private final PizzaOvenBlockEntity oven;
    private final UUID cook;
    private final ContainerData data;

    public PizzaOvenMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, buf.readBlockPos());
    }

    public PizzaOvenMenu(int id, Inventory inv, BlockPos pos) {
        super(TelroLio.PIZZA_OVEN_MENU.get(), id);
        this.oven = resolve(inv, pos);
        // Kept for stageTicks and isBaked, which ask the oven about this cook's stone.
        this.cook = inv.player.getUUID();
        // Indices 0 to 3 are the places' progress, 4 the burn ticks left.
        this.data = inv.player.level().isClientSide()
            ? new SimpleContainerData(PLACES + 1)
            : new ContainerData() {
                @Override
                public int get(int index) {
                    // Indices below 4 are the places' progress; 4 is the oven's burn ticks, shared
                    // by every cook.
                    return index < PLACES ? oven.getProgress(cook, index) : oven.getBurnTicks();
                }

                @Override
                public void set(int index, int value) {
                }

                @Override
                public int getCount() {
                    return PLACES + 1;
                }
            };

        for (int place = 0; place < PLACES; ++place) {
            // Places sit 30 pixels apart: x 27, 57, 87 and 117.
            addSlot(new SlotItemHandler(oven.handlerFor(cook), place, 27 + place * 30, 31));
        }
        // The fuel is the oven's, not the stone's slot 4, which nothing burns.
        addSlot(new SlotItemHandler(oven.fuelHandler(), 0, 9, 61));

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory 9 to 35 in rows from y 98; the hotbar, 0 to 8, at 156 = 98 + 58.
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 98 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            addSlot(new Slot(inv, col, 8 + col * 18, 156));
        }
        // Same order on both sides, so indices match those the server reads.
        addDataSlots(data);
    }

    private static PizzaOvenBlockEntity resolve(Inventory inv, BlockPos pos) {
        if (inv.player.level().getBlockEntity(pos) instanceof PizzaOvenBlockEntity oven) return oven;
        throw new IllegalStateException("No pizza oven at " + pos);
    }

    public int progress(int place) {
        // Places 0 to 3; index 4 would return the fire instead.
        return data.get(place);
    }

    /** Ticks the piece in this place needs, 0 for none; read from the client's copy of the oven. */
    public int stageTicks(int place) {
        return oven.stageTicks(cook, place);
    }

    public boolean isBaked(int place) {
        return oven.isBaked(cook, place);
    }

    public boolean isLit() {
        // Lit while any burn tick is left.
        return data.get(PLACES) > 0;
    }

    /** The fire left in the current log, from 0 to 1. */
    public float fire() {
        // Half a log's ticks left gives 0.5.
        return (float) data.get(PLACES) / PizzaOvenBlockEntity.TICKS_PER_LOG;
    }

    @Override
    public boolean stillValid(Player player) {
        if (oven.isRemoved()) return false;
        return player.distanceToSqr(
            oven.getBlockPos().getX() + 0.5,
            oven.getBlockPos().getY() + 0.5,
            oven.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // Oven stacks go to the inventory; inventory stacks go to the first place or fuel slot
        // that takes them.
        if (index < OVEN_END) {
            // Reverse order fills the hotbar first.
            if (!this.moveItemStackTo(stack, OVEN_END, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, OVEN_END, false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // A non-empty return repeats the shift-click while the slot holds the same item.
        return original;
    }
}
