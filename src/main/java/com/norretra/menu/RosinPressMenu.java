/*
 * Builds the rosin press's menu with bag, flower and output slots and mirrors one value, the press
 * stage. The PRESS button comes back as menu button id 0, which is passed on to the block entity's
 * serverPress. Both constructors end in the one that adds the slots, so client and server agree on
 * slot order.
 */
package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.RosinPressBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** Rosin press screen: bag, flowers, rosin out. The press stage is synced. */
public class RosinPressMenu extends MachineMenu<RosinPressBlockEntity> {

    public RosinPressMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Delegates to the block-entity constructor so both sides share one slot layout.
        this(id, inv, resolve(inv, buf, RosinPressBlockEntity.class));
    }

    public RosinPressMenu(int id, Inventory inv, RosinPressBlockEntity be) {
        // The press stage is the only synced value, so it sits at index 0.
        super(NorreTra.ROSIN_PRESS_MENU.get(), id, inv, be, be::getPressStage);
        // The machine slots are added before the player's, so they take the lowest slot numbers.
        addMachineSlot(be.getItemHandler(), RosinPressBlockEntity.SLOT_BAG, 52, 40);
        addMachineSlot(be.getItemHandler(), RosinPressBlockEntity.SLOT_FLOWER, 80, 40);
        addOutputSlot(be.getItemHandler(), RosinPressBlockEntity.SLOT_OUTPUT, 126, 40);
        addPlayerSlots(inv, 118, 176);
    }

    public int getPressStage() {
        // Index 0 is the press stage, the sole supplier given to super.
        return synced(0);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The PRESS button sends id 0; serverPress does nothing unless canPress.
        if (id != 0) return false;
        // Called with no check here; the block entity decides whether anything happens.
        be.serverPress();
        // True for id 0 even if the press did not start; any other id returns false as unhandled.
        return true;
    }
}
