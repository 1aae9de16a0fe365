// Stand-in for Mekanism's IChemicalTank: one tank of a chemical with a capacity.
package mekanism.api.chemical;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public interface IChemicalTank {
    ChemicalStack getStack();

    void setStack(ChemicalStack stack);

    long getCapacity();

    boolean isValid(ChemicalStack stack);

    /** Returns what did not fit (or was refused). */
    ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType);

    /** Returns what was taken. */
    ChemicalStack extract(long amount, Action action, AutomationType automationType);

    default long getStored() {
        return getStack().getAmount();
    }

    default long getNeeded() {
        return Math.max(0, getCapacity() - getStored());
    }

    default boolean isEmpty() {
        return getStack().isEmpty();
    }

    /** Shrinks the stored amount by up to {@code amount}; returns how much it shrank. */
    default long shrinkStack(long amount, Action action) {
        long taken = Math.min(Math.max(0, amount), getStored());
        if (taken > 0 && action.execute()) {
            setStack(getStack().copyWithAmount(getStored() - taken));
        }
        return taken;
    }

    CompoundTag serializeNBT(HolderLookup.Provider registries);

    void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag);
}
