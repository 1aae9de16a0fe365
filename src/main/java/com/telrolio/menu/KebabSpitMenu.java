/*
 * Builds one cook's menu on a kebab spit block entity. The spit is found at the position read from
 * the buffer, and its two slots come from the handler for the opening player's UUID, followed by
 * the 27 main and 9 hotbar inventory slots. On the server, two data slots read that cook's uses
 * left and cut progress from the spit at each sync. On the client they are plain storage that the
 * screen reads through usesLeft and cutProgress. Clicking button 0 starts a cut for the clicking
 * player, but only on the server.
 */
package com.telrolio.menu;

import com.telrolio.TelroLio;
import com.telrolio.block.entity.KebabSpitBlockEntity;
import com.telrolio.kitchen.Kebab;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The cook's own spindle on the kebab spit: the broche slot, the cut-meat slot, then the
 * inventory. Button 0 cuts one strip.
 */
public class KebabSpitMenu extends AbstractContainerMenu {

    /** Button id that starts a cut. */
    public static final int BUTTON_CUT = 0;

    /**
     * One block entity is shared by all cooks; each cook's state inside it is looked up by UUID.
     */
    private final KebabSpitBlockEntity spit;
    private final ContainerData data;

    public KebabSpitMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, buf.readBlockPos());
    }

    public KebabSpitMenu(int id, Inventory inv, BlockPos pos) {
        super(TelroLio.KEBAB_SPIT_MENU.get(), id);
        // Throws if the block at pos is not a kebab spit, so no menu exists without its spit.
        this.spit = resolve(inv, pos);
        UUID cook = inv.player.getUUID();
        // Index 0 is the uses left on the cook's broche, 1 the cut progress.
        this.data = inv.player.level().isClientSide()
            ? new SimpleContainerData(2)
            : new ContainerData() {
                @Override
                public int get(int index) {
                    // Any index other than 0 reads cut progress.
                    return index == 0 ? spit.usesLeft(cook) : spit.cutProgress(cook);
                }

                @Override
                public void set(int index, int value) {
                }

                @Override
                public int getCount() {
                    return 2;
                }
            };

        // Inside the boxes the screen draws at (43, 34) and (115, 34).
        addSlot(new SlotItemHandler(spit.handlerFor(cook), KebabSpitBlockEntity.SLOT_SPIT, 44, 35));
        // No mayPlace override here, so what this slot accepts is decided by the handler.
        addSlot(new SlotItemHandler(spit.handlerFor(cook), KebabSpitBlockEntity.SLOT_OUTPUT, 116, 35));

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Main rows map to inventory 9 to 35; for example, row 1, column 2 is index 20 at
                // (44, 102).
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // The hotbar is inventory 0 to 8, at y 142, which is 84 + 58.
            addSlot(new Slot(inv, col, 8 + col * 18, 142));
        }
        addDataSlots(data);
    }

    private static KebabSpitBlockEntity resolve(Inventory inv, BlockPos pos) {
        if (inv.player.level().getBlockEntity(pos) instanceof KebabSpitBlockEntity spit) return spit;
        throw new IllegalStateException("No kebab spit at " + pos);
    }

    public int usesLeft() {
        // On the client this is the last value synced from the server.
        return data.get(0);
    }

    public int cutProgress() {
        return data.get(1);
    }

    public int cutTicks() {
        // A constant, so it needs no data slot.
        return Kebab.CUT_TICKS;
    }

    /** Whether this menu is open on that spit, for the renderer. */
    public boolean isFor(KebabSpitBlockEntity be) {
        // Compares by identity: true only for this exact block entity instance.
        return spit == be;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Requiring a ServerPlayer limits starting a cut to the server. Other button ids, and
        // client calls, return false.
        if (id == BUTTON_CUT && player instanceof ServerPlayer) {
            spit.startCut(player.getUUID());
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // A removed spit closes the menu.
        if (spit.isRemoved()) return false;
        // The player must be within 8 blocks of the block's centre (64 is 8 squared).
        return player.distanceToSqr(
            spit.getBlockPos().getX() + 0.5,
            spit.getBlockPos().getY() + 0.5,
            spit.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // Spit and meat go to the inventory; from the inventory only a broche moves, onto the spit.
        int spitEnd = 2;
        // Slots 0 and 1 belong to the spit. Their stacks go to the inventory, filling from the
        // last slot backwards.
        if (index < spitEnd) {
            if (!this.moveItemStackTo(stack, spitEnd, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, 1, false)) {
            return ItemStack.EMPTY;
        }

        // A fully moved stack leaves an empty slot; a partly moved one marks the slot changed.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // Returns the copy taken before the move.
        return original;
    }
}
