package com.norretra.menu;

import java.util.function.Consumer;
import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Shared base of the machine menus: the machine's slots first, then the player's inventory and
 * hotbar. The values a screen reads through the menu are synced as data slots.
 */
public abstract class MachineMenu<T extends BlockEntity> extends AbstractContainerMenu {

    /**
     * Null only in a client menu opened without a position, as the breeding bench does.
     */
    protected final T be;
    private final ContainerData data;
    /**
     * Set by addPlayerSlots: every slot added before that call counts as a machine slot.
     */
    private int machineSlots;
    /**
     * Set only on the server by linkDoor; null means there is no door to shut.
     */
    private Consumer<Boolean> door;

    /**
     * Each synced value takes two data slots, low and high 16 bits, because data slots travel as
     * shorts and energy runs up to 100000.
     */
    protected MachineMenu(MenuType<?> type, int id, Inventory inv, T be, IntSupplier... synced) {
        super(type, id);
        this.be = be;
        // Storage only on the client; the server reads the live values.
        this.data = inv.player.level().isClientSide()
            ? new SimpleContainerData(synced.length * 2)
            : new ContainerData() {
                @Override
                public int get(int index) {
                    // For example, 100000 is 0x186A0, sent as a low half of 0x86A0 and a high half
                    // of 0x1.
                    int value = synced[index / 2].getAsInt();
                    return index % 2 == 0 ? value & 0xFFFF : value >>> 16;
                }

                @Override
                public void set(int index, int value) {
                }

                @Override
                public int getCount() {
                    return synced.length * 2;
                }
            };
        addDataSlots(data);
    }

    /** Reads the position the block wrote into the buffer and finds its block entity. */
    protected static <B extends BlockEntity> B resolve(Inventory inv, RegistryFriendlyByteBuf buf, Class<B> type) {
        BlockPos pos = buf.readBlockPos();
        BlockEntity found = inv.player.level().getBlockEntity(pos);
        // Any other block entity, or none, at that position throws rather than opening on the
        // wrong machine.
        if (type.isInstance(found)) return type.cast(found);
        throw new IllegalStateException("No " + type.getSimpleName() + " at " + pos);
    }

    public T getBlockEntity() {
        return be;
    }

    /** The synced value at this index, put back together from its two halves. */
    protected int synced(int index) {
        // The low half is masked because a short comes back sign-extended: 0x86A0 arrives
        // negative. The high half keeps its sign, so -5 round-trips.
        return data.get(index * 2) & 0xFFFF | data.get(index * 2 + 1) << 16;
    }

    /** progress / max, clamped to 0..1, and 0 while max is not positive. */
    protected static float fraction(int progress, int max) {
        // For example, 30 of 120 gives 0.25, and 150 of 120 is clamped to 1.
        return max <= 0 ? 0f : Math.clamp((float) progress / max, 0f, 1f);
    }

    protected void addMachineSlot(ItemStackHandler handler, int index, int x, int y) {
        addSlot(new SlotItemHandler(handler, index, x, y));
    }

    /**
     * Take-only: the handlers also accept their product, so without this the player could put it
     * back.
     */
    protected void addOutputSlot(ItemStackHandler handler, int index, int x, int y) {
        addSlot(new SlotItemHandler(handler, index, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
    }

    /**
     * Called after the machine slots. Every screen draws the player grid from x = 19.
     */
    protected void addPlayerSlots(Inventory inv, int inventoryY, int hotbarY) {
        // This must run after the machine slots, since quickMoveStack splits machine slots from
        // player slots on this count.
        machineSlots = slots.size();
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory indexes 9..35 form the main grid; 0..8, added below, are the hotbar.
                addSlot(new Slot(inv, col + row * 9 + 9, 19 + col * 18, inventoryY + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            addSlot(new Slot(inv, col, 19 + col * 18, hotbarY));
        }
    }

    /** Opens the machine's door while the menu is open on the server; removed shuts it. */
    protected void linkDoor(Inventory inv, Consumer<Boolean> door) {
        // The client has no door to drive; only the server opens and shuts it.
        if (inv.player.level().isClientSide()) return;
        this.door = door;
        door.accept(true);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // door is only set on the server, so on the client this does nothing.
        if (door != null) door.accept(false);
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared, measured to the centre of the block.
        if (be.isRemoved()) return false;
        return player.distanceToSqr(
            be.getBlockPos().getX() + 0.5,
            be.getBlockPos().getY() + 0.5,
            be.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // Machine stacks go to the inventory, hotbar first. Inventory stacks go into the first
        // machine slot that accepts them.
        if (index < machineSlots) {
            // Filling in reverse starts at the hotbar, because it was added last.
            if (!this.moveItemStackTo(stack, machineSlots, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, machineSlots, false)) {
            return ItemStack.EMPTY;
        }

        // An emptied slot is cleared; otherwise setChanged marks the smaller stack as changed.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // A result slot reacts to a shift-click as it does to a click.
        slot.onTake(player, stack);
        return original;
    }
}
