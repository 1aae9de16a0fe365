/*
 * Wires an auto-trimmer block entity to its screen: a placeable input slot and a take-only output
 * slot come ahead of the player's inventory, three values are synced, and the machine door is held
 * open while the menu is open on the server.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.AutoTrimmerBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * Auto-trimmer screen: a plant in, flowers out. Synced: progress, max progress and the ambient
 * temperature, which may be negative.
 */
public class AutoTrimmerMenu extends MachineMenu<AutoTrimmerBlockEntity> {

    public AutoTrimmerMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, AutoTrimmerBlockEntity.class));
    }

    public AutoTrimmerMenu(int id, Inventory inv, AutoTrimmerBlockEntity be) {
        super(NorreTra.AUTO_TRIMMER_MENU.get(), id, inv, be,
            be::getProgress, be::getMaxProgress, be::getAmbientTemperature);
        addMachineSlot(be.getItemHandler(), AutoTrimmerBlockEntity.SLOT_INPUT, 44, 47);
        addOutputSlot(be.getItemHandler(), AutoTrimmerBlockEntity.SLOT_OUTPUT, 116, 47);
        addPlayerSlots(inv, 106, 164);
        linkDoor(inv, be::setDoorOpen);
    }

    public float getProgressFraction() {
        return fraction(synced(0), synced(1));
    }

    /**
     * A negative value survives the 16-bit split: -5 goes out as the halves 0xFFFB and 0xFFFF and
     * recombines to -5.
     */
    public int getAmbientTemperature() {
        return synced(2);
    }
}
