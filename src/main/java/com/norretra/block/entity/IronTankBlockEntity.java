/*
 * Each server tick first advances the fertilizer conversion and then pushes fertilized water out,
 * so the two tanks, the single item slot and convertProgress are all driven from serverTick. The
 * inputSide field links the ports and the push: the first port that really takes water claims it,
 * and its opposite face becomes the only outlet and the push target. Every tank or slot change
 * goes through onContentsChanged, which marks the entity dirty and, on the server, sends a block
 * update. The update tag reuses saveAdditional, so clients receive the tanks, item, progress and
 * input side in one tag.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.block.IronTankBlock;
import com.norretra.fluid.ModFluids;
import com.norretra.util.ModFluidTank;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Iron Holding Tank.
 *
 * Converts water plus nutrient fertilizer (slot 0) into fertilized water.
 * Ports accept water on the input side (the first side that filled it) and
 * hand out fertilized water on the opposite side, which also pushes up to
 * 200 mB/t into the neighbouring fluid handler.
 */
public class IronTankBlockEntity extends BlockEntity {

    /**
     * Both tanks hold 12,000 mB, which is twelve conversions' worth of fertilized water at 1,000
     * mB per fertilizer item.
     */
    public static final int WATER_CAPACITY      = 12_000;
    public static final int FERTILIZED_CAPACITY = 12_000;
    public static final int MB_PER_FERTILIZER   = 1_000;
    /**
     * One fertilizer item is converted after 60 consecutive ticks in which conversion was
     * possible; getConversionProgress divides by this value.
     */
    public static final int CONVERSION_TICKS    = 60;

    public static final int SLOT_FERTILIZER = 0;

    /**
     * Ports feed this tank only with water, because PortHandler.fill rejects every other fluid;
     * each conversion drains 1,000 mB from it.
     */
    private final ModFluidTank waterTank = new ModFluidTank(WATER_CAPACITY, this::onContentsChanged);
    /**
     * The predicate passed here admits only fertilized water, so the simulated fill in
     * convertFertilizer measures how much real room is left.
     */
    private final ModFluidTank fertilizedTank = new ModFluidTank(FERTILIZED_CAPACITY,
            stack -> stack.getFluid() == ModFluids.FERTILIZED_WATER.get(), this::onContentsChanged);
    private int convertProgress = 0;

