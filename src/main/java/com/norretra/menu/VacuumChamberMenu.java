/*
 * Builds the vacuum chamber's menu with one input and one output slot and mirrors progress, max
 * progress and whether the vacuum is present, the last sent as 1 or 0. Getters read the values
 * back by index.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.VacuumChamberBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Vacuum-chamber screen: one input, one output. Synced: progress, max progress, vacuum flag. */
public class VacuumChamberMenu extends MachineMenu<VacuumChamberBlockEntity> {

    public VacuumChamberMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Delegates so both sides build the same slot layout.
        this(id, inv, resolve(inv, buf, VacuumChamberBlockEntity.class));
    }

    public VacuumChamberMenu(int id, Inventory inv, VacuumChamberBlockEntity be) {
        // The vacuum flag becomes 1 or 0 because synced values are ints.
        super(NorreTra.VACUUM_CHAMBER_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, () -> be.isVacuumOk() ? 1 : 0);
        addMachineSlot(be.getItemHandler(), VacuumChamberBlockEntity.SLOT_INPUT, 44, 47);
        addOutputSlot(be.getItemHandler(), VacuumChamberBlockEntity.SLOT_OUTPUT, 132, 47);
        addPlayerSlots(inv, 118, 176);
    }

    public float getProgressFraction() {
        // Uses synced indices 0 and 1, progress over max progress.
        return fraction(synced(0), synced(1));
    }

    public boolean isVacuumOk() {
        // Any non-zero value means the vacuum holds.
        return synced(2) != 0;
    }
}
