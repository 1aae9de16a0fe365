/*
 * Wires a mister to its screen: fertilizer and water-bucket slots ahead of the player's inventory,
 * with no synced values and no door.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.MisterBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Mister screen: fertilizer and water-bucket slots. The rest is read from the block entity. */
public class MisterMenu extends MachineMenu<MisterBlockEntity> {

    public MisterMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, MisterBlockEntity.class));
    }

    public MisterMenu(int id, Inventory inv, MisterBlockEntity be) {
        super(NorreTra.MISTER_MENU.get(), id, inv, be);
        // Neither slot is take-only, and shift-clicked inventory stacks try the fertilizer slot
        // before the water-bucket slot.
        addMachineSlot(be.getItemHandler(), MisterBlockEntity.SLOT_FERTILIZER, 25, 47);
        addMachineSlot(be.getItemHandler(), MisterBlockEntity.SLOT_WATER_BUCKET, 55, 47);
        addPlayerSlots(inv, 106, 164);
    }
}
