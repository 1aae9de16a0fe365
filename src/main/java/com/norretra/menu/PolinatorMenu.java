/*
 * Builds the polinator's container menu on both sides from one constructor, laying out its screen,
 * flower and output slots and then the player's. It mirrors four block-entity values as ints:
 * progress, max progress, energy, and the active flag turned into 1 or 0. The getters read those
 * values back by their position in the list given to super.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.PolinatorBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Polinator screen: sift screen, flower, pollen out. Synced: progress, max progress, energy and
 * the spinning flag.
 */
public class PolinatorMenu extends MachineMenu<PolinatorBlockEntity> {

    public PolinatorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The network constructor only resolves the block entity and delegates, so client and
        // server add the same slots in the same order.
        this(id, inv, resolve(inv, buf, PolinatorBlockEntity.class));
    }

    public PolinatorMenu(int id, Inventory inv, PolinatorBlockEntity be) {
        // Suppliers are listed in sync order, which the getters below rely on; the boolean active
        // flag is sent as 1 or 0 because synced values are ints.
        super(NorreTra.POLINATOR_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, be::getEnergyStored, () -> be.isActive() ? 1 : 0);
        // Slots are numbered in the order added, so the three machine slots come before the
        // player's.
        addMachineSlot(be.getItemHandler(), PolinatorBlockEntity.SLOT_SCREEN, 25, 59);
        addMachineSlot(be.getItemHandler(), PolinatorBlockEntity.SLOT_INPUT, 25, 79);
        // The pollen slot goes through addOutputSlot, unlike the two input slots.
        addOutputSlot(be.getItemHandler(), PolinatorBlockEntity.SLOT_OUTPUT, 159, 69);
        addPlayerSlots(inv, 124, 182);
    }

    public float getProgressFraction() {
        // Index 0 is progress and 1 is max progress.
        return fraction(synced(0), synced(1));
    }

    public int getEnergyStored() {
        return synced(2);
    }

    public boolean isActive() {
        // Any non-zero value counts as active, matching the 1/0 encoding in the constructor.
        return synced(3) != 0;
    }
}
