/*
 * Wires a shredder block entity to its screen: an organic-matter slot and a take-only output slot
 * come ahead of the player's inventory, with progress, max progress and energy synced as values 0,
 * 1 and 2. It links no door.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.BiomassShredderBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Shredder screen: organic matter in, pulp out. Synced: progress, max progress, energy. */
public class BiomassShredderMenu extends MachineMenu<BiomassShredderBlockEntity> {

    public BiomassShredderMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, BiomassShredderBlockEntity.class));
    }

    public BiomassShredderMenu(int id, Inventory inv, BiomassShredderBlockEntity be) {
        super(NorreTra.BIOMASS_SHREDDER_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, be::getEnergyStored);
        addMachineSlot(be.getItemHandler(), BiomassShredderBlockEntity.SLOT_ORGANIC, 62, 20);
        addOutputSlot(be.getItemHandler(), BiomassShredderBlockEntity.SLOT_OUTPUT, 98, 58);
        addPlayerSlots(inv, 118, 176);
    }

    /**
     * With progress 50 and max 200 this gives 0.25, and a max of 0 gives 0.
     */
    public float getProgressFraction() {
        return fraction(synced(0), synced(1));
    }

    public int getEnergyStored() {
        return synced(2);
    }
}
