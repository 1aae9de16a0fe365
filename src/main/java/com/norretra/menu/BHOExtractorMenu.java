package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.BHOExtractorBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

/**
 * BHO extractor screen: canister, flower, oil out, and the two speed-upgrade slots under the
 * wells of the upgrade window, right of the panel. Synced: progress and the speed-scaled max
 * progress. The side-config window sends one button per face.
 */
public class BHOExtractorMenu extends MachineMenu<BHOExtractorBlockEntity> {

    public BHOExtractorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, BHOExtractorBlockEntity.class));
    }

    public BHOExtractorMenu(int id, Inventory inv, BHOExtractorBlockEntity be) {
        // Synced indexes: 0 progress, 1 max progress, which already accounts for the speed
        // upgrades.
        super(NorreTra.BHO_EXTRACTOR_MENU.get(), id, inv, be, be::getProgress, be::getMaxProgress);
        addMachineSlot(be.getItemHandler(), BHOExtractorBlockEntity.SLOT_CANISTER, 25, 35);
        addMachineSlot(be.getItemHandler(), BHOExtractorBlockEntity.SLOT_INPUT, 25, 59);
        addOutputSlot(be.getItemHandler(), BHOExtractorBlockEntity.SLOT_OUTPUT, 159, 47);
        // The upgrade slots sit at x 212 and 230, past the main panel, so they line up with the
        // wells of the upgrade window.
        addMachineSlot(be.getItemHandler(), BHOExtractorBlockEntity.SLOT_UPGRADE_1, 212, 42);
        addMachineSlot(be.getItemHandler(), BHOExtractorBlockEntity.SLOT_UPGRADE_2, 230, 42);
        addPlayerSlots(inv, 118, 176);
    }

    public float getProgressFraction() {
        return fraction(synced(0), synced(1));
    }

    /**
     * Runs on the server when the side-config window sends a face button. Ids outside 0..5 return
     * false and change nothing.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Ids are Direction ordinals, which match the 3D data values.
        if (id < 0 || id > 5) return false;
        // Each click moves that face on to its next side mode.
        be.cycleSideConfig(Direction.from3DDataValue(id));
        // The window reads the client copy of the block entity, so the new side goes out now.
        if (be.getLevel() != null) {
            be.getLevel().sendBlockUpdated(be.getBlockPos(), be.getBlockState(), be.getBlockState(), Block.UPDATE_ALL);
        }
        return true;
    }
}
