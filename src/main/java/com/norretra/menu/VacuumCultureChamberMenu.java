/*
 * Builds the culture chamber's menu, the same slot layout and synced values as the plain vacuum
 * chamber: progress, max progress and a 1/0 vacuum flag. It differs in passing the block entity's
 * door setter to linkDoor along with the player inventory.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.VacuumCultureChamberBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Culture-chamber screen: one input, one output. Synced: progress, max progress, vacuum flag. */
public class VacuumCultureChamberMenu extends MachineMenu<VacuumCultureChamberBlockEntity> {

    public VacuumCultureChamberMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Delegates so both sides share one slot layout.
        this(id, inv, resolve(inv, buf, VacuumCultureChamberBlockEntity.class));
    }

    public VacuumCultureChamberMenu(int id, Inventory inv, VacuumCultureChamberBlockEntity be) {
        // Sync order is progress, max progress, vacuum flag; the getters index into it.
        super(NorreTra.VACUUM_CULTURE_CHAMBER_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, () -> be.isVacuumOk() ? 1 : 0);
        addMachineSlot(be.getItemHandler(), VacuumCultureChamberBlockEntity.SLOT_INPUT, 44, 47);
        addOutputSlot(be.getItemHandler(), VacuumCultureChamberBlockEntity.SLOT_OUTPUT, 132, 47);
        addPlayerSlots(inv, 118, 176);
        // Runs after all slots are added, passing be::setDoorOpen so the menu can drive the block
        // entity's door.
        linkDoor(inv, be::setDoorOpen);
    }

    public float getProgressFraction() {
        // Progress over max progress from indices 0 and 1.
        return fraction(synced(0), synced(1));
    }

    public boolean isVacuumOk() {
        // Non-zero means the vacuum holds.
        return synced(2) != 0;
    }
}
