/*
 * Menu for a grill: a 7×3 grid of slots from the handler the grill returns for this player's UUID,
 * laid over the grill's slots in mirrored order, then the player inventory. Cooking progress for
 * all 21 grill slots is read live on the server and synced to the client through data slots. The
 * network constructor resolves the grill from the buffer's position, while the other constructor
 * takes the block entity directly.
 */
package com.telrolio.menu;

import com.telrolio.TelroLio;
import com.telrolio.block.entity.GrillBlockEntity;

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

public class GrillMenu extends AbstractContainerMenu {

    public static final int GRID_X = 8;
    public static final int GRID_Y = 22;
    public static final int CELL = 18;
    public static final int ROW_PITCH = 24;

    private final GrillBlockEntity grill;
    private final UUID cook;
    private final ContainerData data;

    public GrillMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // resolve is called inside the argument because this(...) must be the constructor's first
        // statement.
        this(id, inv, resolve(inv, buf.readBlockPos()));
    }

    public GrillMenu(int id, Inventory inv, GrillBlockEntity grill) {
        super(TelroLio.GRILL_MENU.get(), id);
        this.cook = inv.player.getUUID();
        this.grill = grill;
        // The count of 21 matches the 7×3 grid. On the server, each index is a grill slot passed
        // to getProgress, and set is ignored.
        this.data = inv.player.level().isClientSide()
            ? new SimpleContainerData(21)
            : new ContainerData() {
                @Override
                public int get(int index) {
                    return grill.getProgress(cook, index);
                }

                @Override
                public void set(int index, int value) {
                }

                @Override
                public int getCount() {
                    return 21;
                }
            };

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 7; ++col) {
                // Menu slot i = row*7+col maps to grill slot 20 − i, so the top-left cell holds
                // grill slot 20 and the bottom-right cell holds grill slot 0.
                addSlot(new SlotItemHandler(grill.handlerFor(cook), slotForCell(col, row),
                    GRID_X + col * CELL + 1, GRID_Y + row * ROW_PITCH + 1));
            }
        }

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 106 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            addSlot(new Slot(inv, col, 8 + col * 18, 164));
        }
        addDataSlots(data);
    }

    /** The grill slot under the 7×3 grid cell the player sees, mirrored in both directions. */
    public static int slotForCell(int col, int row) {
        // Example: col 2, row 1 gives modelCol 4 and modelRow 1, so the slot is 1*7 + 4 = 11.
        int modelCol = 6 - col;
        int modelRow = 2 - row;
        return modelRow * 7 + modelCol;
    }

    private static GrillBlockEntity resolve(Inventory inv, BlockPos pos) {
        if (inv.player.level().getBlockEntity(pos) instanceof GrillBlockEntity grill) return grill;
        throw new IllegalStateException("No grill at " + pos);
    }

    /**
     * slot is a grill slot index, not a menu index, since the synced values follow the grill's
     * order.
     */
    public int progress(int slot) {
        return data.get(slot);
    }

    /**
     * Read straight from this side's grill block entity rather than through the synced data.
     */
    public int cookTicks(int slot) {
        return grill.cookTicks(cook, slot);
    }

    @Override
    public boolean stillValid(Player player) {
        if (grill.isRemoved()) return false;
        return player.distanceToSqr(
            grill.getBlockPos().getX() + 0.5,
            grill.getBlockPos().getY() + 0.5,
            grill.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        int grillEnd = 21;
        if (index < grillEnd) {
            if (!this.moveItemStackTo(stack, grillEnd, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, grillEnd, false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }
}
