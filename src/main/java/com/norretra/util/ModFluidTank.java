package com.norretra.util;

import java.util.function.Predicate;

import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * A FluidTank that notifies its owner via {@code onChanged} whenever its contents change.
 * Optionally restricts which fluids it accepts via a {@link Predicate}.
 */
public class ModFluidTank extends FluidTank {

    private final Runnable onChanged;

    /** Water-only tank. */
    public ModFluidTank(int capacity, Runnable onChanged) {
        // The default validator takes plain water only, by fluid identity.
        this(capacity, stack -> stack.getFluid() == Fluids.WATER, onChanged);
    }

    public ModFluidTank(int capacity, Predicate<FluidStack> validator, Runnable onChanged) {
        super(capacity, validator);
        this.onChanged = onChanged;
    }

    @Override
    protected void onContentsChanged() {
        onChanged.run();
    }

    /**
     * Adds water to this tank, silently capping at capacity. Bypasses the validator. An empty
     * tank is filled with water; a non-empty tank grows its current fluid by the amount.
     */
    public void addWater(int amount) {
        if (amount <= 0) return;
        int space = getSpace();
        int toAdd = Math.min(amount, space);
        if (toAdd <= 0) return;
        if (isEmpty()) {
            // setFluid replaces the contents directly, so the validator is never consulted.
            setFluid(new FluidStack(Fluids.WATER, toAdd));
        } else {
            // Growing the stack in place skips the notifying setter, so the change is reported by
            // hand here.
            fluid.grow(toAdd);
            onContentsChanged();
        }
    }

    /** Drains up to {@code amount} from the tank. */
    public void removeWater(int amount) {
        if (amount <= 0 || isEmpty()) return;
        // drain goes through the normal handler path, so any fluid present is removed, not just
        // water.
        drain(amount, IFluidHandler.FluidAction.EXECUTE);
    }
}
