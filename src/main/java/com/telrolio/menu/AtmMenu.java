package com.telrolio.menu;

import com.telrolio.TelroLio;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The ATM, as a menu with no slots. Being open is what lets {@code BankOpPayload} move money; the
 * balances themselves travel in {@code BankStatePayload}.
 */
public class AtmMenu extends AbstractContainerMenu {

    /**
     * Kept so stillValid can refuse anyone but the opener.
     */
    private final Player player;
    private final BlockPos pos;

    public AtmMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The client builds its copy from the machine's position in the opening packet's extra
        // data.
        this(id, inv, buf.readBlockPos());
    }

    public AtmMenu(int id, Inventory inv, BlockPos pos) {
        super(TelroLio.ATM_MENU.get(), id);
        this.player = inv.player;
        this.pos = pos;
    }

    @Override
    public ItemStack quickMoveStack(Player who, int index) {
        // No slots, so a shift-click moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player who) {
        // Only the player who opened it, alive and within 8 blocks of the machine.
        return who == this.player && who.isAlive()
            && who.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
