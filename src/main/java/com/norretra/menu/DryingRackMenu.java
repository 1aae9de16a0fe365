package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.DryingRackBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Drying-rack screen: four slots, each with its drying progress synced, since the rack sends no
 * block updates.
 */
public class DryingRackMenu extends MachineMenu<DryingRackBlockEntity> {

    public DryingRackMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, DryingRackBlockEntity.class));
    }

    public DryingRackMenu(int id, Inventory inv, DryingRackBlockEntity be) {
        // Index i carries the drying ticks of rack slot i, so the data index equals the slot
        // number.
        super(NorreTra.DRYING_RACK_MENU.get(), id, inv, be,
            () -> be.getDryProgress(0), () -> be.getDryProgress(1),
            () -> be.getDryProgress(2), () -> be.getDryProgress(3));
        for (int i = 0; i < DryingRackBlockEntity.SLOTS; ++i) {
            // 28 pixels apart from x 44, so four slots sit at 44, 72, 100 and 128.
            addMachineSlot(be.getItemHandler(), i, 44 + i * 28, 40);
        }
        addPlayerSlots(inv, 78, 136);
    }

    /** Drying ticks of a rack slot, as last synced. */
    public int getDryProgress(int slot) {
        return synced(slot);
    }
}
