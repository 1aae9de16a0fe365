/*
 * Appends a bag slot to every player inventory menu as it is built. The slot's container stores
 * nothing itself: each read and write goes to the owner's satchel attachment. The slot accepts
 * only the Sacoche item, one at a time.
 */
package com.telrolio.mixin;

import com.telrolio.TelroLio;
import com.telrolio.server.data.ModAttachments;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a "Sacoche" slot to the player's inventory menu. The bag lives in a
 * {@code SimpleContainer} adapter that reads/writes the player's satchel attachment
 * rather than the vanilla inventory.
 */
@Mixin(InventoryMenu.class)
public abstract class InventoryMenuMixin {

	/** Screen position of the Sacoche slot. */
	private static final int SLOT_X = 77;
	private static final int SLOT_Y = 44;

	/**
	 * At RETURN the vanilla slots already exist, so this slot is appended after them.
	 */
	@Inject(method = "<init>", at = @At("RETURN"))
	private void telrolio$addSatchelSlot(Inventory inventory, boolean active, Player owner, CallbackInfo ci) {
		InventoryMenu self = (InventoryMenu) (Object) this;
		// Every override ignores the index i, because the single slot maps to the one satchel
		// attachment.
		Container bag = new SimpleContainer(1) {
			@Override public ItemStack getItem(int i) { return ModAttachments.satchelOf(owner); }
			@Override public void setItem(int i, ItemStack s) { ModAttachments.setSatchel(owner, s); }
			@Override public ItemStack removeItem(int i, int count) {
				ItemStack held = getItem(0);
				// split takes up to count items off held, and writing held back saves what is
				// left. For example, a one-item bag with count 1 returns the bag and stores an
				// empty stack.
				ItemStack out = held.split(count);
				setItem(0, held);
				return out;
			}
			@Override public ItemStack removeItemNoUpdate(int i) {
				ItemStack held = getItem(0);
				setItem(0, ItemStack.EMPTY);
				return held;
			}
			@Override public boolean stillValid(Player p) { return p == owner; }
		};
		((AbstractContainerMenuInvoker) self).telrolio$addSlot(new Slot(bag, 0, SLOT_X, SLOT_Y) {
			@Override public boolean mayPlace(ItemStack stack) {
				return stack.is((Item) TelroLio.SACOCHE.get());
			}
			@Override public int getMaxStackSize() { return 1; }
		});
	}
}
