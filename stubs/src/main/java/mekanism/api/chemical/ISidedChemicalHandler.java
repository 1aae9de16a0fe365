// Stand-in for Mekanism's ISidedChemicalHandler: a chemical handler whose tanks depend on the side asked from.
package mekanism.api.chemical;

import mekanism.api.Action;
import net.minecraft.core.Direction;

public interface ISidedChemicalHandler extends IChemicalHandler {
    /** The side the unsided calls use (null = the machine itself). */
    default Direction getSideFor() {
        return null;
    }

    int getCountChemicalTanks(Direction side);

    ChemicalStack getChemicalInTank(int tank, Direction side);

    void setChemicalInTank(int tank, ChemicalStack stack, Direction side);

    long getChemicalTankCapacity(int tank, Direction side);

    boolean isValid(int tank, ChemicalStack stack, Direction side);

    ChemicalStack insertChemical(int tank, ChemicalStack stack, Direction side, Action action);

    ChemicalStack extractChemical(int tank, long amount, Direction side, Action action);

    default ChemicalStack insertChemical(ChemicalStack stack, Direction side, Action action) {
        return new Fixed(this, side).insertChemical(stack, action);
    }

    default ChemicalStack extractChemical(long amount, Direction side, Action action) {
        return new Fixed(this, side).extractChemical(amount, action);
    }

    default ChemicalStack extractChemical(ChemicalStack stack, Direction side, Action action) {
        return new Fixed(this, side).extractChemical(stack, action);
    }

    @Override
    default int getChemicalTanks() {
        return getCountChemicalTanks(getSideFor());
    }

    @Override
    default ChemicalStack getChemicalInTank(int tank) {
        return getChemicalInTank(tank, getSideFor());
    }

    @Override
    default void setChemicalInTank(int tank, ChemicalStack stack) {
        setChemicalInTank(tank, stack, getSideFor());
    }

    @Override
    default long getChemicalTankCapacity(int tank) {
        return getChemicalTankCapacity(tank, getSideFor());
    }

    @Override
    default boolean isValid(int tank, ChemicalStack stack) {
        return isValid(tank, stack, getSideFor());
    }

    @Override
    default ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
        return insertChemical(tank, stack, getSideFor(), action);
    }

    @Override
    default ChemicalStack extractChemical(int tank, long amount, Action action) {
        return extractChemical(tank, amount, getSideFor(), action);
    }

    @Override
    default ChemicalStack insertChemical(ChemicalStack stack, Action action) {
        return insertChemical(stack, getSideFor(), action);
    }

    @Override
    default ChemicalStack extractChemical(long amount, Action action) {
        return extractChemical(amount, getSideFor(), action);
    }

    @Override
    default ChemicalStack extractChemical(ChemicalStack stack, Action action) {
        return extractChemical(stack, getSideFor(), action);
    }

    /** The handler seen from one side, so the untargeted defaults of IChemicalHandler can run over it. */
    record Fixed(ISidedChemicalHandler handler, Direction side) implements IChemicalHandler {
        public int getChemicalTanks() {
            return handler.getCountChemicalTanks(side);
        }

        public ChemicalStack getChemicalInTank(int tank) {
            return handler.getChemicalInTank(tank, side);
        }

        public void setChemicalInTank(int tank, ChemicalStack stack) {
            handler.setChemicalInTank(tank, stack, side);
        }

        public long getChemicalTankCapacity(int tank) {
            return handler.getChemicalTankCapacity(tank, side);
        }

        public boolean isValid(int tank, ChemicalStack stack) {
            return handler.isValid(tank, stack, side);
        }

        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            return handler.insertChemical(tank, stack, side, action);
        }

        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            return handler.extractChemical(tank, amount, side, action);
        }
    }
}
