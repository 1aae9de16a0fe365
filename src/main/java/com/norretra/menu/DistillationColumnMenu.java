/*
 * Wires a distillation column to its screen. Its only machine slot is take-only, so the player can
 * remove canisters there but not place them. Four values are synced: progress, max progress,
 * energy and the hydrocarbon tank, which is cast to int before the split.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.DistillationColumnBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Distillation screen: one slot where filled butane canisters come out. Synced: progress, max
 * progress, energy and the hydrocarbon tank.
 */
public class DistillationColumnMenu extends MachineMenu<DistillationColumnBlockEntity> {

    public DistillationColumnMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, DistillationColumnBlockEntity.class));
    }

    public DistillationColumnMenu(int id, Inventory inv, DistillationColumnBlockEntity be) {
        super(NorreTra.DISTILLATION_COLUMN_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, be::getEnergyStored, () -> (int) be.getHydrocarbonStored());
        addOutputSlot(be.getItemHandler(), DistillationColumnBlockEntity.SLOT_OUTPUT, 98, 58);
        addPlayerSlots(inv, 118, 176);
    }

    public float getProgressFraction() {
        return fraction(synced(0), synced(1));
    }

    public int getEnergyStored() {
        return synced(2);
    }

    /**
     * The tank amount comes back as the synced int, widened to long.
     */
    public long getHydrocarbonStored() {
        return synced(3);
    }
}
