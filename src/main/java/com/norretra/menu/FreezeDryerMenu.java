/*
 * Wires a freeze dryer to its screen: one input slot and a take-only output slot, with progress,
 * max progress and energy synced. The door is opened while the menu is open on the server and shut
 * by removed.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.FreezeDryerBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Freeze-dryer screen: one input, one output. Synced: progress, max progress, energy. */
public class FreezeDryerMenu extends MachineMenu<FreezeDryerBlockEntity> {

    public FreezeDryerMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, FreezeDryerBlockEntity.class));
    }

    public FreezeDryerMenu(int id, Inventory inv, FreezeDryerBlockEntity be) {
        super(NorreTra.FREEZE_DRYER_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, be::getEnergyStored);
        addMachineSlot(be.getItemHandler(), FreezeDryerBlockEntity.SLOT_INPUT, 44, 44);
        addOutputSlot(be.getItemHandler(), FreezeDryerBlockEntity.SLOT_OUTPUT, 132, 44);
        // Player rows sit at y 84, 102 and 120 with the hotbar at 142, all starting from x = 19.
        addPlayerSlots(inv, 84, 142);
        linkDoor(inv, be::setDoorOpen);
    }

    public float getProgressFraction() {
        return fraction(synced(0), synced(1));
    }

    public int getEnergyStored() {
        return synced(2);
    }
}
