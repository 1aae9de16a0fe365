package com.telrolio.menu;

import com.telrolio.TelroLio;
import com.telrolio.block.entity.LarderBlockEntity;
import com.telrolio.kitchen.Restaurant;
import com.telrolio.kitchen.StockItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * A larder (fridge, freezer, rack, crate...) open on one shelf of a restaurant. It has no slots:
 * the screen asks for an item with {@code TakeIngredientPayload}, which is honoured only while this
 * menu is open and only for what the shelf holds. A larder with a door keeps it open meanwhile.
 */
public class LarderMenu extends AbstractContainerMenu {

    /**
     * Kept so stillValid refuses anyone but the opener.
     */
    private final Player player;
    private final BlockPos pos;
    private final List<StockItem> stock;

    public LarderMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Read in write's order. Ordinals index values(), so both sides need the same enum order;
        // an out-of-range number throws.
        this(id, inv, buf.readBlockPos(), Restaurant.values()[buf.readVarInt()],
            Restaurant.Shelf.values()[buf.readVarInt()]);
    }

    public LarderMenu(int id, Inventory inv, BlockPos pos, Restaurant restaurant, Restaurant.Shelf shelf) {
        super(TelroLio.LARDER_MENU.get(), id);
        this.player = inv.player;
        this.pos = pos;
        // Built on each side from the two enums, so no item list crosses the wire.
        this.stock = restaurant.shelf(shelf);
        // Only the server moves the door, and only on a larder block entity; anything else still
        // opens the menu.
        if (!player.level().isClientSide() && player.level().getBlockEntity(pos) instanceof LarderBlockEntity larder) {
            larder.setDoorOpen(true);
        }
    }

    /** The opener's extra data, read back by the buffer constructor. */
    public static void write(RegistryFriendlyByteBuf buf, BlockPos pos, Restaurant restaurant, Restaurant.Shelf shelf) {
        buf.writeBlockPos(pos);
        buf.writeVarInt(restaurant.ordinal());
        buf.writeVarInt(shelf.ordinal());
    }

    public List<StockItem> stock() {
        return stock;
    }

    @Override
    public void removed(Player who) {
        super.removed(who);
        // Closes the door the constructor opened.
        if (!who.level().isClientSide() && who.level().getBlockEntity(pos) instanceof LarderBlockEntity larder) {
            larder.setDoorOpen(false);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player who, int index) {
        // No slots, so a shift-click moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player who) {
        return who == this.player && who.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
