/*
 * Wires a plasma-static block entity to its screen: one input slot and a take-only output slot
 * ahead of the player's inventory, with no synced values.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.PlasmaStaticBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Plasma-static screen: one input, one output. The screen reads the block entity. */
public class PlasmaStaticMenu extends MachineMenu<PlasmaStaticBlockEntity> {

    public PlasmaStaticMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, PlasmaStaticBlockEntity.class));
    }

    public PlasmaStaticMenu(int id, Inventory inv, PlasmaStaticBlockEntity be) {
        super(NorreTra.PLASMA_STATIC_MENU.get(), id, inv, be);
        addMachineSlot(be.getItemHandler(), PlasmaStaticBlockEntity.SLOT_INPUT, 44, 47);
        addOutputSlot(be.getItemHandler(), PlasmaStaticBlockEntity.SLOT_OUTPUT, 116, 47);
        addPlayerSlots(inv, 106, 164);
        // Opens the door now on the server, and removed shuts it when the menu closes.
        linkDoor(inv, be::setDoorOpen);
    }
}
