package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.HashBrickBagBlockEntity;
import com.norretra.registry.ModDataComponents;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu with no slots; its one button hides or shows the placed bag's contents. The screen reads
 * the bag from the client copy of the block entity.
 */
public class HashBrickBagMenu extends MachineMenu<HashBrickBagBlockEntity> {

    public HashBrickBagMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf, HashBrickBagBlockEntity.class));
    }

    public HashBrickBagMenu(int id, Inventory inv, HashBrickBagBlockEntity be) {
        // No slots are added, not even the player's, so the menu holds none.
        super(NorreTra.HASH_BRICK_BAG_MENU.get(), id, inv, be);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        ItemStack bag = be.getBag();
        // Only button 0 acts, and only while a bag is present.
        if (id != 0 || bag.isEmpty()) return false;
        // Flips the hidden flag on the bag stack itself, before it is handed back.
        bag.set(ModDataComponents.CONTENTS_HIDDEN.get(), !ModDataComponents.isContentsHidden(bag));
        // Saves and pushes the bag to clients, whose screens read it.
        be.setBag(bag);
        return true;
    }
}
