package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.VacuumOvenBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Vacuum-oven screen: one input, one output, and the temperature dial. Synced: progress, max
 * progress, vacuum flag, energy and the pending target (-1 to 2), which the block entity itself
 * does not push when idle.
 */
public class VacuumOvenMenu extends MachineMenu<VacuumOvenBlockEntity> {

    public VacuumOvenMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, VacuumOvenBlockEntity.class));
    }

    public VacuumOvenMenu(int id, Inventory inv, VacuumOvenBlockEntity be) {
        // Synced values by index: 0 progress, 1 max progress, 2 vacuum flag (1/0), 3 energy, 4
        // pending target. The getters below depend on this order.
        super(NorreTra.VACUUM_OVEN_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, () -> be.isVacuumOk() ? 1 : 0,
            be::getEnergyStored, be::getPendingTarget);
        addMachineSlot(be.getItemHandler(), VacuumOvenBlockEntity.SLOT_INPUT, 44, 47);
        addOutputSlot(be.getItemHandler(), VacuumOvenBlockEntity.SLOT_OUTPUT, 132, 47);
        addPlayerSlots(inv, 118, 176);
        linkDoor(inv, be::setDoorOpen);
    }

    public float getProgressFraction() {
        return fraction(synced(0), synced(1));
    }

    public boolean isVacuumOk() {
        return synced(2) != 0;
    }

    public int getEnergyStored() {
        return synced(3);
    }

    public int getPendingTarget() {
        // This can be -1, so the synced value must keep its sign.
        return synced(4);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The dial sends id 0.
        if (id != 0) return false;
        // cycleTemperature picks the next target. No other button id reaches it.
        be.cycleTemperature();
        return true;
    }
}
