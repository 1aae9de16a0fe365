/*
 * Wires a freezer to its screen: the 27 storage slots come first, then the ice-cell slot, then the
 * player's inventory. No values are synced, and the door is held open on the server while the menu
 * is open.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.FreezerBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Freezer screen: the 9×3 storage grid and the ice-cell slot. The screen reads everything else
 * from the block entity.
 */
public class FreezerMenu extends MachineMenu<FreezerBlockEntity> {

    public FreezerMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, FreezerBlockEntity.class));
    }

    public FreezerMenu(int id, Inventory inv, FreezerBlockEntity be) {
        super(NorreTra.FREEZER_MENU.get(), id, inv, be);
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Handler index is col + row * 9, so row 2, col 8 is index 26 at x 163, y 70.
                addMachineSlot(be.getItemHandler(), col + row * 9, 19 + col * 18, 34 + row * 18);
            }
        }
        addMachineSlot(be.getItemHandler(), FreezerBlockEntity.SLOT_ICE_CELL, 174, 16);
        addPlayerSlots(inv, 106, 164);
        linkDoor(inv, be::setDoorOpen);
    }
}
