// Stand-in for Mekanism's IChemicalHandler: indexed chemical tanks that can be filled and drained.
package mekanism.api.chemical;

import mekanism.api.Action;

public interface IChemicalHandler {
    int getChemicalTanks();

    ChemicalStack getChemicalInTank(int tank);

    void setChemicalInTank(int tank, ChemicalStack stack);

    long getChemicalTankCapacity(int tank);

    boolean isValid(int tank, ChemicalStack stack);

    /** Returns what was not inserted. */
    ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action);

    ChemicalStack extractChemical(int tank, long amount, Action action);

    /** Fills tanks already holding the chemical first, then empty ones; returns what is left. */
    default ChemicalStack insertChemical(ChemicalStack stack, Action action) {
        ChemicalStack left = stack;
        for (int pass = 0; pass < 2 && !left.isEmpty(); pass++) {
            for (int i = 0; i < getChemicalTanks() && !left.isEmpty(); i++) {
                boolean holdsIt = left.isSameChemical(getChemicalInTank(i));
                if (pass == 0 ? holdsIt : getChemicalInTank(i).isEmpty()) {
                    left = insertChemical(i, left, action);
                }
            }
        }
        return left;
    }

    /** Drains up to {@code amount} of the first chemical found. */
    default ChemicalStack extractChemical(long amount, Action action) {
        for (int i = 0; i < getChemicalTanks(); i++) {
            ChemicalStack in = getChemicalInTank(i);
            if (!in.isEmpty()) {
                ChemicalStack out = extractChemical(in.copyWithAmount(amount), action);
                if (!out.isEmpty()) {
                    return out;
                }
            }
        }
        return ChemicalStack.EMPTY;
    }

    /** Drains up to {@code stack.getAmount()} of {@code stack}'s chemical across the tanks holding it. */
    default ChemicalStack extractChemical(ChemicalStack stack, Action action) {
        if (stack.isEmpty()) {
            return ChemicalStack.EMPTY;
        }
        long got = 0;
        for (int i = 0; i < getChemicalTanks() && got < stack.getAmount(); i++) {
            if (stack.isSameChemical(getChemicalInTank(i))) {
                got += extractChemical(i, stack.getAmount() - got, action).getAmount();
            }
        }
        return stack.copyWithAmount(got);
    }
}
