// Stand-in for Minecraft's AbstractContainerMenu: slots, synced ints, the carried stack, and real click/quick-move handling.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            addDataSlot(DataSlot.forContainer(data, i));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public boolean isValidSlotIndex(int index) {
        return index == -1 || index == SLOT_CLICKED_OUTSIDE || index >= 0 && index < slots.size();
    }

    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    public List<DataSlot> dataSlots() {
        return dataSlots;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /**
     * Does nothing in this stub, unlike Minecraft, which sends changed slots, the carried stack
     * and data slots to the menu's listeners.
     */
    public void broadcastChanges() {
    }

    /** When the menu closes: the carried stack goes back to the player (or is dropped). */
    public void removed(Player player) {
        // The carried stack always goes back into the inventory here, whereas Minecraft does this
        // only on the server and drops it instead when the player is dead or has disconnected.
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /**
     * A click as the game sends it: PICKUP (button 0 = all, 1 = half / one), QUICK_MOVE (shift-click, repeats
     * quickMoveStack while it moves the same item), THROW (drop one, or all with button 1), SWAP (hotbar key).
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // CLONE, QUICK_CRAFT and PICKUP_ALL clicks fall through and do nothing in this stub,
        // unlike Minecraft, which handles creative middle-click copies, drag-splitting and
        // double-click gathering.
        if (clickType == ClickType.PICKUP) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    player.drop(button == 0 ? carried : carried.split(1), true);
                    if (button == 0) {
                        carried = ItemStack.EMPTY;
                    }
                }
                return;
            }
            if (slotId < 0) {
                return;
            }
            Slot slot = slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            if (inSlot.isEmpty()) {
                if (!carried.isEmpty()) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                }
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                    carried = slot.safeTake(amount, Integer.MAX_VALUE, player);
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                        carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack old = slot.safeTake(inSlot.getCount(), Integer.MAX_VALUE, player);
                        slot.setByPlayer(carried);
                        carried = old;
                    }
                } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    int room = carried.getMaxStackSize() - carried.getCount();
                    ItemStack taken = slot.safeTake(inSlot.getCount(), room, player);
                    carried.grow(taken.getCount());
                }
            }
            slot.setChanged();
        } else if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0) {
                return;
            }
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) {
                return;
            }
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.THROW && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            int amount = button == 0 ? 1 : slot.getItem().getCount();
            ItemStack thrown = slot.safeTake(amount, Integer.MAX_VALUE, player);
            player.drop(thrown, true);
        } else if (clickType == ClickType.SWAP && slotId >= 0 && button >= 0 && button < 9) {
            Slot slot = slots.get(slotId);
            ItemStack hotbar = player.getInventory().getItem(button);
            ItemStack here = slot.getItem();
            if (!hotbar.isEmpty() && !slot.mayPlace(hotbar) || !here.isEmpty() && !slot.mayPickup(player)) {
                return;
            }
            player.getInventory().setItem(button, here);
            slot.setByPlayer(hotbar);
        }
    }

    /**
     * Moves {@code stack} into slots [start, end): first merging into matching stacks, then into empty slots;
     * from the end when {@code reverse}. The stack shrinks by what moved; true if anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int total = here.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        here.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (here.getCount() < max) {
                        stack.shrink(max - here.getCount());
                        here.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int max = slot.getMaxStackSize(stack);
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
