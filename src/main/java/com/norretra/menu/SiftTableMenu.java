/*
 * Builds the sift table's menu with screen, flower and output slots, the same positions the
 * polinator uses, and mirrors three values: progress, max progress and ambient temperature. The
 * getters read them back by their position in the supplier list given to super.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.SiftTableBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Sift-table screen: sift screen, flower, pollen out. Synced: progress, max progress and the
 * ambient temperature.
 */
public class SiftTableMenu extends MachineMenu<SiftTableBlockEntity> {

    public SiftTableMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Delegates so client and server lay out identical slots.
        this(id, inv, resolve(inv, buf, SiftTableBlockEntity.class));
    }

    public SiftTableMenu(int id, Inventory inv, SiftTableBlockEntity be) {
        // Sync order here is progress, max progress, temperature; the getters index into it.
        super(NorreTra.SIFT_TABLE_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, be::getAmbientTemperature);
        addMachineSlot(be.getItemHandler(), SiftTableBlockEntity.SLOT_SCREEN, 25, 59);
        addMachineSlot(be.getItemHandler(), SiftTableBlockEntity.SLOT_INPUT, 25, 79);
        addOutputSlot(be.getItemHandler(), SiftTableBlockEntity.SLOT_OUTPUT, 159, 69);
        // The player rows sit lower than in the polinator menu.
        addPlayerSlots(inv, 130, 188);
    }

    public float getProgressFraction() {
        // Progress over max progress, both read from the first two synced values.
        return fraction(synced(0), synced(1));
    }

    public int getAmbientTemperature() {
        // Temperature is synced as a plain int from index 2.
        return synced(2);
    }
}
