package com.telrolio.mixin;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Accessor to the protected addSlot() so we can offer the bag slot. */
@Mixin(AbstractContainerMenu.class)
public interface AbstractContainerMenuInvoker {
	/**
	 * The name string must match the vanilla protected method; the prefixed name avoids clashing
	 * with other mixins on the same menu.
	 */
	@Invoker("addSlot")
	Slot telrolio$addSlot(Slot slot);
}
