/*
 * Lets callers that only use the unsided IChemicalHandler interface reach one fixed face of an
 * ISidedChemicalHandler. Each method forwards its arguments to the delegate's matching sided
 * method with the stored Direction added. The wrapper keeps no state beyond its two final fields,
 * so every result comes straight from the delegate.
 */
package com.norretra.util;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.ISidedChemicalHandler;

import net.minecraft.core.Direction;

/**
 * Exposes a sided chemical handler as an unsided one pinned to a fixed face.
 */
public final class SidedChemicalHandler implements IChemicalHandler {

    private final ISidedChemicalHandler delegate;
    /**
     * Set once in the constructor and passed on every call, so one instance serves a single face;
     * another face needs a new wrapper.
     */
    private final Direction side;

    public SidedChemicalHandler(ISidedChemicalHandler delegate, Direction side) {
        this.delegate = delegate;
        this.side = side;
    }

    @Override
    public int getChemicalTanks() {
        // The count is asked for this face, so tank indices given to the per-tank methods below
        // should stay within it.
        return delegate.getCountChemicalTanks(side);
    }

    @Override
    public ChemicalStack getChemicalInTank(int tank) {
        return delegate.getChemicalInTank(tank, side);
    }

    @Override
    public void setChemicalInTank(int tank, ChemicalStack stack) {
        delegate.setChemicalInTank(tank, stack, side);
    }

    @Override
    public long getChemicalTankCapacity(int tank) {
        return delegate.getChemicalTankCapacity(tank, side);
    }

    @Override
    public boolean isValid(int tank, ChemicalStack stack) {
        return delegate.isValid(tank, stack, side);
    }

    @Override
    public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
        // The delegate's returned stack is passed back unchanged, whatever it reports for the
        // insert.
        return delegate.insertChemical(tank, stack, side, action);
    }

    @Override
    public ChemicalStack extractChemical(int tank, long amount, Action action) {
        return delegate.extractChemical(tank, amount, side, action);
    }

    @Override
    public ChemicalStack insertChemical(ChemicalStack stack, Action action) {
        return delegate.insertChemical(stack, side, action);
    }

    @Override
    public ChemicalStack extractChemical(long amount, Action action) {
        return delegate.extractChemical(amount, side, action);
    }

    @Override
    public ChemicalStack extractChemical(ChemicalStack stack, Action action) {
        return delegate.extractChemical(stack, side, action);
    }
}
