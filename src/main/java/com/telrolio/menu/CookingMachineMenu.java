package com.telrolio.menu;

import com.telrolio.TelroLio;
import com.telrolio.block.entity.TimedMachine;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Any timed machine (fryer, rice cooker, coffee machines, oven, dough mixer): the cook's input
 * slots in a row ending at {@link #INPUT_X}, the take-only output at {@link #OUTPUT_X}, a progress
 * bar between them, then the inventory. The machine's door stays open while the menu is.
 */
public class CookingMachineMenu extends AbstractContainerMenu {

    public static final int INPUT_X = 56;
    public static final int OUTPUT_X = 116;
    public static final int SLOT_Y = 35;
    public static final int INVENTORY_Y = 84;

    private final TimedMachine machine;
    /** How many menu slots belong to the machine; the inventory follows them. */
    private final int machineSlots;
    private final ContainerData data;

    public CookingMachineMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, buf.readBlockPos());
    }

    public CookingMachineMenu(int id, Inventory inv, BlockPos pos) {
        super(TelroLio.COOKING_MACHINE_MENU.get(), id);
        // Throws if no machine is at pos, so the menu cannot open on a block that is gone.
        this.machine = resolve(inv, pos);
        // Each cook has their own items and progress on the machine, keyed by this UUID.
        UUID cook = inv.player.getUUID();
        // Storage only on the client; on the server, this cook's progress and its total.
        this.data = inv.player.level().isClientSide()
            ? new SimpleContainerData(2)
            : new ContainerData() {
                @Override
                public int get(int index) {
                    // Index 0 is progress; any other index reads the total.
                    return index == 0 ? machine.progressFor(cook) : machine.maxProgressFor(cook);
                }

                @Override
                public void set(int index, int value) {
                }

                @Override
                public int getCount() {
                    return 2;
                }
            };

        IItemHandler items = machine.handlerFor(cook);
        // Menu slots 0 to machineSlots - 1 follow the handler's order; the inventory starts at
        // machineSlots, as quickMoveStack expects.
        this.machineSlots = items.getSlots();
        int output = machine.outputSlot();
        // Every machine slot but the one output is an input.
        int inputs = machineSlots - 1;
        int input = 0;
        // With three inputs they sit at x 20, 38 and 56, that is INPUT_X - (3 - 1 - input) * 18.
        for (int slot = 0; slot < machineSlots; ++slot) {
            if (slot == output) {
                addSlot(new SlotItemHandler(items, slot, OUTPUT_X, SLOT_Y) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        // The output only gives; nothing can be put in it, by hand or by
                        // shift-click.
                        return false;
                    }
                });
            } else {
                // Inputs fill leftwards from INPUT_X, so a single input sits where a furnace's does.
                addSlot(new SlotItemHandler(items, slot, INPUT_X - (inputs - 1 - input) * 18, SLOT_Y));
                input++;
            }
        }

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Main rows use inventory 9 to 35; the hotbar, 0 to 8, sits 58 below the first
                // row, a 4-pixel gap after 84 + 3 * 18 = 138.
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            addSlot(new Slot(inv, col, 8 + col * 18, INVENTORY_Y + 58));
        }
        // Both sides add the same data slots in the same order, so indices 0 and 1 match.
        addDataSlots(data);

        // Only the server moves the door; removed closes it again.
        if (!inv.player.level().isClientSide()) machine.setDoorOpen(true);
    }

    private static TimedMachine resolve(Inventory inv, BlockPos pos) {
        if (inv.player.level().getBlockEntity(pos) instanceof TimedMachine machine) return machine;
        throw new IllegalStateException("No cooking machine at " + pos);
    }

    /** Ticks this cook's batch has cooked. */
    public int progress() {
        return data.get(0);
    }

    /** Ticks this cook's batch needs; 0 when nothing cooks. */
    public int maxProgress() {
        return data.get(1);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide()) machine.setDoorOpen(false);
    }

    @Override
    public boolean stillValid(Player player) {
        // A broken machine closes the menu at once.
        if (machine.isRemoved()) return false;
        return player.distanceToSqr(
            machine.getBlockPos().getX() + 0.5,
            machine.getBlockPos().getY() + 0.5,
            machine.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // Machine stacks go to the inventory; inventory stacks go to whichever input accepts them.
        if (index < machineSlots) {
            // Reverse order fills the hotbar, added last, before the main rows.
            if (!this.moveItemStackTo(stack, machineSlots, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, machineSlots, false)) {
            return ItemStack.EMPTY;
        }

        // An emptied slot is cleared; a partly moved one is marked changed so it syncs.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // A non-empty return makes the caller repeat while the slot holds the same item; EMPTY
        // ends the shift-click.
        return original;
    }
}
