/*
 * Wires a duct fan to its screen: it has no machine slots, only the player's inventory, and syncs
 * energy and the outside-air flag as values 0 and 1.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.InlineDuctFanBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Duct-fan screen: no machine slots. Synced: energy and the outside-air flag. */
public class InlineDuctFanMenu extends MachineMenu<InlineDuctFanBlockEntity> {

    public InlineDuctFanMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, InlineDuctFanBlockEntity.class));
    }

    public InlineDuctFanMenu(int id, Inventory inv, InlineDuctFanBlockEntity be) {
        super(NorreTra.INLINE_DUCT_FAN_MENU.get(), id, inv, be,
            be::getEnergyStored, () -> be.hasPathToOutsideAir() ? 1 : 0);
        addPlayerSlots(inv, 84, 142);
    }

    public int getEnergyStored() {
        return synced(0);
    }

    public boolean hasPathToOutsideAir() {
        return synced(1) != 0;
    }
}
