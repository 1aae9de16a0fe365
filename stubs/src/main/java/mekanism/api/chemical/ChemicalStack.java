// Stand-in for Mekanism's ChemicalStack: an amount (mB) of one chemical.
package mekanism.api.chemical;

import mekanism.api.MekanismAPI;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class ChemicalStack {
    public static final ChemicalStack EMPTY = new ChemicalStack((Chemical) null, 0);

    private final Chemical chemical;
    private long amount;

    public ChemicalStack(Holder<Chemical> chemical, long amount) {
        this(chemical.value(), amount);
    }

    public ChemicalStack(Chemical chemical, long amount) {
        this.chemical = chemical;
        this.amount = amount;
    }

    /** The chemical, or null for an empty stack. */
    public Chemical getChemical() {
        // Mekanism gives its empty chemical here rather than null.
        return isEmpty() ? null : chemical;
    }

    public long getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(long amount) {
        if (this != EMPTY) {
            this.amount = amount;
        }
    }

    public void grow(long by) {
        setAmount(amount + by);
    }

    public void shrink(long by) {
        setAmount(amount - by);
    }

    public boolean isEmpty() {
        return chemical == null || amount <= 0;
    }

    public boolean is(Chemical other) {
        return !isEmpty() && chemical == other;
    }

    public boolean isSameChemical(ChemicalStack other) {
        return getChemical() == other.getChemical();
    }

    public ChemicalStack copy() {
        return isEmpty() ? EMPTY : new ChemicalStack(chemical, amount);
    }

    public ChemicalStack copyWithAmount(long newAmount) {
        return isEmpty() || newAmount <= 0 ? EMPTY : new ChemicalStack(chemical, newAmount);
    }

    /** {"id": chemical id, "amount": mB}, or an empty tag for an empty stack. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) {
            tag.putString("id", String.valueOf(MekanismAPI.CHEMICAL_REGISTRY.getKey(chemical)));
            tag.putLong("amount", amount);
        }
        return tag;
    }

    public static ChemicalStack parseOptional(CompoundTag tag) {
        if (!tag.contains("id")) {
            return EMPTY;
        }
        Chemical chemical = MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse(tag.getString("id")));
        return chemical == null ? EMPTY : new ChemicalStack(chemical, tag.getLong("amount"));
    }

    @Override
    public String toString() {
        return isEmpty() ? "ChemicalStack[EMPTY]" : "ChemicalStack[" + amount + " " + chemical + "]";
    }
}
