package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.HydraulicPressBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Hydraulic press screen: the material slot, which becomes the brick. The press stage is synced,
 * since the press has no client sync.
 */
public class HydraulicPressMenu extends MachineMenu<HydraulicPressBlockEntity> {

    public HydraulicPressMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, HydraulicPressBlockEntity.class));
    }

    public HydraulicPressMenu(int id, Inventory inv, HydraulicPressBlockEntity be) {
        // The press stage is the only synced value, at index 0.
        super(NorreTra.HYDRAULIC_PRESS_MENU.get(), id, inv, be, be::getPressStage);
        // This slot is both the input and where the finished brick is taken, so it is not
        // take-only.
        addMachineSlot(be.getItemHandler(), HydraulicPressBlockEntity.SLOT_POLLEN, 80, 40);
        addPlayerSlots(inv, 118, 176);
    }

    /** 0 to 4 presses done on the current brick. */
    public int getPressStage() {
        return synced(0);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The PRESS button sends id 0; the press itself checks the material.
        if (id != 0) return false;
        // One press per click; the block entity decides whether the material allows it.
        be.serverPress();
        return true;
    }
}
