/*
 * Runs a powered grow lamp that, while its energy buffer can pay the tier's per-tick draw, stays
 * lit and counts lit ticks over a cannabis crop directly below, giving that crop one extra age
 * step every BOOST_INTERVAL lit ticks. Each server tick first replays the ticks measured by the
 * catch-up clock, then shares energy with neighbouring lamps of the same tier, then runs the live
 * lit check and boost count. Energy, boost progress and the catch-up clock are saved and loaded
 * together.
 */
package com.norretra.block.entity;

import com.norretra.NorreTra;
import com.norretra.block.CannabisCropBlock;
import com.norretra.block.GrowLampBlock;
import com.norretra.util.CropBoost;
import com.norretra.util.EnergyChain;
import com.norretra.util.MachineCatchUp;
import com.norretra.util.ModEnergyStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class GrowLampBlockEntity extends BlockEntity {
    /**
     * The buffer holds only a few ticks of draw: 200 / 40 = 5 ticks for HPS, 200 / 15 = 13 ticks
     * for LED.
     */
    public static final int CAPACITY = 200;  // tiny buffer — the lamp is the sink
    public static final int MAX_RECEIVE = 200;
    public static final int BOOST_INTERVAL = 200;   // lit ticks per extra age step

    /** The two lamp tiers — energy drain is the only difference. */
    public enum LampType {
        LED(15),
        HPS(40);

        public final int energyPerTick;

        LampType(int energyPerTick) { this.energyPerTick = energyPerTick; }
    }

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    private final LampType lampType;
    private final MachineCatchUp catchUp = new MachineCatchUp();
    private int boostProgress = 0;

    public GrowLampBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) NorreTra.GROW_LAMP_BE.get(), pos, state);
        // The tier is fixed when the entity is built: the HPS block gives HPS, and any other block
        // gives LED.
        lampType = state.getBlock() == NorreTra.GROW_LAMP_HPS.get() ? LampType.HPS : LampType.LED;
    }

    public IEnergyStorage getEnergyStorage() { return energy; }

    public ModEnergyStorage getEnergyBuffer() { return energy; }

    public LampType getLampType() { return lampType; }

    public void serverTick() {
        catchUpOffline(catchUp.elapsedSince(level));
        // Share energy with neighbouring lamps of the same type.
        EnergyChain.equalize(level, worldPosition, energy, CAPACITY, GrowLampBlockEntity.class,
                GrowLampBlockEntity::getEnergyBuffer, be -> be.lampType == this.lampType);
        int energyPerTick = lampType.energyPerTick;
        // Lit only while the buffer can pay this tick's draw:
        // LED = 15 FE/t, HPS = 40 FE/t. Power cut -> lamp dark -> no boost.
        boolean shouldBeLit = energy.hasEnough(energyPerTick);
        BlockState state = getBlockState();
        // The block state is only rewritten when LIT actually changes, so a steadily lit or dark
        // lamp triggers no block update.
        if (state.getValue(GrowLampBlock.LIT) != shouldBeLit) {
            level.setBlockAndUpdate(worldPosition,
                    state.setValue(GrowLampBlock.LIT, shouldBeLit));
        }
        // A dark tick clears the progress, so a boost needs BOOST_INTERVAL lit ticks without a
        // break.
        if (!shouldBeLit) {
            if (boostProgress != 0) {
                boostProgress = 0;
                setChanged();
            }
            return;
        }
        if (!energy.consume(energyPerTick)) return;
        BlockPos cropPos = worldPosition.below();
        BlockState cropState = level.getBlockState(cropPos);
        if (cropState.getBlock() instanceof CannabisCropBlock) {
            boostProgress++;
            if (boostProgress >= BOOST_INTERVAL) {
                boostProgress = 0;
                boostGrowth(cropPos, cropState);
            }
        } else if (boostProgress != 0) {
            boostProgress = 0;
        }
        setChanged();
    }

    /** One extra age step for the crop below. */
    private void boostGrowth(BlockPos cropPos, BlockState cropState) {
        CropBoost.bumpAge(level, cropPos, cropState);
    }

    /** Replay the [elapsedTicks] window: spend this lamp's draw for as many ticks
     *  as the buffer covers, apply the boosts those lit ticks would have earned,
     *  and carry the leftover progress only if the lamp stayed lit throughout. */
    private void catchUpOffline(long elapsedTicks) {
        if (elapsedTicks < 1) return;
        int energyPerTick = lampType.energyPerTick;
        // Lit ticks are capped by what the buffer can pay; an LED with 200 stored over 1000
        // elapsed ticks gets 200 / 15 = 13 lit ticks and spends 195.
        long litTicks = Math.min(elapsedTicks, energy.getEnergyStored() / energyPerTick);
        if (litTicks < 1) return;
        energy.consume((int) (litTicks * energyPerTick));
        BlockPos cropPos = worldPosition.below();
        BlockState cropState = level.getBlockState(cropPos);
        if (!(cropState.getBlock() instanceof CannabisCropBlock)) {
            boostProgress = 0;
            setChanged();
            return;
        }
        long progress = boostProgress + litTicks;
        // The crop is re-read before every boost because each age bump can change or remove the
        // block; with 190 saved progress plus 13 lit ticks, 203 / 200 gives one boost.
        for (long boosts = progress / BOOST_INTERVAL; boosts > 0; boosts--) {
            BlockState current = level.getBlockState(cropPos);
            if (!(current.getBlock() instanceof CannabisCropBlock)) break;
            boostGrowth(cropPos, current);
        }
        // Leftover progress survives only if the buffer lasted the whole window; in the 13-of-1000
        // case the lamp went dark, so progress resets to 0, while 190 + 50 fully lit ticks gives
        // one boost and keeps 40.
        boostProgress = litTicks < elapsedTicks ? 0 : (int) (progress % BOOST_INTERVAL);
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("BoostProgress", boostProgress);
        catchUp.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        boostProgress = tag.getInt("BoostProgress");
        catchUp.load(tag);
    }
}
