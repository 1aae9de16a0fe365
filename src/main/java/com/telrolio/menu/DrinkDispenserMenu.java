/*
 * Menu for a drinks machine: one glass slot per tap from the handler the machine returns for this
 * player's UUID, then the player inventory. Pour progress for each tap is read from the machine on
 * the server and synced to the client through data slots, where pourProgress and isPouring read
 * it. A button click starts the pour on the tap whose index equals the button id.
 */
package com.telrolio.menu;

import com.telrolio.TelroLio;
import com.telrolio.block.entity.DrinkDispenserBlockEntity;
import com.telrolio.kitchen.Drinks;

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

public class DrinkDispenserMenu extends AbstractContainerMenu {

    public static final int COLUMN_X = 16;
    public static final int COLUMN_PITCH = 29;
    public static final int GLASS_Y = 40;

    private final DrinkDispenserBlockEntity machine;
    private final ContainerData data;

    public DrinkDispenserMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, buf.readBlockPos());
    }

    public DrinkDispenserMenu(int id, Inventory inv, BlockPos pos) {
        super(TelroLio.DRINK_DISPENSER_MENU.get(), id);
        this.machine = resolve(inv, pos);
        UUID cook = inv.player.getUUID();
        // The client holds a plain array of TAPS values that sync fills in. The server reads live
        // progress for this cook and ignores set, since the values come from the machine.
        this.data = inv.player.level().isClientSide()
            ? new SimpleContainerData(DrinkDispenserBlockEntity.TAPS)
            : new ContainerData() {
                @Override
                public int get(int index) {
                    return machine.pourProgress(cook, index);
                }

                @Override
                public void set(int index, int value) {
                }

                @Override
                public int getCount() {
                    return DrinkDispenserBlockEntity.TAPS;
                }
            };

        for (int tap = 0; tap < DrinkDispenserBlockEntity.TAPS; ++tap) {
            // Tap slot x positions step by COLUMN_PITCH: tap 0 sits at 17, tap 1 at 46, and so on.
            addSlot(new SlotItemHandler(machine.handlerFor(cook), tap,
                COLUMN_X + tap * COLUMN_PITCH + 1, GLASS_Y + 1));
        }
        // Menu indexes from TAPS onward belong to the inventory, which quickMoveStack treats as
        // tapsEnd.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 100 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            addSlot(new Slot(inv, col, 8 + col * 18, 158));
        }
        // Registers the TAPS progress values for syncing, so pourProgress can read them back by
        // index.
        addDataSlots(data);
    }

    private static DrinkDispenserBlockEntity resolve(Inventory inv, BlockPos pos) {
        if (inv.player.level().getBlockEntity(pos) instanceof DrinkDispenserBlockEntity machine) return machine;
        throw new IllegalStateException("No drinks machine at " + pos);
    }

    public int pourProgress(int index) {
        return data.get(index);
    }

    public boolean isPouring(int index) {
        // Zero or any negative value counts as not pouring.
        return data.get(index) > 0;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Out-of-range ids are refused; otherwise the pour starts for the clicking player's UUID.
        if (id < 0 || id >= DrinkDispenserBlockEntity.TAPS) return false;
        machine.startPour(player.getUUID(), id);
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        if (machine.isRemoved()) return false;
        return player.distanceToSqr(
            machine.getBlockPos().getX() + 0.5,
            machine.getBlockPos().getY() + 0.5,
            machine.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        int tapsEnd = DrinkDispenserBlockEntity.TAPS;
        // Shift-clicking only moves glasses out of the taps. A click on an inventory slot returns
        // EMPTY and moves nothing.
        if (index >= tapsEnd) return ItemStack.EMPTY;

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (!this.moveItemStackTo(stack, tapsEnd, this.slots.size(), true)) return ItemStack.EMPTY;

        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    /**
     * Reports Drinks.count(), not the TAPS constant that sizes the slots above.
     */
    public static int taps() {
        return Drinks.count();
    }
}
