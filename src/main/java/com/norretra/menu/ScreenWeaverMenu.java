package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.ScreenWeaverBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Screen weaver: the 7×5 grid, then the result slot (35), which shows what the grid weaves.
 * Taking the result uses up one item from every grid slot.
 */
public class ScreenWeaverMenu extends MachineMenu<ScreenWeaverBlockEntity> {

    /** Holds the computed result only; nothing is stored in the block entity. */
    private final ItemStackHandler result = new ItemStackHandler(1);

    public ScreenWeaverMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, ScreenWeaverBlockEntity.class));
    }

    public ScreenWeaverMenu(int id, Inventory inv, ScreenWeaverBlockEntity be) {
        super(NorreTra.SCREEN_WEAVER_MENU.get(), id, inv, be);
        for (int row = 0; row < ScreenWeaverBlockEntity.ROWS; ++row) {
            for (int col = 0; col < ScreenWeaverBlockEntity.COLS; ++col) {
                // Slots are numbered row-major, so row 1, col 2 is slot COLS + 2. They are laid
                // out 18 pixels apart from (12, 22).
                addMachineSlot(be.getGrid(), row * ScreenWeaverBlockEntity.COLS + col, 12 + col * 18, 22 + row * 18);
            }
        }
        // Added after the whole grid, so its menu index is ROWS * COLS, which is 35 for the 7×5
        // grid.
        addSlot(new SlotItemHandler(result, 0, 168, 58) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // The result can only be taken. A stack can never be put into it.
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Spend the grid first, then recompute, so the slot shows what the reduced grid
                // makes.
                be.consumeOne();
                result.setStackInSlot(0, be.computeResult());
                super.onTake(player, stack);
            }
        });
        addPlayerSlots(inv, 122, 180);
    }

    /** Recomputes the result from the grid before the server sends slot changes. */
    @Override
    public void broadcastChanges() {
        result.setStackInSlot(0, be.computeResult());
        super.broadcastChanges();
    }
}
