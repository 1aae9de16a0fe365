// Stand-in for Mekanism's IMekanismChemicalHandler: a sided chemical handler backed by the machine's tanks.
package mekanism.api.chemical;

import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.core.Direction;

public interface IMekanismChemicalHandler extends ISidedChemicalHandler, IContentsListener {
    /** The tanks reachable from {@code side} (null = from inside the machine). */
    List<IChemicalTank> getChemicalTanks(Direction side);

    default IChemicalTank getChemicalTank(int tank, Direction side) {
        List<IChemicalTank> tanks = getChemicalTanks(side);
        return tank >= 0 && tank < tanks.size() ? tanks.get(tank) : null;
    }

    @Override
    default int getCountChemicalTanks(Direction side) {
        return getChemicalTanks(side).size();
    }

    @Override
    default ChemicalStack getChemicalInTank(int tank, Direction side) {
        IChemicalTank t = getChemicalTank(tank, side);
        return t == null ? ChemicalStack.EMPTY : t.getStack();
    }

    @Override
    default void setChemicalInTank(int tank, ChemicalStack stack, Direction side) {
        IChemicalTank t = getChemicalTank(tank, side);
        if (t != null) {
            t.setStack(stack);
        }
    }

    @Override
    default long getChemicalTankCapacity(int tank, Direction side) {
        IChemicalTank t = getChemicalTank(tank, side);
        return t == null ? 0 : t.getCapacity();
    }

    @Override
    default boolean isValid(int tank, ChemicalStack stack, Direction side) {
        IChemicalTank t = getChemicalTank(tank, side);
        return t != null && t.isValid(stack);
    }

    /** Asked from a side it is a pipe (EXTERNAL): output tanks refuse it; from inside (null) it is INTERNAL. */
    @Override
    default ChemicalStack insertChemical(int tank, ChemicalStack stack, Direction side, Action action) {
        IChemicalTank t = getChemicalTank(tank, side);
        return t == null ? stack : t.insert(stack, action, side == null ? AutomationType.INTERNAL : AutomationType.EXTERNAL);
    }

    /** Asked from a side, input tanks cannot be drained. */
    @Override
    default ChemicalStack extractChemical(int tank, long amount, Direction side, Action action) {
        IChemicalTank t = getChemicalTank(tank, side);
        return t == null ? ChemicalStack.EMPTY
                : t.extract(amount, action, side == null ? AutomationType.INTERNAL : AutomationType.EXTERNAL);
    }
}
