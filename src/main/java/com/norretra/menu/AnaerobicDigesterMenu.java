/*
 * Wires a digester block entity to its screen through MachineMenu. The block-entity constructor
 * registers four synced values and adds the pulp and yeast slots and a take-only fertilizer slot
 * ahead of the player's inventory. It also opens the machine door while the menu is open on the
 * server.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.AnaerobicDigesterBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Digester screen: pulp and yeast in, fertilizer out. Synced: progress, max progress, energy and
 * the biogas tank.
 */
public class AnaerobicDigesterMenu extends MachineMenu<AnaerobicDigesterBlockEntity> {

    public AnaerobicDigesterMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Fails with IllegalStateException if the position read from the buffer holds no digester.
        this(id, inv, resolve(inv, buf, AnaerobicDigesterBlockEntity.class));
    }

    public AnaerobicDigesterMenu(int id, Inventory inv, AnaerobicDigesterBlockEntity be) {
        // The supplier order fixes the indices the getters below read: progress 0, max 1, energy
        // 2, biogas 3.
        super(NorreTra.ANAEROBIC_DIGESTER_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, be::getEnergyStored, () -> (int) be.getBiogazStored());
        addMachineSlot(be.getItemHandler(), AnaerobicDigesterBlockEntity.SLOT_PULP, 44, 20);
        addMachineSlot(be.getItemHandler(), AnaerobicDigesterBlockEntity.SLOT_LEVURE, 116, 20);
        addOutputSlot(be.getItemHandler(), AnaerobicDigesterBlockEntity.SLOT_FERTILIZER, 62, 58);
        addPlayerSlots(inv, 118, 176);
        linkDoor(inv, be::setDoorOpen);
    }

    public float getProgressFraction() {
        return fraction(synced(0), synced(1));
    }

    public int getEnergyStored() {
        return synced(2);
    }

    public long getBiogazStored() {
        return synced(3);
    }
}
