// Stand-in for NeoForge's FluidStack: an amount (mB) of one fluid.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    /** The fluid, Fluids.EMPTY for an empty stack. */
    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        // A change to EMPTY is silently ignored here; NeoForge throws IllegalStateException
        // instead.
        if (this != EMPTY) {
            this.amount = amount;
        }
    }

    public void grow(int by) {
        setAmount(amount + by);
    }

    public void shrink(int by) {
        setAmount(amount - by);
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == null || fluid == Fluids.EMPTY || amount <= 0;
    }

    public boolean is(Fluid other) {
        return getFluid() == other;
    }

    public static boolean isSameFluid(FluidStack a, FluidStack b) {
        return a.getFluid() == b.getFluid();
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
    }

    public FluidStack copyWithAmount(int newAmount) {
        return isEmpty() || newAmount <= 0 ? EMPTY : new FluidStack(fluid, newAmount);
    }

    /** {"id": fluid id, "amount": mB}. */
    public CompoundTag save(HolderLookup.Provider registries) {
        // An empty stack gives an empty tag in this stub, whereas NeoForge's save throws for an
        // empty stack.
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) {
            tag.putString("id", String.valueOf(BuiltInRegistries.FLUID.getKey(fluid)));
            tag.putInt("amount", amount);
        }
        return tag;
    }

    public static FluidStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (!tag.contains("id")) {
            return EMPTY;
        }
        Fluid fluid = BuiltInRegistries.FLUID.get(ResourceLocation.parse(tag.getString("id")));
        return fluid == null ? EMPTY : new FluidStack(fluid, tag.getInt("amount"));
    }

    @Override
    public String toString() {
        return isEmpty() ? "FluidStack[EMPTY]" : "FluidStack[" + amount + " " + BuiltInRegistries.FLUID.getKey(fluid) + "]";
    }
}
