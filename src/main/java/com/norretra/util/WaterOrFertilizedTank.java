package com.norretra.util;

import com.norretra.fluid.ModFluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * A fluid tank that accepts only water or fertilized water. Once either the tank or an
 * incoming fill is fertilized, the whole contents become fertilized water.
 */
public class WaterOrFertilizedTank extends ModFluidTank {

    public WaterOrFertilizedTank(int capacity, Runnable onChanged) {
        super(capacity, stack -> stack.getFluid() == Fluids.WATER
                || stack.getFluid() == ModFluids.FERTILIZED_WATER.get(), onChanged);
    }

    public boolean isFertilized() {
        return getFluid().getFluid() == ModFluids.FERTILIZED_WATER.get();
    }

    @Override
    public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(resource)) return 0;
        // Capped at free space: a 1000 fill into a tank with 300 free accepts 300.
        int accepted = Math.min(resource.getAmount(), getSpace());
        if (accepted <= 0) return 0;
        // Simulation reports the amount without changing the fluid type or contents.
        if (action.simulate()) return accepted;
        // Fertilized wins: a fertilized tank stays fertilized when plain water is added, and a
        // plain tank becomes fertilized when fertilized water is added.
        Fluid result = (isFertilized() || resource.getFluid() == ModFluids.FERTILIZED_WATER.get())
                ? ModFluids.FERTILIZED_WATER.get() : Fluids.WATER;
        // Replacing the stack merges both amounts into one fluid; the fill's own type is not kept
        // when the tank is fertilized.
        setFluid(new FluidStack(result, getFluidAmount() + accepted));
        // Called explicitly after setFluid so the owner is notified of the fill.
        onContentsChanged();
        return accepted;
    }
}
