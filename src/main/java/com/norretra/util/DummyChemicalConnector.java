/*
 * A shared, stateless chemical handler that always looks empty and refuses everything: one tank
 * slot with a fixed reported capacity, inserts handed back whole and extracts returning empty.
 */
package com.norretra.util;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

/**
 * A no-op chemical handler: one placeholder tank, nothing accepted,
 * nothing extracted.
 */
public final class DummyChemicalConnector implements IChemicalHandler {

    /**
     * Single shared instance; the constructor is private and the handler keeps no state.
     */
    public static final DummyChemicalConnector INSTANCE = new DummyChemicalConnector();

    private DummyChemicalConnector() {
    }

    @Override
    public int getChemicalTanks() {
        return 1;
    }

    @Override
    public ChemicalStack getChemicalInTank(int tank) {
        return ChemicalStack.EMPTY;
    }

    @Override
    public void setChemicalInTank(int tank, ChemicalStack stack) {
    }

    @Override
    public long getChemicalTankCapacity(int tank) {
        return 1000;
    }

    @Override
    public boolean isValid(int tank, ChemicalStack stack) {
        return false;
    }

    @Override
    public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
        // The whole stack comes back as the remainder, meaning nothing was accepted in either
        // simulate or execute mode.
        return stack;
    }

    @Override
    public ChemicalStack extractChemical(int tank, long amount, Action action) {
        return ChemicalStack.EMPTY;
    }
}