    private final ItemStackHandler items = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The single slot accepts nothing but nutrient fertilizer.
            return slot == SLOT_FERTILIZER && stack.is(NorreTra.NUTRIENT_FERTILIZER.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Every slot change marks the entity dirty and syncs clients, just like a tank change.
            IronTankBlockEntity.this.onContentsChanged();
        }
    };

    /** Side that first received water (null = no source yet). */
    private Direction inputSide = null;

    /** Cached port capabilities, one per side. */
    private final Map<Direction, IFluidHandler> portHandlers = new EnumMap<>(Direction.class);

    /**
     * Upper bound on what pushOutput offers to the neighbour in one tick.
     */
    private static final int OUTPUT_PER_TICK = 200;

    public IronTankBlockEntity(BlockPos pos, BlockState state) {
        super(NorreTra.IRON_TANK_BE.get(), pos, state);
    }

    /**
     * Shared change hook for both tanks, the item slot and conversion progress; the block update
     * is sent only on the server so that clients refresh from getUpdatePacket.
     */
    private void onContentsChanged() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    // ── Accessors ────────────────────────────────────────────────────
    public ItemStackHandler getItemHandler() { return items; }
    public int getWaterStored() { return waterTank.getFluidAmount(); }
    public int getFertilizedStored() { return fertilizedTank.getFluidAmount(); }
    /**
     * Example: convertProgress 30 gives 30 / 60 = 0.5.
     */
    public float getConversionProgress() { return (float) convertProgress / CONVERSION_TICKS; }
    public Direction getInputSide() { return inputSide; }
    /**
     * Stays null until a port has accepted water; afterwards it is always the face opposite the
     * input.
     */
    public Direction getOutputSide() { return inputSide != null ? inputSide.getOpposite() : null; }

    /** Fluid capability for a given port side (null if not a port). */
    public IFluidHandler getFluidHandler(Direction side) {
        // A null side or a face that is not a port gets no fluid capability.
        if (side == null || !IronTankBlock.isPort(getBlockState(), side)) return null;
        // One PortHandler is cached per side; each handler reads inputSide live, so its role
        // changes once an input side is chosen without the cache being rebuilt.
        return portHandlers.computeIfAbsent(side, PortHandler::new);
    }

    // ── Server tick ──────────────────────────────────────────────────
    public void serverTick() {
        // Conversion runs before the push, so fertilized water made this tick can leave in the
        // same tick.
        convertFertilizer();
        pushOutput();
    }

    /** Push fertilized water out of the output side (opposite the input side)
     *  into the neighbouring fluid handler. */
    private void pushOutput() {
        Direction out = getOutputSide();
        // Nothing is pushed until an input side exists, because no outlet exists before then.
        if (out == null || fertilizedTank.isEmpty() || level == null) return;
        // The neighbour behind the outlet is asked for its handler on the face that touches this
        // tank.
        IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK, worldPosition.relative(out), out.getOpposite());
        if (target == null) return;
        // The simulated drain finds what is available, up to 200 mB, and only the amount the
        // target actually accepted is drained for real. Example: with 150 mB stored and a target
        // that takes 100 mB, 100 mB leaves and 50 mB stays.
        FluidStack moved = fertilizedTank.drain(OUTPUT_PER_TICK, IFluidHandler.FluidAction.SIMULATE);
        if (moved.isEmpty()) return;
        int accepted = target.fill(moved, IFluidHandler.FluidAction.EXECUTE);
        if (accepted > 0) fertilizedTank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
    }

    private void convertFertilizer() {
        FluidStack out = new FluidStack(ModFluids.FERTILIZED_WATER.get(), MB_PER_FERTILIZER);
        // Conversion needs a fertilizer item, at least 1,000 mB of water and room for a whole
        // 1,000 mB in the fertilized tank, checked by simulation.
        boolean canConvert =
                items.getStackInSlot(SLOT_FERTILIZER).is(NorreTra.NUTRIENT_FERTILIZER.get()) &&
                waterTank.getFluidAmount() >= MB_PER_FERTILIZER &&
                fertilizedTank.fill(out, IFluidHandler.FluidAction.SIMULATE) >= MB_PER_FERTILIZER;

        if (!canConvert) {
            // Progress drops to zero whenever a condition fails, and clients are synced only if it
            // was not already zero.
            if (convertProgress != 0) {
                convertProgress = 0;
                onContentsChanged();
            }
            return;
        }

        convertProgress++;
        if (convertProgress < CONVERSION_TICKS) {
            // While progress counts up, clients are synced only on every tenth tick (10, 20, 30,
            // 40, 50) and the other ticks just mark the entity dirty.
            if (convertProgress % 10 == 0) onContentsChanged(); else setChanged();
            return;
        }

        // On the 60th tick one item is taken, 1,000 mB of water becomes 1,000 mB of fertilized
        // water, and the canConvert checks made just before cover each of these steps.
        convertProgress = 0;
        items.extractItem(SLOT_FERTILIZER, 1, false);
        waterTank.drain(MB_PER_FERTILIZER, IFluidHandler.FluidAction.EXECUTE);
        fertilizedTank.fill(out, IFluidHandler.FluidAction.EXECUTE);
    }

    // ── Drops ────────────────────────────────────────────────────────
    public void dropContents(Consumer<ItemStack> drop) {
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack stack = items.getStackInSlot(i);
            // Only items are handed to the consumer; fluid in the tanks is not.
            if (!stack.isEmpty()) drop.accept(stack);
        }
    }

    // ── Port fluid handler ───────────────────────────────────────────
    /** Per-side: only the inbound side accepts water, the opposite side exports fertilized. */
    private class PortHandler implements IFluidHandler {
        private final Direction side;

        PortHandler(Direction side) { this.side = side; }

        /**
         * Before an input side exists, every port accepts water; after that, only the input side
         * does.
         */
        private boolean isInlet() { return inputSide == null || inputSide == side; }
        /**
         * No port can be drained until an input side exists.
         */
        private boolean isOutlet() { return inputSide != null && inputSide.getOpposite() == side; }

        /**
         * Every port reports both tanks (0 is water, 1 is fertilized), even though fill and drain
         * are limited by side.
         */
        @Override public int getTanks() { return 2; }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return tank == 0 ? waterTank.getFluid() : fertilizedTank.getFluid();
        }

        @Override
        public int getTankCapacity(int tank) { return tank == 0 ? WATER_CAPACITY : FERTILIZED_CAPACITY; }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return tank == 0 ? stack.getFluid() == Fluids.WATER
                             : stack.getFluid() == ModFluids.FERTILIZED_WATER.get();
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || resource.getFluid() != Fluids.WATER || !isInlet()) return 0;
            int filled = waterTank.fill(resource, action);
            // First fill establishes the sole input side
            if (filled > 0 && action.execute() && inputSide == null) {
                inputSide = side;
                onContentsChanged();
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || resource.getFluid() != ModFluids.FERTILIZED_WATER.get()) return FluidStack.EMPTY;
            // Delegates to the amount-based drain, which enforces the outlet rule.
            return drain(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            if (!isOutlet()) return FluidStack.EMPTY;
            return fertilizedTank.drain(maxDrain, action);
        }
    }

    // ── Persistence ──────────────────────────────────────────────────
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", items.serializeNBT(registries));
        tag.put("WaterTank", waterTank.writeToNBT(registries, new CompoundTag()));
        tag.put("FertilizedTank", fertilizedTank.writeToNBT(registries, new CompoundTag()));
        tag.putInt("ConvertProgress", convertProgress);
        // The key is written only when a side is set; loadAdditional reads a missing key as null.
        if (inputSide != null) tag.putInt("InputSide", inputSide.get3DDataValue());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Each guard keeps the current contents when its key is absent.
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("WaterTank")) waterTank.readFromNBT(registries, tag.getCompound("WaterTank"));
        if (tag.contains("FertilizedTank"))
            fertilizedTank.readFromNBT(registries, tag.getCompound("FertilizedTank"));
        convertProgress = tag.getInt("ConvertProgress");
        inputSide = tag.contains("InputSide") ? Direction.from3DDataValue(tag.getInt("InputSide")) : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full saved state, including inputSide, so client-side port
        // roles and tank levels match the server.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
