/*
 * Wires an oligomerization unit to its screen: one catalyst slot ahead of the player's inventory
 * and five synced values, which take ten data slots. It links no door.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.OligomerizationUnitBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Oligomerization screen: the catalyst slot. Synced: progress, max progress, energy, and the
 * methane and hydrocarbon tanks.
 */
public class OligomerizationUnitMenu extends MachineMenu<OligomerizationUnitBlockEntity> {

    public OligomerizationUnitMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, OligomerizationUnitBlockEntity.class));
    }

    public OligomerizationUnitMenu(int id, Inventory inv, OligomerizationUnitBlockEntity be) {
        // Indices follow this order: progress 0, max 1, energy 2, methane 3, hydrocarbon 4. Both
        // tank amounts are cast to int before the 16-bit split.
        super(NorreTra.OLIGOMERIZATION_UNIT_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, be::getEnergyStored,
            () -> (int) be.getMethaneStored(), () -> (int) be.getHydrocarbonStored());
        addMachineSlot(be.getItemHandler(), OligomerizationUnitBlockEntity.SLOT_CATALYST, 116, 20);
        addPlayerSlots(inv, 118, 176);
    }

    public float getProgressFraction() {
        return fraction(synced(0), synced(1));
    }

    public int getEnergyStored() {
        return synced(2);
    }

    /**
     * Returns the synced int widened to long.
     */
    public long getMethaneStored() {
        return synced(3);
    }

    public long getHydrocarbonStored() {
        return synced(4);
    }
}
