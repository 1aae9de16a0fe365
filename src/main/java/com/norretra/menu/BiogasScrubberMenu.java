package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.BiogasScrubberBlockEntity;

import mekanism.common.tile.TileEntityChemicalTank.GasMode;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Scrubber screen: no machine slots; the Mekanism widgets read the block entity. The two dump
 * modes are synced as ordinals, since changing one sends no block update.
 */
public class BiogasScrubberMenu extends MachineMenu<BiogasScrubberBlockEntity> {

    public BiogasScrubberMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, BiogasScrubberBlockEntity.class));
    }

    public BiogasScrubberMenu(int id, Inventory inv, BiogasScrubberBlockEntity be) {
        // Index 0 carries the CO2 mode ordinal, index 1 the methane mode ordinal.
        super(NorreTra.BIOGAS_SCRUBBER_MENU.get(), id, inv, be,
            () -> be.getCo2Mode().ordinal(), () -> be.getMethaneMode().ordinal());
        addPlayerSlots(inv, 118, 176);
    }

    public GasMode getCo2Mode() {
        // Turns the synced ordinal back into a mode. Before the first sync both halves read 0,
        // which gives the first GasMode.
        return GasMode.values()[synced(0)];
    }

    public GasMode getMethaneMode() {
        return GasMode.values()[synced(1)];
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // 0 is the CO2 dial, 1 the methane dial.
        if (id != 0 && id != 1) return false;
        // Advances the chosen dial; the new mode reaches the screen through the data slots.
        be.nextMode(id);
        return true;
    }
}
