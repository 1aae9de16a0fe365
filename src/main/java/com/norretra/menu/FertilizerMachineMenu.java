/*
 * Wires a fertilizer machine to its screen: the organic-matter slot, the bone-meal slot and a
 * take-only output come before the player's inventory, so they take menu indices 0 to 2 and the
 * player's slots start at 3.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.FertilizerMachineBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Fertilizer screen: organic matter and bone meal in, fertilizer out. Synced: progress, max
 * progress, energy.
 */
public class FertilizerMachineMenu extends MachineMenu<FertilizerMachineBlockEntity> {

    public FertilizerMachineMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, FertilizerMachineBlockEntity.class));
    }

    public FertilizerMachineMenu(int id, Inventory inv, FertilizerMachineBlockEntity be) {
        super(NorreTra.FERTILIZER_MACHINE_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, be::getEnergyStored);
        addMachineSlot(be.getItemHandler(), FertilizerMachineBlockEntity.SLOT_ORGANIC, 44, 20);
        addMachineSlot(be.getItemHandler(), FertilizerMachineBlockEntity.SLOT_BONEMEAL, 116, 20);
        addOutputSlot(be.getItemHandler(), FertilizerMachineBlockEntity.SLOT_OUTPUT, 80, 58);
        addPlayerSlots(inv, 118, 176);
    }

    public float getProgressFraction() {
        return fraction(synced(0), synced(1));
    }

    /**
     * Energy needs both halves once it passes 65535: 100000 is sent as low 34464 and high 1, and
     * 34464 | 1 << 16 gives 100000 back.
     */
    public int getEnergyStored() {
        return synced(2);
    }
}
