package com.norretra.util;

import net.neoforged.neoforge.energy.EnergyStorage;

/**
 * Machine energy buffer. Cables push energy in through receiveEnergy (capped by maxReceive);
 * the owning machine spends it only through {@link #consume}, whatever maxExtract says.
 * {@code onChanged} runs on every real change so the owner gets saved.
 */
public class ModEnergyStorage extends EnergyStorage {

    private final Runnable onChanged;

    public ModEnergyStorage(int capacity, int maxReceive, int maxExtract, Runnable onChanged) {
        super(capacity, maxReceive, maxExtract);
        this.onChanged = onChanged;
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        int received = super.receiveEnergy(toReceive, simulate);
        // Simulated or zero receipts change nothing, so the owner is not marked changed.
        if (received > 0 && !simulate) onChanged.run();
        return received;
    }

    public boolean hasEnough(int amount) {
        // Only checks and spends nothing. consume checks again on its own.
        return energy >= amount;
    }

    /**
     * All or nothing: spends {@code amount} and returns true, or spends nothing and returns false
     * when less is stored. Spending 0 always succeeds.
     */
    public boolean consume(int amount) {
        if (energy < amount) return false;
        energy -= amount;
        // This also runs when amount is 0, even though nothing changed.
        onChanged.run();
        return true;
    }

    /** Used when loading; clamped to 0..capacity and does not mark the owner changed. */
    public void setEnergy(int amount) {
        // For example, with capacity 1000, a saved 1200 loads as 1000 and -5 loads as 0.
        energy = Math.clamp(amount, 0, capacity);
    }
}
