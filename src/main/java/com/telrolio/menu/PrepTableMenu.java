package com.telrolio.menu;

import com.telrolio.TelroLio;
import com.telrolio.block.PrepTableBlock;
import com.telrolio.block.entity.PrepTableBlockEntity;
import com.telrolio.kitchen.Assembly;
import com.telrolio.kitchen.Cook;
import com.telrolio.kitchen.Restaurant;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The prep table, laid out like a crafting table: the cook's own 3×3 grid, the dish it makes, then
 * the inventory. The dish is worked out on the server, signed by the cook, and taking it uses one
 * of each thing on the grid.
 */
public class PrepTableMenu extends AbstractContainerMenu {

    public static final int GRID_X = 30;
    public static final int GRID_Y = 17;
    public static final int RESULT_X = 124;
    public static final int RESULT_Y = 35;
    public static final int INVENTORY_Y = 84;
    /** Menu slots 0 to 8 are the grid, 9 the result; the inventory follows. */
    public static final int RESULT_SLOT = PrepTableBlockEntity.SLOTS;

    private final PrepTableBlockEntity table;
    private final Restaurant restaurant;
    private final Player cook;
    private final SimpleContainer result = new SimpleContainer(1);

    public PrepTableMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, buf.readBlockPos());
    }

    public PrepTableMenu(int id, Inventory inv, BlockPos pos) {
        super(TelroLio.PREP_TABLE_MENU.get(), id);
        // Throws when no prep table stands at pos, so every later use of the table can rely on it
        // existing.
        this.table = resolve(inv, pos);
        // The table entity does not know its restaurant; its block does.
        this.restaurant = ((PrepTableBlock) table.getBlockState().getBlock()).restaurant();
        this.cook = inv.player;
        UUID uuid = cook.getUUID();

        for (int row = 0; row < PrepTableBlockEntity.HEIGHT; ++row) {
            for (int col = 0; col < PrepTableBlockEntity.WIDTH; ++col) {
                // Each cook gets their own grid handler, keyed by UUID. Slot index is col + row ×
                // WIDTH, and slots are 18 px apart.
                addSlot(new SlotItemHandler(table.handlerFor(uuid), col + row * PrepTableBlockEntity.WIDTH,
                    GRID_X + col * 18, GRID_Y + row * 18));
            }
        }
        addSlot(new Slot(result, 0, RESULT_X, RESULT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // The result slot never accepts items; only refresh() fills it.
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Uses up the taker's own grid, by their UUID, not that of whoever opened the
                // menu.
                table.consumeOneOfEach(player.getUUID());
                super.onTake(player, stack);
            }
        });

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory indices 9 to 35 are the three main rows. The hotbar (0 to 8) sits 58
                // px lower: three rows of 18 plus a 4 px gap.
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            addSlot(new Slot(inv, col, 8 + col * 18, INVENTORY_Y + 58));
        }
        // Fills the result before the first sync, so an already loaded grid shows its dish at
        // once.
        refresh();
    }

    private static PrepTableBlockEntity resolve(Inventory inv, BlockPos pos) {
        if (inv.player.level().getBlockEntity(pos) instanceof PrepTableBlockEntity table) return table;
        throw new IllegalStateException("No prep table at " + pos);
    }

    /**
     * The grid's handler does not tell the menu when it changes, so the dish is recomputed here,
     * before each sync. The client only shows what the server sends.
     */
    @Override
    public void broadcastChanges() {
        refresh();
        super.broadcastChanges();
    }

    private void refresh() {
        // The client never sets the result itself; it only receives the item the server computed,
        // already signed.
        if (!cook.level().isClientSide()) {
            result.setItem(0, Assembly.resultOf(table.grid(cook.getUUID()), restaurant.assembledMain(),
                    restaurant.combos())
                .map(dish -> Cook.sign(dish, cook))
                .orElse(ItemStack.EMPTY));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        if (table.isRemoved()) return false;
        // 64.0 is a squared distance: within 8 blocks of the table's centre.
        return player.distanceToSqr(
            table.getBlockPos().getX() + 0.5,
            table.getBlockPos().getY() + 0.5,
            table.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // One past the result slot, so the grid and the dish both count as table slots here.
        int tableEnd = RESULT_SLOT + 1;
        if (index < tableEnd) {
            // Reverse fill tries the last added slots first, which are the hotbar ones.
            if (!this.moveItemStackTo(stack, tableEnd, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, RESULT_SLOT, false)) {
            return ItemStack.EMPTY;
        }

        // For the result slot, onTake below receives the copy taken before the move, so the dish
        // counts as taken even though the stack was moved.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // Taking the dish this way uses the grid too.
        if (index == RESULT_SLOT) slot.onTake(player, original);
        return original;
    }
}
