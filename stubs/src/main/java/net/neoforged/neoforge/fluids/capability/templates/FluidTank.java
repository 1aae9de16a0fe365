// Stand-in for NeoForge's FluidTank: one fluid tank with a capacity and a validator.
package net.neoforged.neoforge.fluids.capability.templates;

import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidTank implements IFluidHandler {
    protected Predicate<FluidStack> validator;
    protected FluidStack fluid = FluidStack.EMPTY;
    protected int capacity;

    public FluidTank(int capacity) {
        this(capacity, e -> true);
    }

    public FluidTank(int capacity, Predicate<FluidStack> validator) {
        this.capacity = capacity;
        this.validator = validator;
    }

    public FluidStack getFluid() {
        return fluid;
    }

    /** Replaces the contents; does not call onContentsChanged. */
    public void setFluid(FluidStack stack) {
        this.fluid = stack;
    }

    public int getFluidAmount() {
        return fluid.getAmount();
    }

    public int getCapacity() {
        return capacity;
    }

    public int getSpace() {
        return Math.max(0, capacity - fluid.getAmount());
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    public boolean isFluidValid(FluidStack stack) {
        return validator.test(stack);
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return getFluid();
    }

    @Override
    public int getTankCapacity(int tank) {
        return getCapacity();
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return isFluidValid(stack);
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(resource)) {
            return 0;
        }
        // Only the fluid is compared here; NeoForge's tank also requires the stacks' data
        // components to match before filling.
        if (!fluid.isEmpty() && !FluidStack.isSameFluid(fluid, resource)) {
            return 0;
        }
        int filled = Math.min(resource.getAmount(), fluid.isEmpty() ? capacity : getSpace());
        if (filled > 0 && action.execute()) {
            if (fluid.isEmpty()) {
                fluid = resource.copyWithAmount(filled);
            } else {
                fluid.grow(filled);
            }
            onContentsChanged();
        }
        return filled;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        // As in fill, data components are not compared here, unlike NeoForge's tank.
        if (resource.isEmpty() || !FluidStack.isSameFluid(fluid, resource)) {
            return FluidStack.EMPTY;
        }
        return drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        int drained = Math.min(maxDrain, fluid.getAmount());
        FluidStack out = fluid.copyWithAmount(drained);
        if (drained > 0 && action.execute()) {
            fluid.shrink(drained);
            if (fluid.isEmpty()) {
                fluid = FluidStack.EMPTY;
            }
            onContentsChanged();
        }
        return out;
    }

    protected void onContentsChanged() {
    }

    public FluidTank readFromNBT(HolderLookup.Provider registries, CompoundTag tag) {
        fluid = FluidStack.parseOptional(registries, tag.getCompound("Fluid"));
        return this;
    }

    public CompoundTag writeToNBT(HolderLookup.Provider registries, CompoundTag tag) {
        if (!fluid.isEmpty()) {
            tag.put("Fluid", fluid.save(registries));
        }
        return tag;
    }
}
