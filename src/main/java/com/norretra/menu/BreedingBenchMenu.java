package com.norretra.menu;

import com.norretra.NorreTra;
import com.norretra.block.entity.BreedingBenchBlockEntity;
import com.norretra.registry.ModDataComponents;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Breeding bench: one seed slot, and the name the player gives its strain. The client opens it
 * without a position, so there the slot is backed by a local store that the server's slot sync
 * fills.
 */
public class BreedingBenchMenu extends MachineMenu<BreedingBenchBlockEntity> {

    private final ItemStackHandler seed;

    /**
     * Client side: there is no block entity, so a one-slot local store holds whatever the server
     * syncs into slot 0.
     */
    public BreedingBenchMenu(int id, Inventory inv) {
        this(id, inv, null, new ItemStackHandler(1));
    }

    public BreedingBenchMenu(int id, Inventory inv, BreedingBenchBlockEntity be) {
        this(id, inv, be, be.getItemHandler());
    }

    private BreedingBenchMenu(int id, Inventory inv, @Nullable BreedingBenchBlockEntity be, ItemStackHandler seed) {
        // No synced values; the seed slot and the player inventory are all this menu shares.
        super(NorreTra.BREEDING_BENCH_MENU.get(), id, inv, be);
        this.seed = seed;
        addMachineSlot(seed, 0, 46, 82);
        addPlayerSlots(inv, 126, 186);
    }

    public ItemStack getSeed() {
        return seed.getStackInSlot(0);
    }

    /** Server side: names the seed's strain; StrainData sanitizes the name. */
    public void applyName(String name) {
        // An empty slot is left alone. The renamed copy goes back through setStackInSlot so the
        // handler records the change.
        ItemStack stack = getSeed();
        if (stack.isEmpty()) return;
        ItemStack named = ModDataComponents.withStrain(stack.copy(), ModDataComponents.getStrain(stack).withName(name));
        seed.setStackInSlot(0, named);
    }

    @Override
    public boolean stillValid(Player player) {
        // The client copy has no block entity to measure against.
        return be == null || super.stillValid(player);
    }
}
