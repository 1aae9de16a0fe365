// Stand-in for Mekanism's BasicChemicalTank: a plain chemical tank (input tanks refuse pipe drains, output tanks pipe fills).
package mekanism.api.chemical;

import java.util.function.Predicate;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class BasicChemicalTank implements IChemicalTank {
    private final long capacity;
    private final Predicate<Chemical> validator;
    private final boolean externalInsert;
    private final boolean externalExtract;
    private final IContentsListener listener;
    private ChemicalStack stored = ChemicalStack.EMPTY;

    protected BasicChemicalTank(long capacity, Predicate<Chemical> validator, boolean externalInsert,
                                boolean externalExtract, IContentsListener listener) {
        this.capacity = capacity;
        this.validator = validator;
        this.externalInsert = externalInsert;
        this.externalExtract = externalExtract;
        this.listener = listener;
    }

    /** An input tank: takes the chemicals {@code validator} accepts, cannot be drained by pipes. */
    public static IChemicalTank inputModern(long capacity, Predicate<Chemical> validator, IContentsListener listener) {
        return new BasicChemicalTank(capacity, validator, true, false, listener);
    }

    /** An output tank: only the machine fills it, pipes may drain it. */
    public static IChemicalTank output(long capacity, IContentsListener listener) {
        return new BasicChemicalTank(capacity, c -> true, false, true, listener);
    }

    @Override
    public ChemicalStack getStack() {
        return stored;
    }

    @Override
    public void setStack(ChemicalStack stack) {
        // This stub stores any stack without checking the validator, unlike Mekanism, whose
        // setStack rejects a chemical the tank does not accept.
        stored = stack.isEmpty() ? ChemicalStack.EMPTY : stack.copy();
        onContentsChanged();
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    @Override
    public boolean isValid(ChemicalStack stack) {
        return !stack.isEmpty() && validator.test(stack.getChemical());
    }

    @Override
    public ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isValid(stack) || (automationType == AutomationType.EXTERNAL && !externalInsert)
                || (!stored.isEmpty() && !stored.isSameChemical(stack))) {
            return stack;
        }
        long accepted = Math.min(stack.getAmount(), getNeeded());
        if (accepted <= 0) {
            return stack;
        }
        if (action.execute()) {
            stored = stack.copyWithAmount(getStored() + accepted);
            onContentsChanged();
        }
        return stack.copyWithAmount(stack.getAmount() - accepted);
    }

    @Override
    public ChemicalStack extract(long amount, Action action, AutomationType automationType) {
        if (stored.isEmpty() || amount <= 0 || (automationType == AutomationType.EXTERNAL && !externalExtract)) {
            return ChemicalStack.EMPTY;
        }
        long taken = Math.min(amount, getStored());
        ChemicalStack out = stored.copyWithAmount(taken);
        if (action.execute()) {
            stored = stored.copyWithAmount(getStored() - taken);
            onContentsChanged();
        }
        return out;
    }

    protected void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        if (!stored.isEmpty()) {
            tag.put("stored", stored.save());
        }
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        stored = tag.contains("stored") ? ChemicalStack.parseOptional(tag.getCompound("stored")) : ChemicalStack.EMPTY;
    }
}
