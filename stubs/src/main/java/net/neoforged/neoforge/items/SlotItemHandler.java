// Stand-in for NeoForge's SlotItemHandler: a menu slot backed by one slot of an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int handlerSlot;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(new SimpleContainer(0), index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.handlerSlot = index;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && itemHandler.isItemValid(handlerSlot, stack);
    }

    @Override
    public ItemStack getItem() {
        return itemHandler.getStackInSlot(handlerSlot);
    }

    @Override
    public void set(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(handlerSlot, stack);
        setChanged();
    }

    @Override
    public int getMaxStackSize() {
        return itemHandler.getSlotLimit(handlerSlot);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        ItemStack maxAdd = stack.copyWithCount(stack.getMaxStackSize());
        ItemStack current = getItem();
        IItemHandler handler = itemHandler;
        if (handler instanceof IItemHandlerModifiable modifiable) {
            modifiable.setStackInSlot(handlerSlot, ItemStack.EMPTY);
            ItemStack remainder = modifiable.insertItem(handlerSlot, maxAdd, true);
            modifiable.setStackInSlot(handlerSlot, current);
            return maxAdd.getCount() - remainder.getCount();
        }
        ItemStack remainder = handler.insertItem(handlerSlot, maxAdd, true);
        return current.getCount() + maxAdd.getCount() - remainder.getCount();
    }

    @Override
    public boolean mayPickup(Player player) {
        return !itemHandler.extractItem(handlerSlot, 1, true).isEmpty();
    }

    @Override
    public ItemStack remove(int amount) {
        return itemHandler.extractItem(handlerSlot, amount, false);
    }

    public IItemHandler getItemHandler() {
        return itemHandler;
    }
}
