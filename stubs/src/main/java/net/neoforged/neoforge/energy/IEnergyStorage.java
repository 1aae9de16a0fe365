// Stand-in for NeoForge's IEnergyStorage: a store of energy units (FE) that can receive and give.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    /** Adds up to {@code toReceive}; returns how much was (or would be, when simulating) accepted. */
    int receiveEnergy(int toReceive, boolean simulate);

    /** Removes up to {@code toExtract}; returns how much was (or would be) removed. */
    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
