/*
 * Wires an Ice-O-Lator to its screen. Five placeable slots and a take-only output come first and
 * take menu indices 0 to 5 in the order they are added, followed by the player's inventory. Six
 * values are synced, which takes twelve data slots, two per value. It links no door.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.IceOLatorBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Ice-O-Lator screen: six slots in the block entity's slot order. Synced: progress, max
 * progress, both tanks, energy and the water temperature.
 */
public class IceOLatorMenu extends MachineMenu<IceOLatorBlockEntity> {

    public IceOLatorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, IceOLatorBlockEntity.class));
    }

    public IceOLatorMenu(int id, Inventory inv, IceOLatorBlockEntity be) {
        // The supplier order fixes the getter indices: progress 0, max 1, main tank 2, input tank
        // 3, energy 4, temperature 5.
        super(NorreTra.ICE_O_LATOR_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, be::getMainTankStored, be::getInputTankStored,
            be::getEnergyStored, be::getCurrentTemp);
        // Shift-clicked inventory stacks try the machine slots in the order they are added,
        // starting with this screen slot.
        addMachineSlot(be.getItemHandler(), IceOLatorBlockEntity.SLOT_SCREEN, 62, 24);
        addMachineSlot(be.getItemHandler(), IceOLatorBlockEntity.SLOT_INPUT, 62, 42);
        addMachineSlot(be.getItemHandler(), IceOLatorBlockEntity.SLOT_ICE, 62, 88);
        addMachineSlot(be.getItemHandler(), IceOLatorBlockEntity.SLOT_BUCKET, 24, 42);
        addMachineSlot(be.getItemHandler(), IceOLatorBlockEntity.SLOT_REDSTONE, 152, 42);
        addOutputSlot(be.getItemHandler(), IceOLatorBlockEntity.SLOT_OUTPUT, 108, 88);
        addPlayerSlots(inv, 134, 192);
    }

    public float getProgressFraction() {
        return fraction(synced(0), synced(1));
    }

    public int getMainTankStored() {
        return synced(2);
    }

    public int getInputTankStored() {
        return synced(3);
    }

    public int getEnergyStored() {
        return synced(4);
    }

    public int getCurrentTemp() {
        return synced(5);
    }
}
