/*
 * Wires an iron tank to its screen: one fertilizer slot at menu index 0 ahead of the player's
 * inventory, with no synced values and no door.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.IronTankBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Iron tank screen: the fertilizer slot. The tanks are read from the block entity. */
public class IronTankMenu extends MachineMenu<IronTankBlockEntity> {

    public IronTankMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, IronTankBlockEntity.class));
    }

    public IronTankMenu(int id, Inventory inv, IronTankBlockEntity be) {
        super(NorreTra.IRON_TANK_MENU.get(), id, inv, be);
        addMachineSlot(be.getItemHandler(), IronTankBlockEntity.SLOT_FERTILIZER, 60, 47);
        // Player rows sit at y 106, 124 and 142, with the hotbar at 164.
        addPlayerSlots(inv, 106, 164);
    }
}
